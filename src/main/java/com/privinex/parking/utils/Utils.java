/*
 * Static helpers for screens: string checks and form encoding, one shared loading dialog, date
 * formatting and comparison, version comparison, the soft keyboard, a network check and a dialog
 * with only an OK button. The loading dialog calls share CProgressDialog.Progress, so showLoad and
 * exitLoad depend on each other.
 */
package com.privinex.parking.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.privinex.parking.R;
import com.privinex.parking.dialog.CProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static boolean isEmpty(String str) {
        // Both null and a string of only whitespace count as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 表单参数值编码，值中的 & = + 等不再拆开参数（HTTP.sendPost 先解码再编码）
     */
    public static String encode(String value) {
        try {
            // A value like "a&b=c d" becomes "a%26b%3Dc+d". A null value becomes the text "null"
            // because of String.valueOf.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback runs only if the encoder itself rejects
            // the charset.
            return String.valueOf(value);
        }
    }

    /**
     * 显示加载框
     */
    public static void showLoad(Context context) {
        // Any earlier dialog is closed first, so the shared field never holds a dialog that
        // nothing can remove.
        exitLoad();
        CProgressDialog.Progress = new CProgressDialog(context);
        CProgressDialog.Progress.loadDialog();
    }

    /**
     * 关闭加载框
     */
    public static void exitLoad() {
        if (CProgressDialog.Progress != null) {
            CProgressDialog.Progress.removeDialog();
            // Clearing the field makes a second exitLoad do nothing.
            CProgressDialog.Progress = null;
        }
    }

    public static void loge(String tag, String msg) {
        // Concatenating with "" turns a null message into the text "null", because Log would
        // refuse a null message.
        Log.e(tag, "" + msg);
    }

    /**
     * 毫秒时间转为 yyyy-MM-dd HH:mm:ss
     */
    public static String toDate(long time) {
        // The time is shown in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getSystemDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 比较两个 yyyyMMdd 日期
     *
     * @return date1 不早于 date2 时为 true
     */
    public static boolean dateCompare(String date1, String date2) {
        // The comparison is plain string order, which matches date order only when both strings
        // have the same fixed-width digits. A null date1 throws NullPointerException.
        return date1.compareTo(date2) >= 0;
    }

    public static Date stringToDate(String date, String format) throws ParseException {
        // ParseException is thrown when the start of the text does not match the pattern. Any text
        // after the match is ignored.
        return new SimpleDateFormat(format).parse(date);
    }

    /**
     * 去掉所有空白字符
     */
    public static String clearString(String str) {
        // The pattern \s removes spaces, tabs and line breaks anywhere in the string, not just at
        // the ends.
        return str.replaceAll("\\s", "");
    }

    /**
     * 版本号逐段按数字比较，第一处不同的一段记入 AppValue.localVersion、serverVersion（缺的段按0算）
     */
    public static void versionEquse(String localVersion, String serverVersion) {
        // Every capital V is stripped, then whitespace, and the rest is split on dots. A segment
        // that is not a number throws NumberFormatException.
        String[] local = clearString(localVersion.replace("V", "")).split("\\.");
        String[] server = clearString(serverVersion.replace("V", "")).split("\\.");
        // Both fields start at 0 so the loop condition holds on the first pass.
        AppValue.localVersion = AppValue.serverVersion = 0;
        // The loop stops at the first segment pair that differs. For "V1.2.10" against "V1.3" it
        // stops at index 1 with local 2 and server 3. "V1.2" against "V1.2.0" runs to index 2 and
        // ends with both fields at 0.
        for (int i = 0; AppValue.localVersion == AppValue.serverVersion && i < Math.max(local.length, server.length); i++) {
            AppValue.localVersion = i < local.length ? Integer.parseInt(local[i]) : 0;
            AppValue.serverVersion = i < server.length ? Integer.parseInt(server[i]) : 0;
        }
    }

    /**
     * 关闭软键盘
     */
    public static void closeSoftInput(Activity activity) {
        // Hiding the keyboard needs the focused view's window token; with no focused view there is
        // nothing to hide.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which this method
        // treats as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 只有确定按钮的提示框
     */
    public static void showOkDialog(Context context, String message) {
        // The dialog is final so the click listener can dismiss it.
        final Dialog dialog = new Dialog(context, R.style.dialog1);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ok, null);
        ((TextView) view.findViewById(R.id.tips)).setText(message);
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Features must be requested before setContentView, otherwise Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }
}
