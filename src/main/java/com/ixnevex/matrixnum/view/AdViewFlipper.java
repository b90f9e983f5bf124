/*
 * ViewFlipper that inflates one page per advertisement and fades between pages every three seconds
 * once flipping runs. setDatas copies the list and rebuilds every page. FlipperNeedUpdata compares
 * a new list field by field with the held copy, so callers can skip a rebuild when nothing shown
 * has changed. A click on a page first reports the view to AutoTrackerAgent, then passes that
 * page's advertisement to the listener if one is set.
 */
package com.ixnevex.matrixnum.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvertisResp;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告：每条广告一页，点击时把该条广告交给监听
 */
public class AdViewFlipper extends ViewFlipper {
    private static final int FLIP_INTERVAL = 3000;

    public interface OnAdItemClickListener {
        void onAdItemClick(AdvertisResp resp);
    }

    /**
     * Holds its own copy of the last list passed to setDatas, so later changes to the caller's
     * list do not affect the comparisons.
     */
    private final List<AdvertisResp> datas = new ArrayList<>();
    private OnAdItemClickListener onAdItemClickListener;

    public AdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setOnAdItemClickListener(OnAdItemClickListener listener) {
        this.onAdItemClickListener = listener;
    }

    /**
     * 广告内容与当前显示的不同时返回 true
     */
    public boolean FlipperNeedUpdata(List<AdvertisResp> list) {
        // A different count means an update is needed; with equal counts the entries are compared
        // in order, so the same ads reordered also count as changed.
        if (list.size() != datas.size()) {
            return true;
        }
        for (int i = 0; i < list.size(); i++) {
            AdvertisResp a = list.get(i);
            AdvertisResp b = datas.get(i);
            // TextUtils.equals treats two nulls as equal, and a field not checked here never
            // triggers an update.
            if (!TextUtils.equals(a.getName(), b.getName()) || !TextUtils.equals(a.getTitle(), b.getTitle())
                    || !TextUtils.equals(a.getResource_url(), b.getResource_url())
                    || !TextUtils.equals(a.getExternal_url(), b.getExternal_url())
                    || !TextUtils.equals(a.getBrand_name(), b.getBrand_name())
                    || !TextUtils.equals(a.getTag(), b.getTag())) {
                return true;
            }
        }
        return false;
    }

    public void setDatas(List<AdvertisResp> list) {
        datas.clear();
        datas.addAll(list);
        // Old pages are removed before new ones are added, so an empty list leaves the flipper
        // with no children.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (AdvertisResp resp : datas) {
            // Passing the flipper as parent with attach false resolves the item's layout params
            // against it, while addView below does the attaching.
            View item = inflater.inflate(R.layout.item_matrix_advertis_big, this, false);
            ((TextView) item.findViewById(R.id.tv_title)).setText(resp.getName());
            ((TextView) item.findViewById(R.id.tv_brand)).setText(resp.getBrand_name());
            TextView tvType = item.findViewById(R.id.tv_type);
            if (!TextUtils.isEmpty(resp.getTag())) {
                tvType.setText(resp.getTag());
                tvType.setVisibility(View.VISIBLE);
            } else {
                tvType.setVisibility(View.GONE);
            }
            Glide.with(getContext()).load(resp.getResource_url()).into((ImageView) item.findViewById(R.id.news_thumbnail));
            // The lambda captures this page's ad, so each page reports its own entry; the listener
            // is read at click time, so one set after setDatas still applies.
            item.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onAdItemClickListener != null) {
                    onAdItemClickListener.onAdItemClick(resp);
                }
            });
            addView(item);
        }
    }
}
