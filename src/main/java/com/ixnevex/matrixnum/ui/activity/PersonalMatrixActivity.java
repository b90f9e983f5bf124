/*
 * Shows the profile page of the account whose id arrives in the "matrix_id" extra. onCreate wires
 * the views and then calls loadData. When the request succeeds, setView fills the header, builds
 * one tab fragment per entry of details.personLists and binds two indicators to one ViewPager.
 * Clicks in the header are routed through onClick, which covers follow, share, the coin or
 * question button and the follow lists. When details.member_identify is 1, tapping the logo starts
 * this chain: getPermission, then AlbumDialog, then onActivityResult, then postImage, which
 * uploads the file, then uploadImage, which saves the new URL. State shared across these steps
 * lives in details, isFollowed and logoFile, and every Rx subscription is collected in disposables
 * and cleared in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AppConfig;
import com.ixnevex.matrixnum.bean.PersonList;
import com.ixnevex.matrixnum.bean.PersonMatrixDetails;
import com.ixnevex.matrixnum.bean.PostImageData;
import com.ixnevex.matrixnum.binder.adapter.AtteentAdapter;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.LazyFragment;
import com.ixnevex.matrixnum.ui.MatrixClassFragment;
import com.ixnevex.matrixnum.ui.MatrixLiveFragment;
import com.ixnevex.matrixnum.ui.QaListFragment;
import com.ixnevex.matrixnum.ui.ShortWaterPullFragment;
import com.ixnevex.matrixnum.ui.dialog.AlbumDialog;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.MediaGetConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.devkit.network.TmOkClient;
import com.tenma.ventures.devkit.oss.OnUploadListener;
import com.tenma.ventures.devkit.oss.Uploader;
import com.tenma.ventures.share.bean.TMLinkShare;
import com.tenma.ventures.share.util.TMShareUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * onClick handles the clicks of every header view registered in findView. Of the
 * BinderViewCallBack methods, onRefreshView reloads the details and getState reports the current
 * follow flag.
 */
public class PersonalMatrixActivity extends TMActivity implements View.OnClickListener, BinderViewCallBack {

