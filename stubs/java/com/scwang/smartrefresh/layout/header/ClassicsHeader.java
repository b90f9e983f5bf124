/*
 * Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (com.scwang.smartrefresh.layout, not
 * served by any registry): a line of text telling the refresh state.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * This stub is only a line of text; the library's ClassicsHeader also shows an arrow, a progress
 * image and the last update time.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        onStateChanged(RefreshLayout.STATE_NONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case RefreshLayout.STATE_RELEASE_TO_START:
                setText("释放立即刷新");
                break;
            case RefreshLayout.STATE_WORKING:
                setText("正在刷新...");
                break;
            case RefreshLayout.STATE_FINISHED:
                setText("刷新完成");
                break;
            case RefreshLayout.STATE_FAILED:
                setText("刷新失败");
                break;
            default:
                setText("下拉可以刷新");
                break;
        }
    }
}
