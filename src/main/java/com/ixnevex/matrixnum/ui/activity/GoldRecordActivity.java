/*
 * Shows the gold-coin record screen: a title row with a back button, then three tabs in a
 * MagicIndicator bound to a ViewPager of fragments. onCreate fills the title list and the fragment
 * list in the same order, building each fragment from the matrix_id intent extra. It then calls
 * initIndicatorAndPager to wire the navigator and the pager adapter to those lists. The title at
 * index i labels the fragment at index i, so the two lists must be changed together.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.ui.GainFragment;
import com.ixnevex.matrixnum.ui.GetMoneyFragment;
import com.ixnevex.matrixnum.ui.GoldRecordFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class GoldRecordActivity extends TMActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_record);
        // The base title bar is hidden only when this activity also implements TitleChange.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }

        UITools.initTitleBar(this, findViewById(R.id.mygold_record));

        ImageView imgBack = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);

        UITools.setImageColor(imgBack);
        UITools.setTitleColor(tvTitle);

        tvTitle.setText("金币记录");

        imgBack.setOnClickListener(v ->{
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewPager);

        stringList.add("全部");
        stringList.add("提现");
        stringList.add("收益");

        // A missing matrix_id extra yields 0, which is passed unchanged to all three fragments.
        int matrix_id = getIntent().getIntExtra("matrix_id",0);
        fragmentList.add(GoldRecordFragment.newInstance(matrix_id));
        fragmentList.add(GetMoneyFragment.newInstance(matrix_id));
        fragmentList.add(GainFragment.newInstance(matrix_id));

        initIndicatorAndPager(stringList);

    }

    /**
     * 初始化指示器和适配器
     * @param stringList
     */
    private void initIndicatorAndPager(List<String> stringList) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        // The navigator's titles come from the parameter, while the pages come from the
        // fragmentList field, so the two counts must match.
        commonNavigator.setAdapter(new PagerNavigator(stringList, viewPager));

        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) viewPager.getAdapter()).resetData(fragmentList);
        } else {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            // An offscreen limit of 8 is more than the three pages, so each tab's fragment stays
            // alive once created instead of being torn down when swiped away.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(viewPagerAdapter);
        }
        viewPager.setCurrentItem(0);

        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator so the
        // highlighted tab follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
