/*
 * Builds a two-row list: the first row holds a horizontal strip of groups, and the second holds a
 * horizontal strip of topics plus a link to the all-topics screen. Callers hand in the group and
 * topic lists through the setters. Each bind wraps the current list in a fresh nested adapter and
 * sets it on that row's inner RecyclerView. The row count comes only from mHeaderCount, not from
 * the list sizes, so both rows exist even when their data is empty. Neither setter notifies the
 * adapter, so new data appears only once the rows are rebound.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.ui.activity.AllTopicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Desctription 矩阵瀑布流
 */
public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // item类型
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_TOPIC = 1;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Fixed row count returned by getItemCount; with its value of 2, position 0 is the group row
     * and position 1 is the topic row.
     */
    private int mHeaderCount = 2;//头部View个数
    private List<ShortListResp.Group> groupList = new ArrayList<>();
    private List<ShortListResp.Topic> topicList = new ArrayList<>();


    public CommunityAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list object itself rather than a copy; a null list is allowed and makes
     * the header bind return early.
     */
    public void setGroupList(List<ShortListResp.Group> list) {
        groupList = list;
    }

    public void setTopicList(List<ShortListResp.Topic> list) {
        topicList = list;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER)
            return new HeadViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_water_head_layout, parent, false));
        return new TopicViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_water_topic_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            // With no groups the bind returns early, leaving whatever adapter a recycled holder
            // already had on its inner list.
            if (groupList == null || groupList.isEmpty()) return;
            //tab recyclerView
            HeadViewHolder headHolder = (HeadViewHolder) holder;
            // A new nested adapter is created on every bind, so rebinding always shows the list
            // currently held in groupList.
            headHolder.agencyAdapter = new ShortAgencyAdapter(groupList);
            headHolder.recyclerView.setAdapter(headHolder.agencyAdapter);
        } else {
            if (topicList == null || topicList.isEmpty()) return;
            TopicViewHolder topicHolder = (TopicViewHolder) holder;
            topicHolder.waterTopicAdapter = new WaterTopicAdapter(topicList);
            topicHolder.recyclerView.setAdapter(topicHolder.waterTopicAdapter);
            //查看全部话题
            topicHolder.tv_more.setOnClickListener((v) -> {
                // Starts the all-topics screen from the adapter's context; the listener is set
                // again on each bind, replacing the previous one.
                Intent intent = new Intent(mContext, AllTopicActivity.class);
                mContext.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while mHeaderCount is non-zero; e.g. with mHeaderCount 2,
        // position 0 gives ITEM_TYPE_HEADER and position 1 gives ITEM_TYPE_TOPIC, while with 0
        // every position would be a topic row.
        if (mHeaderCount == 0 || position != 0) {
            return ITEM_TYPE_TOPIC;
        }
        return ITEM_TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        return mHeaderCount;
    }


    /**
     * Header
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private ShortAgencyAdapter agencyAdapter;

        public HeadViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.head_recycler);
            // Both holders set a horizontal LinearLayoutManager once at creation, so binds only
            // need to swap the inner adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }


    /**
     * 话题
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private WaterTopicAdapter waterTopicAdapter;
        private TextView tv_more;

        public TopicViewHolder(View view) {
            super(view);
            tv_more = view.findViewById(R.id.tv_more);
            recyclerView = view.findViewById(R.id.recycler_topic);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

}
