/*
 * Lets the user pick a circle or a topic, chosen by the "type" intent extra, from a paged list
 * with pull-to-refresh and load-more. The value "circle" loads GroupResp pages through getCircle
 * into groupRespList. Any other value, including a missing extra, loads TopicResp pages through
 * getTopic into topicRespList. A refresh resets mPage to 1 and replaces the list, while each
 * success advances mPage and later pages append. Tapping an item returns it as a Serializable
 * extra named "circle" or "topic" with RESULT_OK and finishes.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.binder.adapter.CircleOrTopicAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CirleOrTopicActivity extends TMActivity {

    private Disposables disposables = new Disposables();

    private CircleOrTopicAdapter circleOrTopicAdapter;
    private RecyclerView mRecycler;
    private RefreshLayout refreshLayout;

    private int mPage = 1;
    /**
     * Read once in onCreate. loadData and the click handler both branch on it, so only one of the
     * two lists is ever filled.
     */
    private String type;

    private List<GroupResp> groupRespList = new ArrayList<>();
    private List<TopicResp> topicRespList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cirle_or_topic);

        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.circle_topic_head));

        ImageView backImg = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        UITools.setImageColor(backImg);
        UITools.setTitleColor(title);

        backImg.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        mRecycler = findViewById(R.id.recyclerview);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Only wires the listeners here. No request is made until autoRefresh, which runs after
        // type has been read.
        initRefreshAndLoad(this);

        // Must be assigned before autoRefresh below, because the refresh listener calls loadData,
        // which picks the endpoint from type.
        type = getIntent().getStringExtra("type");
        if ("circle".equals(type)) {
            title.setText("圈子");
            circleOrTopicAdapter = new CircleOrTopicAdapter(groupRespList);
        } else {
            title.setText("话题");
            // The topic adapter also receives type, which is null when the extra is absent.
            circleOrTopicAdapter = new CircleOrTopicAdapter(topicRespList, type);
        }
        mRecycler.setAdapter(circleOrTopicAdapter);

        // Starts the first load of page 1 through the refresh listener.
        refreshLayout.autoRefresh();
        circleOrTopicAdapter.setOnItemCliclListener(position -> {
            Intent intent = new Intent();
            if ("circle".equals(type)) {
                // The casts require GroupResp and TopicResp to be Serializable. position indexes
                // the same list the adapter displays.
                intent.putExtra("circle", (Serializable) groupRespList.get(position));
            } else {
                intent.putExtra("topic", (Serializable) topicRespList.get(position));
            }
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        // Load-more runs only on an explicit pull-up, not automatically at the end of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            mPage = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        Disposable disposable;
        if ("circle".equals(type)) {
            disposable = Api.getInstance().service.getCircle(mPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        // mPage is read when the response arrives. A value of 1 means a refresh
                        // was answered, so the spinner stops and old groups are cleared; otherwise
                        // the load-more footer stops.
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                            groupRespList.clear();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Incremented before the data check, so an empty page still moves on.
                        // After a refresh and one load-more, the next request is page 3.
                        mPage++;

                        if (resp.circleResp != null && resp.circleResp.getData != null) {
                            groupRespList.addAll(resp.circleResp.getData);
                        }
                        circleOrTopicAdapter.notifyDataSetChanged();

                    }, throwable -> {
                        throwable.printStackTrace();
                        // Failure leaves mPage unchanged, so the next pull asks for the same page
                        // again.
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    });
            disposables.add(disposable);
        } else {
            disposable = Api.getInstance().service.getTopic(mPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                            topicRespList.clear();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Topic results are also read from circleResp.getData, as in the circle
                        // branch.
                        if (resp.circleResp != null && resp.circleResp.getData != null) {
                            topicRespList.addAll(resp.circleResp.getData);
                        }
                        mPage++;
                        circleOrTopicAdapter.notifyDataSetChanged();
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    });
            disposables.add(disposable);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the subscriptions collected by loadData before the base teardown.
        disposables.clear();
        super.onDestroy();
    }
}
