// Stand-in for the com.cqxb yecall SingleChatEntity (not served by any registry): table and column names of the one-to-one chat table.
package com.cqxb.yecall.bean;

public class SingleChatEntity {
    public static final String TABLE = "single_chat";
    public static final String USERID = "userid";
    public static final String FRIENDID = "friendid";
    public static final String CONTEXT = "context";
    public static final String WHO = "who";
    public static final String ISREAD = "isread";
    public static final String NICKNAME = "nickname";
    public static final String MSGDATE = "msgdate";
}
