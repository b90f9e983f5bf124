/*
 * Stand-in for the host's photo-set screen (extras information_id,
 * information_type), which utils/JumpUtils opens by class name
 * (another host module, not served by any registry): it shows the extras it was given.
 */
package com.tenma.ventures.tm_qing_news.ui;

import com.tenma.ventures.base.HostScreenActivity;

public class TMNewsPhotosActivity extends HostScreenActivity {
}
