/*
 * Builds the logged-out overlay from custom_not_login_layout. The owner makes it visible and may
 * change the text through getTv_desc; the go button opens LoginNewActivity from the view's own
 * context.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.ui.activity.LoginNewActivity;

/**
 * Logged-out overlay that starts hidden: a line of text and a button to the login screen.
 */
public class NotLoginLayout extends FrameLayout {
    private TextView tv_desc;

    public NotLoginLayout(Context context) {
        this(context, null);
    }

    public NotLoginLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Fills any container that adds it without params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.custom_not_login_layout, this, true);
        tv_desc = (TextView) findViewById(R.id.tv_not_login_desc);
        findViewById(R.id.tv_not_login_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the login screen on every tap. The overlay is not hidden here, so its
                // visibility stays with the owner.
                getContext().startActivity(new Intent(getContext(), LoginNewActivity.class));
            }
        });
        // Unlike NoDataLayout, it swallows touches, so the content under it cannot be used while
        // it shows.
        setClickable(true);
        setVisibility(GONE);
    }

    public TextView getTv_desc() {
        return tv_desc;
    }
}
