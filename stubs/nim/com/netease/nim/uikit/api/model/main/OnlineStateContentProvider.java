// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): OnlineStateContentProvider.
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
    String getDetailDisplay(String account);
}
