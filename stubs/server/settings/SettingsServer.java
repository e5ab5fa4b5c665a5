/*
 * Stand-in for the app's remote settings server, which can't be had: a small HTTPS server on
 * 127.0.0.1:443 that serves one JSON file as /newAppsData/kidsPoliceBehaviors.json, whatever the
 * query, and 404 elsewhere or while that file is missing. Its key is target/server.p12, which the
 * build makes; the hosts file beside it maps ads.example here. Run it alone from the project root:
 *     java stubs/server/settings/SettingsServer.java stubs/server/sample-settings.json
 */
package settings;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SettingsServer {

    public static HttpsServer start(final Path json) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/newAppsData/kidsPoliceBehaviors.json")
                    && Files.isRegularFile(json);
            byte[] body = found ? Files.readAllBytes(json) : "Not found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", found ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]));
        System.out.println("Serving " + args[0] + " at https://ads.example/newAppsData/kidsPoliceBehaviors.json");
    }
}
