/*
 * Lists topics with their name and participant count, and opens ShortClassActivity for a tapped
 * topic. Each tap starts that activity from the row's own context, passing class_type set to topic
 * plus the topic's id and name as extras.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AllTopicAdapter extends RecyclerView.Adapter<AllTopicAdapter.TopicViewHolder> {
    private List<TopicResp> topicResps = new ArrayList<>();

    public AllTopicAdapter(List<TopicResp> topicResps) {
        this.topicResps = topicResps;
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TopicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matrix_all_topic, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder topicViewHolder, final int i) {
        topicViewHolder.title_tv.setText(topicResps.get(i).name);
        // The count is joined to a fixed suffix: num 12 gives "12人参与".
        topicViewHolder.tv_peron_num.setText(topicResps.get(i).num + "人参与");

        // A new listener is set on every bind and captures the bind-time index i, which it uses to
        // read the id and name from the list when tapped.
        topicViewHolder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(topicViewHolder.itemView.getContext(), ShortClassActivity.class);
            intent.putExtra("class_type", "topic");
            intent.putExtra("id", topicResps.get(i).id);
            intent.putExtra("title", topicResps.get(i).name);
            topicViewHolder.itemView.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return topicResps.size();
    }

    /**
     * Looks up the three views once per holder; binds set only the two text views.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_icon_topic;
        private TextView title_tv, tv_peron_num;

        public TopicViewHolder(final View itemView) {
            super(itemView);
            image_icon_topic = itemView.findViewById(R.id.image_icon_topic);
            title_tv = itemView.findViewById(R.id.title_tv);
            tv_peron_num = itemView.findViewById(R.id.tv_peron_num);
        }
    }
}
