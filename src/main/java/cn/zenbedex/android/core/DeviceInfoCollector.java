/*
 * Runs one device-profiling round and turns its outcome into a Base64 report string. collect
 * copies its arguments into static Identity fields and prepares the native helper. While
 * ProfileManager builds the profile bytes, it listens to motion and light sensors. It then uploads
 * the bytes through ProfileSender and parses the JSON reply into the instance fields success,
 * needReport, token and cachedResponse. Its finally block hands buildReport's output to the
 * FMAgent callback, so buildReport reads whatever state the last collect left, with CollectorError
 * serving as a shared error log that both methods write and read.
 */
package cn.zenbedex.android.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.zenbedex.android.core.collect.AppInfoUtil;
import cn.zenbedex.android.core.collect.BoxStore;
import cn.zenbedex.android.core.collect.ProfileRecorder;
import cn.zenbedex.android.core.collect.SensorCollector;
import cn.zenbedex.android.core.collect.ProfileManager;
import cn.zenbedex.android.core.util.DebugUtil;
import cn.zenbedex.android.core.config.Constants;
import cn.zenbedex.android.core.config.Identity;
import cn.zenbedex.android.core.net.ProfileSender;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;
import cn.zenbedex.android.shell.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {
    /**
     * Static, so every instance shares the context from the most recent collect call; the debug
     * check and box saving read it.
     */
    private static Context appContext;
    private ProfileManager			profileManager;
    /**
     * Public and static, rebuilt on each upload attempt as the current millisecond time followed
     * by a six-digit random number.
     */
    public  static String               sessionId 			= "";
    /**
     * Set when the try block starts, before the status check, so it marks every attempt, including
     * ones that upload nothing.
     */
    public static long                  lastStartTime;
    /**
     * Set only once profile bytes exist and an upload is about to start; the finally block
     * measures profileTime from it.
     */
    private long                        profileStartTime    = 0;
    /**
     * @param env				环境参数
     * @param partnerCode		合作商标识码
     */
    public void collect(final Context context, String env, String partnerCode, boolean isSandbox, String secretKey, String sandBoxSecretKey, String prodSecretKey, boolean isNeedToken, boolean isForceSimpleMode, CountDownLatch startLatch, String logKey, int collectType, String blackBoxs, String appName, boolean isNeedSign) {
        // Start of the whole call, used only for the total elapsed time in the debug log.
        long stime = System.currentTimeMillis();
        // Cleared first so a reused instance cannot report a success from an earlier round.
        success = false;
        profileManager      = ProfileManager.getInstance(context);

        appContext          = context;
        FMAgent.mStatus     = FMAgent.STATUS_COLLECTING;

// 静态化
		Identity.env 					 = env;
        Identity.isSandbox           = isSandbox;
        Identity.secretKey             = secretKey;
        Identity.sandBoxSecretKey = sandBoxSecretKey;
        Identity.prodSecretKey = prodSecretKey;
        Identity.partnerCode = partnerCode;
        Identity.isNeedToken = isNeedToken;
        Identity.isForceSimpleMode = isForceSimpleMode;
        Identity.collectType = collectType;
        Identity.logKey = logKey;
        Identity.appName = appName;
        Identity.isNeedSign = isNeedSign;

        // If setContext throws, for example because the native library is not loaded yet, the
        // library is loaded and the call is retried once; a second failure propagates out of
        // collect before any try block runs.
        if(appContext != null){
            try {
                HelperJNI.setContext(appContext);
            }catch (Throwable e){
                System.loadLibrary(decryptString("", 38));
                HelperJNI.setContext(appContext);
            }
        }
        HelperJNI.exprot(3, 4);
        HelperJNI.exprot(4,0);

        // Sensors are registered before profiling and unregistered in the finally block, so they
        // sample only for the duration of this collection.
        SensorCollector.reset();
        SensorManager sensorManager = (SensorManager) context.getSystemService("");
        SensorCollector sensorListener = new SensorCollector();
        registerSensors(sensorManager, sensorListener);
        // Drops any short-interval error left from an earlier round so it does not appear in this
        // round's report.
        CollectorError.remove(CollectorError.TYPE.ERROR_SHORT_INTERVAL);

        LogUtil.info(decryptString("", 68));
        String result = "";
        try{
            lastStartTime = System.currentTimeMillis();
            int status = profileManager.getStatus();
            // Any other status skips collection entirely, leaving success false, so buildReport
            // produces the error form.
            if(status == ProfileManager.STATUS_READY){
                if(! TextUtils.isEmpty(blackBoxs)){
                    profileManager.setBlackBoxes(blackBoxs);
                }

                // 生成指纹数据 -----------------------------
                byte[] fpData = profileManager.collectProfileData();
                if(fpData != null ) {
                    FMAgent.mStatus = FMAgent.STATUS_PROFILING;
                    // Recorded before the upload and removed only after the reply is parsed, so it
                    // stays in the error log if sending or parsing throws.
                    CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_DELAY, decryptString("", 48));

                    //配置数据 --------------------------
                    Map<String, String> param = new HashMap<>();
                    param.put(decryptString("", 52), Identity.partnerCode);
                    param.put(decryptString("", 55), Constants.SDK_INFO);

                    long ts = System.currentTimeMillis();
                    profileStartTime = ts;

                    // In forced simple mode nothing is sent; the demotion error is logged and
                    // success stays false.
                    if(Identity.isForceSimpleMode){
                        CollectorError.addError(CollectorError.TYPE.ERROR_ALWAYS_DEMOTION, decryptString("", 26));
                    }else{

                        // The URL applies only to the branches with a null secretKey. A non-empty
                        // logKey always wins as a base for PROFILE_PATH; otherwise a sandbox env
                        // switches to SANDBOX_URL and anything else keeps the production default.
                        String profileUrl = Constants.PRODUCTION_URL;

                        // 如果应用没有指定上报
                        if(TextUtils.isEmpty(Identity.logKey)){
                            if(Identity.env  != null && Identity.env.equals(FMAgent.ENV_SANDBOX)){
                                profileUrl = Constants.SANDBOX_URL;
                            }else if(Identity.env  != null && Identity.env.equals(FMAgent.ENV_PRODUCTION)){
                                profileUrl = Constants.PRODUCTION_URL;
                            }
                        }else{
                            profileUrl = Identity.logKey + Constants.PROFILE_PATH;
                        }

                        // nextInt(999999) yields 0 to 999998; values under 100000 are lifted by
                        // 100000, so m always has six digits, for example 4321 becomes 104321.
                        Random ran = new Random();
                        int m = ran.nextInt(999999);
                        if(m < 100000){
                            m = m + 100000;
                        }
                        sessionId = "" + System.currentTimeMillis() + m;
                        // A non-null secretKey takes priority over the prod and sandbox keys;
                        // isNeedSign selects send mode 1 instead of 0.
                        if(Identity.secretKey != null){
                            if(Identity.isNeedSign){
                                result = ProfileSender.send(Identity.secretKey, param, fpData, 1);
                            }else{
                                result = ProfileSender.send(Identity.secretKey, param, fpData, 0);
                            }

                            long e = System.currentTimeMillis();//结束；
                            if(DebugUtil.isDebugEnabled(appContext))
                                Log.i(decryptString("", 65), decryptString("", 104) + ProfileSender.buildUrl(Identity.secretKey, param) + decryptString("", 108) + decryptString("", 7) + profileStartTime + decryptString("", 57) + e + decryptString("", 114) + (e - stime));
                        }else{
                            // When both keys are present, or only the sandbox key, two uploads are
                            // made but only the first reply, from profileUrl in mode 2, becomes
                            // the result.
                            if(Identity.prodSecretKey !=null && Identity.sandBoxSecretKey !=null){
                                //启动多环境采集
                                result = ProfileSender.send(profileUrl, param, fpData, 2);
                                ProfileSender.send(Identity.sandBoxSecretKey, param, fpData, 0);
                            }else if(Identity.prodSecretKey !=null){
                                //启动单环境采集
                                result = ProfileSender.send(Identity.prodSecretKey, param, fpData, 0);
                            }else if(Identity.sandBoxSecretKey!=null){
                                //启动沙箱环境采集
                                result = ProfileSender.send(profileUrl, param, fpData, 2);
                                ProfileSender.send(Identity.sandBoxSecretKey, param, fpData, 0);
                            }else{
                                //防止未配置promiss的情况。
                                result = ProfileSender.send(profileUrl, param, fpData, 2);
                            }
                        }
                        if(result != null){
                            "".equals(result);
                        }
                        // A reply that is not valid JSON raises JSONException, which is handled
                        // below as ERROR_JSONERROR with the raw reply attached.
                        JSONObject jobj = new JSONObject(result);
                        // Three outcomes: a matching result field means success and stores the
                        // token; a second marker means rejection, caching the raw reply and
                        // suppressing the report; anything else is logged as a profile failure.
                        if(decryptString("", 7).equals(jobj.optString(decryptString("", 70)))){
                            success = true;
                            needReport = true;
                            FMAgent.mStatus = FMAgent.STATUS_SUCCESSFUL;
                            token = jobj.getString(decryptString("", 38));
                            // The box from the reply is saved only on the secretKey path, and only
                            // when it is non-empty.
                            if(Identity.secretKey != null){
                                String box = jobj.optString(decryptString("", 92));
                                if(!TextUtils.isEmpty(box)){
                                    BoxStore.getInstance().saveBox(box, appContext);
                                }
                            }
                            ProfileRecorder.getInstance().recordSuccess(appContext);
                        }else if(decryptString("", 42).equals(jobj.optString(decryptString("", 88)))) {
                            FMAgent.mStatus = FMAgent.STATUS_FAILED;
                            needReport = false;
                            //被拒时缓存本次响应
                            cachedResponse = result;
                        }else{
                            needReport = true;
                            FMAgent.mStatus = FMAgent.STATUS_FAILED;
                            CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, result);
                        }
                        // Reached only when the reply parsed, so the delay error is cleared for
                        // every outcome, including failures.
                        CollectorError.remove(CollectorError.TYPE.ERROR_PROFILE_DELAY);
                    }
                }
            }
        }catch(JSONException e){
            needReport = true;
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
            CollectorError.addError(CollectorError.TYPE.ERROR_JSONERROR, result);
        }catch(Throwable e){
            needReport = true;
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
            JSONObject error = CollectorError.catchErr(e);
            CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, error);
        }finally{
            // Runs on every path; if no upload started, profileStartTime keeps its previous value.
            profileTime = System.currentTimeMillis() - profileStartTime;

            // Counted down in finally so a thread waiting on the latch is released whatever the
            // outcome.
            if(startLatch != null) startLatch.countDown();
            if(sensorManager != null) sensorManager.unregisterListener(sensorListener);
            if(FMAgent.mfmCallBack != null)
            {
                // The callback receives the report built from the state this call just left.
                FMAgent.mfmCallBack.onEvent(buildReport(context));
            }
        }

    }

    /**
     * Registers the accelerometer, gravity and light sensors at the fastest rate, skipping any the
     * device lacks; exceptions are swallowed so sensor problems never stop collection.
     */
    private void registerSensors(SensorManager sensorManager, SensorCollector sensorListener){
        try{
            if(sensorManager != null && sensorListener != null){
                Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if(accelerometerSensor != null)
                    sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST);

                Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                if(gravity != null)
                    sensorManager.registerListener(sensorListener, gravity, SensorManager.SENSOR_DELAY_FASTEST);

                Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if(lightSensor != null)
                    sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);

            }
        } catch (Exception e) {
        }
    }

    /**
     * profileTime, cachedResponse, success, needReport and token are written by collect and read
     * by buildReport, so buildReport reflects only the latest collect.
     */
    private long profileTime = 0;
    private String cachedResponse = "";

    private boolean success = false;
    private boolean needReport = false;
    private String token;


    public String buildReport(Context context)
    {
        JSONObject report = new JSONObject();
        try {

            // Time since FMAgent started initialising; dividing by 86,400,000 ms gives whole days,
            // so 36 hours counts as 1 day.
            long tempTime = System.currentTimeMillis() - FMAgent.mStartInitTime;
            int days = (int) (tempTime / (24 * 60 * 60 * 1000));

            // After more than 15 days, FMAgent is re-initialised for production and the thread
            // sleeps 2.5 s before the report is built.
            if(days > 15){
                if(context != null){
                    FMAgent.initWithOptions(context, FMAgent.ENV_PRODUCTION, FMAgent.mOptions);
                    Thread.sleep(2500);
                }
            }

            report.put(decryptString("", 80), Constants.PRODUCT);
            report.put(decryptString("", 40), Constants.SDK_INFO);
            report.put(decryptString("", 13), AppInfoUtil.getAppInfo(context));
            report.put(decryptString("", 65), profileTime);
            report.put(decryptString("", 101), tempTime);

            // 被拒时直接返回缓存的响应
            if(! needReport && ! TextUtils.isEmpty(cachedResponse))
            {
                return cachedResponse;
            }

            String result;
            // The failure form carries the error code, a native signature of code and message, and
            // the profile version. If the native signer throws, a fixed fallback value is used;
            // the report is then passed through BoxUtil.limitBox for the collect type.
            if(!success){
                String version = profileManager.getVersion(Identity.collectType);
                result = "";

                JSONObject errorJson = new JSONObject();
                String msg = CollectorError.getErrorCode();
                String resultMsg = CollectorError.getErrorMsg();
                String errorSign;
                try{
                    errorSign =  HelperJNI.err0r(msg, resultMsg);
                }catch (Throwable e){
                    errorSign = decryptString("", 0);
                }
                errorJson.put(decryptString("", 121), msg);
                errorJson.put(decryptString("", 122), errorSign);
                report.put(decryptString("", 59), errorJson);

                report.put(decryptString("", 21), version);

                String str =  BoxUtil.limitBox(report, Identity.collectType);

                // A failed FMAgent init is retried here for production before the failure report
                // is returned.
                if(FMAgent.STATUS_FAILED.equals(FMAgent.getInitStatus()))
                {
                    FMAgent.initWithOptions(context, FMAgent.ENV_PRODUCTION, FMAgent.mOptions);
                }

                result = str;

            }else{
                // Uses the same key as the app info entry, so the token replaces that entry in the
                // success report.
                report.put(decryptString("", 13), token);
                result = report.toString();
            }

            byte[] results = result.getBytes(decryptString("", 48));
            // NO_WRAP keeps the Base64 output on a single line.
            result = Base64.encodeToString(results, Base64.NO_WRAP);


            // Days 1 through 14 re-initialise after the report is encoded, without waiting; day 0
            // and exactly day 15 trigger no re-initialisation.
            if(days >= 1 && days < 15){
                if(context != null) FMAgent.initWithOptions(context, FMAgent.ENV_PRODUCTION, FMAgent.mOptions);
            }

            LogUtil.info(decryptString("", 120));
            return result;
        }
        catch (Throwable e)
        {
            // Any failure here returns the caught error as a plain JSON string, not Base64.
            return CollectorError.catchErr(e).toString();
        }
    }

    // 解码十六进制编码并异或混淆的字符串
    public static String decryptString(String data, int n) {
        // Each pair of characters becomes one byte from the two positions in the digit alphabet z,
        // high nibble first. The first byte is XORed with 87; each later byte is XORed with the
        // preceding input byte (saved in last before it is changed) and with n ^ 21. For example,
        // n = 38 gives key 51. The bytes are then read with the charset named by z, and any
        // exception yields null.
        try {
            byte[] bytes = null;
            int length = data.length() / 2;
            String z = "";
            char[] chars = data.toCharArray();
            bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) (z.indexOf(chars[i * 2]) << 4 | z
                        .indexOf(chars[i * 2 + 1]));
            }
            final int key = n ^ 21;
            int count = bytes.length;
            bytes[0] = (byte) (bytes[0] ^ 87);
            byte last = bytes[0];
            for (int i = 1; i < count; i++) {
                byte tmp = bytes[i];
                bytes[i] = (byte) (bytes[i] ^ last ^ key);
                last = tmp;
            }
            return new String(bytes, z);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
