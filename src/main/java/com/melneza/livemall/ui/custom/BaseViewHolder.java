/*
 * Generic RecyclerView holder whose subclasses fill their views from an item of type T, given its
 * position and the owning adapter.
 */
package com.melneza.livemall.ui.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the app's adapters: each row binds its item through bindData.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data, int position, RecyclerView.Adapter adapter);
}
