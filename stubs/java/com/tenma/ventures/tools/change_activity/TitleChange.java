/*
 * Stand-in for the host app's title-bar contract (com.tenma.ventures, not served by any registry):
 * a screen that has its own header hides the host's title bar.
 */
package com.tenma.ventures.tools.change_activity;

public interface TitleChange {
    void hideTitle();
}
