/*
 * Stand-in for the Youzan SDK's sign-in request handler (com.youzan.androidsdk, not served by any
 * registry): the shop page asks the app to sign the shopper in.
 */
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    /** shouldAuth: the page needs a signed-in shopper to go on. */
    public abstract void call(Context context, boolean shouldAuth);
}
