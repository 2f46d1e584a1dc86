/*
 * Converts pixels to sp by dividing by fontScale, rounding half up: 30px at scale 1.5 gives 20.
 */
package com.library.utils;

public class Dp2PxUtil {

    /**
     * px 转 sp
     */
    public static int px2sp(float pxValue, float fontScale) {
        return (int) (pxValue / fontScale + 0.5f);
    }
}
