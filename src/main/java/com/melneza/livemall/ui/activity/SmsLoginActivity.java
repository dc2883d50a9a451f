/*
 * Phone-number login screen. The user requests an SMS code, which starts a 60-second countdown on
 * the code button, and then submits phone and code through UserAccountManager. onCreate inflates
 * the layout and calls reportPageEnter to look up views and route their clicks to the single
 * onClick. The WeChat button calls reportPageLeave, which opens WXLoginActivity. canSendCode and
 * countDownTimer are shared by the send request, the timer callbacks and onDestroy, which cancels
 * any running countdown.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.MainActivity;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.User;
import com.melneza.retrofithttp.HttpCallback2;
import com.melneza.retrofithttp.HttpManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SmsLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;

    /**
     * The countdown rewrites this view's text while it runs and restores it when it finishes.
     */
    private TextView getCodeButton;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;

    private Button loginButton;
    private Button wxLoginButton;

    /**
     * Holds the latest countdown so that stopTimer can cancel it. It stays null until the first
     * successful send.
     */
    CountDownTimer countDownTimer = null;

    /**
     * False while a countdown runs. sendSmsCode does nothing until onFinish sets it back to true.
     */
    private boolean canSendCode = true;

    @Override
    protected String getPageId() {
        return "p_bind_phone_number";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);
        reportPageEnter();
    }

    /**
     * Looks up the views and registers this activity as the click listener for the back, code,
     * login and WeChat buttons.
     */
    private void reportPageEnter() {
        titleView = findViewById(R.id.title);
        titleView.setText("验证码登录");
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        getCodeButton = findViewById(R.id.btn_get_validate);
        getCodeButton.setOnClickListener(this);

        phoneEdit = findViewById(R.id.account_edit);
        passwordEdit = findViewById(R.id.password_edit);
        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);

        codeEdit = findViewById(R.id.code_validate);

        wxLoginButton = findViewById(R.id.wx_login_btn);
        wxLoginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_get_validate:
                sendSmsCode();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.wx_login_btn:
                reportPageLeave();
                break;
        }
    }

    private void reportPageLeave() {
        Intent intent = new Intent(this, WXLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Checks the phone number first, then the code, and shows a toast for the first one that is
     * empty. Then logs in with both and, like the WeChat login, returns to MainActivity.
     */
    private void login() {
        if (phoneEdit.getEditableText() == null || StringUtils.isEmpty(phoneEdit.getEditableText().toString())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (codeEdit.getEditableText() == null || StringUtils.isEmpty(codeEdit.getEditableText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        UserAccountManager.getInstance().loginBySms(phoneEdit.getEditableText().toString(), codeEdit.getEditableText().toString(), new UserAccountManager.LoginCallback() {
            @Override
            public void onLoginSucceeded(User user, String openId, String nickName, String avatarUrl) {
                // The manager's login callback is reset to null on both success and failure.
                UserAccountManager.getInstance().setLoginCallback(null);
                Intent intent = new Intent(SmsLoginActivity.this, MainActivity.class);
                // A null user maps to false. Otherwise MainActivity receives the user's
                // isNew_user_reward_popup flag as should_receive_register_redbag.
                intent.putExtra("should_receive_register_redbag", user == null ? false : user.isNew_user_reward_popup());
                startActivity(intent);
                // Posts an EventMessage with value 1 on the default EventBus before this screen
                // finishes.
                EventBus.getDefault().post(new EventMessage(1));
                finish();
            }

            @Override
            public void onLoginFailed(int errorCode, String errorMsg) {
                UserAccountManager.getInstance().setLoginCallback(null);
                Toast.makeText(SmsLoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing while canSendCode is false. Otherwise it requires a phone number and posts it
     * as phone_number. A response code of 1 starts the countdown, and any other code shows the
     * server's message, falling back to "unknow error".
     */
    private void sendSmsCode() {
        if (canSendCode) {
            if (phoneEdit.getEditableText() == null || StringUtils.isEmpty(phoneEdit.getEditableText().toString())) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("phone_number", phoneEdit.getEditableText().toString());
            } catch (Exception ex) {
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
            HttpManager.getInstance().apiService.sendSmsCode(requestBody).enqueue(new HttpCallback2() {
                @Override
                public void OnSucceed(String s) {
                    LogUtil2.log("register", "==sendSmsValidateCode==>" + s);
                    try {
                        JSONObject root = new JSONObject(s);
                        // getInt throws when code is missing or not a number. The empty catch then
                        // drops the response without a toast and without a countdown.
                        int code = root.getInt("code");
                        if (code == 1) {
                            startCountDown();
                        } else {
                            Toast.makeText(SmsLoginActivity.this, root.optString("message", "unknow error"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void OnFailed(int i, String s) {
                    LogUtil2.log("register", "error==sendSmsValidateCode==>" + s);
                    // Shows the failure text as is, and sending stays enabled.
                    Toast.makeText(SmsLoginActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Safe to call before any countdown has been created, because the null check skips the cancel.
     */
    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Runs for maxMilSeconds = 60 * 1000 = 60000 ms and ticks every 1000 ms. Each tick shows the
     * whole seconds left, for example 59999 / 1000 = 59, so the label counts down from about 60.
     * onFinish restores the label and allows sending again.
     */
    private void startCountDown() {
        final long tickTime = 1000;
        final long maxMilSeconds = 60 * tickTime;
        countDownTimer = new CountDownTimer(maxMilSeconds, tickTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000L;
                getCodeButton.setText("已发送(" + seconds + "s)");

            }

            @Override
            public void onFinish() {
                getCodeButton.setText("获取验证码");
                canSendCode = true;
            }
        };
        countDownTimer.start();
        // Set right after starting, so taps during the countdown are ignored until onFinish runs.
        canSendCode = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onTick and onFinish from touching the button after the activity is
        // destroyed.
        stopTimer();
    }

}
