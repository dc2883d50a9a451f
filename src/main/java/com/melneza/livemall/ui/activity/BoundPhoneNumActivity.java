/*
 * Binds a phone number to the current account in two steps: the user asks for an SMS code for a
 * checked number, then sends the number and the code to the server. onCreate finds the views and
 * builds the result dialog, reads the caller's source tag from the intent, and then wires the
 * click and text listeners, so the views must exist before the listeners are attached. A 19-second
 * CountDownTimer and the canSendCode flag limit how often codes can be requested. On a successful
 * bind the number is stored in UserAccountManager, an EventBus message chosen by the source tag is
 * posted, and confirming the dialog closes the page.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.BoundPhoneNumRequestBody;
import com.melneza.livemall.entity.SmsValidateCodeRequestBody;
import com.melneza.livemall.ui.custom.CustomDialog;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.common.ToastHelper;

import org.greenrobot.eventbus.EventBus;

public class BoundPhoneNumActivity extends BaseActivity implements View.OnClickListener
{

    private TextView titleView;
    private ImageView backButton;
    private EditText phoneInput,verifyCodeInput;
    private TextView sendCodeButton;
    private TextView ensureButton;

    private CustomDialog dialog;
    /**
     * Set by the bind callbacks. The dialog's confirm button finishes the activity only while this
     * is true, so confirming a failure message just dismisses the dialog.
     */
    private boolean bound;
    /**
     * phoneNum is overwritten by both sendVerifyCode and bindPhone; the bind success handler
     * stores whatever this field holds at that moment.
     */
    private String verifyCode,phoneNum;
    /**
     * Read from the SOURCE extra and compared with "cashout", "setting" and "spread" after a
     * successful bind to pick the event code; if it is null or any other value, no event is
     * posted.
     */
    private String source;

    public static final String SOURCE = "source";

    /**
     * Cleared when a code request is sent and set back to true only in the timer's onFinish, so
     * sendVerifyCode ignores any request made during the countdown.
     */
    private boolean canSendCode = true;

    /**
     * Runs for 19 seconds with a tick each second. The label shows whole seconds left plus one:
     * the manual onTick(19000) shows 19000/1000+1 = 20s, and a tick with 4300 ms left shows 4+1 =
     * 5s.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(19 * 1000, 1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            sendCodeButton.setText(millisUntilFinished/1000+1+"s");
        }

        @Override
        public void onFinish()
        {
            // Restores the label, allows sending again and returns the button to its selected
            // white style.
            sendCodeButton.setText("发送验证码");
            canSendCode = true;
            sendCodeButton.setSelected(true);
            sendCodeButton.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_phone_num);
        // This call finds the views and builds the dialog; it must run before initListeners, which
        // uses those views.
        reportPageLeave();
        reportPageEnter();
        initListeners();
    }

    private void reportPageEnter()
    {
        source = getIntent().getStringExtra(SOURCE);
    }

    private void reportPageLeave()
    {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title_name);
        phoneInput = (EditText) findViewById(R.id.input_phone_num);
        verifyCodeInput = (EditText) findViewById(R.id.input_phone_verify);
        sendCodeButton = (TextView) findViewById(R.id.send_verify_code);
        ensureButton = (TextView) findViewById(R.id.ensure_bound_phone_num);

        titleView.setText(getResources().getString(R.string.verify_phone_num));

        dialog = new CustomDialog.Builder()
                .setCancelVisible(false)
                .setIconVisible(false)
                .create(this);
        dialog.setListener(new CustomDialog.Listener()
        {
            @Override
            public void onEnsureClick()
            {
                // finish() does not return from this method, so the dialog is still dismissed
                // after a successful bind.
                if (bound)
                {
                    finish();
                }
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick()
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });
    }

    private void initListeners()
    {
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);

        // Styles the send button white and selected whenever the phone field has any text, and
        // grey otherwise. The click listener stays attached in both states, so sendVerifyCode does
        // its own checks.
        phoneInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length()>0)
                {
                    sendCodeButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                    sendCodeButton.setSelected(true);
                }
                else
                {
                    sendCodeButton.setTextColor(getResources().getColor(R.color.color_666666));
                    sendCodeButton.setSelected(false);
                }
            }
        });

        // The confirm button is shown as selected only while the code field is non-empty;
        // bindPhone itself does not check the code.
        verifyCodeInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length()>0)
                {
                    ensureButton.setSelected(true);
                }
                else
                {
                    ensureButton.setSelected(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.send_verify_code:
                sendVerifyCode();
                // Runs whether or not sendVerifyCode accepted the number, so the button turns grey
                // even after a validation toast; typing in the phone field turns it white again.
                sendCodeButton.setSelected(false);
                sendCodeButton.setTextColor(getResources().getColor(R.color.color_666666));
                break;
            case R.id.ensure_bound_phone_num:
                bindPhone();
                break;
            default:
                break;
        }
    }

    private void bindPhone()
    {
        // Both values are trimmed and sent as they are; unlike sendVerifyCode, this method does no
        // empty or format check before the request.
        verifyCode = verifyCodeInput.getText().toString().trim();
        phoneNum = phoneInput.getText().toString().trim();
        BoundPhoneNumRequestBody requestBody = new BoundPhoneNumRequestBody();
        requestBody.setPhone_number(phoneNum);
        requestBody.setSms_validate_code(verifyCode);
        HttpManager.getInstance().create(LiveMallApi.class).bindPhoneNumber(requestBody).enqueue(new NetDataCallback()
        {
            @Override
            protected void success(Object data)
            {
                bound = true;
                UserAccountManager.getInstance().setPhoneNumber(phoneNum);
                //按来源页面发送绑定成功事件
                if("cashout".equals(source)){
                    EventBus.getDefault().post(new EventMessage(15));
                }else if("setting".equals(source)){
                    EventBus.getDefault().post(new EventMessage(22));
                }else if("spread".equals(source)){
                    EventBus.getDefault().post(new EventMessage(46));
                }
                // The dialog is made non-cancelable, so the way out is its confirm button, which
                // finishes the page because bound is now true.
                if (activityExist && dialog!=null)
                {
                    dialog.setCancelable(false);
                    dialog.setTitleText(getResources().getString(R.string.phone_num_bound_success));
                    dialog.setContentText("您的手机号已经绑定，可以提现啦！");
                    dialog.setContentVisible(true);
                    dialog.show();
                }
            }

            @Override
            protected void fail(int errorCode, String errorMessage)
            {
                bound = false;
                if (activityExist && dialog!=null)
                {
                    // A failure dialog can be cancelled, and its text is the server's error
                    // message.
                    dialog.setCancelable(true);
                    dialog.setTitleText(getResources().getString(R.string.phone_num_bound_fail));
                    dialog.setContentVisible(true);
                    dialog.setContentText(errorMessage);
                    dialog.show();
                }
            }
        });
    }
    private void sendVerifyCode()
    {
        phoneNum = phoneInput.getText().toString().trim();
        // Both the format check and the flag must pass, and isMobileNO shows its own toast when
        // the check fails. The flag is cleared before the request goes out, and the manual onTick
        // call makes the label read 20s at once.
        if (isMobileNO(phoneNum) && canSendCode){
            canSendCode = false;
            countDownTimer.onTick(19 * 1000);
            countDownTimer.start();
            SmsValidateCodeRequestBody requestBody = new SmsValidateCodeRequestBody();
            requestBody.setPhone_number(phoneNum);
            // The response is ignored. canSendCode is reset only by the timer's onFinish, so after
            // a failed request the user still waits out the countdown.
            HttpManager.getInstance().create(LiveMallApi.class).validateSmsCode(requestBody).enqueue(new NetDataCallback()
            {
                @Override
                protected void success(Object data)
                {

                }
            });
        }

    }

    /**
     * 手机号验证
     *
     * @param str 手机号  @return 验证通过返回true
     */
    public boolean isMobileNO(String str)
    {
        // An empty or null string gets its own prompt toast instead of the format error.
        if (TextUtils.isEmpty(str))
        {
            ToastHelper.showToast(this, "请输入您的手机号");
            return false;
        }

        // Accepts exactly 11 digits: a leading 1, a second digit from 1 to 9, then nine more
        // digits. "12345678901" passes, "10345678901" fails on its second digit, and a 10-digit
        // string fails on length.
        String telRegex = "^1(1|2|3|4|5|6|7|8|9)\\d{9}$";
        if (!str.matches(telRegex))
        {
            ToastHelper.showToast(this, "手机号格式不正确");
            return false;
        }
        else
        {
            return true;
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the timer so that onTick and onFinish no longer update the button after the
        // activity is destroyed.
        countDownTimer.cancel();
    }

    @Override
    protected String getPageId()
    {
        return "p_bound_phone_num";
    }
}
