/*
 * Shows the community screen: a list of groups and topics above a tab pager whose pages come from
 * the column list the server returns for the current user. loadData fetches that column page on
 * start and again on each login, stores matrixId, feeds the adapter and rebuilds the tabs through
 * initIndicatorAndPager. The menu button then acts on that stored state after a login check. With
 * no matrixId it offers the registration agreement, which can set matrixId; otherwise it publishes
 * picture-text or short video, directly for a single column and through a popup otherwise. Every
 * request is kept in mDisposables so onDestroyView can drop them together.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mob.tools.utils.ResHelper;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.binder.adapter.CommunityAdapter;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.CreateShortVideoActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMFragment;
import com.tenma.ventures.tools.TMLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 短视频列表
 * */
public class ShortVideoListFragment extends TMFragment {
    /**
     * Shows the groups and topics that loadData hands to communityAdapter.
     */
    private RecyclerView mRecyclerView;
    private Disposables mDisposables = new Disposables();
    private CommunityAdapter communityAdapter;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Tab titles and their pages, kept index-aligned: title i belongs to page i.
     * initIndicatorAndPager fills both in one loop and refills them in place rather than replacing
     * the lists.
     */
    private List<String> strings = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Created fresh in each onViewCreated; the tab rebuild adds only these two instances as pages,
     * one for column type 12 and one for type 10.
     */
    private CommunityFragment communityFragment;
    private ShortWaterPullFragment shortWaterPullFragment;

    /**
     * Built on the first showPopupWindows call and reused after that.
     */
    private PopupWindow popupWindow;
    /**
     * Zero means no community registration is known yet, which sends a menu click to the agreement
     * dialog. Set from the column response and from a successful registration.
     */
    private long matrixId;
    private ImageView imageMenu;
    private int[] windowPos;
    private int matrixAttr;

