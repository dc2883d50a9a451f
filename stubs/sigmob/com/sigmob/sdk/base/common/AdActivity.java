// Stand-in for the Sigmob ad SDK full-screen ad activity: a plain screen for the ad unit it is handed.
package com.sigmob.sdk.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sigmob.sdk.base.models.BaseAdUnit;

public class AdActivity extends Activity {

    public static final String AD_UNIT_KEY = "AD_UNIT_KEY";
    public static final String BROADCAST_IDENTIFIER_KEY = "broadcastIdentifier";

    public static void start(Context context, Class<? extends Activity> clazz, BaseAdUnit adUnit, long broadcastIdentifier) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(AD_UNIT_KEY, adUnit);
        intent.putExtra(BROADCAST_IDENTIFIER_KEY, broadcastIdentifier);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setBackgroundColor(Color.BLACK);
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(close);
    }
}