    /**
     * The id of the account shown on this page; it defaults to 0 when the extra is absent and is
     * sent with every request made here.
     */
    private int matrixId;
    private TextView tv_message, tv_release_num, tv_attention_num, tv_fans_num, tv_like_num, certification, text_factory, text_guanzhu;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Filled only once, in setView, in the same order as details.personLists, so page index i
     * always matches tab title i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Holds every Rx subscription started here so that onDestroy can dispose any that are still
     * pending.
     */
    private Disposables disposables = new Disposables();
    private GetUploaderConfig uploaderConfig;
    private ImageView iv_logo, image_triangle, image_head_bg, image_identify, ivShare, ivBlackShare;
    /**
     * Stays null until the first load succeeds, which is why the click branches check it before
     * use.
     */
    private PersonMatrixDetails details;
    /**
     * Tracks whether the related-accounts panel is open; each tap on relat_triangle flips it.
     */
    private boolean isShowRecommed = false;
    private ConstraintLayout text_hori_title;
    private RecyclerView hori_recycler;
    private AtteentAdapter atteentAdapter;
    /**
     * Mirrors details.follow. It is updated by loadData, by the follow toggle and by
     * onRefreshView, and getState reads it.
     */
    public int isFollowed = 0;
    private TextView tv_gold;
    /**
     * Makes sure the tab fragments are built only on the first setView, even though onRefreshView
     * can call loadData again.
     */
    private boolean isAddViewed = false;
    private Context mContext;
    private int themeColor;
    /**
     * The local image that postImage uploads. setFile sets it before the camera opens; an album
     * pick replaces it with the chosen path.
     */
    private String logoFile;
    private Uploader mUploader;
    private MDProgressDialog mdProgressDialog;
    /**
     * Second-resolution timestamps with underscores, so each photo file name holds no spaces or
     * colons.
     */
    private SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
    private LinearLayout linearNum, linearMsgNum;
    /**
     * Filled by loadConfig. share prefers its shareLogo as the thumbnail.
     */
    private AppConfig.Config appConfig;
    private View viewLine;
    /**
     * A second indicator with its own navigator, bound to the same viewPager as magicIndicator.
     */
    private MagicIndicator person_indicator_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_layout_person_matrix);
        getWindow().setStatusBarColor(Color.BLACK);
        MatrixnumUtis.initModule(this);
        // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
        // valid color, so this line can end onCreate early.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        mContext = this;
        MediaGetConfig.getConfig();
        // This must come after setContentView and after themeColor is set, because findView paints
        // viewLine and the triangle background with themeColor.
        findView();
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(this);
        // matrixId must be read before loadData, since the request takes it as an argument.
        matrixId = getIntent().getIntExtra("matrix_id", 0);
        loadData();
        // The result is delivered through the main-thread scheduler only after onCreate returns,
        // so the adapter already exists when setView calls addList.
        atteentAdapter = new AtteentAdapter(null, 1);
        hori_recycler.setAdapter(atteentAdapter);
    }

    private void findView() {
        magicIndicator = findViewById(R.id.person_indicator);
        person_indicator_title = findViewById(R.id.person_indicator_title);
        viewPager = findViewById(R.id.person_viewPager);
        iv_logo = findViewById(R.id.iv_logo);
        text_factory = findViewById(R.id.text_factory);
        tv_message = findViewById(R.id.tv_message);
        tv_release_num = findViewById(R.id.tv_release_num);
        tv_attention_num = findViewById(R.id.tv_attention_num);
        tv_fans_num = findViewById(R.id.tv_fans_num);
        tv_like_num = findViewById(R.id.tv_like_num);
        certification = findViewById(R.id.certification);
        image_triangle = findViewById(R.id.image_triangle);
        text_guanzhu = findViewById(R.id.text_guanzhu);
        text_hori_title = findViewById(R.id.text_hori_title);
        hori_recycler = findViewById(R.id.hori_recycler);
        image_head_bg = findViewById(R.id.image_head_bg);
        image_identify = findViewById(R.id.image_identify);
        tv_gold = findViewById(R.id.tv_gold);
        linearNum = findViewById(R.id.linear_number);
        linearMsgNum = findViewById(R.id.linear_mes_num);
        ivShare = findViewById(R.id.iv_share);
        ivBlackShare = findViewById(R.id.iv_black_share);
        viewLine = findViewById(R.id.view_line);
        viewLine.setBackgroundColor(themeColor);
        RelativeLayout relat_triangle = findViewById(R.id.relat_triangle);
        // The cast needs the layout to give relat_triangle a shape background; it is recolored
        // with the theme color and set back.
        GradientDrawable drawable = (GradientDrawable) relat_triangle.getBackground();
        drawable.setColor(themeColor);
        relat_triangle.setBackground(drawable);
        // Lays the related-accounts list out horizontally; it stays hidden until the triangle
        // toggle opens it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hori_recycler.setLayoutManager(linearLayoutManager);
        // Both back buttons, the share icons, the counters, the logo and the "more" title all send
        // their clicks to onClick, which tells them apart by view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_black_back).setOnClickListener(this);
        relat_triangle.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivBlackShare.setOnClickListener(this);
        tv_gold.setOnClickListener(this);
        findViewById(R.id.text_attention).setOnClickListener(this);
        findViewById(R.id.text_fans).setOnClickListener(this);
        text_guanzhu.setOnClickListener(this);
        tv_attention_num.setOnClickListener(this);
        tv_fans_num.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        text_hori_title.setOnClickListener(this);
    }


    private void loadData() {
        // The request runs on the io scheduler and its result comes back on the main thread, so
        // the lambdas can touch views directly.
        Disposable subscribe = Api.getInstance().service.getInfomation(matrixId, ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A response without details and a failed request end the same way: a toast,
                    // then finish, so the page is never shown without data.
                    if (result.details != null) {
                        details = result.details;
                        // isFollowed is synced before setView so getState reports the fresh value
                        // as soon as the views refresh.
                        isFollowed = details.follow;
                        setView();
                    } else {
                        UITools.toastShowLong(this, "获取媒体号信息失败");
                        finish();
                    }
                }, error -> {
                    error.printStackTrace();
                    UITools.toastShowLong(this, "获取媒体号信息失败");
                    finish();

                });
        // Registered so that onDestroy disposes the request if the activity closes while it is
        // still in flight.
        disposables.add(subscribe);
    }

    private void setView() {
        // With showStatistics set to 1 both rows show. Otherwise linearNum is GONE and takes no
        // space, while linearMsgNum is INVISIBLE and still keeps its space.
        if (details.showStatistics == 1) {
            linearNum.setVisibility(View.VISIBLE);
            linearMsgNum.setVisibility(View.VISIBLE);
        } else {
            linearNum.setVisibility(View.GONE);
            linearMsgNum.setVisibility(View.INVISIBLE);
        }

        if (!isAddViewed) {
            // Maps each fuc_id to a page: 10 gives ShortWaterPullFragment, 11 QaListFragment, 6
            // MatrixLiveFragment, 12 CommunityFragment, and any other value a MatrixClassFragment.
            // For example, fuc_ids [6, 3] give a live page and then a class page with type 3.
            for (int i = 0; i < details.personLists.size(); i++) {
                if (details.personLists.get(i).fuc_id == 10) {
                    LazyFragment shortWaterPullFragment = ShortWaterPullFragment.newInstance(matrixId);
                    fragmentList.add(shortWaterPullFragment);
                } else if (details.personLists.get(i).fuc_id == 11) {
                    QaListFragment qaListFragment = QaListFragment.newInstance(matrixId, details.member_identify);
                    fragmentList.add(qaListFragment);
                } else if (details.personLists.get(i).fuc_id == 6) {
                    MatrixLiveFragment matrixLiveFragment = MatrixLiveFragment.newInstance(matrixId, details.matrix_name, details.matrix_logo, details.member_identify);
                    fragmentList.add(matrixLiveFragment);
                } else if (details.personLists.get(i).fuc_id == 12) {
                    CommunityFragment communityFragment = CommunityFragment.newInstance(matrixId);
                    fragmentList.add(communityFragment);
                } else {
                    MatrixClassFragment matrixClassFragment = new MatrixClassFragment();
                    Bundle bundle = new Bundle();
                    // The class page gets the fuc_id as "type". Its "matrix_id" comes from
                    // details.matrix_id, not from the intent's matrixId.
                    bundle.putInt("type", details.personLists.get(i).fuc_id);
                    bundle.putInt("matrix_id", details.matrix_id);
                    bundle.putInt("user_self", details.member_identify);
                    matrixClassFragment.setArguments(bundle);
                    fragmentList.add(matrixClassFragment);
                }
            }
            // Called only after the loop ends, so the pager adapter receives the complete fragment
            // list.
            initIndicatorAndPager(details.personLists);
            isAddViewed = true;
        }
        // The gold branch is the case that onClick labels as the user's own page; on other pages
        // the question button shows only when ServerConfig.showSendQuestion is 1.
        if (details.member_identify == 1) {
            tv_gold.setText("金币");
            tv_gold.setVisibility(View.VISIBLE);
        } else {
            if (ServerConfig.showSendQuestion == 1) {
                tv_gold.setText("我要提问");
                tv_gold.setVisibility(View.VISIBLE);
            } else {
                tv_gold.setVisibility(View.GONE);
            }
        }
        Glide.with(this).load(details.matrix_background).into(image_head_bg);
        GlideUtils.loadCircleImage(this, details.matrix_logo, iv_logo);
        text_factory.setText(details.matrix_name);
        if (!TextUtils.isEmpty(details.matrix_intro)) {
            tv_message.setText(details.matrix_intro);
        } else {
            tv_message.setText("暂无简介");
        }
        // UITools.int2String formats each of the four counters.
        tv_release_num.setText(UITools.int2String(details.publish_count));
        tv_attention_num.setText(UITools.int2String(details.focus_num));
        tv_fans_num.setText(UITools.int2String(details.follow_num));
        tv_like_num.setText(UITools.int2String(details.like_num));
        if (!TextUtils.isEmpty(details.identify_notes)) {
            certification.setText(details.identify_notes);
        } else {
            certification.setText("暂无认证信息");
        }
        // The badge shows only when identify is 1 and an icon URL exists; any other case hides it.
        if (details.identify == 1 && !TextUtils.isEmpty(details.typeIcon)) {
            GlideUtils.loadCircleImage(this, details.typeIcon, image_identify);
            image_identify.setVisibility(View.VISIBLE);
        } else {
            image_identify.setVisibility(View.GONE);
        }
        // Recolors the button's own shape background: grey when already followed, theme color
        // otherwise. The follow callback in onClick applies the same rule.
        GradientDrawable drawable = (GradientDrawable) text_guanzhu.getBackground();
        if (details.follow == 1) {
            text_guanzhu.setText("已关注");
            drawable.setColor(Color.parseColor("#D4D4D4"));
            text_guanzhu.setBackground(drawable);
        } else {
            text_guanzhu.setText("+ 关注");
            drawable.setColor(themeColor);
            text_guanzhu.setBackground(drawable);
        }
        // loadConfig runs only when share is enabled, because appConfig serves only as the share
        // thumbnail source.
        if(ServerConfig.showShareIcon == 1){
            ivShare.setVisibility(View.VISIBLE);
            ivBlackShare.setVisibility(View.VISIBLE);
            loadConfig();
        }else {
            ivShare.setVisibility(View.GONE);
            ivBlackShare.setVisibility(View.GONE);
        }

        // Runs on every setView, including the reloads started by onRefreshView.
        atteentAdapter.addList(details.relatedMatrixBeans);


    }


    /**
     * Each MagicIndicator gets its own CommonNavigator, because a navigator is a view and can sit
     * in only one parent. Both navigators read the same list.
     */
    private void initIndicatorAndPager(List<PersonList> perlist) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, titles keep their natural width and the strip scrolls instead of
        // dividing the width evenly.
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new PagerNavigator(perlist));

        CommonNavigator person_navigator_title = new CommonNavigator(this);
        person_navigator_title.setSkimOver(true);
        person_navigator_title.setAdjustMode(false);
        person_navigator_title.setAdapter(new PagerNavigator(perlist));
        // If an adapter already exists, its data is replaced; otherwise a new one is created. The
        // offscreen limit of 8 keeps up to eight pages on each side of the current one alive.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) viewPager.getAdapter()).resetData(fragmentList);
        } else {
            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(pagerAdapter);
        }
        // The first page is selected before binding. ViewPagerHelper.bind forwards the pager's
        // scroll and selection events to each indicator.
        viewPager.setCurrentItem(0);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        person_indicator_title.setNavigator(person_navigator_title);
        ViewPagerHelper.bind(person_indicator_title, viewPager);
    }

    /**
     * Supplies a title and a line indicator for each entry of the list. A null list yields zero
     * titles.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {
        private List<PersonList> categoryList;

        PagerNavigator(List<PersonList> categories) {
            categoryList = categories;
        }

        @Override
        public int getCount() {
            if (null == categoryList) {
                return 0;
            }
            return categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Titles fade from grey to the theme color as the pager scrolls toward them.
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            colorTransitionPagerTitleView.setTextSize(16);
            colorTransitionPagerTitleView.setSelectedColor(themeColor);
            colorTransitionPagerTitleView.setText(categoryList.get(index).fuc_name);
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each title tap is reported to the tracker before the pager switches to that
                    // index.
                    AutoTrackerAgent.onViewClick(v);
                    viewPager.setCurrentItem(index);
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {

            // MODE_EXACTLY draws a fixed 20dp line under the selected title instead of matching
            // the text width; the line is 2dp high with a 4dp corner radius.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(UITools.dip2px(PersonalMatrixActivity.this, 20));
            indicator.setLineHeight(UITools.dip2px(PersonalMatrixActivity.this, 2));
            indicator.setRoundRadius(UITools.dip2px(PersonalMatrixActivity.this, 4));
            indicator.setColors(themeColor);
            return indicator;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending requests so their result lambdas no longer run once the activity is
        // destroyed.
        disposables.clear();
    }

    @Override
    public void onClick(View view) {
        // Every click is reported to the tracker first; then the view id picks the branch.
        AutoTrackerAgent.onViewClick(view);
        if (view.getId() == R.id.iv_back || view.getId() == R.id.iv_black_back) {
            finish();
        } else if (view.getId() == R.id.relat_triangle) {
            // Opens or closes the related-accounts panel and swaps the arrow image to match.
            if (!isShowRecommed) {
                image_triangle.setImageResource(R.mipmap.matrix_iv_tria_up);
                isShowRecommed = true;
                text_hori_title.setVisibility(View.VISIBLE);
                hori_recycler.setVisibility(View.VISIBLE);
            } else {
                image_triangle.setImageResource(R.mipmap.matrix_iv_tria_down);
                isShowRecommed = false;
                text_hori_title.setVisibility(View.GONE);
                hori_recycler.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.iv_share || view.getId() == R.id.iv_black_share) {
            share();
        } else if (view.getId() == R.id.text_guanzhu) {
            // The toggle does nothing before details load, when member_identify is 1, or when
            // UITools.toLogin returns null.
            if (details != null) {
                if (details.member_identify == 1) {
                    return;
                }
                if (UITools.toLogin(mContext) == null) {
                    return;
                }
                // The current follow flag is sent along. On success the local state flips
                // according to that flag, so a 0 becomes 1 with a grey button and a 1 becomes 0
                // with a theme-colored button, without reloading the counters.
                FollowUtils.matrixFollowState(details.matrix_id, ServerConfig.getUserId(mContext), details.follow, new FollowUtils.FollowMatrixCallBack() {
                    @Override
                    public void onSucc(String succ) {
                        UITools.toastShowLong(mContext, succ);
                        GradientDrawable drawable = (GradientDrawable) text_guanzhu.getBackground();
                        if (details.follow == 0) {
                            text_guanzhu.setText("已关注");
                            details.follow = 1;
                            isFollowed = 1;
                            drawable.setColor(Color.parseColor("#D4D4D4"));
                            text_guanzhu.setBackground(drawable);
                        } else {
                            text_guanzhu.setText("+ 关注");
                            drawable.setColor(themeColor);
                            text_guanzhu.setBackground(drawable);
                            details.follow = 0;
                            isFollowed = 0;

                        }
                    }

                    @Override
                    public void onFail(String error) {
                        UITools.toastShowLong(mContext, error);
                    }
                });
            }
        } else if (view.getId() == R.id.tv_gold) {
            // With member_identify 1 this opens MyGoldActivity with the coin count. Otherwise it
            // needs a non-null toLogin result and opens PostMediaActivity with class_type
            // "QA_type".
            if (details == null) {
                return;
            }
            if (details.member_identify == 1) {//本人
                Intent goldIntent = new Intent(this, MyGoldActivity.class);
                goldIntent.putExtra("matrix_id", matrixId);
                goldIntent.putExtra("coin_num", details.coin_number);
                startActivity(goldIntent);
            } else {
                //我要提问
                if (UITools.toLogin(this) == null) {
                    return;
                }
                Intent intent = new Intent(this, PostMediaActivity.class);
                intent.putExtra("class_type", "QA_type");
                intent.putExtra("matrix_id", matrixId);
                intent.putExtra("matrix_name", details.matrix_name);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.tv_attention_num || view.getId() == R.id.text_attention) {//关注
            // The follow and fan lists open only when member_identify is 1; on other pages these
            // taps do nothing.
            if (details == null) {
                return;
            }
            if (details.member_identify == 1) {
                Intent intent = new Intent(this, ConcerMoreActivity.class);
                intent.putExtra("view_type", 0);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.tv_fans_num || view.getId() == R.id.text_fans) { //粉丝
            if (details == null) {
                return;
            }
            if (details.member_identify == 1) {
                Intent intent = new Intent(this, FansAttentActivity.class);
                intent.putExtra("matrix_id", matrixId);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.iv_logo) {
            // Changing the logo is offered only when member_identify is 1, and it starts with the
            // permission check.
            if (details == null) {
                return;
            }
            if (details.member_identify == 1) {
                getPermission();
            }

        } else if (view.getId() == R.id.text_hori_title) { //更多媒体号
            // Unlike the other branches, this one does not need details and always opens the list.
            Intent intent = new Intent(this, ConcerMoreActivity.class);
            intent.putExtra("view_type", 0);
            startActivity(intent);
        }
    }

    @Override
    protected void initTheme() {
    }

    /**
     * 分享
     */
    private void share() {
        TMLinkShare tmLinkShare = new TMLinkShare();
        // share is reached only through icons that setView makes visible, so details is already
        // set here.
        tmLinkShare.setDescription("简介:" + "欢迎来到" + details.matrix_name + "的个人主页");
        tmLinkShare.setTitle(details.matrix_name + "-" + UITools.getAppName(this));
        // The thumbnail comes from the config shareLogo if present, else the account logo; if both
        // are empty, no thumbnail is set.
        if (appConfig != null && !TextUtils.isEmpty(appConfig.shareLogo)) {
            tmLinkShare.setThumb(appConfig.shareLogo);
        } else {
            if (!TextUtils.isEmpty(details.matrix_logo)) {
                tmLinkShare.setThumb(details.matrix_logo);
            }
        }
        // For example, matrixId 42 gives VERSION_URL followed by
        // "/application/fcmatrix/matrixmobile/?matrix_id=42".
        String url = ServerConfig.VERSION_URL + "/application/fcmatrix/matrixmobile/?matrix_id=" + matrixId;
        tmLinkShare.setUrl(url);
        // Only a completed share shows a toast; errors and cancels are ignored.
        TMShareUtil.getInstance(this).shareLink(tmLinkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                UITools.toastShowLong(PersonalMatrixActivity.this, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

    @Override
    public void onRefreshView(int isFollowed) {
        // The flag is stored before the reload. setView will not rebuild the tabs because
        // isAddViewed is already true.
        this.isFollowed = isFollowed;
        loadData();
    }

    @Override
    public int getState(int position) {
        // Returns the same flag for every position.
        return isFollowed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 10001 that carries data opens a new page for the returned matrix_id and
        // closes this one.
        if (requestCode == 10002 && resultCode == 10001) {
            if (data != null) {
                Intent intent = new Intent(mContext, PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", data.getIntExtra("matrix_id", 0));
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 100) { //选择图片
            if (data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                // Only the first path of "select_result" is shown and uploaded.
                GlideUtils.loadCircleImage(this, pathList.get(0), iv_logo);
                logoFile = pathList.get(0);
                postImage();
            }
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {//拍照
            // Camera result: logoFile was already set by setFile when the dialog opened, so the
            // photo's path comes from there, not from data. A cancelled capture changes nothing.
            GlideUtils.loadCircleImage(this, logoFile, iv_logo);
            postImage();
        }
    }

    /**
     * 上传图片
     */
    private void postImage() {
        // If no uploader is available, the method stops with a toast before the progress dialog
        // opens.
        mUploader = uploaderConfig.getUploader();
        if (mUploader == null) {
            UITools.toastShowLong(PersonalMatrixActivity.this, "上传失败");
            return;
        }
        mdProgressDialog.show();
        // The object key is the current millisecond time joined to the user id with no separator;
        // ts 123456 and user 7 give "1234567".
        StringBuilder streamFile = new StringBuilder();
        long ts = System.currentTimeMillis();
        streamFile.append(ts).append(ServerConfig.getUserId(PersonalMatrixActivity.this));

        mUploader.upload(streamFile.toString(), logoFile, new OnUploadListener() {

            @Override
            public void uploadComplete(String url) {
                // uploadImage sends its own request on the main thread, and both of its outcomes
                // dismiss the progress dialog.
                uploadImage(url);
            }

            @Override
            public void uploadFail(String failMsg) {
                // The uploader's callback thread is not assumed here, so the toast and dismiss are
                // posted to the main thread.
                PersonalMatrixActivity.this.runOnUiThread(() -> {
                    UITools.toastShowLong(PersonalMatrixActivity.this, "上传失败");
                    mdProgressDialog.dismiss();
                });
            }

            @Override
            public void updateProgress(int percent) {

            }
        });
    }

    /**
     * 提交上传后的图片地址
     *
     * @param logopath 图片地址
     */
    private void uploadImage(String logopath) {
        // Saves the uploaded URL as the account logo. On success it posts EventRefresh to the
        // default EventBus so its subscribers can reload.
        PostImageData data = new PostImageData();
        data.matrix_id = matrixId;
        data.matrix_logo = logopath;
        Disposable subscribe = Api.getInstance().service.updateLogo(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    UITools.toastShowLong(this, "上传成功");
                    mdProgressDialog.dismiss();
                    EventBus.getDefault().post(new EventRefresh());
                }, error -> {
                    UITools.toastShowLong(this, "上传失败");
                    mdProgressDialog.dismiss();
                });
        disposables.add(subscribe);
    }

    /**
     * 校验权限
     */
    private void getPermission() {
        // Below API 23, permissions are granted at install time, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
            int readStoragePermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            int recordAudioPermission = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
            // If any of the three checks fails, camera and storage access are requested under code
            // 1024, and onRequestPermissionsResult handles the answer.
            if (cameraPermission != PackageManager.PERMISSION_GRANTED || readStoragePermission != PackageManager.PERMISSION_GRANTED
                    || recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, 1024);
            } else {
                // setFile makes a new timestamped path and stores it in logoFile before the dialog
                // opens. The 100 passed here matches the album branch in onActivityResult.
                new AlbumDialog(this, 1).createAlbumDialog(this, null, new File(setFile()), 100).show();
            }
        } else {
            new AlbumDialog(this, 1).createAlbumDialog(this, null, new File(setFile()), 100).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 is handled; other codes pass through untouched.
        switch (requestCode) {
            case 1024:
                // The dialog opens only if both requested permissions were granted; an
                // interrupted request delivers no results.
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    new AlbumDialog(this, 1).createAlbumDialog(this, null, new File(setFile()), 100).show();
                } else {
                    // Shown when permission is denied or the result comes back incomplete; the
                    // dialog is not opened.
                    UITools.toastShowLong(this, "需要获取相关权限");
                }
                break;
        }

    }

    /**
     * 配置拍照参数
     *
     * @return 拍照路径
     */
    private String setFile() {
        // The path sits in the root of external storage. Two calls within the same second produce
        // the same path.
        String time = timeStampFormat.format(new Date());
        // This side effect is what later lets the camera branch of onActivityResult find the
        // photo.
        logoFile = Environment.getExternalStorageDirectory() + "/" + time + ".jpg";
        return logoFile;
    }

    /**
     * 加载配置
     */
    private void loadConfig() {
        // A valid response replaces appConfig, and a non-empty saasDomain overwrites the static
        // TmOkClient.SAAS_V2 for every later user of it. Errors are only printed, and appConfig
        // keeps its old value.
        Disposable subscribe = Api.getInstance().service.getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.data != null && result.data.config != null) {
                        appConfig = result.data.config;
                        if (!TextUtils.isEmpty(result.data.config.saasDomain)) {
                            TmOkClient.SAAS_V2 = result.data.config.saasDomain;
                        }
                    }
                }, Throwable::printStackTrace);
        disposables.add(subscribe);
    }


}
