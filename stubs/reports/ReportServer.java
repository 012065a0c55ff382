/*
 * Stand-in for the crash-report server, which can't be had here: a small JSON database REST
 * endpoint over HTTPS. A POST to /<name>.json stores the body under a new key and answers
 * {"name": "<key>"}. The build makes its self-signed certificate for reports.example
 * (target/reports.p12), and surefire's argLine points the app at it: a hosts file maps
 * reports.example to 127.0.0.1 and the same store is the trust store.
 */
package reports;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReportServer {

  private final HttpsServer server;
  private final Map<String, String> reports = new LinkedHashMap<>();

  private ReportServer(HttpsServer server) {
    this.server = server;
  }

  /** Serves on 127.0.0.1:port with the key in the PKCS12 store at keyStore. */
  public static ReportServer start(int port, String keyStore, String password) throws Exception {
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(keyStore)) {
      keys.load(in, password.toCharArray());
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keys, password.toCharArray());
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(keyManagers.getKeyManagers(), null, null);

    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(tls));
    ReportServer reportServer = new ReportServer(https);
    https.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      byte[] answer;
      int status;
      if (!"POST".equals(exchange.getRequestMethod()) || !path.endsWith(".json")) {
        status = 405;
        answer = "{\"error\": \"POST to /<name>.json\"}".getBytes(StandardCharsets.UTF_8);
      } else {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String key;
        synchronized (reportServer.reports) {
          key = String.format("-R%08d", reportServer.reports.size() + 1);
          reportServer.reports.put(key, body);
        }
        status = 200;
        answer = ("{\"name\": \"" + key + "\"}").getBytes(StandardCharsets.UTF_8);
      }
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      exchange.sendResponseHeaders(status, answer.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(answer);
      }
    });
    https.start();
    return reportServer;
  }

  /** The bodies received so far, by key, in the order they came. */
  public Map<String, String> reports() {
    synchronized (reports) {
      return new LinkedHashMap<>(reports);
    }
  }

  public void stop() {
    server.stop(0);
  }
}
