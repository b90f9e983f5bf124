/*
 * Binds a ManusItems to the manuscript row that has an image. Each holder gets the binder's
 * OnItemListener through ManusBaseViewHolder. On bind, the holder is pointed at the item and
 * setView is called, then item.img is loaded with rounded corners into the row's single image.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 稿件列表：带图样式
 */
public class ManuscriptOneBinder extends ItemViewBinder<ManusItems, ManuscriptOneBinder.ViewHolder> {
    /**
     * One listener is shared by every holder this binder creates.
     */
    private OnItemListener listener;

    public ManuscriptOneBinder(OnItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_matrix_manuscript_one, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ManusItems item) {
        // The holder's listeners read manusItems at click time, so it is set on every bind.
        holder.manusItems = item;
        holder.setView();
        // The whole img string is passed as one address, with no comma splitting, unlike the feed
        // binders.
        GlideUtils.loadCornerImage(holder.itemView.getContext(), item.img, holder.imageManuscript);
    }

    /**
     * Adds only the image view. Everything else, listener included, lives in ManusBaseViewHolder.
     */
    static class ViewHolder extends ManusBaseViewHolder {
        private ImageView imageManuscript;

        ViewHolder(View view, OnItemListener listener) {
            super(view, listener);
            imageManuscript = view.findViewById(R.id.image_manuscript);
        }
    }
}
