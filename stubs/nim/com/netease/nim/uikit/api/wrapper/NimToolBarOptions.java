// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): NimToolBarOptions.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.common.activity.ToolBarOptions;

public class NimToolBarOptions extends ToolBarOptions {
}
