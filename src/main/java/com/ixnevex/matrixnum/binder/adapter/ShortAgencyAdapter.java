/*
 * Shows groups from a ShortListResp as rows, each with a circular icon and a name. Tapping a row
 * opens ShortClassActivity with the group's id, name and image url and a fixed class_type of
 * "clas". Contexts come from the parent and item views, so the adapter keeps no Context of its
 * own.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortAgencyAdapter extends RecyclerView.Adapter<ShortAgencyAdapter.AgencyViewHolder> {


    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * caller's list directly.
     */
    private List<ShortListResp.Group> groupList = new ArrayList<>();


    public ShortAgencyAdapter(List<ShortListResp.Group> groupList) {
        this.groupList = groupList;
    }

    @NonNull
    @Override
    public AgencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AgencyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_conner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AgencyViewHolder holder, final int position) {
        // The image load is skipped when img is null or empty, and the layout's icon shown.
        if(!TextUtils.isEmpty(groupList.get(position).img)){
            GlideUtils.loadCircleImage(holder.itemView.getContext(),groupList.get(position).img,holder.iv_icon);
        }else{
            // Clearing first cancels any Glide load still pending for this recycled ImageView;
            // otherwise that load could finish later and overwrite the placeholder.
            Glide.with(holder.itemView.getContext()).clear(holder.iv_icon);
            holder.iv_icon.setImageResource(R.drawable.ic_matrix_circle_bg);
        }
        holder.title_text.setText(groupList.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read from groupList when the row is tapped, at the position
                // captured when the row was bound.
                Intent intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
                intent.putExtra("class_type", "clas");
                intent.putExtra("id", groupList.get(position).id);
                intent.putExtra("title", groupList.get(position).name);
                intent.putExtra("head_url", groupList.get(position).img);
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }



    class AgencyViewHolder extends RecyclerView.ViewHolder {

        private TextView title_text;
        private ImageView iv_icon;
        private ImageView asset_icon;

        public AgencyViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            title_text = itemView.findViewById(R.id.title_text);
            asset_icon = itemView.findViewById(R.id.asset_icon);
            // Hidden once when the holder is created and never shown again by this adapter, so no
            // row displays it.
            asset_icon.setVisibility(View.GONE);
        }
    }
}
