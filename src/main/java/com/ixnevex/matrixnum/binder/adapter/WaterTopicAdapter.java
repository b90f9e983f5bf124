/*
 * Shows each ShortListResp topic as a tappable row whose text is the topic name formatted into a
 * string resource. Tapping a row opens ShortClassActivity with extras naming the topic.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class WaterTopicAdapter extends RecyclerView.Adapter<WaterTopicAdapter.WaterTopicHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference. A null argument
     * would fail in getItemCount, and later edits to that list appear after a notify call.
     */
    private List<ShortListResp.Topic> topicList = new ArrayList<>();

    public WaterTopicAdapter(List<ShortListResp.Topic> topicList) {
        this.topicList = topicList;
    }

    @NonNull
    @Override
    public WaterTopicHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new WaterTopicHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_water_topic, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final WaterTopicHolder holder, final int position) {
        // The name is put into matrix_topic_string through String.format, so that resource needs
        // one placeholder for it to appear.
        holder.tv_topic.setText(String.format(holder.itemView.getResources().getString(R.string.matrix_topic_string), topicList.get(position).name));

        // The topic is looked up again by the bound position when clicked. The extras use the keys
        // class_type, id and title, with class_type fixed to "topic" for every row.
        holder.itemView.setOnClickListener(v ->{
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
            intent.putExtra("class_type", "topic");
            intent.putExtra("id", topicList.get(position).id);
            intent.putExtra("title", topicList.get(position).name);
            holder.itemView.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    class WaterTopicHolder extends RecyclerView.ViewHolder {
        private TextView tv_topic;

        public WaterTopicHolder(View itemView) {
            super(itemView);
            // The lookup runs once per holder, so rebinding a recycled row only sets its text.
            tv_topic = itemView.findViewById(R.id.tv_topic);
        }
    }
}
