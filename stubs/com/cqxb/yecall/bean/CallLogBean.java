// Stand-in for the com.cqxb yecall CallLogBean (not served by any registry): table and column names of the call record table.
package com.cqxb.yecall.bean;

public class CallLogBean {
    public static final String TABLE = "call_log";
    public static final String NAME = "name";
    public static final String NUMBER = "number";
    public static final String TYPE = "type";
    public static final String CALLTIME = "calltime";
    public static final String BELONG = "belong";
    public static final String NEWS = "news";
    public static final String STARTCALL = "startcall";
    public static final String RECORDPATH = "recordpath";
    public static final String PHOTOPATH = "photopath";
}
