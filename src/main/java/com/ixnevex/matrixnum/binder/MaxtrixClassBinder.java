/*
 * Binds a hub block's MatixDataBean to a horizontal row of categories. Each holder owns a
 * RecyclerView laid out horizontally and a ClassItemAdapter set on it once, in the constructor. On
 * bind, the block's matrix_list goes to that adapter.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.binder.adapter.ClassItemAdapter;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The "field" block of the hot page: one row of five categories; a category opens its accounts.
 */
public class MaxtrixClassBinder extends ItemViewBinder<MatixDataBean, MaxtrixClassBinder.ClassViewHolder> {

    @NonNull
    @Override
    protected ClassViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ClassViewHolder(inflater.inflate(R.layout.matrix_item_horizontal_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ClassViewHolder holder, @NonNull MatixDataBean item) {
        // A block without matrix_list leaves the adapter's current contents untouched.
        if (item.matrix_list != null) {
            holder.classAdapter.addList(item.matrix_list);
        }
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        /**
         * One adapter per holder, living as long as the holder, so rebinding a recycled holder
         * refills the same adapter.
         */
        private ClassItemAdapter classAdapter = new ClassItemAdapter();

        ClassViewHolder(View view) {
            super(view);
            RecyclerView recyclerView = view.findViewById(R.id.horizontal_recycler);
            // A horizontal, non-reversed layout, with the first category at the start of the row.
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(classAdapter);
        }
    }
}
