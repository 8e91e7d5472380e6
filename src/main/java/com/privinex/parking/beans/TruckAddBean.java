package com.privinex.parking.beans;

/**
 * One editable truck row for TruckAddAdapter and TruckEditAdapter: the spinner writes truckId and
 * truckName, overdueTime fills the start-time field, enableTime fills the end-time field, and the
 * add flag picks the add or the delete icon.
 */
public class TruckAddBean {

    private String truckId;
    private String truckName;
    private String enableTime;
    private String overdueTime;
    /**
     * Defaults to false, so a row shows the delete icon unless this is set.
     */
    private boolean add;

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public String getTruckName() {
        return truckName;
    }

    public void setTruckName(String truckName) {
        this.truckName = truckName;
    }

    public String getEnableTime() {
        return enableTime;
    }

    public void setEnableTime(String enableTime) {
        this.enableTime = enableTime;
    }

    public String getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(String overdueTime) {
        this.overdueTime = overdueTime;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
