// Stand-in for the com.cqxb yecall PreferenceBean (not served by any registry): the keys of SettingInfo's parameters.
package com.cqxb.yecall.until;

public class PreferenceBean {
    public static final String CHECKLOGIN = "checklogin";
    public static final String USERACCOUNT = "useraccount";
    public static final String USERPWD = "userpwd";
    public static final String LOGINFLAG = "loginflag";
    public static final String USERLINPHONEIP = "userlinphoneip";
    public static final String USERLINPHONEPORT = "userlinphoneport";
    public static final String USERLINPHONEREGISTOK = "userlinphoneregistok";
    public static final String IS_FIRST_CREATE_DATA_SQL = "is_first_create_data_sql";
    public static final String CALLSTATUS = "callstatus";
    public static final String CALLNAME = "callname";
    public static final String CALLPHONE = "callphone";
    public static final String CALLPOSITION = "callposition";
    public static final String ADDCONTACTSUCCESSBACK = "addcontactsuccessback";
}
