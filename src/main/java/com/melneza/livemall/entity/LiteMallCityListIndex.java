/*
 * Ties the three tab views of a dialog to the chosen names, ids and current level held here. A tab
 * click moves the level through chooseDestIndex, then tells the listener; the setters record a
 * choice and redraw. Every change ends in refresh, which redraws all three tabs from the fields,
 * so the views hold no state of their own. Clearing goes downward: the province clears city and
 * area, the city clears area.
 */
package com.melneza.livemall.entity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.melneza.livemall.R;

/**
 * The province / city / area tabs of the region dialog. It keeps the name and id chosen on each
 * level (0 = none) and the current level (0 province, 1 city, 2 area); a tap on a tab moves back
 * to that level and tells the listener.
 */
public class LiteMallCityListIndex {
    private TextView provinceView;
    private TextView cityView;
    private TextView areaView;
    private String province;
    private String city;
    private String area;
    private int mProvinceId;
    private int mCityId;
    private int mAreaId;
    private int index;
    private onIndexClickListener listener;

    public interface onIndexClickListener {
        void onProvinceIndex();

        void onCityIndex();

        void onAreaIndex();
    }

    /**
     * The dialog's content view must already hold the three tab ids, since binding happens at
     * once.
     */
    public LiteMallCityListIndex(Dialog dialog) {
        findFiViewAgain(dialog);
    }

    /**
     * Binds to the tabs of a new dialog; the choices made so far are kept.
     */
    public void findFiViewAgain(Dialog dialog) {
        provinceView = (TextView) dialog.findViewById(R.id.province_tv);
        cityView = (TextView) dialog.findViewById(R.id.city_tv);
        areaView = (TextView) dialog.findViewById(R.id.area_tv);
        provinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDestIndex(0);
                if (listener != null) {
                    listener.onProvinceIndex();
                }
            }
        });
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city tab ignores clicks until a province id is set, so no level opens before
                // the level above it has a choice.
                if (mProvinceId == 0) return;
                chooseDestIndex(1);
                if (listener != null) {
                    listener.onCityIndex();
                }
            }
        });
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule one level down: the area tab waits for a city.
                if (mCityId == 0) return;
                chooseDestIndex(2);
                if (listener != null) {
                    listener.onAreaIndex();
                }
            }
        });
        // Draws the newly bound views at once from the kept state.
        refresh();
    }

    public void setOnIndexClickListener(onIndexClickListener listener) {
        this.listener = listener;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only moves the level; choices on other levels are not cleared here.
     */
    public void chooseDestIndex(int index) {
        this.index = index;
        refresh();
    }

    /**
     * Leaves city and area as they are; callers clear the lower levels themselves when the
     * province changes.
     */
    public void setProvinceText(String name, int id) {
        province = name;
        mProvinceId = id;
        refresh();
    }

    public void setCityText(String name, int id) {
        city = name;
        mCityId = id;
        refresh();
    }

    public void setAreaText(String name, int id) {
        area = name;
        mAreaId = id;
        refresh();
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public int getmProvinceId() {
        return mProvinceId;
    }

    public int getmCityId() {
        return mCityId;
    }

    public int getmAreaId() {
        return mAreaId;
    }

    /**
     * Nothing chosen, back on the province level.
     */
    public void initChoosen() {
        province = null;
        mProvinceId = 0;
        // Lower levels are cleared before the level goes back to province, so the last refresh
        // hides the city and area tabs.
        cleanCityAndArea();
        chooseDestIndex(0);
    }

    public void cleanCityAndArea() {
        city = null;
        mCityId = 0;
        cleanArea();
    }

    public void cleanArea() {
        area = null;
        mAreaId = 0;
        refresh();
    }

    /**
     * Drops the views and listener; until findFiViewAgain binds again, refresh returns at once.
     */
    public void destroy() {
        listener = null;
        provinceView = null;
        cityView = null;
        areaView = null;
    }

    /**
     * A level shows its chosen name, or "请选择" while it is the current level; a later level with
     * nothing chosen is hidden. The current level's tab is selected.
     */
    private void refresh() {
        if (provinceView == null) return;
        showTab(provinceView, province, 0);
        showTab(cityView, city, 1);
        showTab(areaView, area, 2);
    }

    private void showTab(TextView view, String name, int level) {
        boolean chosen = name != null && name.length() > 0;
        if (chosen) {
            view.setText(name);
        } else {
            view.setText("请选择");
        }
        // For example, with a province chosen, no city and index 1: province shows its name, city
        // shows "请选择" and is selected, and area is hidden.
        view.setVisibility(chosen || level <= index ? View.VISIBLE : View.GONE);
        view.setSelected(level == index);
    }
}
