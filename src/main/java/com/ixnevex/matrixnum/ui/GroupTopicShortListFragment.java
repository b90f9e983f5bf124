/*
 * Shows a two-column staggered grid of short videos for one group or topic in one sort order,
 * paged by pull-to-refresh and pull-up. The arguments from newInstance are read in onViewCreated,
 * handed to ShortWaterAdapter, and sent with every request together with the user id and mPage.
 * The first page also reports its count, and for a group the follow state, to a hosting
 * ShortClassActivity through showClassInfo. Later pages are added with a range insert, so the grid
 * lays out only the new cards.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixShortVideoResp;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.binder.adapter.ShortWaterAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.tenma.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题/分类短视频瀑布流: one of the 全部/最新/最热 tabs of ShortClassActivity. Page 1 also tells
 * the page its follower (group) or participant (topic) count and the follow state.
 */
public class GroupTopicShortListFragment extends TMFragment {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private ShortWaterAdapter shortWaterAdapter;
    private List<VideoItem> videoItemList = new ArrayList<>();
    private Disposables disposables = new Disposables();
    private int mPage = 1;
    // 1 group, 2 topic
    private int clsType;
    // 1 all, 2 newest, 3 most played
    private int sort;
    /**
     * The group or topic id; which of the two it is depends on clsType.
     */
    private int id;

    public static GroupTopicShortListFragment newInstance(int clsType, int sort, int id) {
        GroupTopicShortListFragment fragment = new GroupTopicShortListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cls_type", clsType);
        bundle.putInt("sort", sort);
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_water_full_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            clsType = bundle.getInt("cls_type");
            sort = bundle.getInt("sort");
            id = bundle.getInt("id");
        }
        refreshLayout = (SmartRefreshLayout) view;
        mRecyclerView = view.findViewById(R.id.water_recycler);
        // Two columns. GAP_HANDLING_NONE stops the manager from moving cards between columns to
        // fill gaps, and the null animator turns off the default insert animations.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(null);
        // mediaCls is the class type, so a topic page (2) does not reopen its own topic from a
        // card; the video list opened from a card is this one: class type, sort and id.
        shortWaterAdapter = new ShortWaterAdapter(getContext(), videoItemList, clsType, sort, id);
        mRecyclerView.setAdapter(shortWaterAdapter);
        initRefreshAndLoad(view.getContext());
        // The view is rebuilt each time here, so each new view loads page 1 right away through the
        // refresh listener.
        refreshLayout.autoRefresh();
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(false);
        // The content can scroll after a load ends, and it stays touchable while a refresh or load
        // is running.
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        // The mPage value used for the request is the one current when the call is built; it is
        // advanced only inside the success branch.
        Disposable disposable = Api.getInstance().service.getClassShortVideos(clsType, id, sort,
                ServerConfig.getUserId(getActivity()), mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Page 1 clears the list and notifies the adapter before any rows are added.
                    // This means the range insert below starts at position 0 on an empty grid.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                        videoItemList.clear();
                        shortWaterAdapter.notifyDataSetChanged();
                        showClassInfo(response);
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // An empty page ends paging. On page 1 the grid stays empty, but the class
                    // info has already been reported above.
                    if (response.videoItemList == null || response.videoItemList.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    // Hands the adapter the page number whose cards are about to be inserted.
                    shortWaterAdapter.setmPage(mPage);
                    // Example: with 20 cards shown and 10 arriving, the range insert covers
                    // positions 20 to 29, which is 10 items.
                    int itemLenght = videoItemList.size();
                    videoItemList.addAll(response.videoItemList);
                    shortWaterAdapter.notifyItemRangeInserted(itemLenght,
                            videoItemList.size() - itemLenght);
                    mPage++;
                }, error -> {
                    // On failure mPage is kept, so the next pull asks for the same page again.
                    error.printStackTrace();
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * A group shows its followers and the follow button; a topic shows its participants.
     */
    private void showClassInfo(MatrixShortVideoResp response) {
        // Reports nothing when the fragment has no activity, or when another activity hosts it.
        // instanceof is false on null, so a detached fragment is covered too.
        if (!(getActivity() instanceof ShortClassActivity)) return;
        ShortClassActivity activity = (ShortClassActivity) getActivity();
        // clsType 1 is a group. Any other value is treated as a topic.
        if (clsType == 1) {
            activity.showGroup(response.num);
            activity.follow(response.isFollow);
        } else {
            activity.showTopic(response.num);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops replies still on their way, so none of them touches the grid after the view is
        // gone.
        disposables.clear();
        super.onDestroyView();
    }
}
