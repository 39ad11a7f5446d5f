/*
 * Stand-in for the app's config server, which can't be had here; not part of the app.
 * java stubs/config-server/ConfigServer.java PORT DIR (PORT 0 takes a free one) prints its port;
 * GET /param.php?id=ID answers {"code":0,"data":<DIR/ID.json>}, or code 1 where DIR has no ID.json.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/param.php", exchange -> {
            String id = String.valueOf(exchange.getRequestURI().getQuery()).replaceFirst("^id=", "");
            Path file = Path.of(args[1], id + ".json");
            String body = Files.isRegularFile(file) ? "{\"code\":0,\"data\":" + Files.readString(file) + "}" : "{\"code\":1}";
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }
}
