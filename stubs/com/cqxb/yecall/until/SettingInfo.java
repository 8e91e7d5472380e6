// Stand-in for the com.cqxb yecall SettingInfo (not served by any registry): parameters and the linphone account in SharedPreferences.
package com.cqxb.yecall.until;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingInfo {
    private static final String LINPHONE_ACCOUNT = "linphone_account";
    private static final String LINPHONE_PASSWORD = "linphone_password";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("yecall_setting", Context.MODE_PRIVATE);
    }

    public static void setParams(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getParams(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void setLinphoneAccount(String account) {
        setParams(LINPHONE_ACCOUNT, account);
    }

    public static void setLinphonePassword(String password) {
        setParams(LINPHONE_PASSWORD, password);
    }

    public static String getAccount() {
        return getParams(LINPHONE_ACCOUNT, "");
    }
}
