/*
 * Binds a Matrixlist item into a row with up to three thumbnails, taken from the comma-separated
 * thumbnail string. The row also has an optional navigation-type label, a round logo, a title, a
 * source name and a creation time. onCreateViewHolder inflates and wires one row, and
 * onBindViewHolder refills it for each item. Because rows are recycled, every bind sets the
 * label's visibility both ways and clears image slots the new item does not use. The item is
 * stored on the holder, so the click listener from the constructor opens the details of whichever
 * item the row currently shows.
 */
package com.ixnevex.matrixnum.binder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class ClassTop3ImgBinder extends ItemViewBinder<Matrixlist, ClassTop3ImgBinder.Top3ImgViewHolder> {

    @NonNull
    @Override
    protected Top3ImgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_matrix_class_top_three_img, parent, false);
        return new Top3ImgViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull Top3ImgViewHolder holder, @NonNull Matrixlist item) {
        Track.showItem(item.plate_id);
        holder.matrixlist = item;
        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        if (type == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable imgDrawable = holder.itemType.getContext().getDrawable(type.resId);
            // Replaces only the left compound drawable with the type icon and passes the current
            // top, right and bottom drawables back unchanged.
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(imgDrawable, holder.itemType.getCompoundDrawables()[1], holder.itemType.getCompoundDrawables()[2], holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(type.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }
        // Example: "a.jpg,b.jpg" splits into two parts, so image1 gets a.jpg, image2 gets b.jpg
        // and image3 is cleared. With four or more parts only the first three are loaded.
        String[] strings = item.thumbnail.split(",");
        if (strings.length > 0) {
            // A reused holder's unused images are cleared.
            if (strings.length == 1) {
                GlideUtils.nornalImage(holder.itemView.getContext(), strings[0], holder.image1);
                Glide.with(holder.itemView.getContext()).clear(holder.image2);
                Glide.with(holder.itemView.getContext()).clear(holder.image3);
            } else if (strings.length == 2) {
                GlideUtils.nornalImage(holder.itemView.getContext(), strings[0], holder.image1);
                GlideUtils.nornalImage(holder.itemView.getContext(), strings[1], holder.image2);
                Glide.with(holder.itemView.getContext()).clear(holder.image3);
            } else {
                GlideUtils.nornalImage(holder.itemView.getContext(), strings[0], holder.image1);
                GlideUtils.nornalImage(holder.itemView.getContext(), strings[1], holder.image2);
                GlideUtils.nornalImage(holder.itemView.getContext(), strings[2], holder.image3);
            }
        }
        // The logo, title, source and time are set whatever the number of thumbnails.
        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.matrix_logo, holder.image_logo);
        holder.tv_title.setText(item.title);
        holder.tv_source.setText(item.matrix_name);
        holder.tv_times.setText(item.create_time);
    }

    class Top3ImgViewHolder extends RecyclerView.ViewHolder {
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView image_logo;
        private TextView tv_title;
        private TextView tv_source;
        private TextView tv_times;
        /**
         * Written on each bind and read by the click listener when the row is tapped.
         */
        private Matrixlist matrixlist;
        /**
         * Shows the navigation-type text with its icon on the left. It is hidden when
         * BinderUtils.getNavigateType returns null.
         */
        private TextView itemType;

        public Top3ImgViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            image_logo = itemView.findViewById(R.id.image_logo);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_source = itemView.findViewById(R.id.tv_source);
            tv_times = itemView.findViewById(R.id.tv_times);
            itemType = itemView.findViewById(R.id.item_type);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    JumpUtils.Jump2Details(itemView.getContext(), matrixlist);
                }
            });
        }
    }
}
