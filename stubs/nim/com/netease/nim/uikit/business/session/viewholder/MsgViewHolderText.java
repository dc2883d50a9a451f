// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): MsgViewHolderText, a text bubble (other types show as a bracketed label); long press offers copy.
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.dialog.MessageOperationWindow;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView bodyView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected View inflateContent(LayoutInflater inflater, ViewGroup parent) {
        bodyView = new TextView(parent.getContext());
        bodyView.setTextColor(Color.BLACK);
        return bodyView;
    }

    @Override
    protected void inflateContentView() {
        int padding = dp(8);
        bodyView.setPadding(padding, padding, padding, padding);
        bodyView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyWindow(v);
                return true;
            }
        });
    }

    @Override
    protected void bindContentView() {
        bodyView.setText(text());
        bodyView.setBackgroundColor(message.getDirect() == MsgDirectionEnum.Out ? 0xFFB2E281 : 0xFFFFFFFF);
    }

    /**
     * Non-text messages get a bracketed label here; the UIKit gives each message type its own view
     * holder and unknown types a separate one, so its text holder shows only text.
     */
    private String text() {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return message.getContent();
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            return "[图片]";
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            return "[语音]";
        } else if (message.getMsgType() == MsgTypeEnum.video) {
            return "[视频]";
        }
        return "[自定义消息]";
    }

    private void showCopyWindow(View anchor) {
        final MessageOperationWindow window = new MessageOperationWindow(context);
        window.setIsReceiverMsg(false);
        window.setOnCopyItemOperationListener(new MessageOperationWindow.OnCopyItemOperationListener() {
            @Override
            public void copy() {
                ClipboardUtil.clipboardCopyText(context, text());
                window.dismiss();
            }

            @Override
            public void answer() {
                window.dismiss();
            }
        });
        window.showAsDropDown(anchor);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
