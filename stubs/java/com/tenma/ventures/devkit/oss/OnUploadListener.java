/*
 * Stand-in for the host app's upload listener (com.tenma.ventures, not served by any registry).
 * Its calls may come on a network thread.
 */
package com.tenma.ventures.devkit.oss;

public interface OnUploadListener {
    void updateProgress(int percent);

    void uploadComplete(String url);

    void uploadFail(String message);
}
