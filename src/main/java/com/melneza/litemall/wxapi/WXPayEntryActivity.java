/*
 * Receives WeChat open SDK callbacks, forwards a pay result to ConfirmOrderActivity with the error
 * code, and always closes itself. onCreate builds the API object from the app id in resources and
 * hands it the launching intent. onNewIntent does the same for an intent that reaches an instance
 * already running, so every callback reaches onResp.
 */
package com.melneza.litemall.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.ui.activity.ConfirmOrderActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tuihaowan.pro.R;

/**
 * WeChat's pay result arrives here; a payment sent from ConfirmOrderActivity (marked in its
 * extData) is handed back to it, and it checks the order's status with the server. Other payers
 * check on their own return.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_appid));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this callback rather than the one that
        // created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The cast to PayResp runs only after the type check passes, because && stops at the first
        // false.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && "confirm_order".equals(((PayResp) resp).extData)) {
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("from", "wx_pay_callbackk");
            intent.putExtra("errCode", resp.errCode);
            startActivity(intent);
        }
        // Reached for every response, forwarded or not, so this activity never stays on screen.
        finish();
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
