package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the caller's own fragment list, kept by reference: a caller that refills that list
 * in place and calls notifyDataSetChanged sees the new pages. Each fragment keeps one id (and so
 * one tag) wherever it sits, so a page whose fragment changed is rebuilt with the new one. The
 * context is the screen that hosts the pager.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public ViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    public void resetData(List<Fragment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(list.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int position = list.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }
}
