/*
 * Hosts a three-tab pager: a MagicIndicator title strip above a ViewPager of three child
 * fragments, all built in onViewCreated once the view exists. TabAdapter supplies the tab titles
 * and the pill indicator, and WrapAdapter creates the page fragments from their classes. The two
 * adapters are matched by index, so title i labels page i, and their counts must stay equal.
 * ViewPagerHelper passes pager scrolling to the indicator, and a tap on a title moves the pager
 * through setCurrentItem.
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
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.ClipPagerTitleView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMFragment;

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
 * 包裹关注、推荐、地图三个页面的fragment
 */
public class WrapFragment extends TMFragment {

    /**
     * Theme color read from ServerConfig. TabAdapter uses it as each title's clip color, so it is
     * assigned before the navigator is attached in onViewCreated.
     */
    private int mThemeColor;

    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_fragment_wrap, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MatrixnumUtis.initModule(getContext());

        Context context = view.getContext();
        mThemeColor = ServerConfig.getThemeColor(view.getContext());

        mMagicIndicator = view.findViewById(R.id.indicator);
        mViewPager = view.findViewById(R.id.view_pager);

        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new TabAdapter());
        // Adjust mode spreads the three titles evenly across the strip width instead of letting
        // the strip scroll.
        commonNavigator.setAdjustMode(true);
        mMagicIndicator.setNavigator(commonNavigator);

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mViewPager.setAdapter(new WrapAdapter(getChildFragmentManager()));
        // Pager scroll and selection events drive the indicator. The other direction, tab to
        // pager, is handled by the click listener in getTitleView.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Non-static inner class, so title views can read mThemeColor and mViewPager from the
     * enclosing fragment.
     */
    class TabAdapter extends CommonNavigatorAdapter {
        /**
         * The order must match the class order in WrapAdapter, because getTitleView's index is
         * also the page index passed to setCurrentItem.
         */
        private String[] mTitles = new String[]{"我的关注", "热门推荐", "地图模式"};
        private int mUnSelectedColor = Color.parseColor("#CDCDCD");

        private TabAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
            clipPagerTitleView.setText(mTitles[index]);
            clipPagerTitleView.setTextColor(mUnSelectedColor);
            clipPagerTitleView.setClipColor(mThemeColor);
            // Records the click for tracking, then switches the pager. The index is final, so the
            // lambda captures this tab's position.
            clipPagerTitleView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mViewPager.setCurrentItem(index);
            });
            return clipPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            int lineHeight = UITools.dip2px(context, 40);
            int topOffset = UITools.dip2px(context, 4);
            int bottomOffset = topOffset;
            int editLineRoundRadius = UITools.dip2px
                    (context, 6);
            // The bar fills the 40dp tab height less 4dp above and 4dp below, so it is 32dp tall.
            // It is offset 4dp vertically and horizontally, which makes a white rounded pill with
            // 6dp corners behind the title.
            indicator.setLineHeight(lineHeight - topOffset - bottomOffset);
            indicator.setRoundRadius(editLineRoundRadius);
            indicator.setYOffset(topOffset);
            indicator.setXOffset(topOffset);
            indicator.setColors(Color.WHITE);
            return indicator;
        }
    }

    /**
     * Static, so it holds no reference to the fragment. The pager creates pages from the class
     * objects on demand.
     */
    private static class WrapAdapter extends FragmentPagerAdapter {

        private List<Class<? extends Fragment>> clazzs = new ArrayList<>();

        WrapAdapter(FragmentManager fm) {
            super(fm);
            clazzs.add(AttentionFragment.class);
            clazzs.add(MatrixFragment.class);
            clazzs.add(AreaMapFragment.class);
        }

        @Override
        public Fragment getItem(int position) {
            // Each class is instantiated by reflection through its no-argument constructor, so
            // every page class must provide one.
            Class<? extends Fragment> clazz = clazzs.get(position);
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getCount() {
            return clazzs.size();
        }

        /**
         * 返回POSITION_NONE，使notifyDataSetChanged时重新创建页面
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
