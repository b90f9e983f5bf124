/*
 * Checks ad cards in the host's bottom navigation: an ad with an address starts
 * AdvertiseH5Activity with its title as description and title, its image URL on the backend and
 * its external address. tap returns the started screen's name followed by its extras, or "-" when
 * nothing starts.
 */
package com.ixnevex.matrixnum.jobs.reading;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.MediaFragment;
import com.ixnevex.matrixnum.ui.ShortVideoListFragment;
import com.ixnevex.matrixnum.ui.ShortWaterPullFragment;
import com.tenma.ventures.navigation.BottomNavigationActivity;

import org.junit.Test;

import backend.BackendServer;

/**
 * J13: an ad card opens the host's ad page with its title, address and picture; an ad without an
 * address opens nothing.
 */
public class AdsTest extends ReadingBase {

    @Test
    public void mediaAdOpensTheAdPage() {
        BottomNavigationActivity home = host(MediaFragment.class.getName(), null);
        View root = home.getWindow().getDecorView();
        waitUntil("the ad", () -> !texts(root, "消费节").isEmpty());
        View ad = texts(root, "消费节").get(0);
        // The matched text view has no click listener of its own, so the loop climbs its parents
        // until it reaches the card view that handles the tap.
        while (!ad.hasOnClickListeners()) {
            ad = (View) ad.getParent();
        }
        assertEquals("AdvertiseH5Activity description=夏季消费节 thumbnail=" + BackendServer.baseUrl()
                + "/files/seed/ad_1.png title=夏季消费节 url=https://example.com/ad/summer", tap(home, ad));
    }

    @Test
    public void communityAdOpens_adWithoutAddressDoesNothing() {
        // Blanking external_url on the first item of the third ads row before the screen loads
        // gives one ad no address.
        BackendServer.store().rows("ads").get(2).getAsJsonArray("items").get(0).getAsJsonObject().addProperty("external_url", "");
        BottomNavigationActivity community = host(ShortVideoListFragment.class.getName(), null);
        assertEquals("AdvertiseH5Activity description=摄影大赛报名 thumbnail=" + BackendServer.baseUrl()
                        + "/files/seed/ad_3.png title=摄影大赛报名 url=https://example.com/ad/photo",
                tap(community, rowWith(list(fragment(community, CommunityFragment.class)), "摄影大赛")));

        ((ViewPager) community.findViewById(R.id.community_viewPager)).setCurrentItem(1);
        // Page 1 of the community pager shows ShortWaterPullFragment's list, and tapping the ad
        // without an address must start nothing.
        assertEquals("-", tap(community, rowWith(list(fragment(community, ShortWaterPullFragment.class)), "跑鞋")));
    }
}
