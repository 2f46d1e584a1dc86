/*
 * Checks the library's networking from the outside, against real loopback servers. A JDK
 * HttpServer records the sessionId header of two calls made through Http and WebApi, and JsonUtil
 * is fed good, truncated and array JSON. The TcpSocketUtil client is driven against a ServerSocket
 * on port 8998, and its Handler reports are collected as "what obj" strings that the tests wait on
 * with waitUntil. Live client threads are counted by scanning every thread's stack for
 * TcpSocketUtil frames. That is why each TCP test closes the client in finally, so no threads
 * carry over into the next count.
 */
package com.example.tedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.tedu.Dto.BoardDto;
import com.example.tedu.Dto.StudentDto;
import com.library.api.WebApi;
import com.library.http.Http;
import com.library.http.JsonUtil;
import com.library.utils.TcpSocketUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** Jobs 30, 31: the sessionId header, JsonUtil as the class screens use it, the TCP client (CallBack: CallBackTest). */
public class LibraryNetTest extends AppTestBase {

    @Test
    public void sessionIdHeaderIsSentOnlyOnceSet() throws Exception {
        // A copy-on-write list is used because the HttpServer's handler thread appends to it while
        // the test thread reads it after the calls.
        List<String> seen = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below; the second 0 asks for
        // the default backlog.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // String.valueOf turns an absent header into the text "null", which is why the
            // expected list reads "[null, tok1]".
            seen.add(String.valueOf(ex.getRequestHeaders().getFirst("sessionId")));
            // A length of 0 makes the response body chunked, so the JSON can be written without
            // its length being known first.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("{\"state\":\"1\",\"data\":[]}".getBytes());
            ex.close();
        });
        http.start();
        String url = "http://localhost:" + http.getAddress().getPort() + "/x";
        try {
            // First call goes out while sessionId is unset, so the server must see no header.
            Http.create(WebApi.class).loadUrlContent(url, new HashMap<>()).execute();
            Http.sessionId = "tok1";
            Http.create(WebApi.class).loadUrlContent(url, new HashMap<>()).execute();
        } finally {
            // The static token is cleared even on failure, otherwise every later HTTP call in the
            // run would carry it.
            Http.sessionId = null;
            http.stop(0);
        }
        assertEquals("[null, tok1]", seen.toString());
    }

    @Test
    public void jsonUtilReadsTheBoardAndPupilMessages() {
        assertEquals(0.25f, JsonUtil.fromJson("{\"percentX\":0.25}", BoardDto.class).getPercentX(), 0);
        // Truncated JSON: the test expects null back rather than a thrown exception.
        assertNull(JsonUtil.fromJson("{\"width\":", BoardDto.class));
        List<StudentDto> pupils = JsonUtil.getResultList("[{\"nickname_en\":\"Amy\"},{\"nickname_en\":\"Bo\"}]", StudentDto.class);
        assertEquals("Amy Bo", pupils.get(0).getNickname_en() + " " + pupils.get(1).getNickname_en());
    }

    /** A TCP client to this machine whose Handler notes each report as "what obj". */
    static TcpSocketUtil client(List<String> got) {
        TcpSocketUtil tcp = new TcpSocketUtil(RuntimeEnvironment.getApplication()).setHostIp("localhost");
        // Reports are posted to the main Looper, so they reach got only as that Looper runs its
        // queue.
        tcp.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what + " " + msg.obj);
            }
        };
        return tcp;
    }

    @Test
    public void tcpClientRetriesUntilAServerListensSendsHandsOnLinesButOneAndBeats() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        TcpSocketUtil tcp = client(got);
        // The server socket is created unbound, so every connect fails until bind further down.
        try (ServerSocket server = new ServerSocket()) {
            tcp.start();
            tcp.createHeartThreadAndStart();
            // nothing listens yet: it fails, tries again, and says a send can't go
            waitUntil("two failed connects", () -> got.stream().filter(s -> s.startsWith("-1 ")).count() >= 2);
            tcp.sendMsg("early");
            // A send with no link is expected to be reported as what -3, carrying the
            // connect-failure text with error code 1.
            waitUntil("the send to fail", () -> got.contains("-3 抱歉~无法与服务器建立连接，请稍后再试！错误码:1"));
            // Binding on 8998 now lets the client's next retry succeed without a restart.
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8998));
            // Bounds the wait in accept to 10 s, so a client that never retries fails the test
            // instead of hanging it.
            server.setSoTimeout(10000);
            Socket peer = server.accept();
            // "1 null" is a connected report that carries no obj.
            waitUntil("connected", () -> got.contains("1 null"));
            BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
            PrintWriter out = new PrintWriter(peer.getOutputStream(), true);
            tcp.sendMsg("hello");
            // One println sends three lines: "10000:x", "1" and "10001:y". The asserts below
            // expect the two prefixed lines to be reported as what 3 and the bare "1" to be passed
            // over.
            out.println("10000:x\n1\n10001:y");
            Set<String> lines = new HashSet<>();
            peer.setSoTimeout(10000);
            // Reads until both the sent "hello" and a "0" line have arrived; the order of the two
            // does not matter because they go into a set.
            while (!lines.contains("hello") || !lines.contains("0")) {
                // readLine returns null if the client closes the stream; requireNonNull turns that
                // into a failure instead of an endless loop.
                lines.add(Objects.requireNonNull(in.readLine()));
            }
            waitUntil("both lines", () -> got.contains("3 10001:y"));
            assertTrue(got.contains("3 10000:x"));
            assertFalse(got.contains("3 1"));
            // the server drops the connection: the client comes back
            peer.close();
            // A second accept that returns proves the client reconnected; if it never does, the 10
            // s timeout throws.
            server.accept().close();
        } finally {
            // Closing in finally stops the client's threads even when an assert fails, which keeps
            // the thread counts of later tests right.
            tcp.close();
        }
    }

    /** Threads (or, with frames, stack frames) now running the TCP client's code that match. */
    static long client(boolean frames, Predicate<StackTraceElement> match) {
        return Thread.getAllStackTraces().values().stream().mapToLong(stack -> {
            // The class-name prefix also catches TcpSocketUtil's inner and anonymous classes, such
            // as its Handler or thread bodies.
            long n = Arrays.stream(stack).filter(f -> f.getClassName().startsWith(TcpSocketUtil.class.getName()) && match.test(f)).count();
            // Without frames each thread adds at most 1, so the sum is a thread count. With
            // frames, one thread holding listenData twice on its stack adds 2.
            return frames ? n : Math.min(n, 1);
        }).sum();
    }

    @Test
    public void tcpClientComesBackAfterEachDropOnOneStackLeavingNoThreadAndReportsASendIntoABrokenLink() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        TcpSocketUtil tcp = client(got);
        // The server is bound from the start, so the first connect can succeed.
        try (ServerSocket server = new ServerSocket(8998, 50, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            tcp.start();
            Socket peer = null;
            for (int i = 1; i <= 3; i++) {
                if (peer != null) {
                    // SO_LINGER with 0 makes close send a reset, so the client sees a broken link
                    // rather than a clean end of stream.
                    peer.setSoLinger(true, 0);
                    peer.close(); // the link breaks
                }
                peer = server.accept();
                // The loop variable is copied because the lambda needs an effectively final value.
                int n = i;
                // Requiring exactly n connected reports means each drop brings one reconnect, not
                // zero or two.
                waitUntil("connection " + n, () -> got.stream().filter("1 null"::equals).count() == n);
            }
            new PrintWriter(peer.getOutputStream(), true).println("10002:z");
            waitUntil("a line on the third connection", () -> got.contains("3 10002:z"));
            // Exactly one listenData frame in all threads shows that the three reconnects did not
            // nest listening calls on one stack.
            assertEquals(1, client(true, f -> f.getMethodName().equals("listenData")));
            // One thread in total: no listener from an earlier connection is left running.
            assertEquals(1, client(false, f -> true));
            peer.setSoLinger(true, 0);
            peer.close();
            // The send goes into a link the peer has just reset, so a -3 report starting with the
            // send-failure text is expected.
            tcp.sendMsg("x");
            waitUntil("the send to fail", () -> got.stream().anyMatch(s -> s.startsWith("-3 发送失败")));
        } finally {
            tcp.close();
        }
    }

    @Test
    public void tcpHeartAndNetworkCheckStartedTwiceLeaveOneOfEachWaiting() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing both mobile and Wi-Fi info makes the device look offline to
        // ConnectivityManager.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        TcpSocketUtil tcp = new TcpSocketUtil(RuntimeEnvironment.getApplication()).setHostIp("localhost");
        try {
            tcp.createHeartThreadAndStart();
            // The second start of each kind is the case under test.
            tcp.createHeartThreadAndStart();
            tcp.createAndStartNetWorkConnetFaile();
            tcp.createAndStartNetWorkConnetFaile();
            // Gives the started threads time to appear in getAllStackTraces before they are
            // counted.
            Thread.sleep(500);
            // Two threads means one heart thread and one network-check thread; the repeated starts
            // added none.
            assertEquals(2, client(false, f -> true));
        } finally {
            tcp.close();
        }
    }
}
