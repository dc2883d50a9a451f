/*
 * Confirms a withdrawal after the user enters a real name, for two sources chosen by the
 * with_draw_from extra: balance cash-out or spread cash-out. start packs the amount, balance,
 * type, tip text and source into the intent, and reportPageEnter reads them back and fills the
 * views. The confirm button checks the name, then sends the request matching the source. Success
 * posts EventBus messages and shows a result dialog whose button closes the activity; failure
 * shows the shared failure dialog, which also closes it.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.ApplyCashOutRequestBody;
import com.melneza.livemall.entity.ApplyCashOutResultBean;
import com.melneza.livemall.entity.ApplyCashOutSpreadRequestBody;
import com.melneza.livemall.entity.ApplyCashOutSpreadResultBean;
import com.melneza.livemall.ui.custom.CashOutResultDialog;
import com.melneza.livemall.ui.custom.CashOutSuccessDialog;
import com.melneza.livemall.ui.custom.CustomDialog;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.common.ToastHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe: 现金提现
 */
public class NormalCashOutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only WITH_DRAW_FROM_CASH_OUT is compared. Any other value, including null, takes the spread
     * path.
     */
    public static final String WITH_DRAW_FROM_CASH_OUT = "with_draw_from_cash_out";//提现
    public static final String WITH_DRAW_FROM_SPREAD = "with_draw_from_spread";//推广提现

    private TextView careTipView;
    private ImageView backButton;
    private TextView titleView;
    private TextView ensureButton;
    private TextView cashOutOfMoneyView;
    private TextView sumOfMoneyView;
    private EditText realNameInput;
    private float sumOfMoney;
    private String cashOutType;
    /**
     * Holds the amount for balance cash-out; it is sent in the request after conversion to cents.
     */
    private int cashOutAmount;
    /**
     * Holds the amount for spread cash-out, which is only displayed; the spread request body
     * carries no amount.
     */
    private float cashOutAmountValue;//推广值提现金额

    private String withDrawTips;
    private String realName;
    private CashOutSuccessDialog cashOutSuccessDialog;//提现申请成功
    private CustomDialog failureDialog;//提现申请失败
    private String withDrawFrom;

    /**
     * Stores the amount as an int extra. The source must be WITH_DRAW_FROM_CASH_OUT, because only
     * that path reads it with getIntExtra.
     */
    public static void start(Context context, int cashOutOfMoney, float sumOfMoney, String cashOutType, String careTip, String withDrawFrom) {
        Intent intent = new Intent(context, NormalCashOutActivity.class);
        intent.putExtra("cash_out_of_money", cashOutOfMoney);//提现金额
        intent.putExtra("sum_of_money", sumOfMoney);//余额
        intent.putExtra("cash_out_type", cashOutType);
        intent.putExtra("with_draw_tips", careTip);
        intent.putExtra("with_draw_from", withDrawFrom);
        context.startActivity(intent);
    }

    /**
     * Stores the amount as a float extra, which only the spread path reads. Bundle typed getters
     * return the default when the stored type differs, so pairing it with WITH_DRAW_FROM_CASH_OUT
     * would show an amount of 0.
     */
    public static void start(Context context, float cashOutOfMoney, float sumOfMoney, String cashOutType, String careTip, String withDrawFrom) {
        Intent intent = new Intent(context, NormalCashOutActivity.class);
        intent.putExtra("cash_out_of_money", cashOutOfMoney);//提现金额
        intent.putExtra("sum_of_money", sumOfMoney);//余额
        intent.putExtra("cash_out_type", cashOutType);
        intent.putExtra("with_draw_tips", careTip);
        intent.putExtra("with_draw_from", withDrawFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_cash_out);
        // initViews has to create both dialogs before bindListeners sets their listeners, and
        // reportPageEnter then fills the views that initViews looked up.
        initViews();
        bindListeners();
        reportPageEnter();
    }

    private void reportPageEnter() {
        Intent intent = getIntent();
        sumOfMoney = intent.getFloatExtra("sum_of_money", 0);
        cashOutType = intent.getStringExtra("cash_out_type");
        withDrawTips = intent.getStringExtra("with_draw_tips");
        withDrawFrom = intent.getStringExtra("with_draw_from");
        // The source decides both the extra's type and the display format: an int 50 appears as
        // 50, while a float 50 appears as 50.0.
        if (StringUtils.isEqual(WITH_DRAW_FROM_CASH_OUT, withDrawFrom)) {//余额提现值
            cashOutAmount = intent.getIntExtra("cash_out_of_money", 0);
            cashOutOfMoneyView.setText("提现金额  " + cashOutAmount);
        } else {
            cashOutAmountValue = intent.getFloatExtra("cash_out_of_money", 0);
            cashOutOfMoneyView.setText("提现金额  " + cashOutAmountValue);
        }
        reportPageLeave();
        careTipView.setText(withDrawTips);
    }

    private void reportPageLeave() {

        // Only the number after the label is colored. The span covers the whole number text, for
        // example "12.5" for a balance of 12.5f.
        SpannableStringBuilder builder = new SpannableStringBuilder("当前账户余额:");
        SpannableString ss = new SpannableString(sumOfMoney + "");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F44038"));
        ss.setSpan(colorSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        sumOfMoneyView.setText(builder);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        cashOutSuccessDialog.setListener(new CashOutSuccessDialog.CashOutSuccessListener() {
            @Override
            public void onConfirm() {
                cashOutSuccessDialog.dismiss();
                finish();
            }
        });
        failureDialog.setListener(new CustomDialog.Listener() {
            @Override
            public void onEnsureClick() {
                failureDialog.dismiss();
                finish();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    private void initViews() {
        careTipView = (TextView) findViewById(R.id.cash_out_care_tip);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title_name);
        ensureButton = (TextView) findViewById(R.id.ensure_normal_cash_out);
        cashOutOfMoneyView = (TextView) findViewById(R.id.cash_out_of_money);
        sumOfMoneyView = (TextView) findViewById(R.id.sum_of_money);
        realNameInput = (EditText) findViewById(R.id.user_real_name);

        titleView.setText("提现实名认证");

        cashOutSuccessDialog = new CashOutSuccessDialog(this);
        cashOutSuccessDialog.setCancelable(false);

        failureDialog = new CustomDialog.Builder().setCancelVisible(false).create(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ensure_normal_cash_out:
                // The name is read before the fast-click check, but a rapid repeat click returns
                // before any validation or request.
                realName = realNameInput.getText().toString().trim();
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // A blank or whitespace-only name is rejected, since it is trimmed before the
                // check.
                if (StringUtils.isEmpty(realName)) {
                    ToastHelper.showToast(NormalCashOutActivity.this, "请输入您的真实姓名");
                    return;
                }
                if (StringUtils.isEqual(WITH_DRAW_FROM_CASH_OUT, withDrawFrom)) {
                    applyCashOut();
                } else {//推广提现
                    applyCashOutSpread();
                }


                break;
            default:
                break;
        }
    }

    //推广提现
    private void applyCashOutSpread() {
        // The spread request sends channel WECHAT, the draw type from the intent and the entered
        // name.
        ApplyCashOutSpreadRequestBody requestBody = new ApplyCashOutSpreadRequestBody();
        requestBody.setChannel_type("WECHAT");
        requestBody.setDraw_type(cashOutType);
        requestBody.setReal_name(realName);

        LiveMallApi api = HttpManager.getInstance().create(LiveMallApi.class);
        api.applyCashOutSpread(requestBody).enqueue(new NetDataCallback() {

            @Override
            protected void success(Object data) {
                handleSpreadResult((ApplyCashOutSpreadResultBean)data);
            }

            protected void handleSpreadResult(ApplyCashOutSpreadResultBean result){
                // Event 47 is posted before the activityExist check, so subscribers hear of the
                // success even if this screen has closed.
                EventBus.getDefault().post(new EventMessage(47));
                if (!activityExist) {
                    return;
                }
                if (result != null) {
                    // A new result dialog is built for each success. This local variable is
                    // separate from the cashOutSuccessDialog field used by the balance path.
                    CashOutResultDialog cashOutSuccessDialog = new CashOutResultDialog(NormalCashOutActivity.this);
                    cashOutSuccessDialog.setCancelable(false);
                    cashOutSuccessDialog.setResult(result);
                    cashOutSuccessDialog.setListener(new CashOutResultDialog.CashOutResultListener() {
                        @Override
                        public void onEnsureClick() {
                            cashOutSuccessDialog.dismiss();
                            finish();
                        }
                    });
                    cashOutSuccessDialog.show();
                }
            }

            @Override
            protected void fail(int errorcode, String errordesc) {
                if (!activityExist) {
                    return;
                }
                // The failure dialog is reused and filled with the server's error description. Its
                // ensure button dismisses it and finishes the activity.
                failureDialog.setTitleText(getResources().getString(R.string.cash_out_fail));
                failureDialog.setContentVisible(true);
                failureDialog.setContentText(errordesc);
                failureDialog.show();
            }
        });
    }

    //余额提现
    private void applyCashOut() {
        String openId = UserAccountManager.getInstance().getWechatOpenId();

        ApplyCashOutRequestBody applyCashOutRequestBody = new ApplyCashOutRequestBody();
        // Example: cashOutAmount 50 is sent as 5000.
        applyCashOutRequestBody.setAmount(cashOutAmount * 100);//单位为分，此处需要x100
        applyCashOutRequestBody.setChannel_type("WECHAT");
        applyCashOutRequestBody.setDraw_type(cashOutType);
        applyCashOutRequestBody.setWechat_open_id(openId);
        applyCashOutRequestBody.setReal_name(realName);

        LiveMallApi api = HttpManager.getInstance().create(LiveMallApi.class);
        api.applyCashOut(applyCashOutRequestBody).enqueue(new NetDataCallback() {

            @Override
            protected void success(Object data) {
                handleCashOutResult((ApplyCashOutResultBean)data);
            }

            protected void handleCashOutResult(ApplyCashOutResultBean result){
                // Both events go out before the activityExist check. Code 13 makes
                // MyBalanceActivity request its balance again.
                EventBus.getDefault().post(new EventMessage(13));
                EventBus.getDefault().post(new EventMessage(24));
                if (!activityExist) {
                    return;
                }
                if (result != null) {
                    // The success dialog's image and sub-content come from the response. Its
                    // confirm button dismisses the dialog and finishes the activity.
                    cashOutSuccessDialog.setImageUrl(result.content_img_url);
                    cashOutSuccessDialog.setSubContent(result.sub_content);
                    cashOutSuccessDialog.show();
                }
            }

            @Override
            protected void fail(int errorcode, String errordesc) {
                if (!activityExist) {
                    return;
                }
                failureDialog.setTitleText(getResources().getString(R.string.cash_out_fail));
                failureDialog.setContentVisible(true);
                failureDialog.setContentText(errordesc);
                failureDialog.show();
            }
        });
    }

    @Override
    protected String getPageId() {
        return "p_normal_cash_out";
    }
}
