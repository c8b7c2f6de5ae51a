package adserver;

import com.lorrera.sdk.Url;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad server that the SDK calls: a small HTTP server on loopback. Each request is
 * answered from the data folder: {path}/{zone}.json when a file for the request's zone (or
 * mediaScriptNo) exists, else {path}.json, else a 404. In a JSON answer, ${server} stands for this
 * server's address. A path with an extension (an image) is served as the file itself. Every
 * request is printed with its method, path and parameters, so impressions, clicks and passbacks
 * show.
 */
public final class StubAdServer {
    private final HttpServer server;
    private final File dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StubAdServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubAdServer start(File dataDir) throws IOException {
        return new StubAdServer(dataDir, 0);
    }

    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Moves every endpoint in Url onto this server, keeping each one's path.
     */
    public void pointSdkHere() throws IllegalAccessException {
        for (Field field : Url.class.getFields()) {
            if (field.getType() == String.class && !Modifier.isFinal(field.getModifiers())) {
                URI uri = URI.create((String) field.get(null));
                field.set(null, baseUrl() + uri.getRawPath());
            }
        }
    }

    /**
     * Each request so far as "METHOD /path {params}".
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = new LinkedHashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, String.valueOf(json.get(key)));
                }
            } catch (JSONException e) {
                params.put("body", text);
            }
        } else if (!text.isEmpty()) {
            readForm(text, params);
        }
        params.keySet().removeIf(key -> key.startsWith("mobwithsdk_"));
        String line = exchange.getRequestMethod() + " " + path + " " + params;
        requests.add(line);
        System.out.println("[adserver] " + line);

        File answer = answerFor(path, params);
        byte[] out = answer != null ? Files.readAllBytes(answer.toPath())
                : "{\"code\":\"99\",\"message\":\"no data\"}".getBytes(StandardCharsets.UTF_8);
        if (answer == null || answer.getName().endsWith(".json")) {
            out = new String(out, StandardCharsets.UTF_8).replace("${server}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(answer != null ? 200 : 404, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private File answerFor(String path, Map<String, String> params) {
        File dir = new File(dataDir, path);
        for (String key : new String[]{"zone", "mediaScriptNo"}) {
            String zone = params.get(key);
            if (zone != null && new File(dir, zone + ".json").isFile()) {
                return new File(dir, zone + ".json");
            }
        }
        File file = path.matches(".*/[^/]+\\.[a-z0-9]+") ? new File(dataDir, path)
                : new File(dataDir, path.replaceAll("/+$", "") + ".json");
        return file.isFile() ? file : null;
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Runs the server on its own: StubAdServer [dataDir] [port].
     */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/adserver/data");
        StubAdServer server = new StubAdServer(dir, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("[adserver] serving " + dir + " at " + server.baseUrl());
    }
}
