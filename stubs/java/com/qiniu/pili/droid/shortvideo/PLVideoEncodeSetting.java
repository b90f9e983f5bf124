/*
 * Stand-in for Qiniu's short-video video encoding setting (com.qiniu.pili.droid.shortvideo, not
 * served by any registry).
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLVideoEncodeSetting {
    public enum VIDEO_ENCODING_SIZE_LEVEL {
        VIDEO_ENCODING_SIZE_LEVEL_480P_1
    }

    /**
     * The settings are only stored; nothing in this stub reads them, unlike the SDK, whose encoder
     * uses them.
     */
    private VIDEO_ENCODING_SIZE_LEVEL sizeLevel = VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1;
    private int bitrate;
    private boolean hwCodecEnabled;
    private boolean constFrameRateEnabled;

    public PLVideoEncodeSetting(Context context) {
    }

    public PLVideoEncodeSetting setEncodingSizeLevel(VIDEO_ENCODING_SIZE_LEVEL sizeLevel) {
        this.sizeLevel = sizeLevel;
        return this;
    }

    public PLVideoEncodeSetting setEncodingBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public PLVideoEncodeSetting setHWCodecEnabled(boolean enabled) {
        this.hwCodecEnabled = enabled;
        return this;
    }

    public PLVideoEncodeSetting setConstFrameRateEnabled(boolean enabled) {
        this.constFrameRateEnabled = enabled;
        return this;
    }
}
