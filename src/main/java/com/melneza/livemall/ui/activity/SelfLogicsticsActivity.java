/*
 * Shows a shipment's tracking steps as a vertical list. The shipment number and carrier arrive as
 * the intent extras "ship_sn" and "ship_channel". onCreate reads them and connects the list to an
 * adapter over logisticsDataList. It then posts them, with the current user id, as JSON to
 * getOrderLogistics. The callback appends the returned traces to that same list and notifies the
 * adapter, which shows each trace's station and time and highlights the last row. The activity and
 * the adapter share one list object, so new rows appear only by changing that list.
 */
package com.melneza.livemall.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.LogicsticsData;
import com.melneza.livemall.entity.LogisticsList;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelfLogicsticsActivity  extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;

    private TraceAdapter adapter;

    private String shipSn;

    private String shipChannel;

    /**
     * The only list the adapter reads from. It starts empty, so no rows show until the request's
     * callback fills it.
     */
    private ArrayList<LogicsticsData> logisticsDataList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_litemall_self_logicstics);
        // Must run before loadLogistics, which sends shipSn and shipChannel. Either field is null
        // if its extra was not passed.
        reportPageLeave();
        // Sets the adapter before the request is sent, because the callback calls
        // adapter.notifyDataSetChanged().
        reportPageEnter();

        // The call is only queued here. Its callback runs later, after the title and back button
        // below are set up.
        loadLogistics();
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("物流查询");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void reportPageEnter(){

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TraceAdapter(logisticsDataList);
        recyclerView.setAdapter(adapter);
    }

    private void reportPageLeave(){
        shipSn = getIntent().getStringExtra("ship_sn");
        shipChannel = getIntent().getStringExtra("ship_channel");
    }

    private void loadLogistics() {
        // Builds the body from the "user_id", "company_name" and "logistic_code" keys. If a put
        // throws, the exception is swallowed and the body keeps only the keys added before it.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id",UserAccountManager.getInstance().getUserId());
            json.put("company_name",shipChannel);
            json.put("logistic_code",shipSn);
        } catch (Exception ignored) {
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        LiveMallApi liveMallApi = HttpManager.getInstance().create(LiveMallApi.class);
        liveMallApi.getOrderLogistics(requestBody).enqueue(new NetDataCallback<LogisticsList>() {
            @Override
            protected void success(LogisticsList response) {
                // A state of 0 means nothing was found and shows a toast. Any other state takes
                // the traces instead. Traces are appended rather than replacing the list, which
                // works because this request runs once per activity.
                if (Integer.valueOf(response.getState()) == 0){
                    ToastUtils.show(BoxMallApplication.getHostContext(),"暂时没有查询到物流信息", Toast.LENGTH_SHORT);
                } else {
                    // Copies the returned traces first. An empty result leaves the list unchanged
                    // and shows no message.
                    ArrayList<LogicsticsData> traces = new ArrayList<>(response.getTraces());
                    if (traces.size() > 0) {
                        logisticsDataList.addAll(traces);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {

    }

    /**
     * Holds the activity's list object itself, not a copy. Adding to that list and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private class TraceAdapter extends RecyclerView.Adapter<TraceAdapter.TraceViewHolder> {

        private ArrayList<LogicsticsData> logisticsDataList;

        public TraceAdapter (ArrayList<LogicsticsData> logisticsDataList) {
            this.logisticsDataList = logisticsDataList;
        }


        @NonNull
        @Override
        public TraceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = getLayoutInflater().inflate(R.layout.layout_for_trace_item, viewGroup, false);
            return new TraceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull TraceAdapter.TraceViewHolder holder, int position) {
            // Any exception while binding a row is caught and printed rather than thrown.
            try {
                holder.locationText.setText(logisticsDataList.get(position).getAcceptStation());
                holder.timeText.setText(logisticsDataList.get(position).getAcceptTime());
                // Only the last position is highlighted. With 3 traces, position 2 gets the colour
                // and positions 0 and 1 keep their defaults.
                if(position == logisticsDataList.size() - 1){
                    int colorFont = Color.parseColor("#5893D2");
                    holder.locationText.setTextColor(colorFont);
                    holder.timeText.setTextColor(colorFont);
                } else {
                    // Restores the colours captured when the holder was created. Holders are
                    // recycled, so one that was bound to the last row would otherwise keep the
                    // highlight.
                    holder.locationText.setTextColor(holder.locationDefaultColors);
                    holder.timeText.setTextColor(holder.timeDefaultColors);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return logisticsDataList == null ? 0 : logisticsDataList.size();
        }

        class TraceViewHolder extends RecyclerView.ViewHolder {

            TextView locationText;
            TextView timeText;
            ColorStateList locationDefaultColors;
            ColorStateList timeDefaultColors;
            public TraceViewHolder(@NonNull View itemView) {
                super(itemView);
                locationText = itemView.findViewById(R.id.logicstics_location);
                timeText = itemView.findViewById(R.id.logicstics_time);
                // Captured right after inflation, before any bind changes them. They therefore
                // hold the layout's own colours for onBindViewHolder to restore.
                locationDefaultColors = locationText.getTextColors();
                timeDefaultColors = timeText.getTextColors();
            }
        }
    }
}
