/*
 * Stand-in for the host's analytics helpers (com.ixnevex.tmkit.dev.track2, not served by any
 * registry).
 */
package com.ixnevex.tmkit.dev.track2;

import java.util.UUID;

public class TrackUtils {
    public static String createUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
