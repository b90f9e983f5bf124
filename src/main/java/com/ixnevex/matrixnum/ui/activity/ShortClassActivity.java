/*
 * Shows one category or topic screen with a header and four swipeable list tabs. onCreate reads
 * class_type, id and title from the launching intent (and head_url for categories), fills the
 * matching header block and builds the tab titles and fragments, which initIndicatorAndPager wires
 * into a ViewPager driven by a MagicIndicator. The public showGroup, showTopic and follow methods
 * push the follower count, participant count and follow state into the header. The follow button
 * calls attent, which sends a followGroup request and, on success, flips isFollow and adjusts
 * groupAttent. Pending requests are collected in disposables and cleared in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.GroupTopicShortListFragment;
import com.ixnevex.matrixnum.ui.MicTopGroupFragment;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ShortClassActivity extends TMActivity {
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * 2 in topic mode and 1 otherwise, including when class_type is absent; every tab fragment
     * receives this value.
     */
    private int clsType = 0;
    private String classType;
    private int classId;
    private Disposables disposables = new Disposables();
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView tvTitle, tvFollowNum, tvTopicName, tvJoinNum, tvFollow, tvAgenctName;
    private ConstraintLayout constrainClas;
    private LinearLayout mLinearTopic;
    private ImageView ivAgenctIcon;
    /**
     * isFollow is 1 while following and any other value means not following; groupAttent is the
     * displayed follower count that attent increments or decrements.
     */
    private int groupAttent, topicJion, isFollow;
    private String head_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_short_class);
        UITools.initTitleBar(this, findViewById(R.id.short_class_layout));
        findId();

        // Without this extra classType stays null, so the check below takes the category branch.
        if (getIntent().hasExtra("class_type")) {
            classType = getIntent().getStringExtra("class_type");
        }
        // Defaults to 0 when the intent carries no id; the same id goes to every fragment and to
        // the follow request.
        classId = getIntent().getIntExtra("id", 0);
        String title = getIntent().getStringExtra("title");

        // Only one header block is made visible: the topic row or the category block with icon and
        // name.
        if ("topic".equals(classType)) {
            clsType = 2;
            stringList.add("全部动态");
            tvTitle.setText("话题");
            String topicString = String.format(getResources().getString(R.string.matrix_topic_string), title);
            tvTopicName.setText(topicString);
            mLinearTopic.setVisibility(View.VISIBLE);
        } else {
            head_url = getIntent().getStringExtra("head_url");
            clsType = 1;
            stringList.add("全部");
            tvTitle.setText("分类");
            tvAgenctName.setText(title);
            GlideUtils.loadCircleImage(this, head_url, ivAgenctIcon);
            constrainClas.setVisibility(View.VISIBLE);
        }
        // 其余标签页标题
        stringList.add("最新");
        stringList.add("最热");
        stringList.add("微图文");

        // Fragments are added in the same order as the titles in stringList, so fragment i is
        // shown under title i.
        fragmentList.add(GroupTopicShortListFragment.newInstance(clsType, 1, classId));
        fragmentList.add(GroupTopicShortListFragment.newInstance(clsType, 2, classId));
        fragmentList.add(GroupTopicShortListFragment.newInstance(clsType, 3, classId));
        fragmentList.add(MicTopGroupFragment.newInstance(clsType, classId));
        initIndicatorAndPager(stringList);
    }

    /**
     * Attaches the tab titles to a CommonNavigator and the fragments to the pager, reusing an
     * existing ViewPagerAdapter through resetData instead of replacing it.
     */
    private void initIndicatorAndPager(List<String> stringList) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new PagerNavigator(stringList, viewPager));
        PagerAdapter pagerAdapter = viewPager.getAdapter();

        if (pagerAdapter instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) pagerAdapter).resetData(fragmentList);
        } else {
            ViewPagerAdapter pagerNavStateAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            // A limit of 8 is above the four pages, so all tab fragments stay alive while swiping.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(pagerNavStateAdapter);
        }
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager scrolling and lets tapping a title change the
        // page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The screen opens on the second tab, titled "最新", not the first.
        viewPager.setCurrentItem(1);
    }

    /**
     * Must run after setContentView and before onCreate writes to the header views it looks up.
     */
    private void findId() {
        ImageView mImageView = findViewById(R.id.image_media_back);
        tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(mImageView);
        UITools.setTitleColor(tvTitle);

        ivAgenctIcon = findViewById(R.id.agency_icon);
        tvAgenctName = findViewById(R.id.agency_name);
        tvFollowNum = findViewById(R.id.follow_num);
        tvTopicName = findViewById(R.id.topic_name);
        tvJoinNum = findViewById(R.id.tv_join);
        tvFollow = findViewById(R.id.tv_follow);

        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewPager);
        constrainClas = findViewById(R.id.constrain_clas);
        mLinearTopic = findViewById(R.id.linear_topic);
        mImageView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        tvFollow.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            attent();
        });
    }

    // 关注
    private void attent() {
        // A null user ends the action before any request is sent.
        TMUser userBean = UITools.toLogin(this);
        if (userBean == null) return;
        // The button stays disabled while the request is pending and is re-enabled in both the
        // success and error callbacks, so repeated taps cannot send overlapping requests.
        tvFollow.setEnabled(false);
        Disposable disposable = Api.getInstance().service.followGroup(classId, userBean.getMember_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // A non-200 code only shows a failure toast and leaves isFollow and the count
                    // unchanged.
                    if (baseResult.code == 200) {
                        // The new state comes from the local isFollow, not from the response. For
                        // example, with isFollow 0 and groupAttent 10, a 200 result sets isFollow
                        // to 1 and shows "11人关注".
                        if (isFollow == 0) {
                            isFollow = 1;
                            tvFollow.setText("取消关注");
                            tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_fans_btn_bg));
                            tvFollow.setTextColor(Color.parseColor("#333333"));
                            UITools.toastShowLong(this, "关注成功");
                            groupAttent++;
                            tvFollowNum.setText(groupAttent + "人关注");
                        } else {
                            isFollow = 0;
                            tvFollow.setText("关注");
                            tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_asset_btn_bg));
                            tvFollow.setTextColor(Color.parseColor("#ffffff"));
                            UITools.toastShowLong(this, "取消成功");
                            groupAttent--;
                            tvFollowNum.setText(groupAttent + "人关注");
                        }
                    } else
                        UITools.toastShowLong(this, "操作失败");
                    tvFollow.setEnabled(true);
                }, throwable -> {
                    // Network errors are only logged; the user sees no toast.
                    throwable.printStackTrace();
                    tvFollow.setEnabled(true);
                });
        // Keeping the subscription lets onDestroy dispose it if the screen closes before the
        // response arrives.
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // 取消所有订阅
        disposables.clear();
        super.onDestroy();
    }

    /**
     * The stored count is the base that later follow toggles in attent adjust.
     */
    public void showGroup(int attentNum) {
        groupAttent = attentNum;
        tvFollowNum.setText(groupAttent + "人关注");
    }

    public void showTopic(int joinNum) {
        topicJion = joinNum;
        tvJoinNum.setText(topicJion + "人参与");
    }

    /**
     * Only 1 shows the following style; any other value shows the follow button.
     */
    public void follow(int followState) {
        isFollow = followState;
        if (isFollow == 1) {
            tvFollow.setText("取消关注");
            tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_fans_btn_bg));
            tvFollow.setTextColor(Color.parseColor("#333333"));
        } else {
            tvFollow.setText("关注");
            tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_asset_btn_bg));
            tvFollow.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
