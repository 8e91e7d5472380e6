/*
 * Handles the car-type spinner choice by storing the subtype id and name on the
 * AddMonthlyCardActivity, then requesting the monthly fee once an area is also chosen.
 */
package com.privinex.parking.activity;

import android.view.View;
import android.widget.AdapterView;

import com.privinex.parking.beans.CarTypeBean;
import com.privinex.parking.utils.Utils;

class CarTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    AddMonthlyCardActivity activity;
    CarTypeBean beans;

    CarTypeSelectedListener(
            AddMonthlyCardActivity activity,
            CarTypeBean beans) {
        this.activity = activity;
        this.beans = beans;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view, int position, long id) {
        // Concatenating with "" turns the numeric id into a String, so Utils.isEmpty can test it
        // alongside areaId. The position must index beans.getData() in the adapter's order.
        activity.carTypeId = "" + beans.getData().get(position).getCarTypeSubId();
        activity.carTypeName = beans.getData().get(position).getCarTypeName();
        if (!Utils.isEmpty(activity.areaId) && !Utils.isEmpty(activity.carTypeId)) {
            activity.getMonthMoney(activity.areaId, activity.carTypeId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
