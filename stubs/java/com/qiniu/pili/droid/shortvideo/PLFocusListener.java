/*
 * Stand-in for Qiniu's short-video focus listener (com.qiniu.pili.droid.shortvideo, not served by
 * any registry). The stand-in recorder has no camera to focus, so it never calls it.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLFocusListener {
    void onAutoFocusStart();

    void onAutoFocusStop();

    void onManualFocusStart(boolean result);

    void onManualFocusStop(boolean result);

    void onManualFocusCancel();
}
