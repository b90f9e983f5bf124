package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Feed card with the title on the left and its one thumbnail on the right (type 1, one image).
 */
public class ClassRightBinder extends ItemViewBinder<Matrixlist, ClassRightBinder.RightViewHolder> {
    private BinderViewCallBack viewCallBack;
    /**
     * Handed to BaseViewHolder as its userSelf, which the "⋯" sheet reads as the manager flag.
     */
    private int userSelf;

    public ClassRightBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected RightViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RightViewHolder(inflater.inflate(R.layout.matrix_item_class_right, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull RightViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        // The linker sends only a single, comma-free thumbnail here, but a trailing comma is cut.
        GlideUtils.loadCornerImage(holder.itemView.getContext(), item.thumbnail.split(",")[0], holder.image_thumbnail);
    }

    class RightViewHolder extends BaseViewHolder {
        private ImageView image_thumbnail;

        RightViewHolder(View view, int userSelf, BinderViewCallBack back) {
            super(view, userSelf, back);
            image_thumbnail = view.findViewById(R.id.image_thumbnail);
        }
    }
}
