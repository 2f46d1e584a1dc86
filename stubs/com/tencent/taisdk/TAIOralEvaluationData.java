/* Stand-in for Tencent TAI oral evaluation (not served here): the audio data handed to onEvaluationData (unused by the app). */
package com.tencent.taisdk;

public class TAIOralEvaluationData {
}
