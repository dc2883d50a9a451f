// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: SDKOptions (no option is read).
package com.netease.nimlib.sdk;

public class SDKOptions {
}
