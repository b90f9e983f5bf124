/*
 * Stand-in for the host app's server session (com.tenma.ventures, not served by any registry):
 * the signed-in member's token, empty when signed out. TMLoginManager.loginChanged sets it.
 */
package com.tenma.ventures.server.common;

public class ServerMessage {
    private static volatile String serverToken = "";

    public static String getServerToken() {
        return serverToken;
    }

    public static void setServerToken(String token) {
        serverToken = token == null ? "" : token;
    }
}
