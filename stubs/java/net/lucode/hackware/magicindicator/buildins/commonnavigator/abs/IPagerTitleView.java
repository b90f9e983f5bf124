/*
 * Stand-in for MagicIndicator's tab title contract (net.lucode.hackware.magicindicator, not served
 * by any registry). A title is a View; the navigator tells it when its page becomes or stops being
 * the selected one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
