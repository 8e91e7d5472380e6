// Stand-in for SoulPermission (not served by any registry): checks permissions with the platform and requests missing ones from the current Activity through a headless Fragment.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class SoulPermission {
    private static final SoulPermission sInstance = new SoulPermission();
    private Application mApplication;
    private Activity mTopActivity;

    public static SoulPermission getInstance() {
        return sInstance;
    }

    /** Called by InitProvider at start-up; keeps track of the resumed Activity. */
    public static void init(Application application) {
        sInstance.mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {
                sInstance.mTopActivity = activity;
            }
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {
                if (sInstance.mTopActivity == activity) {
                    sInstance.mTopActivity = null;
                }
            }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        String[] names = permissions.getPermissionsString();
        for (String name : names) {
            if (mApplication.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                RequestFragment fragment = new RequestFragment();
                fragment.mListener = listener;
                mTopActivity.getFragmentManager().beginTransaction().add(fragment, "soul_permission").commitNow();
                fragment.requestPermissions(names, 1);
                return;
            }
        }
        Permission[] all = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            all[i] = new Permission(names[i], PackageManager.PERMISSION_GRANTED);
        }
        listener.onAllPermissionOk(all);
    }

    public static class RequestFragment extends Fragment {
        CheckRequestPermissionsListener mListener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Permission[] all = new Permission[names.length];
            List<Permission> refused = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                all[i] = new Permission(names[i], results[i]);
                if (!all[i].isGranted()) {
                    refused.add(all[i]);
                }
            }
            // an interrupted request comes back empty: nothing was granted
            if (names.length > 0 && refused.isEmpty()) {
                mListener.onAllPermissionOk(all);
            } else {
                mListener.onPermissionDenied(refused.toArray(new Permission[0]));
            }
        }
    }
}
