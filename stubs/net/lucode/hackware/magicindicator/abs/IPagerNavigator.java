// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): not on Maven Central. What a MagicIndicator shows.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when the navigator is set on a MagicIndicator. */
    void onAttachToMagicIndicator();
}
