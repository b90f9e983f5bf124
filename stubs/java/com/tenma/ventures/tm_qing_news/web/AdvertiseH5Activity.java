/*
 * Stand-in for the host's advert H5 page (extras title, url, description,
 * thumbnail), which utils/JumpUtils opens by class name
 * (another host module, not served by any registry): it shows the extras it was given.
 */
package com.tenma.ventures.tm_qing_news.web;

import com.tenma.ventures.base.HostScreenActivity;

public class AdvertiseH5Activity extends HostScreenActivity {
}
