package com.melneza.livemall;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.union.AdSdk;
import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.livemall.ad.AdAppKeys;
import com.melneza.livemall.g.RevokeFilterSetup;
import com.melneza.livemall.netease.custom.CustomAttachmentParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

public class BoxMallApplication extends Application {

    private static Context hostContext;

    public static Context getHostContext() {
        return hostContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        hostContext = getApplicationContext();
        AppContext.init(this);
        NIMClient.init(this, null, null);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
        RevokeFilterSetup.install();
        AdSdk.init(new AdSdk.SdkConfigBuilder().setContext2(this).setAppKey(new AdAppKeys())
                .setChannel2(GlobalConfig.getInstance().getChannelName()).setDeviceId2(GlobalConfig.getInstance().getDeviceId())
                .setRemnant2(true).setRemnantSource2(AdConstant.AdSource.TT).build2());
    }
}
