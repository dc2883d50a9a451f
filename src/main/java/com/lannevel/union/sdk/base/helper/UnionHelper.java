/*
 * Reads ad details out of ad objects from the bytedance openadsdk and qq ads SDKs by pulling their
 * non-public fields through reflection, and collects them in an AdReflexModel: package name, app
 * name, link, title, duration, image URLs and, for native express ads, a TTDrawModel built from
 * the ad's JSON. reflexData chooses a reading path by the runtime type of the ad, creates one
 * result object and hands it to the private getters, which each fill part of it. The other public
 * methods serve the backfill (补余) request path. reSetAdReqParams clears per-request values, and
 * startRemnant checks the global ad config and reports error 40001 to whichever listener type was
 * passed in.
 */
package com.lannevel.union.sdk.base.helper;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnNativeAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;
import com.lannevel.union.sdk.base.model.AdReflexModel;
import com.lannevel.union.sdk.base.model.TTDrawModel;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionHelper {

    /**
     * Created eagerly, and the private constructor leaves getInstance as the only way to get it;
     * the helper keeps no other state.
     */
    private static final UnionHelper mHelper = new UnionHelper();

    private UnionHelper() {
    }

    public static UnionHelper getInstance() {
        return mHelper;
    }

    // 通过反射读取各广告SDK对象内部的私有字段
    public AdReflexModel reflexData(Object object) {
        // Stays null for a null object, an unsupported type or a null inner object. Each branch
        // assigns the model before its getters run, so an exception thrown by a getter returns a
        // partly filled model rather than null.
        AdReflexModel result = null;
        if (object != null) {
            try {
                // For a reward video ad the field named b is read from the ad's own class. When it
                // is null nothing is built; otherwise duration, app info and image URLs come from
                // it, and the interaction type comes from the public API.
                if (object instanceof TTRewardVideoAd) {
                    Field e = object.getClass().getDeclaredField("b");
                    e.setAccessible(true);
                    final Object bridgeBase = e.get(object);
                    if (bridgeBase != null) {
                        result = new AdReflexModel();
                        getTTAdDuration(result, bridgeBase);
                        getTTAdAppInfo(result, bridgeBase);
                        getTTImageUrl(result, bridgeBase);
                        result.setType(((TTRewardVideoAd) object).getInteractionType());
                    }
                } else if (object instanceof TTNativeExpressAd) {
                    // getDeclaredField does not search superclasses, so the lookup is made on the
                    // class two levels above the runtime class. A different hierarchy depth throws
                    // NoSuchFieldException. The chain then goes a, h (on adBase's superclass) and
                    // p, ending at the ad's JSON. A null adBase or adMeta raises
                    // NullPointerException, which the catch below handles, leaving result null.
                    Field a = object.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                    a.setAccessible(true);
                    Object adBase = a.get(object);
                    Field j = adBase.getClass().getSuperclass().getDeclaredField("h");
                    j.setAccessible(true);
                    Object adMeta = j.get(adBase);
                    Field p = adMeta.getClass().getDeclaredField("p");
                    p.setAccessible(true);
                    JSONObject jsonObject = (JSONObject) p.get(adMeta);
                    // The model is created even when the JSON is null; setTTDrawAdInfo then leaves
                    // its draw model unset.
                    result = new AdReflexModel();
                    setTTDrawAdInfo(jsonObject, result);
                } else if (object instanceof RewardVideoAD) {
                    // Two hops, field c and then field a, lead to the inner object; a result is
                    // built only when that object is non-null.
                    Field c = object.getClass().getDeclaredField("c");
                    c.setAccessible(true);
                    Object bridgeBase = c.get(object);
                    Field a = bridgeBase.getClass().getDeclaredField("a");
                    a.setAccessible(true);
                    Object bridgeDiff = a.get(bridgeBase);
                    if (bridgeDiff != null) {
                        result = new AdReflexModel();
                        getGdtAdInfo(result, bridgeDiff);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e("头条反射错误信息:" + e.getMessage());
            } finally {
                if (result != null) {
                    L.e("反射结束,当前数据是:" + result.toString());
                } else {
                    L.e("反射结束,数据为空");
                }
            }
        }
        return result;
    }

    /**
     * Copies the creative object of the ad JSON into a TTDrawModel. A null JSON or a missing
     * creative leaves the result's draw model unset. Missing strings become "", except the button
     * text, which defaults to "查看详情". Missing ints become 0.
     */
    private void setTTDrawAdInfo(JSONObject ttdrawAdInfoC, AdReflexModel result) throws JSONException {
        if (ttdrawAdInfoC != null) {
            JSONObject jsonObject1 = ttdrawAdInfoC.optJSONObject("creative");
            if (jsonObject1 != null) {
                TTDrawModel ttDrawAdInfo = new TTDrawModel();
                // optString already returns "" for an absent key, so the else branch covers both
                // an absent key and an empty value.
                String button_text = jsonObject1.optString("button_text");
                if (!TextUtils.isEmpty(button_text)) {
                    ttDrawAdInfo.setButtonText(button_text);
                } else {
                    ttDrawAdInfo.setButtonText("查看详情");
                }

                String icon = jsonObject1.optString("icon");
                if (!TextUtils.isEmpty(icon)) {
                    ttDrawAdInfo.setIcon(icon);
                } else {
                    ttDrawAdInfo.setIcon("");
                }

                int image_mode = jsonObject1.optInt("image_mode");
                ttDrawAdInfo.setImageMode(image_mode);

                int interaction_type = jsonObject1.optInt("interaction_type");
                ttDrawAdInfo.setInteractionType(interaction_type);

                String title = jsonObject1.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    ttDrawAdInfo.setTitle(title);
                } else {
                    ttDrawAdInfo.setTitle("");
                }

                // The variable named source holds the description key and the one named
                // description holds the source key; each value still reaches the setter of its own
                // key.
                String source = jsonObject1.optString("description");
                if (!TextUtils.isEmpty(source)) {
                    ttDrawAdInfo.setDescription(source);
                } else {
                    ttDrawAdInfo.setDescription("");
                }

                String description = jsonObject1.optString("source");
                if (!TextUtils.isEmpty(description)) {
                    ttDrawAdInfo.setSource(description);
                } else {
                    ttDrawAdInfo.setSource("");
                }

                JSONArray image = jsonObject1.optJSONArray("image");
                ArrayList<TTDrawModel.Image> mImage = new ArrayList<>();
                // The null check sits in the loop condition, so a missing image array gives an
                // empty list rather than a null one.
                for (int i = 0; image != null && i < image.length(); i++) {
                    TTDrawModel.Image mImageInfo = new TTDrawModel.Image();
                    // Each element must be a JSONObject. Any other element type throws
                    // ClassCastException, which ends the copy before the draw model is stored.
                    JSONObject jsonObject = (JSONObject) image.get(i);

                    int height = jsonObject.optInt("height");
                    mImageInfo.setHeight(height);

                    int width = jsonObject.optInt("width");
                    mImageInfo.setWidth(width);

                    String url = jsonObject.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        mImageInfo.setUrl(url);
                    } else {
                        mImageInfo.setUrl("");
                    }
                    mImage.add(mImageInfo);
                }
                ttDrawAdInfo.setImages(mImage);

                JSONObject videoInfo = jsonObject1.optJSONObject("video");
                if (videoInfo == null) {
                    videoInfo = new JSONObject();
                }
                int cover_height = videoInfo.optInt("cover_height");
                ttDrawAdInfo.setCoverHeight(cover_height);

                int cover_width = videoInfo.optInt("cover_width");
                ttDrawAdInfo.setCoverWidth(cover_width);

                String cover_url = videoInfo.optString("cover_url");
                if (!TextUtils.isEmpty(cover_url)) {
                    ttDrawAdInfo.setCoverUrl(cover_url);
                } else {
                    ttDrawAdInfo.setCoverUrl("");
                }

                String endcard = videoInfo.optString("endcard");
                if (!TextUtils.isEmpty(endcard)) {
                    ttDrawAdInfo.setEndCard(endcard);
                } else {
                    ttDrawAdInfo.setEndCard("");
                }

                String file_hash = videoInfo.optString("file_hash");
                if (!TextUtils.isEmpty(file_hash)) {
                    ttDrawAdInfo.setFileHash(file_hash);
                } else {
                    ttDrawAdInfo.setFileHash("");
                }

                String resolution = videoInfo.optString("resolution");
                if (!TextUtils.isEmpty(resolution)) {
                    ttDrawAdInfo.setResolution(resolution);
                } else {
                    ttDrawAdInfo.setResolution("");
                }

                String videoUrl = videoInfo.optString("video_url");
                if (!TextUtils.isEmpty(videoUrl)) {
                    ttDrawAdInfo.setVideoUrl(videoUrl);
                } else {
                    ttDrawAdInfo.setVideoUrl("");
                }

                long size = videoInfo.optLong("size");
                ttDrawAdInfo.setSize(size);

                // optDouble returns NaN, not 0, when the key is missing.
                double video_duration = videoInfo.optDouble("video_duration");
                ttDrawAdInfo.setVideoDuration(video_duration);
                L.e("TT视频流广告数据,ttDrawAdInfo :" + ttDrawAdInfo.toString());
                result.setTtDrawModel(ttDrawAdInfo);
            }
        }
    }

    /**
     * Reads the ad JSON held in field g. ext is used without a null check, so an ad JSON without
     * ext throws NullPointerException, which reflexData catches.
     */
    private void getGdtAdInfo(AdReflexModel result, Object bridgeDiff) throws NoSuchFieldException, IllegalAccessException, JSONException {
        Field g = bridgeDiff.getClass().getDeclaredField("g");
        g.setAccessible(true);
        JSONObject adInfo = (JSONObject) g.get(bridgeDiff);

        JSONObject jsonObject2 = adInfo.optJSONObject("ext");
        String packageName = jsonObject2.optString("packagename");
        result.setPackageName(packageName);
        String linkInfo = jsonObject2.optString("appname");
        result.setAppName(linkInfo);
        String appLink = jsonObject2.optString("pkgurl");
        result.setLink(appLink);

        String title = adInfo.optString("txt");
        result.setTitle(title);

        int type = adInfo.optInt("real_adtype");
        result.setType(type);

        // optInt truncates before scaling by 1000, so 15 gives "15000" and 15.7 also gives
        // "15000".
        String duration = String.valueOf(adInfo.optInt("video_duration") * 1000);
        result.setDuration(duration);

        StringBuilder sb = new StringBuilder();
        // A non-empty img string is used as is. Otherwise the img_list entries are joined with
        // ";", for example ["u1","u2","u3"] gives "u1;u2;u3".
        String images = adInfo.optString("img");
        if (!TextUtils.isEmpty(images)) {
            sb.append(images);
        } else {
            JSONArray jsonArray = adInfo.optJSONArray("img_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                sb.append(jsonArray.getString(i));
                if (i != jsonArray.length() - 1) {
                    sb.append(";");
                }
            }
        }
        result.setImageUrl(sb.toString());
    }

    /**
     * Joins the field named a of every item in list field d. Separators go only between items:
     * three items give "x;y;z", one gives "x", and a null or empty list gives "". Scanning the
     * declared fields means an item with no field a adds nothing instead of throwing.
     */
    private void getTTImageUrl(AdReflexModel result, Object adData) throws NoSuchFieldException, IllegalAccessException {
        StringBuilder builder = new StringBuilder();
        Field d = adData.getClass().getDeclaredField("d");
        d.setAccessible(true);
        ArrayList<Object> imageList = (ArrayList<Object>) d.get(adData);
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                Object imageItem = imageList.get(i);
                Field[] fields = imageItem.getClass().getDeclaredFields();
                for (Field field : fields) {
                    final String name = field.getName();
                    if ("a".equals(name)) {
                        field.setAccessible(true);
                        // A null value is appended as the text "null", because
                        // StringBuilder.append behaves that way.
                        String imageUrl = (String) field.get(imageItem);
                        builder.append(imageUrl);
                        if (imageList.size() != 1 && i != imageList.size() - 1) {
                            builder.append(";");
                        }
                    }
                }
            }
        }
        result.setImageUrl(builder.toString());
    }

    /**
     * Field l holds the app info object. When it is null, package name, app name and link stay
     * unset. Otherwise c gives the package name, b the app name and a the link.
     */
    private void getTTAdAppInfo(AdReflexModel result, Object adData) throws NoSuchFieldException, IllegalAccessException {
        Field l = adData.getClass().getDeclaredField("l");
        l.setAccessible(true);
        Object appInfo = l.get(adData);
        if (appInfo != null) {
            Field c = appInfo.getClass().getDeclaredField("c");
            c.setAccessible(true);
            String packageName = (String) c.get(appInfo);
            result.setPackageName(packageName);

            Field b = appInfo.getClass().getDeclaredField("b");
            b.setAccessible(true);
            String appName = (String) b.get(appInfo);
            result.setAppName(appName);

            Field a = appInfo.getClass().getDeclaredField("a");
            a.setAccessible(true);
            String link = (String) a.get(appInfo);
            result.setLink(link);
        }
    }

    /**
     * Two hops, t and then d. The cast to double unboxes, so d must hold a Double; otherwise
     * ClassCastException is thrown. The result is scaled by 1000 as a double string, so 15.0 gives
     * "15000.0", unlike the "15000" of the GDT path.
     */
    private void getTTAdDuration(AdReflexModel result, Object bridgeBase) throws NoSuchFieldException, IllegalAccessException {
        Field t = bridgeBase.getClass().getDeclaredField("t");
        t.setAccessible(true);
        Object bridgeDiff = t.get(bridgeBase);
        Field d = bridgeDiff.getClass().getDeclaredField("d");
        d.setAccessible(true);

        double duration = (double) d.get(bridgeDiff);
        String valueOf = String.valueOf(duration * 1000);
        result.setDuration(valueOf);
    }

    /**
     * Clears the error and identifying fields only when a remnant listener is given, so the params
     * can be reused for the next request. With a null listener they stay unchanged.
     */
    public void reSetAdReqParams(AdRequestParams adReqParams, OnRemnantListener mOnRemnantListener) {
        if (mOnRemnantListener != null) {
            adReqParams.setErrorCode(0);
            adReqParams.setErrorMessage("");
            adReqParams.setUuid("");
            adReqParams.setExtraInfo("");
            adReqParams.setOriginalSource("");
            adReqParams.setReason("");
            adReqParams.setUnitId("");
        }
    }

    /**
     * The three overloads let callers pass typed listeners. Each one passes its listener to
     * checkRemnant as an Object, and setErrorListener recovers the type later.
     */
    public void startRemnant(AdRequestParams adReqParams, OnRemnantListener mOnRemnantListener, OnDrawAdListener mOnRemAdListener) {
        checkRemnant(adReqParams, mOnRemnantListener, mOnRemAdListener);
    }

    public void startRemnant(AdRequestParams adReqParams, OnRemnantListener mOnRemnantListener, OnNativeAdListener mOnRemAdListener) {
        checkRemnant(adReqParams, mOnRemnantListener, mOnRemAdListener);
    }

    public void startRemnant(AdRequestParams adReqParams, OnRemnantListener mOnRemnantListener, OnRewardListener mOnRemAdListener) {
        checkRemnant(adReqParams, mOnRemnantListener, mOnRemAdListener);
    }

    /**
     * With a remnant listener present, an error is raised only when the global config is null. A
     * null remnant listener marks the second backfill attempt, as the log text says, and always
     * reports 40001 whatever the config.
     */
    private void checkRemnant(AdRequestParams adReqParams, OnRemnantListener mOnRemnantListener, Object mOnRemAdListener) {
        if (mOnRemnantListener != null) {
            if (AdTool.getAdTool().getAdxManager().getConfig() == null) {
                L.e("当前广告位配置错误");
                int code = 40001;
                String message = "Root Config Object is Null";
                setErrorListener(mOnRemAdListener, code, message);
            }
        } else {
            L.e("当前为补余的第二次请求,但是依然出现了配置问题,请检查配置!!");
            int code = 40001;
            String message = "当前是因为配置错误而进行的第二次补余请求,但是依然出现了配置问题,请检查配置!!";
            setErrorListener(mOnRemAdListener, code, message);
        }
    }

    /**
     * Goes through the instanceof checks in order: reward, then draw, then native. An object that
     * implements several listener types is told through the first match only. A null or unrelated
     * object is ignored without any report.
     */
    private void setErrorListener(Object mObject, int code, String message) {
        if (mObject instanceof OnRewardListener) {
            ((OnRewardListener) mObject).onError(code, message);
        } else if (mObject instanceof OnDrawAdListener) {
            ((OnDrawAdListener) mObject).onError(code, message);
        } else if (mObject instanceof OnNativeAdListener) {
            ((OnNativeAdListener) mObject).onError(code, message);
        }
    }
}
