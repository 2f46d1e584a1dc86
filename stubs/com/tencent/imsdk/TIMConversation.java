/* Stand-in for the Tencent IM SDK (not served here): in-memory, written from this app's calls. */
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    // 以登录用户身份发群消息：先到各消息监听者（isSelf 为 true），再回调 onSuccess
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        synchronized (TIMManager.class) {
            final String user = TIMManager.loginUser;
            if (user == null) {
                TIMManager.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                    }
                });
                return;
            }
            if (!TIMManager.isMember(peer, user)) {
                TIMManager.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onError(TIMManager.ERR_NOT_MEMBER, "not a member of group " + peer);
                    }
                });
                return;
            }
            msg.sender = user;
            msg.self = true;
            msg.conversation = this;
            // In this stub the message reaches listeners in the same process through
            // TIMManager.deliver, unlike the Tencent IM SDK, which sends it through its server.
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    TIMManager.deliver(msg);
                    cb.onSuccess(msg);
                }
            });
        }
    }
}
