// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): ContactChangedObservable.
package com.netease.nim.uikit.api.model.contact;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers can only be added or removed in this stub, and none is ever notified; the UIKit's
 * observable also delivers contact changes to them.
 */
public class ContactChangedObservable {
    private final List<ContactChangedObserver> observers = new CopyOnWriteArrayList<>();

    public void registerObserver(ContactChangedObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
