/*
 * Server stand-in: a small replacement for the pokemon sighting service's server, for the tests and
 * the start on this machine; it is not the real service. It issues and checks tokens, serves the
 * catalog in stubs/pokemons.json, stores posted pokepoints in memory and groups them into areas of
 * AREA_SIZE degrees for a search. Every answer has the form that ServiceResponse reads.
 */
package com.welvano.app.finder.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerStandIn {

    /** The one client credential that the token service accepts. */
    public static final String CREDENTIAL = "finder-android:f1nd3r-4pp-s3cr3t";
    private static final double AREA_SIZE = 0.01;

    private final HttpServer server;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, JSONObject> pokemons = new LinkedHashMap<>();
    private final List<JSONObject> pokepoints = new ArrayList<>();
    private final SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /** Serves on the given port of 127.0.0.1; 0 takes a free one. */
    public ServerStandIn(int port) throws IOException, JSONException {
        JSONArray catalog = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/pokemons.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < catalog.length(); i++) {
            pokemons.put(catalog.getJSONObject(i).getString("_id"), catalog.getJSONObject(i));
        }
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The default executor runs one exchange at a time, so the state needs no locks.
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange).toString();
        } catch (JSONException | RuntimeException e) {
            // A body that lacks what the service needs.
            body = "{\"isCompleted\":false,\"resultCode\":\"Fail\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(HttpExchange exchange) throws IOException, JSONException {
        String service = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("token");
        if (service.equals("/service")) {
            return response("Success", null);
        }
        if (service.equals("/token")) {
            if (!CREDENTIAL.equals(token)) {
                return response("Fail", null);
            }
            String newToken = UUID.randomUUID().toString();
            tokens.add(newToken);
            return response("Success", newToken);
        }
        if (!tokens.contains(token)) {
            return response("ExpiredToken", null);
        }
        switch (service) {
            case "/pokemons":
                return response("Success", new JSONArray(pokemons.values()));
            case "/pokepoint":
                return post(readBody(exchange), exchange.getRemoteAddress().getAddress().getHostAddress());
            case "/search":
                return search(readBody(exchange).getJSONArray("location"));
            default:
                return response("Fail", null);
        }
    }

    private JSONObject post(JSONObject pokepoint, String senderIp) throws JSONException {
        if (!pokemons.containsKey(pokepoint.getString("pokemon"))) {
            return response("Fail", null);
        }
        cell(pokepoint.getJSONArray("currentLocation"));
        long[] cell = cell(pokepoint.getJSONArray("location"));
        pokepoint.put("_id", UUID.randomUUID().toString());
        pokepoint.put("__v", 0);
        pokepoint.put("areaNumber", cell[0] + "_" + cell[1]);
        pokepoint.put("createdDateTime", utcFormat.format(new Date()));
        if (!pokepoint.has("ip")) {
            pokepoint.put("ip", senderIp);
        }
        pokepoints.add(pokepoint);
        return response("Success", pokepoint);
    }

    /** The areas of the stored pokepoints in the searched area and the eight around it. */
    private JSONObject search(JSONArray location) throws JSONException {
        long[] searched = cell(location);
        Map<String, JSONObject> areas = new LinkedHashMap<>();
        for (JSONObject stored : pokepoints) {
            long[] cell = cell(stored.getJSONArray("location"));
            if (Math.abs(cell[0] - searched[0]) > 1 || Math.abs(cell[1] - searched[1]) > 1) {
                continue;
            }
            JSONObject area = areas.get(stored.getString("areaNumber"));
            if (area == null) {
                JSONArray center = new JSONArray().put((cell[0] + 0.5) * AREA_SIZE).put((cell[1] + 0.5) * AREA_SIZE);
                JSONObject point = new JSONObject().put("number", stored.getString("areaNumber")).put("center", center);
                area = new JSONObject().put("point", point).put("pokepoints", new JSONArray());
                areas.put(stored.getString("areaNumber"), area);
            }
            JSONObject pokepoint = new JSONObject(stored.toString());
            pokepoint.put("pokemon", pokemons.get(stored.getString("pokemon")));
            area.getJSONArray("pokepoints").put(pokepoint);
        }
        return response("Success", new JSONArray(areas.values()));
    }

    /** The area grid cell of a location; throws JSONException unless it has two numbers. */
    private static long[] cell(JSONArray location) throws JSONException {
        if (location.length() != 2) {
            throw new JSONException("A location has two coordinates");
        }
        return new long[] {(long) Math.floor(location.getDouble(0) / AREA_SIZE), (long) Math.floor(location.getDouble(1) / AREA_SIZE)};
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JSONObject response(String resultCode, Object resultObject) throws JSONException {
        return new JSONObject()
                .put("isCompleted", resultCode.equals("Success"))
                .put("resultCode", resultCode)
                .put("resultObject", resultObject);
    }
}
