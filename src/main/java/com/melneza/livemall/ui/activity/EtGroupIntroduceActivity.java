/*
 * Lets the user edit a group's introduction and returns it to the caller. The existing text
 * arrives in the group_introduce extra, and the finish button sends the trimmed text back under
 * the same key with RESULT_OK. A text watcher keeps a live count and holds the text to 220
 * characters. The back button closes without setting a result, so the caller sees a cancel.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;

public class EtGroupIntroduceActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private TextView finishButton;
    private EditText introduceEdit;
    private TextView countText;
    private String introduce;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Set in onTextChanged and read in afterTextChanged during the same edit to check the new
     * length.
     */
    private CharSequence lastSequence;
    //声明一个最大的输入长度的全局变量
    private int maxLength = 220;
    private final String introduceKey = "group_introduce";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_introduce);
        initViews();//初始化界面
        // Runs after initViews because it writes into the views. It runs before bindListeners so
        // its setText does not reach the watcher, which is why it sets the counter itself.
        loadIntroduce();//获取前一页面传递过来的数据
        bindListeners();//绑定各种监听器
    }

    /**
     * 获取前一页面传递过来的数据(即群原来的简介)
     */
    private void loadIntroduce() {
        Intent intent = getIntent();
        introduce = intent.getStringExtra(introduceKey);
        //初始时需要根据获取过来的简介作相应的判断
        if (introduce == null || introduce.length() == 0) {
            return;
        }
        introduceEdit.setText(introduce);
        // Counts the raw length, the same way the watcher does.
        countText.setText(introduce.length() + "/220");
    }

    /**
     * 绑定各种监听器
     */
    private void bindListeners() {
        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //完成按钮
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNameText = introduceEdit.getText().toString().trim();//群的简介
                //设置返回的intent
                Intent intent = new Intent();
                intent.putExtra(introduceKey, newNameText);
                setResult(RESULT_OK, intent);//设置返回的结果
                finish();
            }
        });

        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //记录输入框输入之后的返回值
                lastSequence = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                //设置统计字数的显示
                countText.setText(s.length() + "/" + "220");
                //首先定位到输入框中光标的位置
                selectionStart = introduceEdit.getSelectionStart();
                selectionEnd = introduceEdit.getSelectionEnd();

                //实时记录输入的字数,如果字数大于最大的字符的数目之后
                if (lastSequence.length() > maxLength) {
                    // Removes the character just before the cursor together with any selection.
                    // Typing a 221st character at the end puts the cursor at 221, so delete(220,
                    // 221) drops it and leaves 220.
                    s.delete(selectionStart-1, selectionEnd);
                    // setText runs the watcher again on the shortened text before the cursor is
                    // placed at position 220.
                    introduceEdit.setText(s);
                    introduceEdit.setSelection(maxLength);
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        finishButton = (TextView) findViewById(R.id.tv_titlebar_right);
        introduceEdit = (EditText) findViewById(R.id.et_group_introduce);
        countText = (TextView) findViewById(R.id.show_input_count);

        titleText.setText(getResources().getString(R.string.edit_group_introduce));
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setText(getResources().getString(R.string.finish));
        finishButton.setTextColor(getResources().getColor(R.color.color_F75658));
    }

    @Override
    protected String getPageId() {
        return "p_group_introduce";
    }
}
