/* Stand-in for MagicIndicator (not served here): a title in a CommonNavigator. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** While the pager swipes away from this title; leavePercent goes from 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent);

    /** While the pager swipes towards this title; enterPercent goes from 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent);
}
