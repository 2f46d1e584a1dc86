/* Stand-in for Tencent TAI oral evaluation (not served here): the evaluation result (field names matter: the app reads it through Gson). */
package com.tencent.taisdk;

public class TAIOralEvaluationRet {
    public String audioUrl;
    public double suggestedScore;
}
