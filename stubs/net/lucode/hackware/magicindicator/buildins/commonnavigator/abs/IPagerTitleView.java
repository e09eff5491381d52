// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): not on Maven Central. A page title in a
// CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
