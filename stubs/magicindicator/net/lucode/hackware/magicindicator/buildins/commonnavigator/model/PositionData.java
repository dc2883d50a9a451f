// Stand-in for MagicIndicator 1.6.0 (net.lucode.hackware.magicindicator), commonnavigator.model.PositionData.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Where one title sits (its bounds and its content's bounds) in the navigator's title row.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
