/*
 * Stand-in for Qiniu's short-video record state listener (com.qiniu.pili.droid.shortvideo, not
 * served by any registry). The stand-in recorder calls it on the caller's thread.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLRecordStateListener {
    void onReady();

    void onError(int code);

    void onRecordStarted();

    void onRecordStopped();

    void onSectionRecording(long sectionDurationMs, long totalDurationMs, int sectionCount);

    void onSectionIncreased(long incDurationMs, long totalDurationMs, int sectionCount);

    void onSectionDecreased(long decDurationMs, long totalDurationMs, int sectionCount);

    void onRecordCompleted();
}
