// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), as the app customised it: RequestBodyChannelMute, POST /v1/group/channel_mute's body (nothing builds one).
package com.netease.nim.uikit.entiy;

public class RequestBodyChannelMute {
}
