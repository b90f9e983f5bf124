/*
 * Stand-in for Qiniu's short-video microphone setting (com.qiniu.pili.droid.shortvideo, not served
 * by any registry).
 */
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
    private int channelConfig;

    public PLMicrophoneSetting setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }
}
