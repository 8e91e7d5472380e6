/*
 * Holds one record made of a wrapper and one nested DataBean. The wrapper has a success flag, a
 * message, a numeric code, date text and an untyped state, and DataBean has dozens of text fields.
 * No method computes, converts or validates anything: each setter stores its argument as given,
 * and the matching getter returns that same reference. Java supplies a public no-argument
 * constructor, so an instance can be built empty and filled field by field through the setter
 * pairs, in any order.
 */
package com.privinex.parking.beans;

public class PassImgBean {

    /**
     * This is a primitive, so a new instance reports false until setSuccess is called. There is no
     * null state to tell "never set" apart from an explicit false.
     */
    private boolean success;
    private String message;
    /**
     * This is a primitive int that defaults to 0, so getCode cannot tell an unset code from an
     * explicit 0. setCode accepts any int, negative values included, with no range check.
     */
    private int code;
    /**
     * This is null until setData runs, so callers that read nested fields through getData must
     * check for null first.
     */
    private DataBean data;
    /**
     * The value is kept as raw text. Nothing here parses it or checks its format, so any string,
     * empty or null, is accepted and returned unchanged.
     */
    private String date;
    /**
     * The field is typed Object, so it can hold a boxed number, a string, a collection or null.
     * Readers must cast, and a wrong cast throws ClassCastException at the reader's call site, not
     * here.
     */
    private Object state;

    /**
     * The accessor is named isSuccess rather than getSuccess, which matches the JavaBeans pattern
     * for a primitive boolean property called success. Renaming it changes the property name that
     * reflection-based tools derive from it.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Only the reference is stored, not a copy. Later changes made through the same DataBean
     * object are seen by anyone who calls getData.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Object getState() {
        return state;
    }

    /**
     * The value comes back from getState exactly as passed, with its runtime type intact.
     */
    public void setState(Object state) {
        this.state = state;
    }

    /**
     * This is a static nested type, so it can be created on its own with new
     * PassImgBean.DataBean() without an outer instance. It holds no link back to any wrapper that
     * references it.
     */
    public static class DataBean {

        /**
         * Every field in this type starts null because no constructor or initializer sets
         * defaults. A getter therefore returns null for any field no caller has set.
         */
        private String recordNo;
        private String supplierId;
        private String gid;
        private String inDeviceId;
        /**
         * Dates and times here are plain strings with no common format enforced. Comparing them
         * with compareTo orders them as text, which matches time order only when every writer uses
         * the same fixed-width layout: "9:05" sorts after "10:00" because '9' is greater than '1'.
         */
        private String inDate;
        private String outDeviceId;
        private String outOpenUserId;
        private String outOpenUserName;
        private String outDate;
        /**
         * The start and end pairs for in, out and pay times are independent fields. Nothing keeps
         * a start before its end, and either one may be set without the other.
         */
        private String outStartTime;
        private String outEndTime;
        private String inStartTime;
        private String inEndTime;
        private String deviceId;
        private String linePavilionId;
        /**
         * This flag and isNotCode, isBlack, isPath and isOut are String rather than boolean, so
         * each can also be null or any text. Nothing here maps them to true or false.
         */
        private String isPass;
        /**
         * Amounts in this type are Strings, so no arithmetic, rounding or currency handling
         * happens. After setTotalMoney("12.50"), getTotalMoney returns exactly "12.50", and "12.5"
         * would stay a different value.
         */
        private String totalMoney;
        private String couponMoney;
        private String isNotCode;
        private String carType;
        private String couponId;
        private String passName;
        private String stopName;
        private String inPassName;
        private String outPassName;
        private String inPavilionName;
        private String outPavilionName;
        private String secend;
        private String queryDataByDay;
        private String dateTime;
        private String isBlack;
        private String orderEntity;
        private String overCount;
        private String carTypeName;
        private String lastPayDate;
        private String orderNum;
        private String tradeStatus;
        private String payType;
        private String status;
        /**
         * Image locations are unchecked text with no URL parsing, so a malformed value passes
         * through untouched.
         */
        private String inImgUrl;
        private String outImgUrl;
        private String parkId;
        private String cardNo;
        private String createdate;
        private String modifydate;
        private String searchCode;
         private String cellId;
        private String cellName;
        private String isPath;
        private String card;
        private String inPassId;
        private String outPassId;

        private String isOut;
        private String createUser;
        private String passId;
        /**
         * Unlike the String fields around them, these two are Object, so a number, a string or
         * null may be stored. Nothing checks that minNum is not greater than maxNum.
         */
        private Object minNum;
        private Object maxNum;

        private String ownerName;
        private String parkName;
        private String searchCardNo;

        public Object getMinNum() {
            return minNum;
        }

        public void setMinNum(Object minNum) {
            this.minNum = minNum;
        }

