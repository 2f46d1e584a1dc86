/*
 * Keeps one line-based TCP connection open to a configured host and reports its progress to an
 * Android Handler as SocketStauts codes in Message.what. Starting the object as a thread runs
 * connectToServer. That method checks connectivity, connects with a 3000 ms timeout, wraps the
 * streams and then stays in listenData reading lines until the stream ends or fails. Failures are
 * handed to helper threads: one polls every second until a mobile or Wi-Fi network is up, and
 * another retries the connection every 3000 ms. An optional heartbeat thread sends "0" on a timer
 * through the same send path that sendMsg uses. The flags mIsRun, mIsListen and
 * mIsConnecttingServer are shared by all these threads; close clears them, shuts the socket and
 * drops the singleton.
 */
package com.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Date;

public class TcpSocketUtil extends Thread {

    /**
     * Post-increment returns the current counter and then bumps it, so a fresh instance gives 0,
     * 1, 2 and so on; past Integer.MAX_VALUE the next value is Integer.MIN_VALUE.
     */
    public int getMessageId() {
        return mMessageId++;
    }

    private int mMessageId;

    /**
     * Values carried in Message.what. Negative values are failures and zero or above mark
     * progress. For -1 and -3 msg.obj holds error text, for 2 it holds "200", and for 3 it holds
     * the received line.
     */
    public static class SocketStauts {
        public final static int SocketConnectFaild = -1;
        public final static int SocketErr = -2;
        public final static int SocketSendFaild = -3;
        public final static int SocketConnectting = 0;
        public final static int SocketConnected = 1;
        public final static int SocketSended = 2;
        public final static int SocketReseived = 3;
    }

    private String TAG = "SocketUtil";
    private String mHostIp = "";
    private int mHostSocketPort = 8998;
    /**
     * Milliseconds the heartbeat thread sleeps between sends. The loop re-reads it on every pass,
     * so a change takes effect at the next sleep.
     */
    private int mHeartTime = 3000;
    private static final int ConnectTimeOut = 3000;
    private static final long RE_CONNECT_SERVER_TIME = 3000;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo mMobNetInfo;
    private NetworkInfo mWifiNetInfo;
    private Socket mSocket = null;
    private BufferedReader mBufferedReader;
    private PrintWriter mPrintWriter;
    private SocketAddress mSocAddress;
    private Context mContext;
    private Thread mHeartThread, mNetworkCheckThread, mSocketConnectWhenIOErrThread;
    private InputStreamReader mInputStreamReader;
    private OutputStreamWriter mOutputStreamWriter;
    /**
     * Set on a successful connect and on every received line, including "1" replies.
     */
    private Date mReceiveDataTime;

    /**
     * Master switch checked by every loop and by send; only close sets it false.
     */
    boolean mIsRun = true;
    /**
     * Keeps the outer loop of listenData alive; cleared on a read failure or by close.
     */
    boolean mIsListen = true;
    /**
     * Set before a connect attempt and cleared once it succeeds or fails, so the retry thread
     * skips its turn while an attempt is in progress.
     */
    boolean mIsConnecttingServer = false;
    public boolean mConnected = false;
    /**
     * send exempts this exact string from the "connecting" and "network down" checks and from the
     * not-connected Handler message.
     */
    private String HeartPackage = "0";
    private static TcpSocketUtil INSTANCE;

    /**
     * When false, a read failure in listenData does not start the retry thread; close sets it
     * false.
     */
    private boolean mIsConnectToServer = true;
    public Handler mHandler;

    public TcpSocketUtil(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Lazily creates the shared instance. The context from the first call is kept and later
     * contexts are ignored until close resets INSTANCE to null.
     */
    public static TcpSocketUtil getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new TcpSocketUtil(context);
        }

