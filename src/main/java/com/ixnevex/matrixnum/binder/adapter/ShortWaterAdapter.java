/*
 * Feeds a single-kind list of VideoItem rows, each drawn as either an ad or a video in the same
 * item layout. onBindViewHolder reads isAdv to pick the branch. An ad row shows the first
 * AdvertisResp with brand and tag and passes its title and URLs to JumpUtils.Jump2TMNewsAdH5. A
 * video row shows cover, author icon, play count, address and title, and opens the short-video
 * list. Both branches size the cover from a cached coverHeight and reset the visibility of views
 * the other branch uses, since holders are reused between ad and video rows.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvertisResp;
import com.ixnevex.matrixnum.bean.VideoItem;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class ShortWaterAdapter extends RecyclerView.Adapter<ShortWaterAdapter.WaterViewHolder> {
    private List<VideoItem> videoItems = new ArrayList<>();
    private Context mContext;
    /**
     * Half of the screen width minus UITools.dip2px(24); every cover height is derived from it.
     */
    private int ItemWidth; // 瀑布流单列宽度

    /**
     * Passed unchanged to Jump2ShortList; the value 2 also turns the title's topic tap into a
     * no-op.
     */
    private int mediaCls;
    private int matrixId = 0;

    private int type =0;
    /**
     * Page sent with each video tap; setmPage keeps it current.
     */
    private int mPage =1;

    public void setmPage(int mPage) {
        this.mPage = mPage;
    }

    public ShortWaterAdapter(Context mContext, List<VideoItem> videoItems,int mediaCls,int type,int matrixId) {
        this.mContext = mContext;
        // The list reference is stored, not copied, so the caller's later edits show up after a
        // notify.
        this.videoItems = videoItems;
        this.mediaCls = mediaCls;
        this.type = type;
        this.matrixId = matrixId;
        ItemWidth = (((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - UITools.dip2px(mContext, 24)) / 2;
    }

    @NonNull
    @Override
    public WaterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WaterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_matrix_short_water, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WaterViewHolder holder, int position) {
        final VideoItem videoItem = videoItems.get(position);
        if (videoItem != null) {
            // Only a video with a topic sets the title's own tap; a reused holder drops it first.
            holder.tvTitle.setOnClickListener(null);
            holder.tvTitle.setClickable(false);
            // isAdv == 1 marks an ad row; any other value is bound as a video.
            if (videoItem.isAdv == 1) {
                // An ad row with no ad data stops here, and only the first AdvertisResp is ever
                // shown.
                if(videoItem.advertisResps == null || videoItem.advertisResps.isEmpty()) return;
                AdvertisResp advertisResp = videoItem.advertisResps.get(0);
                int coverheight = ItemWidth;
                // Ads use a fixed 3:4 portrait frame, so the height is ItemWidth / 0.75, e.g. 504
                // gives 672; it is cached in coverHeight for later binds.
                if(videoItem.coverHeight == 0){
                    double intgerW = 3.0/4;
                    coverheight = (int) (ItemWidth / intgerW);
                    videoItem.coverHeight = coverheight;
                } else {
                    coverheight = videoItem.coverHeight;
                }
                // Here the cover image view itself takes the height, not frameLayout.
                ViewGroup.LayoutParams layoutParams = holder.ivCover.getLayoutParams();
                layoutParams.height = coverheight;
                holder.ivCover.setLayoutParams(layoutParams);

                GlideUtils.loadCenCropTop(mContext,advertisResp.getResource_url(),holder.ivCover);
                holder.tvTitle.setText(advertisResp.getName());
                holder.tvBrand.setText(advertisResp.getBrand_name());
                // The tag label shows only when the ad carries a non-empty tag.
                if (!TextUtils.isEmpty(advertisResp.getTag())) {
                    holder.tvType.setText(advertisResp.getTag());
                    holder.tvType.setVisibility(View.VISIBLE);
                } else {
                    holder.tvType.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoTrackerAgent.onViewClick(v);
                        JumpUtils.Jump2TMNewsAdH5(holder.itemView.getContext(), advertisResp.getTitle(), advertisResp.getExternal_url(), advertisResp.getResource_url());
                    }
                });
                //推广显示
                holder.tvBrand.setVisibility(View.VISIBLE);
                // Video-only views are hidden so a holder last used for a video does not show them
                // on an ad.
                holder.tvPlayNum.setVisibility(View.GONE);
                holder.ivUserIcon.setVisibility(View.GONE);
                holder.tvAddress.setVisibility(View.GONE);
            } else {

                // Only video rows are reported to Track.showItem; ad rows are not.
                Track.showItem(videoItem.getId());

                // With both dimensions known, a landscape video gets ItemWidth * 9/16 and any
                // other video gets ItemWidth * 16/9, e.g. 504 gives 283 or 896.
                int coverheight = ItemWidth;
                if (!TextUtils.isEmpty(videoItem.getVideo_width()) && !TextUtils.isEmpty(videoItem.getVideo_height())) {
                    // Both strings must parse as numbers, since Double.parseDouble throws
                    // NumberFormatException otherwise.
                    double videoWidth = Double.parseDouble(videoItem.getVideo_width());
                    double videoHeight = Double.parseDouble(videoItem.getVideo_height());
                    if(videoItem.coverHeight == 0){
                        double intgerW = videoWidth > videoHeight ? (16.0/9) : (9.0/16);
                        coverheight = (int) (ItemWidth / intgerW);
                        videoItem.coverHeight = coverheight;
                    } else {
                        coverheight = videoItem.coverHeight;
                    }
                } else {
                    if(videoItem.coverHeight == 0){
                        // Without dimensions this adapter assumes portrait: 504 / (9/16) = 896,
                        // unlike ShortVideoListAdapter, which assumes landscape.
                        coverheight = (int) (ItemWidth / (9.0/16));
                        videoItem.coverHeight = coverheight;
                    } else {
                        coverheight = videoItem.coverHeight;
                    }
                }

                ViewGroup.LayoutParams layoutParams = holder.ivCover.getLayoutParams();
                layoutParams.height = coverheight;
                holder.ivCover.setLayoutParams(layoutParams);

                GlideUtils.loadCenCropTop(mContext,videoItem.getVideo_img(),holder.ivCover);
                GlideUtils.loadCircleImage(mContext,videoItem.getMatrix_img(), holder.ivUserIcon);

                holder.tvPlayNum.setText(videoItem.getScan_num() + "次播放");
                if (!TextUtils.isEmpty(videoItem.getPosition())) {
                    holder.tvAddress.setText(videoItem.getPosition());
                    holder.tvAddress.setVisibility(View.VISIBLE);
                } else {
                    holder.tvAddress.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(videoItem.getTopic_name())) {
                    holder.tvTitle.setText(UITools.getSpannableString(mContext, videoItem.getName(), videoItem.getTopic_name()));
                    holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AutoTrackerAgent.onViewClick(v);
                            // For mediaCls 2 the tap is logged but opens nothing.
                            if (mediaCls == 2) {
                                return;
                            } else {
                                Intent intent = new Intent(mContext, ShortClassActivity.class);
                                intent.putExtra("class_type", "topic");
                                intent.putExtra("id", videoItem.getTopic_id());
                                intent.putExtra("title", videoItem.getTopic_name());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                } else {
                    // No listener is set here, because the reset at the start of the bind already
                    // cleared any earlier one.
                    holder.tvTitle.setText(videoItem.getName());
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AutoTrackerAgent.onViewClick(v);
                        // Every value after the id comes from the constructor except mPage, which
                        // follows setmPage.
                        JumpUtils.Jump2ShortList(mContext,videoItem.getId(),mediaCls,type,matrixId,mPage);
                    }
                });
                // Video views are shown again and ad-only views hidden, undoing what an ad bind
                // did to this holder.
                holder.tvPlayNum.setVisibility(View.VISIBLE);
                holder.ivUserIcon.setVisibility(View.VISIBLE);
                holder.tvType.setVisibility(View.GONE);
                holder.tvBrand.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Ad and video rows are both counted one for one; there are no header rows.
        return videoItems.size();
    }

    /**
     * frameLayout is looked up, but this adapter sizes ivCover directly.
     */
    class WaterViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover, ivUserIcon;
        private TextView tvPlayNum, tvAddress, tvTitle, tvType, tvBrand;
        private FrameLayout frameLayout;

        public WaterViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.image_cover);
            tvPlayNum = itemView.findViewById(R.id.play_num);
            ivUserIcon = itemView.findViewById(R.id.image_user_icon);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvTitle = itemView.findViewById(R.id.tv_title);
            frameLayout = itemView.findViewById(R.id.frame_image_bg);
            tvType = itemView.findViewById(R.id.tv_type);
            tvBrand = itemView.findViewById(R.id.tv_brand);
        }
    }
}
