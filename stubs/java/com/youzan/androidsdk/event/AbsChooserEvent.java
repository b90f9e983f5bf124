/*
 * Stand-in for the Youzan SDK's file chooser handler (com.youzan.androidsdk, not served by any
 * registry): the shop page asks for a file; the app starts the given chooser intent.
 */
package com.youzan.androidsdk.event;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent {
    public abstract void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException;
}
