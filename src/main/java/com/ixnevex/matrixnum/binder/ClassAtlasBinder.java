package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.View;

import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;

/**
 * Feed card of a photo atlas (type 2): a video card without the play mark, its first picture as
 * the cover and the 图集 label.
 */
public class ClassAtlasBinder extends ClassVideoBinder {

    public ClassAtlasBinder(BinderViewCallBack viewCallBack, int userSelf) {
        super(viewCallBack, userSelf);
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull Matrixlist item) {
        super.onBindViewHolder(holder, item);
        holder.textCover.setVisibility(View.GONE);
    }
}
