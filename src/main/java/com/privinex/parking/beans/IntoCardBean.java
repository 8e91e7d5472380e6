/*
 * Holds a paged query result: a status envelope with the same fields and the same success default
 * as ComeOutInfoBean, wrapping a descriptor with two counts stored as text and a list of row
 * records. Each row is a flat set of mostly String fields plus several Object-typed ones.
 * Accessors only read and write fields, without validation or copying, so the list given to
 * setList is the very list getList returns, still shared with whoever passed it in. Reaching a row
 * goes getData(), then getList(), then an index, and each step can yield null or an empty list, so
 * each needs a guard.
 */
package com.privinex.parking.beans;

import java.util.List;

/**
 * There are three levels of static nesting: IntoCardBean, IntoCardBean.DataBean and
 * IntoCardBean.DataBean.Rows. This DataBean is a different class from ComeOutInfoBean.DataBean
 * despite sharing its simple name.
 */
public class IntoCardBean {

    /**
     * Starts false, so a wrapper never told otherwise reports failure. An explicit failure and an
     * unfilled field look the same through isSuccess().
     */
    private boolean success = false;
    private String message;//接口返回描述
    /**
     * A primitive int, so a missing code reads as 0, indistinguishable from an explicit 0.
     */
    private int code;
    /**
     * Inside this class the short name resolves to IntoCardBean.DataBean, not to the nested class
     * of the same name in ComeOutInfoBean.
     */
    private DataBean data;
    private String date;
    /**
     * Untyped, so readers must check the runtime type before casting, or risk ClassCastException.
     */
    private Object state;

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

    /**
     * Returns null until setData is called with a non-null value. Callers chaining
     * getData().getList() must check this first.
     */
    public DataBean getData() {
        return data;
    }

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

    public void setState(Object state) {
        this.state = state;
    }

    /**
     * Pairs two count values with the row list. Nothing ties them together: totalSize need not
     * equal list.size(), and neither count is recomputed when the list changes.
     */
    public static class DataBean {

        /**
         * The count is text, so Integer.parseInt("25") yields 25. Integer.parseInt on null or on
         * non-digit text throws NumberFormatException, so parse defensively.
         */
        private String totalSize;
        /**
         * Set independently of totalSize. No code here derives one from the other, so a stale or
         * mismatched pair is not detected.
         */
        private String totalPage;
        /**
         * Null until setList is called. An empty list and a missing list are different states a
         * reader must handle separately.
         */
        private List<Rows> list;

        public String getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(String totalSize) {
            this.totalSize = totalSize;
        }

