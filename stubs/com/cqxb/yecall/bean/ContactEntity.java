// Stand-in for the com.cqxb yecall ContactEntity (not served by any registry): table and column names of the contact table.
package com.cqxb.yecall.bean;

public class ContactEntity {
    public static final String TABLE = "contact";
    public static final String FRIENDID = "friendid";
    public static final String NICKNAME = "nickname";
    public static final String FRIENDIMG = "friendimg";
    public static final String VISIBILITY = "visibility";
    public static final String DESCR = "descr";
    public static final String GROUP = "groupname";
    public static final String VISIBILITYIMG = "visibilityimg";
    public static final String STATUS = "status";
}
