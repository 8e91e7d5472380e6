package com.privinex.parking.beans;

/**
 * Mutable pair of car type id and name, with setters so it can be filled in code rather than only
 * read.
 */
public class CarTypesBean {

    private String carTypeId;
    private String name;

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
