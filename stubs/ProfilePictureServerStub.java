/*
 * Stand-in for the billing server's profile-picture handler (billing/profilePictureHandler.do):
 * a loopback HTTP server on 127.0.0.1 that takes a POSTed picture (raw body, the account in a Basic
 * Authorization header), checks the credentials against the account it was started with, stores
 * the picture and answers 200; a wrong account gets 401.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class ProfilePictureServerStub implements HttpHandler {
    private static final String PATH = "/billing/profilePictureHandler.do";
    private final String account;
    private final HttpServer server;
    /** The last picture stored, or null. */
    public volatile byte[] picture;

    public ProfilePictureServerStub(String username, String password) throws IOException {
        account = username + ":" + password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        int code = 401;
        if (auth != null && auth.startsWith("Basic ") && account.equals(
                new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8))) {
            picture = body.toByteArray();
            code = 200;
        }
        byte[] answer = (code == 200 ? "OK" : "Refused").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }
}
