/*
 * Holds a record shaped like PayTheFessBean: top-level String values plus a nested CarOutInData,
 * each read and written through plain getters and setters with nothing computed. Its top level has
 * no pavilionId or inPassName. Its nested type carries outImgUrl but not areaId, carState,
 * inPassName or outPassName, so copying between the two types must skip or leave empty the fields
 * only one side has.
 */
package com.privinex.parking.beans;

public class PushMessageOutBean {

    /**
     * This starts null, and nothing here creates it, so getCarOutInData returns null until a
     * caller supplies an instance.
     */
    private CarOutInData carOutInData;
    private String carSubType;
    private String payableFee;
    /**
     * This field is separate from carOutInData.inDate. Setting either one leaves the other
     * unchanged, so both must be set if readers use both.
     */
    private String inDate;
    private String useTime;
    private String inImgUrl;
    /**
     * leavePic at this level and outImgUrl in CarOutInData are unrelated fields, and filling one
     * does not fill the other.
     */
    private String leavePic;
    private String plateNumber;
    private String paidFee;
    private String parkId;

    public CarOutInData getCarOutInData() {
        return carOutInData;
    }

    public void setCarOutInData(CarOutInData carOutInData) {
        this.carOutInData = carOutInData;
    }

    public String getCarSubType() {
        return carSubType;
    }

    public void setCarSubType(String carSubType) {
        this.carSubType = carSubType;
    }

    public String getPayableFee() {
        return payableFee;
    }

    public void setPayableFee(String payableFee) {
        this.payableFee = payableFee;
    }


    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getInImgUrl() {
        return inImgUrl;
    }

    public void setInImgUrl(String inImgUrl) {
        this.inImgUrl = inImgUrl;
    }

    public String getLeavePic() {
        return leavePic;
    }

    public void setLeavePic(String leavePic) {
        this.leavePic = leavePic;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPaidFee() {
        return paidFee;
    }

    public void setPaidFee(String paidFee) {
        this.paidFee = paidFee;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }


    /**
     * This static nested type needs no outer instance, so it can be built and passed on its own.
     * Each setter stores the reference it is given with no copy or check.
     */
    public static class CarOutInData {
        private String carType;
        private String carTypeName;
        private String cardNo;
        private String couponMoney;
        private String createdate;
        private String dateTime;
        private String gid;
        private String inDate;
        private String inDeviceId;
        private String inImgUrl;
        private String inPassId;
        private String outDate;
        private String outImgUrl;
        private String outOpenUserId;
        private String outOpenUserName;
        /**
         * This type keeps inPassId and outPassId without any pass names, unlike
         * PayTheFessBean.CarOutInDataBean, which also holds inPassName and outPassName.
         */
        private String outPassId;
        private String parkId;
        private String status;
        private String totalMoney;

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getCarTypeName() {
            return carTypeName;
        }

        public void setCarTypeName(String carTypeName) {
            this.carTypeName = carTypeName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getInDate() {
            return inDate;
        }

        public void setInDate(String inDate) {
            this.inDate = inDate;
        }

        public String getInDeviceId() {
            return inDeviceId;
        }

        public void setInDeviceId(String inDeviceId) {
            this.inDeviceId = inDeviceId;
        }

        public String getInImgUrl() {
            return inImgUrl;
        }

        public void setInImgUrl(String inImgUrl) {
            this.inImgUrl = inImgUrl;
        }

        public String getInPassId() {
            return inPassId;
        }

        public void setInPassId(String inPassId) {
            this.inPassId = inPassId;
        }

        public String getOutDate() {
            return outDate;
        }

        public void setOutDate(String outDate) {
            this.outDate = outDate;
        }

        public String getOutImgUrl() {
            return outImgUrl;
        }

        public void setOutImgUrl(String outImgUrl) {
            this.outImgUrl = outImgUrl;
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

        public String getOutPassId() {
            return outPassId;
        }

        public void setOutPassId(String outPassId) {
            this.outPassId = outPassId;
        }

        public String getParkId() {
            return parkId;
        }

        public void setParkId(String parkId) {
            this.parkId = parkId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * The getter returns the raw text last set. Callers that need a number must parse it and
         * handle null or malformed values themselves, because nothing here does.
         */
        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }
    }
}
