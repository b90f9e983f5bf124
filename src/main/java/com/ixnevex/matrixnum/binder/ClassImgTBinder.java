/*
 * Binds a Matrixlist to the card with a row of three thumbnails. The holder looks up image1,
 * image2 and image3 once. Each bind stores the item, calls setView, then splits thumbnail on
 * commas and loads one URL per cell with rounded corners through GlideUtils.
 */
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
 * Feed card with the title over a row of up to three thumbnails (type 1, two or more images).
 */
public class ClassImgTBinder extends ItemViewBinder<Matrixlist, ClassImgTBinder.ImgThreeViewHolder> {
    private BinderViewCallBack viewCallBack;
    private int userSelf;

    public ClassImgTBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected ImgThreeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ImgThreeViewHolder(inflater.inflate(R.layout.matrix_item_class_img_three, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull ImgThreeViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        // thumbnail must be non-null here or split throws. For "a,b", strings is [a, b]: cells 0
        // and 1 load a and b, and cell 2 is hidden. With four or more URLs, only the first three
        // show, because the loop stops at images.length.
        String[] strings = item.thumbnail.split(",");
        // With two images the third cell stays empty; it is hidden rather than left blank.
        for (int i = 0; i < holder.images.length; i++) {
            if (i < strings.length) {
                GlideUtils.loadCornerImage(holder.itemView.getContext(), strings[i], holder.images[i]);
                // Set back to VISIBLE on each bind, since a recycled holder may have hidden this
                // cell for an earlier item with fewer images.
                holder.images[i].setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the empty cell still takes its place in the
                // layout.
                holder.images[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    class ImgThreeViewHolder extends BaseViewHolder {
        private ImageView[] images;

        ImgThreeViewHolder(View view, int userSelf, BinderViewCallBack back) {
            super(view, userSelf, back);
            // Ordered so that index i matches the i-th URL split from thumbnail.
            images = new ImageView[]{view.findViewById(R.id.image1), view.findViewById(R.id.image2), view.findViewById(R.id.image3)};
        }
    }
}
