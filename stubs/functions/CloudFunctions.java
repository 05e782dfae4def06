/*
 * Stand-in for the app's cloud functions (RetrofitService), a server that can't be had here. It
 * listens on the loopback port of the URL it is given and answers each call with a RedeemResponse
 * made from the request: result 1 with a data key and a message naming what was asked, when the
 * Authorization bearer and the fields are there; else result 0 and a message naming what is
 * missing. It keeps no balances.
 */
package functions;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CloudFunctions {

    /** The form fields that each function needs besides the Authorization bearer. */
    private static final Map<String, List<String>> FIELDS = new HashMap<>();

    static {
        FIELDS.put("app/onSignupBonus", Arrays.<String>asList());
        FIELDS.put("app/onGiftRequest", Arrays.asList("key", "amount", "credits", "email", "name"));
        FIELDS.put("app/onGiftOtpVerification", Arrays.asList("uid", "key", "auth"));
    }

    /** Each call answered, as "function result", for whoever watches the server. */
    public final BlockingQueue<String> answered = new LinkedBlockingQueue<>();
    private final String basePath;

    public CloudFunctions(String url) throws IOException {
        URI uri = URI.create(url);
        basePath = uri.getPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(basePath, this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String function = exchange.getRequestURI().getPath().substring(basePath.length());
        Map<String, String> fields = new TreeMap<>();
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&");
        while (body.hasNext()) {
            String[] pair = body.next().split("=", 2);
            fields.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        List<String> needed = FIELDS.get(function);
        if (needed == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        List<String> missing = new ArrayList<>();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String bearer = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
        if (bearer.isEmpty()) missing.add("Authorization bearer");
        for (String field : needed) {
            if (fields.get(field) == null || fields.get(field).isEmpty()) missing.add(field);
        }
        int result = missing.isEmpty() ? 1 : 0;
        Map<String, Object> data = new LinkedHashMap<>();
        if (result == 1) {
            data.put("key", fields.containsKey("key") ? fields.get("key") : bearer);
            data.put("message", function + " accepted" + (fields.isEmpty() ? "" : ": " + fields));
        } else {
            data.put("message", function + " is missing " + String.join(", ", missing));
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("result", result);
        response.put("data", data);
        byte[] bytes = new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        answered.add(function + " " + result);
    }
}
