package com.calvatro.omc;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the OMC SMS gateway: a small HTTP server on localhost. GET /newToken.do issues a
 * token to the one app it was configured with; POST /omc/sendSmsWithContent.do (a form) accepts a
 * message only with such a token and non-empty mobiles and msg, records and prints it.
 */
public class OmcGateway {

    private final HttpServer server;
    private final String appId;
    private final String appSecret;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();

    public OmcGateway(int port, String appId, String appSecret) throws IOException {
        this.appId = appId;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/newToken.do", ex -> answer(ex, "GET", newToken(form(ex.getRequestURI().getRawQuery()))));
        server.createContext("/omc/sendSmsWithContent.do",
                ex -> answer(ex, "POST", send(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        OmcGateway gateway = new OmcGateway(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("OMC gateway stand-in on http://localhost:" + gateway.port() + " for app " + args[1]);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every request it has answered. */
    public int requests() {
        return requests.get();
    }

    /** The accepted messages, in order, each with its mobiles, msg and isMarket. */
    public List<Map<String, String>> messages() {
        return messages;
    }

    private Map<String, Object> newToken(Map<String, String> query) {
        if (!appId.equals(query.get("appId")) || !appSecret.equals(query.get("appSecret"))) {
            return Map.of("success", false, "errMsg", "unknown app");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return Map.of("success", true, "data", Map.of("appToken", token));
    }

    private Map<String, Object> send(Map<String, String> form) {
        if (!tokens.contains(form.get("token"))) {
            return Map.of("success", false, "errMsg", "invalid token");
        }
        if (isEmpty(form.get("mobiles")) || isEmpty(form.get("msg"))) {
            return Map.of("success", false, "errMsg", "mobiles and msg are required");
        }
        form.remove("token");
        messages.add(form);
        System.out.println("OMC gateway: SMS to " + form.get("mobiles") + ": " + form.get("msg"));
        return Map.of("success", true);
    }

    private void answer(HttpExchange exchange, String method, Map<String, Object> result) throws IOException {
        requests.incrementAndGet();
        if (!method.equals(exchange.getRequestMethod())) {
            result = Map.of("success", false, "errMsg", method + " only");
        }
        byte[] body = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return values;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
