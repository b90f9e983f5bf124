/*
 * Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (com.scwang.smartrefresh.layout, not
 * served by any registry): a line of text telling the load-more state.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * This stub is only a line of text; the library's ClassicsFooter also shows an arrow and a
 * progress image.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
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
                setText("释放立即加载");
                break;
            case RefreshLayout.STATE_WORKING:
                setText("正在加载...");
                break;
            case RefreshLayout.STATE_FINISHED:
                setText("加载完成");
                break;
            case RefreshLayout.STATE_NO_MORE_DATA:
                setText("没有更多数据了");
                break;
            default:
                setText("上拉加载更多");
                break;
        }
    }
}
