/*
 * Shows the user's manuscripts in five status tabs (all, pending review, passed, not passed,
 * drafts) with a MagicIndicator above a ViewPager. onCreate builds pagesList of status code and
 * label pairs and derives one fragment per entry in the same order. initIndicatorAndPager then
 * attaches the inner ManuscriptNavigator for tab titles and a ViewPagerAdapter for the pages. The
 * navigator reads pagesList and the outer viewPager directly, so tapping a title and swiping both
 * move the same pager.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusPages;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.ManuscriptOtherFragment;
import com.ixnevex.matrixnum.ui.ManuscriptPassFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ManuscriptActivity extends TMActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Status code and tab label for each tab; its order sets the tab order and must match
     * fragmentList.
     */
    private List<ManusPages> pagesList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();//页面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manuscript);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }

        UITools.initTitleBar(this, findViewById(R.id.frame_head_media));

        ImageView imgBack = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);
        tvTitle.setText("我的稿件");
        UITools.setImageColor(imgBack);
        UITools.setTitleColor(tvTitle);

        imgBack.setOnClickListener(v ->{
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        magicIndicator = findViewById(R.id.magic_manuscript);
        viewPager = findViewById(R.id.viewPager_manuscript);

        // Codes jump from 3 to 10 for drafts; each fragment receives the code, not its list index,
        // so index 4 shows status 10.
        pagesList.add(new ManusPages(0, "全部"));
        pagesList.add(new ManusPages(1, "待审核"));
        pagesList.add(new ManusPages(2, "已通过"));
        pagesList.add(new ManusPages(3, "未通过"));
        pagesList.add(new ManusPages(10, "草稿"));

        for (ManusPages pages : pagesList) {
            // Only the passed tab (status 2) uses ManuscriptPassFragment, which takes no status
            // argument; any other entry, for example status 1, becomes
            // ManuscriptOtherFragment.newInstance(1).
            if (pages.status==2){
                fragmentList.add(new ManuscriptPassFragment());
            }else {
                fragmentList.add(ManuscriptOtherFragment.newInstance(pages.status));
            }
        }

        initIndicatorAndPager();
    }

    /**
     * 初始化指示器和适配器
     */
    private void initIndicatorAndPager() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        // The navigator is given pagesList itself, so its tab count is that list's size, five
        // here.
        commonNavigator.setAdapter(new ManuscriptNavigator(pagesList,this));

        // An already attached ViewPagerAdapter is reused by resetting its data; otherwise a new
        // adapter is created and attached.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) viewPager.getAdapter()).resetData(fragmentList);
        } else {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            // A limit of 8 covers all five tabs, so no page fragment is torn down while swiping
            // between them.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(viewPagerAdapter);
        }
        viewPager.setCurrentItem(0);

        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection to the indicator so the underline and title
        // colors follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 指示器
     */
    class ManuscriptNavigator extends CommonNavigatorAdapter {
        private List<ManusPages> categoryList;
        private Context context;
        /**
         * Read once from ServerConfig at construction and used for both the selected title color
         * and the indicator line.
         */
        private int themeColor;

        public ManuscriptNavigator(List<ManusPages> categoryList, Context context) {
            this.categoryList = categoryList;
            this.context = context;
            themeColor = ServerConfig.getThemeColor(context);
        }

        @Override
        public int getCount() {
            // A null list yields zero tabs instead of an exception.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {

            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            // Each title fades from this fixed normal color to themeColor as the pager scrolls
            // toward its page.
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#909090"));
            colorTransitionPagerTitleView.setTextSize(15);
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            colorTransitionPagerTitleView.setText(categoryList.get(index).name);

            colorTransitionPagerTitleView.setOnClickListener(v ->{
                AutoTrackerAgent.onViewClick(v);
                // Selecting the page on the outer activity's viewPager is what lets a tapped title
                // switch tabs; the indicator then follows through the ViewPagerHelper binding.
                viewPager.setCurrentItem(index);
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the line at the set 20dp width under each title instead of
            // stretching it to the title or tab width; dip2px converts each dp size to pixels for
            // the screen's density.
            linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            linePagerIndicator.setLineWidth(UITools.dip2px(context, 20));
            linePagerIndicator.setLineHeight(UITools.dip2px(context, 2));
            linePagerIndicator.setRoundRadius(UITools.dip2px(context, 4));
            linePagerIndicator.setColors(themeColor);
            return linePagerIndicator;
        }
    }
}
