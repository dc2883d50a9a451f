/*
 * Lets a user write a group notification with a title and detail text, pick who receives it on a
 * separate screen, and send it to the server for the group id passed in the launching intent.
 * onCreate sets up the views and listeners, then reads groupId. The recipient choice comes back
 * through onActivityResult into selectedShowTypes and is passed back to the picker on the next
 * visit. Tapping send checks groupId, validates the input and posts a request. On success the
 * response is broadcast over EventBus and the screen closes.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.NotifyListInfo;
import com.melneza.livemall.entity.RequestBodyNotify;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CreateNotificationActivity extends BaseActivity implements View.OnClickListener {

    private TextView sendButton;
    private EditText titleEdit;
    private EditText detailEdit;
    private RelativeLayout selectUserLayout;
    private TextView countText;
    /**
     * Read from the "groupId" extra. When it is null or empty, the send button does nothing.
     */
    private String groupId;
    /**
     * Null until the picker returns a result, and sending requires it to be non-empty.
     */
    private ArrayList<Integer> selectedShowTypes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notifycation);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("新建通知");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initViews();
        initListeners();
        // Runs after the listeners are set, but groupId is only read when a button is tapped, so
        // this order does not affect sending.
        loadGroupId();
    }

    protected void loadGroupId() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
    }

    protected void initViews() {
        titleEdit = (EditText) findViewById(R.id.et_title);
        detailEdit = (EditText) findViewById(R.id.et_detail);
        selectUserLayout = (RelativeLayout) findViewById(R.id.rl_select_send_user);
        countText = (TextView) findViewById(R.id.tv_count);
        sendButton = (TextView) findViewById(R.id.tv_titlebar_right);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText("发送");
        sendButton.setTextColor(getResources().getColor(R.color.color_EB535F));
    }

    protected void initListeners() {
        sendButton.setOnClickListener(this);
        selectUserLayout.setOnClickListener(this);
        titleEdit.requestFocus();

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The title turns bold once it holds any non-whitespace character and goes back to
                // normal when it is blank.
                if ("".equals(editable.toString().trim())) {
                    titleEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    titleEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        });

        detailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the trimmed length, so leading and trailing spaces are not
                // counted, while the cut below uses the raw length.
                countText.setText(editable.toString().trim().length() + "/" + "220");

                // Over 220 raw characters, for example after a 230-character paste, the text is
                // cut to its first 220 and the cursor moves to the end. setText fires this watcher
                // again, which then finds 220 and stops.
                if (editable.length() > 220) {
                    detailEdit.setText(editable.toString().substring(0, 220));
                    detailEdit.setSelection(220);
                }
                if ("".equals(editable.toString().trim())) {
                    detailEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    detailEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // Request code 1 matches the one used when opening SelectSendUserActivity below. A
            // cancelled picker leaves the earlier selection unchanged.
            if (1 == requestCode) {
                selectedShowTypes = data.getIntegerArrayListExtra("notify_show_type");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_titlebar_right:
                if (TextUtils.isEmpty(groupId)) {
                    return;
                }
                if (isInputValid()) {
                    submitNotify();
                }
                break;
            case R.id.rl_select_send_user:
                // Ignores rapid repeat taps so the picker is not opened twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(this, SelectSendUserActivity.class);
                intent.putExtra("groupId", groupId);
                // Passes the current selection, which may be null, so the picker can show what was
                // already chosen.
                intent.putIntegerArrayListExtra("selected_integer_arraylist", selectedShowTypes);
                startActivityForResult(intent, 1);
                break;
        }
    }

    private boolean isInputValid() {
        String title = titleEdit.getText().toString().trim();
        // The title is measured after trimming. A whitespace-only title gives length 0 and a
        // 31-character title fails, and the toast shows the current length in both cases.
        if (TextUtils.isEmpty(title) || title.length() < 1 || title.length() > 30) {
            ToastUtils.show("标题不能为空且长度为1-30个字符，当前长度为：" + title.length());
            return false;
        }
        if (null == (selectedShowTypes) || selectedShowTypes.size() == 0) {
            ToastUtils.show("请选择发送给谁");
            return false;
        }
        return true;
    }


    private void submitNotify() {
        RequestBodyNotify body = new RequestBodyNotify();
        body.group_id = groupId;
        body.title = titleEdit.getText().toString().trim();
        // The detail may be empty, because only the title and the recipients are validated.
        body.desc = detailEdit.getText().toString().trim();
        body.notify_show_type = selectedShowTypes;
        HttpManager.getInstance().create(LiveMallApi.class).sendGroupNotify(body)
                .enqueue(new NetDataCallback<NotifyListInfo.NotifyBean>() {
                    @Override
                    protected void success(NotifyListInfo.NotifyBean data) {
                        // Subscribers receive the returned bean with code set to 7. The event is
                        // posted in every case, while activityExist guards only the toast and
                        // finish in case the screen went away during the request.
                        data.code = 7;
                        EventBus.getDefault().post(data);
                        if (activityExist) {
                            ToastUtils.show("发布成功");
                            finish();
                        }
                    }
                });
    }

    @Override
    protected String getPageId() {
        return "p_create_notification";
    }
}
