// Stand-in for the sign-in server (a web service not available here): answers the app's form POST
// (peticion=check from the login screen, peticion=checknointents from the display's re-check) with
// [{"status":"ok"}] when correo and password match an entry of the user list users.txt, and with
// [{"status":"ko"}] otherwise. HTTP on 127.0.0.1 only.
package stubs.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class SignInStandIn {

    private final HttpServer server;
    /** e-mail -> SHA-1 of the password, as the app sends it. */
    private final Map<String, String> users = new HashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    private SignInStandIn(int port, Path userList) throws IOException {
        for (String line : Files.readAllLines(userList, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 2 && !fields[0].startsWith("#")) {
                users.put(fields[0], fields[1]);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Listens on 127.0.0.1:port (0 = a free one) with the users of userList. */
    public static SignInStandIn start(int port, Path userList) throws IOException {
        return new SignInStandIn(port, userList);
    }

    /** java stubs.signin.SignInStandIn [port] [users.txt] */
    public static void main(String[] args) throws Exception {
        SignInStandIn stand = start(Integer.parseInt(args.length > 0 ? args[0] : "8080"),
                Paths.get(args.length > 1 ? args[1] : "stubs/signin/users.txt"));
        System.out.println("Sign-in stand-in on " + stand.url());
        Thread.currentThread().join();
    }

    /** The address to put in the app's SIGNIN_SERVER_URL setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/server/poweraccess.php";
    }

    /** How many requests have come in. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String peticion = form.get("peticion");
        String hash = users.get(form.get("correo"));
        boolean ok = "POST".equals(exchange.getRequestMethod())
                && ("check".equals(peticion) || "checknointents".equals(peticion))
                && hash != null && hash.equals(form.get("password"));

        byte[] reply = ("[{\"status\":\"" + (ok ? "ok" : "ko") + "\"}]").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
