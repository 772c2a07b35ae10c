package io.quarkus.oidc.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.JsonWebKeySet;
import org.jose4j.jwk.RsaJsonWebKey;
import org.jose4j.jwk.RsaJwkGenerator;
import org.jose4j.lang.JoseException;

/**
 * Stand-in for a sign-in (OIDC) server, which is not rebuilt here: a small HTTP server on localhost
 * that answers, for any realm path, &lt;path&gt;/.well-known/openid-configuration with a discovery
 * document whose addresses are all on this server, and &lt;path&gt;/jwks with the public half of an
 * RSA key pair made when it starts. It issues no tokens. Its argument is the port.
 */
public class OidcServer {

    private static final String DISCOVERY = "/.well-known/openid-configuration";
    private static final String KEYS = "/jwks";

    private final HttpServer server;
    private final String keySet;

    public OidcServer(int port) throws IOException, JoseException {
        RsaJsonWebKey key = RsaJwkGenerator.generateJwk(2048);
        key.setKeyId("stub-key");
        key.setUse("sig");
        keySet = new JsonWebKeySet(key).toJson(JsonWebKey.OutputControlLevel.PUBLIC_ONLY);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        OidcServer server = new OidcServer(Integer.parseInt(args[0]));
        System.out.println("Sign-in stand-in listening on http://localhost:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(DISCOVERY)) {
            String issuer = "http://localhost:" + port() + path.substring(0, path.length() - DISCOVERY.length());
            answer(exchange, 200, String.format("{\"issuer\":\"%1$s\",\"jwks_uri\":\"%1$s%2$s\","
                    + "\"token_endpoint\":\"%1$s/token\",\"introspection_endpoint\":\"%1$s/introspect\","
                    + "\"authorization_endpoint\":\"%1$s/authorize\",\"userinfo_endpoint\":\"%1$s/userinfo\"}",
                    issuer, KEYS));
        } else if (path.endsWith(KEYS)) {
            answer(exchange, 200, keySet);
        } else {
            // The advertised token, introspection, authorization and userinfo addresses all get
            // 404 here, unlike a real OIDC provider, which serves them.
            answer(exchange, 404, "{}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
