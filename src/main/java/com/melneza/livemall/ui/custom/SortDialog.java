/*
 * Shows a bottom-anchored, full-width list of four fixed sort options and passes the tapped
 * option's title and index to OnSortSelectedListener; a cancel view closes the dialog. The nested
 * SortAdapter renders the titles and forwards row taps up to the dialog, which forwards them on to
 * its listener when one is set.
 */
package com.melneza.livemall.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melneza.livemall.R;

import java.util.ArrayList;
import java.util.List;

public class SortDialog extends Dialog {

    private Context context;
    private OnSortSelectedListener listener;

    public void setListener(OnSortSelectedListener l){
        listener=l;
    }

    /**
     * index is the option's position in the fixed list built in initViews, from 0 to 3.
     */
    public interface OnSortSelectedListener{
        void onClick(String title,int index);
    }

    public SortDialog(@NonNull Context context) {

        super(context);
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Gravity is set on the window attributes before the content is set, pinning the dialog to
        // the bottom of the screen.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.layout_promoter_sort);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView rv= (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        // Order here decides the index reported to the listener: time sort is 0 and today's
        // inactive filter is 3.
        List<String> s = new ArrayList<>();
        s.add("推广时间排序");
        s.add("今日贡献推币");
        s.add("总贡献推币");
        s.add("今日未活跃");
        SortAdapter adapter=new SortAdapter(context,s);
        // Tapping an option does not close the dialog; only the cancel view dismisses it here.
        adapter.setOnItemClickListener(new SortAdapter.SortItemClickListener(){

            @Override
            public void onItemClick(String data, int position) {
                if(listener!=null){
                    listener.onClick(data,position);
                }
            }
        });
        rv.setAdapter(adapter);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows the given titles one per row, with a divider drawable under every row except the last.
     */
    public static class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder>{
        private Context context;
        private List<String> items;
        private SortItemClickListener listener;
        public interface SortItemClickListener{
            void onItemClick(String data,int position);
        }

        public void setOnItemClickListener(SortItemClickListener l){
            listener=l;
        }

        public SortAdapter(Context context, List<String> items){
            this.context=context;
            this.items=items;
        }

        @NonNull
        @Override
        public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_promoter_sort, parent, false);
            SortViewHolder holder = new SortViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull SortViewHolder holder, int position) {
            holder.title.setText(items.get(position));
            // A new click listener is set on each bind, carrying the bound position and its title.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(items.get(position),position);
                    }
                }
            });

            // The last row gets the empty divider drawable so no line is drawn below it.
            if (position == getItemCount() - 1) {
                holder.divider.setBackground(context.getResources().getDrawable(R.drawable.divider_promoter_sort_dialog_empty));
            }else{
                holder.divider.setBackground(context.getResources().getDrawable(R.drawable.divider_promoter_sort_dialog));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the title view and the divider view of one row layout.
         */
        class SortViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            View divider;

            public SortViewHolder(View v) {
                super(v);
                title = (TextView) v.findViewById(R.id.tv);
                divider = v.findViewById(R.id.divider);
            }
        }
    }
}
