// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): MessagePanel, the views of a chat: the message list above an input box,
// the chat's actions (a button each) and a send button.
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;

import java.util.List;

public class MessagePanel {

    public interface SendListener {
        void onSend(String text);
    }

    public final LinearLayout root;
    public final RecyclerView listView;
    public final EditText input;
    public final Button sendButton;
    private final MsgAdapter adapter;
    private final LinearLayout inputBar;
    private List<BaseAction> actions;

    public MessagePanel(Context context, MsgAdapter adapter, final SendListener listener) {
        this.adapter = adapter;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        input.setHint("说点什么...");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    input.setText("");
                    listener.onSend(text);
                }
            }
        });
    }

    /** Puts a button for each action before the send button; a tap runs the action. */
    public void setActions(List<BaseAction> actions) {
        this.actions = actions;
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            action.setIndex(i);
            Button button = new Button(root.getContext());
            button.setText(action.getTitleId());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            inputBar.addView(button, inputBar.getChildCount() - 1);
        }
    }

    /** The chat the actions act in (a room's changes with each channel switch). */
    public void setContainer(Container container) {
        for (BaseAction action : actions) {
            action.setContainer(container);
        }
    }

    /** A result for an action (its index + 1 in bits 8-15 of the request code) goes to that action, with the low 8 bits. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = ((requestCode >> 8) & 0xff) - 1;
        if (resultCode == Activity.RESULT_OK && actions != null && index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public void scrollToEnd() {
        if (adapter.getItemCount() > 0) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
