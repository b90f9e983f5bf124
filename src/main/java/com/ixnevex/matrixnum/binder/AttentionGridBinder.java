/*
 * Renders a MatixDataBean plate as a horizontally scrolling row of Matrixlist accounts inside the
 * outer list. Each holder owns an AtteentAdapter for its inner RecyclerView. Binding copies the
 * plate's matrix_list into both the holder's matrixlists and that adapter. cardPlateType, fixed at
 * construction, decides whether the header and divider show and is also handed to every inner
 * adapter. The inner adapter's callback is forwarded to MatrixAttenCallback.update, and tapping
 * the header opens ConcerMoreActivity.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.AtteentAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.MatrixAttenCallback;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class AttentionGridBinder extends ItemViewBinder<MatixDataBean, AttentionGridBinder.AttetGridViewHolder> {

    /**
     * Receives update() whenever an inner AtteentAdapter fires its callback, across every holder
     * this binder creates.
     */
    private MatrixAttenCallback callback;
    /**
     * A value of 0 hides the header and divider; any other value shows them.
     */
    private int cardPlateType = 0;

    public AttentionGridBinder(MatrixAttenCallback callback, int cardPlateType) {
        this.callback = callback;
        this.cardPlateType = cardPlateType;
    }

    @NonNull
    @Override
    protected AttetGridViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.matrix_item_layout_grid, parent, false);
        return new AttetGridViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder holder, @NonNull MatixDataBean item) {
        // Visibility is reset on every bind because holders are recycled between plates.
        if (cardPlateType == 0) {
            holder.divider.setVisibility(View.GONE);
            holder.linear_head.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.linear_head.setVisibility(View.VISIBLE);
        }
        // Reloads the inner list only if it differs from the one held. Matrixlist does not
        // override equals, so this compares object identity, and a freshly parsed list with equal
        // content still reloads, as does an empty matrix_list.
        if (!holder.matrixlists.equals(item.matrix_list)) {
            holder.text_title.setText(item.plate_name);
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrix_list);
            // The adapter receives item.matrix_list itself, not the holder's copy in matrixlists.
            holder.atteentAdapter.addList(item.matrix_list);
        }
    }

    /**
     * With any payload, the list is reloaded without the equals check. The plate title is not
     * updated on this path.
     */
    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder holder, @NonNull MatixDataBean item, @NonNull List<Object> payloads) {
        // Empty payloads mean a full bind, so this delegates to the two-argument version, which
        // also applies the equals check and the title.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
            return;
        }
        if (cardPlateType == 0) {
            holder.divider.setVisibility(View.GONE);
            holder.linear_head.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.linear_head.setVisibility(View.VISIBLE);
        }
        holder.matrixlists.clear();
        holder.matrixlists.addAll(item.matrix_list);
        holder.atteentAdapter.addList(item.matrix_list);
    }

    /**
     * matrixlists mirrors what was last given to atteentAdapter. It is used only for the
     * equals check.
     */
    class AttetGridViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView grid_recycler;
        private TextView text_title;
        private View divider;
        private View image;
        private ConstraintLayout linear_head;
        private AtteentAdapter atteentAdapter;
        private List<Matrixlist> matrixlists = new ArrayList<>();

        public AttetGridViewHolder(View itemView) {
            super(itemView);
            grid_recycler = itemView.findViewById(R.id.grid_recycler);
            text_title = itemView.findViewById(R.id.text_title);
            divider = itemView.findViewById(R.id.view1);
            image = itemView.findViewById(R.id.image);
            linear_head = itemView.findViewById(R.id.linear_head);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            grid_recycler.setLayoutManager(linearLayoutManager);
            // The holder's inner adapter forwards its callback to the binder's callback. It is
            // built with the cardPlateType value held when the holder is created.
            atteentAdapter = new AtteentAdapter(() -> {
                callback.update();
            }, cardPlateType);
            grid_recycler.setAdapter(atteentAdapter);
            // The header image is coloured with the theme colour once, when the holder is created.
            image.setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));
            linear_head.setOnClickListener((view) -> {
                AutoTrackerAgent.onViewClick(view);
                Intent intent = new Intent(itemView.getContext(), ConcerMoreActivity.class);
                // view_type 0 is the only extra passed to ConcerMoreActivity from this header.
                intent.putExtra("view_type", 0);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
