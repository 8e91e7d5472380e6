// Stand-in for the parking back end (the real one also drives barrier gates, cameras and payment, so it is not rebuilt): an in-memory store seeded from seed.json, answering the app's HTTPS calls and pushing camera events over WebSocket.
package parkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ParkServer {
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String IMG = "/parkmanager/img/";
    private final Map<String, List<JsonObject>> db = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // token -> account
    private final Set<String> paidCodes = new HashSet<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private String version = "V1.0";
    private int seq = 20000;
    /** This server's self-signed certificate for the app's host names (made once with keytool); a client takes it as its trust store. */
    public static final String KEYSTORE = "target/parkserver.p12", STOREPASS = "parkserver";
    private HttpsServer https;
    private ServerSocket tunnel;
    private ExecutorService pool;
    private Push push;

    public ParkServer() throws IOException {
        this("stubs/parkserver/seed.json");
    }

    public ParkServer(String seedPath) throws IOException {
        JsonObject seed = resolve(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray()) for (JsonElement o : e.getValue().getAsJsonArray()) all(e.getKey()).add(o.getAsJsonObject());
    }

    public static void main(String[] args) throws Exception {
        ParkServer s = new ParkServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("https proxy port " + s.getHttpsProxyPort() + ", push port " + s.getPushPort());
    }

    public void start(int proxyPort, int wsPort) throws IOException, InterruptedException {
        pool = Executors.newCachedThreadPool();
        HttpHandler handler = ex -> {
            try {
                String path = ex.getRequestURI().getPath();
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> files = new LinkedHashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                byte[] body = ex.getRequestBody().readAllBytes();
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p, files);
                else form(new String(body, StandardCharsets.UTF_8), p);
                String token = ex.getRequestHeaders().getFirst("Authorization");
                byte[] out;
                if (path.startsWith(IMG)) {
                    synchronized (this) { out = images.get(path.substring(IMG.length())); }
                    ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                } else {
                    out = handle(path, p, token == null ? p.get("Authorization") : token, files).toString().getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                }
                if (out == null) ex.sendResponseHeaders(404, -1);
                else {
                    ex.sendResponseHeaders(200, out.length);
                    ex.getResponseBody().write(out);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        };
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.setExecutor(pool);
        https.createContext("/", handler);
        https.start();
        tunnel = new ServerSocket(proxyPort, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::tunnel);
        push = new Push(wsPort);
        push.start();
        push.up.await();
    }

    public int getPushPort() { return push.getPort(); }
    /** The proxy port for https: it answers CONNECT for any host and joins the client to the HTTPS server. */
    public int getHttpsProxyPort() { return tunnel.getLocalPort(); }

    public void stop() throws InterruptedException, IOException {
        push.stop(1000);
        tunnel.close();
        https.stop(0);
        pool.shutdown();
    }

    private static synchronized SSLContext tls() throws IOException {
        try {
            File ks = new File(KEYSTORE);
            if (!ks.exists()) {
                ks.getAbsoluteFile().getParentFile().mkdirs();
                Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "parkserver",
                        "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=app.parking.example", "-ext",
                        "SAN=dns:app.parking.example,dns:app.carpark.example,dns:app.parkservice.example,dns:app.parking-service.example,dns:app.example",
                        "-storetype", "PKCS12", "-keystore", KEYSTORE, "-storepass", STOREPASS).inheritIO().start();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) { store.load(in, STOREPASS.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, STOREPASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void tunnel() {
        while (!tunnel.isClosed()) {
            Socket c;
            try {
                c = tunnel.accept();
            } catch (IOException e) {
                return;
            }
            pool.execute(() -> {
                try (Socket client = c; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                    InputStream in = client.getInputStream();
                    for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == '\r' || b == '\n' ? n + 1 : 0; // CONNECT line and headers
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    pool.execute(() -> pipe(server, client));
                    pipe(client, server);
                } catch (IOException ignored) {
                }
            });
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    // ---------- control methods (the camera's and the billing service's part) ----------

    /** Camera at an entry lane saw a car: pushes "carInfo" to the booth of that lane. Returns the message sent. */
    public synchronized String carAtEntry(String plate, String passId) {
        JsonObject pass = need(find("passes", "gid", passId), "no lane " + passId);
        JsonObject m = obj("carNo", plate, "carType", monthly(plate, s(pass, "parkId")) != null ? "月租车" : "临时车", "imgUrl", "",
                "parkId", s(pass, "parkId"), "passId", passId, "pavilionId", s(pass, "pavilionId"));
        return send(m, pass, "carInfo");
    }

    /** Camera at an exit lane saw a car that is in the park: pushes "payTheFess" with its fee. Returns the message sent. */
    public synchronized String carAtExit(String plate, String passId) {
        JsonObject pass = need(find("passes", "gid", passId), "no lane " + passId);
        JsonObject rec = need(inPark(plate, s(pass, "parkId")), plate + " is not in the park");
        String fee = m(fee(rec));
        JsonObject data = rec.deepCopy();
        put(data, "outPassId", passId, "outPassName", s(pass, "name"), "outDate", now(), "totalMoney", fee);
        JsonObject m = obj("payableFee", fee, "paidFee", fee, "parkId", s(pass, "parkId"), "pavilionId", s(pass, "pavilionId"),
                "inDate", s(rec, "inDate"), "inPassName", s(rec, "inPassName"), "useTime", useTime(rec), "inImgUrl", s(rec, "inImgUrl"),
                "leavePic", "", "plateNumber", plate, "carSubType", s(rec, "carTypeName"));
        m.add("carOutInData", data);
        return send(m, pass, "payTheFess");
    }

    /** The billing service reports a payment: code is a QR order number (getQrCodeStr/getQrCodeByMonth) or a customer's pay code (authCode). */
    public synchronized void markPaid(String code) {
        for (JsonObject o : all("orders")) {
            if (code.equals(s(o, "orderNum")) && "WAIT_BUYER_PAY".equals(s(o, "tradeStatus"))) {
                double total = num(s(o, "totalAmount"));
                paid(o, total);
                if ("3".equals(s(o, "type"))) extend(s(o, "truckIds"), (int) num(s(o, "monthNum")));
                JsonObject rec = find("history", "gid", s(o, "historyId"));
                if (rec != null && "0".equals(s(rec, "status"))) {
                    leave(rec, s(o, "passId"), total, s(o, "payType"), "");
                    put(o, "outPassName", s(rec, "outPassName"));
                }
                return;
            }
        }
        paidCodes.add(code);
    }

    /** Order number of the newest order (e.g. the one a payment QR code was just made for). */
    public synchronized String lastOrderNum() { return s(all("orders").get(0), "orderNum"); }
    public synchronized void setVersion(String v) { version = v; }
    public synchronized String shifts() { return all("shifts").toString(); }
    public synchronized void setPassword(String account, String password) { put(find("users", "account", account), "password", password); }

    // ---------- endpoints ----------

    synchronized JsonObject handle(String path, Map<String, String> p, String token, Map<String, byte[]> files) {
        JsonObject user = find("users", "account", sessions.get(token));
        String parkId = p.getOrDefault("parkId", "");
        switch (path.replaceFirst("^/parkmanager", "")) {
            case "/login":
            case "/login/reLogin": {
                JsonObject u = find("users", "account", p.get("account"));
                if (u == null || !s(u, "password").equals(p.get("password"))) return fail("账号或密码错误");
                String t = UUID.randomUUID().toString().replace("-", "");
                sessions.put(t, s(u, "account"));
                if (path.endsWith("reLogin")) { // shift handed over to u at the outgoing attendant's park
                    String pk = user != null ? s(user, "parkId") : s(u, "parkId");
                    put(u, "parkId", pk);
                    put(find("parks", "parkId", pk), "shiftStart", now());
                    all("shifts").add(0, obj("gid", id(), "parkId", pk, "fromAccount", s(user, "account"), "toAccount", s(u, "account"), "money", p.get("money"), "time", now()));
                }
                return ok("登录成功", obj("token", t));
            }
            case "/index/initApi": {
                if (user == null) return fail("登录已失效，请重新登录");
                JsonObject d = obj("name", s(user, "userName"), "parkId", s(user, "parkId"), "parkName", s(find("parks", "parkId", s(user, "parkId")), "name"));
                d.add("userDTO", obj("account", s(user, "account"), "userName", s(user, "userName"), "headImg", s(user, "headImg"),
                        "money", s(user, "money"), "sipPass", s(user, "sipPass"), "cellId", s(user, "cellId")));
                return ok("操作成功", d);
            }
            case "/index/getParkDataInfo": {
                String since = LocalDate.now().atStartOfDay().format(FMT);
                String shift = s(find("parks", "parkId", parkId), "shiftStart");
                if (shift.compareTo(since) > 0) since = shift;
                double sum = 0;
                for (JsonObject o : where("orders", p, "parkId"))
                    if ("TRADE_SUCCESS".equals(s(o, "tradeStatus")) && s(o, "gmtPayment").compareTo(since) >= 0) sum += num(s(o, "buyerPayAmount"));
                JsonObject d = new JsonObject();
                d.addProperty("nowDataMoney", sum);
                return ok("操作成功", d);
            }
            case "/park":
                return ok("操作成功", page(where("parks", p, "~name"), p, "rows"));
            case "/park/queryCarType":
                return ok("操作成功", arr(where("carTypes", p, "parkId", "carTypeId")));
            case "/parkArea/list":
                return ok("操作成功", arr(where("areas", p, "parkId")));
            case "/pavilion/queryByPark":
                return ok("操作成功", arr(where("pavilions", p, "parkId")));
            case "/user/changePark":
                if (user == null) return fail("登录已失效，请重新登录");
                if (find("parks", "parkId", parkId) == null) return fail("车场不存在");
                put(user, "parkId", parkId);
                return ok("切换成功", null);
            case "/user/queryChangeUser": {
                JsonArray a = new JsonArray();
                for (JsonObject u : all("users")) a.add(obj("account", s(u, "account"), "userName", s(u, "userName")));
                JsonObject d = new JsonObject();
                d.add("newUsers", a);
                return ok("操作成功", d);
            }
            case "/pass":
                if (parkId.isEmpty()) p.put("parkId", user != null ? s(user, "parkId") : s(all("parks").get(0), "parkId"));
                return ok("操作成功", page(where("passes", p, "parkId", "passType"), p, "list"));
            case "/pass/queryListByPassImg":
                return ok("操作成功", arr(where("passes", p, "parkId")));
            case "/pass/openBrake":
            case "/closeDoor/open": {
                JsonObject pass = find("passes", "gid", p.get("passId"));
                if (s(pass, "deviceId").isEmpty()) return fail("服务器异常");
                boolean open = path.endsWith("openBrake");
                put(pass, "gate", open ? "open" : "closed", "gateTime", now());
                return ok(open ? "开闸成功" : "关闸成功", null);
            }
            case "/pass/getCarMoney": {
                JsonObject rec = inPark(p.get("carNo"), parkId);
                if (rec == null) return fail("该车辆不在场内");
                JsonObject d = rec.deepCopy();
                d.addProperty("money", fee(rec));
                d.addProperty("payableFee", fee(rec));
                d.addProperty("time", useTime(rec));
                return ok("操作成功", d);
            }
            case "/surePass/inPark": // manual entry's photos come as "inFile" parts
                return enter(p.get("cardNo"), p.get("inPassId"), now(), photo(files, p.getOrDefault("inPic", "")));
            case "/carOutInHistory/addInHistroy": {
                String in = p.getOrDefault("inDate", "");
                return enter(p.get("cardNo"), p.get("inPassId"), in.isEmpty() ? now() : ts(in), photo(files, ""));
            }
            case "/surePass/outParkWeb": {
                JsonObject rec = find("history", "gid", or(p.get("carOutInHistoryId"), p.get("historyId")));
                if (rec == null) return fail("未找到该车辆的在场记录");
                if ("1".equals(s(rec, "status"))) return fail("该车辆以出场，请勿重复操作");
                double payable = fee(rec);
                Double paid = dnum(or(p.get("actualMoney"), p.get("totalMoney")));
                leave(rec, or(p.get("passId"), p.get("outPassId")), paid == null ? payable : paid, "CASH", p.getOrDefault("picUrl", ""));
                if ((paid == null ? payable : paid) > 0) paid(order(rec, "2", "停车场缴费", "CASH", payable), paid == null ? payable : paid);
                return ok("出场成功", null);
            }
            case "/carOutInHistory": {
                List<JsonObject> l = where("history", p, "parkId", "status", "~cardNo");
                return ok("操作成功", page(sort(l, "1".equals(p.get("status")) ? "outDate" : "inDate"), p, "list"));
            }
            case "/vehicleChargingHistory": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : where("orders", p, "parkId", "tradeStatus", "~cardNo", "~carNum")) if (inRange(o, p)) l.add(o);
                return ok("操作成功", page(sort(l, "gmtPayment"), p, "list"));
            }
            case "/vehicleChargingHistory/getTotal": {
                Map<String, Double> sum = new LinkedHashMap<>();
                for (String t : Arrays.asList("CASH", "ALIPAY", "WECHATPAY")) sum.put(t, 0.0);
                for (JsonObject o : where("orders", p, "parkId"))
                    if ("TRADE_SUCCESS".equals(s(o, "tradeStatus")) && inRange(o, p) && sum.containsKey(s(o, "payType")))
                        sum.put(s(o, "payType"), sum.get(s(o, "payType")) + num(s(o, "buyerPayAmount")));
                JsonObject d = new JsonObject();
                for (Map.Entry<String, Double> e : sum.entrySet()) d.addProperty(e.getKey(), m(e.getValue()));
                return ok("操作成功", d);
            }
            case "/parkOrder":
                return ok("操作成功", page(sort(where("orders", p, "parkId", "historyId"), "createDate"), p, "list"));
            case "/parkOrder/update": {
                JsonObject o = find("orders", "orderId", p.get("orderId"));
                if (o == null) return fail("订单不存在");
                for (String k : Arrays.asList("carNum", "buyerPayAmount", "receiptAmount", "totalAmount", "tradeStatus")) {
                    String v = p.getOrDefault(k, "");
                    if (!v.isEmpty() && !"null".equals(v)) put(o, k, v);
                }
                put(o, "cardNo", s(o, "carNum"));
                return ok("修改成功", null);
            }
            case "/parkOrder/delete":
                return all("orders").remove(find("orders", "orderId", p.get("orderId"))) ? ok("删除成功", null) : fail("订单不存在");
            case "/parkOrder/getQrCodeStr": {
                JsonObject rec = find("history", "gid", p.get("historyId"));
                if (rec == null) return fail("未找到该车辆的在场记录");
                if ("1".equals(s(rec, "status"))) return fail("该车辆以出场，请勿重复操作");
                if (fee(rec) <= 0) return fail("该车辆无需缴费");
                JsonObject o = order(rec, "2", "停车场缴费", payType(p.get("payType")), fee(rec));
                put(o, "passId", p.getOrDefault("passId", ""));
                return ok("操作成功", new JsonPrimitive(qr(o, p)));
            }
            case "/parkOrder/getQrCodeByMonth": {
                if (s(p, "truckIds").isEmpty()) return fail("请选择要延期的车位");
                JsonObject o = order(null, "3", "月租延期", payType(p.get("payType")), num(p.get("totalMoney")));
                put(o, "truckIds", p.get("truckIds"), "monthNum", p.get("monthNum"), "carNum", plates(p.get("truckIds")), "cardNo", plates(p.get("truckIds")), "parkId", parkId);
                return ok("操作成功", new JsonPrimitive(qr(o, p)));
            }
            case "/parkOrder/payQrCode": {
                JsonObject rec = find("history", "gid", p.get("historyId"));
                if (rec == null) return fail("未找到该车辆的在场记录");
                if ("1".equals(s(rec, "status"))) return fail("该车辆以出场，请勿重复操作");
                if (!paidCodes.remove(p.get("authCode"))) return fail("等待用户付款，请稍后重试");
                double fee = fee(rec);
                String pt = codeType(p.get("authCode"));
                leave(rec, p.get("passId"), fee, pt, "");
                paid(order(rec, "2", "停车场缴费", pt, fee), fee);
                return ok("支付成功", null);
            }
            case "/parkOrder/payQrCodeByMonth":
                if (!paidCodes.remove(p.get("authCode"))) return fail("等待用户付款，请稍后重试");
                return postpone(p, codeType(p.get("authCode")));
            case "/moreTruckMoreCar/postPoneMonth":
                return postpone(p, "CASH");
            case "/moreTruckMoreCar": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject g : where("groups", p, "parkId"))
                    for (JsonElement c : g.getAsJsonArray("carRosterList"))
                        if (s(c.getAsJsonObject(), "plate").contains(s(p, "plate"))) { l.add(g); break; }
                return ok("操作成功", page(l, p, "list"));
            }
            case "/moreTruckMoreCar/addMoreTruckAndCar":
            case "/moreTruckMoreCar/edit": {
                boolean add = path.endsWith("addMoreTruckAndCar");
                JsonObject g = add ? obj("groupId", id(), "ownerId", id()) : find("groups", "groupId", p.get("groupId"));
                if (g == null) return fail("月租车不存在");
                if (s(p, "carNos").isEmpty()) return fail("请输入车牌号");
                if (s(p, "truckIds").isEmpty()) return fail("请选择车位");
                String[] ids = p.get("truckIds").split(","), starts = s(p, "startTimes").split(","), ends = s(p, "endTimes").split(",");
                JsonArray trucks = new JsonArray(), cars = new JsonArray();
                for (int i = 0; i < ids.length; i++) {
                    JsonObject t = find("trucks", "gid", ids[i]);
                    JsonObject owner = owner(ids[i]);
                    if (t == null || owner != null && owner != g) return fail("车位已被占用");
                    String st = i < starts.length && !starts[i].isEmpty() ? ts(starts[i]) : now();
                    String en = !add && i < ends.length && !ends[i].isEmpty() ? ts(ends[i]).substring(0, 10)
                            : LocalDateTime.parse(st, FMT).plusMonths((long) num(p.get("monthNum"))).toLocalDate().toString();
                    trucks.add(obj("gid", ids[i], "truckNo", s(t, "truckNo"), "enableTime", st, "overdueTime", en + " 23:59:59"));
                }
                for (String c : p.get("carNos").split(",")) cars.add(obj("plate", c));
                for (String k : Arrays.asList("parkId", "areaId", "carTypeId", "carTypeName", "ownerName", "ownerPhone", "ownerAddress")) put(g, k, s(p, k));
                put(g, "parkName", s(find("parks", "parkId", parkId), "name"), "areaName", s(find("areas", "gid", s(p, "areaId")), "name"));
                g.add("carRosterList", cars);
                g.add("truckList", trucks);
                if (!add) put(g, "money", s(p, "money")); // the amount taken for the edit
                if (!add) return ok("修改成功", null);
                all("groups").add(0, g);
                double total = num(p.get("totalMoney"));
                if (total > 0) paid(put(order(null, "3", "月租办理", "CASH", total), "carNum", p.get("carNos"), "cardNo", p.get("carNos"), "parkId", parkId), total);
                return ok("添加成功", null);
            }
            case "/moreTruckMoreCar/delete":
                for (String gid : s(p, "groupIds").split(",")) all("groups").remove(find("groups", "groupId", gid));
                return ok("删除成功", null);
            case "/moreTruckMoreCar/queryTruckNotOwnerId": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : where("trucks", p, "parkId", "areaId")) if (owner(s(t, "gid")) == null) l.add(t);
                return ok("操作成功", arr(l));
            }
            case "/monthMoney/findByAreaAndCarType": {
                List<JsonObject> l = where("monthMoney", p, "parkId", "areaId", "carTypeId");
                return ok("操作成功", l.isEmpty() ? null : l.get(0));
            }
            case "/carDiscount":
                return ok("操作成功", page(where("discounts", p, "parkId"), p, "list"));
            case "/api/checkRestartApp": {
                boolean online = false;
                for (String a : sessions.values()) online |= s(find("users", "account", a), "sipPass").equals(p.get("phone"));
                return ok("操作成功", new JsonPrimitive(online));
            }
            case "/community/api/version":
                return ok("操作成功", obj("version", version, "path", "https://app.parking.example/download/parking-" + version + ".apk", "type", s(p, "type")));
            default:
                return fail("接口不存在: " + path);
        }
    }

    // ---------- parking logic ----------

    private JsonObject enter(String plate, String passId, String inDate, String img) {
        JsonObject pass = find("passes", "gid", passId);
        if (plate == null || plate.length() < 7) return fail("车牌号不正确");
        if (pass == null) return fail("请选择入口");
        String pk = s(pass, "parkId");
        if (inPark(plate, pk) != null) return fail("该车辆已在场内");
        JsonObject g = monthly(plate, pk);
        String type = g != null ? s(g, "carTypeName") : "临时车";
        JsonObject rec = obj("gid", id(), "cardNo", plate, "parkId", pk, "parkName", s(find("parks", "parkId", pk), "name"),
                "inPassId", passId, "inPassName", s(pass, "name"), "inPavilionName", s(find("pavilions", "gid", s(pass, "pavilionId")), "name"),
                "inDate", inDate, "status", "0", "carTypeName", type, "stopName", type, "inImgUrl", img, "createdate", now());
        all("history").add(0, rec);
        if (!img.isEmpty()) put(pass, "imgUrl", img);
        return ok("入场成功", new JsonPrimitive(s(rec, "gid")));
    }

    private void leave(JsonObject rec, String passId, double paid, String payType, String img) {
        JsonObject pass = find("passes", "gid", passId);
        put(rec, "status", "1", "outDate", now(), "outPassId", passId, "outPassName", s(pass, "name"),
                "outPavilionName", s(find("pavilions", "gid", s(pass, "pavilionId")), "name"), "totalMoney", m(paid),
                "receiptAmount", m(paid), "payType", payType, "outImgUrl", img, "secend", useTime(rec));
        if (pass != null && !img.isEmpty()) put(pass, "imgUrl", img);
    }

    private JsonObject postpone(Map<String, String> p, String payType) {
        if (s(p, "truckIds").isEmpty() || num(p.get("monthNum")) <= 0) return fail("请选择要延期的车位");
        extend(p.get("truckIds"), (int) num(p.get("monthNum")));
        double total = num(p.get("totalMoney"));
        paid(put(order(null, "3", "月租延期", payType, total), "carNum", plates(p.get("truckIds")), "cardNo", plates(p.get("truckIds")), "parkId", s(p, "parkId")), total);
        return ok("延期成功", null);
    }

    /** Pushes a month-card's spaces' expiry by the given months (from the later of expiry and today). */
    private void extend(String truckIds, int months) {
        List<String> ids = Arrays.asList(truckIds.split(","));
        for (JsonObject g : all("groups"))
            for (JsonElement e : g.getAsJsonArray("truckList")) {
                JsonObject t = e.getAsJsonObject();
                if (!ids.contains(s(t, "gid"))) continue;
                LocalDateTime base = LocalDateTime.parse(ts(s(t, "overdueTime")), FMT);
                if (base.isBefore(LocalDateTime.now())) base = LocalDateTime.now();
                put(t, "overdueTime", base.plusMonths(months).toLocalDate() + " 23:59:59");
            }
    }

    /** Fee from the stored in-time and the park's rate: free minutes, then per started hour; month-card cars pay nothing. */
    private double fee(JsonObject rec) {
        if (monthly(s(rec, "cardNo"), s(rec, "parkId")) != null) return 0;
        JsonObject park = find("parks", "parkId", s(rec, "parkId"));
        long min = minutes(rec);
        if (min <= num(s(park, "freeMinutes"))) return 0;
        return Math.ceil(min / 60.0) * num(s(park, "hourRate"));
    }

    private long minutes(JsonObject rec) {
        return Math.max(0, Duration.between(LocalDateTime.parse(ts(s(rec, "inDate")), FMT), LocalDateTime.now()).toMinutes());
    }

    private String useTime(JsonObject rec) { return minutes(rec) / 60 + "小时" + minutes(rec) % 60 + "分钟"; }

    private JsonObject inPark(String plate, String parkId) {
        for (JsonObject o : all("history"))
            if (s(o, "cardNo").equals(plate) && s(o, "parkId").equals(parkId) && "0".equals(s(o, "status"))) return o;
        return null;
    }

    /** The valid month card of this plate in this park, if any. */
    private JsonObject monthly(String plate, String parkId) {
        String now = now();
        for (JsonObject g : all("groups"))
            if (s(g, "parkId").equals(parkId) && g.getAsJsonArray("carRosterList").contains(obj("plate", plate)))
                for (JsonElement t : g.getAsJsonArray("truckList")) if (s(t.getAsJsonObject(), "overdueTime").compareTo(now) >= 0) return g;
        return null;
    }

    private JsonObject owner(String truckId) {
        for (JsonObject g : all("groups"))
            for (JsonElement t : g.getAsJsonArray("truckList")) if (s(t.getAsJsonObject(), "gid").equals(truckId)) return g;
        return null;
    }

    private String plates(String truckIds) {
        Set<String> l = new LinkedHashSet<>();
        for (String id : truckIds.split(",")) {
            JsonObject g = owner(id);
            if (g != null) for (JsonElement c : g.getAsJsonArray("carRosterList")) l.add(s(c.getAsJsonObject(), "plate"));
        }
        return String.join(",", l);
    }

    private JsonObject order(JsonObject rec, String type, String subject, String payType, double total) {
        String id = id();
        JsonObject o = obj("orderId", id, "orderNum", "PK" + LocalDate.now().toString().replace("-", "") + id, "type", type, "subject", subject,
                "payType", payType, "tradeStatus", "WAIT_BUYER_PAY", "totalAmount", m(total), "createDate", now());
        if (rec != null) put(o, "parkId", s(rec, "parkId"), "historyId", s(rec, "gid"), "carNum", s(rec, "cardNo"), "cardNo", s(rec, "cardNo"),
                "passId", s(rec, "outPassId"), "inPassName", s(rec, "inPassName"), "outPassName", s(rec, "outPassName"),
                "carTypeName", s(rec, "carTypeName"), "outImgUrl", s(rec, "outImgUrl"), "secend", useTime(rec));
        all("orders").add(0, o);
        return o;
    }

    private void paid(JsonObject o, double paid) {
        put(o, "tradeStatus", "TRADE_SUCCESS", "buyerPayAmount", m(paid), "receiptAmount", m(paid), "gmtPayment", now(),
                "couponMoney", m(Math.max(0, num(s(o, "totalAmount")) - paid)), "parkName", s(find("parks", "parkId", s(o, "parkId")), "name"));
    }

    private String qr(JsonObject o, Map<String, String> p) {
        String text = "https://pay.parking.example/" + s(p, "payType") + "?orderNum=" + s(o, "orderNum") + "&parkId=" + s(p, "parkId")
                + "&amount=" + s(o, "totalAmount") + ("3".equals(s(o, "type")) ? "&truckIds=" + s(p, "truckIds") + "&monthNum=" + s(p, "monthNum")
                : "&historyId=" + s(p, "historyId") + "&passId=" + s(p, "passId"));
        put(o, "qrCode", text);
        return text;
    }

    private static String payType(String qrType) { return "wxPay".equals(qrType) ? "WECHATPAY" : "ALIPAY"; }
    private static String codeType(String authCode) { return authCode != null && authCode.startsWith("1") ? "WECHATPAY" : "ALIPAY"; }

    private boolean inRange(JsonObject o, Map<String, String> p) {
        String t = s(o, "gmtPayment"), from = s(p, "queryTimeStart"), to = s(p, "queryTimeEnd");
        return (from.isEmpty() || t.compareTo(ts(from)) >= 0) && (to.isEmpty() || t.compareTo(ts(to)) <= 0);
    }

    // ---------- push ----------

    private String send(JsonObject m, JsonObject pass, String kind) {
        String topic = "/push/" + s(pass, "parkId") + "/" + s(pass, "pavilionId") + "/" + kind;
        m.addProperty("topic", topic);
        String msg = obj("topic", topic, "data", m.toString()).toString();
        push.broadcast(msg);
        return msg;
    }

    private class Push extends WebSocketServer {
        final CountDownLatch up = new CountDownLatch(1);

        Push(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            JsonObject m = obj("code", "200", "message", "连接成功");
            m.add("data", obj("clientId", UUID.randomUUID().toString()));
            conn.send(m.toString());
        }

        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onMessage(WebSocket conn, String message) { }
        @Override public void onError(WebSocket conn, Exception ex) { ex.printStackTrace(); }
        @Override public void onStart() { up.countDown(); }
    }

    // ---------- store and JSON helpers ----------

    private List<JsonObject> all(String coll) { return db.computeIfAbsent(coll, k -> new ArrayList<>()); }

    private JsonObject find(String coll, String key, String val) {
        for (JsonObject o : all(coll)) if (s(o, key).equals(val)) return o;
        return null;
    }

    /** Records whose fields equal the request's non-empty params of these names ("~name": contains). */
    private List<JsonObject> where(String coll, Map<String, String> p, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(coll)) {
            boolean ok = true;
            for (String k : keys) {
                boolean like = k.startsWith("~");
                String f = like ? k.substring(1) : k, v = s(p, f);
                if (!v.isEmpty()) ok &= like ? s(o, f).contains(v) : s(o, f).equals(v);
            }
            if (ok) out.add(o);
        }
        return out;
    }

    private static List<JsonObject> sort(List<JsonObject> l, String field) {
        l.sort((a, b) -> s(b, field).compareTo(s(a, field)));
        return l;
    }

    private static JsonObject page(List<JsonObject> l, Map<String, String> p, String key) {
        int rows = Math.max(1, (int) num(or(p.get("rows"), String.valueOf(l.size())))), page = Math.max(1, (int) num(or(p.get("page"), "1")));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(l.size(), page * rows); i++) a.add(l.get(i));
        JsonObject d = new JsonObject();
        d.addProperty("total", l.size());
        d.addProperty("totalSize", String.valueOf(l.size()));
        d.addProperty("totalPage", String.valueOf((l.size() + rows - 1) / rows));
        d.add(key, a);
        return d;
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private static JsonObject ok(String msg, JsonElement data) { return reply(true, msg, data); }
    private static JsonObject fail(String msg) { return reply(false, msg, null); }

    private static JsonObject reply(boolean ok, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("success", ok);
        r.addProperty("message", msg);
        r.addProperty("code", ok ? 200 : 500);
        r.add("data", data);
        r.addProperty("date", now());
        return r;
    }

    private static JsonObject obj(String... kv) { return put(new JsonObject(), kv); }

    private static JsonObject put(JsonObject o, String... kv) {
        if (o != null) for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static <T> T need(T o, String msg) {
        if (o == null) throw new IllegalArgumentException(msg);
        return o;
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static String s(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }
    private static String or(String a, String b) { return a == null || a.isEmpty() ? b : a; }

    private static Double dnum(String v) {
        try { return Double.valueOf(v.trim()); } catch (RuntimeException e) { return null; }
    }

    private static double num(String v) { Double d = dnum(v); return d == null ? 0 : d; }
    private static String m(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    private static String now() { return LocalDateTime.now().format(FMT); }
    private synchronized String id() { return String.valueOf(++seq); }

    /** Stores the uploaded photos; the address of the last one, or url when none came. */
    private String photo(Map<String, byte[]> files, String url) {
        for (byte[] f : files.values()) {
            String n = id();
            images.put(n, f);
            url = "https://app.parking.example" + IMG + n;
        }
        return url;
    }

    /** Any date written with numbers (e.g. "2024-5-3 9:05") as "yyyy-MM-dd HH:mm:ss". */
    private static String ts(String v) {
        Matcher mt = Pattern.compile("\\d+").matcher(v);
        int[] f = {0, 1, 1, 0, 0, 0};
        for (int i = 0; i < 6 && mt.find(); i++) f[i] = Integer.parseInt(mt.group());
        return LocalDateTime.of(f[0], f[1], f[2], f[3], f[4], f[5]).format(FMT);
    }

    /** Seed times written "now", "now-95m", "now+30d" (m, h, d) become dates relative to the start. */
    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), resolve(x.getValue()));
            return o;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        Matcher mt = Pattern.compile("now(?:([+-]\\d+)([mhd]))?").matcher(e.getAsString());
        if (!mt.matches()) return e;
        long n = mt.group(1) == null ? 0 : Long.parseLong(mt.group(1));
        Duration d = "d".equals(mt.group(2)) ? Duration.ofDays(n) : "h".equals(mt.group(2)) ? Duration.ofHours(n) : Duration.ofMinutes(n);
        return new JsonPrimitive(LocalDateTime.now().plus(d).format(FMT));
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text fields into p, file parts into files. */
    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) files.put(file.group(1), bytes);
            else p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
