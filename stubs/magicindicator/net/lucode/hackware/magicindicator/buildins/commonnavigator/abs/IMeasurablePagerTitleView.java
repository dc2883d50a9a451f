// Stand-in for MagicIndicator 1.6.0 (net.lucode.hackware.magicindicator), commonnavigator.abs.IMeasurablePagerTitleView.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title that knows the bounds of its content (e.g. its text), in its parent's coordinates, so a
 * MODE_WRAP_CONTENT indicator can match them.
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
