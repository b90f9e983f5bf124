/*
 * Binds a Matrixlist to the cover card. onCreateViewHolder inflates the cover layout and passes
 * the stored callback and userSelf on to BaseViewHolder. onBindViewHolder points the holder at the
 * item and calls setView. It then loads the first comma-separated thumbnail, center-cropped, and
 * writes the play mark. When BinderUtils gives a navigate type for the item, it also sets that
 * type's icon and name on the label. ClassLiveBinder reuses all of this unchanged.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Feed card of a video (type 4): its cover with a play mark and the 视频 label.
 */
public class ClassVideoBinder extends ItemViewBinder<Matrixlist, ClassVideoBinder.VideoViewHolder> {
    private BinderViewCallBack viewCallBack;
    /**
     * Passed through unchanged to every holder's BaseViewHolder constructor as its userSelf.
     */
    private int userSelf;

    public ClassVideoBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected VideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VideoViewHolder(inflater.inflate(R.layout.matrix_item_class_cover, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull Matrixlist item) {
        // Holders are recycled across rows, so the item is reassigned on every bind, before
        // setView runs.
        holder.matrixlist = item;
        holder.setView();
        // The first thumbnail is the cover.
        GlideUtils.loadCenCrop(holder.itemView.getContext(), item.thumbnail == null ? null : item.thumbnail.split(",")[0], holder.imageCover);
        // The cover has already been requested above. A null thumbnail sends null to loadCenCrop
        // rather than being split, and "a.jpg,b.jpg" loads only a.jpg.
        holder.textCover.setText("▶");
        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        if (type != null) {
            // The arguments are left, top, right, bottom, so the type's icon sits only to the left
            // of its name.
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(type.resId, 0, 0, 0);
            holder.itemType.setText(type.name);
        }
    }

    class VideoViewHolder extends BaseViewHolder {
        private ImageView imageCover;
        TextView textCover;
        private TextView itemType;

        VideoViewHolder(View view, int userSelf, BinderViewCallBack back) {
            super(view, userSelf, back);
            imageCover = view.findViewById(R.id.image_thumbnail);
            textCover = view.findViewById(R.id.text_cover);
            itemType = view.findViewById(R.id.item_type);
        }
    }
}
