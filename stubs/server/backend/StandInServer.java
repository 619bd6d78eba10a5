/*
 * Stand-in for the app's back end ("uygulama_Api"), which can't be had here: a small HTTP server
 * on 127.0.0.1 for the tests and the start. Users live in memory; FAQ, notifications, stores,
 * terms and privacy text come from data.json beside this file.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the endpoints under the path of the base URL named by the system property
 * clicklife.base.url, on its port. A success reply holds no "hata", a failure reply no "result".
 */
public class StandInServer {

    private static final String[] USER_FIELDS = {"ad", "soyad", "email", "telefon", "cinsiyet", "adres", "kAdi"};

    private final HttpServer server;
    private final JSONObject content;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** The last form each endpoint received, by endpoint name. */
    public final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();
    private int nextId = 1;

    public StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            content = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        URI base = URI.create(System.getProperty("clicklife.base.url"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        server.createContext(base.getPath(), exchange -> {
            String endpoint = exchange.getRequestURI().getPath().substring(base.getPath().length());
            try {
                answer(exchange, endpoint);
            } catch (JSONException e) {
                throw new IOException(e);
            } finally {
                exchange.close();
            }
        });
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, String endpoint) throws IOException, JSONException {
        Map<String, String> form = readForm(exchange);
        received.put(endpoint, form);
        JSONObject reply = null;
        if ("GET".equals(exchange.getRequestMethod()) && content.has(endpoint)) {
            reply = new JSONObject().put("result", content.get(endpoint));
        } else if ("POST".equals(exchange.getRequestMethod())) {
            switch (endpoint) {
                case "uyeOl": reply = register(form); break;
                case "uye_giris": reply = login(form); break;
                case "uye_guncelle": reply = update(form); break;
                case "sifre_guncelle": reply = changePassword(form); break;
                default: break;
            }
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject register(Map<String, String> form) throws JSONException {
        String kAdi = form.getOrDefault("kAdi", "");
        if (kAdi.isEmpty() || users.containsKey(kAdi)) {
            return failure("Bu kullanıcı adı kullanılıyor");
        }
        String sifre = form.getOrDefault("sifreReal", "");
        if (sifre.isEmpty() || !sifre.equals(form.get("sifreTekrar"))) {
            return failure("Şifreler aynı değil");
        }
        JSONObject user = new JSONObject().put("ID", String.valueOf(nextId++));
        for (String field : USER_FIELDS) {
            user.put(field, form.getOrDefault(field, ""));
        }
        users.put(kAdi, user);
        passwords.put(kAdi, sifre);
        return new JSONObject().put("result", "Kaydınız oluşturuldu");
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        String kAdi = form.getOrDefault("kAdi", "");
        if (!users.containsKey(kAdi) || !passwords.get(kAdi).equals(form.get("sifre"))) {
            return new JSONObject().put("data", failure("Kullanıcı adı veya şifre yanlış"));
        }
        return new JSONObject().put("data", users.get(kAdi));
    }

    private JSONObject update(Map<String, String> form) throws JSONException {
        JSONObject user = users.get(form.getOrDefault("kAdi", ""));
        if (user == null) {
            return failure("Kullanıcı bulunamadı");
        }
        for (String field : USER_FIELDS) {
            user.put(field, form.getOrDefault(field, ""));
        }
        return new JSONObject().put("result", "Bilgileriniz güncellendi");
    }

    private JSONObject changePassword(Map<String, String> form) throws JSONException {
        String kAdi = form.getOrDefault("kAdi", "");
        if (!users.containsKey(kAdi) || !passwords.get(kAdi).equals(form.get("eskiSifre"))) {
            return failure("Eski şifreniz yanlış");
        }
        String yeni = form.getOrDefault("yeniSifre", "");
        if (yeni.isEmpty() || !yeni.equals(form.get("yeniSifreTkrr"))) {
            return failure("Yeni şifreler aynı değil");
        }
        passwords.put(kAdi, yeni);
        return new JSONObject().put("result", "Şifreniz güncellendi");
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("hata", message);
    }

    /** Decodes an application/x-www-form-urlencoded body, as Volley sends getParams(). */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
