/*
 * Installs a message revoke filter on NimUIKit whose shouldIgnore returns true for every
 * IMMessage, so all messages passed to it are ignored; install() is the public entry point that
 * runs this setup.
 */
package com.melneza.livemall.g;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 注册IM消息过滤器(消息被撤回后，UI上不显示标记被撤回的消息)
 */
public class RevokeFilterSetup {

    public static void install() {
        applyRevokeFilter();
    }

    private static void applyRevokeFilter() {
        /**
         * 注册IM消息过滤器(消息被撤回后，UI上不显示标记被撤回的消息)
         */
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage msg) {

                return true;
            }
        });
    }
}
