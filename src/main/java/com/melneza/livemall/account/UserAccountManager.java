/*
 * Keeps the single process-wide User for the signed-in account. The lazily built singleton reloads
 * that user from the JSON stored under key_user_account_user_info, moves data from the older
 * per-field keys once, and exposes getters and setters over it. A login sends a wechat or sms
 * RequestBodyLogin. On success updateUser replaces and stores the user, sets the yid request
 * header and reports to the ad SDK; the code then refreshes the profile from the server and logs
 * into NIM with accid and token. logout clears the stored user, the header and the NIM
 * credentials.
 */
package com.melneza.livemall.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.SpUtils;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.entity.RequestBodyLogin;
import com.melneza.livemall.entity.User;
import com.melneza.retrofithttp.CommonHeaders;
import com.melneza.retrofithttp.HttpEventListener;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;
import com.netease.nim.uikit.boxtracker.MultiProcessBoxTracker;
import com.netease.nim.uikit.business.chatroom.module.AccountUtil;
import com.netease.nim.uikit.business.chatroom.module.UserInfoImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.melneza.livemall.netease.cache.NeteaseCredentialStore;
import com.melneza.livemall.netease.cache.NeteaseAccountCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 用来存储和获取本地保存的用户信息数据
 */

public class UserAccountManager {

    /**
     * The current account. Getters dereference it without a check, so every path that reassigns it
     * (constructor, loadUserFromCache, logout) leaves a non-null User, and updateUser ignores
     * null.
     */
    private User user;
    private Context context = null;
    /**
     * Created lazily by getInstance, with double-checked locking on LOCK.
     */
    private static UserAccountManager instance;

    /**
     * A zero-length array used only as the monitor for creating the singleton.
     */
    private static final byte[] LOCK = new byte[0];

    // json 解析工具类
    private Gson gson = new Gson();

    /**
     * Receives the result of the latest login. Each login call and setLoginCallback overwrite it,
     * so a response to an earlier request reports to whichever callback is current when it
     * arrives.
     */
    private LoginCallback loginCallback;

    private UserAccountManager() {
        // 初始化用户管理器
        // 从系统默认的App Context 获取Context对象
        this.user = new User();
        this.context = AppContext.getContext();
        loadUserFromCache();
        // Reads the stored JSON first. Only when that has no yid does it fall back to the legacy
        // per-field keys.
        if (TextUtils.isEmpty(user.getYid())) {
            final String yid = SpUtils.get("file_user_account_data", "key_user_account_yid", "");
            // The three marker strings mean there is no usable yid, so they are not migrated.
            if (!TextUtils.isEmpty(yid)
                    && !TextUtils.equals("yid_not_init", yid)
                    && !TextUtils.equals("yid_read_failed", yid)
                    && !TextUtils.equals("yid_logout", yid)) {
                user = new User();
                user.setYid(yid);
                user.setNick_name(SpUtils.get("file_user_account_data", "key_user_account_uname", ""));
                user.setAvatar_image(SpUtils.get("file_user_account_data", "key_user_account_avatar", ""));
                user.setWechat_open_id(SpUtils.get("file_user_account_data", "key_user_account_wechat_open_id", ""));
                user.setUser_id(SpUtils.get("file_user_account_data", "key_user_account_uid", ""));
                user.setGroup_head(SpUtils.get("file_user_account_data", "key_user_account_group_head", false));
                user.setPromoter(SpUtils.get("file_user_account_data", "key_user_account_promoter", false));
                // Writes the migrated user as JSON. The legacy yid key is then blanked, so this
                // migration runs at most once.
                saveUserData();
                // 更新后清空这个key
                SpUtils.put("file_user_account_data", "key_user_account_yid", "");
            }
        }
        // 添加 yid 请求头
        CommonHeaders.put("yid", user.getYid());
        HttpManager.getInstance().setEventListener(new HttpEventListener() {

        });
    }

    /**
     * 设置为代言人
     */
    public void setPromoter(boolean isPromoter) {
        // Persists at once, unlike setAvatarImage and setNickName, which change only the in-memory
        // user.
        user.setPromoter(isPromoter);
        saveUserData();
    }

