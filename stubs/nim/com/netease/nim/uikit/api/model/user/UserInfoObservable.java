// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): UserInfoObservable.
package com.netease.nim.uikit.api.model.user;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers can only be added or removed in this stub, and none is ever notified; the UIKit's
 * observable also reports user-info changes.
 */
public class UserInfoObservable {
    private final List<UserInfoObserver> observers = new CopyOnWriteArrayList<>();

    public void registerObserver(UserInfoObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
