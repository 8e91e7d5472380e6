/*
 * Base for the app's screens: onCreate registers the activity with two trackers, sets the
 * subclass's layout and then calls initViews, setListeners and initData in that order, and
 * onDestroy unregisters it. Runtime permissions are requested through whichever activity the
 * tracker reports on top, and a single static listener receives the result, so a newer request
 * replaces the listener of an older one.
 */
package com.privinex.parking.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.privinex.parking.utils.ActivityCollector;
import com.privinex.parking.utils.AppManager;
import com.privinex.parking.utils.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 进入运行时权限处理监听
     */
    private static PermissionListener mlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        AppManager.getAppManager().addActivity(this);
        // The layout must be set before initViews so subclasses can find their views; initData
        // runs last, after the listeners are in place.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        setListeners();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * set layout id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * init view
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * set listener
     */
    protected abstract void setListeners();

    /**
     * init data
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {

    }

    /**
     * 申请运行时权限
     */
    protected static void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        mlistener = listener;
        Activity topActivity = ActivityCollector.getTopActivity();
        // The listener is already stored by this point, but with no tracked top activity the
        // method returns without calling either callback.
        if (topActivity == null) return;

        List<String> permissionList = new ArrayList<>();

        for (String permission : permissions) {
            // Only permissions not yet granted are asked for; for example, asking for camera and
            // storage with camera already granted requests storage alone.
            if (topActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            // Request code 1 is the only code onRequestPermissionsResult acts on.
            topActivity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            // When everything is already granted, the listener is called at once and mlistener
            // stays set, since no result callback will clear it.
            listener.onGranted();
        }
    }

    /**
     * 调用申请权限回调函数
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, calls nothing and
                // leaves mlistener set.
                if (grantResults.length > 0) {
                    List<String> deniedPermission = new ArrayList<>();
                    List<String> grantedPermission = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermission.add(permissions[i]);
                        } else {
                            grantedPermission.add(permissions[i]);
                        }
                    }
                    if (deniedPermission.isEmpty()) {
                        mlistener.onGranted();
                    } else {
                        // On a partial denial the listener hears both: first the denied list, then
                        // the granted list, which may be empty.
                        mlistener.onDenied(deniedPermission);
                        mlistener.onGranted(grantedPermission);
                    }
                    // Cleared after reporting, so a later result cannot reach this listener.
                    mlistener = null;
                }
                break;
            default:
                break;
        }
    }
}
