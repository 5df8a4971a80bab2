package orderserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's order server (the one cloud/OrderApiClient calls; not reachable here): a
 * small HTTP server on 127.0.0.1 with the seven POST endpoints under /app/mobile/. Every parameter
 * is a path segment. Signs are checked with the app's md5 rule and the db_password of the Bmob seed
 * (the Param row named db_password with app "6"; "0" when there is none, as the app reads it).
 * It is a billing server that never takes a payment: orders are created, stored (in memory) and
 * listed as unpaid; payOrder credits nothing, synchroPoints lists no paid order, and there are no
 * ad records. Point the app at it with the system property gzls.order.root = getBaseUrl().
 */
public class OrderServer {
    private static final String ROOT = "/app/mobile/";
    private static final String UNPAID = "-1";

    private final HttpServer server;
    private final String dbPassword;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private long lastOrderNo;

    private OrderServer(HttpServer server, String dbPassword) {
        this.server = server;
        this.dbPassword = dbPassword;
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free port). */
    public static OrderServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final OrderServer s = new OrderServer(http, readDbPassword());
        http.createContext(ROOT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.handle(exchange);
            }
        });
        http.start();
        return s;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    private static String readDbPassword() throws IOException {
        String path = System.getProperty("bmob.seed");
        InputStream in = path != null && path.length() > 0 ? new FileInputStream(path)
                : OrderServer.class.getResourceAsStream("/cn/bmob/v3/seed.json");
        if (in == null) {
            throw new IOException("no class-path resource /cn/bmob/v3/seed.json");
        }
        JsonNode seed;
        try {
            seed = new ObjectMapper().readTree(in);
        } finally {
            in.close();
        }
        for (JsonNode row : seed.path("Param")) {
            if ("db_password".equals(row.path("name").asText()) && "6".equals(row.path("app").asText())) {
                return row.path("value").asText();
            }
        }
        return "0";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            InputStream body = exchange.getRequestBody();
            while (body.read(new byte[1024]) != -1) {
                // the body is an empty form; every parameter is in the path
            }
            String rawPath = exchange.getRequestURI().getRawPath();
            if (!"POST".equals(exchange.getRequestMethod()) || !rawPath.startsWith(ROOT)) {
                send(exchange, 405, Collections.singletonMap("code", "-1"));
                return;
            }
            List<String> seg = new ArrayList<>();
            for (String s : rawPath.substring(ROOT.length()).split("/", -1)) {
                seg.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
            }
            Object answer = route(seg);
            if (answer == null) {
                send(exchange, 404, Collections.singletonMap("code", "-1"));
            } else {
                send(exchange, 200, answer);
            }
        } finally {
            exchange.close();
        }
    }

    private Object route(List<String> seg) {
        if (seg.size() < 2) {
            return null;
        }
        String endpoint = seg.get(0) + "/" + seg.get(1);
        List<String> p = seg.subList(2, seg.size());
        synchronized (this) {
            if ("order/initOrder".equals(endpoint) && p.size() >= 6) {
                // user, subject, amount, goodsName (may hold "/"), points, sign
                return initOrder(p.get(0), p.get(1), p.get(2), join(p.subList(3, p.size() - 2)),
                        p.get(p.size() - 2), p.get(p.size() - 1));
            }
            if ("order/payPoint".equals(endpoint) && p.size() == 2) {
                return payPoint(p.get(0), p.get(1));
            }
            if ("order/payOrder".equals(endpoint) && p.size() >= 4) {
                // orderId, resultCode, resultString (may hold "/"), sign
                return payOrder(p.get(0), p.get(1), p.get(p.size() - 1));
            }
            if ("order/synchroPoints".equals(endpoint) && p.size() == 3) {
                return synchroPoints(p.get(0), p.get(1), p.get(2));
            }
            if ("order/getUserOrders".equals(endpoint) && p.size() == 3) {
                return getUserOrders(p.get(0), p.get(1), p.get(2));
            }
            if ("ad/ymADRecords".equals(endpoint) && p.size() == 2) {
                return new ArrayList<Object>(); // no ad offer is ever completed here
            }
            if ("ad/ymCBRecords".equals(endpoint) && p.size() == 1) {
                return response("-1", null, null); // no such ad record
            }
        }
        return null;
    }

    /** sign = md5(subject + amount + user + points + db_password); code = the new order id, or "-1". */
    private Object initOrder(String user, String subject, String amount, String goodsName, String points, String sign) {
        if (!signed(sign, subject + amount + user + points)) {
            return response("-1", null, null);
        }
        float pointsValue;
        try {
            pointsValue = Float.parseFloat(points);
        } catch (NumberFormatException e) {
            return response("-2", null, null);
        }
        Date now = new Date();
        String orderId = newOrderId(now);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        order.put("user", user);
        order.put("subject", subject);
        order.put("amount", amount);
        order.put("goodsName", goodsName);
        order.put("points", pointsValue);
        order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        orders.put(orderId, order);
        return response(orderId, goodsName, (String) order.get("createTime"));
    }

    /** The receipt that points were given; sign = md5(orderId + db_password). An unpaid order gives "0". */
    private Object payPoint(String orderId, String sign) {
        Map<String, Object> order = orders.get(orderId);
        if (order == null || !signed(sign, orderId)) {
            return response("-1", null, null);
        }
        return response("0", (String) order.get("goodsName"), (String) order.get("createTime"));
    }

    /** sign = md5(orderId + resultCode + db_password). The order is unpaid, so "0": nothing credited. */
    private Object payOrder(String orderId, String resultCode, String sign) {
        Map<String, Object> order = orders.get(orderId);
        if (order == null || !signed(sign, orderId + resultCode)) {
            return response("-1", null, null);
        }
        return response("0", (String) order.get("goodsName"), (String) order.get("createTime"));
    }

    /** Paid orders whose points were not given yet; sign = md5(user + subject + db_password). None is paid. */
    private Object synchroPoints(String user, String subject, String sign) {
        if (!signed(sign, user + subject)) {
            return Collections.singletonMap("code", "-1");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "200");
        answer.put("payOrders", new ArrayList<Object>());
        return answer;
    }

    /** Every order of the user for the subject, each unpaid; sign = md5(user + subject + db_password). */
    private Object getUserOrders(String user, String subject, String sign) {
        if (!signed(sign, user + subject)) {
            return Collections.singletonMap("code", "-1");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : orders.values()) {
            if (user.equals(order.get("user")) && subject.equals(order.get("subject"))) {
                Map<String, Object> payOrder = new LinkedHashMap<>();
                payOrder.put("orderId", order.get("orderId"));
                payOrder.put("points", order.get("points"));
                payOrder.put("goodsName", order.get("goodsName"));
                payOrder.put("resultCode", UNPAID);
                payOrder.put("resultString", "");
                payOrder.put("pointStatus", "0");
                payOrder.put("startTime", order.get("createTime"));
                list.add(payOrder);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "200");
        answer.put("payOrders", list);
        return answer;
    }

    private static Map<String, Object> response(String code, String goodsName, String createTime) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("goodsName", goodsName);
        r.put("createTime", createTime);
        return r;
    }

    private String newOrderId(Date now) {
        long no = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(now)) * 1000;
        lastOrderNo = Math.max(no, lastOrderNo + 1);
        return String.valueOf(lastOrderNo);
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    private boolean signed(String sign, String content) {
        return md5(content + dbPassword).equalsIgnoreCase(sign);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
