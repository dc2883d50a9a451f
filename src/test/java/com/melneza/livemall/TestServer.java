/*
 * Gives the app's Robolectric tests one shared BackendServer, kept in a static field, whose base
 * URL is published through the ServerSetting.PROPERTY system property so the app's HTTP calls
 * reach it; fresh() also resets its state, and stop() discards it and clears the property. Server
 * replies come back on other threads while the test owns the main looper, so every wait helper
 * repeatedly idles the main looper, sleeps briefly, and gives up after 10 s of wall-clock time.
 * The other helpers find views by text, type or row, replay touch gestures, and take started
 * Intents from Robolectric shadows.
 */
package com.melneza.livemall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.melneza.backend.BackendServer;
import com.melneza.retrofithttp.ServerSetting;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend stand-in once per JVM and points the app at it through the livemall.server
 * property. Tests read SMS codes, mark orders paid or reset the state through {@link #get()}. The
 * waits and finger gestures all job tests share are here too.
 */
public final class TestServer {

    /**
     * Null until the first start() and again after stop(); read and written only under the class
     * lock taken by start() and stop().
     */
    private static BackendServer server;

    private TestServer() {
    }

    /** Starts the stand-in if needed, sets livemall.server and returns it. */
    public static synchronized BackendServer start() {
        // A later call reuses the running server, but the property is still set on every call, so
        // it is present whenever a caller holds the server.
        if (server == null) {
            try {
                server = new BackendServer().start();
            } catch (IOException e) {
                // The IOException is wrapped unchecked so that tests calling start(), get() or
                // fresh() need not declare it.
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * This is start() under another name, so count() and other readers also start the server if
     * none is running.
     */
    public static BackendServer get() {
        return start();
    }

    /** Starts it and puts its state back to seed.json. */
    public static BackendServer fresh() {
        BackendServer s = start();
        try {
            // reset() runs after start(), so a freshly created server is reset too.
            s.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    /** Runs the main looper until the app's callback has put a result in, at most 10 s. */
    public static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // On timeout this returns null rather than failing, so the caller must check the value it
        // gets back.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Idling runs the callbacks that OkHttp threads have posted to the main looper; the
            // sleep gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        // The property is cleared even when no server was running.
        System.clearProperty(ServerSetting.PROPERTY);
    }

    public static void idle() {
        // 20 rounds of idle plus 10 ms sleep take at least about 200 ms of wall time; this is used
        // where there is no condition to wait for.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles until a view showing text is on screen under root (network replies arrive on OkHttp threads). */
    public static View waitText(View root, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            View v = findText(root, text);
            if (v != null) {
                return v;
            }
            // Each round idles for about 200 ms, so the tree is searched roughly 50 times before
            // the AssertionError.
            idle();
        }
        throw new AssertionError("no view shows " + text);
    }

    public static View findText(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, because the search never descends
        // into it.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only the complete text matches, so "Pay" does not find a view showing "Pay now"; the
        // search is depth-first and returns the first match in child order.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper while the backend answers, until the condition holds (10 s at most). */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle and before each sleep, and an exception it
            // throws ends the wait at once.
            if (done.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** As idleUntil, failing when the condition never holds. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        assertTrue(idleUntil(done));
    }

    /** How many requests the stand-in has had that start with prefix. */
    public static int count(String prefix) {
        int n = 0;
        // Every entry in requests() that begins with prefix counts once, including repeats of the
        // same request.
        for (String r : get().requests()) {
            if (r.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /** Waits until the stand-in has had n requests starting with prefix, then lets their replies land. */
    public static void settle(final int n, final String prefix) throws Exception {
        assertTrue(prefix, idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The test is >= n, so extra requests do not make the wait fail.
                return count(prefix) >= n;
            }
        }));
        // A counted request has only reached the server; the extra idle lets the app handle the
        // reply.
        idle();
    }

    public static void waitToast(final String text) throws Exception {
        assertTrue("no toast " + text, idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so the wait fails if another toast replaces
                // the one with this text before it is checked.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** Idles until from has started an activity of cls (other starts skipped) and returns that Intent. */
    public static Intent waitStarted(final Activity from, final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        assertTrue(cls.getSimpleName() + " not started", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes each Intent from the queue, so Intents skipped
                // here (other classes, or no component) are gone for later waits.
                for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                    if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        }));
        return found[0];
    }

    /** Idles until from has started an activity of the package pkg (WeChat's, for one) and returns that Intent. */
    public static Intent waitStartedIn(final Activity from, final String pkg) throws Exception {
        final Intent[] found = new Intent[1];
        assertTrue(pkg, idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // idleFor moves the looper's clock 200 ms ahead and runs the delayed tasks due by
                // then; each round looks at one started Intent and drops it when it belongs to
                // another package.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Intent next = shadowOf(from).getNextStartedActivity();
                if (next != null && next.getComponent() != null && pkg.equals(next.getComponent().getPackageName())) {
                    found[0] = next;
                }
                return found[0] != null;
            }
        }));
        return found[0];
    }

    /** The next screen activity starts, waiting for network replies (permission prompts skipped). */
    public static Intent next(Activity activity) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // An Intent without a component (such as a permission prompt) is dropped here and the
            // loop polls again at once without idling.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            if (intent == null) {
                idle();
            }
        }
        throw new AssertionError("nothing started");
    }

    /** The host starts FileDownloader's download service for the app. */
    public static void downloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the service and binds its real binder to that ComponentName, so the
        // app's bindService receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        // On a phone that service has a process of its own; sharing the app's here, the app's side must keep its receiver.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Idles while FileDownloader downloads, until the app asks the system to install an apk; returns that Intent. */
    public static Intent waitInstall() {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // FileDownloader hands its callbacks to the main thread in batches a few ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idle();
            // The application's shadow is read, not an activity's; the first ACTION_VIEW Intent is
            // returned and every other Intent read is dropped.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    return i;
                }
            }
        }
        throw new AssertionError("no install asked");
    }

    /** A finger pulls the list down and lets go. */
    public static void pullDown(View layout) {
        // All four events share the down time t, with event times 50 ms apart; the finger moves
        // from y 50 to 900 and lifts there, and no looper runs between events.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** A finger pulls the list up from its bottom. */
    public static void pullUp(View refresh) {
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 700 to 100 in 20 ms steps and lifts at 100; the idle afterwards
        // lets the resulting request and reply run.
        float[] ys = {700, 400, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        idle();
    }

    public static String text(Activity a, int id) {
        // findViewById gives null for an id missing from the layout, so this then throws
        // NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The first view of type under v. */
    public static <T extends View> T first(View v, Class<T> type) {
        // v itself is checked first, so a v of the requested type is returned before any child is
        // searched.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row holding v. */
    public static View row(View v) {
        // v must lie inside a RecyclerView; the result is the ancestor that is that RecyclerView's
        // direct child.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The view that takes a tap on v: v or the nearest clickable parent. */
    public static View clickable(View v) {
        // v itself is returned when it is clickable; the result is null when no view on the way up
        // is clickable.
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The window of the dialog fragment shown under tag. */
    public static View dialogView(FragmentActivity activity, String tag) {
        // Idling first lets the pending fragment transaction run, so the fragment and its dialog
        // exist; an unknown tag gives null and then a NullPointerException.
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }
}
