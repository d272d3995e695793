/*
 * Runs HttpRequest against a local JDK HttpServer on a free port. The server's one echo handler
 * records each request body in a queue and writes back the method, the query and the body it
 * received. The tests check four things: a GET gets an extra query parameter appended, a POST form
 * is encoded and retried after the first post's cut-off answer, a stream opened for PUT sends what
 * is written to it, and a page read in a WebView leaves the view destroyed. A fresh server and
 * test instance come with every test, so the request counter starts at zero each time.
 */
package com.fenvolia.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;
    /**
     * Counts POSTs only, since the increment sits after the method check; the first one, seen as
     * zero, gets the broken answer.
     */
    private int requests;
    /**
     * Filled on the server's thread and read with a timed poll, so the test thread waits for a
     * body instead of racing the handler.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the base address is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the method, the query and the request body it got
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            bodies.add(body.toString("UTF-8"));
            if (exchange.getRequestMethod().equals("POST") && requests++ == 0) {
                // The first post is cut off: a body is announced and none is sent
                exchange.sendResponseHeaders(200, 10);
                exchange.close();
                return;
            }
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsTheQueryAndReturnsTheBody() throws Exception {
        HttpResult result = new HttpRequest().sendGet(base + "/echo?room=kitchen");

        assertTrue(result.isSuccess());
        assertEquals("GET room=kitchen&v=20140704 ", result.getResult());
    }

    @Test
    public void postSendsTheFormAndRetriesAfterAFailure() throws Exception {
        int[] retriesSeen = {0};
        // With one retry allowed, the cut-off first post fails and the second gets the echo, so
        // the callback's last report is retry 1.
        HttpResult result = new HttpRequest().sendPost(base + "/echo", Arrays.asList(new BasicNameValuePair("say", "hello world")), null, null, 1, 5, retry -> retriesSeen[0] = retry);

        // The query is null because the form travels in the body, where the space of hello world
        // is encoded as a plus.
        assertEquals("POST null say=hello+world", result.getResult());
        assertEquals(1, retriesSeen[0]);
    }

    @Test
    public void whatIsWrittenToTheOutputStreamIsSentAsTheBody() throws Exception {
        try (OutputStream out = new HttpRequest().getOutputStream(base + "/echo", "PUT")) {
            out.write("lights on".getBytes(StandardCharsets.UTF_8));
        }
        // The handler may run after the stream closes, so the poll waits up to five seconds
        // instead of reading the queue at once.
        assertEquals("lights on", bodies.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void readingAPageInAWebViewDestroysTheWebViewAfterwards() throws Exception {
        HttpRequest request = new HttpRequest();
        // The read runs on a worker thread so this thread can keep idling the main looper, for up
        // to 500 rounds of 10 ms, until the read is done.
        Future<HttpResult> read = Executors.newSingleThreadExecutor().submit(() -> request.sendGetWebView(RuntimeEnvironment.getApplication(), base + "/echo", 100));
        for (int i = 0; i < 500 && !read.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        read.get();
        // One more idle lets tasks still queued on the main looper run before the WebView is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(request.webView).wasDestroyCalled());
    }
}
