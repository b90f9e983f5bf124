/*
 * Loads a whole hub page in one request and lays each block out after a TitleData row; banner
 * blocks go in without one. There is no paging: each load replaces the list and closes the footer.
 * A refresh starts in three ways: when a view is first built, on an EventAddAttention while the
 * view exists, and through upDataBinder. BinderUtils holds one such callback at a time and gets
 * this one whenever this page becomes visible.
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
import com.ixnevex.matrixnum.bean.TitleData;
import com.ixnevex.matrixnum.binder.MatrixTitleBinder;
import com.ixnevex.matrixnum.config.ServerConfig;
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
 * 热门推荐: the hot accounts' cards, the categories and the recommended accounts, each block after
 * its title row (the cards have none).
 */
public class MatrixFragment extends TMFragment {

    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private List<Object> items = new ArrayList<>();
    private Disposables disposables = new Disposables();
    /**
     * A followed account leaves the recommended block.
     */
    private final BinderUtils.UpDataBinder upDataBinder = () -> {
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
        // TitleData rows need their own binder; horizonBinder registers the binders for the
        // blocks.
        adapter.register(TitleData.class, new MatrixTitleBinder());
        BinderUtils.horizonBinder(adapter);
        recyclerView.setAdapter(adapter);
        // No load-more listener is set, because the page arrives whole.
        refreshLayout.setOnRefreshListener(layout -> loadData());
        EventBus.getDefault().register(this);
        refreshLayout.autoRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible makes this fragment's callback the one BinderUtils holds, replacing one
        // registered by another page.
        if (isVisibleToUser) {
            BinderUtils.registerCallBck(upDataBinder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAttention(EventAddAttention event) {
        // Triggers loadData through the refresh listener.
        refreshLayout.autoRefresh();
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.getHubPage(2, ServerConfig.getUserId(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    refreshLayout.finishRefresh();
                    // The page comes whole: there is nothing to load below it.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    // The list is cleared only on success, so a failed load leaves the previous
                    // blocks on screen.
                    items.clear();
                    if (resp.datas != null) {
                        for (MatixDataBean block : resp.datas) {
                            // Example: a banner block followed by one other block becomes three
                            // rows: the banner, the other block's title, and that block.
                            if (!"banner".equals(block.templateConf.style)) {
                                items.add(new TitleData(block.plate_name, block.templateConf.style));
                            }
                            items.add(block);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }, error -> {
                    error.printStackTrace();
                    // false marks the refresh as failed, and the footer stays closed because there
                    // is still nothing to page.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                });
        // onDestroyView clears these, so a late reply does not touch a destroyed view.
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The shared slot is cleared only if it still holds this fragment's callback, so a page
        // that registered later is not cut off.
        if (BinderUtils.upDataBinder == upDataBinder) {
            BinderUtils.distoryCallBck();
        }
        super.onDestroy();
    }
}
