/* Stand-in for the Tencent TRTC SDK (not served here): in-memory, written from this app's calls. */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

// 单例，记住 App 告诉它的状态（供测试读取）；回调 post 到主线程
public class TRTCCloud {
    private static volatile TRTCCloud instance;

    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private int mirrorType;
    private boolean inRoom;
    private boolean localAudioStarted;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean publishing;
    private TXCloudVideoView localPreviewView;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    // 房间里的远端用户：{有视频, 有音频}
    private final Map<String, boolean[]> remoteUsers = new HashMap<>();

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        // Only stored; the real SDK sets the encoder's resolution and bitrate from it.
        encParam = param;
    }

    public void setLocalViewMirror(int mirrorType) {
        this.mirrorType = mirrorType;
    }

    // 进房总是成功：onEnterRoom(耗时 ms，正数)；已在同一房间（同一用户）则不是新的进房，不回调
    public void enterRoom(TRTCCloudDef.TRTCParams params, int appScene) {
        if (inRoom && this.params.roomId == params.roomId && this.params.userId.equals(params.userId)) {
            return;
        }
        this.params = params;
        inRoom = true;
        final TRTCCloudListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    // A fixed 100 with no network work behind it; the real SDK reports the
                    // measured time, or a negative error code on failure.
                    l.onEnterRoom(100);
                }
            }
        });
    }

    // 退房：停止推流和本地音频，远端用户和画面清空；onExitRoom(0)
    public void exitRoom() {
        inRoom = false;
        localAudioStarted = false;
        publishing = false;
        remoteUsers.clear();
        remoteViews.clear();
        final TRTCCloudListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onExitRoom(0);
                }
            }
        });
    }

    public void startLocalAudio() {
        localAudioStarted = true;
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void startPublishing(String streamId, int streamType) {
        // streamId and streamType are ignored and nothing is sent out; the real SDK starts
        // relaying the stream to the CDN.
        publishing = true;
    }

    public void stopPublishing() {
        publishing = false;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        // Only remembers the view; no camera is opened and nothing is drawn, unlike the real SDK.
        localPreviewView = view;
    }

    public void stopLocalPreview() {
        localPreviewView = null;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        // Only remembers the view; no remote video is rendered into it, unlike the real SDK.
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    // 以下供测试读取
    public boolean isInRoom() {
        return inRoom;
    }

    public boolean isLocalAudioStarted() {
        return localAudioStarted;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public TXCloudVideoView getLocalPreviewView() {
        return localPreviewView;
    }

    public TXCloudVideoView getRemoteView(String userId) {
        return remoteViews.get(userId);
    }

    /**
     * 扮演房间里的另一个用户（测试和运行时用），在主线程执行，只在 App 已进房时生效：
     * inRoom 且不在房里 -> onRemoteUserEnterRoom；视频/音频有变化 -> onUserVideoAvailable/onUserAudioAvailable；
     * !inRoom 且在房里 -> onRemoteUserLeaveRoom(userId, 0)。
     */
    public static void playRemoteUser(final String userId, final boolean inRoom, final boolean video,
                                      final boolean audio) {
        final TRTCCloud cloud = instance;
        if (cloud == null || !cloud.inRoom) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // 执行时 App 仍在房间里才生效
                if (cloud == instance && cloud.inRoom) {
                    cloud.play(userId, inRoom, video, audio);
                }
            }
        });
    }

    private void play(String userId, boolean present, boolean video, boolean audio) {
        TRTCCloudListener l = listener != null ? listener : new TRTCCloudListener();
        boolean[] state = remoteUsers.get(userId);
        if (!present) {
            if (state != null) {
                remoteUsers.remove(userId);
                l.onRemoteUserLeaveRoom(userId, 0);
            }
            return;
        }
        if (state == null) {
            state = new boolean[]{false, false};
            remoteUsers.put(userId, state);
            l.onRemoteUserEnterRoom(userId);
        }
        if (state[0] != video) {
            state[0] = video;
            l.onUserVideoAvailable(userId, video);
        }
        if (state[1] != audio) {
            state[1] = audio;
            l.onUserAudioAvailable(userId, audio);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
