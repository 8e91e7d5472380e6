// Stand-in for the com.cqxb yecall InformationList (not served by any registry): table and column names of the message list table.
package com.cqxb.yecall.bean;

public class InformationList {
    public static final String TABLE = "information_list";
    public static final String GID = "gid";
    public static final String FRIENDID = "friendid";
    public static final String ROOMID = "roomid";
    public static final String NICKNAME = "nickname";
    public static final String CONTEXT = "context";
    public static final String MSGDATE = "msgdate";
    public static final String FRIENDIMG = "friendimg";
    public static final String OBJECT = "object";
    public static final String FLAG = "flag";
}
