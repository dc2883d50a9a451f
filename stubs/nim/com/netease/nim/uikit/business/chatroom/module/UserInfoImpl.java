// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), as the app customised it: UserInfoImpl, the signed-in user as the UIKit shows them.
package com.netease.nim.uikit.business.chatroom.module;

import java.io.Serializable;

public class UserInfoImpl implements Serializable {
    private String account;
    private String userName;
    private String avatar;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
