/*
 * Stand-in for the servers the app talks to, which can't be reached here: one process serves every
 * host name on ports 80 (HTTP) and 443 (HTTPS) of a loopback address, choosing the service by the
 * Host header: the game server (GameServer), the map service (MapService) and AWS Cognito + SQS
 * (AwsServices). The names reach it through a setting, not code: build/standin.sh writes a hosts
 * file (-Djdk.net.hosts.file) and a trust store (-Djavax.net.ssl.trustStore) for the JVM.
 * System properties: standin.address (default 127.0.0.1), standin.keyStore (the build's key store
 * with the certificate for all the names), standin.assets (the app's assets folder).
 */
package jp.co.belralor.android.app.kntr.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {

    static final String PASSWORD = "standin";

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static GameServer game;
    private static AwsServices aws;
    private static MapService map;

    private StandInServers() {
    }

    /** Starts all stand-ins with empty state; does nothing when they already run. */
    public static synchronized void start() throws IOException {
        if (http != null) return;
        String address = System.getProperty("standin.address", "127.0.0.1");
        InetAddress bind = InetAddress.getByName(address); // a literal address: no lookup
        aws = new AwsServices();
        game = new GameServer(aws);
        map = new MapService();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        try {
            http = HttpServer.create(new InetSocketAddress(bind, 80), 0);
            https = HttpsServer.create(new InetSocketAddress(bind, 443), 0);
        } catch (BindException e) {
            stop();
            throw new BindException("Ports 80/443 of " + address + " are taken (another stand-in run?);"
                    + " pick another loopback address with -Dstandin.address=127.0.0.N");
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", StandInServers::dispatch);
            server.setExecutor(executor);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null;
        https = null;
        executor = null;
    }

    /** The running game server (its state lives until stop). */
    public static synchronized GameServer game() {
        return game;
    }

    /** The running AWS stand-in: the SQS messages it received. */
    public static synchronized AwsServices aws() {
        return aws;
    }

    /** Runs the stand-ins until the process ends. */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in servers on " + System.getProperty("standin.address", "127.0.0.1") + ":80/443");
    }

    /** The names the hosts file (-Djdk.net.hosts.file) points at this machine. */
    static List<String> hostNames() throws IOException {
        List<String> names = new ArrayList<>();
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) return names;
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] fields = line.replaceFirst("#.*", "").trim().split("\\s+");
            names.addAll(Arrays.asList(fields).subList(1, fields.length));
        }
        return names;
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("standin.keyStore", "target/standin/keystore.p12");
        try (InputStream in = new FileInputStream(path)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw new IOException("No stand-in key store at " + path + " (made by build/standin.sh)", e);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void dispatch(HttpExchange exchange) {
        try {
            Call call = new Call(exchange);
            boolean served;
            if (call.host.endsWith(".game-service.example")) served = game.serve(call);
            else if (call.host.endsWith(".amazonaws.com")) served = aws.serve(call);
            else served = map.serve(call);
            if (!served) call.send(404, "text/plain", "Not Found: " + call.host + call.path);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            exchange.close();
        }
    }
}
