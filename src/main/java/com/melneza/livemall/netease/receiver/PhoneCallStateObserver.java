package com.melneza.livemall.netease.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.LogUtil2;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells observers when a phone call starts (1: ringing or dialling) and when it ends (0).
 * Listens to the telephony state only while someone observes.
 */
public class PhoneCallStateObserver {

    private static PhoneCallStateObserver instance;

    private final List<Observer<Integer>> observers = new ArrayList<>();
    private PhoneStateListener listener;
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    public static synchronized PhoneCallStateObserver getInstance() {
        if (instance == null) {
            instance = new PhoneCallStateObserver();
        }
        return instance;
    }

    public void observe(Observer<Integer> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
        if (!observers.isEmpty() && listener == null) {
            listen(true);
        } else if (observers.isEmpty() && listener != null) {
            listen(false);
        }
    }

    private void listen(boolean start) {
        TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (start) {
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    onCallState(state);
                }
            };
        }
        try {
            manager.listen(listener, start ? PhoneStateListener.LISTEN_CALL_STATE : PhoneStateListener.LISTEN_NONE);
        } catch (SecurityException e) {
            // Call state needs READ_PHONE_STATE on newer systems; without it there is nothing to observe.
            LogUtil2.log("PhoneCallStateObserver", "cannot listen: " + e.getMessage());
        }
        if (!start) {
            listener = null;
        }
    }

    private void onCallState(int state) {
        boolean wasIdle = lastState == TelephonyManager.CALL_STATE_IDLE;
        boolean idle = state == TelephonyManager.CALL_STATE_IDLE;
        lastState = state;
        if (wasIdle == idle) {
            return;
        }
        int event = idle ? 0 : 1;
        for (Observer<Integer> observer : new ArrayList<>(observers)) {
            observer.onEvent(event);
        }
    }
}
