/*
 * Holds six strings for one vehicle: plate, type, image URL and park, pass and pavilion ids. There
 * is only the default constructor, so every field starts null and is filled through setters. Each
 * getter returns the stored value unchanged, and no field is derived from another.
 */
package com.privinex.parking.beans;

public class CarInfoBean {
    private String carNo;
    private String carType;
    private String imgUrl;
    private String parkId;
    private String passId;
    private String pavilionId;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getPavilionId() {
        return pavilionId;
    }

    public void setPavilionId(String pavilionId) {
        this.pavilionId = pavilionId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }
}
