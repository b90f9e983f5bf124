/*
 * Pages through a fixed list of ready-made views in a ViewPager, one view per page. Each view
 * serves as its own page key, so a page is only attached to the container and detached again,
 * never rebuilt.
 */
package com.ixnevex.matrixnum.photo_browse;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一页一个给定的 View
 */
public class MyPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public MyPagerAdapter(List<View> views) {
        // Stores the list reference; getCount reads its current size each time.
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works here because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so destroyItem must detach it before this page is
        // instantiated again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
