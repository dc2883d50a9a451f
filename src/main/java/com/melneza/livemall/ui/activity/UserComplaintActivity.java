/*
 * Lets the user write a complaint and send it to the server along with the identifiers passed in
 * by the caller. `start` packs the identifiers into the intent. `onCreate` inflates the layout,
 * builds the success dialog and finds the views (`reportPageEnter`), attaches listeners
 * (`reportPageLeave`), then copies the extras into fields (`readIntentExtras`). The submit button
 * trims and validates the text, builds a `UserComplaintRequestBody` and enqueues it. A successful
 * reply shows the dialog, and confirming it closes the page.
 */
package com.melneza.livemall.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.UserComplaintRequestBody;
import com.melneza.livemall.ui.custom.CustomDialog;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.common.ToastHelper;

/**
 * 用户投诉
 */
public class  UserComplaintActivity extends BaseActivity implements View.OnClickListener{

    /**
     * View references are filled in by `reportPageEnter` and are null until it runs, so anything
     * that touches them must come after it in `onCreate`.
     */
    private ImageView backButton;
    private TextView titleView;
    private EditText contentEditText;
    private TextView inputTextNum;
    private TextView commitButton;

    private CustomDialog successDialog;

    /**
     * Copied from the intent extras by `readIntentExtras`; `getStringExtra` returns null for any
     * extra the caller left out, and that null is sent as is.
     */
    private String groupId;
    private String broadCastRoomId;
    private String userId;
    private String source;

    /**
     * Callers may pass empty strings for ids that do not apply; the user home page passes "" for
     * both group and room and uses "user" as the source.
     */
    public static void start(Activity context, String source,String groupId,String broadCastRoomId,String userId) {
        Intent intent = new Intent(context, UserComplaintActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("broad_cast_room_id",broadCastRoomId);
        intent.putExtra("user_id",userId);
        intent.putExtra("source",source);
        context.startActivity(intent);
    }



    @Override
    protected String getPageId() {
        return "p_user_complaint";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_complaint);

        // Despite their names, these two calls do setup: the first creates the success dialog and
        // finds the views, the second attaches listeners to them. They must run in this order,
        // because `reportPageLeave` dereferences `backButton`, `commitButton` and `successDialog`.
        reportPageEnter();
        reportPageLeave();

        readIntentExtras();
    }

    private void reportPageEnter() {
        // The dialog is built once, with its cancel button hidden, so the only way to act on it is
        // the confirm button, which closes this page.
        successDialog = new CustomDialog.Builder()
                .setContent(getResources().getString(R.string.commit_complaint_success_tip))
                .setTitle(getResources().getString(R.string.commit_complaint_success))
                .setCancelVisible(false)
                .create(this);
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        contentEditText = (EditText) findViewById(R.id.et_complaint_content);
        inputTextNum = (TextView) findViewById(R.id.input_text_num);
        commitButton = (TextView) findViewById(R.id.commit_complaint_content);

        titleView.setText("投诉");
    }

    private void reportPageLeave() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);


        // Confirming success dismisses the dialog before `finish()`, so the dialog window is not
        // left attached to a closing activity.
        successDialog.setListener(new CustomDialog.Listener() {
            @Override
            public void onEnsureClick() {
                successDialog.dismiss();
                finish();
            }

            @Override
            public void onCancelClick() {

            }
        });




        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only shows the current length against a fixed 220, e.g. 15 characters shows
            // "15/220". This watcher neither cuts nor blocks longer text.
            @Override
            public void afterTextChanged(Editable s) {
                int currentTextNum = s.length();
                inputTextNum.setText(currentTextNum+"/220");
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        broadCastRoomId = intent.getStringExtra("broad_cast_room_id");
        userId = intent.getStringExtra("user_id");
        source = intent.getStringExtra("source");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.commit_complaint_content:
                submitComplaint();
                break;
        }
    }

    private void submitComplaint() {
        // Trimming first means input made only of spaces or newlines counts as empty and is
        // rejected with a toast asking for content, so no request is sent.
        String content = contentEditText.getText().toString().trim();
        if (StringUtils.isEmpty(content)){
            ToastHelper.showToast(this,"请输入反馈内容");
            return;
        }
        UserComplaintRequestBody requestBody = new UserComplaintRequestBody();
        requestBody.setBroad_cast_room_id(broadCastRoomId);
        requestBody.setUser_id(userId);
        requestBody.setDesc(content);
        requestBody.setGroup_id(groupId);
        requestBody.setSource(source);
        HttpManager.getInstance().create(LiveMallApi.class).submitComplaint(requestBody).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                // The reply can arrive after the user has left the page; showing a dialog on a
                // finishing activity would fail, so in that case the success is silently dropped.
                if (successDialog!=null && !UserComplaintActivity.this.isFinishing()) {
                    successDialog.show();
                }
            }

            @Override
            protected void fail(int code, String msg) {
                ToastUtils.show("网络状况不佳，提交失败");
            }
        });
    }





}
