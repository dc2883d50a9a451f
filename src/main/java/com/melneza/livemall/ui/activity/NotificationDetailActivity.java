/*
 * Shows one notification's title, author type with creation time, and body. The notification is
 * passed in whole as a Serializable extra under NOTIFY_EXTRA. onCreate binds the three text views
 * in reportPageLeave before reportPageEnter fills them.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.NotifyListInfo;

/**
 * 通知详情页
 */
public class NotificationDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String NOTIFY_EXTRA = "notify_extra";

    private TextView titleView;
    private TextView nicknameView;
    private TextView descView;

    private NotifyListInfo.NotifyBean notifyBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("消息详情");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reportPageLeave();
        initListener();
        reportPageEnter();
    }

    protected void reportPageEnter() {
        // When the extra is missing the bean is null, and the three views keep whatever text the
        // layout gives them.
        notifyBean = (NotifyListInfo.NotifyBean) getIntent().getSerializableExtra(NOTIFY_EXTRA);
        if (notifyBean != null) {
            titleView.setText(notifyBean.getTitle());
            // Joins the member type description and the creation time with a slash, for example
            // "admin" and "10:00" give "admin/10:00".
            nicknameView.setText(notifyBean.getMember_type_desc() + "/" + notifyBean.getCreate_time());
            descView.setText(notifyBean.getDesc());
        }
    }

    protected void reportPageLeave() {
        titleView = (TextView) findViewById(R.id.tv_title);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    protected void initListener() {

    }

    @Override
    protected String getPageId() {
        return "p_notification_detail";
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
