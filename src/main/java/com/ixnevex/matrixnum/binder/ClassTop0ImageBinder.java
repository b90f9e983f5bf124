/*
 * Binds a Matrixlist item into a row with no thumbnail: a round logo, a title, a source name and a
 * creation time. onCreateViewHolder inflates a row and wires its click listener once.
 * onBindViewHolder fills the row for each item and stores the item on the holder, so a tap opens
 * that item's details through JumpUtils.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class ClassTop0ImageBinder extends ItemViewBinder<Matrixlist, ClassTop0ImageBinder.ZeroImgViewHolder> {

    @NonNull
    @Override
    protected ZeroImgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.matrix_item_class_zero_img, parent, false);
        return new ZeroImgViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ZeroImgViewHolder holder, @NonNull Matrixlist item) {
        // Called on every bind, including each time a recycled row is rebound to a new item.
        Track.showItem(item.plate_id);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.matrix_logo, holder.image_logo);
        // The holder keeps the item because its click listener, made once in the constructor,
        // reads matrixlist at click time. Without this a recycled row would open the item it
        // showed before.
        holder.matrixlist=item;
        holder.tv_title.setText(item.title);
        holder.tv_source.setText(item.matrix_name);
        holder.tv_times.setText(item.create_time);
    }

    class ZeroImgViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_logo;
        private TextView tv_title, tv_source, tv_times;
        private Matrixlist matrixlist;
        public ZeroImgViewHolder(View itemView) {
            super(itemView);
            image_logo = itemView.findViewById(R.id.image_logo);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_source = itemView.findViewById(R.id.tv_source);
            tv_times = itemView.findViewById(R.id.tv_times);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is passed to AutoTrackerAgent before the jump to the details
                    // screen.
                    AutoTrackerAgent.onViewClick(v);
                    JumpUtils.Jump2Details(itemView.getContext(), matrixlist);
                }
            });
        }
    }
}
