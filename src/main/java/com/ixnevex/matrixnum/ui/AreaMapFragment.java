/*
 * Loads the area blocks on each pull-to-refresh and shows them as a horizontal title strip above a
 * four-column grid. Each successful load replaces the area list, builds a new strip and selects an
 * area again. Selecting an area, whether after a load or from a tap on a title, moves the strip by
 * hand and gives that area's account list to the grid adapter. The index in selected is the only
 * state kept from one load to the next.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.binder.adapter.MatrixMapAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tenma.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 地图模式: the media accounts area by area; the area strip on top picks the area whose accounts
 * the grid shows, four to a row.
 */
public class AreaMapFragment extends TMFragment {

    private MagicIndicator areaIndicator;
    private SmartRefreshLayout refreshLayout;
    private MatrixMapAdapter mapAdapter;
    /**
     * AreaNavigator reads this list directly for its count and titles, so it is changed in place.
     */
    private List<MatixDataBean> areas = new ArrayList<>();
    /**
     * Index into areas of the area on show, 0 at first; it survives refreshes.
     */
    private int selected;
    private Disposables disposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_fragment_area_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        areaIndicator = view.findViewById(R.id.area_indicator);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        mapAdapter = new MatrixMapAdapter();
        recyclerView.setAdapter(mapAdapter);
        // Every load, the first one included, goes through this listener; autoRefresh below
        // triggers it.
        refreshLayout.setOnRefreshListener(layout -> loadData());
        refreshLayout.autoRefresh();
    }

    private void loadData() {
        // The request runs on an io thread, and its answer comes back on the main thread because
        // it changes views.
        Disposable disposable = Api.getInstance().service.getHubPage(3, ServerConfig.getUserId(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    refreshLayout.finishRefresh();
                    // This page has no paging, so load-more is closed after every answer, success
                    // or failure.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    // When datas is null, the list ends up empty: the strip shows no titles and
                    // selectArea(0) gets an empty grid.
                    areas.clear();
                    if (resp.datas != null) {
                        areas.addAll(resp.datas);
                    }
                    // A new navigator each time, so the strip picks up the new count and titles.
                    CommonNavigator navigator = new CommonNavigator(getContext());
                    navigator.setSkimOver(true);
                    navigator.setAdjustMode(false);
                    navigator.setAdapter(new AreaNavigator());
                    areaIndicator.setNavigator(navigator);
                    // A refresh keeps the area the user picked, if it is still there.
                    selectArea(selected < areas.size() ? selected : 0);
                }, error -> {
                    error.printStackTrace();
                    // Marks the refresh as failed, and the previous areas and grid stay on screen.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                });
        disposables.add(disposable);
    }

    /**
     * Takes 0 even when areas is empty, so the index check below covers that case.
     */
    private void selectArea(int index) {
        selected = index;
        // The strip is bound to no pager, so it is moved by hand.
        areaIndicator.onPageSelected(index);
        // Offset 0 places the line fully under the title at index, not partway to the next one.
        areaIndicator.onPageScrolled(index, 0, 0);
        // For example, with two areas and index 1, area 1's matrix_list is shown; with no areas,
        // or with a null matrix_list, an empty list is passed instead of null.
        if (index < areas.size() && areas.get(index).matrix_list != null) {
            mapAdapter.addList(areas.get(index).matrix_list);
        } else {
            mapAdapter.addList(new ArrayList<>());
        }
    }

    /**
     * An inner class, so it can read areas and call selectArea on the fragment.
     */
    class AreaNavigator extends CommonNavigatorAdapter {
        /**
         * The theme color is read once, when the navigator is built after a load.
         */
        private final int themeColor = ServerConfig.getThemeColor(getContext());

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
            titleView.setNormalColor(Color.parseColor("#828282"));
            titleView.setSelectedColor(themeColor);
            titleView.setTextSize(15);
            titleView.setText(areas.get(index).plate_name);
            // Each title keeps its own index, and a tap switches the grid without a new request.
            titleView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                selectArea(index);
            });
            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws a line of fixed length under every title rather than one that
            // matches the width of the text.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(UITools.dip2px(context, 20));
            indicator.setLineHeight(UITools.dip2px(context, 2));
            indicator.setColors(themeColor);
            return indicator;
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the requests that loadData collected, together with the view whose refreshLayout
        // and areaIndicator they update.
        disposables.clear();
        super.onDestroyView();
    }
}
