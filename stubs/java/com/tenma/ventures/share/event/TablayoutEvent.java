/*
 * Stand-in for the host app's bottom-tab event (com.tenma.ventures, not served by any registry):
 * posted on EventBus to hide or show the host's bottom tab bar.
 */
package com.tenma.ventures.share.event;

public class TablayoutEvent {
    private boolean hide;

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
