/*
 * Stand-in for the Youzan SDK's share handler (com.youzan.androidsdk, not served by any
 * registry): the shop page asks the app to share a goods page.
 */
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent {
    public abstract void call(Context context, GoodsShareModel model);
}