        return INSTANCE;
    }


    /**
     * The heartbeat thread is created only while mHeartThread is null, but the interval lines
     * below run on every call. Because the loop re-reads mHeartTime, the running thread then waits
     * 4000 ms (3000 + 1000) between heartbeats; its very first sleep may start before the
     * assignment and use 3000.
     */
    public void createHeartThreadAndStart() {
        if (mHeartThread == null) {
            mHeartThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mIsRun) {
                        try {
                            Thread.sleep(mHeartTime);
                            // The return value is ignored. While mConnected is false a heartbeat
                            // just gets the code 1 string back, with no Handler message.
                            send(HeartPackage);
                            LogUtil.d(TAG, "[SocketUtil]发送心跳");
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            });
            mHeartThread.start();
        }

        mHeartTime = 3000;
        mHeartTime += 1000;
    }

    /**
     * Runs the connect body directly on the calling thread. On success it does not return until
     * listenData ends, so the caller (this thread via run, the network-check thread or the retry
     * thread) stays busy for the life of the connection.
     */
    public void connectToServer() {
        Runnable connect = new Runnable() {
            @Override
            public void run() {
                // Cleared first so that send reports error code 1 for the whole attempt.
                mConnected = false;
                LogUtil.d(TAG, "[SocketUtil]尝试连接到服务器（Socket连接）");
                // With no mobile or Wi-Fi link, the network-check thread takes over and calls back
                // here once a network appears.
                if (!networkIsConnected()) {
                    createAndStartNetWorkConnetFaile();
                    return;
                }

                if (mIsConnecttingServer) {
                    LogUtil.d(TAG, "[SocketUtil]正在连接服务器，无法再创建连接!");
                    return;
                }

                mIsConnecttingServer = true;

                // The previous socket is closed before a new unconnected one replaces it; closing
                // it also makes any read still blocked on it fail.
                if (mSocket != null) {
                    try {
                        mSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mSocket = null;
                mSocket = new Socket();


                if (mIsRun) {
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = SocketStauts.SocketConnectting;
                        mHandler.sendMessage(msg);
                    }
                }

                // Built only when null. setHostIp rebuilds it, so the address in use is the one
                // from the last setHostIp call or from the first connect.
                if (mSocAddress == null) {
                    mSocAddress = new InetSocketAddress(mHostIp, mHostSocketPort);
                }

                try {
                    mSocket.connect(mSocAddress, ConnectTimeOut);
                    // The stop call that follows interrupts the retry thread and nulls its field.
                    // When this connect is itself running on the retry thread, the interrupt only
                    // sets that thread's flag: once listenData returns, its next sleep throws and
                    // its loop exits, and a later failure can create a fresh retry thread.
                    mReceiveDataTime = new Date(System.currentTimeMillis());
                    //当ip连通后，停止连接ip失败线程,然后连接服务器
                    stopSocketConnectWhenIOErrThread();

                    mConnected = true;
                    // TCP keep-alive lets the OS detect a dead peer on an idle connection, in
                    // addition to the heartbeat.
                    mSocket.setKeepAlive(true);

                    InputStream inStream = mSocket.getInputStream();
                    OutputStream outStream = mSocket.getOutputStream();
                    mInputStreamReader = new InputStreamReader(inStream);
                    mOutputStreamWriter = new OutputStreamWriter(outStream);
                    mBufferedReader = new BufferedReader(mInputStreamReader);
                    // The true argument enables auto-flush on println, on top of the explicit
                    // flush in send.
                    mPrintWriter = new PrintWriter(new BufferedWriter(
                            mOutputStreamWriter), true);

                    if (mIsRun) {
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = SocketStauts.SocketConnected;
                            mHandler.sendMessage(msg);
                        }
                        // Cleared before listenData because that call blocks; otherwise the retry
                        // thread and send would see a connect in progress for the whole session.
                        mIsConnecttingServer = false;
                        mIsListen = true;
                        listenData();
                    }
                } catch (IOException e) {
                    // Clearing the flag before scheduling a retry lets the retry thread's next
                    // pass, 3000 ms later, call connectToServer again.
                    mIsConnecttingServer = false;

                    if (mIsRun) {
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = SocketStauts.SocketConnectFaild;
                            msg.obj = e.toString();
                            mHandler.sendMessage(msg);
                        }

                        mIsConnecttingServer = false;
                    }

                    LogUtil.d(TAG, "[SocketUtil]" + e);
                    // A retry thread is created only if none exists, so repeated failures reuse
                    // one retry loop.
                    createAndStartSocketConnectWhenIOErrThread();
                }
            }
        };
        connect.run();
    }

    /**
     * Runs when start() is called on this object, so the first connect and its listening loop
     * occupy this thread.
     */
    @Override
    public void run() {
        connectToServer();
    }

    /**
     * Blocks on readLine for each newline-terminated line. A line equal to "1" only refreshes
     * mReceiveDataTime and is not forwarded; every other line goes to the Handler as
     * SocketReseived.
     */
    private void listenData() {
        String line;
        while (mIsListen) {
            try {
                if (mSocket != null) {
                    if (mBufferedReader != null) {
                        while ((line = mBufferedReader.readLine()) != null && mIsRun) {
                            LogUtil.d(TAG, "[SocketUtil]接收消息内容(mIsRun:" + mIsRun + ")：" + line);
                            mReceiveDataTime = new Date(System.currentTimeMillis());
                            if (!line.equals("1")) {
                                if (mIsRun && mHandler != null) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = SocketStauts.SocketReseived;
                                    msg.obj = line;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                        if (mIsRun) throw new IOException("服务器断开连接"); // 读到流末尾：同读错误，重连
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Ending the outer loop lets connectToServer return, and the retry thread then
                // opens a new connection. When close caused the failure, mIsConnectToServer is
                // false, so no retry starts.
                mIsListen = false;
                if (mIsConnectToServer) {
                    createAndStartSocketConnectWhenIOErrThread();
                }
            }
        }

    }

    /**
     * Returns true when either the mobile or the Wi-Fi NetworkInfo reports connected; a missing
     * ConnectivityManager counts as no network. Every call overwrites the cached manager and info
     * fields.
     */
    public boolean networkIsConnected() {
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) return false;
        mMobNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mWifiNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mMobNetInfo != null && mMobNetInfo.isConnected())
                || (mWifiNetInfo != null && mWifiNetInfo.isConnected());
    }

    /**
     * Builds the retry thread only when the field is null. It wakes every 3000 ms and calls
     * connectToServer when no connect is in progress, until mIsRun turns false or it is
     * interrupted.
     */
    public void createAndStartSocketConnectWhenIOErrThread() {
        if (mSocketConnectWhenIOErrThread == null) {
            mSocketConnectWhenIOErrThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mIsRun) {
                        try {
                            Thread.sleep(RE_CONNECT_SERVER_TIME);
                            if (!mIsConnecttingServer) {
                                // A successful call blocks here until that connection's listener
                                // ends.
                                connectToServer();
                            }
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
            });

            mSocketConnectWhenIOErrThread.start();
        }
    }

    /**
     * 网络连接错误后启动线程检测网络情况，一旦联网，进行Socket连接
     */
    public void createAndStartNetWorkConnetFaile() {
        // Any earlier checker is interrupted, so only the newest one polls; an interrupt during
        // its sleep ends it through its catch.
        if (mNetworkCheckThread != null) {
            mNetworkCheckThread.interrupt();
            mNetworkCheckThread = null;
        }

        mNetworkCheckThread = new Thread(new Runnable() {
            public void run() {
                while (mIsRun) {
                    try {
                        Thread.sleep(1000);
                        if (!networkIsConnected()) {
                            LogUtil.d(TAG, "[SocketUtil]网络不通，无法进行Socket连接");
                        } else {
                            LogUtil.d(TAG, "[SocketUtil]网络通了，进行Socket连接");
                            // The break runs only after connectToServer returns, which on success
                            // is when listening stops.
                            connectToServer();
                            break;
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        );
        mNetworkCheckThread.start();
    }

    /**
     * The interrupt wakes the retry thread from its sleep and ends its loop. Nulling the field
     * lets the next failure build a new one.
     */
    public void stopSocketConnectWhenIOErrThread() {
        if (mSocketConnectWhenIOErrThread != null) {
            mSocketConnectWhenIOErrThread.interrupt();
            mSocketConnectWhenIOErrThread = null;
        }
    }

    /**
     * Each call writes on a fresh thread, not on the caller's. The returned string is only logged,
     * so callers learn the outcome through the Handler.
     */
    public void sendMsg(final String content) {
        Thread sendThread = new Thread() {
            @Override
            public void run() {
                String result = send(content);
                LogUtil.e("发送消息，结果=" + result);
            }

        };
        sendThread.start();
    }

    /**
     * Checks run in this order: stopped (code 0, no message), not connected (code 1), connecting
     * (code 2), no network (code 3, which also restarts the checker), then the write. Example:
     * sendMsg("x") while mConnected is false posts SocketSendFaild with the code 1 text and
     * returns that text; success returns "200".
     */
    private String send(String message) {
        if (mIsRun) {
            if (mConnected) {
                if (mIsConnecttingServer && !message.equals(HeartPackage)) {
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = "抱歉~数据提交失败！正在与服务器创建连接，请稍后再试！错误码:2";
                        msg.what = SocketStauts.SocketSendFaild;
                        mHandler.sendMessage(msg);
                    }
                    return "抱歉~数据提交失败！正在与服务器创建连接，请稍后再试！错误码:2";
                }

                if (!networkIsConnected() && !message.equals(HeartPackage)) {
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = "网络连接失败，请检查您的网络后重试，谢谢！错误码:3";
                        msg.what = SocketStauts.SocketSendFaild;
                        mHandler.sendMessage(msg);
                    }
                    createAndStartNetWorkConnetFaile();
                    return "网络连接失败，请检查您的网络后重试，谢谢！错误码:3";
                }

                try {
                    mPrintWriter.println(message);
                    mPrintWriter.flush();
                    // PrintWriter swallows IOExceptions, so checkError, which also flushes, is how
                    // a broken connection shows up here; throwing routes it to the failure branch.
                    if (mPrintWriter.checkError()) throw new IOException("写入失败，连接已断开");
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = SocketStauts.SocketSended;
                        msg.obj = "200";
                        mHandler.sendMessage(msg);
                    }
                    LogUtil.e("发送消息，内容=" + message);
                    return "200";
                } catch (Exception e) {
                    // Unlike the earlier checks, this failure message is posted for heartbeats
                    // too.
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = SocketStauts.SocketSendFaild;
                        msg.obj = "发送失败！原因：" + e.toString();
                        mHandler.sendMessage(msg);
                    }
                    e.printStackTrace();
                    return "发送失败！原因：" + e.toString();
                }
            } else {
                if (mHandler != null && !message.equals(HeartPackage)) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = "抱歉~无法与服务器建立连接，请稍后再试！错误码:1";
                    msg.what = SocketStauts.SocketSendFaild;
                    mHandler.sendMessage(msg);
                }
                return "抱歉~无法与服务器建立连接，请稍后再试！错误码:1";
            }
        } else {
            return "抱歉~连接已停止运行，请联系客服处理！错误码:0";
        }
    }

    /**
     * Order matters. Helper threads are interrupted first, then the flags are cleared so no loop
     * or retry restarts. The socket close then makes a blocked readLine in listenData throw, and
     * because mIsConnectToServer is false that failure schedules no reconnect. Finally this thread
     * is interrupted and INSTANCE is reset, so getInstance builds a new object.
     */
    public void close() {
        LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.1");
        if (mHandler != null) {
            // Drops any pending posts of this object, as a Runnable, from the Handler's queue.
            mHandler.removeCallbacks(this);
        }

        LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.2");
        if (mNetworkCheckThread != null) {
            mNetworkCheckThread.interrupt();
            mNetworkCheckThread = null;
        }

        LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.3");
        if (mHeartThread != null) {
            mHeartThread.interrupt();
            mHeartThread = null;
        }

        LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.4");
        if (mSocketConnectWhenIOErrThread != null) {
            mSocketConnectWhenIOErrThread.interrupt();
            mSocketConnectWhenIOErrThread = null;
        }

        LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.5");
        try {
            mIsRun = false;
            mIsListen = false;
            mIsConnectToServer = false;
            LogUtil.d(TAG, "[SocketUtil]关闭socket");

            if (mSocket != null) {
                LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.5.1");
                LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.5.2");
                mSocket.close();
                LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.5.3");
            }
            LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.6");
        } catch (Exception e) {
            LogUtil.d(TAG, "[SocketUtil]close err");
            e.printStackTrace();
            LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.7");
        }
        LogUtil.d(TAG, "[SocketUtil]停止socket 线程 1.8");
        interrupt();
        INSTANCE = null;
    }

    /**
     * Not cleared when listenData sees the connection drop; it only resets at the start of the
     * next connect attempt.
     */
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Rebuilds the address immediately with the current port, and InetSocketAddress resolves the
     * host name while it is constructed. Returns this so calls can be chained.
     */
    public TcpSocketUtil setHostIp(String hostIp) {
        mHostIp = hostIp;
        mSocAddress = new InetSocketAddress(mHostIp, mHostSocketPort);
        return this;
    }

    public String getHostIp() {
        return mHostIp;
    }
}
