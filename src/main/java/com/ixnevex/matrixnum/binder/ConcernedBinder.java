/*
 * Shows a MatixDataBean as a card holding a horizontal row of Matrixlist entries and a "more"
 * link. Each holder keeps a copy of the list it last loaded. onBindViewHolder compares the new
 * list against that copy, so the inner adapter is reloaded only when the content differs. The
 * "more" link is tinted with the theme color and opens ConcerMoreActivity with view type 0.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.ConcernedAdapter;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ConcernedBinder extends ItemViewBinder<MatixDataBean,ConcernedBinder.ConcernedViewHolder> {

    @NonNull
    @Override
    protected ConcernedViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View root = layoutInflater.inflate(R.layout.matrix_item_concerned, viewGroup,false);
        return new ConcernedViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ConcernedViewHolder concernedViewHolder, @NonNull MatixDataBean matixDataBean) {
        // The adapter is reloaded only when the new list differs from the one held. A rebind with
        // the same entries in the same order leaves the row untouched; fewer entries, an empty list
        // included, reload it. Matching goes through Matrixlist.equals.
        if (!concernedViewHolder.matrixlists.equals(matixDataBean.matrix_list)) {
            // The entries are copied rather than referenced. Later in-place changes to the bean's
            // list then show up as a difference on the next bind.
            concernedViewHolder.matrixlists.clear();
            concernedViewHolder.matrixlists.addAll(matixDataBean.matrix_list);
            concernedViewHolder.concernedAdapter.addList(matixDataBean.matrix_list);
        }
    }

    class ConcernedViewHolder extends RecyclerView.ViewHolder{
        private TextView more_text;
        private RecyclerView recyclerView;
        /**
         * Starts empty. A first bind with entries always loads the adapter, while a first bind
         * with an empty list matches and loads nothing.
         */
        private List<Matrixlist> matrixlists = new ArrayList<>();
        private ConcernedAdapter concernedAdapter;
        public ConcernedViewHolder(View itemView) {
            super(itemView);
            more_text = itemView.findViewById(R.id.more_text);
            recyclerView = itemView.findViewById(R.id.concerned_recycler);
            // The stored theme color must be a string Color.parseColor accepts, such as "#RRGGBB";
            // otherwise it throws IllegalArgumentException.
            more_text.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            concernedAdapter = new ConcernedAdapter();
            recyclerView.setAdapter(concernedAdapter);
            more_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    Intent intent = new Intent(itemView.getContext(),ConcerMoreActivity.class);
                    // A view type of 0 is passed to the target screen, and nothing about the
                    // tapped card is sent.
                    intent.putExtra("view_type",0);
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }
}
