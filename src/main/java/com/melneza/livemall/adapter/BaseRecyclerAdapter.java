/*
 * Generic base for RecyclerView adapters bound to BaseViewHolder; it only keeps the constructor's
 * Context in a private field.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.melneza.livemall.ui.custom.BaseViewHolder;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder>{
    private Context context;
    public BaseRecyclerAdapter(Context context){
        this.context = context;
    }

}
