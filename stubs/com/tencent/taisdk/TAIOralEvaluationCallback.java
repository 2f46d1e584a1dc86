/* Stand-in for Tencent TAI oral evaluation (not served here): the result callback of start/stop. */
package com.tencent.taisdk;

public interface TAIOralEvaluationCallback {
    void onResult(TAIError error);
}
