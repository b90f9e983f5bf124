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
 * Feed card of a photo atlas (type 2): its first picture as the cover and the 图集 label.
 */
public class ClassAtlasBinder extends ItemViewBinder<Matrixlist, ClassAtlasBinder.AtlasViewHolder> {
    private BinderViewCallBack viewCallBack;
    private int itemRadius;

    public ClassAtlasBinder(BinderViewCallBack viewCallBack, int itemRadius) {
        this.viewCallBack = viewCallBack;
        this.itemRadius = itemRadius;
    }

    @NonNull
    @Override
    protected AtlasViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AtlasViewHolder(inflater.inflate(R.layout.matrix_item_class_cover, parent, false), itemRadius, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull AtlasViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        // thumbnail may list several pictures, comma-separated; the first is the cover.
        GlideUtils.loadCenCrop(holder.itemView.getContext(), item.thumbnail == null ? null : item.thumbnail.split(",")[0], holder.imageCover);
        holder.textCover.setVisibility(View.GONE);
        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        if (type != null) {
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(type.resId, 0, 0, 0);
            holder.itemType.setText(type.name);
        }
    }

    class AtlasViewHolder extends BaseViewHolder {
        private ImageView imageCover;
        private TextView textCover;
        private TextView itemType;

        AtlasViewHolder(View view, int plateId, BinderViewCallBack back) {
            super(view, plateId, back);
            imageCover = view.findViewById(R.id.image_thumbnail);
            textCover = view.findViewById(R.id.text_cover);
            itemType = view.findViewById(R.id.item_type);
        }
    }
}
