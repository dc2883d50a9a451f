/*
 * Supplies tag views and items to a FlowLayout from a list, leaving view creation to subclasses
 * through getView. getCount treats a null list as empty, onSelected and onUnselected only log the
 * position, and setSelected returns false unless a subclass overrides it.
 */
package com.melneza.livemall.ui.custom;

import android.util.Log;
import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {
    private List<T> data;
    private OnDataChangedListener listener;
    @Deprecated
    private HashSet<Integer> selectedPositions;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    interface OnDataChangedListener {
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Deprecated
    HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
        Log.d("zhy", "onSelected " + position);
    }

    public void onUnselected(int position, View view) {
        Log.d("zhy", "unSelected " + position);
    }

    /**
     * 控制item是否可以选中,默认false
     */
    public boolean setSelected(int position, T t) {
        // Subclasses return true for items that should start selected; the base class selects
        // none.
        return false;
    }

    /**
     * 根据position获取数据
     */
    public T getItem(int position) {
        // The index must lie in 0..getCount()-1, and the list must be non-null here because no
        // null check is made.
        return data.get(position);
    }
}
