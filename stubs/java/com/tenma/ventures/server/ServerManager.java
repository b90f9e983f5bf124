/*
 * Stand-in for the host app's server manager (com.tenma.ventures, not served by any registry).
 * The host's server kinds share one sign-in state here, so getInstance gives the one manager.
 */
package com.tenma.ventures.server;

import android.content.Context;

import com.tenma.ventures.tools.TMLoginManager;

public class ServerManager {
    private static final ServerManager instance = new ServerManager();

    public static ServerManager getInstance(Context context, int serverType) {
        return instance;
    }

    public void registerLoginChangeListener(CommonLoginListener listener) {
        TMLoginManager.registerLoginChangeListener(listener);
    }
}
