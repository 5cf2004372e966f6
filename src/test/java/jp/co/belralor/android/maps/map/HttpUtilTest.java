/*
 * Starts a throwaway HTTP server on this machine and checks HttpUtil.fetchText against it. The
 * server echoes the request's User-Agent, a blank line and "end", with status 200 only for /text
 * and 404 for any other path. The test expects blank lines dropped, lines joined with no
 * separator, and null on an error status.
 */
package jp.co.belralor.android.maps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpUtil fetching text over HTTP from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Test
    public void fetchTextJoinsNonEmptyLinesAndGivesNullForAnError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("agent " + exchange.getRequestHeaders().getFirst("User-Agent") + "\n\nend\n")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/text") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The body "agent Android\n\nend\n" splits into "agent Android", "" and "end";
            // dropping the empty line and joining the rest gives this string.
            assertEquals("agent Androidend", HttpUtil.fetchText(base + "/text"));
            assertNull(HttpUtil.fetchText(base + "/missing"));
        } finally {
            server.stop(0);
        }
    }
}
