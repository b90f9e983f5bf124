/*
 * Pages one content kind of a matrix into a multi-type list whose binders BinderUtils sets up,
 * with the hosting activity as callback. Unlike the other lists here, loadData takes the page to
 * fetch, and mPage records the last page that came back with rows. So a refresh asks for page 1
 * and a pull-up for mPage + 1. The fragment registers for EventRefresh with each new view and
 * unregisters when the view goes, so these events only restart a list that is on screen.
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
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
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
 * A tab of a media account's page: the account's content of one kind. Arguments: "type" the
 * tab's fuc_id (0 all, else a content type), "matrix_id", "user_self" (1 when the viewer owns the
 * account, which lets the "⋯" sheet delete and the Q&A rows answer).
 */
public class MatrixClassFragment extends TMFragment {

    /**
     * The tab's content kind sent to the server; 0 asks for all kinds.
     */
    private int fucId;
    private int matrixId;
    private int userSelf;
    /**
     * The last page that came back with rows, not the next page to ask for.
     */
    private int mPage = 1;
    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private List<Object> items = new ArrayList<>();
    private Disposables disposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_fragment_refresh_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fucId = bundle.getInt("type");
            matrixId = bundle.getInt("matrix_id");
            userSelf = bundle.getInt("user_self");
        }
        // Here the refresh layout is looked up by id, not taken from the root view.
        refreshLayout = view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MultiTypeAdapter(items);
        // The account page knows the follow state and reloads its head when the "⋯" sheet
        // changed it.
        BinderUtils.matrixBinder(adapter, (BinderViewCallBack) getActivity(), userSelf, matrixId);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> loadData(1));
        // Example: after pages 1 and 2 have returned rows, mPage is 2, so the next pull-up asks
        // for page 3. If page 3 is empty, mPage stays 2.
        refreshLayout.setOnLoadMoreListener(layout -> loadData(mPage + 1));
        // Registered once per view, matching the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        refreshLayout.autoRefresh();
    }

    /**
     * A question answered or the logo changed: the rows show both, so the list starts over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(EventRefresh event) {
        // autoRefresh fires the refresh listener, which loads page 1 and replaces the rows.
        refreshLayout.autoRefresh();
    }

    /**
     * The lambdas capture page, so showPage and the error branch know which page this reply
     * answers, whatever mPage holds by then.
     */
    private void loadData(int page) {
        Disposable disposable = Api.getInstance().service.getMatrixContents(matrixId, fucId, ServerConfig.getUserId(getContext()), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> showPage(page, resp.datas), error -> {
                    error.printStackTrace();
                    if (page == 1) {
                        // false marks the refresh as failed; the rows already shown stay in place.
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    private void showPage(int page, List<Matrixlist> datas) {
        if (page == 1) {
            refreshLayout.finishRefresh();
            items.clear();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (datas == null || datas.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            items.addAll(datas);
            // Only a page with rows moves mPage forward, so empty or failed pulls ask for the same
            // next page again.
            mPage = page;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Stops events and pending replies before the view goes, so neither touches a destroyed
        // refresh layout.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroyView();
    }
}
