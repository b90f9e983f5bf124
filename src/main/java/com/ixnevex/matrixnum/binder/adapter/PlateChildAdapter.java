/*
 * Shows child plates as a list of names. A tap hands that plate's id and name to an optional
 * PlatChildListener. addList replaces the contents and redraws every row.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvisoryPlat;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class PlateChildAdapter extends RecyclerView.Adapter<PlateChildAdapter.PlatChildViewHolder> {

    /**
     * Owned by the adapter. addList copies the given elements in, so later changes to the caller's
     * list are not seen.
     */
    private List<AdvisoryPlat.PlatChild> childList = new ArrayList<>();
    private PlatChildListener childListener;

    /**
     * Optional. While it is null, taps are tracked but produce no callback.
     */
    public void setChildListener(PlatChildListener childListener) {
        this.childListener = childListener;
    }


    @NonNull
    @Override
    public PlatChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlatChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_plate_child_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlatChildViewHolder holder, final int position) {
        holder.platName.setText(childList.get(position).plateName);
        // The listener captures the bind-time position and looks the item up again when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (childListener != null) {
                    // Both values come from the same list entry, so id and name always match.
                    childListener.onChildListener(childList.get(position).plateId, childList.get(position).plateName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return childList.size();
    }

    class PlatChildViewHolder extends RecyclerView.ViewHolder {

        private TextView platName;

        public PlatChildViewHolder(View itemView) {
            super(itemView);
            platName = itemView.findViewById(R.id.plate_name);
        }

    }


    /**
     * Called with the tapped child's plateId and plateName.
     */
    public interface PlatChildListener {
        public void onChildListener(int plateId, String plateName);
    }

    /**
     * Clears and refills the list. Passing null throws from addAll after the old items are
     * cleared.
     */
    public void addList(List<AdvisoryPlat.PlatChild> childList) {
        this.childList.clear();
        this.childList.addAll(childList);
        notifyDataSetChanged();
    }
}
