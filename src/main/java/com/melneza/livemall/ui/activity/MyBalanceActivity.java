/*
 * Shows the user's cash and coin balances and lets them convert one into the other. onCreate looks
 * up the views and builds the dialogs, wires the click listeners, then asynchronously requests the
 * balance. The response fills the views and the fields coin, coinAmount, cashAmount and the two
 * exchange strings, which the exchange dialogs read later. Each confirmed exchange sends a request
 * and writes the returned balances back into those same views and fields. The balance is requested
 * again when an EventBus message with code 13 or 21 arrives, and also whenever the error layout is
 * attached.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.config.CommonDialogs;
import com.melneza.livemall.config.ProductNameReporter;
import com.melneza.livemall.entity.ExchangeCoinBean;
import com.melneza.livemall.entity.ExchangeCoinRequestBody;
import com.melneza.livemall.entity.MyBalanceBean;
import com.melneza.livemall.ui.custom.CustomDialog;
import com.melneza.livemall.ui.custom.FirstBackDialog;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.common.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView cashOutIntroButton;
    private TextView cashOutButton;
    private TextView cashAccountNumView;
    private TextView goldCoinNumView;
    private TextView exchangeCoinToCashView;
    private TextView exchangeCashToCoinView;
    /**
     * Confirmation texts taken from the balance or exchange responses. Each exchange dialog shows
     * the current value when it opens, so they stay null until the first successful response.
     */
    String exchangeToCoinStr;
    String exchangeToCashStr;
    /**
     * Both exchange dialogs are created on their first use and then reused; only their content
     * text is refreshed.
     */
    private CustomDialog coinExchangeDialog;
    private CustomDialog cashExchangeDialog;
    /**
     * coinAmount and coin are always set from the same coin value in every response. coin decides
     * whether the coin-to-cash dialog may open, and coinAmount is the amount that request sends.
     */
    private long coinAmount;
    private long coin;
    /**
     * Gates cash-to-coin: the dialog opens only while this is above zero; 0 shows a toast instead.
     */
    private float cashAmount;
    private TextView receiptAndPayDetailView;
    private TextView exchangeCashRuleTipView;
    private MyBalanceBean balance;
    private CustomDialog exchangeRuleDialog;
    private FirstBackDialog lockedCashDialog;
    /**
     * When this is non-zero after a balance load, lockedCashDialog receives the explanation text
     * from the response.
     */
    private float lockedCash;
    private ConstraintLayout rootContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        // reportPageLeave must run first because it looks up every view and builds
        // lockedCashDialog, which bindListeners and the balance callback both dereference.
        reportPageLeave();
        bindListeners();
        reportPageEnter();
        // Registered here and unregistered in onDestroy, so onMessageEvent runs only between those
        // two points.
        EventBus.getDefault().register(this);

        ProductNameReporter.reportEmpty("u_balance_expose");

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Fires the balance request without blocking; the results arrive in the callback, which writes
     * into the activity's fields and views.
     */
    private void reportPageEnter() {
        LiveMallApi api = HttpManager.getInstance().create(LiveMallApi.class);
        api.getBalance().enqueue(new NetDataCallback() {

            @Override
            protected void success(Object data) {
                handleBalance((MyBalanceBean)data);
            }

            protected void handleBalance(MyBalanceBean balance){
                // Skips all UI work when activityExist is false, for example when the response
                // arrives after the activity has closed.
                if (!activityExist) {
                    return;
                }
                // A successful response removes any error layout left by an earlier failure before
                // the data is shown.
                detachErrorLayout(rootContainer);
                MyBalanceActivity.this.balance = balance;
                if (MyBalanceActivity.this.balance != null) {
                    exchangeToCoinStr = MyBalanceActivity.this.balance.getExchange_to_coin_str();
                    exchangeToCashStr = MyBalanceActivity.this.balance.getExchange_to_cash_str();

                    cashAccountNumView.setText(MyBalanceActivity.this.balance.getCash_balance());
                    goldCoinNumView.setText((MyBalanceActivity.this.balance.getCoin_balance()));

                    // The rule dialog keeps its resource text until a response replaces it with
                    // the server's description.
                    if (exchangeRuleDialog != null) {
                        exchangeRuleDialog.setContentText(MyBalanceActivity.this.balance.getDesc());
                    }

                    exchangeCashRuleTipView.setText(MyBalanceActivity.this.balance.getCoin_rate_desc());

                    // Example: a response with coin 150 and cash 2.5 sets coin and coinAmount to
                    // 150 and cashAmount to 2.5, so both exchange directions become available.
                    coinAmount = MyBalanceActivity.this.balance.getCoin();
                    cashAmount = MyBalanceActivity.this.balance.getCash();
                    coin = MyBalanceActivity.this.balance.getCoin();
                    lockedCash = MyBalanceActivity.this.balance.getLocked_cash();
                    if (lockedCash != 0) {
                        lockedCashDialog.setContentText(MyBalanceActivity.this.balance.getLocked_cash_desc());
                    }
                }
            }

            @Override
            protected void fail(int errorcode, String errordesc) {
                super.fail(errorcode, errordesc);
                if (!activityExist) {
                    return;
                }

               // The attachErrorLayout override below calls reportPageEnter, so a failed load
               // immediately issues another balance request.
               attachErrorLayout(rootContainer);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Codes 13 and 21 both reload the balance, and any other code is ignored.
        // NormalCashOutActivity posts 13 after a successful balance withdrawal, so this screen
        // shows the new amounts. ThreadMode.MAIN delivers the event on the UI thread, where the
        // views can be touched.
        if (event.code == 13) {
            reportPageEnter();
        }else if (event.code == 21) {
            reportPageEnter();
        }
    }

    @Override
    protected void attachErrorLayout(android.view.ViewGroup v) {
        super.attachErrorLayout(v);
        reportPageEnter();
    }

    private void reportPageLeave() {
        backButton = (ImageView) findViewById(R.id.back);
        cashOutIntroButton = (ImageView) findViewById(R.id.cash_out_introduce);
        cashOutButton = (TextView) findViewById(R.id.cash_out);
        // The cash-out entry appears only when the app configuration reports live as open.
        if (AppConfigManager.getInstance().isLiveOpen()) {
            cashOutButton.setVisibility(View.VISIBLE);
        } else {
            cashOutButton.setVisibility(View.GONE);
        }

        exchangeCashToCoinView = (TextView) findViewById(R.id.exchange_cash_to_coin);
        exchangeCoinToCashView = (TextView) findViewById(R.id.exchange_coin_to_cash);
        rootContainer = (ConstraintLayout) findViewById(R.id.root_container);
        cashAccountNumView = (TextView) findViewById(R.id.cash_account_num);
        goldCoinNumView = (TextView) findViewById(R.id.gold_coin_num);
        receiptAndPayDetailView = (TextView) findViewById(R.id.receipt_and_pay_detail);
        receiptAndPayDetailView.setVisibility(View.VISIBLE);
        exchangeCashRuleTipView = (TextView) findViewById(R.id.exchange_cash_rule_tip);
        // This dialog has no cancel button; its ensure listener, set in bindListeners, only
        // dismisses it.
        lockedCashDialog = new FirstBackDialog.Builder().setTitle("什么是锁定金额？").setCancelVisible(false)
                .setEnsureText("我知道了").create(this);
        exchangeRuleDialog = new CustomDialog.Builder()
                .setContent(getResources().getString(R.string.detail_exchange_rule))
                .setTitle("兑换规则").setCancelVisible(false).create(this);
        // The rule dialog also has no cancel button, so only onEnsureClick can fire.
        exchangeRuleDialog.setListener(new CustomDialog.Listener() {
            @Override
            public void onEnsureClick() {
                exchangeRuleDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * Depends on reportPageLeave having assigned every view and lockedCashDialog; calling it
     * earlier would dereference null.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        cashOutIntroButton.setOnClickListener(this);
        cashOutButton.setOnClickListener(this);
        exchangeCashToCoinView.setOnClickListener(this);
        exchangeCoinToCashView.setOnClickListener(this);
        receiptAndPayDetailView.setOnClickListener(this);
        lockedCashDialog.setListener(new FirstBackDialog.Listener() {
            @Override
            public void onEnsureClick() {
                lockedCashDialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cash_out:
                MyBalanceActivity.this.startActivity(new Intent(MyBalanceActivity.this, CashOutActivity.class));
                break;
            case R.id.cash_out_introduce:
                CommonDialogs.showCashRuleDialog(this);
                break;
            case R.id.exchange_coin_to_cash:
                exchangeCoinToCash();
                break;
            case R.id.exchange_cash_to_coin:
                exchangeCashToCoin();
                break;
            case R.id.receipt_and_pay_detail:
                MyBalanceActivity.this.startActivity(new Intent(MyBalanceActivity.this, DetailReceiptsAndPaymentActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Opens a confirmation for turning cash into coins, using the latest exchangeToCoinStr.
     * Confirming sends an exchange request with target COIN.
     */
    private void exchangeCashToCoin() {
        if (cashAmount > 0) {
            if (coinExchangeDialog == null) {
                coinExchangeDialog = new CustomDialog.Builder().setTitle("兑换金币")
                        .setContent(exchangeToCoinStr)
                        .create(MyBalanceActivity.this);
            } else {
                coinExchangeDialog.setContentText(exchangeToCoinStr);
            }
            coinExchangeDialog.show();
            // The listener is set on every opening and replaces the one from the previous opening.
            coinExchangeDialog.setListener(new CustomDialog.Listener() {
                @Override
                public void onEnsureClick() {
                    ExchangeCoinRequestBody requestBody = new ExchangeCoinRequestBody();
                    requestBody.setCoin_amount(0);
                    requestBody.setExchange_to("COIN");
                    HttpManager.getInstance().create(LiveMallApi.class).exchangeCoin(requestBody).enqueue(new NetDataCallback() {

                        @Override
                        protected void success(Object data) {
                            handleExchangeResult((ExchangeCoinBean)data);
                        }

                        protected void handleExchangeResult(ExchangeCoinBean result) {
                            // The dialog is dismissed and event 24 posted even when result is
                            // null; fields and views change only for a non-null result.
                            coinExchangeDialog.dismiss();
                            EventBus.getDefault().post(new EventMessage(24));
                            if (result != null) {
                                cashAccountNumView.setText(result.getCash_balance());
                                goldCoinNumView.setText(result.getCoin_balance());
                                exchangeToCashStr = result.getExchange_to_cash_str();
                                exchangeToCoinStr = result.getExchange_to_coin_str();
                                // The new values replace those from the balance load, so the next
                                // dialog opening and the 100-coin check use the post-exchange
                                // amounts.
                                cashAmount = result.getCash();
                                coin = result.getCoin();
                                coinAmount = result.getCoin();
                            }
                        }
                    });
                }

                @Override
                public void onCancelClick() {
                    coinExchangeDialog.dismiss();
                }
            });
        } else {
            ToastHelper.showToast(this, "余额不足");
        }
    }

    private void exchangeCoinToCash() {
        // Example: coin 99 only shows a toast; coin 150 opens the dialog, and confirming sends
        // coin_amount 150 with target CASH.
        if (coin < 100) {
            ToastHelper.showToast(this, "可兑换金币不足100");
        } else {
            if (cashExchangeDialog == null) {
                cashExchangeDialog = new CustomDialog.Builder().setTitle("兑换现金")
                        .setContent(exchangeToCashStr)
                        .create(MyBalanceActivity.this);
            } else {
                cashExchangeDialog.setContentText(exchangeToCashStr);
            }
            cashExchangeDialog.show();
            cashExchangeDialog.setListener(new CustomDialog.Listener() {
                @Override
                public void onEnsureClick() {
                    ExchangeCoinRequestBody requestBody = new ExchangeCoinRequestBody();
                    // coinAmount is read when ensure is clicked, so it reflects the latest
                    // response at that moment.
                    requestBody.setCoin_amount(coinAmount);
                    requestBody.setExchange_to("CASH");
                    HttpManager.getInstance().create(LiveMallApi.class).exchangeCoin(requestBody).enqueue(
                            new NetDataCallback() {

                                @Override
                                protected void success(Object data) {
                                    handleExchangeResult((ExchangeCoinBean) data);
                                }

                                protected void handleExchangeResult(ExchangeCoinBean result){
                                    // Same handling as the cash-to-coin result: dismiss, post
                                    // event 24, then copy the balances only when result is
                                    // non-null.
                                    cashExchangeDialog.dismiss();
                                    EventBus.getDefault().post(new EventMessage(24));
                                    if (result != null) {
                                        cashAccountNumView.setText(result.getCash_balance());
                                        goldCoinNumView.setText(result.getCoin_balance());
                                        exchangeToCashStr = result.getExchange_to_cash_str();
                                        exchangeToCoinStr = result.getExchange_to_coin_str();
                                        coinAmount = result.getCoin();
                                        cashAmount = result.getCash();
                                        coin = result.getCoin();
                                    }
                                }
                            });
                }

                @Override
                public void onCancelClick() {
                    cashExchangeDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it EventBus would keep delivering to,
        // and referencing, a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getPageId() {
        return "p_my_balance";
    }
}
