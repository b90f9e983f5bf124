/*
 * Shows one content tab of the media home as a paged pull-to-refresh list of mixed item types. The
 * tab code from the arguments goes with the member's user id and the page number to
 * getTabContents. Responses come back on the main thread to showPage, which clears the list for
 * page 1, appends later pages and moves mPage. Requests live in disposables until onDestroyView
 * disposes them.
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

/**
 * One content tab of the media home: the content of the tab's code (0 all, else that content
 * type), newest first, page by page.
 */
public class MediaClassFragment extends TMFragment {

    /**
     * Tab code sent to the server; 0 if the fragment has no arguments.
     */
    private int code;
    private int mPage = 1;
    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * Item list the adapter reads; showPage clears and appends to it in place, so the adapter
     * keeps seeing the same list.
     */
    private List<Object> items = new ArrayList<>();
    private Disposables disposables = new Disposables();

    public static MediaClassFragment newInstance(int code) {
        MediaClassFragment fragment = new MediaClassFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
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
        if (getArguments() != null) {
            code = getArguments().getInt("code");
        }
        refreshLayout = view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MultiTypeAdapter(items);
        // The adapter is prepared by BinderUtils.matrixBinderMedia before it is attached to the
        // RecyclerView.
        BinderUtils.matrixBinderMedia(adapter);
        recyclerView.setAdapter(adapter);
        // Refresh starts over at page 1; load-more asks for the page after the last one shown.
        refreshLayout.setOnRefreshListener(layout -> loadData(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadData(mPage + 1));
        refreshLayout.autoRefresh();
    }

    private void loadData(int page) {
        // The user id is read on every request, so each page is asked for as the member signed in
        // at that moment.
        Disposable disposable = Api.getInstance().service.getTabContents(code, ServerConfig.getUserId(getContext()), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> showPage(page, resp.datas), error -> {
                    error.printStackTrace();
                    // A failed refresh is shown as failed and keeps the old rows; a failed
                    // load-more only stops its spinner, and mPage is unchanged, so a retry asks
                    // for the same page.
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    private void showPage(int page, List<Matrixlist> datas) {
        // Example: after pages 1 and 2, a pull to refresh calls showPage(1, …), which empties
        // items before adding page 1 and sets mPage back to 1.
        if (page == 1) {
            refreshLayout.finishRefresh();
            items.clear();
        } else {
            refreshLayout.finishLoadMore();
        }
        // An empty page ends the list; mPage stays at the last page that brought rows.
        if (datas == null || datas.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            items.addAll(datas);
            mPage = page;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Disposes pending requests so no response reaches showPage after the view and
        // refreshLayout are gone.
        disposables.clear();
        super.onDestroyView();
    }
}
