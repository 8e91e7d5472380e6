/*
 * Shows the privacy policy screen: it only hands its layout to BaseActivity and leaves the three
 * setup hooks empty, so the screen is just the inflated layout.
 */
package com.privinex.parking.activity;

import android.os.Bundle;

import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;

//隐私政策界面，正文见字符串privacy_policy
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
