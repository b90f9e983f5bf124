/*
 * Pages the current user's manuscripts into a multi-type list under pull-to-refresh. They are
 * filtered by review status and, for status 2, by shelf state. Arguments are read in onCreate,
 * which also registers for EventManusRefresh; onDestroy unregisters, so the fragment hears reloads
 * for its whole life, not only while a view exists. As in the coin record list, the view is kept,
 * wired once and loaded lazily. A successful delete posts EventManusRefresh, so every registered
 * manuscript list, this one included, reloads from page 1.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 稿件列表：一种审核状态（全部、待审核、未通过、草稿，或审核通过的已上架/未上架）的稿件，分页加载
 */
public class ManuscriptOtherFragment extends LazyFragment implements OnItemListener {

    /**
     * The review status sent to the server; the values are listed on newInstance.
     */
    private int status;
    /**
     * -1 for any shelf state; 1 on the shelf, 0 off it (only with status 2).
     */
    private int state = -1;
    /**
     * The next page to request. It advances only after a page with rows, so failed or empty loads
     * retry the same page.
     */
    private int mPage = 1;
    /**
     * Shared with the adapter by reference; loadData changes it and then notifies the adapter.
     */
    private Items items = new Items();
    private MultiTypeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Kept across onDestroyView so that a later onCreateView returns the same view, with its rows
     * and listeners.
     */
    private View rootView;
    private boolean needBuild;
    private Disposables disposables = new Disposables();

    /**
     * status 0 全部, 1 待审核, 3 未通过, 10 草稿
     */
    public static ManuscriptOtherFragment newInstance(int status) {
        // A state of -1 asks for manuscripts in any shelf state.
        return newInstance(status, -1);
    }

    /**
     * status 2 with state 1 已上架, or state 0 未上架
     */
    public static ManuscriptOtherFragment newInstance(int status, int state) {
        ManuscriptOtherFragment fragment = new ManuscriptOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt("status");
            // The default of -1 covers a bundle that has no "state" entry.
            state = bundle.getInt("state", -1);
        }
        // Paired with the unregister in onDestroy, so events also arrive while no view exists.
        // onManusRefresh guards against the time before the first view was built.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view is returned as is, and needBuild becomes false, so onViewCreated leaves the
        // wiring alone.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_fragment_refresh_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a reused view the adapter and listeners are already set up.
        if (!needBuild) {
            return;
        }
        refreshLayout = (SmartRefreshLayout) view;
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MultiTypeAdapter(items);
        // This fragment is passed as the OnItemListener, which is how a row's delete reaches
        // onItemDeletListener.
        BinderUtils.matrixBinderManuscript(adapter, this);
        recyclerView.setAdapter(adapter);
        initRefreshAndLoad(view.getContext());
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
            mPage = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> loadData());
    }

    @Override
    protected void loadLazyData() {
        // A new view loads at once; a reused view reloads only if it has no rows.
        if (needBuild || items.isEmpty()) {
            refreshLayout.autoRefresh();
        }
    }

    private void loadData() {
        // The user id, status, state and current mPage go with each request.
        Disposable disposable = Api.getInstance().service.getManuscripts(ServerConfig.getUserId(getActivity()), status, state, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // mPage is still the requested page here. Page 1 replaces the rows and a later
                    // page appends to them.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                        items.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // An empty page is the end of the list.
                    if (response.datas == null || response.datas.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        items.addAll(response.datas);
                        // Example: after page 1 arrives with rows, mPage is 2, so the next pull-up
                        // asks for page 2.
                        mPage++;
                    }
                    adapter.notifyDataSetChanged();
                }, error -> {
                    error.printStackTrace();
                    // On failure mPage is left unchanged, so the next pull retries the same page.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 删除草稿
     */
    @Override
    public void onItemDeletListener(int contentId, int type) {
        // The row supplies contentId and type, and both are passed to the server as given.
        Disposable disposable = Api.getInstance().service.deleteContent(ServerConfig.getUserId(getActivity()), contentId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // The server's message is shown whether the delete succeeded or not.
                    UITools.toastShowLong(getActivity(), baseResult.message);
                    // Every manuscript tab that shows the row (this one and 全部) reloads without it.
                    if (baseResult.code == 200) {
                        EventBus.getDefault().post(new EventManusRefresh());
                    }
                }, error -> UITools.toastShowLong(getActivity(), "删除失败"));
        disposables.add(disposable);
    }

    /**
     * 编辑页保存后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManusRefresh(EventManusRefresh event) {
        // refreshLayout is null until the first onViewCreated, so an event before that is ignored.
        // Otherwise the list reloads from page 1 without the header animation, because loadData is
        // called directly.
        if (refreshLayout != null) {
            mPage = 1;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops replies still on their way, so none lands on a destroyed view.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Ends the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
