/*
 * Shows the settings About screen: it sets the title, a white status bar on API 21 and later, and
 * a back button that finishes. It then fills in the version and channel names read from
 * GlobalConfig.
 */
package com.melneza.livemall.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;

public class AppBoxAboutActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_layout);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.setting_abunt_text));
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBoxAboutActivity.this.finish();
            }
        });
        // A failure while reading or showing the version name is swallowed, so the channel name
        // below is still set.
        try {
            ((TextView) this.findViewById(R.id.versionname)).setText(GlobalConfig.getInstance().getVersionName());
        } catch (Exception e) {
        }
        ((TextView) this.findViewById(R.id.channelname)).setText(GlobalConfig.getInstance().getChannelName());
    }

    @Override
    protected String getPageId() {
        return "p_user_setting_about";
    }
}
