/*
 * Binds advertisement data into one of two row layouts: a single large ad, or an AdViewFlipper
 * that rotates through several ads. The constructor tells which layout was inflated by whether
 * R.id.flipper is present, and installs the matching click handling. setBig serves the large
 * layout and needs its title, brand, thumbnail and type views. setFlipper serves the flipper
 * layout and needs the flipper view. Both return without changing anything when given a null or
 * empty list.
 */
package com.ixnevex.matrixnum.binder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvertisResp;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.view.AdViewFlipper;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

public class AdvBaseViewHolder extends RecyclerView.ViewHolder {
    private AdViewFlipper flipper;
    private TextView tvTitle;
    private TextView tvBrand;
    private ImageView newsThumbnail;
    private TextView tvType;
    /**
     * The ad currently shown by setBig. The row click listener reads it when the row is tapped.
     */
    private AdvertisResp advertisResp;

    public AdvBaseViewHolder(View itemView) {
        super(itemView);
        flipper = itemView.findViewById(R.id.flipper);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvBrand = itemView.findViewById(R.id.tv_brand);
        newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
        tvType = itemView.findViewById(R.id.tv_type);
        // Without a flipper, a click opens the ad stored by setBig. advertisResp is assigned only
        // when setBig gets a non-empty list; until then a click opens nothing.
        if (flipper == null) {
            itemView.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                if (advertisResp == null) {
                    return;
                }
                JumpUtils.Jump2TMNewsAdH5(itemView.getContext(),
                        advertisResp.getTitle(),
                        advertisResp.getExternal_url(),
                        advertisResp.getResource_url());
            });
        }
        // In the flipper layout, each ad reports its own click, so the jump opens whichever ad was
        // tapped rather than a stored one.
        if (flipper != null) {
            flipper.setOnAdItemClickListener(resp -> JumpUtils.Jump2TMNewsAdH5(itemView.getContext(),
                    resp.getTitle(),
                    resp.getExternal_url(),
                    resp.getResource_url()));
        }
    }

    public void setBig(List<AdvertisResp> advertisResps) {
        if (advertisResps == null || advertisResps.isEmpty()) {
            return;
        }
        // Only the first ad is displayed; any further entries in the list are ignored by this
        // layout.
        AdvertisResp advertisResp = advertisResps.get(0);
        this.advertisResp = advertisResp;
        tvTitle.setText(advertisResp.getName());
        tvBrand.setText(advertisResp.getBrand_name());
        Glide.with(itemView.getContext()).load(advertisResp.getResource_url()).into(newsThumbnail);
        // Holders are recycled, so the tag view is hidden explicitly when the tag is empty;
        // otherwise an earlier ad's tag would remain visible.
        if (!TextUtils.isEmpty(advertisResp.getTag())) {
            tvType.setText(advertisResp.getTag());
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }
    }

    public void setFlipper(List<AdvertisResp> advertisResps) {
        if (advertisResps == null || advertisResps.isEmpty()) {
            return;
        }
        // When FlipperNeedUpdata returns false, the flipper's current items and flipping state are
        // left as they are.
        if (!flipper.FlipperNeedUpdata(advertisResps)) return;
        flipper.setDatas(advertisResps);
        // Rotation runs only when there is more than one ad. For example, a list of size 1 calls
        // stopFlipping, so a recycled flipper does not keep rotating a single item.
        if (advertisResps.size() > 1)
            flipper.startFlipping();
        else
            flipper.stopFlipping();
    }
}
