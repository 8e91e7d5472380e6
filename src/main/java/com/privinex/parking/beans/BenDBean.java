package com.privinex.parking.beans;

/**
 * Holds a user name and a server address, read only through its getters.
 */
public class BenDBean {

    private String userName;//用户名称
    private String userip;//服务器的地址

    public String getUserName() {
        return userName;
    }

    public String getUserip() {
        return userip;
    }
}