    /**
     * Server columns in response order, replaced on each accepted load. Its size and first entry's
     * type decide what the menu button does.
     */
    private List<ShortListResp.Column> columnList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.matrix_short_video_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MatrixnumUtis.initModule(getContext());
        mRecyclerView = view.findViewById(R.id.water_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        communityAdapter = new CommunityAdapter(view.getContext());
        mRecyclerView.setAdapter(communityAdapter);
        magicIndicator = view.findViewById(R.id.community_indicator);
        viewPager = view.findViewById(R.id.community_viewPager);
        // Paired with the unregister in onDestroyView. The column request sends the user id, so a
        // login triggers a fresh load for the new user.
        TMLoginManager.registerLoginChangeListener(mOnLoginListener);
        communityFragment = new CommunityFragment();
        shortWaterPullFragment = new ShortWaterPullFragment();
        imageMenu = view.findViewById(R.id.image_menu);
        // Asynchronous: the tabs and the list stay empty until the answer is handled on the main
        // thread.
        loadData();
        imageMenu.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            onImageMenuClick(v);
        });
    }

    /**
     * Logout leaves the shown columns and matrixId as they are; only a login reloads them.
     */
    private TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            loadData();
        }

        @Override
        public void onLogout() {

        }
    };

    /**
     * Rebuilds the tabs from columnList. Only column types 12 and 10 add a tab and a page, and each
     * maps to one fragment instance created in onViewCreated, so every reload reuses the same two
     * fragments.
     */
    private void initIndicatorAndPager() {
        strings.clear();
        fragments.clear();
        for (ShortListResp.Column column : columnList) {
            if (column.type == 12) {
                strings.add(column.title);
                fragments.add(communityFragment);
            } else if (column.type == 10) {
                strings.add(column.title);
                fragments.add(shortWaterPullFragment);
            }
        }
        // Exactly one tab hides the indicator bar; zero, two or more tabs keep it visible.
        if (strings.size() == 1) {
            magicIndicator.setVisibility(View.GONE);
        } else {
            magicIndicator.setVisibility(View.VISIBLE);
        }
        // A new navigator on every rebuild, so the tab titles follow the refilled strings once it
        // is set on the indicator below.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new PagerNavigator(strings, viewPager));
        // The pager adapter is made only on the first rebuild. Later rebuilds only notify it,
        // because the same fragments list was refilled. An offscreen limit of 8 keeps the pages
        // alive while swiping.
        if (!(viewPager.getAdapter() instanceof ViewPagerAdapter)) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(),
                    getActivity(), fragments);
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(adapter);
        }else {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        // Each rebuild returns to the first tab, then binds the indicator to the pager's page
        // changes.
        viewPager.setCurrentItem(0);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Nothing happens when UITools.toLogin returns null. For example, matrixId 0 shows the
     * agreement; a single column of type 12 publishes picture-text (flag 1). A single column of
     * any other type publishes short video (flag 2). Zero or two or more columns open the choice
     * popup.
     */
    final void onImageMenuClick(View view) {
        if (UITools.toLogin(getActivity()) == null) return;
        if (matrixId == 0) {
            showDialog();
        } else {
            if(columnList.size() == 1){
                if(columnList.get(0).type == 12){
                    getMatrixStatus(1);
                }else {
                    getMatrixStatus(2);
                }
            }else {
                showPopupWindows();
            }
        }
    }

    // flag 1：发布图文，其他：发布短视频
    private void getMatrixStatus(int flag){
        // A non-empty message from the status check is shown as a toast and blocks publishing; an
        // empty or null message opens the editor. Request errors are only printed.
        Disposable disposable = Api.getInstance().service.getMatrixStates(matrixId).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if(!TextUtils.isEmpty(result.message)){
                UITools.toastShowLong(getActivity(),result.message);
            }else {
                if(flag == 1){
                    startActivity(new Intent(getActivity(),MicrographicsActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),CreateShortVideoActivity.class));
                }
            }
        }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.getColumnPage(
                ServerConfig.getUserId(getActivity())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    // The answer is used only if groups, topicList and columnList are all present.
                    // Otherwise it is dropped and the previous columns, matrixId and lists stay.
                    if (response.shortListResp.groups == null
                            || response.shortListResp.topicList == null) return;
                    if (response.shortListResp.columnList == null) return;
                    columnList.clear();
                    // Overwrites any matrixId set by registerMic with the server's current value.
                    matrixId = response.shortListResp.matrixId;
                    matrixAttr = response.shortListResp.matrixAttr;
                    communityAdapter.setGroupList(response.shortListResp.groups);
                    communityAdapter.setTopicList(response.shortListResp.topicList);
                    // columnList is refilled before initIndicatorAndPager because the rebuild
                    // reads it.
                    columnList.addAll(response.shortListResp.columnList);
                    initIndicatorAndPager();
                    communityAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }


    /**
     * The window is built once, on first show. windowPos is computed from imageMenu's position on
     * screen at that moment and reused for every later show.
     */
    private void showPopupWindows() {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.matrix_community_popup_layout, null);
            LinearLayout linearImgText = contentView.findViewById(R.id.linear_img_text);
            LinearLayout linearShort = contentView.findViewById(R.id.linear_short);
            linearImgText.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                onImgTextClick(v);
            });
            linearShort.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                onShortClick(v);
            });
            popupWindow = new PopupWindow(contentView,
                    UITools.dip2px(contentView.getContext(), 150),
                    UITools.dip2px(contentView.getContext(), 110));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            int[] location = new int[2];
            imageMenu.getLocationOnScreen(location);
            // Measured against imageMenu's screen position as it is now. If the menu button moves
            // later, the popup still appears at the stored place.
            windowPos = calculatePopWindowPos(contentView, contentView, location[0], location[1]);
        }
        // With NO_GRAVITY, windowPos is taken as screen coordinates from the top-left corner.
        popupWindow.showAtLocation(imageMenu, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);
    }

    final void onImgTextClick(View view) {
        getMatrixStatus(1);
        // Dismissed at once; the status result and any editor launch arrive later.
        popupWindow.dismiss();
    }

    final void onShortClick(View view) {
        getMatrixStatus(2);
        popupWindow.dismiss();
    }

    /**
     * Measures the content with UNSPECIFIED specs to get its natural size before it is shown. Then
     * it places the popup above the anchor point when it would run past the screen bottom, and
     * otherwise 48 px below. Example: screen 1080×1920, window 300×330, point (900, 1700):
     * 1700+330 > 1920 gives y = 1370; 900 is not below 540, so x = 900−300+72 = 672. Point (100,
     * 200) gives (100, 248).
     */
    public int[] calculatePopWindowPos(final View anchorView, final View contentView, int x, int y) {
        final int[] windowPos = new int[2];
        // 获取屏幕的高宽
        final int screenHeight = ResHelper.getScreenHeight(anchorView.getContext());
        final int screenWidth = UIUtil.getScreenWidth(anchorView.getContext());
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (y + windowHeight > screenHeight);
        // 判断需要向左弹出还是向右弹出
        final boolean isNeedShowLeft = (x < screenWidth / 2);
        if (isNeedShowUp) {
            windowPos[1] = y - windowHeight;
        } else {
            windowPos[1] = y + 48;
        }
        if (isNeedShowLeft) {
            windowPos[0] = x;
        } else {
            windowPos[0] = x - windowWidth + 72;
        }
        return windowPos;
    }

    private void showDialog() {
        // Agreeing starts registration; cancelling only closes the dialog, so matrixId stays 0 and
        // the next menu click shows it again.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(
                "媒体号社区用户注册服务协议")
                .setMessage(getString(R.string.matrix_mic_register_protocol))
                .setPositiveButton("同意", (dialog, which) -> {
                    registerMic();
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create();
        alertDialog.show();
        //改变文字的颜色
        try {
            // Reads the dialog's private controller fields after show(), once the title and
            // message views exist. If a field is missing or unreadable, the trace is printed and
            // the default colors remain.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mController = mAlert.get(alertDialog);
            //改变内容文字颜色
            Field mMessage = mController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mController);
            mMessageView.setTextColor(Color.BLACK);
            //改变标题颜色
            Field mTitle = mController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mController);
            mTitleView.setTextColor(Color.BLACK);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void registerMic() {
        Disposable disposable = Api.getInstance().service.regCommunity(
                ServerConfig.getUserId(getActivity())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    // A null dataBean leaves matrixId unchanged, so the menu still leads to the
                    // agreement.
                    if (response.dataBean != null) {
                        // A value that isn't a number throws here. RxJava routes that to the error
                        // handler, which tells the user the registration failed.
                        matrixId = Long.parseLong(response.dataBean.matrixId);
                    }
                }, error -> UITools.toastShowLong(getActivity(), "注册失败"));
        mDisposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Unregistered and pending requests dropped before the view goes away, so neither a later
        // login nor a late answer touches a destroyed view; onViewCreated loads the columns again.
        TMLoginManager.unregisterLoginChangeListener(mOnLoginListener);
        mDisposables.clear();
        super.onDestroyView();
    }

}
