/*
 * Stand-in for the host app's network client settings (com.tenma.ventures, not served by any
 * registry): the SaaS v2 address, the host's address until the app config overwrites it.
 */
package com.tenma.ventures.devkit.network;

import com.tenma.ventures.config.TMServerConfig;

public class TmOkClient {
    public static String SAAS_V2 = TMServerConfig.BASE_URL;
}
