// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), as the app customised it: UserInfoHelper.
package com.netease.nim.uikit.business.uinfo;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class UserInfoHelper {

    /** No user-info service stands in: the own account reads "我的电脑", any other its account id. */
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P && account != null && account.equals(NimUIKit.getAccount())) {
            return "我的电脑";
        }
        // A team id comes back as it is here; the UIKit gives the team's name.
        return account;
    }
}
