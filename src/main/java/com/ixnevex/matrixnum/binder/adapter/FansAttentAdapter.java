/*
 * Shows a list of fans, each with a circular avatar and a nickname, plus a button that reports the
 * row's position to an optional DeletFansListener. The list passed to the constructor is kept by
 * reference and nothing here changes it, so changes the host makes to that list show up once the
 * adapter is notified.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.FllowResp;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class FansAttentAdapter extends RecyclerView.Adapter<FansAttentAdapter.FansViewHolder> {


    private List<FllowResp.Fans> fansList = new ArrayList<>();
    private DeletFansListener deletFansListener;

    public void setDeletFansListener(DeletFansListener deletFansListener) {
        this.deletFansListener = deletFansListener;
    }

    public FansAttentAdapter(List<FllowResp.Fans> fanList) {
        this.fansList = fanList;
    }

    @NonNull
    @Override
    public FansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FansViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fans_attent_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FansViewHolder holder, int position) {
        GlideUtils.loadCircleImage(holder.itemView.getContext(), fansList.get(position).head_picl, holder.matrix_logo);
        holder.text_from.setText(fansList.get(position).member_nickname);
        // The listener is set again on every bind, replacing the previous one, so a recycled
        // holder reports the position it was most recently bound at; with no listener registered
        // the tap does nothing.
        holder.tv_attent.setOnClickListener(v -> {
            if (deletFansListener != null){
                deletFansListener.onDelet(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fansList.size();
    }


    class FansViewHolder extends RecyclerView.ViewHolder {
        private ImageView matrix_logo;
        private ImageView image_identify;
        private TextView tv_attent;
        private TextView text_from;
        private TextView text_message;

        public FansViewHolder(View view) {
            super(view);
            matrix_logo = view.findViewById(R.id.matrix_logo);
            image_identify = view.findViewById(R.id.image_identify);
            tv_attent = view.findViewById(R.id.tv_attent);
            text_from = view.findViewById(R.id.text_from);
            text_message = view.findViewById(R.id.text_message);
        }
    }

    /**
     * Receives the adapter position captured at bind time for the tapped button.
     */
    public interface DeletFansListener {
        void onDelet(int position);
    }
}
