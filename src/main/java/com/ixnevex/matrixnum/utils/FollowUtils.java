/*
 * Wraps the follow, unfollow, complaint and delete requests of the shared Api service. Each
 * request runs on the io scheduler and delivers its result on the Android main thread. Both follow
 * paths share one private builder that picks the endpoint from isFollow; they differ only in
 * whether the returned matrix reaches the callback. Complaint and delete report to the user with
 * long toasts, and a successful delete posts an EventRefresh on the default EventBus. Every thrown
 * error maps to one fixed network-error message.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.MatrixFollowResp;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 关注/取消关注媒体号、举报与删除内容；结果在主线程回调或提示
 */
public class FollowUtils {
    /**
     * Used whenever the request throws, because no server message exists in that case.
     */
    private static final String NET_ERROR = "网络异常，请稍后重试";

    public interface FollowCallBack {
        /**
         * @param matrixlist 服务端返回的最新媒体号，可能为 null
         */
        void onSucc(Matrixlist matrixlist, String msg);

        void onFail(String msg);
    }

    public interface FollowMatrixCallBack {
        void onSucc(String msg);

        void onFail(String msg);
    }

    /**
     * isFollow 为 1 时取消关注，否则关注
     */
    private static Observable<MatrixFollowResp> follow(int matrixId, int memberId, int isFollow) {
        // Only exactly 1 selects unfollow; 0, 2 or any other value sends a follow request.
        Observable<MatrixFollowResp> request = isFollow == 1
                ? Api.getInstance().service.cancelFollowMatrix(matrixId, memberId)
                : Api.getInstance().service.followMatrix(matrixId, memberId);
        // Subscribing on io keeps the network call off the UI thread, and observing on main lets
        // callbacks touch views directly.
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void followOrCancel(int matrixId, int memberId, int isFollow, FollowCallBack callBack) {
        follow(matrixId, memberId, isFollow).subscribe(resp -> {
            // Only code 200 counts as success; any other code passes the server's message to
            // onFail.
            if (resp.code == 200) {
                callBack.onSucc(resp.matrix, resp.message);
            } else {
                callBack.onFail(resp.message);
            }
        }, throwable -> callBack.onFail(NET_ERROR));
    }

    public static void matrixFollowState(int matrixId, int memberId, int isFollow, FollowMatrixCallBack callBack) {
        follow(matrixId, memberId, isFollow).subscribe(resp -> {
            if (resp.code == 200) {
                callBack.onSucc(resp.message);
            } else {
                callBack.onFail(resp.message);
            }
        }, throwable -> callBack.onFail(NET_ERROR));
    }

    /**
     * 举报媒体号的一条内容
     *
     * @param type      内容类型（图文、视频、直播、问答…）
     * @param contentId 内容 id
     * @param reasons   举报原因
     */
    public static void addComplaint(Context context, int matrixId, int memberId, int type, int contentId, String reasons) {
        // The toast shows whatever message the server returns, whether the complaint succeeded or
        // not.
        Api.getInstance().service.addComplaint(memberId, matrixId, type, contentId, reasons)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> UITools.toastShowLong(context, resp.message),
                        throwable -> UITools.toastShowLong(context, NET_ERROR));
    }

    /**
     * 删除自己媒体号的一条内容；成功后发 EventRefresh，显示该内容的页面重新加载
     */
    public static void deletContent(Context context, int matrixId, int type, int contentId) {
        // The member id is read from ServerConfig for this context rather than passed in by the
        // caller.
        Api.getInstance().service.deleteContent(ServerConfig.getUserId(context), contentId, type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResult resp) -> {
                    UITools.toastShowLong(context, resp.message);
                    // The toast appears for every response, but the refresh event is posted only
                    // on code 200, so a failed delete reloads nothing.
                    if (resp.code == 200) {
                        EventBus.getDefault().post(new EventRefresh());
                    }
                }, throwable -> UITools.toastShowLong(context, NET_ERROR));
    }
}
