/*
 * Lets the user add one product tag to a list passed in under the "good_types" extra, with the
 * current tags shown in a TagFlowLayout. onCreate reads the list, then reportPageLeave binds views
 * and sets the button handlers, addInputWatcher limits the input, and reportPageEnter attaches the
 * tag adapter; the later steps need the views the first step binds. Every exit returns RESULT_OK
 * with the list under the same key, whether it is the add button, the title-bar back button or the
 * system back key. Only the add button extends the list with the new tag.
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
import android.widget.Toast;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.CategoryTagAdapter;
import com.melneza.livemall.base.BaseActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class UpdateProductCategoryActivity extends BaseActivity {
    private EditText categoryInput;
    private TextView countText, rightButton, titleText;
    private ImageView backButton;
    private TagFlowLayout tagFlowLayout;
    private View bottomLine;
    /**
     * The cursor range is read in the watcher to find the character to remove.
     */
    private int selectionStart, selectionEnd;
    private final int maxLength = 8;
    private ArrayList<String> goodTypes;
    /**
     * The same key is used for the incoming extra and for the returned result.
     */
    private final String goodTypesKey = "good_types";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product_category);
        goodTypes = getIntent().getStringArrayListExtra(goodTypesKey);
        reportPageLeave();
        addInputWatcher();
        reportPageEnter();
    }

    /**
     * Binds the tag list to the view; this needs tagFlowLayout, which reportPageLeave sets.
     */
    private void reportPageEnter() {
        tagFlowLayout.setAdapter(new CategoryTagAdapter(goodTypes, this));
    }

    private void reportPageLeave() {
        tagFlowLayout = findViewById(R.id.flow_category_tag);
        titleText = findViewById(R.id.title);
        rightButton = findViewById(R.id.tv_titlebar_right);
        categoryInput = (EditText) findViewById(R.id.et_product_category);
        backButton = (ImageView) findViewById(R.id.back);
        countText = (TextView) findViewById(R.id.tag_input_count);
        bottomLine = findViewById(R.id.bottom_line);
        rightButton.setText("添加");
        rightButton.setTextColor(getResources().getColor(R.color.color_F75658));
        titleText.setText("编辑标签");
        rightButton.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.GONE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty input is accepted and stored trimmed, and the list goes straight
                // back to the caller, so one tag is added per visit.
                if (categoryInput.getText() != null && categoryInput.getText().length() != 0) {
                    String addTag = categoryInput.getText().toString().trim();
                    goodTypes.add(addTag);
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(goodTypesKey, goodTypes);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(UpdateProductCategoryActivity.this, "您还没有输入商品标签", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Back also returns RESULT_OK, with the list as it was received.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(goodTypesKey, goodTypes);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void addInputWatcher() {
        categoryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                countText.setText(editable.length() + "/" + maxLength);
                selectionStart = categoryInput.getSelectionStart();
                selectionEnd = categoryInput.getSelectionEnd();
                // Removes the character just before the cursor, and then setText and the nested
                // watcher calls refresh the counter. Example: with 8 characters and the cursor at
                // the end, typing a ninth gives start = end = 9, delete(8, 9) drops it, the
                // counter goes from "9/8" to "8/8", and the cursor is put back at 8.
                if (categoryInput.length() > maxLength) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    categoryInput.setText(editable);
                    categoryInput.setSelection(maxLength);
                }
            }
        });
    }

    /**
     * The system back key returns the same result as the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(goodTypesKey, goodTypes);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getPageId() {
        return "p_update_product_category";
    }
}