        public String getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(String totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Returns the live list reference. Adding or removing elements through it changes what
         * this bean holds, and any caller still holding the list passed to setList sees the same
         * changes.
         */
        public List<Rows> getList() {
            return list;
        }

        /**
         * Keeps the argument reference, so a later change to the caller's list, such as clear(),
         * empties this bean's rows as well.
         */
        public void setList(List<Rows> list) {
            this.list = list;
        }

        /**
         * Shares many field names with ComeOutInfoBean.DataBean but not their types: inStartTime,
         * outStartTime, inEndTime, outEndTime, deviceId, linePavilionId, isPass, isNotCode and
         * isPath are String there and Object here. Rows also lacks money, payableFee and time.
         * Copying between the two needs conversion; for example String.valueOf on a null Object
         * field produces the four-letter text "null", not a null reference.
         */
        public static class Rows {
            private String gid;
            private String inDeviceId;
            private String inDate;
            private String outDeviceId;
            private String outDate;
            private String lastPayDate;
            private String cardNo;
            private String outOpenUserId;
            private String outOpenUserName;
            private String status;
            private String inImgUrl;
            private String outImgUrl;
            private String parkId;
            private String createdate;
            private String modifydate;
            private String recordNo;
            /**
             * These four time bounds are untyped Objects that may hold a String, a number or
             * another type. A reader must test with instanceof before casting.
             */
            private Object inStartTime;
            private Object outStartTime;
            private Object inEndTime;
            private Object outEndTime;
            private Object deviceId;
            private Object linePavilionId;
            private Object isPass;
            private String totalMoney;
            private String couponMoney;
            /**
             * Because this is an Object, a check such as "1".equals(row.getIsNotCode()) matches
             * only when the stored value is the String "1". An Integer 1 stored here would not
             * match.
             */
            private Object isNotCode;
            private String carType;
            private String couponId;
            private String passName;
            private String secend;
            private String searchDay;
            private String type;
            private String passId;
            private String stopName;
            private String inPassName;
            private String outPassName;
            private String inPavilionName;
            private String outPavilionName;
            private String searchCode;
            private String parkName;
            private String cellId;
            private String cellName;
            private Object isPath;
            private String card;
            private String isOut;
            private String inPassId;
            private String outPassId;
            private String createUser;
            private String isBlack;
            private String ownerName;
            private String orderEntity;
            /**
             * Independent of cardNo and card. Setting any one of the three leaves the others as
             * they were.
             */
            private String searchCardNo;
            private String carTypeName;
            /**
             * Untyped, like minNum and maxNum. Numeric use needs an instanceof check and
             * conversion.
             */
            private Object overCount;
            private String dateTime;
            /**
             * buyerPayAmount and receiptAmount are text, so ordering them needs parsing first.
             * Comparing the strings directly puts "9.00" after "10.00", because String.compareTo
             * works character by character and '9' sorts after '1'.
             */
            private String buyerPayAmount;
            private String receiptAmount;
            /**
             * A timestamp kept as text with no format enforced. Parsing it is left to the reader,
             * who must handle null.
             */
            private String gmtPayment;
            private String payType;
            /**
             * payStartTime and payEndTime are separate strings. Nothing here checks that the start
             * precedes the end or that both are present together.
             */
            private String payStartTime;
            private String payEndTime;
            /**
             * The day, month and year values are independent strings. None is derived from
             * another, so they can disagree.
             */
            private String queryDataByDay;
            private String queryDataByMonth;
            private String queryDataByYear;
            private String orderNum;
            /**
             * Untyped bounds. Comparing them requires knowing or checking the stored runtime type
             * first.
             */
            private Object minNum;
            private Object maxNum;
            private String searchUserId;
            private String supplierId;

            /**
             * Accessors for the last-declared fields appear first in the class body. Member order
             * has no effect on behavior.
             */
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

            public String getSearchUserId() {
                return searchUserId;
            }

            public void setSearchUserId(String searchUserId) {
                this.searchUserId = searchUserId;
            }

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

            /**
             * Returns an Object, so callers needing text must cast or call toString(). Calling
             * toString() when nothing was stored throws NullPointerException.
             */
            public Object getInStartTime() {
                return inStartTime;
            }

            public void setInStartTime(Object inStartTime) {
                this.inStartTime = inStartTime;
            }

            public Object getOutStartTime() {
                return outStartTime;
            }

            public void setOutStartTime(Object outStartTime) {
                this.outStartTime = outStartTime;
            }

            public Object getInEndTime() {
                return inEndTime;
            }

            public void setInEndTime(Object inEndTime) {
                this.inEndTime = inEndTime;
            }

            public Object getOutEndTime() {
                return outEndTime;
            }

            public void setOutEndTime(Object outEndTime) {
                this.outEndTime = outEndTime;
            }

            public Object getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(Object deviceId) {
                this.deviceId = deviceId;
            }

            public Object getLinePavilionId() {
                return linePavilionId;
            }

            public void setLinePavilionId(Object linePavilionId) {
                this.linePavilionId = linePavilionId;
            }

            /**
             * Returns whatever object was stored, so a caller expecting a Boolean must check its
             * type, because a String or number may be there instead.
             */
            public Object getIsPass() {
                return isPass;
            }

            public void setIsPass(Object isPass) {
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

            public Object getIsNotCode() {
                return isNotCode;
            }

            public void setIsNotCode(Object isNotCode) {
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

            public String getSearchDay() {
                return searchDay;
            }

            public void setSearchDay(String searchDay) {
                this.searchDay = searchDay;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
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

            public String getSearchCode() {
                return searchCode;
            }

            public void setSearchCode(String searchCode) {
                this.searchCode = searchCode;
            }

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

            /**
             * Another Object-typed flag. It needs the same instanceof care as isPass and isNotCode
             * before any true/false interpretation.
             */
            public Object getIsPath() {
                return isPath;
            }

            public void setIsPath(Object isPath) {
                this.isPath = isPath;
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

            /**
             * Returns whatever was stored. If that is an Integer, ((Integer)
             * row.getOverCount()).intValue() works, but the same cast on a String throws
             * ClassCastException.
             */
            public Object getOverCount() {
                return overCount;
            }

            public void setOverCount(Object overCount) {
                this.overCount = overCount;
            }

            public String getCarTypeName() {
                return carTypeName;
            }

            public void setCarTypeName(String carTypeName) {
                this.carTypeName = carTypeName;
            }

            /**
             * Returns the amount as stored text. Summing rows requires parsing each value, for
             * example "3.50" and "1.25" parse to 3.5 and 1.25, totaling 4.75.
             */
            public String getReceiptAmount() {
                return receiptAmount;
            }

            public void setReceiptAmount(String receiptAmount) {
                this.receiptAmount = receiptAmount;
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

            public String getQueryDataByDay() {
                return queryDataByDay;
            }

            public void setQueryDataByDay(String queryDataByDay) {
                this.queryDataByDay = queryDataByDay;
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

            /**
             * Free text with no allowed set of payment types enforced. Comparisons must match the
             * exact stored string.
             */
            public String getPayType() {
                return payType;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public String getOrderNum() {
                return orderNum;
            }

            /**
             * Stores the argument as given, null included. Like the other setters it neither trims
             * nor validates.
             */
            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }
        }
    }
}
