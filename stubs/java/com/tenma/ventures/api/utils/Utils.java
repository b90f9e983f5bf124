/*
 * Stand-in for the host app's API helpers (com.tenma.ventures, not served by any registry).
 */
package com.tenma.ventures.api.utils;

public class Utils {
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
