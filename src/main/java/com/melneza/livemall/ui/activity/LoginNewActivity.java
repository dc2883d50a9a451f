/*
 * Login screen with one third-party login button through the Tencent OpenSDK, a close button, and
 * an agreement line whose two bracketed titles are tappable links. onCreate finds the views,
 * attaches listeners, and registers the app with the SDK. It also registers a broadcast receiver
 * that registers the app again on the SDK's refresh action. Tapping login sends an auth request
 * and reports a stat event. The screen closes when an EventBus message with code 1 arrives while
 * it is started. EventBus registration follows onStart/onStop, and the receiver is released in
 * onDestroy.
 */
package com.melneza.livemall.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout weixinLoginLayout;

    private TextView userServiceTextView;

    private ImageView closeButton;

    private final String userAgreementText = "《示例商城用户服务协议》";
    private final String privacyPolicyText = "《隐私政策》";
    /**
     * Must contain both titles verbatim, because setTextHighLightWithClick finds them with
     * indexOf.
     */
    private final String agreementHint = "使用即为同意" + userAgreementText + "和" + privacyPolicyText;
    private IWXAPI wxApi;
    private String wxAppId = "YOUR_WX_APP_ID";
    private BroadcastReceiver wxReceiver;


    @Override
    protected String getPageId() {
        return "p_user_login";
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        setupViews();
        bindClickListeners();
        initWxApi();
    }


    /**
     * Only delivered between onStart and onStop, because registration happens there; code 1 closes
     * the screen and other codes are ignored.
     */
    @Subscribe
    public void onMessageEvent(EventMessage message) {
        if (message.code == 1) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    private void setupViews() {
        weixinLoginLayout = findViewById(R.id.rl_weixin_login);
        userServiceTextView = findViewById(R.id.tv_agree);
        closeButton = findViewById(R.id.iv_close);

        // The listeners are matched by position to the highlight array: the first opens the
        // service agreement URL and the second the privacy policy URL.
        setTextHighLightWithClick(userServiceTextView, agreementHint, new String[]{userAgreementText, privacyPolicyText}, getResources().getColor(R.color.color_F75658), new View.OnClickListener() {
            @Override
            public void onClick(View v) {        //用户协议
                startActivity(new Intent(LoginNewActivity.this, X5WebViewActivity.class)
                        .putExtra("url", getResources().getString(R.string.app_service_agreement_url)));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {        //隐私政策
                startActivity(new Intent(LoginNewActivity.this, X5WebViewActivity.class)
                        .putExtra("url", getResources().getString(R.string.app_privacy_policy_url)));
            }
        });
    }

    private void bindClickListeners() {
        weixinLoginLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_weixin_login:
                sendWxLogin();
                StatReporter.report("basic_login", TrackParams.buildParams(null, null, null, null, null));
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }


    private void sendWxLogin() {
        // When the client app isn't installed, a toast is shown and no request is sent.
        if (wxApi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            // The result of sendReq is only logged; the login outcome isn't handled on this
            // screen.
            LogUtil2.log("dev1=", "" + wxApi.sendReq(req));
        } else {
            Toast.makeText(LoginNewActivity.this, "请安装微信", Toast.LENGTH_LONG).show();
        }
    }


    protected void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        wxApi.registerApp(wxAppId);
        registerWxReceiver();
    }

    private void registerWxReceiver() {
        wxReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Registers the app id again each time the SDK broadcasts its refresh action.
                wxApi.registerApp(wxAppId);

            }
        };

        registerReceiver(wxReceiver, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }


    /**
     * For each highlight string, finds its first occurrence in content and adds clickable, bold,
     * colored and white-background spans over it. The i-th listener handles taps on the i-th
     * string, so there must be at least as many listeners as strings. For agreementHint, the first
     * title spans 6 to 18 and the second 19 to 25.
     */
    public void setTextHighLightWithClick(TextView textView, String content, final String[] highLightText, int hightLightColor, final View.OnClickListener... clickListener) {
        if (textView == null || TextUtils.isEmpty(content) || highLightText == null || highLightText.length == 0) {
            return;
        }


        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        int indexOf;
        for (int i = 0; i < highLightText.length; i++) {
            // Each highlight string must occur in content; otherwise indexOf gives -1 and the span
            // range is invalid.
            indexOf = content.indexOf(highLightText[i]);
            int textLength = highLightText[i].length() + indexOf;
            // A final copy of the loop index, so the anonymous span can capture it.
            final int index = i;

            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    clickListener[index].onClick(widget);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Turns off the default link underline; color and bold come from the spans
                    // below.
                    ds.setUnderlineText(false);
                }
            }, indexOf, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //高亮
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexOf, textLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span = new ForegroundColorSpan(hightLightColor);
            spannableString.setSpan(span, indexOf, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.white));
            spannableString.setSpan(backgroundColorSpan, indexOf, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // Without LinkMovementMethod, taps on ClickableSpans aren't delivered.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because the receiver is only created by initWxApi.
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
        }
    }
}
