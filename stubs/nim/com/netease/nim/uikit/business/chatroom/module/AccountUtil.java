// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), as the app customised it: AccountUtil, the signed-in app user, set by UserAccountManager at login (in memory).
package com.netease.nim.uikit.business.chatroom.module;

public class AccountUtil {
    private static final AccountUtil INSTANCE = new AccountUtil();

    private boolean login;
    private String userId;
    private String accid;
    private String nickName;
    private String avatarImage;
    private boolean groupHead;
    private UserInfoImpl userInfo;

    public static AccountUtil getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickname() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public boolean isGroupHead() {
        return groupHead;
    }

    public void setGroupHead(boolean groupHead) {
        this.groupHead = groupHead;
    }

    public UserInfoImpl getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoImpl userInfo) {
        this.userInfo = userInfo;
    }
}
