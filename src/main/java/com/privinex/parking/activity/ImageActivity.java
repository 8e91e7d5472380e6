/*
 * Shows one image file, whose path is read from AppValue.tempImage, and closes itself when a
 * ZoomBus event arrives. It registers with the default EventBus in initData and unregisters in
 * onDestroy, so the subscription lasts as long as the activity.
 */
package com.privinex.parking.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.view.ZoomBus;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageActivity extends BaseActivity {
    private ImageView mImageShow;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        mImageShow = findViewById(R.id.image_show);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        // The length check skips an empty path before the file system is touched. If the file does
        // not exist, the image view keeps whatever the layout gives it.
        if (AppValue.tempImage.length() > 0 && new File(AppValue.tempImage).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(AppValue.tempImage);
            mImageShow.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any ZoomBus posted while this activity is registered closes it. Delivery is on the main
     * thread, so finish runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ZoomBus event) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }
}
