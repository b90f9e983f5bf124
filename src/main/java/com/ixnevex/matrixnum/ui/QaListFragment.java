/*
 * Shows the questions asked of a media account, with their answers, as a paged pull-to-refresh
 * list, and handles the row actions the adapter reports. onViewCreated builds QaListAdapter over
 * questionList, makes this fragment its like and answer listener, registers with EventBus and
 * starts the first load through autoRefresh; an EventRefresh later starts the list over.
 * lickLstener toggles a like and patches the row in place, and answerQa opens
 * ReplyQuestionActivity. onDestroyView unregisters from EventBus and disposes pending requests,
 * mirroring onViewCreated.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.QuestionResp;
import com.ixnevex.matrixnum.binder.adapter.QaListAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tenma.ventures.base.TMFragment;
import com.tenma.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The 问答 tab of a media account's page: the questions put to the account with its answers, page
 * by page. The owner (userSelf 1) gets an answer entry on each row.
 */
public class QaListFragment extends TMFragment implements QaListAdapter.OnItemLikeListener {

    /**
     * Account whose questions are listed; it and the owner flag below go to the adapter, and both
     * are 0 with no arguments.
     */
    private int matrixId;
    private int userSelf;
    /**
     * Last page that brought rows; load-more requests mPage + 1.
     */
    private int mPage = 1;
    private SmartRefreshLayout refreshLayout;
    private QaListAdapter adapter;
    private List<QuestionResp.QuestionData> questionList = new ArrayList<>();
    private Disposables disposables = new Disposables();

    public static QaListFragment newInstance(int matrixId, int userSelf) {
        QaListFragment fragment = new QaListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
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
            userSelf = bundle.getInt("user_self");
        }
        refreshLayout = view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The host activity must implement BinderViewCallBack, or this cast throws.
        adapter = new QaListAdapter(questionList, view.getContext(), (BinderViewCallBack) getActivity());
        // Set before the first rows are bound, so the owner's answer entries show from the start.
        adapter.setUserSelf(userSelf, matrixId);
        // The adapter calls back into lickLstener and answerQa with the row position, which
        // indexes questionList.
        adapter.setOnItemLikeListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> loadData(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadData(mPage + 1));
        // Registered once per view, before the first load, and unregistered in onDestroyView;
        // EventBus throws if the same subscriber registers twice without unregistering.
        EventBus.getDefault().register(this);
        refreshLayout.autoRefresh();
    }

    /**
     * Posted after a question was asked or answered: the list starts over to show it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(EventRefresh event) {
        // Runs on the main thread, as the annotation asks, so it can drive refreshLayout directly;
        // the refresh listener then reloads page 1.
        refreshLayout.autoRefresh();
    }

    private void loadData(int page) {
        Disposable disposable = Api.getInstance().service.getQuestions(matrixId, ServerConfig.getUserId(getContext()), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Page 1 replaces the rows and later pages append; an empty or null page marks
                    // no more data and leaves mPage where it was.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        questionList.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    if (resp.datas == null || resp.datas.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        questionList.addAll(resp.datas);
                        mPage = page;
                    }
                    adapter.notifyDataSetChanged();
                }, error -> {
                    error.printStackTrace();
                    // On failure the rows stay; a failed load-more keeps mPage, so the next pull
                    // repeats the same page.
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Toggles the member's like of the question; the server says whether it is now liked.
     */
    @Override
    public void lickLstener(int pos, TextView textView) {
        TMUser user = UITools.toLogin(getContext());
        if (user == null) {
            return;
        }
        QuestionResp.QuestionData data = questionList.get(pos);
        // The like label is disabled until the request ends, so a second tap cannot send a second
        // toggle meanwhile; both outcomes enable it again.
        textView.setEnabled(false);
        Disposable disposable = Api.getInstance().service.likeMic(data.getQa_id(), user.getMember_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    textView.setEnabled(true);
                    // With no dataResp the row is left as it was.
                    if (resp.dataResp == null) {
                        return;
                    }
                    // likeId 1 means now liked and adds one; any other value removes one. Example:
                    // 5 likes and likeId 1 give 6, and a next tap returning another value brings
                    // it back to 5.
                    data.setIs_like(resp.dataResp.likeId);
                    data.setLike_num(data.getLike_num() + (resp.dataResp.likeId == 1 ? 1 : -1));
                    // Only this label is redrawn, not the whole list.
                    adapter.setDrawableLeft(textView, data.getIs_like(), data.getLike_num());
                }, error -> {
                    error.printStackTrace();
                    textView.setEnabled(true);
                });
        disposables.add(disposable);
    }

    /**
     * The owner answers the question (or revises the answer) on the reply screen.
     */
    @Override
    public void answerQa(int pos) {
        // The row's qa_id, question, answer and image go as extras; the list is not touched here
        // and reloads only when an EventRefresh arrives.
        QuestionResp.QuestionData data = questionList.get(pos);
        Intent intent = new Intent(getContext(), ReplyQuestionActivity.class);
        intent.putExtra("qa_id", data.getQa_id());
        intent.putExtra("question", data.getQuestion());
        intent.putExtra("answer", data.getAnswer());
        intent.putExtra("thumbnail", data.getQa_img());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Unregistering with the view keeps EventBus from calling onRefresh on a refreshLayout
        // that no longer exists.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroyView();
    }
}
