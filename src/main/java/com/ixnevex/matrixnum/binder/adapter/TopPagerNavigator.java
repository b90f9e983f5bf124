/*
 * Builds the tab strip for a MagicIndicator CommonNavigator over a ViewPager. It makes one
 * colour-changing text title per string in the category list and a fixed-width line under the
 * selected tab. Tapping a title moves the shared ViewPager to that index, so list order must match
 * the pager's page order.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TopPagerNavigator extends CommonNavigatorAdapter {
    /**
     * This is the caller's list reference, not a copy. Tab i shows entry i and selects pager page
     * i.
     */
    private List<String> categoryList;
    private ViewPager viewPager;

    public TopPagerNavigator(List<String> categoryList, ViewPager viewPager) {
        this.categoryList = categoryList;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // A null list reports zero tabs instead of failing on size().
        if (categoryList == null) {
            return 0;
        }
        return categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Titles blend from grey (normal) to black (selected) as the pager scrolls. Text size 16
        // is in sp, the TextView default unit.
        ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        simplePagerTitleView.setNormalColor(Color.parseColor("#828282"));
        simplePagerTitleView.setTextSize(16);
        simplePagerTitleView.setSelectedColor(Color.BLACK);
        simplePagerTitleView.setText(categoryList.get(index));
        // The click is reported to the tracker first, then the pager jumps to the captured index.
        // For example, tapping the third title selects page 2.
        simplePagerTitleView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            viewPager.setCurrentItem(index);
        });
        return simplePagerTitleView;
    }


    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the set 20dp width whatever the title's text width. It is
        // 2dp high with corners of 4dp radius.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(UITools.dip2px(context, 20f));
        indicator.setLineHeight(UITools.dip2px(context, 2f));
        indicator.setRoundRadius(UITools.dip2px(context, 4));
        // The line colour comes from the theme colour in server config, not from the title
        // colours.
        indicator.setColors(ServerConfig.getThemeColor(context));
        return indicator;
    }
}
