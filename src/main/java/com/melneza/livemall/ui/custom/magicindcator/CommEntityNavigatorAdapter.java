/*
 * Supplies tab titles and an indicator to a MagicIndicator CommonNavigator, one tab for each
 * CommEntity in a list. Tapping a tab changes the page of a ViewPager. Each title is inflated from
 * a layout, and its text colour changes on selection. Its size is interpolated between 15 and 20
 * sp as the pager scrolls. The list is held by reference, so changes to it show only when the
 * navigator asks for its views again.
 */
package com.melneza.livemall.ui.custom.magicindcator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.CommEntity;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class CommEntityNavigatorAdapter extends CommonNavigatorAdapter {

    private List<CommEntity> entities;

    private ViewPager viewPager;

    /**
     * These sizes are in sp and are used by the scroll interpolation in onLeave and onEnter.
     */
    private final int maxTextSize = 20;
    private final int minTextSize = 15;
    private final int midTextSize = 19;
    private final int padding = 10;
    private long lastClickTime = 0;

    public CommEntityNavigatorAdapter(ViewPager viewPager, List<CommEntity> entities) {
        this.viewPager = viewPager;
        this.entities = entities;
    }


    @Override
    public int getCount() {
        // A null list yields no tabs rather than an exception.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public IPagerTitleView getTitleView(final Context context,final int position) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        commonPagerTitleView.setContentView(R.layout.simple_pager_title_layout);
        final TextView titleText = (TextView) commonPagerTitleView.findViewById(R.id.title_text);
        final CommEntity entity = entities.get(position);
        // A null entry or an empty name gets a bare title view with no text, no position provider,
        // no colour or size changes and no click handler, so that tab cannot be tapped to switch
        // pages.
        if (entity == null || TextUtils.isEmpty(entity.name)) {
            return commonPagerTitleView;
        }
        titleText.setText(entity.name);
        // The provider is given the text view, which the wrap-content indicator mode relies on to
        // learn where the title content lies.
        commonPagerTitleView.setContentPositionDataProvider(new TitleContentPositionProvider(commonPagerTitleView, titleText));
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int index, int totalCount) {
                titleText.setTextColor(context.getResources().getColor(R.color.white));
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                titleText.setTextColor(context.getResources().getColor(R.color.color_75_ffffff));
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP. leavePercent runs from 0 to 1 as the page
                // scrolls away: at 0 the size is 20, at 0.5 it is 20 + (15 - 20) * 0.5 = 17.5, and
                // at 1 it is 15.
                titleText.setTextSize(2, maxTextSize + (minTextSize - maxTextSize) * leavePercent);
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                // This mirrors onLeave: the incoming title grows from 15 sp at 0 to 20 sp at 1, so
                // the two titles cross over smoothly.
                titleText.setTextSize(2, minTextSize + (maxTextSize - minTextSize) * enterPercent);
            }
        });
        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured as a final parameter, so each title view always switches to
                // the page it was built for.
                viewPager.setCurrentItem(position);
            }
        });
        return commonPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        MyLinePagerIndicator indicator = new MyLinePagerIndicator(context);
        // Wrap-content mode sizes the line to the title content reported by each view's position
        // provider, not to the whole tab.
        indicator.setMode(MyLinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setYOffset(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(4.0F));
        indicator.setLineHeight(UIUtil.dip2px(context, 0.0));
        indicator.setRoundRadius(UIUtil.dip2px(context, 5.0));
        indicator.setGradientColors(context.getResources().getColor(R.color.color_F75658), context.getResources().getColor(R.color.color_FC8F91));
        return indicator;
    }
}
