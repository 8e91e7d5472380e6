/*
 * Reacts to a park-area spinner choice by storing the area's gid on the AddMonthlyCardActivity,
 * calling its CarTruck, and requesting the monthly fee once a car type is also set.
 */
package com.privinex.parking.activity;

import android.view.View;
import android.widget.AdapterView;

import com.privinex.parking.beans.ParkAreaBean;
import com.privinex.parking.utils.Utils;

class AreaSelectedListener implements AdapterView.OnItemSelectedListener {

    AddMonthlyCardActivity activity;
    ParkAreaBean bean;

    AreaSelectedListener(
            AddMonthlyCardActivity activity,
            ParkAreaBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view, int position, long id) {
        // The spinner position indexes bean.getData(), so that list must be in the adapter's
        // order.
        activity.areaId = bean.getData().get(position).getGid();
        activity.CarTruck();
        // CarTypeSelectedListener runs the same check, so whichever of the two choices is made
        // second triggers the fee request.
        if (!Utils.isEmpty(activity.areaId) && !Utils.isEmpty(activity.carTypeId)) {
            activity.getMonthMoney(activity.areaId, activity.carTypeId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
