/*
 * A pager tab title with two text colours: the plain one while deselected and the clip colour
 * while selected, switched by the indicator's onSelected and onDeselected callbacks.
 */
package com.ixnevex.matrixnum.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 标签标题：平时用文字颜色，选中时用 clipColor（选中的背景由指示器画出）
 */
public class ClipPagerTitleView extends TextView implements IPagerTitleView {
    private int textColor;
    private int clipColor;
    private boolean selected;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // Ten density-independent pixels on each side; at density 2.0 this is 20 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        super.setTextColor(selected ? clipColor : color);
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        // Uses the superclass setter rather than the override, so textColor keeps the plain colour
        // instead of being overwritten with the clip colour.
        super.setTextColor(selected ? clipColor : textColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        super.setTextColor(clipColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        super.setTextColor(textColor);
    }
}
