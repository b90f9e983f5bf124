/*
 * Lists popular categories in a five-column grid with pull-to-refresh and manual load-more,
 * fetching pages from the gethot endpoint through RxJava. onCreate sets up the views and registers
 * the refresh and load listeners, then calls autoRefresh. That refresh resets mPage to 1 and calls
 * loadData. Each successful non-empty response appends its items to hotFieldBeans and advances
 * mPage, so mPage holds the next page to request. Tapping a cell either returns the chosen
 * category to the caller or opens SubscriptionActivity, depending on the type extra.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.HotClassAdapter;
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

/**
 * 热门分类
 */
public class HotClassActivity extends TMActivity {

    private RecyclerView mRecycler;
    private SmartRefreshLayout refreshLayout;
    /**
     * Collects every request subscription so onDestroy can clear them together.
     */
    private Disposables disposables = new Disposables();
    /**
     * Accumulated items from all loaded pages; click positions index into this list, so it must
     * stay aligned with what the adapter shows.
     */
    private List<Matrixlist> hotFieldBeans = new ArrayList<>();
    /**
     * 热门分类
     */
    private HotClassAdapter hotClassAdapter;
    /**
     * Next page number to request; when it is 1 the next successful response replaces the list
     * instead of extending it.
     */
    private int mPage = 1;
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_hot_class);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }

        UITools.initTitleBar(this, findViewById(R.id.title_container));

        initRecyclerView();
        initRefreshAndLoad();

        if (getIntent().hasExtra("type")) {
            // type is set after the click listener is installed, which works because the listener
            // reads the field only when a cell is tapped.
            type = getIntent().getStringExtra("type");
        }

        // Must come after initRefreshAndLoad, since it fires the refresh listener registered there
        // to load page 1.
        refreshLayout.autoRefresh();
    }

    private void initRecyclerView() {

        ImageView imgBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.text_title_subsc);

        UITools.setImageColor(imgBack);
        UITools.setTitleColor(tvTitle);

        imgBack.setOnClickListener(v ->{
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        mRecycler = findViewById(R.id.hot_recycler);
        mRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        refreshLayout = findViewById(R.id.refreshLayout);

        hotClassAdapter = new HotClassAdapter();
        mRecycler.setAdapter(hotClassAdapter);

        hotClassAdapter.setClickListener(position -> {
            // Opened with type media_num, the screen acts as a picker: it hands back the
            // category's title and id as cls_id with RESULT_OK and closes.
            if (!TextUtils.isEmpty(type) && "media_num".equals(type)) {
                Intent intent = new Intent();
                intent.putExtra("title", hotFieldBeans.get(position).matrix_name);
                intent.putExtra("cls_id", hotFieldBeans.get(position).matrix_id);
                setResult(RESULT_OK, intent);
                finish();

            } else {
                // Otherwise it opens the category in SubscriptionActivity, passing its id as
                // field_id together with type 3.
                Intent intent = new Intent(this, SubscriptionActivity.class);
                intent.putExtra("field_id", hotFieldBeans.get(position).matrix_id);
                intent.putExtra("title", hotFieldBeans.get(position).matrix_name);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

    }

    private void initRefreshAndLoad() {

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setFooterHeight(80);
        // Load-more runs only when the user pulls up at the bottom, not automatically on reaching
        // the end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });

        // Load-more leaves mPage as the last success set it, so after pages 1 and 2 have loaded it
        // requests page 3.
        refreshLayout.setOnLoadMoreListener(v -> loadData());

    }

    private void loadData() {

        Disposable disposable = Api.getInstance().service.gethot(mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hotBean -> {

                    // A missing or empty page ends the current gesture without changing the list
                    // or mPage: on page 1 it only stops refreshing, and on later pages it also
                    // marks that no more data exists so the footer stops offering load-more.
                    if (hotBean == null || hotBean.contentBean == null || hotBean.contentBean.contentLists.isEmpty()) {
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        return;
                    }

                    // A refresh clears old items before appending, so pulling down replaces the
                    // list rather than adding page 1 a second time.
                    if (mPage == 1) {
                        hotFieldBeans.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                    hotFieldBeans.addAll(hotBean.contentBean.contentLists);
                    hotClassAdapter.addList(hotFieldBeans);
                    // Incremented only after a successful non-empty page, so a failed load
                    // requests the same page again next time.
                    mPage++;
                }, throwable -> {

                    if (mPage == 1) {
                        // finishRefresh(false) reports the refresh to the header as failed; a
                        // failed load-more is simply closed and the page number is kept.
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    throwable.printStackTrace();
                });

        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the collected request subscriptions when the screen is destroyed.
        disposables.clear();
    }
}
