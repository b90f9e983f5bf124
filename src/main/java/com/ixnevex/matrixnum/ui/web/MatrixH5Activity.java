/*
 * Hosts a web page in a fragment beneath a title bar with back, share and star buttons. Launch
 * extras supply the page URL, title, description, thumbnail and an info id; only the URL goes to
 * the fragment, and the rest is kept for sharing. As the H5Callback, updateJsInfo takes page data
 * that toggles the share and star buttons and replaces the title, description and share picture. A
 * nonzero info id pairs a show-detail tracking event in onCreate with a close event in onDestroy
 * under the same UUID.
 */
package com.ixnevex.matrixnum.ui.web;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.share.bean.TMLinkShare;
import com.tenma.ventures.share.util.TMShareUtil;

import java.util.HashMap;

public class MatrixH5Activity extends TMActivity implements H5Callback {

    /**
     * Keys of the launching intent's extras; callers must use these exact strings.
     */
    private static final String TITLE = "TITLE";
    private static final String LOAD_URL = "LOAD_URL";
    private static final String THUMBNAIL = "THUMBNAIL";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String INFO_ID = "info_id";

    /**
     * Filled from the intent extras. updateJsInfo later overwrites title and description, and
     * thumbnail serves only as a fallback share cover.
     */
    private String title,loadUrl,description,thumbnail;
    private int mInfoId;
    private String mUUID;
    private MatrixH5Fragment h5Fragment;

    private ImageView imvStar, imvShare;
    /**
     * Share picture from the page, preferred over thumbnail as the share cover.
     */
    private String shareUrl;
    /**
     * Title text colour from shared preferences, used to tint the star when the item is starred.
     */
    private int themeColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matrix_h5);
        UITools.initTitleBar(this, findViewById(R.id.title_container));

        TextView tvTitle = findViewById(R.id.dc_title_tv);
        imvStar = findViewById(R.id.star);
        ImageView imvBack = findViewById(R.id.iv_back);
        imvBack.setOnClickListener(this);
        imvShare = findViewById(R.id.share);
        imvShare.setOnClickListener(this);
        imvStar.setOnClickListener(this);

        UITools.setImageColor(imvBack);
        UITools.setImageColor(imvShare);
        UITools.setImageColor(imvStar);

        // Color.parseColor throws IllegalArgumentException when the stored string is not a
        // parsable colour, which would end onCreate at this point.
        themeColor = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString(TITLE);
            loadUrl = bundle.getString(LOAD_URL);
            description = bundle.getString(DESCRIPTION);
            thumbnail = bundle.getString(THUMBNAIL);
            // Defaults to 0 when absent, and 0 turns off both tracking events.
            mInfoId = bundle.getInt(INFO_ID,0);
            // Only the URL is passed on to the fragment, under the key "load_url". A recreated
            // screen keeps the fragment restored under its tag.
            h5Fragment = (MatrixH5Fragment) getSupportFragmentManager().findFragmentByTag(MatrixH5Fragment.class.getName());
            if (h5Fragment == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("load_url", loadUrl);
                h5Fragment = MatrixH5Fragment.newInstance(args);
                transaction.add(R.id.common_content_ll, h5Fragment, MatrixH5Fragment.class.getName());
                transaction.commit();
            }
            //埋点--》浏览详情
            if (mInfoId != 0){
                mUUID = TrackUtils.createUUID();
                Track.showDetail(mInfoId, mUUID);
            }

        } else {
            // Without extras the screen shows a parameter-error toast and closes. h5Fragment stays
            // null, and the click and share handlers check for that.
            UITools.toastShowLong(this, "参数错误");
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.share) {
            share();
        } else if (id == R.id.star) {
            if (h5Fragment != null) {
                h5Fragment.handleStar();
            }
        }
    }

    @Override
    public void updateJsInfo(@Nullable JSInfo jsInfo) {

        // Page data counts only with a nonzero informationId. Otherwise, or on null, the star is
        // hidden and share is shown, while title, description and shareUrl keep their previous
        // values.
        if (jsInfo != null && jsInfo.informationId != 0) {
            if (jsInfo.isShowShare == 0) {
                imvShare.setVisibility(View.GONE);
            } else {
                imvShare.setVisibility(View.VISIBLE);
            }

            if (jsInfo.isShowStar == 0) {
                imvStar.setVisibility(View.GONE);
            } else {
                imvStar.setVisibility(View.VISIBLE);
            }

            //是否是收藏状态
            if (jsInfo.starId != 0) {
                // Clearing the filter before swapping the icon stops the old tint from carrying
                // over. A starred item is tinted with the theme colour, and an unstarred one gets
                // the UITools default.
                imvStar.clearColorFilter();
                imvStar.setImageResource(R.mipmap.matrix_h5_star_yellow);
                imvStar.setColorFilter(themeColor);
            } else {
                imvStar.clearColorFilter();
                imvStar.setImageResource(R.mipmap.matrix_h5_star_white);
                UITools.setImageColor(imvStar);
            }

            title = jsInfo.title;
            description = jsInfo.description;
            shareUrl = jsInfo.share_pic;
        } else {
            imvStar.setVisibility(View.GONE);
            imvShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {

        // Default back handling runs only when the helper returns false for this activity.
        if (!FragmentBackHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        //埋点--》关闭详情
        if (mInfoId != 0){
            // Reuses the UUID created in onCreate so the close event matches the show event.
            Track.disDetail(mInfoId, mUUID);
        }
        super.onDestroy();
    }

    private void share() {

        // Sharing needs the fragment to exist and report canReprint; otherwise a toast says
        // sharing is not allowed.
        if (h5Fragment != null && h5Fragment.canReprint()) {

            // An empty or null description falls back to the title.
            String saveDescription = TextUtils.isEmpty(description) ? title : description;

            TMLinkShare mLinkShare = new TMLinkShare();
            mLinkShare.setDescription(saveDescription);
            mLinkShare.setTitle(title);
            // The shared link comes from the fragment, not from loadUrl.
            mLinkShare.setUrl(h5Fragment.getShareLoadUrl());
            String cover = null;
            // Cover priority is the page's share_pic, then the first entry of the comma-separated
            // thumbnail. For a thumbnail of "a.jpg,b.jpg" the cover is "a.jpg", and with both
            // empty the cover stays null.
            if (!TextUtils.isEmpty(shareUrl)) {
                cover = shareUrl;
            } else if (!TextUtils.isEmpty(thumbnail)) {
                String[] thumbs = thumbnail.split(",");
                if (thumbs.length >= 1) {
                    cover = thumbs[0];
                }
            }

            mLinkShare.setThumb(cover);
            // Only success reaches the fragment, through handleShareCallback; errors and
            // cancellations are ignored.
            TMShareUtil.getInstance(this).shareLink(mLinkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                    Log.d("info", "===分享成功==");
                    if(h5Fragment!=null){
                        h5Fragment.handleShareCallback();
                    }
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int action) {

                }
            });
        } else {
            UITools.toastShowLong(this, "不允许分享");
        }

    }
}