        public Object getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(Object maxNum) {
            this.maxNum = maxNum;
        }

        /**
         * These accessors come before the declaration of searchUserId. Java resolves field names
         * across the whole class body, so the order has no effect here or for receiptAmount,
         * queryDataByMonth, queryDataByYear and type.
         */
        public String getSearchUserId() {
            return searchUserId;
        }

        public void setSearchUserId(String searchUserId) {
            this.searchUserId = searchUserId;
        }

        private String searchUserId;

        private String payEndTime;

        private String payStartTime;
        /**
         * buyerPayAmount and receiptAmount are unrelated strings. Setting one leaves the other as
         * it was, so they agree only if callers set both.
         */
        private String buyerPayAmount;
        private String gmtPayment;

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getTradeStatus() {
            return tradeStatus;
        }

        public void setTradeStatus(String tradeStatus) {
            this.tradeStatus = tradeStatus;
        }

        public String getReceiptAmount() {
            return receiptAmount;
        }

        public void setReceiptAmount(String receiptAmount) {
            this.receiptAmount = receiptAmount;
        }

        private String receiptAmount;



        public String getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(String supplierId) {
            this.supplierId = supplierId;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getInDeviceId() {
            return inDeviceId;
        }

        public void setInDeviceId(String inDeviceId) {
            this.inDeviceId = inDeviceId;
        }

        public String getInDate() {
            return inDate;
        }

        public void setInDate(String inDate) {
            this.inDate = inDate;
        }

        /**
         * deviceId is a third device field alongside inDeviceId and outDeviceId. No setter fills
         * it from the other two.
         */
        public String getOutDeviceId() {
            return outDeviceId;
        }

        public void setOutDeviceId(String outDeviceId) {
            this.outDeviceId = outDeviceId;
        }

        public String getOutDate() {
            return outDate;
        }

        public void setOutDate(String outDate) {
            this.outDate = outDate;
        }

        public String getLastPayDate() {
            return lastPayDate;
        }

        public void setLastPayDate(String lastPayDate) {
            this.lastPayDate = lastPayDate;
        }

        /**
         * cardNo, card and searchCardNo are three separate fields with separate accessors, and
         * none of them is derived from another.
         */
        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }
        public String getOutOpenUserId() {
            return outOpenUserId;
        }

        public void setOutOpenUserId(String outOpenUserId) {
            this.outOpenUserId = outOpenUserId;
        }

        public String getOutOpenUserName() {
            return outOpenUserName;
        }

