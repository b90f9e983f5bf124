/*
 * Renders plates, each with a name row and a nested vertical list of children that shows only when
 * the plate's isOpen flag is set. A tap on a name reports the plate's index. A tap inside the
 * nested list goes from PlateChildAdapter through the holder to the same OnItemClickLstener as a
 * plate id and name. The adapter never changes isOpen, so the listener must flip it and refresh
 * the row for the nested list to show or hide.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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

public class AdvisPlatAdapter extends RecyclerView.Adapter<AdvisPlatAdapter.PlatViewHolder> {
    private List<AdvisoryPlat> advisoryPlats = new ArrayList<>();

    public AdvisPlatAdapter(List<AdvisoryPlat> plats) {
        // Keeps the caller's list reference, so edits such as toggling isOpen are seen on the next
        // bind.
        this.advisoryPlats = plats;
    }

    @NonNull
    @Override
    public PlatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PlatViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_advisory_plat, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlatViewHolder platViewHolder, final int i) {
        AdvisoryPlat advisoryPlat = advisoryPlats.get(i);
        platViewHolder.platName.setText(advisoryPlat.plateName);
        if (advisoryPlat.isOpen) {
            // Children are pushed only for an open plate with a non-null, non-empty list;
            // otherwise the holder's nested adapter is left untouched.
            if (advisoryPlats.get(i).childs != null && !advisoryPlats.get(i).childs.isEmpty()) {
                platViewHolder.plateChildAdapter.addList(advisoryPlats.get(i).childs);
            }
            platViewHolder.recycler.setVisibility(View.VISIBLE);
        } else {
            platViewHolder.recycler.setVisibility(View.GONE);
        }

        // Replaced on every bind and captures the bind-time index i, not the holder's current
        // position.
        platViewHolder.platName.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (onItemClickLstener != null) {
                onItemClickLstener.itemListener(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return advisoryPlats.size();
    }

    class PlatViewHolder extends RecyclerView.ViewHolder {
        private TextView platName;
        private RecyclerView recycler;
        private PlateChildAdapter plateChildAdapter;

        public PlatViewHolder(final View itemView) {
            super(itemView);
            platName = itemView.findViewById(R.id.plat_name);
            recycler = itemView.findViewById(R.id.recycler);
            // The layout manager and child adapter are created once per holder and reused on every
            // bind of that holder.
            recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            plateChildAdapter = new PlateChildAdapter();
            recycler.setAdapter(plateChildAdapter);
            // The outer listener is looked up at tap time, so setting it after holders exist still
            // takes effect.
            plateChildAdapter.setChildListener((plateId, plateName) -> {
                if (onItemClickLstener != null) {
                    onItemClickLstener.childListener(plateId, plateName);
                }
            });
        }
    }

    private OnItemClickLstener onItemClickLstener;

    public void setOnItemClickLstener(OnItemClickLstener onItemClickLstener) {
        this.onItemClickLstener = onItemClickLstener;
    }

    public interface OnItemClickLstener {
        void itemListener(int pos);

        void childListener(int plateId, String plateName);
    }
}
