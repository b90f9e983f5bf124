/*
 * Stand-in for the host app's server settings (com.tenma.ventures, not served by any registry).
 * The host's server address comes from the system property "tm.base_url", which the start command
 * and the tests point at the backend stand-in on this machine.
 */
package com.tenma.ventures.config;

public class TMServerConfig {
    public static final String BASE_URL_PROPERTY = "tm.base_url";

    public static String BASE_URL = System.getProperty(BASE_URL_PROPERTY, "");
}
