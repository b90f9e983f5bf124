/*
 * Builds a two-tab screen with one ConcerFragment per tab, given argument "type" 0 and 1 to match
 * the two titles in stringList by index. onCreate sets up the themed title bar and back button,
 * then fills stringList and fragmentList in the same order. initIndicatorAndPager then ties a
 * MagicIndicator navigator and the ViewPager to those two lists, so tab taps and page swipes stay
 * in step.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.ConcerFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ConcerMoreActivity extends TMActivity {

    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private int themeColor;
    /**
     * Set from the "view_type" extra in onCreate and left at -1 when the extra is missing.
     */
    public  int  viewType=-1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_concer_more);
        // The layout carries its own title bar, so the inherited title is hidden when this
        // activity implements TitleChange.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        themeColor = ServerConfig.getThemeColor(this);
        UITools.initTitleBar(this, this.findViewById(R.id.title_container));
        magicIndicator = findViewById(R.id.concer_indicator);
        viewPager = findViewById(R.id.concerviewPager);
        ImageView backImage = findViewById(R.id.iv_back);
        TextView title = findViewById(R.id.title);
        UITools.setImageColor(backImage);
        UITools.setTitleColor(title);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.ixnevex.tmkit.dev.track2.AutoTrackerAgent.onViewClick(v);
                finish();
            }
        });
        viewType=getIntent().getIntExtra("view_type",-1);
        stringList.add("未关注");
        stringList.add("已关注");
        // Index i doubles as the fragment's "type" argument, so page 0 pairs with the first title
        // and page 1 with the second.
        for (int i = 0; i < 2; i++) {
            ConcerFragment fragment = new ConcerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        initIndicatorAndPager(stringList);
    }

    private void initIndicatorAndPager(List<String> list) {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setSkimOver(true);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new PagerNavigator(list, viewPager));
        // An existing ViewPagerAdapter is reset with the new data rather than replaced. Only a
        // fresh pager gets a new adapter and the offscreen limit of 8, which keeps both pages
        // alive.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) viewPager.getAdapter()).resetData(fragmentList);
        } else {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(adapter);
        }

        viewPager.setCurrentItem(0);
        // The navigator must be set before bind, which then forwards pager scroll and selection to
        // the indicator.
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
