/*
 * Bundles four strings (a user name, a last message, an address string and a park id) with plain
 * accessors. Nothing is validated or derived, so each getter returns the value last stored, or
 * null.
 */
package com.privinex.parking.beans;

public class BenDCCBean {
    /**
     * Compile-time constant, so code that references it inlines the value and must be recompiled
     * if it changes.
     */
    public final static String PERSONSss = "MUCH_PERSON2";

    private String userName;//用户名称
    private String lastMessage;//最后一次发言的消息
    private String userip;//用户头像服务器的地址

    private String parkid;

    public BenDCCBean() {
    }

    public BenDCCBean(String userName, String lastMessage, String userip, String parkid) {
        this.userName = userName;
        this.lastMessage = lastMessage;
        this.userip = userip;
        this.parkid = parkid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getUserip() {
        return userip;
    }

    public void setUserip(String userip) {
        this.userip = userip;
    }

    public void setParkid(String parkid) {
        this.parkid = parkid;
    }

    public String getParkid() {
        return parkid;
    }
}
