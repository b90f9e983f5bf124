/*
 * Stand-in for the Alibaba auth kernel's context holder (com.ali.auth.third.core.context, not
 * served by any registry). The first shop browser created hands it the application context.
 */
package com.ali.auth.third.core.context;

import android.content.Context;

public class KernelContext {
    private static Context applicationContext;

    public static void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
