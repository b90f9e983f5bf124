/*
 * Binds a Matrixlist to the text-only card of a MultiType list. onCreateViewHolder inflates
 * matrix_item_class_text and gives the holder the callback and userSelf value this binder was
 * built with. onBindViewHolder stores the item on the holder and then calls setView.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Feed card without an image: type 1 with no thumbnail, and any type the linker does not list.
 */
public class Class0ImageBinder extends ItemViewBinder<Matrixlist, Class0ImageBinder.ZeroViewHolder> {
    private BinderViewCallBack viewCallBack;
    private int userSelf;

    public Class0ImageBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected ZeroViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The same callback and userSelf go to every holder this binder creates.
        return new ZeroViewHolder(inflater.inflate(R.layout.matrix_item_class_text, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull ZeroViewHolder holder, @NonNull Matrixlist item) {
        // Holders are reused for other rows, so the item is replaced on every bind, and only then
        // does setView run.
        holder.matrixlist = item;
        holder.setView();
    }

    /**
     * Adds nothing to BaseViewHolder; it serves as the holder type this binder is parameterised
     * with.
     */
    class ZeroViewHolder extends BaseViewHolder {
        ZeroViewHolder(View view, int userSelf, BinderViewCallBack back) {
            super(view, userSelf, back);
        }
    }
}
