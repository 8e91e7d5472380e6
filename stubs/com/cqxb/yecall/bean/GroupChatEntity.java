// Stand-in for the com.cqxb yecall GroupChatEntity (not served by any registry): table and column names of the group chat table.
package com.cqxb.yecall.bean;

public class GroupChatEntity {
    public static final String TABLE = "group_chat";
    public static final String ROOMID = "roomid";
    public static final String FRIENDID = "friendid";
    public static final String CONTEXT = "context";
    public static final String WHO = "who";
    public static final String ISREAD = "isread";
    public static final String NICKNAME = "nickname";
    public static final String GID = "gid";
    public static final String MSGDATE = "msgdate";
}
