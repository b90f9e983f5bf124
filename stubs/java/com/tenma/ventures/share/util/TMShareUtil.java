/*
 * Stand-in for the host app's share service (com.tenma.ventures, not served by any registry).
 * Sharing is not rebuilt: each share is kept in SHARES (latest last) where a run or a test reads
 * it, and the listener is told the share completed.
 */
package com.tenma.ventures.share.util;

import android.content.Context;
import android.util.Log;

import com.tenma.ventures.share.bean.TMLinkShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.PlatformActionListener;

public class TMShareUtil {
    public static final List<Share> SHARES = Collections.synchronizedList(new ArrayList<Share>());

    /** One share: the link, whether it went to WeChat only, and the list handed with it. */
    public static class Share {
        public final TMLinkShare link;
        public final boolean wechatOnly;
        public final ArrayList<String> extra;

        Share(TMLinkShare link, boolean wechatOnly, ArrayList<String> extra) {
            this.link = link;
            this.wechatOnly = wechatOnly;
            this.extra = extra;
        }
    }

    private final Context context;

    private TMShareUtil(Context context) {
        this.context = context;
    }

    public static TMShareUtil getInstance(Context context) {
        return new TMShareUtil(context);
    }

    public void shareLink(TMLinkShare share, PlatformActionListener listener) {
        keep(new Share(share, false, null), listener);
    }

    public void shareWechatOnlyLink(TMLinkShare share, ArrayList<String> extra, PlatformActionListener listener) {
        keep(new Share(share, true, extra), listener);
    }

    private void keep(Share share, PlatformActionListener listener) {
        SHARES.add(share);
        Log.i("TMShareUtil", context.getPackageName() + " shares " + share.link.getUrl());
        if (listener != null) {
            listener.onComplete(null, 0, new HashMap<String, Object>());
        }
    }
}
