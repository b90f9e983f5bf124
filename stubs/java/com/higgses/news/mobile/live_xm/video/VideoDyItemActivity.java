/*
 * Stand-in for the host's short-video screen (extras indexId, cls, type,
 * matrix_id, page), which utils/JumpUtils opens by class name
 * (another host module, not served by any registry): it shows the extras it was given.
 */
package com.higgses.news.mobile.live_xm.video;

import com.tenma.ventures.base.HostScreenActivity;

public class VideoDyItemActivity extends HostScreenActivity {
}
