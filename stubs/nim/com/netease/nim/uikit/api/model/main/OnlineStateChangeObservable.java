// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): OnlineStateChangeObservable.
package com.netease.nim.uikit.api.model.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners can only be added or removed in this stub, and none is ever notified; the UIKit's
 * observable also passes online-state changes on.
 */
public class OnlineStateChangeObservable {
    private final List<OnlineStateChangeObserver> observers = new CopyOnWriteArrayList<>();

    public void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
