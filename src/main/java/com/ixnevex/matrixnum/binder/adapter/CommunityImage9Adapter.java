/*
 * Displays up to nine image URLs as thumbnails loaded with Glide and opens a larger viewer for the
 * tapped image through CommunityUtils. The URL list is either handed in at construction or
 * replaced through addItems.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.CommunityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunityImage9Adapter extends RecyclerView.Adapter<CommunityImage9Adapter.Image9ViewHolder> {

    private List<String> imageItems = new ArrayList<>();


    public CommunityImage9Adapter(List<String> items) {
        // Keeps the caller's list object, so a later addItems clears and refills that same list.
        this.imageItems = items;
    }

    public CommunityImage9Adapter() {
    }

    @NonNull
    @Override
    public Image9ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Image9ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_image9_layout, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull Image9ViewHolder holder, int position) {
        //加载图片
        Glide.with(holder.itemView.getContext())
                .load(imageItems.get(position))
                .into(holder.imageCover);
    }

    @Override
    public int getItemCount() {
        // Caps the grid at nine cells; with 12 URLs only the first nine are shown.
        if (imageItems.size() > 9)
            return 9;
        return imageItems.size();
    }

    public void addItems(String[] items) {
        imageItems.clear();
        Collections.addAll(imageItems, items);
        notifyDataSetChanged();
    }

    class Image9ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageCover;
        private CommunityUtils communityUtils;

        public Image9ViewHolder(View view) {
            super(view);
            imageCover = view.findViewById(R.id.image_cover);
            imageCover.setOnClickListener(v -> {
                // The helper is created lazily on the first tap and reused by that holder
                // afterwards; the viewer gets the full URL list, including entries past the ninth,
                // plus the tapped position.
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(view.getContext());
                }
                communityUtils.showImageBigView(imageCover, imageItems, getAdapterPosition());
            });

        }
    }
}
