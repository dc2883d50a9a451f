/*
 * Start-up of the whole process. It stores the application context, then sets up the downloader,
 * the NetEase IM client with its custom attachment parser and a receive-message observer, the
 * revoke filter and the ad SDK. The ad builder is final so the OAID callback can add the id to the
 * same settings and run a second init. getHostContext gives that stored context to code that has
 * no Context of its own.
 */
package com.melneza.livemall;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.helper.AdMsaHelper;
import com.lannevel.union.AdSdk;
import com.liulishuo.filedownloader.FileDownloader;
import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.livemall.ad.AdAppKeys;
import com.melneza.livemall.g.RevokeFilterSetup;
import com.melneza.livemall.netease.custom.CustomAttachmentParser;
import com.netease.nim.uikit.business.recent.P2PChatMessageHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;

public class BoxMallApplication extends Application {

    /**
     * Set in onCreate and never cleared; null if read before the application is created.
     */
    private static Context hostContext;

    public static Context getHostContext() {
        return hostContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any SDK is set up, so code that calls getHostContext during the steps
        // below gets a non-null value.
        hostContext = getApplicationContext();
        AppContext.init(this);
        FileDownloader.setup(this);
        NIMClient.init(this, null, null);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
        // Each incoming private message names its sender in the recent contact, so the private
        // messages list shows the nickname before the chat has been opened.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                // Each message looks up the recent contact of its own session, so one batch can
                // update several conversations.
                for (IMMessage message : messages) {
                    P2PChatMessageHelper.setRecentContactFrom(NIMClient.getService(MsgService.class)
                            .queryRecentContact(message.getSessionId(), message.getSessionType()), Collections.singleton(message));
                }
            }
        }, true);
        RevokeFilterSetup.install();
        // Channel and device id are read from GlobalConfig now; this first build has no OAID, so
        // the SDK starts without waiting for MSA.
        final AdSdk.SdkConfigBuilder adConfig = new AdSdk.SdkConfigBuilder().setContext(this).setAppKey(new AdAppKeys())
                .setChannel(GlobalConfig.getInstance().getChannelName()).setDeviceId(GlobalConfig.getInstance().getDeviceId())
                .setRemnant(true).setRemnantSource(AdConstant.AdSource.TT);
        AdSdk.init(adConfig.build());
        // MSA answers with the OAID through the listener, possibly later and on a worker thread;
        // the ad SDK then starts again with it. An unsupported device never answers.
        new AdMsaHelper(new AdMsaHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(@NonNull String ids) {
                // Reuses the same builder, so this second init keeps every earlier setting and
                // only adds the OAID.
                AdSdk.init(adConfig.setOaid(ids).build());
            }
        }).getDeviceIds(this);
    }
}
