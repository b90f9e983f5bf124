/*
 * Shows up to ten items as fixed-width cards, each with a name, a scan count, a round logo and an
 * optional round badge image. A caller pushes data with addList, which replaces the whole list and
 * redraws. onBindViewHolder then copies each position's item into its holder, and the holder's
 * click listener reads that stored item to open PersonalMatrixActivity with its matrix_id. Whether
 * the scan count shows is decided on every bind from the static ServerConfig.showScanNum flag.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class CardItemBinder extends RecyclerView.Adapter<CardItemBinder.CarditemViewHoldre> {

    private List<Matrixlist> matrixlists = new ArrayList<>();

    @NonNull
    @Override
    public CarditemViewHoldre onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarditemViewHoldre(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_matrix_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarditemViewHoldre holder, int position) {
        // Stored on the holder so the click listener, set once in the constructor, opens whichever
        // item the recycled holder currently shows.
        holder.matrixlist = matrixlists.get(position);
        holder.title.setText(matrixlists.get(position).matrix_name);
        holder.scan_num.setText(String.valueOf(matrixlists.get(position).scan_num));
        GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlists.get(position).matrix_logo, holder.icon);
        // The badge needs identify equal to 1 and a non-empty typeIcon; the else branch must hide
        // it again, since a recycled holder may still show an earlier item's badge.
        if (matrixlists.get(position).identify == 1 && !TextUtils.isEmpty(matrixlists.get(position).typeIcon)) {
            holder.image_identify.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlists.get(position).typeIcon, holder.image_identify);
        } else {
            holder.image_identify.setVisibility(View.GONE);
        }
        if (ServerConfig.showScanNum==1){
            holder.scan_num.setVisibility(View.VISIBLE);
        }else{
            holder.scan_num.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Caps the cards at ten, so a list of 14 shows only its first ten and onBindViewHolder
        // never sees positions 10 to 13.
        if (matrixlists.size() > 10) {
            return 10;
        }
        return matrixlists.size();
    }

    /**
     * Copies the given entries into this adapter's own list after dropping the old ones; a null
     * list makes addAll throw.
     */
    public void addList(List<Matrixlist> list) {
        matrixlists.clear();
        matrixlists.addAll(list);
        notifyDataSetChanged();
    }

    class CarditemViewHoldre extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView scan_num;
        private ImageView icon;
        private Matrixlist matrixlist;
        private FrameLayout frameLayout;
        private ImageView image_identify;

        public CarditemViewHoldre(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            scan_num = itemView.findViewById(R.id.scan_num);
            icon = itemView.findViewById(R.id.icon);
            image_identify = itemView.findViewById(R.id.image_identify);
            frameLayout = itemView.findViewById(R.id.cardview_layout);
            // card width: a little under a quarter of the window width
            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // With a 1080 px window this gives (int)(1080 / 4.15) = 260 px. The params object
            // exists because itemView was inflated against the parent, and it is set on the
            // cardview_layout frame rather than on itemView.
            layoutParams.width = (int) (width / 4.15);
            frameLayout.setLayoutParams(layoutParams);
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", matrixlist.matrix_id);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
