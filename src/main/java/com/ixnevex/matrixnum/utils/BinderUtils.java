/*
 * Registers MultiType binders on a caller's adapter so that one item class (Matrixlist,
 * ManusItems, MatixDataBean or MicInfos) can render in several layouts; each linker returns an
 * index into the binder list given to to(), chosen from ad flags, a type code, a style string or a
 * comma-separated image list. The two grid registrations share one static UpDataBinder listener,
 * which screens set with registerCallBck and clear with distoryCallBck; the grid callbacks read it
 * when they fire, not when they are registered. getNavigateType maps the same type codes used by
 * matrixBinder to a label and an icon.
 */
package com.ixnevex.matrixnum.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.binder.AdvCommunityBigBinder;
import com.ixnevex.matrixnum.binder.AdvCommunityFlipperBinder;
import com.ixnevex.matrixnum.binder.AdvertisBigBinder;
import com.ixnevex.matrixnum.binder.AdvertisFlipperBinder;
import com.ixnevex.matrixnum.binder.AttentionGridBinder;
import com.ixnevex.matrixnum.binder.Class0ImageBinder;
import com.ixnevex.matrixnum.binder.ClassAtlasBinder;
import com.ixnevex.matrixnum.binder.ClassImgTBinder;
import com.ixnevex.matrixnum.binder.ClassLeftBinder;
import com.ixnevex.matrixnum.binder.ClassLiveBinder;
import com.ixnevex.matrixnum.binder.ClassRightBinder;
import com.ixnevex.matrixnum.binder.ClassTop0ImageBinder;
import com.ixnevex.matrixnum.binder.ClassTop3ImgBinder;
import com.ixnevex.matrixnum.binder.ClassVideoBinder;
import com.ixnevex.matrixnum.binder.Community1Binder;
import com.ixnevex.matrixnum.binder.Community2Binder;
import com.ixnevex.matrixnum.binder.CommunityMoreBinder;
import com.ixnevex.matrixnum.binder.ConcernedBinder;
import com.ixnevex.matrixnum.binder.ManuscriptOneBinder;
import com.ixnevex.matrixnum.binder.ManuscriptZeroBinder;
import com.ixnevex.matrixnum.binder.MatrixBannerBinder;
import com.ixnevex.matrixnum.binder.MaxtrixClassBinder;
import com.ixnevex.matrixnum.binder.QaListBinder;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.MatrixAttenCallback;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;

import me.drakeet.multitype.MultiTypeAdapter;

public class BinderUtils {

    /**
     * Single-method listener that the grid binder callbacks forward to through the static
     * upDataBinder field.
     */
    public interface UpDataBinder {
        void updata();
    }

