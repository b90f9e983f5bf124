/*
 * Stand-in for Qiniu's short-video camera preview listener (com.qiniu.pili.droid.shortvideo, not
 * served by any registry). The stand-in recorder has no camera frames, so it never calls it.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLCameraPreviewListener {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long timestampNs);
}
