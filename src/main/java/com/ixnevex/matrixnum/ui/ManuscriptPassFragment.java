/*
 * Shows two swipeable pages of ManuscriptOtherFragment under a tab strip whose titles and
 * indicator are drawn by a MagicIndicator CommonNavigator. The inflated root view is kept in a
 * field, so when the fragment's view is recreated the same view is returned and the view lookups
 * are skipped. onViewCreated finds the indicator and pager and creates the navigator. The lazy
 * load hook then builds both adapters and binds indicator and pager, so it depends on
 * onViewCreated having run first.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.ClipPagerTitleView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 稿件审核通过
 *
 */
public class ManuscriptPassFragment extends LazyFragment {

    private ViewPager viewPager;
    private View rootView;
    /**
     * True only on the call that inflated rootView; onViewCreated reads it to decide whether the
     * view fields still need to be looked up.
     */
    private boolean needBuild;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;

    @Override
    protected void loadLazyData() {
        // setBind uses commonNavigator, magicIndicator and viewPager, so this must run after
        // onViewCreated has assigned them.
        setBind();
    }

    private void setBind() {
        commonNavigator.setAdapter(new TabAdapter());
        // Adjust mode makes the two titles share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        viewPager.setAdapter(new WrapAdapter(getChildFragmentManager()));
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // highlight follows swipes; taps go the other way through the title click listeners.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_manuscript_pass_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a reused root view the fields already point at its children, so looking them up again
        // and creating a new navigator is skipped.
        if (!needBuild) {
            return;
        }
        magicIndicator = view.findViewById(R.id.magic_manus_other);
        viewPager = view.findViewById(R.id.viewpager_other_manus);
        commonNavigator = new CommonNavigator(view.getContext());
    }

    /**
     * Holds both page fragments, created once per adapter; page 0 is built with (2, 1) and page 1
     * with (2, 0), matching the TabAdapter titles at the same indices.
     */
    private static class WrapAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        WrapAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(ManuscriptOtherFragment.newInstance(2, 1));
            fragments.add(ManuscriptOtherFragment.newInstance(2, 0));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it removes and re-adds the page fragments.
            return POSITION_NONE;
        }
    }

    /**
     * Inner rather than static because the title click listener uses the enclosing viewPager.
     */
    class TabAdapter extends CommonNavigatorAdapter {

        private String[] mTitles = {"已上架", "未上架"};
        private int mUnSelectedColor = Color.parseColor("#B3B3B3");

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
            clipPagerTitleView.setText(mTitles[index]);
            clipPagerTitleView.setTextColor(mUnSelectedColor);
            clipPagerTitleView.setClipColor(Color.WHITE);
            clipPagerTitleView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // The tab index doubles as the page index, so mTitles and the adapter's fragment
                // list must keep the same order and length.
                viewPager.setCurrentItem(index);
            });
            return clipPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // A 31dp line height with a 6dp corner radius draws the indicator as a tall rounded
            // block rather than a thin underline, filled with the theme color.
            final int lineHeight = UITools.dip2px(context, 31);
            final int roundRadius = UITools.dip2px(context, 6);
            indicator.setLineHeight(lineHeight);
            indicator.setRoundRadius(roundRadius);
            indicator.setColors(ServerConfig.getThemeColor(context));
            return indicator;
        }
    }
}
