/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (com.scwang.smartrefresh.layout,
 * not served by any registry), with the members the project calls.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /** States told to the header and footer. */
    int STATE_NONE = 0;
    int STATE_PULLING = 1;
    int STATE_RELEASE_TO_START = 2;
    int STATE_WORKING = 3;
    int STATE_FINISHED = 4;
    int STATE_FAILED = 5;
    int STATE_NO_MORE_DATA = 6;

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    /** Footer height in dp. */
    RefreshLayout setFooterHeight(float heightDp);

    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled);

    RefreshLayout setDisableContentWhenRefresh(boolean disable);

    RefreshLayout setDisableContentWhenLoading(boolean disable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Starts a refresh as a pull would; false when one is already running. */
    boolean autoRefresh();

    /** Starts a load-more as a pull at the end would; false when busy or there is no more data. */
    boolean autoLoadMore();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();
}
