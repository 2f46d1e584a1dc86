/* Stand-in for the Tencent IM SDK (not served here): in-memory, written from this app's calls. */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 进程内的"IM 服务"：登录用户、群及其成员、消息监听者；所有回调都 post 到主线程
public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NOT_MEMBER = 10007;

    private static final TIMManager instance = new TIMManager();

    static String loginUser;
    private static TIMUserConfig userConfig;
    private static final Map<String, Set<String>> groups = new LinkedHashMap<>();
    private static final List<TIMMessageListener> listeners = new ArrayList<>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * Does nothing and always returns true; the real SDK sets itself up here with the context and
     * config.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        return true;
    }

    public TIMManager setUserConfig(TIMUserConfig config) {
        synchronized (TIMManager.class) {
            userConfig = config;
        }
        return this;
    }

    // 登录总是成功
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        synchronized (TIMManager.class) {
            // Any identifier logs in and userSig is never checked; the real SDK verifies the
            // signature with its server and can fail.
            loginUser = identifier;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    // 登出；消息监听者和群状态保留
    public int unInit() {
        synchronized (TIMManager.class) {
            loginUser = null;
            userConfig = null;
        }
        return 0;
    }

    public void addMessageListener(TIMMessageListener l) {
        synchronized (TIMManager.class) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void removeMessageListener(TIMMessageListener l) {
        synchronized (TIMManager.class) {
            listeners.remove(l);
        }
    }

    /**
     * 扮演另一个成员（测试和运行时用），在主线程执行：
     * text == null：该成员退群；否则不在群里就先入群，text 非空时再以该成员身份发 text 到群。
     */
    public static void playMember(final String userId, final String groupId, final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (TIMManager.class) {
                    if (text == null) {
                        leave(userId, groupId);
                        return;
                    }
                    join(userId, groupId);
                    if (text.isEmpty() || loginUser == null || !isMember(groupId, loginUser)) {
                        return;
                    }
                    TIMTextElem elem = new TIMTextElem();
                    elem.setText(text);
                    final TIMMessage msg = new TIMMessage();
                    msg.addElement(elem);
                    msg.sender = userId;
                    msg.self = userId.equals(loginUser);
                    msg.conversation = new TIMConversation(TIMConversationType.Group, groupId);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(msg);
                        }
                    });
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static boolean isMember(String groupId, String user) {
        Set<String> set = groups.get(groupId);
        return set != null && set.contains(user);
    }

    static List<String> members(String groupId) {
        Set<String> set = groups.get(groupId);
        return set == null ? new ArrayList<String>() : new ArrayList<>(set);
    }

    static void join(String user, String groupId) {
        Set<String> set = groups.get(groupId);
        if (set == null) {
            set = new LinkedHashSet<>();
            groups.put(groupId, set);
        }
        if (set.add(user)) {
            tips(groupId);
        }
    }

    static void leave(String user, String groupId) {
        Set<String> set = groups.get(groupId);
        if (set != null && set.remove(user)) {
            tips(groupId);
        }
    }

    // 群提示只发给当前登录用户（在该群内时）的 TIMGroupEventListener
    private static void tips(String groupId) {
        if (loginUser == null || !isMember(groupId, loginUser) || userConfig == null) {
            return;
        }
        final TIMGroupEventListener l = userConfig.getGroupEventListener();
        if (l == null) {
            return;
        }
        final TIMGroupTipsElem elem = new TIMGroupTipsElem(groupId);
        post(new Runnable() {
            @Override
            public void run() {
                l.onGroupTipsEvent(elem);
            }
        });
    }

    // 在主线程调用：把消息交给每个消息监听者
    static void deliver(TIMMessage msg) {
        List<TIMMessageListener> copy;
        synchronized (TIMManager.class) {
            copy = new ArrayList<>(listeners);
        }
        for (TIMMessageListener l : copy) {
            List<TIMMessage> msgs = new ArrayList<>();
            msgs.add(msg);
            l.onNewMessages(msgs);
        }
    }
}
