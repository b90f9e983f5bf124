/*
 * Stand-in for SmartRefreshLayout 1.x's footer contract (com.scwang.smartrefresh.layout, not
 * served by any registry): the view shown below the content, told the layout's state.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** One of the RefreshLayout.STATE_* values. */
    void onStateChanged(int state);
}
