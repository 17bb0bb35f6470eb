/*
 * Stand-in for the account (sign-in) server of the account SDK com.cyrorel, which is a sign-in
 * service that is not rebuilt. It answers the calls BillingLogic makes through
 * BillingAbroadHttpSession: a form whose "params" is JSON signed with MD5(appId + values + appKey),
 * the app id in the H_APPID header, both checked against BillingSecurityAbroad's pairs. It keeps
 * accounts, bindings and roles in memory, serves the plain web pages of the account functions
 * (/account/web/...), and stands in for the ad service that records the login forms it is sent
 * (/account/ad/login).
 */
package standin;

import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.BillingSecurityAbroad;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountServer {
    /** The login forms the ad service was sent, oldest first. */
    public static final List<Map<String, String>> AD_FORMS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static final Map<String, Acc> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, JSONObject> ROLES = new LinkedHashMap<>();
    private static final AtomicLong NEXT_AID = new AtomicLong(100001);

    static final class Acc {
        String aid, name, pwd, type, token, email = "", mobile = "", gsId;
        boolean emailVerified;
        final Set<String> thirds = new LinkedHashSet<>();
    }

    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private AccountServer() {
    }

    public static void register(HttpServer server) {
        server.createContext("/account", AccountServer::handle);
        server.createContext("/account/ad", exchange -> {
            AD_FORMS.add(StandInServer.form(StandInServer.body(exchange)));
            StandInServer.send(exchange, 200, "application/json", "{\"code\":1,\"msg\":\"ok\"}");
        });
        server.createContext("/account/web", AccountServer::web);
        // order calls (payments)
        server.createContext("/account/order", AccountServer::order);
        server.createContext("/account/migration/order", AccountServer::order);
    }

    /** The orders by number, each the request that made it, with "paid" false until a test's setPaid. */
    private static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);

    /** A test's call: the payment of the order went through (billing itself is not rebuilt). */
    public static synchronized void setPaid(String orderNo) throws JSONException {
        ORDERS.get(orderNo).put("paid", true);
    }

    public static synchronized JSONObject getOrder(String orderNo) {
        return ORDERS.get(orderNo);
    }

    /**
     * The signed-in account's orders: /order/create makes one from the request; /order/pay answers
     * its number once it is paid, else 201020 (a payment without an order number makes one first).
     */
    private static void order(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/account(/migration)?/order", "");
        JSONObject answer;
        try {
            JSONObject p = signedParams(exchange);
            synchronized (AccountServer.class) {
                auth(p);
                if (!path.equals("/create") && !path.equals("/pay")) {
                    throw new Refused(404, "no call /order" + path);
                }
                String orderNo = p.optString("orderNo");
                if (path.equals("/create") || orderNo.isEmpty()) {
                    required(p, "platformId");
                    orderNo = "P" + NEXT_ORDER.getAndIncrement();
                    p.remove("signature");
                    ORDERS.put(orderNo, p.put("orderNo", orderNo).put("paid", false));
                }
                JSONObject order = ORDERS.get(orderNo);
                if (order == null) {
                    throw new Refused(201021, "no order " + orderNo);
                }
                if (path.equals("/pay") && !order.getBoolean("paid")) {
                    throw new Refused(201020, "order " + orderNo + " is unpaid");
                }
                answer = new JSONObject().put("code", 1).put("msg", "ok").put("data", json("orderNo", orderNo));
            }
        } catch (Refused e) {
            answer = json("code", e.code, "msg", e.getMessage());
        } catch (JSONException e) {
            answer = json("code", 201015, "msg", "bad params: " + e.getMessage());
        }
        StandInServer.send(exchange, 200, "application/json", answer.toString());
    }

    /** Drops all accounts, roles and recorded forms. */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        ROLES.clear();
        AD_FORMS.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/account(/migration)?", "");
        JSONObject answer;
        try {
            JSONObject p = signedParams(exchange);
            JSONObject data;
            synchronized (AccountServer.class) {
                data = call(path, p);
            }
            answer = new JSONObject().put("code", 1).put("msg", "ok").put("data", data);
        } catch (Refused e) {
            answer = json("code", e.code, "msg", e.getMessage());
        } catch (JSONException e) {
            answer = json("code", 201015, "msg", "bad params: " + e.getMessage());
        }
        StandInServer.send(exchange, 200, "application/json", answer.toString());
    }

    /** The "params" JSON, once its app id and signature check out. */
    private static JSONObject signedParams(HttpExchange exchange) throws IOException, Refused, JSONException {
        String appId = exchange.getRequestHeaders().getFirst("H_APPID");
        String appKey = null;
        for (BillingSecurityAbroad s : new BillingSecurityAbroad[]{BillingSecurityAbroad.security,
                BillingSecurityAbroad.securitySandbox, BillingSecurityAbroad.securityMigration}) {
            if (s.appId.equals(appId)) {
                appKey = s.appKey;
            }
        }
        String text = StandInServer.form(StandInServer.body(exchange)).get("params");
        if (appKey == null || text == null) {
            throw new Refused(201010, "unknown app or no params");
        }
        JSONObject p = new JSONObject(text);
        StringBuilder sb = new StringBuilder(appId);
        for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("signature")) {
                sb.append(p.getString(key));
            }
        }
        if (!BillingEncode.MD5(sb.append(appKey).toString()).equals(p.optString("signature"))) {
            throw new Refused(201010, "bad signature");
        }
        return p;
    }

    private static JSONObject call(String path, JSONObject p) throws Refused, JSONException {
        switch (path) {
            case "/visitor/register": {
                Acc acc = new Acc();
                acc.aid = String.valueOf(NEXT_AID.getAndIncrement());
                acc.name = "guest" + acc.aid;
                acc.pwd = UUID.randomUUID().toString().substring(0, 8);
                acc.type = "type.random";
                acc.gsId = p.optString("gsId", null);
                ACCOUNTS.put(acc.name, acc);
                return session(acc).put("pwd", acc.pwd);
            }
            case "/login": {
                Acc acc = ACCOUNTS.get(required(p, "account"));
                if (acc == null) {
                    throw new Refused(201001, "account does not exist");
                }
                if (!acc.pwd.equals(p.optString("pwd"))) {
                    throw new Refused(201002, "wrong password");
                }
                return session(acc);
            }
            case "/logout": {
                auth(p).token = null;
                return new JSONObject();
            }
            case "/unlink": {
                auth(p).thirds.clear();
                return new JSONObject();
            }
            case "/upgrade": {
                Acc acc = auth(p);
                String name = required(p, "account");
                String pwd = required(p, "pwd");
                if (!"type.random".equals(acc.type)) {
                    throw new Refused(201015, "not a visitor account");
                }
                if (ACCOUNTS.containsKey(name)) {
                    throw new Refused(201003, "account name taken");
                }
                ACCOUNTS.remove(acc.name);
                acc.name = name;
                acc.pwd = pwd;
                acc.type = "type.common";
                ACCOUNTS.put(name, acc);
                return json("account", name, "type", acc.type);
            }
            case "/password": {
                Acc acc = auth(p);
                String newPwd = required(p, "newPwd");
                if (!acc.pwd.equals(p.optString("oldPwd"))) {
                    throw new Refused(201002, "wrong password");
                }
                acc.pwd = newPwd;
                return new JSONObject();
            }
            case "/bind/query": {
                Acc acc = auth(p);
                return json("email", acc.email, "emailVerified", acc.emailVerified, "mobile", acc.mobile,
                        "thirds", String.join(",", acc.thirds));
            }
            case "/email/auth": {
                Acc acc = auth(p);
                if (acc.email.isEmpty()) {
                    throw new Refused(201016, "no e-mail bound");
                }
                acc.emailVerified = true;
                return json("email", acc.email);
            }
            case "/role/query": {
                String prefix = required(p, "aid") + "/" + required(p, "gameId") + "/" + p.optString("serverId") + "/";
                JSONArray roles = new JSONArray();
                for (Map.Entry<String, JSONObject> e : ROLES.entrySet()) {
                    if (e.getKey().startsWith(prefix)) {
                        roles.put(e.getValue());
                    }
                }
                return json("roles", roles.toString());
            }
            case "/role/save": {
                String key = required(p, "aid") + "/" + required(p, "gameId") + "/" + p.optString("areaId") + "/" + required(p, "roleId");
                ROLES.put(key, json("areaName", p.optString("areaName"), "areaId", p.optString("areaId"),
                        "roleName", p.optString("roleName"), "roleId", p.optString("roleId"), "roleLevel", p.optString("roleLevel")));
                return new JSONObject();
            }
            default:
                throw new Refused(404, "no call " + path);
        }
    }

    private static JSONObject session(Acc acc) throws JSONException {
        acc.token = UUID.randomUUID().toString().replace("-", "");
        return json("aid", acc.aid, "account", acc.name, "token", acc.token, "type", acc.type);
    }

    private static Acc auth(JSONObject p) throws Refused {
        for (Acc acc : ACCOUNTS.values()) {
            if (acc.aid.equals(p.optString("aid")) && acc.token != null && acc.token.equals(p.optString("token"))) {
                return acc;
            }
        }
        throw new Refused(201012, "not logged in");
    }

    private static String required(JSONObject p, String name) throws Refused {
        String value = p.optString(name);
        if (value.isEmpty()) {
            throw new Refused(201015, name + " is missing");
        }
        return value;
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * The account functions' web pages: a form (GET) that posts back (POST) with the account's aid
     * and token from the address; the answer page closes the SDK's web page through webFinish.
     */
    private static void web(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().replaceFirst("^/account/web/?", "");
        Map<String, String> q = StandInServer.query(exchange);
        String field;
        switch (page) {
            case "bindEmail":
                field = "email";
                break;
            case "bindMobile":
                field = "mobile";
                break;
            case "modifyPwd":
                field = "newPwd";
                break;
            default:
                StandInServer.send(exchange, 200, "text/html", "<html><body><p>" + page + "</p></body></html>");
                return;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> f = StandInServer.form(StandInServer.body(exchange));
            String result;
            synchronized (AccountServer.class) {
                Acc acc = null;
                try {
                    acc = auth(new JSONObject(q));
                } catch (Refused e) {
                    // answered below
                }
                String value = f.getOrDefault(field, "");
                if (acc == null) {
                    result = "not logged in";
                } else if (value.isEmpty()) {
                    result = field + " is missing";
                } else if (field.equals("newPwd") && !acc.pwd.equals(f.get("oldPwd"))) {
                    result = "wrong password";
                } else {
                    if (field.equals("email")) {
                        acc.email = value;
                        acc.emailVerified = false;
                    } else if (field.equals("mobile")) {
                        acc.mobile = value;
                    } else {
                        acc.pwd = value;
                    }
                    result = "ok";
                }
            }
            StandInServer.send(exchange, 200, "text/html", "<html><body><p>" + result + "</p>"
                    + ("ok".equals(result) ? "<script>window.webSnailPay.webFinish()</script>" : "") + "</body></html>");
            return;
        }
        String old = field.equals("newPwd") ? "<input type='password' name='oldPwd'>" : "";
        StandInServer.send(exchange, 200, "text/html", "<html><body><form method='post'>" + old
                + "<input name='" + field + "'><button type='submit'>OK</button></form></body></html>");
    }
}
