/*
 * Builds a media screen with a collapsing header, two head tabs that switch a horizontal list of
 * accounts, and a pager of category pages built from a server tab list. onCreateView inflates the
 * layout once and keeps it. onViewCreated wires the views and starts both requests only when that
 * inflation just happened. Both requests run on the IO scheduler and deliver on the main thread.
 * loadData feeds the horizontal adapter, and loadTab fills the paired title and fragment lists
 * before handing them to initIndicator. Every subscription goes into one Disposables holder, which
 * is cleared in onDestroy.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.BottomConfig;
import com.ixnevex.matrixnum.binder.adapter.MediaAttentAdapter;
import com.ixnevex.matrixnum.binder.adapter.TopPagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMFragment;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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

public class MediaFragment extends TMFragment {
 
    private MagicIndicator magicIndicator;
    private MagicIndicator magicIndicatorHead;
    /**
     * Labels for the two head tabs; position i here is sent to the server as list type i + 1.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * Filled in step with fragmentList inside loadTab, so title i always names page i in the
     * pager.
     */
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private MediaAttentAdapter mediaAttentAdapter;
    private TextView tvAllRecommend;
    private View rootView;
    /**
     * True only when onCreateView inflated a new root; a reused root keeps its listeners, adapters
     * and loaded data, so setup is skipped for it.
     */
    private boolean needBuild;
    private Disposables disposables = new Disposables();
    private ImageView imageBackground;
    private TextView mTvTitle;
    private Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view destruction, so a recreated view returns the same tree and
        // needBuild becomes false.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_media_fragment_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placed before the early return, so the module init runs on every view creation, not just
        // the first build.
        MatrixnumUtis.initModule(getContext());
        if (!needBuild) return;
        imageBackground = view.findViewById(R.id.image_background);
        toolbar = view.findViewById(R.id.text_title);
        CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.main_collapsing);
        magicIndicatorHead = view.findViewById(R.id.magic_indicator_head);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvAllRecommend = view.findViewById(R.id.tv_all_recommend);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.viewPager);
        mTvTitle = view.findViewById(R.id.tv_title);
        FrameLayout frameLayout = view.findViewById(R.id.frameLayout_top);
        Log.d("info", "====宽=====" + frameLayout.getWidth() + "===高====" + frameLayout.getHeight());
        // Gson returns null for an empty config string, and the null check below then keeps the
        // layout's own title text.
        String configString = TMSharedPUtil.getTMBaseConfigString(view.getContext());
        BottomConfig bottomConfig = new Gson().fromJson(configString, BottomConfig.class);
        if (bottomConfig != null && !TextUtils.isEmpty(bottomConfig.mediaTitle)) {
            mTvTitle.setText(bottomConfig.mediaTitle);
        }
        // The collapsed toolbar area is painted white once the header scrolls up.
        collapsingToolbarLayout.setContentScrimColor(Color.WHITE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        mediaAttentAdapter = new MediaAttentAdapter();
        recyclerView.setAdapter(mediaAttentAdapter);

        strings.add("推荐");
        strings.add("已关注");

        initHeadIndicator(strings);

        // Opens the full list screen with view_type 0.
        tvAllRecommend.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(view.getContext(), ConcerMoreActivity.class);
            intent.putExtra("view_type", 0);
            startActivity(intent);
        });

        // Category 1 matches head tab index 0 under the index + 1 mapping in HeadNavigator, so the
        // list shown first belongs to the selected first tab.
        loadData(1);
        loadTab();

    }

    /**
     * Sets the header background and builds one pager page per server tab, passing each tab's code
     * to MediaClassFragment.newInstance. When data or its tab list is null or empty, initIndicator
     * is not called and the pager keeps no adapter. A request failure only shows a long toast.
     */
    private void loadTab() {
        Disposable subscribe = Api.getInstance().service
                .getTabList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tabListEntity -> {

                    if (tabListEntity.data != null) {
                        if (!TextUtils.isEmpty(tabListEntity.data.background)) {
                            Glide.with(getContext()).load(tabListEntity.data.background).into(imageBackground);
                        }
                        if (tabListEntity.data.tabLists != null && !tabListEntity.data.tabLists.isEmpty()) {
                            for (int i = 0; i < tabListEntity.data.tabLists.size(); i++) {
                                stringList.add(tabListEntity.data.tabLists.get(i).name);
                                fragmentList.add(MediaClassFragment.newInstance(tabListEntity.data.tabLists.get(i).code));
                            }
                            initIndicator(stringList);
                        }
                    }
                }, error -> UITools.toastShowLong(getContext(), "网络异常，请稍后重试"));
        disposables.add(subscribe);
    }

    /**
     * Fetches the account list for the current user and the given list type. A null datas field
     * leaves the adapter untouched, and errors are only printed, so a failed switch keeps the
     * previous items on screen.
     */
    private void loadData(int categoryId) {
        Disposable subscribe = Api.getInstance().service
                .getHongxinMatrixs(ServerConfig.getUserId(getActivity()), categoryId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(hongxinEntity -> {
                    if (hongxinEntity.datas != null) {
                        mediaAttentAdapter.addList(hongxinEntity.datas);
                    }
                }, Throwable::printStackTrace);
        disposables.add(subscribe);

    }

    /**
     * The parameter shadows the field of the same name; callers pass stringList.
     */
    private void initIndicator(List<String> strings) {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new TopPagerNavigator(strings, viewPager));
        // An existing ViewPagerAdapter is refilled through resetData instead of replaced.
        // Otherwise a new one is built on the child fragment manager, so the pages are owned by
        // this fragment.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) viewPager.getAdapter()).resetData(fragmentList);
        } else {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity(), fragmentList);
            // Keeps up to 8 pages on each side of the current page alive, so switching between
            // nearby tabs does not recreate their fragments.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(viewPagerAdapter);
        }
        viewPager.setCurrentItem(0);
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator so both stay
        // in sync; it must follow setNavigator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * The head indicator is bound to no pager, so its selection moves only through the click
     * handler in HeadNavigator.
     */
    private void initHeadIndicator(List<String> strings) {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(false);

        commonNavigator.setAdapter(new HeadNavigator(strings));
        magicIndicatorHead.setNavigator(commonNavigator);
    }

    @Override
    public void onDestroy() {
        // The inflated view outlives onDestroyView and is shown again without a new load, so
        // pending requests are dropped only when the fragment itself goes away.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Inner class so the click handler can reach magicIndicatorHead and loadData on the enclosing
     * fragment.
     */
    class HeadNavigator extends CommonNavigatorAdapter {

        private List<String> categoryList;
        private final int themeColor;

        public HeadNavigator(List<String> categoryList) {
            this.categoryList = categoryList;
            // The theme colour is parsed once per adapter; Color.parseColor throws
            // IllegalArgumentException if the stored string is not a colour it accepts.
            this.themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(getContext()));
        }

        @Override
        public int getCount() {
            // A null list yields zero titles rather than a crash.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            // Titles fade from grey to black as selection moves, at a 16 text size.
            ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setNormalColor(Color.parseColor("#828282"));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setSelectedColor(Color.BLACK);
            simplePagerTitleView.setText(categoryList.get(index));

            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // With no pager driving this indicator, selecting the page and reporting a
                    // scroll at offset 0 moves the highlight and the line straight to the tapped
                    // index.
                    magicIndicatorHead.onPageSelected(index);
                    magicIndicatorHead.onPageScrolled(index, 0, 0);
                    // head tabs map to list types starting at 1
                    loadData(index + 1);
                }
            });

            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws a fixed-width line of 20 dp by 2 dp with 4 dp rounded ends in the
            // theme colour, whatever the title's width.
            linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            linePagerIndicator.setLineWidth(UITools.dip2px(context, 20));
            linePagerIndicator.setLineHeight(UITools.dip2px(context, 2));
            linePagerIndicator.setRoundRadius(UITools.dip2px(context, 4));
            linePagerIndicator.setColors(themeColor);
            return linePagerIndicator;
        }
    }
}
