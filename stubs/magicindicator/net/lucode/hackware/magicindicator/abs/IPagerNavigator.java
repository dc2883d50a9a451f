// Stand-in for MagicIndicator 1.6.0 (net.lucode.hackware.magicindicator), abs.IPagerNavigator.
package net.lucode.hackware.magicindicator.abs;

/**
 * Unlike the library interface, this stub lacks notifyDataSetChanged.
 */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
