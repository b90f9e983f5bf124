/*
 * Binds a hub block's MatixDataBean to a horizontal strip. Each holder builds its own RecyclerView
 * with a horizontal LinearLayoutManager and its own CardItemBinder adapter. On bind, the block's
 * matrix_list is handed to that adapter.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.binder.adapter.CardItemBinder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The "banner" block of the hot page: a strip of account cards (at most 10) the user swipes
 * through; a card opens that account's page.
 */
public class MatrixBannerBinder extends ItemViewBinder<MatixDataBean, MatrixBannerBinder.BannerViewHolder> {

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BannerViewHolder(inflater.inflate(R.layout.matrix_item_horizontal_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull MatixDataBean item) {
        // With a null matrix_list, nothing is passed and the adapter keeps whatever it held
        // before.
        if (item.matrix_list != null) {
            holder.cardAdapter.addList(item.matrix_list);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Created together with the holder, so a recycled holder reuses the same adapter and
         * RecyclerView.
         */
        private CardItemBinder cardAdapter = new CardItemBinder();

        BannerViewHolder(View view) {
            super(view);
            RecyclerView recyclerView = view.findViewById(R.id.horizontal_recycler);
            // false keeps the normal left-to-right order, so the first card is at the start.
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(cardAdapter);
        }
    }
}
