/*
 * Lists matrix accounts as rows with a round logo, a name and an optional type badge. addList
 * replaces the whole list. Row taps are reported by adapter position to an optional
 * OnItemClickListener.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaListViewHolder> {

    /**
     * Filled only by addList, which copies the given elements, so the caller's list is not kept.
     */
    private List<MatrixInfo> matrixInfos = new ArrayList<>();
    /**
     * May stay null, in which case row taps are tracked but otherwise ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MediaListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaListViewHolder holder, final int position) {
        MatrixInfo matrixInfo = matrixInfos.get(position);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixInfo.matrix_logo, holder.image_icon);
        holder.mediaTitle.setText(matrixInfo.matrix_name);
        // Same badge rule as the grid: identify 1 with a non-empty typeIcon. Otherwise the view is
        // set to GONE so recycled rows lose a stale badge.
        if (matrixInfo.identify == 1 && !TextUtils.isEmpty(matrixInfo.typeIcon)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixInfo.typeIcon, holder.indentify_icon);
            holder.indentify_icon.setVisibility(View.VISIBLE);
        } else {
            holder.indentify_icon.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, capturing the position the row had when it was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return matrixInfos.size();
    }

    class MediaListViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_icon;
        private TextView mediaTitle;
        private ImageView indentify_icon;

        public MediaListViewHolder(View itemView) {
            super(itemView);
            image_icon = itemView.findViewById(R.id.image_icon);
            indentify_icon = itemView.findViewById(R.id.indentify_icon);
            mediaTitle = itemView.findViewById(R.id.media_name);
        }
    }

    /**
     * Clears and refills, then redraws every row. There is no partial update.
     */
    public void addList(List<MatrixInfo> matrixInfos) {
        this.matrixInfos.clear();
        this.matrixInfos.addAll(matrixInfos);
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped row's position in this adapter's list.
     */
    public interface OnItemClickListener {
        public void OnItemListener(int position);
    }

}
