/*
 * Builds three equal-width text tabs in a horizontal row and keeps two parallel lists, item data
 * and views, whose indices follow the order in which addItem ran. Selection changes only the
 * colour and the selected flag. selectItem recolours every tab, and a tap or a call with notify
 * set passes the index and item to the single listener. getIndexByKey maps a key to that index so
 * callers can select a tab by key.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's bottom bar: 消息, 首页, 我的, in the order of MainActivity's pages. A tap
 * selects the item and tells the listener, which switches the page.
 */
public class BottomNavigationView extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#F75658");

    /**
     * items and itemViews grow together in addItem, so index i names the same tab in both.
     */
    private final List<ItemData> items = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private OnItemClickListener2 onItemClickListener;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addItem("key_chat", "消息");
        addItem("key_find", "首页");
        addItem("key_me", "我的");
    }

    private void addItem(String key, String title) {
        // The position is the count before adding: the first item gets 0, the third gets 2.
        final ItemData itemData = new ItemData(items.size(), key, title);
        TextView itemView = new TextView(getContext());
        itemView.setText(title);
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemView.setTextColor(COLOR_NORMAL);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always notifies, even when the tab is already selected.
                selectItem(itemData.position, true);
            }
        });
        // Width 0 with weight 1 splits the bar evenly, giving each tab one third.
        addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        items.add(itemData);
        itemViews.add(itemView);
    }

    /**
     * Marks the item at index; with notify set, the listener is told as if it had been tapped.
     */
    public void selectItem(int index, boolean notify) {
        // An index out of range, such as the -1 from getIndexByKey, is ignored: nothing is
        // recoloured and the listener is not called.
        if (index < 0 || index >= items.size()) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            itemViews.get(i).setSelected(i == index);
        }
        // With notify false only the look changes, and the listener is not called.
        if (notify && onItemClickListener != null) {
            onItemClickListener.onClick(index, items.get(index));
        }
    }

    /**
     * Returns -1 for an unknown key.
     */
    public int getIndexByKey(String key) {
        for (ItemData item : items) {
            // A null key matches nothing and yields -1.
            if (item.key.equals(key)) {
                return item.position;
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener2 {
        /**
         * clickType receives the tab index.
         */
        void onClick(int clickType, ItemData itemData);
    }

    public static class ItemData {
        public int position;
        public String key;
        public String title;

        public ItemData(int position, String key, String title) {
            this.position = position;
            this.key = key;
            this.title = title;
        }
    }
}
