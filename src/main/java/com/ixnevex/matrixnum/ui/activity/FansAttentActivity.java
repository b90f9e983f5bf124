/*
 * Shows a paged, pull-to-refresh list of a matrix's fans and lets the user remove one. The refresh
 * header reloads from page 1 and the footer loads the next page. Both go through loadData, which
 * shares mPage and fansList with the adapter. Removing a fan calls the server and drops that entry
 * from fansList on success, and requests are collected in disposables and cleared in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.FllowResp;
import com.ixnevex.matrixnum.binder.adapter.FansAttentAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FansAttentActivity extends TMActivity {
    private RecyclerView mRecycler;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Next page to request; 1 means the next load replaces the list.
     */
    private int mPage = 1;
    private FansAttentAdapter fansAttentAdapter;
    private List<FllowResp.Fans> fansList = new ArrayList<>();
    private int matrixId;
    private Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_attent);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, this.findViewById(R.id.fans_record));
        ImageView backImage = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        UITools.setImageColor(backImage);
        UITools.setTitleColor(title);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.ixnevex.tmkit.dev.track2.AutoTrackerAgent.onViewClick(v);
                finish();
            }
        });
        title.setText("粉丝");

        // Defaults to 0 when the extra is missing; every request below sends it.
        matrixId = getIntent().getIntExtra("matrix_id", 0);

        mRefreshLayout = this.findViewById(R.id.refreshLayout);
        mRecycler = this.findViewById(R.id.recycler_fans);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        fansAttentAdapter = new FansAttentAdapter(fansList);
        mRecycler.setAdapter(fansAttentAdapter);
        initRefreshAndLoad(this);
        // Runs after initRefreshAndLoad has set the listener, so the automatic refresh triggers
        // the first page load.
        mRefreshLayout.autoRefresh();
        fansAttentAdapter.setDeletFansListener(postion -> deletFans(postion));
    }

    /**
     * 取消关注
     *
     * @param postion
     */
    private void deletFans(int postion) {
        // The entry is taken before the request and later removed by object, not index. If the
        // list changed meanwhile, the same fan is still the one removed, or nothing is removed if
        // a refresh already dropped it.
        FllowResp.Fans fans = fansList.get(postion);
        Disposable disposable = Api.getInstance().service.cancelFollowMatrix(matrixId, fans.member_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(respBaseResult -> {
                    // Only code 200 counts as removed; any other code or an error leaves the list
                    // unchanged.
                    if (respBaseResult.code == 200) {
                        UITools.toastShowLong(this, "移除成功");
                        fansList.remove(fans);
                        fansAttentAdapter.notifyDataSetChanged();
                    } else {
                        UITools.toastShowLong(this, "移除失败");
                    }
                }, e -> {
                    e.printStackTrace();
                    UITools.toastShowLong(this, "移除失败");
                });
        disposables.add(disposable);
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80f);
        // More is loaded only when the user pulls the footer, not when scrolling reaches the end.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        // Keeps the list touchable while a refresh or load is running.
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setOnRefreshListener(refreshlayout -> {
            // A refresh restarts paging, so loadData clears the list before adding page 1.
            mPage = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());

    }


    /**
     * 分页加载网络数据
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.getFollows(matrixId, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fllowResp -> {
                    // mPage picks which indicator to stop and whether to clear: page 1 replaces
                    // the list and later pages append. Example: a refresh loads page 1 and sets
                    // mPage to 2; a load more then fetches page 2 and sets it to 3.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                        fansList.clear();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    fansList.addAll(fllowResp.fansList);
                    fansAttentAdapter.notifyDataSetChanged();
                    // Advanced only on success, so after a failure the next pull asks for the same
                    // page again.
                    mPage++;
                }, e -> {
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Releases the requests gathered in disposables before the base class teardown.
        disposables.clear();
        super.onDestroy();
    }

}
