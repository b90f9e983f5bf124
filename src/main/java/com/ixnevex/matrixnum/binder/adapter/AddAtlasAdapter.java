/*
 * Shows up to nine image-and-description entries in a RecyclerView, loading each picture with
 * Glide and sending taps to one listener. Each holder builds its own Glide options and wires two
 * click handlers that pass the holder's current adapter position. Taps do nothing until a listener
 * is set through setOnItemAddImageListener.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AtlasDepictResp;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AddAtlasAdapter extends RecyclerView.Adapter<AddAtlasAdapter.AtlasViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list, so the caller's later
     * changes show on the next bind; the argument must not be null, because getItemCount reads its
     * size.
     */
    private List<AtlasDepictResp> depictResps = new ArrayList<>();
    private Context context;

    public AddAtlasAdapter(List<AtlasDepictResp> depictResponses, Context context) {
        this.depictResps = depictResponses;
        this.context = context;
    }

    @NonNull
    @Override
    public AtlasViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the stored context and attachToRoot false, since RecyclerView attaches the
        // row itself.
        return new AtlasViewHolder(LayoutInflater.from(context).inflate(R.layout.item_add_atlas_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AtlasViewHolder atlasViewHolder, int i) {
        Glide.with(this.context).load(depictResps.get(i).imageUrl).apply(atlasViewHolder.nornalOptions).into(atlasViewHolder.image_cover);
        atlasViewHolder.edit_descrep.setText(depictResps.get(i).depict);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at nine: a list of 12 entries gives 9 rows, and entries 9 to 11 are
        // never bound.
        if (depictResps.size() > 9) {
            return 9;
        } else {
            return depictResps.size();
        }
    }

    class AtlasViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_cover;
        private TextView edit_descrep;
        private RequestOptions nornalOptions;

        public AtlasViewHolder(final View itemView) {
            super(itemView);
            image_cover = itemView.findViewById(R.id.image_cover);
            edit_descrep = itemView.findViewById(R.id.edit_descrep);

            // The same background is used while loading, for a null URL (fallback) and on a failed
            // load, so every empty cover looks alike.
            nornalOptions = new RequestOptions()
                    .placeholder(R.mipmap.media_atlas_background)
                    .fallback(R.mipmap.media_atlas_background)
                    .error(R.mipmap.media_atlas_background);

            // The position is read when the tap happens, not at bind time, so it follows moves;
            // during a layout pass RecyclerView may report NO_POSITION (-1).
            image_cover.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onItemAddImageListener != null) {
                    onItemAddImageListener.onAddImage(getAdapterPosition());
                }
            });

            edit_descrep.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onItemAddImageListener != null) {
                    onItemAddImageListener.editListener(getAdapterPosition());
                }
            });


        }
    }

    /**
     * May be null; both click handlers check it before calling.
     */
    public OnItemAddImageListener onItemAddImageListener;

    public void setOnItemAddImageListener(OnItemAddImageListener onItemAddImageListener) {
        this.onItemAddImageListener = onItemAddImageListener;
    }

    /**
     * onAddImage is fired by a tap on the cover image, editListener by a tap on the description
     * text.
     */
    public interface OnItemAddImageListener {
        void onAddImage(int pos);

        void editListener(int pos);
    }
}
