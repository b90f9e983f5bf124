/*
 * Carries out actions on one community micro post. Liking or unliking goes through the API on an
 * io thread, and the result is applied on the main thread. It can also share a link to the post's
 * page and open an image browser over its images. The post's comma-separated img field feeds both
 * the share thumbnail and the default image list.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.photo_browse.ImageBrowseIntent;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.share.bean.TMLinkShare;
import com.tenma.ventures.share.util.TMShareUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 社区微图文的操作：点赞、分享、看大图
 */
public class CommunityUtils {
    private final Context context;
    /**
     * This is null when the context-only constructor is used. micPraise and shareMic read it
     * directly, so they need the two-argument constructor; showImageBigView given its own urls
     * does not.
     */
    private MicInfos micInfos;

    public interface MicPraiseCallBack {
        /**
         * @param headPic 当前用户的头像
         */
        void onLike(String headPic);

        void onDisLike(String headPic);
    }

    public CommunityUtils(Context context) {
        this.context = context;
    }

    public CommunityUtils(MicInfos micInfos, Context context) {
        this.micInfos = micInfos;
        this.context = context;
    }

    /**
     * 点赞或取消点赞（需登录），按结果换图标并回调
     */
    public void micPraise(ImageView likeIcon, MicPraiseCallBack callBack) {
        // A null user means no signed-in member, so no request is sent.
        TMUser user = UITools.toLogin(context);
        if (user == null) {
            return;
        }
        // The icon stays disabled until the request succeeds or fails, so taps in between start no
        // second request. Both outcomes re-enable it.
        likeIcon.setEnabled(false);
        Api.getInstance().service.likeMic(micInfos.id, user.getMember_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    likeIcon.setEnabled(true);
                    if (resp.dataResp == null) {
                        UITools.toastShowLong(context, "操作失败");
                        return;
                    }
                    // The server's likeId is kept as the post's like state. A value of 1 means
                    // liked, and any other value is handled as not liked.
                    micInfos.isLike = resp.dataResp.likeId;
                    if (resp.dataResp.likeId == 1) {
                        likeIcon.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
                        callBack.onLike(user.getHead_pic());
                    } else {
                        likeIcon.setImageResource(R.mipmap.matrix_media_iv_heart);
                        callBack.onDisLike(user.getHead_pic());
                    }
                }, throwable -> {
                    likeIcon.setEnabled(true);
                    UITools.toastShowLong(context, "网络异常，请稍后重试");
                });
    }

    /**
     * 分享这条微图文的页面
     */
    public void shareMic() {
        TMLinkShare linkShare = new TMLinkShare();
        linkShare.setTitle(micInfos.memberName + "-" + UITools.getAppName(context));
        linkShare.setDescription(micInfos.content);
        List<String> images = images();
        if (!images.isEmpty()) {
            linkShare.setThumb(images.get(0));
        }
        // The shared link is the post's content page under VERSION_URL, keyed by the post's id.
        linkShare.setUrl(ServerConfig.VERSION_URL + "/application/fcmatrix/content/" + micInfos.id);
        TMShareUtil.getInstance(context).shareLink(linkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                UITools.toastShowLong(context, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                UITools.toastShowLong(context, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                UITools.toastShowLong(context, "取消分享");
            }
        });
    }

    /**
     * 看大图，从 position 开始，从 anchor（点的那张图）处展开；urls 为 null 时用这条微图文的图片
     */
    public void showImageBigView(ImageView anchor, List<String> urls, int position) {
        List<String> list = urls == null ? images() : urls;
        if (list.isEmpty()) {
            return;
        }
        // The browser opens with a scale-up animation from the tapped image's bounds.
        Bundle options = ActivityOptionsCompat.makeScaleUpAnimation(anchor, 0, 0, anchor.getWidth(),
                anchor.getHeight()).toBundle();
        // The start index is capped at the last image, so position 5 with 3 images opens the third
        // one.
        ImageBrowseIntent.showUrlImageBrowse(context, list, Math.min(position, list.size() - 1), options);
    }

    /**
     * Splits img on commas and drops empty parts, so "a.jpg,,b.jpg" gives two urls. A null or
     * empty img gives an empty list.
     */
    private List<String> images() {
        List<String> list = new ArrayList<>();
        if (micInfos != null && !TextUtils.isEmpty(micInfos.img)) {
            for (String url : Arrays.asList(micInfos.img.split(","))) {
                if (!TextUtils.isEmpty(url)) {
                    list.add(url);
                }
            }
        }
        return list;
    }
}
