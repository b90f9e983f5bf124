package com.ixnevex.matrixnum.event;

/**
 * A video was trimmed for the short-video editor; filePath is the new file.
 */
public class TrimVideoEvent {
    public String filePath;

    public TrimVideoEvent(String filePath) {
        this.filePath = filePath;
    }
}
