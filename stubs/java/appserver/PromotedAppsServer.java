package appserver;

// Stand-in for the promoted-apps server behind "api_splash", an ad service that is not rebuilt:
// it serves GET /<app id>/104 on 127.0.0.1 with that app id's answer from a JSON data file
// (stubs/promoted-apps.json), and 404 for anything else.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotedAppsServer {
    private PromotedAppsServer() {
    }

    /**
     * Serves the data file on a free port of 127.0.0.1; the base address to give "api_splash" is
     * "http://127.0.0.1:" + port + "/".
     */
    public static HttpServer start(File data) throws IOException, JSONException {
        final JSONObject answers = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().split("/");
                JSONObject answer = parts.length == 3 && parts[2].equals("104") ? answers.optJSONObject(parts[1]) : null;
                byte[] body = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }
}
