/*
 * Stand-in for Qiniu's short-video save listener (com.qiniu.pili.droid.shortvideo, not served by
 * any registry). The stand-in recorder calls it on the caller's thread.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
