/*
 * Shows likers' head images in a RecyclerView. The adapter owns a private list that addList
 * empties and refills before notifying, and onBindViewHolder loads the headPic at each position
 * into a round head image.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞人的头像条。addList 复制一份，调用方之后改自己的列表不影响这里
 */
public class CommunityLikeAdapter extends RecyclerView.Adapter<CommunityLikeAdapter.LikeViewHolder> {
    /**
     * Final and never reassigned: addList only changes its contents.
     */
    private final List<MicInfos.Like> likes = new ArrayList<>();

    public void addList(List<MicInfos.Like> list) {
        // Clearing first means a null or empty list leaves the strip empty, rather than keeping
        // the old likers.
        likes.clear();
        if (list != null) {
            likes.addAll(list);
        }
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LikeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_like_head, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LikeViewHolder holder, int position) {
        GlideUtils.loadHeadImage(holder.itemView.getContext(), likes.get(position).headPic, holder.imageHead);
    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    static class LikeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageHead;

        LikeViewHolder(View view) {
            super(view);
            imageHead = view.findViewById(R.id.image_like_head);
        }
    }
}
