/*
 * Stand-in for Qiniu's short-video face beauty setting (com.qiniu.pili.droid.shortvideo, not
 * served by any registry).
 */
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
    private final float beautyLevel;
    private final float whiten;
    private final float redden;

    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
        this.beautyLevel = beautyLevel;
        this.whiten = whiten;
        this.redden = redden;
    }
}