        public void setOutOpenUserName(String outOpenUserName) {
            this.outOpenUserName = outOpenUserName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInImgUrl() {
            return inImgUrl;
        }

        public void setInImgUrl(String inImgUrl) {
            this.inImgUrl = inImgUrl;
        }

        public String getOutImgUrl() {
            return outImgUrl;
        }

        public void setOutImgUrl(String outImgUrl) {
            this.outImgUrl = outImgUrl;
        }

        public String getParkId() {
            return parkId;
        }

        public void setParkId(String parkId) {
            this.parkId = parkId;
        }

        /**
         * No setter in this class touches modifydate, so changing any other field leaves both
         * stamp fields holding only what a caller last set.
         */
        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public String getModifydate() {
            return modifydate;
        }

        public void setModifydate(String modifydate) {
            this.modifydate = modifydate;
        }

        public String getRecordNo() {
            return recordNo;
        }

        public void setRecordNo(String recordNo) {
            this.recordNo = recordNo;
        }

        public String getInStartTime() {
            return inStartTime;
        }

        public void setInStartTime(String inStartTime) {
            this.inStartTime = inStartTime;
        }

        public String getOutStartTime() {
            return outStartTime;
        }

        public void setOutStartTime(String outStartTime) {
            this.outStartTime = outStartTime;
        }

        public String getInEndTime() {
            return inEndTime;
        }

        public void setInEndTime(String inEndTime) {
            this.inEndTime = inEndTime;
        }

        public String getOutEndTime() {
            return outEndTime;
        }

        public void setOutEndTime(String outEndTime) {
            this.outEndTime = outEndTime;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getLinePavilionId() {
            return linePavilionId;
        }

        public void setLinePavilionId(String linePavilionId) {
            this.linePavilionId = linePavilionId;
        }

        public String getIsPass() {
            return isPass;
        }

        public void setIsPass(String isPass) {
            this.isPass = isPass;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getIsNotCode() {
            return isNotCode;
        }

        public void setIsNotCode(String isNotCode) {
            this.isNotCode = isNotCode;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getPassName() {
            return passName;
        }

        public void setPassName(String passName) {
            this.passName = passName;
        }

        public String getSecend() {
            return secend;
        }

        public void setSecend(String secend) {
            this.secend = secend;
        }

        /**
         * queryDataByDay, queryDataByMonth and queryDataByYear are independent strings. Setting
         * one neither clears nor derives the others.
         */
        public String getQueryDataByDay() {
            return queryDataByDay;
        }

        public void setQueryDataByDay(String queryDataByDay) {
            this.queryDataByDay = queryDataByDay;
        }

        public String getPassId() {
            return passId;
        }

        public void setPassId(String passId) {
            this.passId = passId;
        }
        public String getStopName() {
            return stopName;
        }

        public void setStopName(String stopName) {
            this.stopName = stopName;
        }

        public String getInPassName() {
            return inPassName;
        }

        public void setInPassName(String inPassName) {
            this.inPassName = inPassName;
        }

        public String getOutPassName() {
            return outPassName;
        }

        public void setOutPassName(String outPassName) {
            this.outPassName = outPassName;
        }

        public String getInPavilionName() {
            return inPavilionName;
        }

        public void setInPavilionName(String inPavilionName) {
            this.inPavilionName = inPavilionName;
        }

        public String getOutPavilionName() {
            return outPavilionName;
        }

        public void setOutPavilionName(String outPavilionName) {
            this.outPavilionName = outPavilionName;
        }
        /**
         * parkName is stored apart from parkId, so updating one does not look up or change the
         * other.
         */
        public String getParkName() {
            return parkName;
        }

        public void setParkName(String parkName) {
            this.parkName = parkName;
        }

        public String getCellId() {
            return cellId;
        }

        public void setCellId(String cellId) {
            this.cellId = cellId;
        }

        public String getCellName() {
            return cellName;
        }

        public void setCellName(String cellName) {
            this.cellName = cellName;
        }

        public String getIsPath() {
            return isPath;
        }

        public void setIsPath(String isPath) {
            this.isPath = isPath;
        }
        public String getSearchCode() {
            return searchCode;
        }

        public void setSearchCode(String searchCode) {
            this.searchCode = searchCode;
        }
        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }
        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public String getIsOut() {
            return isOut;
        }

        public void setIsOut(String isOut) {
            this.isOut = isOut;
        }

        public String getInPassId() {
            return inPassId;
        }

        public void setInPassId(String inPassId) {
            this.inPassId = inPassId;
        }

        public String getOutPassId() {
            return outPassId;
        }

        public void setOutPassId(String outPassId) {
            this.outPassId = outPassId;
        }
        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getIsBlack() {
            return isBlack;
        }

        public void setIsBlack(String isBlack) {
            this.isBlack = isBlack;
        }
        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getOrderEntity() {
            return orderEntity;
        }

        public void setOrderEntity(String orderEntity) {
            this.orderEntity = orderEntity;
        }

        public String getSearchCardNo() {
            return searchCardNo;
        }

        public void setSearchCardNo(String searchCardNo) {
            this.searchCardNo = searchCardNo;
        }

        public String getOverCount() {
            return overCount;
        }

        public void setOverCount(String overCount) {
            this.overCount = overCount;
        }

        /**
         * carTypeName is not refreshed when carType changes. A caller that changes one must also
         * set the other if the two are expected to match.
         */
        public String getCarTypeName() {
            return carTypeName;
        }

        public void setCarTypeName(String carTypeName) {
            this.carTypeName = carTypeName;
        }

        public String getGmtPayment() {
            return gmtPayment;
        }

        public void setGmtPayment(String gmtPayment) {
            this.gmtPayment = gmtPayment;
        }

        public String getBuyerPayAmount() {
            return buyerPayAmount;
        }

        public void setBuyerPayAmount(String buyerPayAmount) {
            this.buyerPayAmount = buyerPayAmount;
        }

        public String getPayStartTime() {
            return payStartTime;
        }

        public void setPayStartTime(String payStartTime) {
            this.payStartTime = payStartTime;
        }

        public String getPayEndTime() {
            return payEndTime;
        }

        public void setPayEndTime(String payEndTime) {
            this.payEndTime = payEndTime;
        }

        public String getQueryDataByMonth() {
            return queryDataByMonth;
        }

        public void setQueryDataByMonth(String queryDataByMonth) {
            this.queryDataByMonth = queryDataByMonth;
        }

        public String getQueryDataByYear() {
            return queryDataByYear;
        }

        public void setQueryDataByYear(String queryDataByYear) {
            this.queryDataByYear = queryDataByYear;
        }

        private String queryDataByMonth;
        private String queryDataByYear;



        private String searchDay;

        public String getSearchDay() {
            return searchDay;
        }

        public void setSearchDay(String searchDay) {
            this.searchDay = searchDay;
        }


        /**
         * type is a plain String property separate from carType and carTypeName, each of which is
         * stored and returned on its own.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private String type;
    }
}
