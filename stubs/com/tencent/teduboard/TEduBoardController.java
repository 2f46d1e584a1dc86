/* Stand-in for Tencent TEduBoard (not served here): keeps what it is told, written from this app's calls. */
package com.tencent.teduboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TEduBoardController {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> callbacks = new ArrayList<>();
    private FrameLayout renderView;

    private boolean init;
    private int initCount;      // 每次 init/uninit 加一，过期的 onTEBInit 不再回调
    private boolean drawEnable = true;
    private TEduBoardColor brushColor;
    private TEduBoardColor globalBackgroundColor;
    private int toolType = 1;   // 默认画笔
    private int clearCount;
    private int step;

    public TEduBoardController(Context context) {
        this.context = context;
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** 初始化：在主线程回调每个 callback 的 onTEBInit() */
    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        // authParam, roomId and initParam are ignored and onTEBInit always follows; the real board
        // signs in to the room with them and can fail.
        this.init = true;
        final int current = ++initCount;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!init || current != initCount) {
                    return;
                }
                for (TEduBoardCallback callback : new ArrayList<>(callbacks)) {
                    callback.onTEBInit();
                }
            }
        });
    }

    /** 反初始化：清空状态和回调 */
    public void uninit() {
        initCount++;
        init = false;
        callbacks.clear();
        drawEnable = true;
        brushColor = null;
        globalBackgroundColor = null;
        toolType = 1;
        clearCount = 0;
        step = 0;
    }

    public View getBoardRenderView() {
        // An empty FrameLayout that shows at most the background colour; the real view renders the
        // whiteboard and its strokes.
        if (renderView == null) {
            renderView = new FrameLayout(context);
            if (globalBackgroundColor != null) {
                renderView.setBackgroundColor(globalBackgroundColor.toInt());
            }
        }
        return renderView;
    }

    public void setGlobalBackgroundColor(TEduBoardColor color) {
        globalBackgroundColor = color;
        if (renderView != null && color != null) {
            renderView.setBackgroundColor(color.toInt());
        }
    }

    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
    }

    public void setSyncVideoStatusEnable(boolean enable) {
        // 视频同步只在真正的白板里有意义
    }

    public void setToolType(int type) {
        toolType = type;
    }

    public void setBrushColor(TEduBoardColor color) {
        brushColor = color;
    }

    public void clear(boolean clearBackground) {
        // Only counted: clearBackground is ignored and nothing is erased, while the real board
        // removes its drawings.
        clearCount++;
    }

    public void nextStep() {
        // Only counts up; the real board moves a document to its next animation step.
        step++;
    }

    // ---- 测试用的读取方法 ----

    public boolean isInit() {
        return init;
    }

    public boolean isDrawEnable() {
        return drawEnable;
    }

    public TEduBoardColor getBrushColor() {
        return brushColor;
    }

    public int getToolType() {
        return toolType;
    }

    public int getClearCount() {
        return clearCount;
    }

    public int getStep() {
        return step;
    }

    // ---- 嵌套类型 ----

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
    }

    public static class TEduBoardTranscodeFileResult {
    }

    /** 颜色，内部保存 argb */
    public static class TEduBoardColor {
        private final int argb;

        /** "#RRGGBB" 或 "#AARRGGBB" */
        public TEduBoardColor(String color) {
            String hex = color.startsWith("#") ? color.substring(1) : color;
            long value = Long.parseLong(hex, 16);
            if (hex.length() == 6) {
                value |= 0xFF000000L;
            } else if (hex.length() != 8) {
                throw new IllegalArgumentException("Unknown color: " + color);
            }
            this.argb = (int) value;
        }

        public TEduBoardColor(int argb) {
            this.argb = argb;
        }

        public int toInt() {
            return argb;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof TEduBoardColor && ((TEduBoardColor) o).argb == argb;
        }

        @Override
        public int hashCode() {
            return argb;
        }

        @Override
        public String toString() {
            return String.format("#%08X", argb);
        }
    }

    public interface TEduBoardCallback {
        void onTEBInit();

        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBVideoStatusChanged(String videoName, int currentTime, float totalTime, float playProgress);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBAddTranscodeFile(String name);

        void onTEBFileUploadProgress(String name, int totalBytesCount, int uploadedBytesCount, int percent, float currentSpeedKB);

        void onTEBFileUploadStatus(String filename, int status, int currentSpeed, String fileId);

        void onTEBH5FileStatusChanged(String filename, int state);

        void onTEBFileTranscodeProgress(String url, String resolution, String md5, TEduBoardTranscodeFileResult result);

        void onTEBAddBoard(List<String> boardIdList, String fileId);

        void onTEBAddImageElement(String url);

        void onTEBAddImagesFile(String name);

        void onTEBSyncData(String data);

        void onTEBHistroyDataSyncCompleted();

        void onTEBSetBackgroundImage(String url);

        void onTEBDeleteBoard(List<String> boardIdList, String fileId);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBSwitchFile(String fileId);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        void onTEBH5PPTStatusChanged(int status, String fileId, String message);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBRectSelected();

        void onTEBRefresh();

        void onTEBSnapshot(String path, int code, String msg);

        void onTEBImageStatusChanged(String boardId, String url, int status);
    }
}
