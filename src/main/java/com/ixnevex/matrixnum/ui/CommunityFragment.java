/*
 * Pages through community posts from getMicList, filtered by the arguments read in onViewCreated,
 * and carries out the comment and reply actions of the cards. mPage is the only paging state: a
 * refresh sets it back to 1, each answer with posts moves it on, and load-more asks for whatever
 * page it holds. Opening the editor sends along the card and its index. onActivityResult then
 * either puts the returned card back at that index or reloads the whole list.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.tenma.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 社区动态列表. Without arguments it lists every community post (column type 12); newInstance
 * limits it to one matrix account, and MicTopGroupFragment to a group or topic. Comments and
 * replies from the cards go through EditInputActivity, whose result patches the card.
 */
public class CommunityFragment extends TMFragment implements OnCommentListener {
    /**
     * Lets onActivityResult tell the editor's result apart from any other result.
     */
    private static final int REQUEST_COMMENT = 10203;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * The adapter's own list; toEditInput casts its entries to MicInfos.
     */
    private List<Object> micInfosList = new ArrayList<>();
    private Disposables disposables = new Disposables();
    private int mPage = 1;
    /**
     * These stay 0 when no arguments are given.
     */
    private int matrixId;
    // 1 group, 2 topic, 0 neither
    private int clsType;
    private int classId;

    /**
     * Sets only matrix_id, so cls_type and class_id are read as 0.
     */
    public static CommunityFragment newInstance(int matrixId) {
        CommunityFragment fragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_water_full_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key.
            matrixId = bundle.getInt("matrix_id");
            clsType = bundle.getInt("cls_type");
            classId = bundle.getInt("class_id");
        }
        // The cast requires the layout's root view to be the SmartRefreshLayout.
        refreshLayout = (SmartRefreshLayout) view;
        mRecyclerView = view.findViewById(R.id.water_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MultiTypeAdapter(micInfosList);
        BinderUtils.registerCommunityBinder(adapter, this);
        mRecyclerView.setAdapter(adapter);
        initRefreshAndLoad(view.getContext());
        refreshLayout.autoRefresh();
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        // More posts load only when the user pulls up at the end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        // The list can still be scrolled and tapped while it refreshes or loads.
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Has to happen before loadData, which reads mPage.
            mPage = 1;
            loadData();
        });
        // mPage was already moved on by the last success: after page 1 comes back, mPage is 2, so
        // load-more asks for page 2 and then moves to 3.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.getMicList(
                ServerConfig.getUserId(getActivity()), matrixId, clsType, classId, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A value of 1 means the request was a refresh.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                        micInfosList.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // An empty page ends the list; the old items stay.
                    if (response.datas == null || response.datas.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    micInfosList.addAll(response.datas);
                    adapter.notifyDataSetChanged();
                    // Moves on only after posts arrive, so an empty or failed load asks for the
                    // same page next time.
                    mPage++;
                }, error -> {
                    error.printStackTrace();
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onComments(int position) {
        // A comment on the post itself goes with pid 0 and no name; onReplys passes the comment
        // being answered.
        toEditInput(position, 0, null);
    }

    @Override
    public void onReplys(int position, long commentId, String name) {
        toEditInput(position, commentId, name);
    }

    /**
     * The card's MicInfos goes along, so the editor can hand it back with the new comment added.
     */
    private void toEditInput(int position, long pid, String name) {
        // NO_POSITION (-1) when the card has just left the list.
        if (position < 0 || position >= micInfosList.size()) return;
        if (UITools.toLogin(getActivity()) == null) return;
        Intent intent = new Intent(getActivity(), EditInputActivity.class);
        // MicInfos goes as a parcelable extra; the editor sends it back under "datas".
        intent.putExtra("data", (MicInfos) micInfosList.get(position));
        // The index comes back with the result and is checked again there, since the list may have
        // changed in the meantime.
        intent.putExtra("position", position);
        intent.putExtra("pid", pid);
        intent.putExtra("name", name);
        startActivityForResult(intent, REQUEST_COMMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_COMMENT) return;
        // 10102 carries the card with its new comment; 10104 means the card could not be patched,
        // so the list reloads.
        if (resultCode == 10102 && data != null) {
            MicInfos micInfos = data.getParcelableExtra("datas");
            int position = data.getIntExtra("position", -1);
            // When "position" is missing, the default of -1 fails the check, and nothing changes.
            if (micInfos != null && position >= 0 && position < micInfosList.size()) {
                micInfosList.set(position, micInfos);
                // Only the patched card is redrawn.
                adapter.notifyItemChanged(position);
            }
        } else if (resultCode == 10104) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the requests that loadData collected, along with the view that their callbacks
        // update.
        disposables.clear();
        super.onDestroyView();
    }
}
