/*
 * Lays out picked image URLs as a grid of image cells, followed by a trailing add cell until nine
 * images are reached. Image cells load their URL with Glide, while the add cell shows a default
 * drawable. A click on any cell reports only its position through OnCheckImageListener, so the
 * caller tells the add cell apart by comparing that position with its list size.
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
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class CheckImageAdapter extends RecyclerView.Adapter<CheckImageAdapter.CheckImageViewHolder>{

    private List<String> imageStrings = new ArrayList<>();
    private OnCheckImageListener onCheckImageListener;
    public CheckImageAdapter(List<String> imageStrings){
        // Keeps the caller's list itself rather than a copy, so changes the caller makes to that
        // list show up after a notify call.
        this.imageStrings = imageStrings;
    }

    public void setOnCheckImageListener(OnCheckImageListener onCheckImageListener) {
        this.onCheckImageListener = onCheckImageListener;
    }

    @NonNull
    @Override
    public CheckImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_check_image,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckImageViewHolder holder, int position) {
        // With 4 images the count is 5 and position 4 is the add cell; with 9 images no position
        // equals the size, so every cell loads a URL.
        if (imageStrings.size()<9&&position==imageStrings.size()){
            holder.imageAdd.setImageResource(R.drawable.ic_matrix_add_image_default);
        }else{
            Glide.with(holder.itemView).load(imageStrings.get(position)).into( holder.imageAdd);
        }
       holder.imageAdd.setOnClickListener(view -> {
           if (onCheckImageListener!=null){
               onCheckImageListener.onItemClick(position);
           }
       });
    }

    @Override
    public int getItemCount() {
        // an extra "add" cell while fewer than 9 images are picked
        if (imageStrings.size()<9){
            return imageStrings.size()+1;
        }
        return imageStrings.size();
    }

    class CheckImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageAdd;

        public CheckImageViewHolder(View itemView) {
            super(itemView);
            imageAdd = itemView.findViewById(R.id.image_add);
            // three cells per row, minus 40dp of spacing
            int with = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = imageAdd.getLayoutParams();
            // At a 1080 px width, if dip2px turns 40dp into 120 px, the height is (1080 - 120) / 3
            // = 320 px.
            layoutParams.height= (with-UITools.dip2px(itemView.getContext(),40))/3;
            imageAdd.setLayoutParams(layoutParams);

        }
    }
    public interface OnCheckImageListener{
        void onItemClick(int position);
    }
}
