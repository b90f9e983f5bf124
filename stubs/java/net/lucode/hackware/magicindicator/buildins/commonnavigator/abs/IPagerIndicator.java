/*
 * Stand-in for MagicIndicator's indicator contract (net.lucode.hackware.magicindicator, not served
 * by any registry). An indicator is a View drawn behind the titles; it is given the titles' bounds
 * and follows the pager's position.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** Bounds of each title, in the coordinates of the layer the indicator fills. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
