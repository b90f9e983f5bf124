/*
 * Shows a grid of popular matrix accounts, each with a circular logo and name, and forwards a
 * tapped row's position to an optional HotClassClickListener. The host replaces the contents
 * through addList, which copies the elements and redraws every row.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 热门分类
 */
public class HotClassAdapter extends RecyclerView.Adapter<HotClassAdapter.HotViewHolder> {

    private List<Matrixlist> hotFieldBeans = new ArrayList<>();
    private HotClassClickListener clickListener;

    public void setClickListener(HotClassClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_class_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(HotViewHolder holder, int position) {
        Matrixlist hotFieldBean = hotFieldBeans.get(position);
        // A null entry is skipped, so no image, name or click listener is bound for that position.
        if (hotFieldBean != null) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), hotFieldBean.matrix_logo, holder.image_head);
            holder.textName.setText(hotFieldBean.matrix_name);
            // The listener is reattached on each bind so the captured position matches the row's
            // latest binding; taps are ignored while no listener is set.
            holder.itemView.setOnClickListener(v -> {
                if (clickListener != null)
                    clickListener.OnItemClick(position);
            });
        }


    }

    @Override
    public int getItemCount() {
        return hotFieldBeans.size();
    }

    /**
     * Clears before copying so the grid holds exactly the given beans, with no entries left from
     * earlier calls.
     */
    public void addList(List<Matrixlist> beans) {
        hotFieldBeans.clear();
        hotFieldBeans.addAll(beans);
        notifyDataSetChanged();
    }

    class HotViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_head;
        private TextView textName;

        public HotViewHolder(View view) {
            super(view);
            image_head = view.findViewById(R.id.image_head);
            textName = view.findViewById(R.id.textName);
        }
    }

    public interface HotClassClickListener {
        void OnItemClick(int position);
    }

}
