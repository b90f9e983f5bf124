/*
 * Stand-in for the host's H5 page (extras TITLE, LOAD_URL, DESCRIPTION,
 * THUMBNAIL), which utils/JumpUtils opens by class name
 * (another host module, not served by any registry): it shows the extras it was given.
 */
package com.tenma.ventures.tm_qing_news.web;

import com.tenma.ventures.base.HostScreenActivity;

public class H5Activity extends HostScreenActivity {
}
