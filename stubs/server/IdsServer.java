package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ids server: GET /ids?app_id=..&package_name=.. answers {"data": ...} with the
 * ad units and more-games URL that the JSON data file gives that app, or {} for an unknown app.
 * Usage: IdsServer PORT [DATA_FILE], the data file being stubs/ids.json by default.
 */
public class IdsServer {
    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonObject apps = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ids", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            JsonObject response = new JsonObject();
            for (JsonElement app : apps.getAsJsonArray("apps")) {
                JsonObject entry = app.getAsJsonObject();
                if (entry.get("app_id").getAsString().equals(query.get("app_id"))
                        && entry.get("package_name").getAsString().equals(query.get("package_name"))) {
                    response.add("data", entry.get("data"));
                }
            }
            byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port, Path.of(args.length > 1 ? args[1] : "stubs/ids.json"));
        System.out.println("ids server on http://localhost:" + port + "/");
    }
}
