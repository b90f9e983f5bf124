package com.ixnevex.matrixnum;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.Test;

/**
 * The start command (see README): starts the backend stand-in on its seed, points the module at
 * it, signs in -Dmember=<id> (or nobody), starts -Dscreen=<class> (an activity, or a top-level
 * fragment inside the host's main screen) with -Dextras="key=value,..." (whole numbers become
 * ints, "123L" longs, true/false booleans, the rest strings), runs the main looper for
 * -Dwait=<ms> (default 3000) and prints the screen's shown views.
 */
public class StartScreen extends BackendTestBase {

    @Test
    public void start() throws Exception {
        String member = System.getProperty("member", "");
        if (!member.isEmpty()) {
            signIn(Integer.parseInt(member));
        }
        Bundle extras = new Bundle();
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                put(extras, pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        Class<?> screen = Class.forName(System.getProperty("screen", "com.ixnevex.matrixnum.ui.MediaFragment"));
        Activity activity = Fragment.class.isAssignableFrom(screen)
                ? host(screen.getName(), extras)
                : start(screen.asSubclass(Activity.class), extras);
        settle(Long.parseLong(System.getProperty("wait", "3000")));
        System.out.println("backend: " + backend.BackendServer.baseUrl() + "\n" + dump(activity.getWindow().getDecorView()));
    }

    private static void put(Bundle extras, String key, String value) {
        if (value.matches("-?\\d+")) {
            extras.putInt(key, Integer.parseInt(value));
        } else if (value.matches("-?\\d+L")) {
            extras.putLong(key, Long.parseLong(value.substring(0, value.length() - 1)));
        } else if (value.equals("true") || value.equals("false")) {
            extras.putBoolean(key, Boolean.parseBoolean(value));
        } else {
            extras.putString(key, value);
        }
    }
}
