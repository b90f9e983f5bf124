/*
 * Stand-in for the host app's sign-in state (com.tenma.ventures, not served by any registry).
 * TMSharedPUtil.saveTMUser signs a member in or out through loginChanged: the server token is
 * made or cleared, then every registered listener is told.
 */
package com.tenma.ventures.tools;

import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.server.common.ServerMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TMLoginManager {
    private static final List<OnLoginListener> listeners = new ArrayList<>();

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    public static synchronized void registerLoginChangeListener(OnLoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregisterLoginChangeListener(OnLoginListener listener) {
        listeners.remove(listener);
    }

    /** The member signed in ({@code user}) or out ({@code null}). */
    public static void loginChanged(TMUser user) {
        ServerMessage.setServerToken(user == null ? ""
                : user.getMember_id() + "-" + UUID.randomUUID().toString().replace("-", ""));
        List<OnLoginListener> current;
        synchronized (TMLoginManager.class) {
            current = new ArrayList<>(listeners);
        }
        for (OnLoginListener listener : current) {
            if (user != null) {
                listener.onLogin();
            } else {
                listener.onLogout();
            }
        }
    }
}
