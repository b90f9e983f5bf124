/*
 * Shows up to five items as equal-width grid cells, each with a name and a round logo image.
 * addList replaces the adapter's own list and redraws. Each bind stores the item on its holder,
 * and the holder's click listener reads that item to open SubscriptionActivity with field_id set
 * to its matrix_id, its name as title, and type 3.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.SubscriptionActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class ClassItemAdapter extends RecyclerView.Adapter<ClassItemAdapter.GridViewHolder> {

    private List<Matrixlist> matrixlists = new ArrayList<>();

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_class_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // Kept on the holder so the click listener, attached once when the holder is made, sends
        // the item the holder shows now.
        holder.matrixlist = matrixlists.get(position);
        holder.textName.setText(matrixlists.get(position).matrix_name);
        GlideUtils.loadCircleImage(holder.itemView.getContext(),matrixlists.get(position).matrix_logo,holder.image_head);
    }

    @Override
    public int getItemCount() {
        // A list of 8 items shows only the first 5, and positions 5 to 7 are never bound.
        if (matrixlists.size() > 5) {
            return 5;
        }
        return matrixlists.size();
    }

    /**
     * Clears and then copies, so the adapter never shares the caller's list; a null argument
     * throws from addAll.
     */
    public void addList(List<Matrixlist> list) {
        matrixlists.clear();
        matrixlists.addAll(list);
        notifyDataSetChanged();
    }

    class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView textName;
        private ImageView image_head;
        private Matrixlist matrixlist;
        private LinearLayout linear_class_grad;

        public GridViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            image_head = itemView.findViewById(R.id.image_head);
            linear_class_grad = itemView.findViewById(R.id.linear_class_grad);
            // five cells per row
            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // On a 1080 px window each cell is 216 px wide. The width is written into itemView's
            // params, and those params are then set on the inner linear_class_grad layout.
            layoutParams.width = width / 5;
            linear_class_grad.setLayoutParams(layoutParams);
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(itemView.getContext(), SubscriptionActivity.class);
                intent.putExtra("field_id", matrixlist.matrix_id);
                intent.putExtra("title",matrixlist.matrix_name);
                intent.putExtra("type",3);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
