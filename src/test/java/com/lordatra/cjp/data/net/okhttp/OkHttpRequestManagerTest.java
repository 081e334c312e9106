/*
 * Runs each IRequestManager call against a local HttpServer on a free port, built fresh for every
 * test. The server echoes "METHOD body", answers /json with a small JSON object, /missing with
 * 404, and holds /slow requests until the release latch opens. Results reach a Result callback,
 * and Device.waitFor polls until every one has a value or a failure.
 */
package com.lordatra.cjp.data.net.okhttp;

import com.google.gson.JsonSyntaxException;
import com.lordatra.cjp.Device;
import com.lordatra.cjp.bean.Bean;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.IRequestManager;
import com.lordatra.cjp.data.net.RequestFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: the request manager's calls against a small local server that echoes "METHOD body". */
@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestManagerTest {
    private final IRequestManager manager = RequestFactory.getRequestManager();
    /**
     * Counts the two /slow requests in turn, so a test can wait until both calls are on the server
     * before cancelling one.
     */
    private final CountDownLatch slowArrived = new CountDownLatch(2);
    /**
     * Holds /slow handlers until opened; the test and stopServer both open it.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] out = (path.equals("/json") ? "{\"result\":\"1\"}"
                    : ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            if (path.equals("/slow")) {
                slowArrived.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // A cached pool gives each request its own thread, so two blocked /slow handlers do not
        // hold up the other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Opens the latch first so any handler still waiting on /slow returns before the server
        // stops.
        release.countDown();
        server.stop(0);
    }

    @Test
    public void eachCallHandsBackTheAnswer() throws Exception {
        File picture = File.createTempFile("head", ".png");
        Files.write(picture.toPath(), "PNGDATA".getBytes(UTF_8));
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "7");
        Result get = new Result(), typed = new Result(), put = new Result(), delete = new Result(),
                upload = new Result(), download = new Result();
        manager.get(url + "/a", get);
        manager.get(url + "/json", Bean.class, typed);
        manager.put(url + "/a", "{\"k\":1}", put);
        manager.delete(url + "/a", "{\"k\":2}", delete);
        manager.upLoadFile(url + "/a", picture.getPath(), params, upload);
        manager.downloadFile(url + "/a", download);
        Device.waitFor(() -> get.done() && typed.done() && put.done() && delete.done() && upload.done() && download.done());

        // A GET sends no body, so the echo is the method and a trailing space.
        assertEquals("GET ", get.value);
        assertEquals("1", ((Bean) typed.value).getResult());
        assertEquals("PUT {\"k\":1}", put.value);
        assertEquals("DELETE {\"k\":2}", delete.value);
        String body = (String) upload.value;
        // The upload arrives as a multipart POST: the userId part carries 7 with Content-Length 1,
        // and the file part carries the temp file's name and its bytes.
        assertTrue(body, body.startsWith("POST --") && body.contains("name=\"userId\"\r\nContent-Length: 1\r\n\r\n7\r\n")
                && body.contains("name=\"file\"; filename=\"" + picture.getName() + "\"") && body.contains("\n\r\nPNGDATA\r\n"));
        // A download hands back raw bytes rather than a String.
        assertArrayEquals("GET ".getBytes(UTF_8), (byte[]) download.value);
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        Result missing = new Result(), unparsable = new Result(), unreachable = new Result();
        manager.get(url + "/missing", missing);
        // /a answers "GET ", which is not JSON, so parsing into Bean fails with
        // JsonSyntaxException.
        manager.get(url + "/a", Bean.class, unparsable);
        // Port 1 on localhost is expected to have nothing listening, so the connection fails with
        // an IOException.
        manager.downloadFile("http://127.0.0.1:1/", unreachable);
        Device.waitFor(() -> missing.done() && unparsable.done() && unreachable.done());
        assertTrue(missing.failure.getMessage().contains("404"));
        assertTrue(unparsable.failure instanceof JsonSyntaxException);
        assertTrue(unreachable.failure instanceof IOException);
    }

    @Test
    public void cancelCallCancelsOnlyThatTag() throws Exception {
        Result cancelled = new Result(), kept = new Result();
        manager.post(url + "/slow", "first", "{}", cancelled);
        manager.post(url + "/slow", "second", "{}", kept);
        // Both posts must be held on the server before cancelling, so the cancel hits a call that
        // is in flight.
        slowArrived.await();
        manager.cancelCall("first");
        release.countDown();
        Device.waitFor(() -> cancelled.done() && kept.done());
        // The cancelled call ends in onFailure with an IOException, while the other tagged call
        // still gets its echo.
        assertTrue(cancelled.failure instanceof IOException);
        assertEquals("POST {}", kept.value);
    }

    private static class Result implements IRequestCallBack<Object> {
        Object value;
        Throwable failure;

        boolean done() {
            // A success that passes null never counts as done, so a wait on it would run until it
            // gives up.
            return value != null || failure != null;
        }

        public void onSuccess(Object o) {
            value = o;
        }

        public void onFailure(Throwable throwable) {
            failure = throwable;
        }
    }
}
