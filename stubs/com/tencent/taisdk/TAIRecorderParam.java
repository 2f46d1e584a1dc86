/* Stand-in for Tencent TAI oral evaluation (not served here): recorder settings, kept only. */
package com.tencent.taisdk;

public class TAIRecorderParam {
    public int fragSize;
    public boolean fragEnable;
    public boolean vadEnable;
    public int vadInterval;
}
