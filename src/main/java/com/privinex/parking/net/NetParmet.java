/*
 * Holds the server endpoint URLs as string constants built by concatenation. Most are the HTTPS
 * scheme, the application host and the "/parkmanager" prefix followed by a resource path, so
 * changing APP_SERVER or SOFT_VERSION moves all of them together. A few use the "/api" prefix
 * instead, one is a plain http address with its own host and port, and one is only a relative
 * path. Several names resolve to the same URL.
 */
package com.privinex.parking.net;

public class NetParmet {
    /**
     * Host shared by every HTTPS endpoint below; it carries no scheme and no trailing slash, so
     * each path piece appended after it starts with '/'.
     */
    private static final String APP_SERVER = "app.parking.example";
    private static final String APP_SERVER1 = "203.0.113.10:20000";
    public static final String YURL = "203.0.113.11";
    private static final String Socket_IP = "203.0.113.12";
    /**
     * Already ends in "//", so each host is appended directly after it.
     */
    private static final String HTTP = "https://";
    private static final String WS = "ws://";
    /**
     * Placed between host and resource for most endpoints; for example OrderList is HTTP +
     * APP_SERVER + "/parkmanager/parkOrder/list".
     */
    private static final String SOFT_VERSION = "/parkmanager";
    /**
     * Used only by CHECK_VERSION, isOnline and Call_is, which skip the "/parkmanager" prefix.
     */
    private static final String SOFT_VERSION1 = "/api";
    private static final String DIR_NAME = "";
    private static final String PARK = "/park";
    private static final String DRL = "/shop";
    /**
     * Resolves to the same string as pavilion below.
     */
    public static String QUERYBYPARK= HTTP+APP_SERVER+SOFT_VERSION+"/pavilion"+"/queryByPark";
    public static final String OrderList = HTTP + APP_SERVER + SOFT_VERSION + "/parkOrder/list";
    public static final String OrderUpdate = HTTP + APP_SERVER + SOFT_VERSION + "/parkOrder/update";
    public static final String OrderDelete = HTTP + APP_SERVER + SOFT_VERSION + "/parkOrder/delete";
    /**
     * Only the path "/park/parkSocketServer", with no scheme or host, so a caller has to join it
     * to a base address itself.
     */
    public static final String USR_SOCket = PARK
            + "/parkSocketServer";
    public static final String USR_LOGIN = HTTP + APP_SERVER + SOFT_VERSION + "/login";
    /**
     * Plain http on port 5242 built on Socket_IP, and it ends in "/", unlike the HTTPS endpoints,
     * which take no trailing slash.
     */
    public static final String Socket_Server = "http://" + Socket_IP + ":5242/";
    /**
     * Inserts "/community" before the "/api" prefix, giving APP_SERVER + "/community/api/version"
     * after the scheme.
     */
    public static final String CHECK_VERSION = HTTP + APP_SERVER + "/community" + SOFT_VERSION1 + "/version";
    /**
     * Same URL as Call_is.
     */
    public static final String isOnline = HTTP+APP_SERVER+SOFT_VERSION1+"/checkRestartApp";
    public static final String parkList = HTTP + APP_SERVER + SOFT_VERSION + "/park";
    public static final String parkAreaList = HTTP + APP_SERVER + SOFT_VERSION + "/parkArea/list";
    public static final String reLogin = HTTP + APP_SERVER + SOFT_VERSION + "/login/reLogin";
    public static final String carRoster = HTTP + APP_SERVER + SOFT_VERSION+ "/moreTruckMoreCar";
    public static final String findByAreaAndCarType = HTTP + APP_SERVER + SOFT_VERSION+ "/monthMoney/findByAreaAndCarType";
    public static final String addMoreTruckAndCar = HTTP + APP_SERVER + SOFT_VERSION+ "/moreTruckMoreCar/addMoreTruckAndCar";
    public static final String queryTruckNotOwnerId = HTTP + APP_SERVER + SOFT_VERSION+ "/moreTruckMoreCar/queryTruckNotOwnerId";
    public static final String changePark = HTTP + APP_SERVER + SOFT_VERSION+ "/user/changePark";
    public static final String queryByPhone = HTTP + APP_SERVER + SOFT_VERSION+ "/owner/queryByPhone";
    public static final String deleteCarRoster = HTTP + APP_SERVER + SOFT_VERSION+ "/moreTruckMoreCar/delete";
    /**
     * queryCarType and CarType hold identical URLs.
     */
    public static final String queryCarType = HTTP + APP_SERVER + SOFT_VERSION+ "/park/queryCarType";
    public static final String queryCarIn = HTTP + APP_SERVER + SOFT_VERSION+ "/surePass/queryCarIn";
    /**
     * Identical to queryTruckNotOwnerId.
     */
    public static final String carTruck = HTTP + APP_SERVER + SOFT_VERSION+ "/moreTruckMoreCar/queryTruckNotOwnerId";
    public static final String parkOrder = HTTP + APP_SERVER + SOFT_VERSION+ "/parkOrder";
    public static final String CarType = HTTP + APP_SERVER + SOFT_VERSION+ "/park/queryCarType";
    public static final String vehicleChargingHistory = HTTP + APP_SERVER + SOFT_VERSION+ "/vehicleChargingHistory";
    //开门
    public static final String open = HTTP + APP_SERVER + SOFT_VERSION+ "/pass/openBrake";
    //关门
    public static final String close = HTTP + APP_SERVER + SOFT_VERSION+ "/closeDoor/open";
    /**
     * Base path of the pass resource; open and getCarMoney append their own sub-paths to the same
     * prefix.
     */
    public static final String pass = HTTP + APP_SERVER + SOFT_VERSION + "/pass";
    public static final String inPark = HTTP + APP_SERVER + SOFT_VERSION + "/surePass/inPark";
    public static final String outParkWeb = HTTP + APP_SERVER + SOFT_VERSION + "/surePass/outParkWeb";
    public static final String getSip = HTTP + APP_SERVER + SOFT_VERSION + "/talkBackDevice/queryBySip";
    public static final String Call_is = HTTP + APP_SERVER + SOFT_VERSION1 + "/checkRestartApp";
    public static final String payQrCodeByMonth = HTTP + APP_SERVER + SOFT_VERSION+ "/parkOrder/payQrCodeByMonth";
    public static final String postPoneMonth = HTTP + APP_SERVER + SOFT_VERSION+ "/moreTruckMoreCar/postPoneMonth";
    public static final String editMoreTruckAndCar = HTTP + APP_SERVER + SOFT_VERSION+ "/moreTruckMoreCar/edit";
    public static final String getQrCodeStr = HTTP + APP_SERVER + SOFT_VERSION+ "/parkOrder/getQrCodeStr";
    public static final String getQrCodeByMonth = HTTP + APP_SERVER + SOFT_VERSION+ "/parkOrder/getQrCodeByMonth";
    public static final String payQrCode = HTTP + APP_SERVER + SOFT_VERSION+ "/parkOrder/payQrCode";
    public static final String getCarMoney = HTTP + APP_SERVER + SOFT_VERSION+ "/pass/getCarMoney";
    public static final String carDiscount = HTTP + APP_SERVER + SOFT_VERSION+ "/carDiscount";
    public static final String find = HTTP + APP_SERVER + SOFT_VERSION+ "/carOutInHistory/find";
    public static final String  getTotal = HTTP + APP_SERVER + SOFT_VERSION+ "/vehicleChargingHistory/getTotal";
    public static final String pavilion = HTTP + APP_SERVER + SOFT_VERSION+ "/pavilion/queryByPark";
    public static final String getParkDataInfo = HTTP + APP_SERVER + SOFT_VERSION+ "/index/getParkDataInfo";
    public static final String addInHistroy = HTTP + APP_SERVER + SOFT_VERSION+ "/carOutInHistory/addInHistroy";
    public static final String querydeviceList = HTTP + APP_SERVER + SOFT_VERSION+ "/pass/queryListByPassImg";
    /**
     * Base path that find, addInHistroy and taleImg extend with their own sub-paths.
     */
    public static final String carOutInHistory = HTTP + APP_SERVER + SOFT_VERSION+ "/carOutInHistory";
    public static final String taleImg = HTTP + APP_SERVER + SOFT_VERSION+ "/carOutInHistory/queryTalkImgByPassId";
    public static final String initApi = HTTP + APP_SERVER + SOFT_VERSION+ "/index/initApi";
    public static final String talkDevice = HTTP + APP_SERVER + SOFT_VERSION+ "/talkBackDevice/queryTalkDeviceByPassId";
    public static final String user = HTTP + APP_SERVER + SOFT_VERSION+ "/user/queryChangeUser";
}
