package com.melneza.livemall;

import android.app.Application;
import android.content.Context;

import com.melneza.baseutils.AppContext;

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
    }
}
