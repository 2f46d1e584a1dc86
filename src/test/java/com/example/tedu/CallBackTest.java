/*
 * Checks how CallBack reports each kind of server answer. A local HTTP server returns a fixed
 * status and body, and WebApi is called through the app's Http.create. Each answer starts its own
 * server on a free loopback port, runs the main looper until one of the two callbacks has fired,
 * then stops that server.
 */
package com.example.tedu;

import static org.junit.Assert.assertEquals;

import com.library.api.WebApi;
import com.library.dto.WebDto;
import com.library.http.CallBack;
import com.library.http.Http;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/** Job 30: CallBack's branches on what a server answers, through the app's Retrofit set-up (WebApi). */
public class CallBackTest extends AppTestBase {

    private String answer(int status, String body) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // A response length of -1 tells HttpServer that no body follows, which the empty 500
            // answer needs, while 0 would mean chunked.
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        String[] got = new String[1];
        Http.create(WebApi.class).loadUrlContent("http://localhost:" + http.getAddress().getPort() + "/x", new HashMap<>())
                .enqueue(new CallBack<List<WebDto>>() {
                    @Override
                    public void fail(String code, String msg) {
                        got[0] = "fail " + code + " " + msg;
                    }

                    @Override
                    public void success(List<WebDto> data) {
                        got[0] = "success " + data.size();
                    }
                });
        // The callbacks are posted to the main looper, so the looper must be run for either one to
        // record its result.
        waitUntil("the answer", () -> got[0] != null);
        http.stop(0);
        return got[0];
    }

    @Test
    public void stateOneSucceedsOtherStatesNoBodyAndBadJsonFail() throws Exception {
        // A state of 1 with two data items succeeds with size 2. A state of 0 fails with the
        // server's code and an empty message. A 500 with no body fails with code 500001. A body
        // that is not valid JSON fails with -10001.
        assertEquals("success 2", answer(200, "{\"code\":\"200\",\"state\":\"1\",\"data\":[{},{}]}"));
        assertEquals("fail 4001 ", answer(200, "{\"code\":\"4001\",\"state\":\"0\",\"data\":null}"));
        assertEquals("fail 500001 网络错误", answer(500, ""));
        assertEquals("fail -10001 数据错误", answer(200, "{\"code\":\"200\",\"state\":\"1\",\"data\":{\"x\"}"));
    }
}
