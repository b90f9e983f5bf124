/*
 * Stand-in for the host app's sign-in listener of its server layer (com.tenma.ventures, not served
 * by any registry); told on sign-in and sign-out like TMLoginManager's listeners.
 */
package com.tenma.ventures.server;

import com.tenma.ventures.tools.TMLoginManager;

public interface CommonLoginListener extends TMLoginManager.OnLoginListener {
}
