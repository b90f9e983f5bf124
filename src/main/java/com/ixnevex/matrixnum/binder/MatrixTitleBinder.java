/*
 * Renders a section header row in a multi-type list and opens a follow-up screen from its "more"
 * link, chosen by the header's style string. onBindViewHolder stores the bound TitleData on the
 * holder. The click listener set once in the holder's constructor reads that stored bean, so it
 * always acts on the latest bound header.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.TitleData;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import me.drakeet.multitype.ItemViewBinder;

public class MatrixTitleBinder extends ItemViewBinder<TitleData, MatrixTitleBinder.TitleHolder> {

    @NonNull
    @Override
    protected TitleHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TitleHolder(layoutInflater.inflate(R.layout.matrix_item_title, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull MatrixTitleBinder.TitleHolder titleHolder, @NonNull TitleData titleData) {
        // Stored first so the more-link handler, created once per holder, reads this item's style
        // when tapped.
        titleHolder.bean = titleData;
        titleHolder.text_title.setText(titleData.getPlate_name());

        // Only the exact style "list" hides the more link; any other value, including null, leaves
        // it visible.
        if ("list".equals(titleData.getStyle())) {
            titleHolder.text_more.setVisibility(View.GONE);
        } else {
            titleHolder.text_more.setVisibility(View.VISIBLE);
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        private TextView text_title;
        private TextView text_more;
        private View image_view;
        private TitleData bean;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);

            text_title = itemView.findViewById(R.id.text_title);
            text_more = itemView.findViewById(R.id.text_more);
            image_view = itemView.findViewById(R.id.image_view);
            // The theme color arrives as a string and is parsed once per holder; Color.parseColor
            // throws IllegalArgumentException if the string is not a recognised color format.
            image_view.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
            text_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // Styles other than "recommend" and "field" make the tap do nothing beyond the
                    // tracking call; view_type 0 is the only extra passed to ConcerMoreActivity.
                    if ("recommend".equals(bean.getStyle())) {
                        Intent intent = new Intent(itemView.getContext(), ConcerMoreActivity.class);
                        intent.putExtra("view_type", 0);
                        itemView.getContext().startActivity(intent);
                    } else if ("field".equals(bean.getStyle())) {
                        itemView.getContext().startActivity(new Intent(itemView.getContext(), HotClassActivity.class));
                    }
                }
            });
        }
    }
}
