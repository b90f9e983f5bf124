/*
 * Stand-in for MagicIndicator's navigator contract (net.lucode.hackware.magicindicator, not served
 * by any registry): the View a MagicIndicator shows, fed with the pager's moves.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
