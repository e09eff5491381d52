// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): not on Maven Central. Where a title sits
// (its bounds and the bounds of its content) inside the CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentRight;
}
