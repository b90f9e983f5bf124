/*
 * Binds a Matrixlist item into a list row with an optional navigation-type label, a thumbnail, a
 * round logo, a title, a source name and a creation time. The multitype library calls
 * onCreateViewHolder to inflate and wire a row once. It then calls onBindViewHolder each time that
 * row shows an item. The bind stores the item on the holder, and the click listener set up in the
 * constructor reads it there to open the details screen.
 */
package com.ixnevex.matrixnum.binder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class ClassLeftBinder extends ItemViewBinder<Matrixlist, ClassLeftBinder.LeftViewHolder> {

    @NonNull
    @Override
    protected LeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.matrix_item_class_left, parent, false);
        return new LeftViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LeftViewHolder holder, @NonNull Matrixlist item) {
        Track.showItem(item.plate_id);
        holder.matrixlist=item;
        // A null type means no label. Both branches set visibility, since a recycled holder may
        // still be in the other state.
        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        if (type == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable imgDrawable = holder.itemType.getContext().getDrawable(type.resId);
            // Only the left compound drawable is swapped. The top, right and bottom ones are
            // passed back from getCompoundDrawables, whose array order is left, top, right,
            // bottom.
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(imgDrawable, holder.itemType.getCompoundDrawables()[1], holder.itemType.getCompoundDrawables()[2], holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(type.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }
        // Type 2 always shows the image and loads the part of thumbnail before the first comma.
        // Other types show the image only when thumbnail is non-empty.
        if (item.type == 2) {
            String[] strings = item.thumbnail.split(",");
            GlideUtils.nornalImage(holder.itemView.getContext(), strings[0], holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(item.thumbnail)) {
                String[] strings = item.thumbnail.split(",");
                // For thumbnail "a.jpg,b.jpg" the split gives two parts and only "a.jpg" is
                // loaded. A string without a comma is loaded whole.
                if (strings.length > 1) {
                    GlideUtils.nornalImage(holder.itemView.getContext(), strings[0], holder.image);
                } else {
                    GlideUtils.nornalImage(holder.itemView.getContext(), item.thumbnail, holder.image);
                }
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        }
        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.matrix_logo, holder.image_logo);
        holder.tv_title.setText(item.title);
        holder.tv_source.setText(item.matrix_name);
        holder.tv_times.setText(item.create_time);
    }

    class LeftViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView image_logo;
        private TextView tv_title, tv_source, tv_times;
        private TextView itemType;
        /**
         * Set on every bind, so the single click listener per holder opens the item now shown
         * rather than the one the holder was created for.
         */
        private Matrixlist matrixlist;

        public LeftViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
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
