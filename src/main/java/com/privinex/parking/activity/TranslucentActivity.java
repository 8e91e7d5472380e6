/*
 * Supplies the activity_translucent layout id to the BaseActivity template and leaves its data,
 * view and listener hooks empty, so the screen adds no behavior of its own beyond that layout.
 */
package com.privinex.parking.activity;

import android.os.Bundle;

import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;

public class TranslucentActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_translucent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
