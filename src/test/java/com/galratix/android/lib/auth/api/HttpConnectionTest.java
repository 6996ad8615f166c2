/*
 * Checks what HttpConnection.INSTANCE.connect returns against a local JDK HttpServer. The server's
 * handler derives the status and body from each request, so every answer is known in advance.
 * setUp starts a fresh server before each test and tearDown stops it, and get() sends a GET to a
 * path on that server. The cases are a POST carrying a header and a body, 4xx and 5xx answers
 * whose bodies must still be read, an empty body reported as null, and a refused connection.
 */
package com.galratix.android.lib.auth.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which later code reads back through
        // getAddress(); a backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A POST is echoed as the X-Token header value and the request body joined by a colon,
            // so one assertion proves that both arrived. Other methods get an empty body for
            // /empty and "error <path>" for any other path.
            String body = "POST".equals(exchange.getRequestMethod())
                    ? exchange.getRequestHeaders().getFirst("X-Token") + ":" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : path.equals("/empty") ? "" : "error " + path;
            // Only the path prefix picks the status: "/404" gives 404 and "/503" gives 503, while
            // "/token" and "/empty" give 200.
            int status = path.equals("/empty") ? 200 : path.startsWith("/4") ? 404 : path.startsWith("/5") ? 503 : 200;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Result", "done");
            // Here a length of 0 would mean a chunked body of any size, so an empty body is sent
            // as -1, which means no body at all.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for exchanges still open.
        server.stop(0);
    }

    private HttpResponse get(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        return HttpConnection.INSTANCE.connect(new HttpRequest(url, HttpRequest.Method.GET, Collections.emptyMap(), ""));
    }

    @Test
    public void postSendsHeaderAndBodyAndReturnsTheResponse() throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/token");
        HttpResponse response = HttpConnection.INSTANCE.connect(new HttpRequest(url, HttpRequest.Method.POST,
                Collections.singletonMap("X-Token", "abc"), "grant_type=code"));
        assertEquals(200, response.getStatusCode());
        assertEquals("done", response.getHeaderFields().get("Result").get(0));
        assertEquals("abc:grant_type=code", response.getBody());
    }

    @Test
    public void clientAndServerErrorBodiesAreStillRead() throws Exception {
        HttpResponse notFound = get("/404");
        assertEquals(404, notFound.getStatusCode());
        assertEquals("error /404", notFound.getBody());
        HttpResponse unavailable = get("/503");
        assertEquals(503, unavailable.getStatusCode());
        assertEquals("error /503", unavailable.getBody());
    }

    @Test
    public void emptyBodyGivesNull() throws Exception {
        assertNull(get("/empty").getBody());
    }

    @Test
    public void refusedConnectionGivesFailedConnectException() throws Exception {
        int port;
        // Binding to port 0 and closing the socket when the try block ends leaves a port that was
        // free a moment ago and now has no listener, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        try {
            HttpConnection.INSTANCE.connect(new HttpRequest(new URL("http://127.0.0.1:" + port + "/"), HttpRequest.Method.GET, Collections.emptyMap(), ""));
            // fail() throws an AssertionError, which the catch below does not take, so the test
            // fails if connect returns normally.
            fail();
        } catch (NetworkException.FailedConnectException e) {
            assertEquals("connection failed", e.getMessage());
        }
    }
}
