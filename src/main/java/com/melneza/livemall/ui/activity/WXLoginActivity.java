/*
 * Offers WeChat login through the Tencent OpenSDK. `reportPageEnter` creates the `IWXAPI` and
 * registers the app id; both button listeners use that object. The login button sends a `SendAuth`
 * request for the `snsapi_userinfo` scope when WeChat is installed, and logs whether `sendReq`
 * accepted it. The other button opens WeChat and toasts the boolean result.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melneza.baseutils.LogUtil2;
import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXLoginActivity extends BaseActivity {
    /**
     * Used both to create the API object and to register the app, so the two calls stay
     * consistent.
     */
    private String wxAppId = "YOUR_WX_APP_ID";
    private IWXAPI wxApi;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);
        findViewById(R.id.btn_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxApi.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo"; // 作用域
                    // The state value is sent with the request and comes back with the
                    // authorization response.
                    req.state = "none";
                    boolean send = wxApi.sendReq(req);
                    LogUtil2.log("dev1=", send + "");
                } else {
                    Toast.makeText(WXLoginActivity.this, "请安装微信", Toast.LENGTH_LONG).show();
                }
            }
        });

        final Button launch = (Button) findViewById(R.id.launch_wx_btn);
        launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(WXLoginActivity.this, "launch result = " + wxApi.openWXApp(), Toast.LENGTH_LONG).show();
            }
        });
        // Runs after the listeners are attached but still inside `onCreate`, and clicks are only
        // delivered after `onCreate` returns, so `wxApi` is set before either click handler reads
        // it.
        reportPageEnter();
    }

    @Override
    protected String getPageId() {
        return "p_wxlogin";
    }

    protected void reportPageEnter() {
        wxApi = WXAPIFactory.createWXAPI(this,wxAppId,true);
        wxApi.registerApp(wxAppId);
    }



}
