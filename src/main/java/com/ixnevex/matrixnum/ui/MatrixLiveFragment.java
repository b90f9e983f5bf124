/*
 * Shows a media account's live broadcasts as a paged pull-to-refresh list. onViewCreated reads the
 * account from the fragment arguments, builds the row adapter over liveList and calls autoRefresh,
 * whose refresh listener loads page 1; load-more asks for the page after mPage. loadData fetches
 * on an io thread and applies the result on the main thread. Each request is held in disposables
 * until onDestroyView disposes them.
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
import com.ixnevex.matrixnum.bean.LiveDetailResp;
import com.ixnevex.matrixnum.binder.adapter.LiveListAdapter;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tenma.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The 直播 tab of a media account's page: the account's live broadcasts and replays, page by page.
 */
public class MatrixLiveFragment extends TMFragment {

    /**
     * The account fields below are read from the arguments in onViewCreated and handed to the
     * adapter for its rows; with no arguments they stay 0 or null.
     */
    private int matrixId;
    private int userSelf;
    private String matrixName;
    private String matrixLogo;
    /**
     * Last page that brought rows; load-more asks for mPage + 1, so after pages 1 and 2 loaded the
     * next request is page 3, and a failed or empty page leaves it unchanged.
     */
    private int mPage = 1;
    private SmartRefreshLayout refreshLayout;
    private LiveListAdapter adapter;
    private List<LiveDetailResp.Live> liveList = new ArrayList<>();
    private Disposables disposables = new Disposables();

    public static MatrixLiveFragment newInstance(int matrixId, String matrixName, String matrixLogo, int userSelf) {
        MatrixLiveFragment fragment = new MatrixLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        bundle.putString("matrix_name", matrixName);
        bundle.putString("matrix_logo", matrixLogo);
        bundle.putInt("user_self", userSelf);
        fragment.setArguments(bundle);
        return fragment;
    }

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
            matrixId = bundle.getInt("matrix_id");
            matrixName = bundle.getString("matrix_name");
            matrixLogo = bundle.getString("matrix_logo");
            userSelf = bundle.getInt("user_self");
        }
        refreshLayout = view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Every row shows the account's logo and name; the adapter keeps liveList by reference.
        adapter = new LiveListAdapter(liveList, matrixLogo, matrixName, matrixId, userSelf, (BinderViewCallBack) getActivity());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> loadData(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadData(mPage + 1));
        // Starts the refresh animation and so fires the refresh listener, which loads page 1 as
        // the first data.
        refreshLayout.autoRefresh();
    }

    private void loadData(int page) {
        Disposable disposable = Api.getInstance().service.getLives(matrixId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Page 1 replaces the list and any later page appends; either way the matching
                    // spinner is stopped before the rows change.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        liveList.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // A null or empty page marks the end of data, even for page 1, where the list
                    // is then left empty.
                    if (resp.datas == null || resp.datas.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        liveList.addAll(resp.datas);
                        mPage = page;
                    }
                    adapter.notifyDataSetChanged();
                }, error -> {
                    error.printStackTrace();
                    // A failed refresh keeps the old rows and shows the failure; a failed
                    // load-more leaves mPage alone, so the next pull asks for the same page again.
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Disposing before the view goes keeps pending responses from touching refreshLayout or
        // the adapter of a destroyed view.
        disposables.clear();
        super.onDestroyView();
    }
}
