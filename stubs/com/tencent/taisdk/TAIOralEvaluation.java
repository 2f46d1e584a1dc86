/* Stand-in for Tencent TAI oral evaluation (not served here): records nothing, answers the result given by playResult, written from this app's calls. */
package com.tencent.taisdk;

import android.os.Handler;
import android.os.Looper;

public class TAIOralEvaluation {

    // 下一次 stop 返回的评测结果（模拟评测服务）
    private static String nextAudioUrl = "";
    private static double nextSuggestedScore = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TAIOralEvaluationListener listener;
    private TAIRecorderParam recorderParam;
    private TAIOralEvaluationParam param;
    private volatile boolean recording;

    /** 模拟评测服务：设置下一次 stopRecordAndEvaluation 回答的结果（用一次后恢复为 "" 和 0） */
    public static synchronized void playResult(String audioUrl, double suggestedScore) {
        nextAudioUrl = audioUrl == null ? "" : audioUrl;
        nextSuggestedScore = suggestedScore;
    }

    private static synchronized TAIOralEvaluationRet takeResult() {
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.audioUrl = nextAudioUrl;
        ret.suggestedScore = nextSuggestedScore;
        nextAudioUrl = "";
        nextSuggestedScore = 0;
        return ret;
    }

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public void setRecorderParam(TAIRecorderParam recorderParam) {
        // Kept but never read; the real SDK records with these settings.
        this.recorderParam = recorderParam;
    }

    public void startRecordAndEvaluation(TAIOralEvaluationParam param, final TAIOralEvaluationCallback callback) {
        this.param = param;
        recording = true;
        answer(callback, new TAIError(0, "ok"));
    }

    public void stopRecordAndEvaluation(final TAIOralEvaluationCallback callback) {
        if (!recording) {
            answer(callback, new TAIError(1, "not recording"));
            return;
        }
        recording = false;
        answer(callback, new TAIError(0, "ok"));
        final TAIOralEvaluationRet ret = takeResult();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvaluationData(new TAIOralEvaluationData(), ret, new TAIError(0, "ok"));
                }
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }

    /** 最近一次 start 的参数 */
    public TAIOralEvaluationParam getParam() {
        return param;
    }

    private void answer(final TAIOralEvaluationCallback callback, final TAIError error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(error);
            }
        });
    }
}
