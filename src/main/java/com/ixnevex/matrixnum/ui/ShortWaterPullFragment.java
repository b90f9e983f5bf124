/*
 * Shows short videos in a two-column staggered grid with pull-to-refresh and manual load-more,
 * paging from 1. The root view is inflated once and reused when the fragment's view is recreated;
 * needBuild tells onViewCreated and loadLazyData whether setup must run. A matrix_id argument
 * above zero selects getShortVideoByMatrix; otherwise shortVideos is paged 10 items at a time.
 * Both loaders share mPage, videoItemList and the adapter. A refresh resets mPage to 1 and its
 * answer clears the list, while load-more appends the next page.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.binder.adapter.ShortWaterAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/***
 * 短视频瀑布流列表
 */
public class ShortWaterPullFragment extends LazyFragment {

    private RecyclerView mRecyclerView;
    /**
     * Next page to request. Each handled answer advances it; a failed request leaves it, so a
     * retry asks for the same page.
     */
    private int mPage = 1;
    private Disposables disposables = new Disposables();
    private List<VideoItem> videoItemList = new ArrayList<>();
    /**
     * List size before an append, used as the start index of the insert notification.
     */
    private int itemLenght = 0;
    private ShortWaterAdapter shortWaterAdapter;
    // 新建标志
    private boolean needBuild;
    /**
     * Stays 0 unless newInstance supplied it. ShortVideoListFragment uses the plain constructor,
     * so there the list always comes from shortVideos.
     */
    private int matrixId;
    private SmartRefreshLayout refreshLayout;
    /**
     * Kept across onDestroyView, so a recreated view reuses the grid and its items.
     */
    private View rootView;

    public static ShortWaterPullFragment newInstance(int matrixId) {
        ShortWaterPullFragment fragment = new ShortWaterPullFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // First creation: rootView is null, so the layout is inflated and needBuild is true. After
        // the view was destroyed while the fragment lived, the same rootView is returned and
        // needBuild is false, so onViewCreated skips setup.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_water_full_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!needBuild) return;
        mRecyclerView = view.findViewById(R.id.water_recycler);
        // The cast requires the layout's root view to be a SmartRefreshLayout.
        refreshLayout = (SmartRefreshLayout) view;
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // Stops the layout manager from moving items between spans on its own; the scroll listener
        // below triggers that instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        // Removes the animator after the tweaks, so item changes and inserts are not animated.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The array length matches the two spans, one first-fully-visible position per
                // span.
                int[] firstVisibleItems = new int[2];
                firstVisibleItems = layoutManager.findFirstCompletelyVisibleItemPositions(
                        firstVisibleItems);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops and item 1 is the first fully visible item in either
                    // span, span assignments are recomputed so both columns are laid out again
                    // near the top.
                    if (firstVisibleItems[0] == 1 || firstVisibleItems[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            matrixId = bundle.getInt("matrix_id");
        }
        int pullType = matrixId > 0 ? 3 : 4;
        shortWaterAdapter = new ShortWaterAdapter(getContext(), videoItemList, pullType, 1,
                matrixId);
        mRecyclerView.setAdapter(shortWaterAdapter);
        //初始化刷新和加载
        initRefreshAndLoad(view.getContext());
    }

    private void initRefreshAndLoad(final Context context) {
        //设置 Header 为经典样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // 设置 Footer 默认
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        // Load-more then happens only when the user pulls up, never on reaching the end by
        // scrolling.
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载功能
        // 加载完成时滚动列表显示新的内容
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        //刷新或者加载的时候是否禁止操作内容视图,默认false
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // A refresh restarts from page 1; load-more keeps the current mPage.
            mPage = 1;
            if (matrixId > 0) {
                loadData();
            } else {
                loadAllShorts();
            }
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (matrixId > 0) {
                loadData();
            } else {
                loadAllShorts();
            }
        });
    }

    private void loadAllShorts() {
        Disposable disposable = Api.getInstance().service.shortVideos(mPage, 10).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    // A page-1 answer clears the list before appending, so a refresh replaces the
                    // items instead of adding to them.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                        videoItemList.clear();
                        shortWaterAdapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // A null or empty page marks the footer as having no more data. mPage still
                    // advances, so a later load-more asks for the page after it.
                    if (response.data == null
                            || response.data.videoItems == null
                            || response.data.videoItems.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        mPage++;
                        return;
                    }
                    shortWaterAdapter.setmPage(mPage);
                    itemLenght = videoItemList.size();
                    videoItemList.addAll(response.data.videoItems);
                    // Example: the list holds 10 items and page 2 brings 10 more. itemLenght is
                    // 10, and 10 items are reported as inserted from index 10.
                    shortWaterAdapter.notifyItemRangeInserted(itemLenght,
                            videoItemList.size() - itemLenght);
                    mPage++;
                }, error -> {
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.getShortVideoByMatrix(matrixId, mPage,
                ServerConfig.getUserId(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                        videoItemList.clear();
                        shortWaterAdapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    shortWaterAdapter.setmPage(mPage);
                    itemLenght = videoItemList.size();
                    // Unlike loadAllShorts, there is no empty-page check here, so the footer never
                    // switches to its no-more-data state.
                    videoItemList.addAll(response.videoItemList);
                    shortWaterAdapter.notifyItemRangeInserted(itemLenght,
                            videoItemList.size() - itemLenght);
                    mPage++;
                }, error -> {
                    error.printStackTrace();
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void loadLazyData() {
        // Reads as needBuild || (adapter exists && it is empty). A freshly built view, or a reused
        // one with no items, starts an automatic refresh, which loads page 1 through the refresh
        // listener; a reused view with items keeps them.
        if (needBuild || shortWaterAdapter != null && shortWaterAdapter.getItemCount() <= 0) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // The inflated view and its list outlive onDestroyView, and a refresh still pending then
        // would never finish, so pending requests are dropped only when the fragment goes away.
        disposables.clear();
        super.onDestroy();
    }
}
