/*
 * Drives the cash-out page. It fetches the balance, notice, rate text, bound phone and selectable
 * denominations from the server, lets the user pick a denomination in a tag layout, and passes
 * that choice on to NormalCashOutActivity. If no phone is bound, the cash-out button opens a
 * dialog that starts BoundPhoneNumActivity with source "cashout". The activity registers on
 * EventBus in onCreate and unregisters in onDestroy; messages with code 13 or 15 trigger a reload,
 * and 15 is the code BoundPhoneNumActivity posts after a bind started from here.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.DenominationTagAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.CashOutInfoBean;
import com.melneza.livemall.entity.Denominations;
import com.melneza.livemall.ui.custom.CustomDialog;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.common.ToastHelper;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CashOutActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView backButton;
    private TextView titleView;
    private TagFlowLayout optionLayout;
    private TextView cashTypeView,cashTipView;
    private TextView ensureCashOutButton,currentCashView,noticeView,changeRuleView;
    private CustomDialog bindDialog;
    /**
     * Copied from the selected denomination in the adapter listener and passed to
     * NormalCashOutActivity.
     */
    private int denomination;

    /**
     * An empty value is treated as "no phone bound" by onCashOutClick.
     */
    private String bindedPhone;
    /**
     * Parsed from the server's balance string in handleCashOutInfo.
     */
    private float cashBalance;
    private DenominationTagAdapter denominationAdapter;
    /**
     * Starts empty when it is handed to the adapter; later data arrives through
     * refreshDenominations.
     */
    private List<Denominations> denominations = new ArrayList<>();
    private Denominations selectedDenomination;
    private RelativeLayout rootContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        // initViews must run before reportPageEnter, which attaches listeners to the dialog and
        // the adapter that initViews creates.
        initViews();

        reportPageEnter();
        loadCashOutInfo();
        EventBus.getDefault().register(this);
    }

    private void reportPageEnter()
    {
        ensureCashOutButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        bindDialog.setListener(new CustomDialog.Listener()
        {
            @Override
            public void onEnsureClick()
            {
                // reportPageLeave opens the bind page tagged "cashout".
                reportPageLeave();
                bindDialog.dismiss();
            }

            @Override
            public void onCancelClick()
            {
                bindDialog.dismiss();
            }
        });

        denominationAdapter.setListener(new DenominationTagAdapter.OnDenominationSelectListener()
        {
            @Override
            public void onDenominationSelected(Denominations denominations)
            {
                // Stores the pick and copies its description and name into the tip and type views.
                // A null pick clears selectedDenomination but leaves the previous text and
                // denomination value as they were.
                selectedDenomination=denominations;
                if(selectedDenomination!=null){
                    cashTipView.setText(selectedDenomination.getDesc());
                    cashTypeView.setText(selectedDenomination.getName());
                    denomination=selectedDenomination.getDenomination();
                }

            }
        });

    }

    private void reportPageLeave()
    {
        Intent bindIntent = new Intent(this, BoundPhoneNumActivity.class);
        bindIntent.putExtra(BoundPhoneNumActivity.SOURCE,"cashout");
        startActivity(bindIntent);
    }

    private void initViews()
    {
        ensureCashOutButton = findViewById(R.id.ensure_cash_out);
        titleView = findViewById(R.id.title_name);
        cashTipView =  findViewById(R.id.cash_out_tip);
        cashTypeView =  findViewById(R.id.cash_out_type);
        rootContainer = findViewById(R.id.root_container);
        optionLayout = findViewById(R.id.cash_out_option);
        backButton = findViewById(R.id.back);
        currentCashView = findViewById(R.id.current_cash_count);
        noticeView = findViewById(R.id.cash_out_notice);
        changeRuleView = findViewById(R.id.change_rule);

        titleView.setText("提现");

        bindDialog = new CustomDialog.Builder()
                .setTitle(getResources().getString(R.string.not_bound_phone_num))
                .setContent(getResources().getString(R.string.not_bound_phone_num_tip))
                .setEnsureText(getResources().getString(R.string.go_to_bound))
                .create(this);

        denominationAdapter = new DenominationTagAdapter(denominations,this);
        optionLayout.setAdapter(denominationAdapter);

    }

    private void loadCashOutInfo()
    {
        HttpManager.getInstance().create(LiveMallApi.class).getCashOutInfo().enqueue(new NetDataCallback()
        {
            @Override
            protected void success(Object data)
            {
                CashOutInfoBean cashOutInfoBean = (CashOutInfoBean) data;
                handleCashOutInfo(cashOutInfoBean);
            }

            @Override
            protected void fail(int errorCode, String errorMessage)
            {
                super.fail(errorCode, errorMessage);
                // The attached error layout's refresh leads to onErrorRefresh, which fetches the
                // data again.
                if(activityExist){
                    attachErrorLayout(rootContainer);
                }
            }

            protected void handleCashOutInfo(CashOutInfoBean cashOutInfoBean)
            {
                // Callbacks can arrive after the page has closed, so nothing is touched unless
                // activityExist is true.
                if(!activityExist){
                    return;
                }
                detachErrorLayout(rootContainer);

                if(cashOutInfoBean==null){
                    return;
                }

                String notice = cashOutInfoBean.getNotice();
                noticeView.setText(notice);
                bindedPhone=cashOutInfoBean.getBinded_phone();
                currentCashView.setText(cashOutInfoBean.getCash_balance());
                changeRuleView.setText(cashOutInfoBean.getCoin_rate_desc());
                // Float.valueOf throws NumberFormatException on a non-numeric balance string, and
                // by then the earlier views have already been filled.
                cashBalance=Float.valueOf(cashOutInfoBean.getCash_balance());

                List<Denominations> newDenominations = cashOutInfoBean.getDenominations();

                denominationAdapter.refreshDenominations(newDenominations);

                //面额中有值为1的选项时发送事件
                if(newDenominations!=null&&newDenominations.size()!=0){
                    for(Denominations temp : newDenominations){
                        if(temp.getDenomination()==1){
                            EventBus.getDefault().post(new EventMessage(20));
                        }
                    }
                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event)
    {
        // Reloads on code 15, which the bind page posts for source "cashout", and on code 13, so a
        // newly bound phone clears the bind prompt.
        if (event.code == 13 || event.code == 15)
        {
            loadCashOutInfo();
        }
    }

    @Override
    protected void onErrorRefresh(View view)
    {
        super.onErrorRefresh(view);
        loadCashOutInfo();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ensure_cash_out:
                onCashOutClick();
                break;
            default:
                break;
        }
    }

    private void onCashOutClick()
    {
        // An empty bindedPhone shows the bind dialog instead of starting a cash-out.
        if(StringUtils.isEmpty(bindedPhone)){
            //没绑定手机号的时候去弹出提示
            if(bindDialog!=null){
                bindDialog.show();
            }
        }else{//去提现
            //需要拿到被选中的是哪一个:拿到选中的 Denomination
            if(selectedDenomination!=null){
                if("open".equals(selectedDenomination.getStatus())){
                    NormalCashOutActivity.start(this,denomination,cashBalance,selectedDenomination.getType(),selectedDenomination.getWithdraw_tips(),"with_draw_from_cash_out");
                }else{
                    ToastHelper.showToast(CashOutActivity.this,selectedDenomination.getReject_desc());
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // EventMessage(21) is posted before this activity unregisters.
        EventBus.getDefault().post(new EventMessage(21));
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getPageId()
    {
        return "p_cash_out";
    }
}
