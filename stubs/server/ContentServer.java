/*
 * Stand-in for the app's content server (Constants.Server_Url), which can't be reached here.
 * HTTPS on 127.0.0.1:443, in its own process:
 *
 *     java stubs/server/ContentServer.java [data folder] [key store]
 *
 * Every answer is computed per request from the data folder (default: stubs/server/data), so a run
 * can change its authors, entries and version while the server runs. The key store (PKCS12,
 * password "changeit") is the one android-build.sh makes for www.apps.sample-server.example.
 * README.md gives the data format.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/server/data");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args.length > 1 ? args[1] : "target/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        System.out.println("Content server on https://127.0.0.1:443 serving " + data.toAbsolutePath());
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        int status = 200;
        String body;
        try {
            body = json(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()), data);
        } catch (IOException | RuntimeException e) {
            status = 500;
            body = "{\"error\":" + quote(String.valueOf(e)) + "}";
        }
        if (body == null) {
            status = 404;
            body = "{\"error\":\"unknown request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to a request, or null when the request is none of the three. */
    static String json(String path, Map<String, String> query, Path data) throws IOException {
        if (!"/getapi.php".equals(path)) {
            return null;
        }
        String app = query.getOrDefault("app", "");
        StringJoiner rows = new StringJoiner(",");
        if (app.equals("KuraniShqipMeLeximAuthors")) {
            for (String author : lines(data.resolve("authors.txt"))) {
                rows.add("{\"Author\":" + quote(author) + "}");
            }
            return "{\"kuranidb\":[" + rows + "]}";
        }
        if (app.equals("KuraniShqipMeLexim") && query.containsKey("Author")) {
            String author = query.get("Author");
            // Entries end at a line "---": title, first link, second link, then the text's lines.
            for (String entry : Files.readString(data.resolve(author + ".txt")).split("(?m)^---\\R?")) {
                String[] lines = entry.strip().split("\\R", 4);
                if (lines.length == 4) {
                    rows.add("{\"Title\":" + quote(lines[0]) + ",\"Quote\":" + quote(lines[3])
                            + ",\"Author\":" + quote(author) + ",\"Server1\":" + quote(lines[1])
                            + ",\"Server2\":" + quote(lines[2]) + "}");
                }
            }
            return "{\"kuranidb\":[" + rows + "]}";
        }
        if (app.equals("Verzionet")) {
            // One version a line: appname, version and Info, split by tabs.
            for (String line : lines(data.resolve("versions.txt"))) {
                String[] fields = line.split("\t", 3);
                rows.add("{\"appname\":" + quote(fields[0]) + ",\"version\":" + quote(fields[1])
                        + ",\"Info\":" + quote(fields[2]) + "}");
            }
            return "{\"versions\":[" + rows + "]}";
        }
        return null;
    }

    private static List<String> lines(Path file) throws IOException {
        return Files.readAllLines(file).stream().filter(line -> !line.isBlank()).toList();
    }

    private static Map<String, String> query(String query) {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            // Form-style, as a PHP server reads it: "+" is a space and %XX a UTF-8 byte.
            String[] parts = pair.split("=", 2);
            pairs.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return pairs;
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                default -> out.append(c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return out.append('"').toString();
    }
}
