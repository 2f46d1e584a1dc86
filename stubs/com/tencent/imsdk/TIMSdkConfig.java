/* Stand-in for the Tencent IM SDK (not served here): in-memory, written from this app's calls. */
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }
}
