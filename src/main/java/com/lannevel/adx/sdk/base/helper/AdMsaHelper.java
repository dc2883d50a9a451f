/*
 * Starts the device identifier SDK through MdidSdkHelper.InitSdk, passing itself as the listener.
 * getDeviceIds returns the SDK's code at once and records in GlobalConfig whether OAID is
 * supported. The OAID itself arrives later through OnSupport, which the log notes may run on a
 * worker thread, and is forwarded to the AppIdsUpdater given at construction.
 */
package com.lannevel.adx.sdk.base.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.utils.L;

public class AdMsaHelper implements IIdentifierListener {
    private static final String TAG = "AdMsaHelper";
    private AppIdsUpdater _listener;

    public AdMsaHelper(AppIdsUpdater onSupport) {
        this._listener = onSupport;
    }

    public int getDeviceIds(Context context) {
        long startTime = System.currentTimeMillis();
        int npres = CallFromReflect(context);
        long costTime = System.currentTimeMillis() - startTime;
        L.e("AdMsaHelper return value: " + String.valueOf(npres) + "   offset=" + costTime);
        // Only 1008614 marks OAID as supported and the four other listed codes mark it
        // unsupported. Any other value, including the 0 returned when InitSdk throws, leaves the
        // GlobalConfig flag unchanged.
        if (npres == 1008614) {
            GlobalConfig.setIsSupportOaid(true);
            L.e("AdMsaHelper获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程 npres=" + npres);
        } else if (npres == 1008615) {
            GlobalConfig.setIsSupportOaid(false);
            L.e("AdMsaHelper反射调用出错 npres=" + npres);
        } else if (npres == 1008611) {
            GlobalConfig.setIsSupportOaid(false);
            L.e("AdMsaHelper不支持的设备厂商 npres=" + npres);
        } else if (npres == 1008612) {
            GlobalConfig.setIsSupportOaid(false);
            L.e("AdMsaHelper不支持的设备 npres=" + npres);
        } else if (npres == 1008613) {
            GlobalConfig.setIsSupportOaid(false);
            L.e("AdMsaHelper加载配置文件出错 npres=" + npres);
        }
        return npres;
    }

    private int CallFromReflect(Context context) {
        try {
            return MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception e) {
            L.e("CallFromReflect e: " + e);
        }
        return 0;
    }

    private int DirectCall(Context context) {
        try {
            MdidSdk msaSdk = new MdidSdk();
            return msaSdk.InitSdk(context, this);
        } catch (Exception e) {
            Log.d(TAG, "DirectCall e: " + e);
        }
        return 0;
    }

    @Override
    public void OnSupport(boolean IsSupport, IdSupplier _supplier) {
        // With no supplier the listener is never called, so a caller waiting on OnIdsAvalid
        // receives nothing.
        if (_supplier == null) {
            L.e("AdMsaHelper _supplier is null ");
            return;
        }
        try {
            String OAID = _supplier.getOAID();
            L.e("AdMsaHelper isSupport " + IsSupport);
            L.e("AdMsaHelper oaid " + OAID);
            // The OAID is read before shutDown. An exception from any of these calls is logged and
            // the listener is skipped.
            _supplier.shutDown();

            if (_listener != null) {
                _listener.OnIdsAvalid(OAID);
            }
        } catch (Exception e) {
            Log.d(TAG, "OnSupport e: " + e);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
