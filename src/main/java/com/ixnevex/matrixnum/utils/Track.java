/*
 * Records behavior events as text lines, appending each to the synchronized EVENTS list and
 * writing it to the debug log. Detail views are timed per uuid: showDetail stores a start time on
 * the elapsed-realtime clock, and disDetail removes it and appends the stay in milliseconds.
 */
package com.ixnevex.matrixnum.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行为统计：曝光、点赞、评论与详情停留。每条事件记入 EVENTS（最新的在后）并写日志；
 * 详情页以 uuid 区分一次浏览，disDetail 记下停留的毫秒数
 */
public class Track {
    private static final String TAG = "Track";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Accessed only under its own lock, because HashMap is not thread-safe.
     */
    private static final Map<String, Long> detailStarts = new HashMap<>();

    public static void showItem(int id) {
        event("show_item " + id);
    }

    public static void like(int id) {
        event("like " + id);
    }

    public static void disLike(int id) {
        event("dislike " + id);
    }

    public static void senComment(int qaId) {
        event("comment " + qaId);
    }

    public static void showDetail(int infoId, String uuid) {
        synchronized (detailStarts) {
            // A repeated uuid overwrites the earlier start, so the stay is measured from the last
            // showDetail.
            detailStarts.put(uuid, SystemClock.elapsedRealtime());
        }
        event("show_detail " + infoId + " " + uuid);
    }

    public static void disDetail(int infoId, String uuid) {
        Long start;
        synchronized (detailStarts) {
            start = detailStarts.remove(uuid);
        }
        // An unknown or already-ended uuid gives a stay of 0; for example, a second disDetail for
        // the same uuid reports 0.
        long stay = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        event("dis_detail " + infoId + " " + uuid + " " + stay);
    }

    private static void event(String event) {
        EVENTS.add(event);
        Log.d(TAG, event);
    }
}
