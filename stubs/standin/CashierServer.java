/*
 * Stand-in for the cashier (billing) server, under /cashier: it is a billing service, not rebuilt.
 * It keeps its orders in memory: creates them from the create-order request (checking the
 * accessVerify signature against the credentials of BillingSecurity), lists the payment
 * platforms, answers the payment call of PayPal and Xsolla, serves a plain PayPal page, answers the
 * store's payment and consume calls (checking the consume call's random signature), and answers
 * the verify call unpaid until a test's own markPaid call marks the order paid.
 */
package standin;

import com.cyrorel.cashier.data.BillingSecurity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class CashierServer {
    public static final String PREFIX = "/cashier";
    public static final int PLATFORM_PAYPAL = 2042;
    public static final int PLATFORM_XSOLLA = 2044;

    /** An order as the server keeps it. */
    public static final class Order {
        public String orderNo;
        public String merchantId;
        public String productCode;
        public String productName;
        public String money;
        public String currency;
        public int platformId;
        public volatile boolean paid;
        public String token;
        public volatile int verifyCalls;
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger COUNTER = new AtomicInteger(1000);

    private CashierServer() {
    }

    public static void register(HttpServer server) {
        server.createContext(PREFIX, exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                StandInServer.send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
    }

    public static Order order(String orderNo) {
        return orderNo == null ? null : ORDERS.get(orderNo);
    }

    /** A test's call: the payment service reports the order paid. */
    public static void markPaid(String orderNo) {
        ORDERS.get(orderNo).paid = true;
    }

    private static void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String body = StandInServer.body(exchange);
        if (path.equals("/api/v1/imprest/create")) {
            json(exchange, create(exchange, body));
        } else if (path.equals("/payments/android")) {
            json(exchange, payments(StandInServer.form(body)));
        } else if (path.equals("/payment/api/jsonp")) {
            json(exchange, payment(StandInServer.form(body)));
        } else if (path.equals("/payment/api/inapp")) {
            json(exchange, inApp(StandInServer.form(body)));
        } else if (path.equals("/payment/backend/api/verify")) {
            json(exchange, verify(StandInServer.form(body)));
        } else if (path.startsWith("/payment/backend/api/common/")) {
            json(exchange, consume(path.substring("/payment/backend/api/common/".length()),
                    StandInServer.query(exchange).get("random"), body));
        } else if (path.equals("/payment/paypal")) {
            Order order = order(StandInServer.query(exchange).get("orderNo"));
            StandInServer.send(exchange, order == null ? 404 : 200, "text/html; charset=utf-8",
                    order == null ? "<html><body>No such order</body></html>"
                            : "<html><head><title>PayPal</title></head><body><h1>PayPal</h1>"
                            + "<p>Order " + order.orderNo + ": " + order.productName + "</p>"
                            + "<p>" + order.money + " " + order.currency + "</p>"
                            + "<button>Pay with PayPal</button></body></html>");
        } else {
            StandInServer.send(exchange, 404, "text/plain", "no such call: " + path);
        }
    }

    private static JSONObject create(HttpExchange exchange, String body) throws Exception {
        String apiPath = "/api/v1/imprest/create";
        Map<String, String> headers = new TreeMap<>();
        for (String name : new String[]{"accessId", "accessType", "accessPasswd", "second", "signVersion"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            headers.put(name, value == null ? "" : value);
        }
        BillingSecurity security = null;
        for (BillingSecurity known : new BillingSecurity[]{BillingSecurity.sandBox, BillingSecurity.official}) {
            if (known.getAccessId().equals(headers.get("accessId")) && known.getAccessType().equals(headers.get("accessType"))
                    && known.getAccessPasswd().equals(headers.get("accessPasswd"))) {
                security = known;
            }
        }
        if (security == null) {
            return error(-2, "unknown access");
        }
        StringBuilder signed = new StringBuilder(body).append(apiPath);
        for (String value : headers.values()) {
            signed.append(value);
        }
        signed.append(security.getAccessKey());
        if (!md5(signed.toString()).equals(exchange.getRequestHeaders().getFirst("accessVerify"))) {
            return error(-2, "accessVerify does not match");
        }
        JSONObject request = new JSONObject(body);
        for (String field : new String[]{"accountId", "issuerId", "roleUid", "gameId", "serverId", "productCode"}) {
            if (request.optString(field).isEmpty()) {
                return error(-1, field + " is missing");
            }
        }
        JSONObject ext = new JSONObject(request.optString("ext", "{}"));
        Order order = new Order();
        order.orderNo = "CO" + System.currentTimeMillis() + COUNTER.incrementAndGet();
        order.merchantId = "M" + request.getString("gameId");
        order.productCode = request.getString("productCode");
        order.productName = request.optString("productName", order.productCode);
        order.money = ext.optString("money", "0.99");
        order.currency = ext.optString("currency", "USD");
        order.platformId = ext.optInt("platformid", 0);
        ORDERS.put(order.orderNo, order);

        JSONObject data = new JSONObject()
                .put("orderno", order.orderNo)
                .put("merchantid", order.merchantId)
                .put("money", order.money)
                .put("currency", order.currency)
                .put("productname", order.productName);
        if (order.platformId > 0) {
            // A store order: the client pays through the store and the cashier URL.
            data.put("platformid", order.platformId)
                    .put("cashierUrl", "http://127.0.0.1:" + StandInServer.PORT + PREFIX + "/payment/api/inapp");
        }
        return ok().put("data", data);
    }

    private static JSONObject payments(Map<String, String> form) throws Exception {
        if (order(form.get("orderno")) == null) {
            return error(-3, "no such order");
        }
        return ok().put("data", new JSONObject().put("payments", new org.json.JSONArray()
                .put(new JSONObject().put("type", "A").put("content", PLATFORM_PAYPAL).put("name", "PayPal"))
                .put(new JSONObject().put("type", "A").put("content", PLATFORM_XSOLLA).put("name", "Xsolla(Cards)"))));
    }

    private static JSONObject payment(Map<String, String> form) throws Exception {
        Order order = order(form.get("orderno"));
        if (order == null) {
            return error(-3, "no such order");
        }
        order.platformId = Integer.parseInt(form.get("platformid"));
        JSONObject payUrl;
        if (order.platformId == PLATFORM_PAYPAL) {
            payUrl = new JSONObject().put("orderNo", order.orderNo).put("amount", order.money).put("currency", order.currency);
        } else if (order.platformId == PLATFORM_XSOLLA) {
            order.token = md5(order.orderNo + System.nanoTime());
            payUrl = new JSONObject().put("token", order.token).put("sandbox", "true");
        } else {
            return error(-4, "platform " + order.platformId + " is not offered");
        }
        return ok().put("data", new JSONObject()
                .put("msgcode", 1).put("message", "success")
                .put("paymentOrder", new JSONObject().put("createDate", System.currentTimeMillis()))
                .put("payUrl", payUrl.toString()));
    }

    private static JSONObject inApp(Map<String, String> form) throws Exception {
        Order order = order(form.get("orderno"));
        if (order == null) {
            return error(-3, "no such order");
        }
        return ok().put("data", new JSONObject()
                .put("msgcode", 1).put("message", "success")
                .put("paymentOrder", new JSONObject().put("createDate", System.currentTimeMillis()))
                .put("paymentParams", new JSONObject().put("oppositeOrderNo", order.orderNo)));
    }

    private static JSONObject verify(Map<String, String> form) throws Exception {
        Order order = order(form.get("orderNo"));
        if (order == null || !order.merchantId.equals(form.get("merchantid"))) {
            return error(-3, "no such order");
        }
        order.verifyCalls++;
        String state = order.paid ? "1" : "0";
        return ok().put("data", new JSONObject().put("paystate", state).put("impreststate", state));
    }

    /** path is merchantId/platformId; random is four characters and the MD5 of body + them. */
    private static JSONObject consume(String path, String random, String body) throws Exception {
        if (random == null || random.length() != 36 || !md5(body + random.substring(0, 4)).equals(random.substring(4))) {
            return error(-2, "random does not match");
        }
        JSONObject request = new JSONObject(body);
        Order order = order(request.optString("orderNo"));
        if (order == null || !path.equals(order.merchantId + "/" + order.platformId)) {
            return error(-3, "no such order");
        }
        if (request.optString("token").isEmpty()) {
            return error(-1, "token is missing");
        }
        order.token = request.getString("token");
        return ok();
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 1).put("message", "success");
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static void json(HttpExchange exchange, JSONObject answer) throws IOException {
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
