/*
 * Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator, not served by
 * any registry): a row of the adapter's title views over its indicator. In adjust mode the titles
 * share the width evenly; otherwise each keeps its own width and the row scrolls to keep the
 * current title in view.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Builds the row in build() once attached, and again on any later adapter or mode change; onLayout
 * then records each title's bounds for the indicator and for scrolling, and page callbacks update
 * the selected title, the indicator and the scroll offset.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean attached;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<Rect> titleBounds = new ArrayList<>();
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Titles here change state only when a page is selected, so titles passed over on the way
     * are never touched whichever way this is set.
     */
    public void setSkimOver(boolean skimOver) {
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (attached) {
            build();
        }
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) {
            build();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    private void build() {
        removeAllViews();
        scrollView = null;
        titleContainer = null;
        indicator = null;
        titleBounds.clear();
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout layer = new FrameLayout(context);
        indicator = adapter.getIndicator(context);
        if (indicator != null) {
            layer.addView((View) indicator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        layer.addView(titleContainer, adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(context, i);
            titleContainer.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (adjustMode) {
            addView(layer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(layer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        onPageSelected(Math.min(selected, Math.max(0, adapter.getCount() - 1)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        titleBounds.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            titleBounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(titleBounds);
        }
        scrollToTitle(selected, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Titles get no scroll progress here, unlike MagicIndicator, which also gives each title
        // an enter or leave fraction as the pager moves, so title colours there change gradually
        // rather than only on selection.
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        if (titleContainer != null) {
            int count = titleContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
                if (i == position) {
                    title.onSelected(i, count);
                } else {
                    title.onDeselected(i, count);
                }
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    /** Centres the title at position (moving on by offset towards the next) in the scrolling row. */
    private void scrollToTitle(int position, float offset) {
        if (scrollView == null || titleBounds.isEmpty()) {
            return;
        }
        Rect current = titleBounds.get(Math.max(0, Math.min(position, titleBounds.size() - 1)));
        Rect next = titleBounds.get(Math.max(0, Math.min(position + 1, titleBounds.size() - 1)));
        float center = current.centerX() + (next.centerX() - current.centerX()) * offset;
        scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
    }
}
