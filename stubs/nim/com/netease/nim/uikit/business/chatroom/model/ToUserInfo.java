// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), as the app customised it: ToUserInfo, GET /v1/user/to_user_info's data (nothing reads a field of it).
package com.netease.nim.uikit.business.chatroom.model;

public class ToUserInfo {
}
