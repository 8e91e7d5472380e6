/*
 * Sets the status bar of an activity's window: either transparent with the layout extended under
 * it, and either dark or light status bar text. All flags are combined into one value and applied
 * in a single call.
 */
package com.privinex.parking.view.ztl;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏工具
 */
public class UtilsZT {

    /**
     * @param useThemeStatusBarColor   是否保留主题的状态栏颜色，否则状态栏透明、布局延伸到状态栏下
     * @param withoutUseStatusBarColor 是否保持浅色状态栏文字，否则状态栏文字为深色
     */
    public static void setStatusBar(Activity activity, boolean useThemeStatusBarColor, boolean withoutUseStatusBarColor) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int option = 0;
        if (!useThemeStatusBarColor) {
            // The layout extends under the status bar. Content needs its own top padding to avoid
            // being covered.
            option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The light status bar flag, which gives dark icons, exists only from API 23, so older
        // devices keep light icons.
        if (!withoutUseStatusBarColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The whole value replaces any earlier system UI flags. Passing true for both parameters
        // sets 0 and clears them.
        decorView.setSystemUiVisibility(option);
    }
}
