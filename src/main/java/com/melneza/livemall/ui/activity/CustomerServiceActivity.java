/*
 * Shows a customer-service page whose single entry opens the chat SDK's conversation screen for
 * the signed-in user. startCustomerChat fills the SDK's client profile from UserAccountManager and
 * routes the chat to a fixed group. It also registers a lifecycle callback that, once the
 * conversation screen is destroyed, reports how long it stayed open. calculateAge turns a
 * yyyy-MM-dd string into whole years for that profile.
 */
package com.melneza.livemall.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.ProductNameReporter;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.imageloader.MQGlideImageLoader4;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CustomerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("客服中心");
        findViewById(R.id.customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击客服事件上报
                ProductNameReporter.reportEmpty("u_service_entrance_click");
                startCustomerChat(CustomerServiceActivity.this, "MEIQIA_ID_PLACEHOLDER");
            }
        });
    }

    private void startCustomerChat(Activity activity, String groupId) {
        // 初始化配置类
        MQGlideImageLoader4 customMeiqiaConfig = new MQGlideImageLoader4();
        // Sets the SDK's image loader before the conversation screen is built.
        MQImage.setImageLoader(customMeiqiaConfig);

        // Uses the nickname when it is non-null and non-empty, and otherwise falls back to the
        // phone number.
        String name = UserAccountManager.getInstance().getNickName() != null && StringUtils.isNotEmpty(UserAccountManager.getInstance().getNickName()) ?
                UserAccountManager.getInstance().getNickName() : UserAccountManager.getInstance().getPhoneNumber();
        // 客户信息
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", name);
        clientInfo.put("tel", UserAccountManager.getInstance().getPhoneNumber());
        clientInfo.put("gender", UserAccountManager.getInstance().getEmptyAccid());
        clientInfo.put("age", calculateAge(UserAccountManager.getInstance().getEmptyToken()) + "");
        clientInfo.put("email", UserAccountManager.getInstance().getYid());
        // 启动客户聊天界面
        WeakReference<Activity> mActivity = new WeakReference<>(activity);
        // The weak reference is read right away while the activity parameter still holds the
        // activity, so get() returns it here. The chat is tied to the account's Yid as the
        // customized id and sent to the given group under the redirect-group rule.
        Intent intent = new com.meiqia.meiqiasdk.util.MQIntentBuilder(mActivity.get()).setCustomizedId(UserAccountManager.getInstance().getYid())
                .setClientInfo(clientInfo)
                .setScheduledGroup(groupId)
                .setScheduleRule(com.meiqia.core.MQScheduleRule.REDIRECT_GROUP)
                .build();
        activity.startActivity(intent);
        // Captured on each call, so each registered callback measures from its own launch.
        final long start = System.currentTimeMillis();
        // 监听 ConversationActivity 生命周期
        MQConfig.setActivityLifecycleCallback(new com.meiqia.meiqiasdk.callback.MQSimpleActivityLifecycleCallback() {
            @Override
            public void onActivityStarted(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void onActivityCreated(MQConversationActivity mqConversationActivity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityResumed(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void onActivitySaveInstanceState(MQConversationActivity mqConversationActivity, Bundle b) {

            }

            @Override
            public void onActivityPaused(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void onActivityStopped(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void onActivityDestroyed(MQConversationActivity mqConversationActivity) {
                // Milliseconds since launch. For example, launched at 1000 and destroyed at 61000
                // gives "60000", which is reported as use_mq_time before the SDK service is
                // closed.
                long duration = System.currentTimeMillis() - start;
                HashMap<String, String> map = new HashMap<>();
                map.put("duration", String.valueOf(duration));
                StatReporter.report("use_mq_time", map);
                com.meiqia.core.MQManager.getInstance(mqConversationActivity).closeMeiqiaService();
            }
        });
    }

    /**
     * Returns 0 for a future date and for any string that fails to parse, including null, because
     * every exception is swallowed.
     */
    private static int calculateAge(String birthDateStr) {
        int age = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date birthDate = sdf.parse(birthDateStr);

            Calendar born = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            born.setTime(birthDate);
            if (born.after(now)) {
                return age;
            }
            // Takes the year difference and subtracts one when today's day of year is before the
            // birth day of year. For example, born on day 200 thirty years back with today on day
            // 100 gives 30 - 1 = 29.
            age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
            int bornDayOfYear = born.get(Calendar.DAY_OF_YEAR);
            // 今年生日还没到则减一岁
            if (nowDayOfYear < bornDayOfYear) {
                age -= 1;
            }
        } catch (Exception e) {

        }
        return age;
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
