package com.example.tedu.App;

import android.app.Application;

import com.example.tedu.BroadcastReceiver.OnImReceiveListener;
import com.example.tedu.BroadcastReceiver.OnImSendListener;
import com.example.tedu.R;
import com.library.http.Http;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.hawk.Hawk;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;

import java.util.List;

/**
 * Sets up Hawk, the file downloader and the base URL. Routes IM group text messages to the
 * classroom listeners.
 */
public class MyApplication extends Application {

    //IM 消息回调(课堂页面)
    private static OnImReceiveListener onImReceiveListener;
    private static OnImSendListener onImSendListener;

    //群文本消息(IM 在主线程回调):自己发的 -> onImSend,别人发的 -> onImReceive
    private static final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            dispatch(msgs);
            // Returns false, so the messages are not consumed here.
            return false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
        FileDownloader.setup(this);
        // Set at startup, before any screen can call Api.
        Http.baseUrl = getString(R.string.base_url);
    }

    /**
     * Passing null stops delivery to this side, but the IM listener stays registered.
     */
    public static void setImReceiveListener(OnImReceiveListener listener) {
        onImReceiveListener = listener;
        registerMessageListener();
    }

    public static void setImSendListener(OnImSendListener listener) {
        onImSendListener = listener;
        registerMessageListener();
    }

    //注册 IM 消息监听(先移除再添加,保证只有一个)
    private static void registerMessageListener() {
        // Removing first means calling both setters still registers it once, so no message is
        // dispatched twice.
        TIMManager.getInstance().removeMessageListener(messageListener);
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    private static void dispatch(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // Non-group messages are ignored.
            if (msg.getConversation().getType() != TIMConversationType.Group) {
                continue;
            }
            // Each text element is dispatched on its own, so a message with two text parts calls
            // the listener twice. Non-text elements are skipped.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (!(elem instanceof TIMTextElem)) {
                    continue;
                }
                String text = ((TIMTextElem) elem).getText();
                if (msg.isSelf()) {
                    if (onImSendListener != null) {
                        onImSendListener.onImSend(msg.getSender(), text);
                    }
                } else {
                    if (onImReceiveListener != null) {
                        onImReceiveListener.onImReceive(msg.getSender(), text);
                    }
                }
            }
        }
    }
}
