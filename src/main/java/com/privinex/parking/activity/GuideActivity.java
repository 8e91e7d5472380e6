/*
 * Shows a three-page guide in a ViewPager; the button on the last page opens the login screen and
 * closes the guide.
 */
package com.privinex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.privinex.parking.R;
import com.privinex.parking.adapter.ViewPagerAdapter;
import com.privinex.parking.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页页面
 */

public class GuideActivity extends BaseActivity {
    private ViewPager welcom_view;
    private ViewPagerAdapter adapter;
    private List<View> views;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        welcom_view = findViewById(R.id.welcom_view);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent, so each page is a standalone view handed to the adapter.
        View v1 = inflater.inflate(R.layout.activity_guide1, null);
        View v2 = inflater.inflate(R.layout.activity_guide2, null);
        View v3 = inflater.inflate(R.layout.activity_guide3, null);

        // Only the third page carries the button that leaves the guide.
        View go = v3.findViewById(R.id.goto_login_but);

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Finishing removes the guide from the back stack, so pressing back on the login
                // screen does not return here.
                finish();
            }
        });

        // The order in which pages are added is the order in which they are swiped through.
        views = new ArrayList<>();
        views.add(v1);
        views.add(v2);
        views.add(v3);
        adapter = new ViewPagerAdapter(views);
        welcom_view.setAdapter(adapter);
    }


}
