/*
 * Lists the names of either groups or topics under one item layout, choosing the source list by
 * the type string. The one-argument constructor fills the group list and keeps type "circle"; the
 * two-argument one fills the topic list and takes the given type. getItemCount and
 * onBindViewHolder both read type, so they always index the same list. A click reports only the
 * adapter position through OnItemCliclListener, and the caller looks it up in the list it passed.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.TopicResp;

import java.util.ArrayList;
import java.util.List;

public class CircleOrTopicAdapter extends RecyclerView.Adapter<CircleOrTopicAdapter.CircleTopicViewHolder> {

    private List<TopicResp> topicRespList = new ArrayList<>();
    private List<GroupResp> groupRespList = new ArrayList<>();
    /**
     * Only the exact value "circle" selects groups; any other value, including null, selects
     * topics.
     */
    private String type = "circle";
    private OnItemCliclListener onItemCliclListener;

    public CircleOrTopicAdapter(List<GroupResp> groupRespList) {
        this.groupRespList = groupRespList;

    }

    /**
     * Passing "circle" here would make the adapter read the empty group list, so it would show no
     * rows.
     */
    public CircleOrTopicAdapter(List<TopicResp> topicRespList, String type) {
        this.topicRespList = topicRespList;
        this.type = type;
    }

    public void setOnItemCliclListener(OnItemCliclListener onItemCliclListener) {
        this.onItemCliclListener = onItemCliclListener;
    }


    @NonNull
    @Override
    public CircleTopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CircleTopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_topic_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CircleTopicViewHolder holder, int position) {
        if ("circle".equals(type)) {
            holder.image_icon.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(groupRespList.get(position).name);
        } else {
            holder.image_icon.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(topicRespList.get(position).name);
        }
        // The lambda captures the position bound here, so the listener gets the index the row had
        // at bind time.
        holder.itemView.setOnClickListener(view -> {
            if (onItemCliclListener != null) {
                onItemCliclListener.ItemListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if ("circle".equals(type)) {
            return groupRespList.size();
        }
        return topicRespList.size();
    }

    class CircleTopicViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView image_icon;

        public CircleTopicViewHolder(@NonNull View itemView) {
            super(itemView);
            image_icon = itemView.findViewById(R.id.image_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemCliclListener {
        void ItemListener(int position);
    }
}
