/*
 * Stand-in for Qiniu's short-video frame filter listener (com.qiniu.pili.droid.shortvideo, not
 * served by any registry). The stand-in recorder draws no frames, so it never calls it.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoFilterListener {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroy();

    int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix);
}
