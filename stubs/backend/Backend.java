// Stand-in for the app's backend (its hosts can't be had): a small HTTP server on the JDK's
// com.sun.net.httpserver. Start it with `java stubs/backend/Backend.java PORT [DATA_DIR]`.
//   GET .../app_version  the version data file (data/version.json)
//   GET .../suits        each folder of data/suits as a category of its images
//   GET .../hair         each folder of data/hair as a category of its images
//   GET /images/...      an image file under data
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class Backend {
    static File data;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        data = new File(args.length > 1 ? args[1] : "stubs/backend/data");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("Backend on port " + port + ", data " + data.getAbsolutePath());
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/images/")) {
                File file = new File(data, path.substring("/images/".length()));
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
            } else if (path.endsWith("/app_version")) {
                send(exchange, 200, "application/json", Files.readAllBytes(new File(data, "version.json").toPath()));
            } else if (path.endsWith("/suits") || path.endsWith("/hair")) {
                String list = path.substring(path.lastIndexOf('/') + 1);
                send(exchange, 200, "application/json", categories(base, list).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** [{"categoryName": folder, "categoryList": [{"thumbUrl": url, "imageUrl": url}, ...]}, ...] */
    static String categories(String base, String list) throws Exception {
        StringBuilder json = new StringBuilder("[");
        File[] folders = sorted(new File(data, list).listFiles(File::isDirectory));
        for (File folder : folders) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"categoryName\":").append(quote(folder.getName())).append(",\"categoryList\":[");
            File[] images = sorted(folder.listFiles(f -> f.getName().matches("(?i).*\\.(png|jpe?g)")));
            for (int i = 0; i < images.length; i++) {
                String url = new URI("http", null, "//x/images/" + list + "/" + folder.getName() + "/" + images[i].getName(), null)
                        .getRawSchemeSpecificPart().substring("//x".length());
                json.append(i > 0 ? "," : "").append("{\"thumbUrl\":").append(quote(base + url))
                        .append(",\"imageUrl\":").append(quote(base + url)).append('}');
            }
            json.append("]}");
        }
        return json.append(']').toString();
    }

    static File[] sorted(File[] files) {
        File[] result = files == null ? new File[0] : files;
        Arrays.sort(result);
        return result;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
