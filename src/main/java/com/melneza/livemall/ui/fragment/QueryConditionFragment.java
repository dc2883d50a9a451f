package com.melneza.livemall.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.TextListAdapter;
import com.melneza.livemall.entity.CommEntity;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a top-aligned dialog listing the names of CommEntity conditions passed in the arguments
 * under "query_member_conditions". Tapping a row dismisses the dialog and reports the matching
 * entity and its position to the optional listener.
 */
public class QueryConditionFragment extends BaseDialogFragment implements View.OnClickListener {
    private RecyclerView conditionList;
    private List<CommEntity> conditions;
    private OnConditionSelectListener selectListener;

    public void setSelectListener(OnConditionSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void initViews() {
        // conditionList must be set here because initData attaches the adapter to it.
        conditionList = contentView.findViewById(R.id.rv_condition);
        conditionList.setLayoutManager(new LinearLayoutManager(activity));

    }

    @Override
    protected void initData() {
        List<String> list = new ArrayList<>();
        // getArguments() must be non-null; a missing key leaves conditions null and shows an empty
        // list.
        conditions = (List<CommEntity>) getArguments().getSerializable("query_member_conditions");
        if (conditions != null) {
            for (CommEntity entity : conditions   ) {
                // Names are added in list order, so a row position indexes the same entity, e.g.
                // conditions [A, B] give rows "A", "B", and tapping row 1 reports B with position
                // 1.
                list.add(entity.name);
            }
        }
        TextListAdapter adapter = new TextListAdapter(activity, list);
        adapter.setCommEntities(conditions);
        adapter.setTextColor(activity.getResources().getColor(R.color.color_121816));
        adapter.setVerticalPadding(DensityUtil.dp2px(10));
        adapter.setOnItemClickListener(new TextListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(String text, int position) {
                // The dialog is dismissed before the listener runs; with no listener or no
                // conditions, a tap only closes it.
                dismiss();
                if (selectListener != null) {
                    if (conditions != null && conditions.size() > 0) {
                        selectListener.onConditionSelected(conditions.get(position), position);
                    }
                }
            }
        });
        conditionList.setAdapter(adapter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.pop_query_member_condition;
    }

    @Override
    protected int getGravity() {
        return Gravity.TOP;
    }

    public interface OnConditionSelectListener {
        void onConditionSelected(CommEntity entity, int position);
    }
}
