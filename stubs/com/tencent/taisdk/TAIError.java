/* Stand-in for Tencent TAI oral evaluation (not served here): an error code (0 = success). */
package com.tencent.taisdk;

public class TAIError {
    public int code;
    public String desc;

    public TAIError() {
    }

    public TAIError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
