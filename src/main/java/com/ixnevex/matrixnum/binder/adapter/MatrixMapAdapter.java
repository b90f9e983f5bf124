/*
 * Shows a grid of matrix accounts, each with a logo and name, and opens PersonalMatrixActivity
 * with the tapped account's matrix_id. addList replaces the whole data set. The holder's item
 * field, set on each bind, is what the click listener built in the holder constructor reads.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class MatrixMapAdapter extends RecyclerView.Adapter<MatrixMapAdapter.MapViewHolder> {

    /**
     * Owned by the adapter and filled only by copying elements in addList, so no caller's list is
     * kept.
     */
    private List<Matrixlist> matrixlists;

    public MatrixMapAdapter() {
        this.matrixlists = new ArrayList<>();
    }

    @NonNull
    @Override
    public MapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MapViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_map_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MapViewHolder holder, int position) {
        Matrixlist matrixlist = matrixlists.get(position);
        holder.item = matrixlist;
        Glide.with(holder.itemView.getContext()).load(matrixlist.matrix_logo).into(holder.imageLogo);
        holder.matrixName.setText(matrixlist.matrix_name);
    }

    @Override
    public int getItemCount() {
        return matrixlists.size();
    }

    class MapViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageLogo;
        private TextView matrixName;
        private Matrixlist item;
        private LinearLayout linearItem;

        public MapViewHolder(View view) {
            super(view);
            imageLogo = view.findViewById(R.id.image_logo);
            matrixName = view.findViewById(R.id.matrix_name);
            linearItem = view.findViewById(R.id.linear_item);
            // Each cell gets a quarter of the window width after subtracting dip2px(30). With a
            // window 1080 wide and dip2px returning 90, the width is (1080 - 90) / 4 = 247 after
            // integer division. The params object belongs to the item view; it is changed and then
            // assigned to linearItem.
            int width = UITools.getWindowWidth(view.getContext());
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (width - UITools.dip2px(view.getContext(), 30)) / 4;
            linearItem.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    Intent intent = new Intent(view.getContext(), PersonalMatrixActivity.class);
                    // Reads item at click time, which is the account last bound to this holder.
                    intent.putExtra("matrix_id", item.matrix_id);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Clears before adding, so each call replaces the rows rather than appending; a null list
     * throws at addAll after the old rows are already gone.
     */
    public void addList(List<Matrixlist> lists) {
        matrixlists.clear();
        matrixlists.addAll(lists);
        notifyDataSetChanged();
    }

}
