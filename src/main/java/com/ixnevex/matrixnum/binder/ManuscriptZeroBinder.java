/*
 * Binds a ManusItems to the manuscript row without an image. It uses ManusBaseViewHolder directly
 * with the binder's OnItemListener and, on each bind, sets the item and calls setView.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 稿件列表：无图样式
 */
public class ManuscriptZeroBinder extends ItemViewBinder<ManusItems, ManusBaseViewHolder> {
    private OnItemListener listener;

    public ManuscriptZeroBinder(OnItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ManusBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // No subclass is needed, since the imageless layout has no views beyond what
        // ManusBaseViewHolder handles.
        return new ManusBaseViewHolder(inflater.inflate(R.layout.item_matrix_manuscript_zero, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ManusBaseViewHolder holder, @NonNull ManusItems item) {
        // The holder's listeners read manusItems at click time, so it is set on every bind.
        holder.manusItems = item;
        holder.setView();
    }
}
