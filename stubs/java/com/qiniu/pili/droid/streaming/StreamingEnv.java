/*
 * Stand-in for Qiniu's streaming environment (com.qiniu.pili.droid.streaming, not served by any
 * registry).
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {

    /** The streaming screen is not part of this module, so there is nothing to prepare here. */
    public static void init(Context context) {
    }
}
