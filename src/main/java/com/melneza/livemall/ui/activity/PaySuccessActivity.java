/*
 * Shows a payment-success screen that displays the paid price when one was passed and offers two
 * exits: returning home or opening the order list. The "from" extra decides whether returning home
 * launches AudienceActivity first or just closes this screen to go back to the caller.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.netease.activity.AudienceActivity;

/**
 * 订单支付成功界面
 */
public class PaySuccessActivity extends BaseActivity {
    String price;
    String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_pay_success);
        price = getIntent().getStringExtra("price");
        from = getIntent().getStringExtra("from");

        ((TextView) findViewById(R.id.title)).setText("订单支付成功");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView priceTV = (TextView) findViewById(R.id.price_tv);
        TextView returnHome = (TextView) findViewById(R.id.return_to_main);
        TextView orderListTV = (TextView) findViewById(R.id.check_order);
        returnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a "from" extra there is no known caller to return to, so
                // AudienceActivity is opened before finishing; otherwise finishing alone returns
                // to the previous screen.
                if (StringUtils.isEmpty(from)) {
                    Intent intent1 = new Intent(PaySuccessActivity.this, AudienceActivity.class);
                    startActivity(intent1);
                }
                finish();
            }
        });
        orderListTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaySuccessActivity.this, OrderActivity.class);
                // Opens OrderActivity with index 2, and this screen finishes so Back from the
                // order list skips it.
                intent.putExtra("index", 2);
                startActivity(intent);
                finish();
            }
        });

        // A null or empty price hides the price line instead of showing an empty or "null" text.
        if (StringUtils.isEmpty(price)) {
            priceTV.setVisibility(View.GONE);
        } else {
            priceTV.setText("" + price);
        }
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
