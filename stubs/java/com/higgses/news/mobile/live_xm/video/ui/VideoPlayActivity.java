/*
 * Stand-in for the host's video screen (extra video_id), which utils/JumpUtils opens by class name
 * (another host module, not served by any registry): it shows the extras it was given.
 */
package com.higgses.news.mobile.live_xm.video.ui;

import com.tenma.ventures.base.HostScreenActivity;

public class VideoPlayActivity extends HostScreenActivity {
}
