// Stand-in for the app's own HTTP server (/pureRun/...: sign-in, stadiums, treadmill sessions, billing orders), state in memory, data from pure-run-server.json.
package com.lordatra.cjp.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Every endpoint answers {"result", "data"}: result "0" when an endpoint that carries a token gets
 * one it doesn't know, else "1" with data.errorCode. Run it with the port as the only argument
 * (default 18080); the data file is -Dpurerun.server.data (default stubs/server/pure-run-server.json
 * from the working dir), and -Dpurerun.androidVersionCode / -Dpurerun.androidMustUpdate override the version the
 * app is offered and whether it must update.
 */
public class PureRunServer {
    private static PureRunServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject conf;
    private final Map<String, User> users = new HashMap<>();      // phone -> user
    private final Map<String, String> tokens = new HashMap<>();   // token -> phone
    private final Map<String, String[]> codes = new HashMap<>();  // phone -> {code, sourceType, sent millis}
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final HttpServer http;

    private static class User {
        String phone, password, frozen;
        Map<String, String> info = new LinkedHashMap<>();
        List<Map<String, String>> runs = new ArrayList<>();     // newest first
        Device device;                                          // the running session, if any
        long start;
    }

    private static class Device {
        String code, state;                                     // 0 in use, 1 free, 2 maintenance, 3 offline
        JsonObject stadium;
        User user;                                              // the last one who ran on it
    }

    private interface Api {
        Map<String, Object> call(JsonObject q, User u);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("PureRun server on 127.0.0.1:" + port);
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized PureRunServer start(int port) throws IOException {
        if (running == null) {
            running = new PureRunServer(port);
        }
        return running;
    }

    /** Test hook: what billing would have done for the user of that phone. */
    public synchronized void setMoney(String phone, String deposit, String balance) {
        users.get(phone).info.put("deposit", deposit);
        users.get(phone).info.put("balance", balance);
    }

    /** Test hook: the channel the deposit was paid through ("0" Alipay, "1" WeChat). */
    public synchronized void setMethod(String phone, String method) {
        users.get(phone).info.put("method", method);
    }

