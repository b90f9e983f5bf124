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
import com.ixnevex.matrixnum.bean.HongxinEntity;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.binder.adapter.MaxtrixRecommBinder;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventAddAttention;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tenma.ventures.base.TMFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A list of media accounts with a follow button each. Argument "type": 0 the accounts the member
 * does not follow (未关注), 1 those the member follows (已关注), 3 the accounts of the category
 * "field_id", page by page.
 */
public class ConcerFragment extends TMFragment {

    private int type;
    private int fieldId;
    private int mPage = 1;
    private SmartRefreshLayout refreshLayout;
    private MaxtrixRecommBinder adapter;
    private List<MatrixInfo> matrixInfos = new ArrayList<>();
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
            type = bundle.getInt("type");
            fieldId = bundle.getInt("field_id");
        }
        refreshLayout = view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // A follow changes which tab an account belongs to, so the list starts over.
        adapter = new MaxtrixRecommBinder(() -> refreshLayout.autoRefresh());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> loadData(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadData(mPage + 1));
        EventBus.getDefault().register(this);
        refreshLayout.autoRefresh();
    }

    /**
     * Followed from a row of another list (the other tab): this one is out of date too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAttention(EventAddAttention event) {
        refreshLayout.autoRefresh();
    }

    private void loadData(int page) {
        int userId = ServerConfig.getUserId(getContext());
        // The follow lists come whole; only a category's accounts come page by page.
        Observable<HongxinEntity> request = type == 3
                ? Api.getInstance().service.getFieldMatrixs(fieldId, userId, page)
                : Api.getInstance().service.getHongxinMatrixs(userId, type == 1 ? 2 : 1);
        Disposable disposable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        matrixInfos.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    if (resp.datas != null && !resp.datas.isEmpty()) {
                        matrixInfos.addAll(resp.datas);
                        mPage = page;
                    }
                    if (type != 3 || resp.datas == null || resp.datas.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // MaxtrixRecommBinder casts its host to ConcerMoreActivity unless the type is 2
                    // or 3; in any other host (SubscriptionActivity) a row opens the account page.
                    adapter.addList(matrixInfos, getActivity() instanceof ConcerMoreActivity ? type : 3);
                }, error -> {
                    error.printStackTrace();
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
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroyView();
    }
}
