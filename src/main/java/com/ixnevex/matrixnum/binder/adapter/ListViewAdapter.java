/*
 * Backs a ListView of report reasons. getView inflates a row only when no recycled view is
 * offered, then sets the reason text and the check state from the CheckBean at that position.
 * getCheckBeans returns the same list, so the caller reads the checked states from the beans it
 * supplied.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报原因列表：每行一个原因和勾选状态。显示的就是 addList 给的列表本身，位置与之一一对应
 */
public class ListViewAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 before addList is called.
     */
    private List<DialogUtils.CheckBean> checkBeans = new ArrayList<>();

    public void addList(List<DialogUtils.CheckBean> list) {
        this.checkBeans = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<DialogUtils.CheckBean> getCheckBeans() {
        return checkBeans;
    }

    @Override
    public int getCount() {
        return checkBeans.size();
    }

    @Override
    public DialogUtils.CheckBean getItem(int position) {
        return checkBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text and check, so both are written below for every
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_report_reason, parent, false);
        }
        DialogUtils.CheckBean bean = checkBeans.get(position);
        ((TextView) convertView.findViewById(R.id.tv_reason)).setText(bean.getTitle());
        ((CheckBox) convertView.findViewById(R.id.check_reason)).setChecked(bean.isChecked());
        return convertView;
    }
}