    /** Test hook: the last code "sent by SMS" to that phone, or null. */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    private PureRunServer(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("purerun.server.data",
                "stubs/server/pure-run-server.json")), StandardCharsets.UTF_8)) {
            conf = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement st : conf.getAsJsonArray("stadiums")) {
            for (Map.Entry<String, JsonElement> e : st.getAsJsonObject().getAsJsonObject("devices").entrySet()) {
                Device dev = new Device();
                dev.code = e.getKey();
                dev.state = e.getValue().getAsString();
                dev.stadium = st.getAsJsonObject();
                devices.put(dev.code, dev);
            }
        }
        for (Map.Entry<String, JsonElement> e : conf.getAsJsonObject("frozen").entrySet()) {
            newUser(e.getKey(), null).frozen = e.getValue().getAsString();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        routes();
        http.start();
    }

    private void routes() {
        on("user/code", false, (q, u) -> {
            String phone = s(q, "phone");
            boolean register = "1".equals(s(q, "sourceType"));
            if (register == users.containsKey(phone)) {
                return d("errorCode", "1", "errorDesc", register ? "该手机号已注册" : "该手机号未注册");
            }
            String[] old = codes.get(phone);
            long now = System.currentTimeMillis();
            if (old != null && now - Long.parseLong(old[2]) < 60000) {
                return d("errorCode", register ? "2" : "3", "errorDesc", "验证码已发送,请60秒后再试");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, new String[]{code, s(q, "sourceType"), String.valueOf(now)});
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return d("errorCode", "0", "errorDesc", "验证码已发送");
        });
        on("user/register", false, (q, u) -> {
            String phone = s(q, "phone");
            if (users.containsKey(phone)) {
                return d("errorCode", "1");
            }
            if (!codeOk(phone, "1", s(q, "verification"))) {
                return d("errorCode", "2");
            }
            codes.remove(phone);
            newUser(phone, s(q, "password"));
            return d("errorCode", "0");
        });
        on("user/login", false, (q, u) -> {
            User user = users.get(s(q, "phone"));
            if (user == null) {
                return d("errorCode", "2");
            }
            if (user.frozen != null) {
                return d("errorCode", "3", "errorDesc", user.frozen);
            }
            if (!user.password.equals(s(q, "password"))) {
                return d("errorCode", "1");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user.phone);
            return d("errorCode", "0", "token", token);
        });
        on("user/validationCode", false, (q, u) -> codeOk(s(q, "phone"), "2", s(q, "verification"))
                ? d("errorCode", "0") : d("errorCode", "1", "errorDesc", "验证码不正确"));
        on("user/updatePassword", false, (q, u) -> {
            String phone = s(q, "phone");
            if (!users.containsKey(phone) || !codeOk(phone, "2", s(q, "verification"))) {
                return d("errorCode", "1", "errorDesc", "验证码不正确");
            }
            codes.remove(phone);
            users.get(phone).password = s(q, "password");
            return d("errorCode", "0");
        });
        on("init/initInfor", false, (q, u) -> {
            JsonObject init = conf.getAsJsonObject("init").deepCopy();
            for (String key : new String[]{"androidVersionCode", "androidMustUpdate"}) {
                init.addProperty(key, System.getProperty("purerun." + key, s(init, key)));
            }
            Map<String, Object> data = d("errorCode", "0");
            data.put("init", init);
            return data;
        });
        on("user/logout", true, (q, u) -> {
            tokens.remove(s(q, "token"));
            return d("errorCode", "0");
        });
        on("user/updateInfo", true, (q, u) -> {
            for (String key : new String[]{"userName", "sex", "height", "weight"}) {
                if (q.has(key)) {
                    u.info.put("userName".equals(key) ? "username" : key, s(q, key));
                }
            }
            return d("errorCode", "0");
        });
        on("user/myInformation", true, (q, u) -> {
            Map<String, Object> data = d("errorCode", "0");
            data.putAll(u.info);
            return data;
        });
        on("stadium/selectStadium", true, (q, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : conf.getAsJsonArray("stadiums")) {
                JsonObject st = e.getAsJsonObject();
                String states = "";
                for (Device dev : devices.values()) {
                    states += dev.stadium == st ? dev.state : "";
                }
                list.add(d("siteName", s(st, "siteName"), "address", s(st, "address"), "latitude", s(st, "latitude"),
                        "longitude", s(st, "longitude"),
                        "status", states.contains("1") ? "1" : states.contains("0") ? "0" : "2"));
            }
            Map<String, Object> data = d("errorCode", "0");
            data.put("stadium", list);
            return data;
        });
        on("stadium/sportRecord", true, (q, u) -> {
            if (u.runs.isEmpty()) {
                return d("errorCode", "1", "errorDesc", "暂无运动记录");
            }
            int from = Math.min((Integer.parseInt(s(q, "page")) - 1) * 10, u.runs.size());
            Map<String, Object> data = d("errorCode", "0");
            data.put("motionData", u.runs.subList(from, Math.min(from + 10, u.runs.size())));
            return data;
        });
        on("devices/verifyDeviceCode", true, (q, u) -> {
            Device dev = devices.get(s(q, "deviceCode"));
            if (dev == null) {
                return d("errorCode", "3", "errorDesc", "设备不存在");
            }
            if ("2".equals(dev.state)) {
                return d("errorCode", "5", "errorDesc", "设备维护中");
            }
            if ("3".equals(dev.state)) {
                return d("errorCode", "7", "errorDesc", "设备离线");
            }
            if (u.device != null && u.device != dev) {
                return d("errorCode", "6", "errorDesc", "您正在使用设备" + u.device.code);
            }
            if (u.device == null && "0".equals(dev.state)) {
                return d("errorCode", "4", "errorDesc", "设备使用中");
            }
            if ("0".equals(u.info.get("deposit"))) {
                return d("errorCode", "1", "deposit", s(conf, "deposit"));
            }
            if (new BigDecimal(u.info.get("balance")).signum() <= 0) {
                return d("errorCode", "2");
            }
            if (u.device == null) {
                dev.state = "0";
                dev.user = u;
                u.device = dev;
                u.start = System.currentTimeMillis();
            }
            return d("errorCode", "0", "siteName", s(dev.stadium, "siteName"));
        });
        on("user/judgmentUser", true, (q, u) -> u.device == null ? d("errorCode", "0")
                : d("errorCode", "1", "deviceId", u.device.code, "siteName", s(u.device.stadium, "siteName")));
        on("devices/stopMoney", true, (q, u) -> {
            Device dev = devices.get(s(q, "deviceCode"));
            if (dev == null || u.device != dev) {
                return d("errorCode", "2");
            }
            long seconds = (System.currentTimeMillis() - u.start) / 1000;
            BigDecimal cost = new BigDecimal(s(conf, "ratePerMinute")).multiply(BigDecimal.valueOf((seconds + 59) / 60))
                    .setScale(2, RoundingMode.HALF_UP);
            BigDecimal km = new BigDecimal(s(conf, "speedKmPerHour")).multiply(BigDecimal.valueOf(seconds))
                    .divide(BigDecimal.valueOf(3600), 2, RoundingMode.HALF_UP);
            u.info.put("balance", new BigDecimal(u.info.get("balance")).subtract(cost).setScale(2, RoundingMode.HALF_UP).toPlainString());
            Map<String, String> run = new LinkedHashMap<>();
            run.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(u.start)));
            run.put("distance", km.toPlainString());
            run.put("serviceTime", String.valueOf(seconds));
            run.put("balance", cost.toPlainString());
            u.runs.add(0, run);
            u.device = null;
            return d("errorCode", "0", "blance", cost.toPlainString());
        });
        on("devices/stopEquipment", true, (q, u) -> {
            Device dev = devices.get(s(q, "deviceCode"));
            if (dev == null || dev.user != u || u.device == dev) {
                return d("errorCode", "1");
            }
            dev.state = "1";
            return d("errorCode", "0");
        });
        on("devices/getOrderMoney", true, (q, u) -> {
            Map<String, Object> data = d("errorCode", "0");
            data.put("buyMemberInfo", conf.get("tiers"));
            return data;
        });
        Api order = (q, u) -> {
            boolean deposit = "1".equals(s(q, "tradeType"));
            String price = deposit ? s(conf, "deposit") : null;
            for (JsonElement t : conf.getAsJsonArray("tiers")) {
                price = !deposit && s(t.getAsJsonObject(), "memberId").equals(s(q, "id")) ? s(t.getAsJsonObject(), "price") : price;
            }
            if (price == null) {
                return d("errorCode", "1", "errorDesc", "无此商品");
            }
            if (deposit && !"0".equals(u.info.get("deposit"))) {
                return d("errorCode", "2", "errorDesc", "您已缴纳押金");
            }
            return d("errorCode", "0", "order", "out_trade_no=" + u.phone + System.currentTimeMillis()
                    + "&subject=" + (deposit ? "deposit" : "recharge") + "&product_id=" + s(q, "id") + "&total_amount="
                    + new BigDecimal(price).multiply(new BigDecimal(s(q, "count"))).toPlainString() + "&buyer=" + u.phone);
        };
        on("Alipay/dataContent", true, order);
        on("winXin/dataContent", true, order);
        on("Alipay/refundContent", true, (q, u) -> {
            if ("0".equals(u.info.get("deposit"))) {
                return d("errorCode", "1", "errorDesc", "您没有可退的押金");
            }
            u.info.put("deposit", "0");
            return d("errorCode", "0", "errorDesc", "押金已退还");
        });
    }

    /** The payment bodies carry their fields (and the token) in "content". */
    private void on(String path, boolean withToken, Api api) {
        http.createContext("/pureRun/" + path, (HttpExchange ex) -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(ex.getRequestURI().getPath() + " " + body);
            JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject q = req.has("content") ? req.getAsJsonObject("content") : req;
            Map<String, Object> out = new LinkedHashMap<>();
            byte[] b;
            synchronized (this) {
                User u = users.get(tokens.get(s(q, "token")));
                out.put("result", withToken && u == null ? "0" : "1");
                out.put("data", withToken && u == null ? new HashMap<>() : api.call(q, u));
                b = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
    }

    private User newUser(String phone, String password) {
        User u = new User();
        u.phone = phone;
        u.password = password;
        String[] info = {"username", phone, "sex", "", "height", "", "weight", "", "headUrl", "", "balance", "0.00",
                "deposit", "0", "method", "0"};
        for (int i = 0; i < info.length; i += 2) {
            u.info.put(info[i], info[i + 1]);
        }
        users.put(phone, u);
        return u;
    }

    private boolean codeOk(String phone, String sourceType, String code) {
        String[] c = codes.get(phone);
        return c != null && c[1].equals(sourceType) && c[0].equals(code);
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Map<String, Object> d(String... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
