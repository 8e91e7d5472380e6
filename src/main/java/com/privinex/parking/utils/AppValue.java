/*
 * Holds mutable static fields that the app shares between screens and services: cache keys, login
 * data, the chosen park and booth, refresh flags, version numbers and intercom settings. There is
 * no reset method, so values last until the process ends or some code overwrites them.
 */
package com.privinex.parking.utils;

/**
 * 全局共享的运行数据
 */
public class AppValue {
    // 本地缓存的键
    public static final String userInfo = "userInfo";
    /**
     * These two constants are key names for stored entries, not the data itself.
     */
    public static final String parkInfo = "parkInfo";
    public static final String pavilionInfo = "pavilionInfo";

    // 登录信息
    public static String token = "";
    /**
     * Every string starts empty rather than null, so callers can test it with Utils.isEmpty or
     * equals without a null check.
     */
    public static String authorization = "";
    public static String account = "";
    public static String Myadmin = "";
    public static String Mypassword = "";
    public static String user = "";
    public static String userName = "";
    public static String headImg = "";
    public static String cellId = "";
    public static String money = "";
    public static String todayMoney = "";
    public static boolean online = false;
    public static int Logings = 0;

    // 车场、岗亭
    public static String parkId = "";
    public static String ParkName = "";
    public static String pavilionId = "";
    public static String pavilionName = "";
    public static String monitorId = "";
    /**
     * Like the other fields here, it stays empty until some screen assigns it.
     */
    public static String queryTimeStart = "";

    // 页面返回时是否需要刷新（1：需要）
    public static int needRefresh = 0;
    public static String tempImage = "";
    public static String websocketClientId = "";

    // 版本
    public static String appVersion = "";
    public static String versionUrl = "";
    /**
     * Utils.versionEquse fills this field and serverVersion with the first version segments that
     * differ, not with whole version numbers. If the two values are equal afterwards, the versions
     * match.
     */
    public static int localVersion = 0;
    public static int serverVersion = 0;

    // 对讲（linphone）
    public static String sipName = "";
    public static String sipPass = "";
    public static String sipAddr = "";
    public static String sipProt = "";
    public static String sipStunAddr = "";
    public static String sipStunPort = "";
    /**
     * This flag stays false until some code sets it to true.
     */
    public static boolean isLoginLinphone = false;
}
