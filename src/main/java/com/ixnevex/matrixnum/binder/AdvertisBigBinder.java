/*
 * Shows a Matrixlist feed item as one large advertisement. It inflates the big-ad layout into an
 * AdvBaseViewHolder and passes the item's advertisResps to setBig.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;

import me.drakeet.multitype.ItemViewBinder;

public class AdvertisBigBinder extends ItemViewBinder<Matrixlist, AdvBaseViewHolder> {

    @NonNull
    @Override
    protected AdvBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_matrix_advertis_big, parent, false);
        return new AdvBaseViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull AdvBaseViewHolder holder, @NonNull Matrixlist item) {
        // Only the first element of advertisResps appears; a null or empty list leaves the row
        // unchanged.
        holder.setBig(item.advertisResps);
    }
}
