/*
 * Lets the user choose member types (identities) in a group as targets and returns the chosen ids
 * to the caller. onCreate binds views and listeners and then reads the group id and any previously
 * chosen type ids from the intent before requesting the group's member types. The response is
 * turned into checkable entries, with earlier choices pre-checked, and the select-all box is kept
 * in step with the adapter in both directions. Confirm returns the selected ids with RESULT_OK
 * only when at least one is chosen.
 */
package com.melneza.livemall.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.SelectUserAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.CommEntity;
import com.melneza.livemall.entity.MemberTypeListInfo;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectSendUserActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView memberRecyclerView;
    private AppCompatCheckBox selectAllCheckBox;
    private SelectUserAdapter adapter;
    private TextView confirmView;
    /**
     * Intent key for the caller's earlier selection; the result goes back under a different key,
     * "notify_show_type".
     */
    public final static String SELECTED_INTEGER_ARRAYLIST = "selected_integer_arraylist";
    /**
     * Type ids to show as checked when the list loads; null when the caller passed none.
     */
    private ArrayList<Integer> selectedTypes;
    private String groupId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_send_user);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("选择身份");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSendUserActivity.this.finish();
            }
        });

        // Views and listeners are set up before the request, so the adapter callback and
        // select-all can use them once data arrives.
        reportPageLeave();
        setListeners();
        reportPageEnter();
    }

    protected void reportPageEnter() {
        groupId = getIntent().getStringExtra("groupId");
        // The group id key is "groupId", read from the same intent as the earlier selection.
        selectedTypes = getIntent().getIntegerArrayListExtra(SELECTED_INTEGER_ARRAYLIST);
        loadMemberTypes(groupId);
    }

    private void loadMemberTypes(String groupId) {
        LiveMallApi api = HttpManager.getInstance().create(LiveMallApi.class);
        api.getMemberTypes(groupId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                onMemberTypesLoaded((MemberTypeListInfo) data);
            }

            protected void onMemberTypesLoaded(MemberTypeListInfo typeList) {
                // Skips view work if the activity has gone by the time the response arrives; a
                // null body or list leaves the adapter unset.
                if (!activityExist) return;
                if (typeList != null && typeList.getMember_type_list() != null) {
                    adapter = new SelectUserAdapter(buildEntities(typeList.getMember_type_list()));
                    adapter.setSelectionListener(new SelectUserAdapter.OnSelectionChangedListener() {
                        @Override
                        public void onSelectionChanged(boolean isSelected, boolean isAllSelected, int totalSelectedCount) {
                            // Each row toggle updates the select-all box, so it stays checked only
                            // while every row is selected.
                            selectAllCheckBox.setChecked(isAllSelected);
                        }
                    });
                    memberRecyclerView.setAdapter(adapter);
                    // Initial state reflects the preselection, so it is checked when every
                    // returned type was chosen before.
                    selectAllCheckBox.setChecked(adapter.isAllSelected());
                }
            }
        });
    }

    /**
     * Each member type becomes an entry whose id is the type number as a string, for example 3
     * becomes "3", with its description and preselected flag. Exceptions are caught, and the
     * entries built so far are returned.
     */
    private List<CommEntity> buildEntities(List<MemberTypeListInfo.MemberType> types) {
        List<CommEntity> entities = new ArrayList<>();
        try {
            for (MemberTypeListInfo.MemberType type : types) {
                int ordinal = type.getMember_type();
                entities.add(new CommEntity(String.valueOf(ordinal),
                        type.getMember_type_desc(), isSelected(ordinal)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * Linear scan of the earlier selection; with [1, 3], type 3 is checked and type 2 is not.
     */
    private boolean isSelected(int typeId) {
        if (selectedTypes == null) return false;
        for (Integer integer : selectedTypes) {
            if (typeId == integer) return true;
        }
        return false;
    }

    protected void reportPageLeave() {
        memberRecyclerView = (RecyclerView) findViewById(R.id.rv_select_user);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectAllCheckBox = (AppCompatCheckBox) findViewById(R.id.accheckbox);
        confirmView = (TextView) findViewById(R.id.tv_titlebar_right);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText("确定");
        confirmView.setTextColor(getResources().getColor(R.color.color_F75658));
    }

    protected void setListeners() {
        confirmView.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box's new state after the click and applies it to every row; clicks
                // before the list loads do nothing.
                boolean isAllSeleted = ((AppCompatCheckBox) v).isChecked();
                if (adapter != null) {
                    adapter.selectAll(isAllSeleted);
                }
            }
        });
    }

    @Override
    protected String getPageId() {
        return "p_select_send_user";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_right:
                // Confirm needs at least one selected type; otherwise a toast shows and the screen
                // stays open.
                if (adapter != null && adapter.getSelectedIds().size() > 0) {
                    Intent data = new Intent();
                    // Callers must read the result under "notify_show_type", not under
                    // SELECTED_INTEGER_ARRAYLIST.
                    data.putIntegerArrayListExtra("notify_show_type", adapter.getSelectedIds());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    ToastUtils.show("请选择");
                }
                break;
        }
    }
}
