/* Stand-in for the Tencent IM SDK (not served here): in-memory, written from this app's calls. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    // 登录用户加入群（群不存在时建群），群内成员收到群提示
    public void applyJoinGroup(String groupId, String reason, final TIMCallBack cb) {
        synchronized (TIMManager.class) {
            if (TIMManager.loginUser == null) {
                postError(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            // Ignores reason, creates an absent group and joins at once; the real SDK answers an
            // error for a group that does not exist.
            TIMManager.join(TIMManager.loginUser, groupId);
            postSuccess(cb);
        }
    }

    public void quitGroup(String groupId, final TIMCallBack cb) {
        synchronized (TIMManager.class) {
            if (TIMManager.loginUser == null) {
                postError(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (!TIMManager.isMember(groupId, TIMManager.loginUser)) {
                postError(cb, TIMManager.ERR_NOT_MEMBER, "not a member of group " + groupId);
                return;
            }
            TIMManager.leave(TIMManager.loginUser, groupId);
            postSuccess(cb);
        }
    }

    // 当前群成员
    public void getGroupMembers(String groupId,
                                final TIMValueCallBack<List<com.tencent.imsdk.ext.group.TIMGroupMemberInfo>> cb) {
        synchronized (TIMManager.class) {
            if (TIMManager.loginUser == null) {
                TIMManager.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                    }
                });
                return;
            }
            final List<com.tencent.imsdk.ext.group.TIMGroupMemberInfo> list = new ArrayList<>();
            for (String user : TIMManager.members(groupId)) {
                list.add(new com.tencent.imsdk.ext.group.TIMGroupMemberInfo(user));
            }
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(list);
                }
            });
        }
    }

    private static void postSuccess(final TIMCallBack cb) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    private static void postError(final TIMCallBack cb, final int code, final String desc) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }
}
