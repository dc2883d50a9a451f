/*
 * Mutable, serializable bean that carries one ad slot's request settings together with what is
 * learned about the ad afterwards: the chosen source, error code and message, timings, the ad
 * object itself and download details. It holds no logic beyond field defaults, plain getter/setter
 * pairs and toString, so every value is whatever the last caller stored. The is_travel and user_id
 * fields each have two accessor pairs that read and write the same field, so the last write
 * through either name wins. Nothing is synchronized, and sharing one instance across threads needs
 * outside locking.
 */
package com.lannevel.adx.sdk.base.model;

import com.lannevel.adx.sdk.base.constant.AdConstant;

import java.io.Serializable;
import java.util.List;

/** @noinspection unused*/
public class AdRequestParams implements Serializable {
    /**
     * Primitive long, so it reads 0 until setSlotId is called and an unset slot cannot be told
     * apart from slot 0.
     */
    private long slotId;
    /**
     * Starts at 1 rather than 0, so a request that never calls setOrientation still carries 1.
     */
    private int orientation = 1;
    private String scenes;
    private String payload;
    /**
     * Read and written both by getIsTravel/setIsTravel and by getIs_travel/setIs_travel; all four
     * touch this one field.
     */
    private String is_travel;
    /**
     * Shared by getUserId/setUserId and getUser_id/setUser_id in the same way as is_travel.
     */
    private String user_id;
    private String gender;
    private String yid;
    /**
     * Kept as the string "0" rather than a boolean, and non-null from construction on, unlike most
     * other String fields here.
     */
    private String isPlugin = "0";
    private String deviceType;
    private String tg_i;
    private String device_id;
    /**
     * Also defaults to the string "0", so getReqFrom never returns null unless null is set
     * explicitly.
     */
    private String reqFrom = "0";
    /**
     * These three booleans start false; their getters keep the is prefix (isSupportVideo) while
     * the setters drop it (setSupportVideo, setGainSlot, setCPDSlot).
     */
    private boolean isSupportVideo;
    private boolean isGainSlot;
    private boolean isCPDSlot;
    private String latitude;
    private String longitude;
    private String accuracy;
    private String geoTime;
    private String adUnitId;
    private String sign;
    /**
     * adCount, drawW and drawH are primitives and read 0 until set.
     */
    private int adCount;
    private int drawW;
    private int drawH;
    /**
     * The three enum references stay null until set; toString prints them through the enum's own
     * toString, or "null".
     */
    private AdConstant.AdRender render;
    private AdConstant.AdSource isUseSource;
    private AdConstant.AdSource isNoUseSource;
    private float expressViewWidth;
    private float expressViewHeight;

    /**
     * Exposed only as getTemp/setTemp; the m prefix does not appear in the accessor names.
     */
    private String mTemp;

    private String selfPackageName;

    private long startTime;

    private String source;

    private String originalSource;

    private String reason;

    /**
     * Reads 0 until setErrorCode is called, so 0 also stands for "no code stored"; toString prints
     * it inside quotes, e.g. errorCode='0'.
     */
    private int errorCode;

    private String errorMessage;

    private String isRemnant;

    private String extraInfo;

    private String uuid;

    private String unitId;

    /**
     * Typed as Object, so any value can be stored; serializing this instance with
     * ObjectOutputStream throws NotSerializableException unless the stored object (and
     * downloadModel and formSubmitPatterns) is serializable too.
     */
    private Object adObj;

    private String showStatus;

    private String loadType;

    /**
     * Defaults to 5000 until setSlotWaitTime replaces it.
     */
    private long slotWaitTime = 5000;

    private boolean isAdShowReadTime;

    private long effectiveTime;

    /**
     * Starts as the empty string instead of null, so getComplainUrl returns "" when nothing has
     * been set.
     */
    private String complainUrl = "";

    /**
     * Null until setFormSubmitPatterns stores a list.
     */
    private List<String> formSubmitPatterns;

    private boolean isImpressionAhead;

    /**
     * Reached only through getConfigSuccess/setConfigSuccess; the field name and the accessor name
     * differ.
     */
    private int config;

    private String exposureDuration;


    /**
     * Reads imageUrl, which is declared just below; field position does not matter to Java, and
     * setImageUrl sits much further down the class.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    private String imageUrl;

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    private String videoDuration;


    public AdConstant.AdRender getRender() {
        return render;
    }

    public void setRender(AdConstant.AdRender render) {
        this.render = render;
    }

    public int getDrawW() {
        return drawW;
    }

    public void setDrawW(int drawW) {
        this.drawW = drawW;
    }

    public int getDrawH() {
        return drawH;
    }

    public void setDrawH(int drawH) {
        this.drawH = drawH;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public AdConstant.AdSource getIsUseSource() {
        return isUseSource;
    }

    public void setIsUseSource(AdConstant.AdSource isUseSource) {
        this.isUseSource = isUseSource;
    }

    public AdConstant.AdSource getIsNoUseSource() {
        return isNoUseSource;
    }

    public void setIsNoUseSource(AdConstant.AdSource isNoUseSource) {
        this.isNoUseSource = isNoUseSource;
    }

    /**
     * The getter keeps the field's is prefix, so the property reads as isCPDSlot.
     */
    public boolean isCPDSlot() {
        return isCPDSlot;
    }

