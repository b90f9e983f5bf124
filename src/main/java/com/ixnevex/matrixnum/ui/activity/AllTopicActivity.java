/*
 * Lists topics page by page, with pull-to-refresh and pull-up load-more. mPage is the next page to
 * request: a refresh resets it to 1, and each successful response advances it by one, so load-more
 * asks for the following page. The first page replaces topicRespList and later pages append to it.
 * The shared list is then redrawn through AllTopicAdapter.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.binder.adapter.AllTopicAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AllTopicActivity extends TMActivity {

    private AllTopicAdapter allTopicAdapter;
    private RecyclerView mRecycler;
    private SmartRefreshLayout mRefeshLayout;

    /**
     * Starts at 1, and the refresh listener sets it back to 1 before each refresh anyway.
     */
    private int mPage = 1;
    private Disposables disposables = new Disposables();

    private List<TopicResp> topicRespList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_topic);

        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.all_topic_layout));

        findId();
        initRefreshAndLoad();
        // Triggers the refresh listener, which makes the first request for page 1.
        mRefeshLayout.autoRefresh();
    }

    private void findId() {
        ImageView backImg = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        UITools.setImageColor(backImg);
        UITools.setTitleColor(title);
        title.setText("话题");
        backImg.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });

        mRefeshLayout = findViewById(R.id.refreshLayout);
        mRecycler = findViewById(R.id.recycler_all_topic);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        allTopicAdapter = new AllTopicAdapter(topicRespList);
        mRecycler.setAdapter(allTopicAdapter);
    }

    private void initRefreshAndLoad() {
        mRefeshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefeshLayout.setRefreshFooter(new ClassicsFooter(this));
        mRefeshLayout.setFooterHeight(80);
        // Load-more runs only when the user pulls up at the end of the list, not automatically on
        // reaching it.
        mRefeshLayout.setEnableAutoLoadMore(false);
        mRefeshLayout.setEnableScrollContentWhenLoaded(true);
        mRefeshLayout.setDisableContentWhenRefresh(false);
        mRefeshLayout.setDisableContentWhenLoading(false);
        mRefeshLayout.setOnRefreshListener(refreshlayout -> {
            mPage = 1;
            loadData();
        });
        mRefeshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.getTopic(mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // mPage is read when the response arrives. A value of 1 means this answered a
                    // refresh, so the refresh spinner stops and old items are dropped; otherwise
                    // the load-more footer stops.
                    if (mPage == 1) {
                        mRefeshLayout.finishRefresh();
                        topicRespList.clear();
                    } else {
                        mRefeshLayout.finishLoadMore();
                    }
                    if (resp.circleResp != null && resp.circleResp.getData != null) {
                        topicRespList.addAll(resp.circleResp.getData);
                    }
                    // Advanced even when the response carries no data, so a refresh followed by
                    // two load-mores requests pages 1, 2 and 3.
                    mPage++;
                    allTopicAdapter.notifyDataSetChanged();
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure mPage is unchanged, so the next pull retries the same page. Only
                    // the matching spinner is stopped.
                    if (mPage == 1) {
                        mRefeshLayout.finishRefresh();
                    } else {
                        mRefeshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Clears the subscriptions collected by loadData before the base teardown.
        disposables.clear();
        super.onDestroy();
    }
}
