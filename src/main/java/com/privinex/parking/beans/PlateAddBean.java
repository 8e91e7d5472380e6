package com.privinex.parking.beans;

/**
 * Plate paired with a position; the position can be set but has no getter here.
 */
public class PlateAddBean {

    private String plate;
    private int position;

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