    /**
     * The parameter is named CPDSlot, so the plain assignment without this still targets the field
     * isCPDSlot.
     */
    public void setCPDSlot(boolean CPDSlot) {
        isCPDSlot = CPDSlot;
    }


    public String getSign() {
        return sign;
    }


    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * The matching getYid sits far below, next to getGender.
     */
    public void setYid(String yid) {
        this.yid = yid;
    }


    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOriginalSource() {
        return originalSource;
    }

    public void setOriginalSource(String originalSource) {
        this.originalSource = originalSource;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Returns the clickType field declared near the end of the class; it is 0 until setClickType
     * is called.
     */
    public int getClickType() {
        return clickType;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getDownPackageName() {
        return downPackageName;
    }

    public void setDownPackageName(String downPackageName) {
        this.downPackageName = downPackageName;
    }

    public String getDownAppName() {
        return downAppName;
    }

    public void setDownAppName(String downAppName) {
        this.downAppName = downAppName;
    }

    public String getDownLink() {
        return downLink;
    }


    public void setDownLink(String downLink) {
        this.downLink = downLink;
    }


    public String getDownTitle() {
        return downTitle;
    }

    public void setDownTitle(String downTitle) {
        this.downTitle = downTitle;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public AdDownloadModel getDownloadModel() {
        return downloadModel;
    }

    public void setDownloadModel(AdDownloadModel downloadModel) {
        this.downloadModel = downloadModel;
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    /**
     * Same field as getIs_travel; the two getters always return the same value.
     */
    public String getIsTravel() {
        return is_travel;
    }

    /**
     * Overwrites the value also seen through getIs_travel, and the reverse holds for setIs_travel.
     */
    public void setIsTravel(String isTravel) {
        this.is_travel = isTravel;
    }

    /**
     * Same field as getUser_id, so a write through setUser_id shows up here.
     */
    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }


    public long getSlotId() {
        return slotId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getScenes() {
        return scenes;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getIsRemnant() {
        return isRemnant;
    }

    public void setIsRemnant(String isRemnant) {
        this.isRemnant = isRemnant;
    }


    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUuid() {
        return uuid;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned object are visible to
     * every holder of this instance.
     */
    public Object getAdObj() {
        return adObj;
    }

    public void setAdObj(Object adObj) {
        this.adObj = adObj;
    }

    public String getIsPlugin() {
        return isPlugin;
    }

    public void setIsPlugin(String isPlugin) {
        this.isPlugin = isPlugin;
    }

    public String getTemp() {
        return mTemp;
    }

    public void setTemp(String temp) {
        mTemp = temp;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTgI() {
        return tg_i;
    }

    public void setTgI(String tgI) {
        this.tg_i = tgI;
    }

    public String getReqFrom() {
        return reqFrom;
    }

    public void setReqFrom(String reqFrom) {
        this.reqFrom = reqFrom;
    }

    public String getSelfPackageName() {
        return selfPackageName;
    }

    public void setSelfPackageName(String selfPackageName) {
        this.selfPackageName = selfPackageName;
    }

    public boolean isSupportVideo() {
        return isSupportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        isSupportVideo = supportVideo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getGeoTime() {
        return geoTime;
    }

    public void setGeoTime(String geoTime) {
        this.geoTime = geoTime;
    }

    /**
     * Second getter for is_travel, identical in result to getIsTravel.
     */
    public String getIs_travel() {
        return is_travel;
    }

    public void setIs_travel(String is_travel) {
        this.is_travel = is_travel;
    }

    /**
     * Second getter for user_id, identical in result to getUserId.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getYid() {
        return yid;
    }

    /**
     * Pairs with getClickType declared much earlier; both work on the int field near the end of
     * the class.
     */
    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public boolean isGainSlot() {
        return isGainSlot;
    }

    public void setGainSlot(boolean gainSlot) {
        isGainSlot = gainSlot;
    }

    /**
     * sysInstall and webLoadSuccessTime, like the download fields, are declared after toString but
     * behave like any other field.
     */
    public void setSysInstall(boolean sysInstall) {
        this.sysInstall = sysInstall;
    }


    public boolean isSysInstall() {
        return sysInstall;
    }

    public void setWebLoadSuccessTime(long WebLoadSuccessTime) {
        this.webLoadSuccessTime = WebLoadSuccessTime;
    }

    public long getWebLoadSuccessTime() {
        return webLoadSuccessTime;
    }

    /**
     * Builds one string from most fields in declaration order, quoting Strings and printing null
     * ones as null. It leaves out imageUrl, videoDuration, expressViewWidth, expressViewHeight,
     * slotWaitTime, complainUrl, isAdShowReadTime, effectiveTime, formSubmitPatterns,
     * isImpressionAhead, config and exposureDuration, so values set through those setters never
     * appear here. adObj and downloadModel are appended through string concatenation, which calls
     * their own toString.
     */
    @Override
    public String toString() {
        return "AdRequestParams{" +
                "slotId=" + slotId +
                ", orientation=" + orientation +
                ", scenes='" + scenes + '\'' +
                ", payload='" + payload + '\'' +
                ", gender='" + gender + '\'' +
                ", yid='" + yid + '\'' +
                ", isPlugin='" + isPlugin + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", tg_i='" + tg_i + '\'' +
                ", device_id='" + device_id + '\'' +
                ", reqFrom='" + reqFrom + '\'' +
                ", isSupportVideo=" + isSupportVideo +
                ", isGainSlot=" + isGainSlot +
                ", isCPDSlot=" + isCPDSlot +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", geoTime='" + geoTime + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", sign='" + sign + '\'' +
                ", adCount=" + adCount +
                ", drawW=" + drawW +
                ", drawH=" + drawH +
                ", render=" + render +
                ", isUseSource=" + isUseSource +
                ", isNoUseSource=" + isNoUseSource +
                ", mTemp='" + mTemp + '\'' +
                ", selfPackageName='" + selfPackageName + '\'' +
                ", startTime=" + startTime +
                ", source='" + source + '\'' +
                ", originalSource='" + originalSource + '\'' +
                ", reason='" + reason + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", isRemnant='" + isRemnant + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", uuid='" + uuid + '\'' +
                ", unitId='" + unitId + '\'' +
                ", adObj=" + adObj +
                ", showStatus='" + showStatus + '\'' +
                ", loadType='" + loadType + '\'' +
                ", is_travel='" + is_travel + '\'' +
                ", user_id='" + user_id + '\'' +
                ", downloadModel=" + downloadModel +
                ", downPackageName='" + downPackageName + '\'' +
                ", downAppName='" + downAppName + '\'' +
                ", downLink='" + downLink + '\'' +
                ", downTitle='" + downTitle + '\'' +
                ", isApp='" + isApp + '\'' +
                ", type='" + type + '\'' +
                ", mode='" + mode + '\'' +
                ", clickType=" + clickType +
                ", sysInstall=" + sysInstall +
                ", webLoadSuccessTime=" + webLoadSuccessTime +
                '}';
    }

    /**
     * Download-related fields, all null or zero until their setters run; they are grouped here
     * after toString but follow the same getter/setter pattern as the fields above.
     */
    private String downPackageName;
    private String downAppName;
    private String downLink;
    private String downTitle;
    private String isApp;
    private String type;
    private String mode;
    /**
     * Typed as AdDownloadModel; serializing this instance also serializes it, so that type must be
     * serializable whenever it is set.
     */
    private AdDownloadModel downloadModel;
    private int clickType;
    private boolean sysInstall;
    /**
     * Stored by setWebLoadSuccessTime, whose parameter is capitalized as WebLoadSuccessTime, so
     * the this qualifier is what selects the field.
     */
    private long webLoadSuccessTime;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getSlotWaitTime() {
        return slotWaitTime;
    }

    /**
     * Any value, including 0 or a negative one, replaces the default of 5000 without checks.
     */
    public void setSlotWaitTime(long slotWaitTime) {
        this.slotWaitTime = slotWaitTime;
    }

    public String getComplainUrl() {
        return complainUrl;
    }

    /**
     * Passing null here replaces the empty-string default, after which getComplainUrl returns
     * null.
     */
    public void setComplainUrl(String complainUrl) {
        this.complainUrl = complainUrl;
    }

    public boolean isAdShowReadTime() {
        return isAdShowReadTime;
    }

    public void setAdShowReadTime(boolean adShowReadTime) {
        this.isAdShowReadTime = adShowReadTime;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public List<String> getFormSubmitPatterns() {
        return formSubmitPatterns;
    }

    /**
     * Stores the list reference as given with no copy, so later changes the caller makes to that
     * list are seen through getFormSubmitPatterns.
     */
    public void setFormSubmitPatterns(List<String> formSubmitPatterns) {
        this.formSubmitPatterns = formSubmitPatterns;
    }

    public boolean isImpressionAhead() {
        return isImpressionAhead;
    }

    public void setImpressionAhead(boolean impressionAhead) {
        isImpressionAhead = impressionAhead;
    }

    /**
     * Writes the config field; the value is an int rather than a boolean, so any number is
     * accepted.
     */
    public void setConfigSuccess(int configSuccess) {
        this.config = configSuccess;
    }

    public int getConfigSuccess() {
        return config;
    }

    /**
     * exposureDuration is held as a String, so no unit or number format is checked here.
     */
    public void setExposureDuration(String exposureDuration) {
        this.exposureDuration = exposureDuration;
    }

    public String getExposureDuration() {
        return exposureDuration;
    }

    /**
     * Float fields that read 0.0 until set; neither appears in toString.
     */
    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public void setExpressViewHeight(float expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }
}
