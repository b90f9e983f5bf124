/*
 * Lists up to ten followed matrix accounts, each with a circular logo, a name and, for identified
 * accounts, a type badge. Tapping a row opens that account's personal page and then moves it to
 * the front of the list, so the most recently opened account shows first.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 我关注的--矩阵号
 */
public class ConcernedAdapter extends RecyclerView.Adapter<ConcernedAdapter.ConcerViewHolder> {

    private List<Matrixlist> matrixlists = new ArrayList<>();


    @Override
    public ConcerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConcerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_conner, parent, false));
    }

    @Override
    public void onBindViewHolder(ConcerViewHolder holder, int position) {

        holder.matrixlist = matrixlists.get(position);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), holder.matrixlist.matrix_logo, holder.iv_icon);
        holder.title_text.setText(holder.matrixlist.matrix_name);
        // The badge shows only when identify equals 1 and a badge URL exists; every other case
        // sets it GONE, so a recycled row never keeps an earlier badge.
        if (holder.matrixlist.identify == 1) {
            if (!TextUtils.isEmpty(holder.matrixlist.typeIcon)) {
                GlideUtils.loadCircleImage(holder.itemView.getContext(), holder.matrixlist.typeIcon, holder.asset_icon);
                holder.asset_icon.setVisibility(View.VISIBLE);
            } else {
                holder.asset_icon.setVisibility(View.GONE);
            }
        } else {
            holder.asset_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Shows at most ten rows even when more are held; e.g. 14 accounts still yield 10 rows.
        if (matrixlists.size() > 10) {
            return 10;
        }
        return matrixlists.size();
    }

    public void addList(List<Matrixlist> list) {
        matrixlists.clear();
        matrixlists.addAll(list);
        notifyDataSetChanged();
    }

    class ConcerViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView title_text;
        private ImageView asset_icon;
        private Matrixlist matrixlist;

        public ConcerViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            title_text = view.findViewById(R.id.title_text);
            asset_icon = view.findViewById(R.id.asset_icon);
            view.setOnClickListener(v -> {
                Intent intent = new Intent(view.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", matrixlist.matrix_id);
                view.getContext().startActivity(intent);
                // move the clicked item to the front
                matrixlists.remove(matrixlist);
                // The reordered list is built before addList runs, because addList clears
                // matrixlists first; e.g. clicking C in [A, B, C] gives [C, A, B].
                List<Matrixlist> items = new ArrayList<>();
                items.add(matrixlist);
                items.addAll(matrixlists);
                addList(items);
                // addList has already copied the elements, so clearing this temporary list two
                // seconds later leaves the shown data unchanged.
                view.postDelayed(items::clear, 2000);

            });
        }
    }
}
