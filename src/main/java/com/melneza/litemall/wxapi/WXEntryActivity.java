/*
 * Receives callbacks from the WeChat Open SDK in an activity. On creation and on every new intent,
 * it hands the current intent to the IWXAPI, which calls back onReq or onResp on this object. For
 * a successful SendAuth response, the code is passed to UserAccountManager.loginByWechat. On
 * success, that callback opens MainActivity, posts an EventMessage with code 1 on the default
 * EventBus and reports a u_login stat; on failure, it shows the message as a toast. Other error
 * codes show a toast from string resources.
 */
package com.melneza.litemall.wxapi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.MainActivity;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.User;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tuihaowan.pro.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * The same id is used both to create the IWXAPI and to register the app.
     */
    private String appId =
            "YOUR_WECHAT_APP_ID";
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates wxApi, which onNewIntent later reuses, and processes the launching intent right
        // away.
        initWxApi();

        // Portrait is locked only below Android O (API 26); on O and later the orientation is left
        // unchanged here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //锁定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        // Any exception from handleIntent is printed and swallowed, so it does not crash the
        // activity.
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so getIntent() on the next call returns the new intent rather
        // than the one that first started the activity.
        setIntent(intent);
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // No request type has a case, so every incoming request is ignored.
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only an auth reply logs in; a share reply just ends here.
                if (!(resp instanceof SendAuth.Resp)) {
                    break;
                }
                // Only a fixed marker is logged on the next line, not the code itself.
                String code = ((SendAuth.Resp) resp).code;
                LogUtil2.log("wxlogin_test","code received");
                UserAccountManager.getInstance().loginByWechat(code, new UserAccountManager.LoginCallback() {
                    @Override
                    public void onLoginSucceeded(User user, String success, String token, String valid) {
                        // Clears the manager's stored callback so it no longer holds this one
                        // after login ends; the failure path does the same.
                        UserAccountManager.getInstance().setLoginCallback(null);
                        Intent intent = new Intent(WXEntryActivity.this,MainActivity.class);
                        // A null user passes false; otherwise the value of
                        // user.isNew_user_reward_popup() is sent under this extra key.
                        intent.putExtra("should_receive_register_redbag",user==null? false: user.isNew_user_reward_popup());
                        startActivity(intent);

                        LogUtil2.log("wxlogin_test","success = "+success);
                        // Code 1 matches the login entry in EventMessage's code comment. The
                        // message is raw, and no payload slots are set.
                        EventBus.getDefault().post(new EventMessage(1));
                        reportPageLeave();
                        finish();
                    }

                    @Override
                    public void onLoginFailed(int type, String msg) {
                        UserAccountManager.getInstance().setLoginCallback(null);
                        LogUtil2.log("wxlogin_test","success = "+msg);
                        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, R.string.errcode_cancel, Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, R.string.errcode_deny, Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toast.makeText(this, R.string.errcode_unsupported, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, R.string.errcode_unknown, Toast.LENGTH_LONG).show();
                break;
        }
        // Every branch reaches this finish(), including ERR_OK for a non-auth response and ERR_OK
        // after loginByWechat has been called.
        finish();
    }

    private void reportPageLeave() {
        // All five builder arguments are null; product_name is then put as an empty string before
        // the u_login report.
        HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
        params.put("product_name", "");
        StatReporter.report("u_login", params);
    }

    @Override
    protected String getPageId() {
        // Page identifier this activity returns to BaseActivity.
        return "p_wx_entry";
    }
}
