/*
 * Stand-in for SmartRefreshLayout 1.x's header contract (com.scwang.smartrefresh.layout, not
 * served by any registry): the view shown above the content, told the layout's state.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** One of the RefreshLayout.STATE_* values. */
    void onStateChanged(int state);
}
