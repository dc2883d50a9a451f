// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): ToolBarOptions.
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
    public int titleId = 0;
    public String titleString;
    public boolean isNeedNavigate = true;
}