    /**
     * The first call runs the constructor, which reads stored data through SpUtils and AppContext.
     */
    public static UserAccountManager getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new UserAccountManager();
                }
            }
        }
        return instance;
    }

    public String getWechatOpenId() {
        return user.getWechat_open_id();
    }

    // 微信登录
    public void loginByWechat(String wechatOpenId, LoginCallback  loginCallback) {
        // The wechat open id is sent as the credential, with the type wechat.
        login(new RequestBodyLogin(wechatOpenId, "wechat"), loginCallback);
    }

    // 验证码登录
    public void loginBySms(String phoneNumber, String smsCode, LoginCallback loginCallback) {
        // The sms code goes in the credential slot and the phone number in its own field.
        RequestBodyLogin body = new RequestBodyLogin(smsCode, "sms");
        body.setPhone_number(phoneNumber);
        login(body, loginCallback);
    }

    /**
     * Stores the callback, then enqueues the request. On success the server's User replaces the
     * local one before the callback fires, and onLoginSuccess then starts the refresh and the NIM
     * login. On failure the callback gets -1 and the message, and the numeric code i is dropped.
     */
    private void login(RequestBodyLogin body, LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        // 登录
        HttpManager.getInstance().create(LiveMallApi.class)
                .login(body)
                .enqueue(new NetDataCallback<User>() {
                    @Override
                    protected void success(User user) {
                        handleLoginUser(user);
                    }

                    protected void handleLoginUser(User user1) {
                        updateUser(user1);
                        // 通知回调登录成功
                        if (UserAccountManager.this.loginCallback != null) {
                            UserAccountManager.this.loginCallback.onLoginSucceeded(user1, "", "", "");
                        }
                        onLoginSuccess();
                    }

                    @Override
                    protected void fail(int i, String s) {
                        // 通知回调登录失败
                        if (UserAccountManager.this.loginCallback != null) {
                            UserAccountManager.this.loginCallback.onLoginFailed(-1, s);
                        }
                    }
                });
    }

    /**
     * 如果参数 user 为 null，方法不会有任何动作，外部需保证参数有效.
     */
    public void updateUser(User user) {
        if (null == user) {
            return;
        }

        // Replaces the whole object, so local-only edits made by setAvatarImage or setNickName are
        // discarded.
        this.user = user;
        // set Login
        AccountUtil.getInstance().setLogin(true);
        // Keeps the yid header in step with the new user for later requests.
        CommonHeaders.put("yid", this.user.getYid());

        saveUserData();

        reportUserInfoToAdx(user);
    }

    public void reportUserInfoToAdx(User user) {

        // Builds a JSON object with user_id and create_time and passes it to the ad SDK as a
        // string. Any exception, including one from a null user, is printed and swallowed.
        try {
            org.json.JSONObject userData = new org.json.JSONObject();
            userData.put("user_id", user.getUser_id());
            userData.put("create_time", user.getCreate_time());
            AdTool.getAdTool().getAdxManager().setUserInfo(userData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the whole user under the key that loadUserFromCache reads. It also mirrors accid
     * and token into NeteaseCredentialStore, which loginIm and the OrDefault getters fall back to.
     */
    private void saveUserData() {
        // 把这个用户的信息保存在本地
        SpUtils.put("file_user_account_data", "key_user_account_user_info", gson.toJson(user));
        // set Accid和token存本地
        NeteaseCredentialStore.saveAccid(user.getAccid());
        NeteaseCredentialStore.saveToken(user.getToken());
    }

    /**
     * A non-empty yid is the only test for being logged in. When memory holds no yid, it rereads
     * the stored JSON once before deciding.
     */
    public boolean isLoggedIn() {
        // 如果当前登录用户信息为空，从缓存中加载一次
        if (TextUtils.isEmpty(user.getYid())) {
            loadUserFromCache();
        }
        return !TextUtils.isEmpty(user.getYid());
    }

    /**
     * Gson returns null for an empty stored string, and that null becomes a blank User, so user is
     * never left null.
     */
    private void loadUserFromCache() {
        final String cacheUserInfo = SpUtils.get("file_user_account_data", "key_user_account_user_info", "");
        user = gson.fromJson(cacheUserInfo, User.class);
        if (user == null) {
            user = new User();
        }
    }

    // 登录成功后要更新用户信息，登录im
    private void onLoginSuccess() {

        // refreshUserInfo is asynchronous, so loginIm and the NIM sync below use the user from the
        // login response. The refresh reply later replaces that user through updateUser.
        refreshUserInfo();
        loginIm();

        syncUserInfoToNim();
        AccountUtil.getInstance().setUserId(user.getUser_id());
    }

    /**
     * Copies accid, nickname, avatar and the group-head flag into the chatroom AccountUtil so the
     * NIM UI shows this user.
     */
    private void syncUserInfoToNim() {
        // for nim
        UserInfoImpl UserInfo = new UserInfoImpl();
        UserInfo.setAccount(user.getAccid());
        UserInfo.setUserName(user.getNick_name());
        UserInfo.setAvatar(user.getAvatar_image());
        AccountUtil.getInstance().setUserInfo(UserInfo);
        AccountUtil.getInstance().setNickName(user.getNick_name());
        AccountUtil.getInstance().setGroupHead(user.isGroup_head());
        AccountUtil.getInstance().setAccid(user.getAccid());
        AccountUtil.getInstance().setAvatarImage(user.getAvatar_image());
        setPhoneNumber(user.getPhone_number());
    }

    public void loginIm() {
        Log.i("autoLogin", "login account = " + user.getAccid());
        // If either accid or token is missing in memory, both are taken from the stored
        // credentials. Example: an accid with an empty token also replaces the accid.
        if (user.getAccid() == null || user.getAccid().equals("") || user.getToken() == null || user.getToken().equals("")) {
            user.setAccid(NeteaseCredentialStore.getAccid());
            user.setToken(NeteaseCredentialStore.getToken());
        }
        // If either value is still null or empty, no NIM login is attempted.
        if (user.getAccid() == null || user.getAccid().equals("") || user.getToken() == null || user.getToken().equals("")) {
            return;
        }

        // 登录
        final LoginInfo info = new LoginInfo(user.getAccid(), user.getToken());

        HashMap<String,String> log = new HashMap<String,String>();
        // Tracks the attempt with an empty parameter map before the request is sent.
        MultiProcessBoxTracker.onEvent(context, "u_login_im", log);

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Log.i("autoLogin", "login success");
                        Log.i("autoLogin", "login check = " + isImLoggedIn());
                        // The accid is recorded in NeteaseAccountCache only after NIM confirms the
                        // login.
                        NeteaseAccountCache.setAccount(user.getAccid());

                    }

                    @Override
                    public void onFailed(int code) {
                        // Failures and exceptions share the event name u_login_im_fail and differ
                        // only by the map key.
                        Map<String, String> log = new HashMap<>();
                        log.put("login_im_fail", String.valueOf(code));
                        MultiProcessBoxTracker.onEvent(context, "u_login_im_fail", log);

                        Log.i("autoLogin", "login onFailed" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Map<String, String> log = new HashMap<String, String>();
                        log.put("login_im_excep", exception.getMessage());
                        MultiProcessBoxTracker.onEvent(context, "u_login_im_fail", log);
                        Log.i("autoLogin", "login onException;" + exception.getMessage());
                    }
                };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    private boolean isImLoggedIn() {
        StatusCode status = NIMClient.getStatus();
        // Compares the numeric status values; a null status counts as not logged in.
        return (status != null && status.getValue() == StatusCode.LOGINED.getValue());
    }

    public void logout() {
        // Blanks the in-memory user and the stored JSON, removes the yid header and clears the NIM
        // credentials. App config is then refetched after the header is gone, before the NIM
        // logout and before the chatroom login flag is cleared.
        user = null;
        user = new User();
        SpUtils.put("file_user_account_data", "key_user_account_user_info", "");
        CommonHeaders.remove("yid");
        NeteaseCredentialStore.saveAccid(null);
        NeteaseCredentialStore.saveToken(null);
        AppConfigManager.getInstance().fetchConfigFromServer();
        //注销NIM服务端登录
        NIMClient.getService(AuthService.class).logout();
        AccountUtil.getInstance().setLogin(false);
    }

    // 刷新用户数据
    public void refreshUserInfo() {

        // success is the only override. A reply goes through updateUser, so it is stored, sent as
        // a header and reported, just as after a login.
        HttpManager.getInstance()
                .create(LiveMallApi.class)
                .getUserInfo()
                .enqueue(new NetDataCallback<User>() {
                    @Override
                    protected void success(User user) {
                        handleUserInfo(user);
                    }

                    protected void handleUserInfo(User user1) {
                        // 更新
                        updateUser(user1);
                    }
                });
    }

    public String getPhoneNumber() {
        return user.getPhone_number();
    }

    /**
     * 建议使用{@link UserAccountManager#fetchUserInfoSafely()}代替.
     */
    // 获取用户信息
    public void fetchUserInfo() {

        // Skips the request when isLoggedIn finds no yid, even after a reload from storage.
        if (!isLoggedIn()) {
            return;
        }
        HttpManager.getInstance()
                .create(LiveMallApi.class)
                .getUserInfo()
                .enqueue(new NetDataCallback<User>() {
                    @Override
                    protected void success(User user) {
                        handleUserInfo(user);
                    }

                    protected void handleUserInfo(User user1) {
                        // 更新
                        updateUser(user1);
                    }

                    @Override
                    public void onFailure(Call call, Throwable e) {
                        super.onFailure(call, e);
                        // An IOException keeps the session. Any other Throwable reported to
                        // onFailure logs the user out.
                        if (!(e instanceof IOException)) {
                            logout();
                        }
                    }
                });
    }

    /**
     * Catches only exceptions thrown while the request is built or enqueued. Callback errors
     * happen later and are not caught here.
     */
    public void fetchUserInfoSafely() {
        try {
            fetchUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * From loginByWechat, errorCode is always -1 and the three strings after user are empty.
     */
    public interface LoginCallback {
        void onLoginFailed(int errorCode, String errorMsg);

        void onLoginSucceeded(User user, String openId, String nickName, String avatarUrl);
    }

    public String getYid() {
        return user.getYid();
    }

    //直接修改用户头像
    public void setAvatarImage(String avatarImage){
        // Memory only: the stored JSON keeps the old avatar until saveUserData runs, and a later
        // updateUser overwrites it.
        user.setAvatar_image(avatarImage);
    }

    public String getAvatarImage() {
        return user.getAvatar_image();
    }

    public String getNickName() {
        return user.getNick_name();
    }

    //直接修改用户昵称
    public void setNickName(String nickName){
        user.setNick_name(nickName);
    }

    public String getUserId() {
        return user.getUser_id();
    }

    public boolean isGroupHead() {
        return user.isGroup_head();
    }

    public String getPhoneNumberOrEmpty() {
        // Returns the same value as getPhoneNumber.
        return user.getPhone_number();
    }

    public void setPhoneNumber(String phoneNumber) {
        user.setPhone_number(phoneNumber);
    }

    public String getAccidOrDefault() {
        // Prefers the in-memory accid and falls back to the stored one when it is null or empty.
        // getTokenOrDefault does the same for the token.
        if (!TextUtils.isEmpty(user.getAccid())) {
            return user.getAccid();
        }
        return NeteaseCredentialStore.getAccid();
    }

    public String getTokenOrDefault() {
        if (!TextUtils.isEmpty(user.getToken())) {
            return user.getToken();
        }
        return NeteaseCredentialStore.getToken();
    }

    /**
     * Kept under its own key, so logout does not reset it.
     */
    public boolean isAppInstalled() {
        return SpUtils.get("file_user_account_data", "key_user_is_installed", false);
    }

    public void markAppInstalled() {
        SpUtils.put("file_user_account_data", "key_user_is_installed", true);
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        // Replaces the target for results, including the result of a login already in flight.
        this.loginCallback = loginCallback;
    }

    public boolean isNewUserRewardPopup() {
        return user.isNew_user_reward_popup();
    }

    public void setNewUserRewardPopup(boolean isNewUserRewardPopup) {
        // Persists at once, like setPromoter.
        user.setNew_user_reward_popup(isNewUserRewardPopup);
        saveUserData();
    }

    public String getEmptyAccid() {
        // Always returns an empty string.
        return "" + "";
    }

    public String getEmptyToken() {
        return "" + "";
    }

}
