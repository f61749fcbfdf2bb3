/*
 * Stand-in for the property-management server that the app calls through RetrofitService. The real
 * server cannot be had here; this one serves every endpoint of RetrofitService from stubs/accounts.json,
 * keeping accounts, tokens, codes, passwords and uploads in memory. Start it with
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stub.PropertyServer [-Dexec.args=PORT]
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyServer {

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final JsonObject weather;
    private final HttpServer server;

    public PropertyServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "accounts.json"), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement account : data.getAsJsonArray("accounts")) {
                accounts.put(account.getAsJsonObject().get("phone").getAsString(), account.getAsJsonObject());
            }
            weather = data.getAsJsonObject("weather");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PropertyServer server = new PropertyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in property server on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last code that validCode sent (printed) for this phone, as an SMS would carry it. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange, exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        } catch (RuntimeException e) {
            answer(exchange, 400, e.getMessage(), null);
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String route) throws IOException {
        if (route.startsWith("GET /files/")) {
            byte[] picture = files.get(route.substring("GET /files/".length()));
            if (picture == null) {
                answer(exchange, 404, "no such file", null);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            return;
        }
        switch (route) {
            case "POST /api/pms/user/login": {
                JsonObject body = body(exchange);
                JsonObject account = accounts.get(string(body, "account"));
                if (account == null || !account.get("password").getAsString().equals(string(body, "password"))) {
                    answer(exchange, 401, "wrong account or password", null);
                    return;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account.get("phone").getAsString());
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                answer(exchange, 200, "success", data);
                return;
            }
            case "POST /api/pms/user/validCode": {
                String phone = string(body(exchange), "phone");
                if (!accounts.containsKey(phone)) {
                    answer(exchange, 404, "unknown phone", null);
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("validCode for " + phone + ": " + code);
                answer(exchange, 200, "success", null);
                return;
            }
            case "PUT /api/pms/user/pwd": {
                JsonObject body = body(exchange);
                String phone = string(body, "phone");
                String code = string(body, "code");
                if (code.isEmpty() || !code.equals(codes.get(phone)) || string(body, "password").isEmpty()) {
                    answer(exchange, 400, "wrong code", null);
                    return;
                }
                codes.remove(phone);
                accounts.get(phone).addProperty("password", string(body, "password"));
                answer(exchange, 200, "success", null);
                return;
            }
            default:
                break;
        }
        String phone = tokens.get(header(exchange, "Authorization").replaceFirst("^Bearer ", ""));
        if (phone == null) {
            answer(exchange, 401, "not logged in", null);
            return;
        }
        JsonObject account = accounts.get(phone);
        switch (route) {
            case "GET /api/pms/user/profile": {
                JsonObject data = new JsonObject();
                data.add("name", account.get("name"));
                data.add("desc", account.get("department"));
                data.add("avatar", account.get("avatar"));
                JsonArray communities = account.getAsJsonArray("communities");
                if (communities.size() > 0) {
                    data.add("communityName", communities.get(0).getAsJsonObject().get("name"));
                }
                answer(exchange, 200, "success", data);
                return;
            }
            case "GET /api/pms/user/loginInfo": {
                JsonObject data = new JsonObject();
                data.add("communityList", account.get("communities"));
                answer(exchange, 200, "success", data);
                return;
            }
            case "GET /api/pms/appMenu/list":
                answer(exchange, 200, "success", account.get("menus"));
                return;
            case "GET /api/pms/menu/authList":
                answer(exchange, 200, "success", account.get("authList"));
                return;
            case "POST /api/pms/weather": {
                JsonArray data = new JsonArray();
                JsonElement info = weather.get(string(body(exchange), "city"));
                if (info != null) {
                    data.add(info);
                }
                answer(exchange, 200, "success", data);
                return;
            }
            case "POST /api/pms/oss/base64": {
                byte[] picture = Base64.getMimeDecoder().decode(string(body(exchange), "base64"));
                if (picture.length == 0) {
                    answer(exchange, 400, "empty picture", null);
                    return;
                }
                String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                files.put(name, picture);
                String host = header(exchange, "Host");
                String url = (host.isEmpty() ? baseUrl() : "http://" + host + "/") + "files/" + name;
                answer(exchange, 200, "success", gson.toJsonTree(url));
                return;
            }
            case "PUT /api/pms/user/avatar":
                account.addProperty("avatar", string(body(exchange), "payload"));
                answer(exchange, 200, "success", null);
                return;
            default:
                answer(exchange, 404, "no such endpoint", null);
        }
    }

    private JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private void answer(HttpExchange exchange, int status, String desc, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("resultCode", status == 200 ? "0" : String.valueOf(status));
        envelope.addProperty("resultDesc", desc);
        envelope.addProperty("requestId", UUID.randomUUID().toString());
        envelope.add("data", data);
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
