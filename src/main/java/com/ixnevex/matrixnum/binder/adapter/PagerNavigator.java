/*
 * Feeds a MagicIndicator CommonNavigator with one title per category string and a line indicator
 * under the selected one. Tapping a title moves the given ViewPager to that page. The theme colour
 * is read from shared preferences once, in the constructor, and used for both the selected title
 * and the line.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PagerNavigator extends CommonNavigatorAdapter {

    private List<String> categoryList;
    private ViewPager viewPager;
    /**
     * Parsed once here, so a theme change needs a new navigator. A colour string Color.parseColor
     * cannot read makes the constructor throw.
     */
    private  final int themeColor ;

    public PagerNavigator(List<String> categoryList, ViewPager viewPager) {
        this.categoryList = categoryList;
        this.viewPager = viewPager;
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(viewPager.getContext()));
    }

    @Override
    public int getCount() {
        // A null category list yields no titles rather than an exception.
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        // Unselected titles are a fixed grey at 16 sp. ColorTransitionPagerTitleView blends toward
        // the theme colour as its page becomes selected.
        colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
        colorTransitionPagerTitleView.setTextSize(16);
        colorTransitionPagerTitleView.setSelectedColor(themeColor);
        colorTransitionPagerTitleView.setText(categoryList.get(index));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // index is fixed when the title is built, so each title always selects the same
                // page.
                viewPager.setCurrentItem(index);

            }
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY gives the line a fixed width instead of the title's width: 20 dp long, 2 dp
        // high, 4 dp corner radius, converted through UITools.dip2px.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(UITools.dip2px(context, 20));
        indicator.setLineHeight(UITools.dip2px(context, 2));
        indicator.setRoundRadius(UITools.dip2px(context, 4));
        indicator.setColors(themeColor);
        return indicator;
    }
}