    //视频直播点播录播图片拍客 问答
    public static void matrixBinder(@NonNull MultiTypeAdapter multiTypeAdapter, BinderViewCallBack binderViewCallBack, int userSelf, int matrixId) {
        multiTypeAdapter.register(Matrixlist.class)
                .to(
                        new ClassRightBinder(binderViewCallBack, userSelf),
                        new ClassImgTBinder(binderViewCallBack, userSelf),
                        new ClassVideoBinder(binderViewCallBack, userSelf),
                        new ClassLiveBinder(binderViewCallBack, userSelf),
                        new ClassAtlasBinder(binderViewCallBack, userSelf),
                        new QaListBinder(binderViewCallBack, userSelf, matrixId),
                        new Class0ImageBinder(binderViewCallBack, userSelf),
                        new AdvertisBigBinder(),
                        new AdvertisFlipperBinder())
                .withLinker((index, matrixlist) -> {
                    // Ads are checked before type: "SLIDE" picks AdvertisFlipperBinder (index 8),
                    // any other style picks AdvertisBigBinder (index 7).
                    if (matrixlist.isAdv == 1) {
                        if ("SLIDE".equals(matrixlist.style)) {
                            return 8;
                        } else {
                            return 7;
                        }
                    }
                    if (matrixlist.type == 1) {
                        // A type 1 item with an empty thumbnail matches no branch and falls
                        // through to index 6, Class0ImageBinder. String.split drops trailing empty
                        // pieces, so "a.jpg," counts as one image (index 0, ClassRightBinder),
                        // while "a.jpg,b.jpg" gives 1 (ClassImgTBinder).
                        if (!TextUtils.isEmpty(matrixlist.thumbnail)) {
                            if (matrixlist.thumbnail.split(",").length == 1) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    } else if (matrixlist.type == 4) {
                        return 2;
                    } else if (matrixlist.type == 10) {
                        return 3;
                    } else if (matrixlist.type == 2) {
                        return 4;
                    } else if (matrixlist.type == 11) {
                        return 5;
                    }
                    // Any type code other than 1, 4, 10, 2 or 11 also lands here.
                    return 6;
                });
    }

    /**
     * Media list variant with five binders: ads as in matrixBinder (SLIDE to 4, otherwise 3), then
     * layout by thumbnail count alone, ignoring the type code.
     */
    public static void matrixBinderMedia(@NonNull MultiTypeAdapter multiTypeAdapter) {
        multiTypeAdapter.register(Matrixlist.class)
                .to(
                        new ClassLeftBinder(),
                        new ClassTop0ImageBinder(),
                        new ClassTop3ImgBinder(),
                        new AdvertisBigBinder(),
                        new AdvertisFlipperBinder())
                .withLinker((index, matrixlist) -> {
                    if (matrixlist.isAdv == 1) {
                        if ("SLIDE".equals(matrixlist.style)) {
                            return 4;
                        } else {
                            return 3;
                        }

                    }
                    // Empty thumbnail gives ClassTop0ImageBinder (1); "a,b" gives
                    // ClassTop3ImgBinder (2); a single image gives ClassLeftBinder (0).
                    if (TextUtils.isEmpty(matrixlist.thumbnail)) {
                        return 1;
                    } else {
                        if (matrixlist.thumbnail.split(",").length > 1) {
                            return 2;
                        } else {
                            return 0;
                        }
                    }
                });
    }

    /**
     * Manuscript items choose between two binders that share one listener.
     */
    public static void matrixBinderManuscript(@NonNull MultiTypeAdapter multiTypeAdapter, OnItemListener manuscriptListener) {
        multiTypeAdapter.register(ManusItems.class)
                .to(
                        new ManuscriptOneBinder(manuscriptListener),
                        new ManuscriptZeroBinder(manuscriptListener))
                .withLinker((index, manusItems) -> {
                    // A missing or empty img picks ManuscriptZeroBinder (index 1); any image picks
                    // ManuscriptOneBinder (index 0).
                    if (TextUtils.isEmpty(manusItems.img)) {
                        return 1;
                    }
                    return 0;
                });
    }

    //首页网格 编辑，banner
    public static void horizonBinder(@NonNull MultiTypeAdapter multiTypeAdapter) {
        multiTypeAdapter.register(MatixDataBean.class)
                .to(
                        new AttentionGridBinder(new MatrixAttenCallback() {
                            @Override
                            public void update() {
                                // The null check makes the callback a no-op while no screen has
                                // registered, or after distoryCallBck.
                                if (null != upDataBinder) {
                                    upDataBinder.updata();
                                }
                            }
                        }, 0),
                        new MatrixBannerBinder(),
                        new MaxtrixClassBinder()
                )
                .withLinker((index, matixDataBean) -> {
                    // "banner" gives MatrixBannerBinder (1), "field" gives MaxtrixClassBinder (2);
                    // "recommend" and any unknown style both fall to the grid at index 0.
                    if ("banner".equals(matixDataBean.templateConf.style)) {
                        return 1;
                    } else if ("field".equals(matixDataBean.templateConf.style)) {
                        return 2;
                    } else if ("recommend".equals(matixDataBean.templateConf.style)) {
                        return 0;
                    }
                    return 0;
                });
    }

    //网格 关注栏目
    public static void attentionBinder(@NonNull MultiTypeAdapter multiTypeAdapter) {
        multiTypeAdapter.register(MatixDataBean.class)
                .to(
                        new AttentionGridBinder(new MatrixAttenCallback() {
                            @Override
                            public void update() {
                                if (null != upDataBinder) {
                                    upDataBinder.updata();
                                }
                            }
                        }, 1),
                        new ConcernedBinder()
                )
                .withLinker((index, matixDataBean) -> {
                    // Only "follow" selects ConcernedBinder (index 1); "everyone" and every other
                    // style select the grid at index 0.
                    if ("everyone".equals(matixDataBean.templateConf.style)) {
                        return 0;
                    } else if ("follow".equals(matixDataBean.templateConf.style)) {
                        return 1;
                    }
                    return 0;
                });
    }

    /**
     * Community posts: ads first (SLIDE to 4, otherwise 3), then layout by how many
     * comma-separated images img holds.
     */
    public static void registerCommunityBinder(@NonNull MultiTypeAdapter multiTypeAdapter, OnCommentListener onCommentListener) {
        multiTypeAdapter.register(MicInfos.class).to(
                new Community1Binder(onCommentListener),
                new Community2Binder(onCommentListener),
                new CommunityMoreBinder(onCommentListener),
                new AdvCommunityBigBinder(),
                new AdvCommunityFlipperBinder()
        )
                .withLinker((index, infos) -> {
                    if (infos.isAdv == 1) {
                        if ("SLIDE".equals(infos.style)) {
                            return 4;
                        } else {
                            return 3;
                        }
                    }
                    // Two pieces, as in "a,b", give Community2Binder (1); three or more give
                    // CommunityMoreBinder (2); zero or one give Community1Binder (0).
                    String[] split = infos.img.split(",");
                    if (split.length == 2) {
                        return 1;
                    } else if (split.length >= 3) {
                        return 2;
                    } else {
                        return 0;
                    }
                });
    }


    /**
     * Only one listener is held at a time for the whole app: a new registerCallBck replaces the
     * previous one.
     */
    public static UpDataBinder upDataBinder;

    //注册--回调
    public static void registerCallBck(UpDataBinder upDataBinder) {
        BinderUtils.upDataBinder = upDataBinder;
    }

    //注销--回调
    public static void distoryCallBck() {
        upDataBinder = null;
    }

    /**
     * Label and drawable resource id for a content type badge.
     */
    public static class Type {
        public int resId;
        public String name;

        Type(String name, int resId) {
            this.resId = resId;
            this.name = name;
        }
    }

    /**
     * Returns null for type 1 and every code outside 4, 10, 2 and 11, so callers must handle null.
     */
    public static Type getNavigateType(Matrixlist matrixlist) {
        if (matrixlist.type == 4) {
            return new Type("视频", R.mipmap.matrix_item_type_shipin);
        } else if (matrixlist.type == 10) {
            return new Type("拍客", R.mipmap.matrix_item_type_paike);
        } else if (matrixlist.type == 2) {
            return new Type("图集", R.mipmap.matrix_item_type_tuji);
        } else if (matrixlist.type == 11) {
            return new Type("问答", R.mipmap.matrix_item_type_wenda);
        }
        return null;
    }
}
