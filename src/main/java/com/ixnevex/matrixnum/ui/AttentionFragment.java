/*
 * Builds one list from two separate requests: the hub blocks, and the content of the followed
 * accounts, page by page. Each answer stores only its own part, then showItems puts the list back
 * together with blocks first and content after. A refresh starts both requests from page one, and
 * load-more asks only for the next content page. Refreshes also come from an EventBus follow
 * event, from the row callbacks of the shared binders, and from the grid callback that is
 * registered while the page is visible.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventAddAttention;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tenma.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的关注: the accounts everyone follows and those the member follows, then the content of the
 * followed accounts, page by page.
 */
public class AttentionFragment extends TMFragment implements BinderViewCallBack {

    /**
     * The last content page that brought rows; load-more asks for the page after it.
     */
    private int mPage = 1;
    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * The adapter's own list, so it is only changed in place.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Blocks and contents are kept apart, so either answer can rebuild the list without losing the
     * other part.
     */
    private List<MatixDataBean> blocks = new ArrayList<>();
    private List<Matrixlist> contents = new ArrayList<>();
    private Disposables disposables = new Disposables();
    /**
     * A follow toggled in a grid changes the "follow" block and the content below it.
     */
    private final BinderUtils.UpDataBinder upDataBinder = () -> {
        // refreshLayout is null until onViewCreated, and setUserVisibleHint can register this
        // callback before then.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_fragment_refresh_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MultiTypeAdapter(items);
        BinderUtils.attentionBinder(adapter);
        // Passing this fragment as the callback gives the content rows getState and onRefreshView.
        BinderUtils.matrixBinder(adapter, this, 0, 0);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> {
            // Both requests start together, and either one may answer first.
            loadBlocks();
            loadContents(1);
        });
        refreshLayout.setOnLoadMoreListener(layout -> loadContents(mPage + 1));
        // Registered here and unregistered in onDestroyView, so each view gets exactly one
        // registration.
        EventBus.getDefault().register(this);
        refreshLayout.autoRefresh();
    }

    /**
     * Only one page gets the grids' follow changes: the one the user sees.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible it installs its callback again, replacing the one
            // held by whichever page registered last.
            BinderUtils.registerCallBck(upDataBinder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAttention(EventAddAttention event) {
        refreshLayout.autoRefresh();
    }

    private void loadBlocks() {
        Disposable disposable = Api.getInstance().service.getHubPage(1, ServerConfig.getUserId(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    blocks.clear();
                    if (resp.datas != null) {
                        blocks.addAll(resp.datas);
                    }
                    showItems();
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private void loadContents(int page) {
        Disposable disposable = Api.getInstance().service.getFollowContents(ServerConfig.getUserId(getContext()), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Content is cleared only when page one answers, so the old rows stay on
                    // screen until then.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        contents.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // mPage does not change on an empty page: with mPage at 2, an empty answer for
                    // page 3 leaves it at 2, and when page one comes back empty only the blocks
                    // remain.
                    if (resp.datas == null || resp.datas.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        contents.addAll(resp.datas);
                        mPage = page;
                    }
                    showItems();
                }, error -> {
                    error.printStackTrace();
                    if (page == 1) {
                        // mPage does not change on failure, so the next load-more asks for the
                        // same page again.
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * The blocks always come first, whichever answer arrives first.
     */
    private void showItems() {
        // The whole list is rebuilt and redrawn on every answer.
        items.clear();
        items.addAll(blocks);
        items.addAll(contents);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every content row here comes from an account the member follows.
     */
    @Override
    public int getState(int matrixId) {
        // The matrixId is ignored.
        return 1;
    }

    /**
     * Unfollowed from a row's "⋯" sheet: its account's content leaves the page.
     */
    @Override
    public void onRefreshView(int state) {
        // The state is ignored; the whole page reloads.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Leaves the callback alone when another page has registered its own since this one did.
        if (BinderUtils.upDataBinder == upDataBinder) {
            BinderUtils.distoryCallBck();
        }
        super.onDestroy();
    }
}
