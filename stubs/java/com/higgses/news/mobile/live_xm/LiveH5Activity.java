/*
 * Stand-in for the host's live page (extra h5_url), which utils/JumpUtils opens by class name
 * (another host module, not served by any registry): it shows the extras it was given.
 */
package com.higgses.news.mobile.live_xm;

import com.tenma.ventures.base.HostScreenActivity;

public class LiveH5Activity extends HostScreenActivity {
}
