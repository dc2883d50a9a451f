// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): SessionCustomization (no option is read).
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
}
