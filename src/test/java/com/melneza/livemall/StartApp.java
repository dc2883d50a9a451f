/*
 * Reports rather than asserts: beyond thrown exceptions, nothing here fails on wrong content.
 * start finds the launcher through the package manager and accepts consent. It then builds
 * MainActivity from the Intent the welcome screen started. Next it walks three tabs, calling
 * settle before each dump of visible texts, and returns to key_find for the screenshot.
 */
package com.melneza.livemall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.livemall.ui.custom.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, against the backend stand-in: the LAUNCHER activity, the
 * consent dialog accepted as a user would, then MainActivity; prints each tab's visible texts and
 * writes target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.fresh();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        // Resolving the launcher Intent reads the manifest, so the first screen is whatever the
        // manifest marks as launcher.
        ResolveInfo ri = ctx.getPackageManager().resolveActivity(launch, 0);
        System.out.println("launcher activity: " + ri.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ri.activityInfo.name);
        // setClassName makes the Intent explicit for the resolved component.
        Activity welcome = Robolectric.buildActivity(cls, launch.setClassName(ctx, ri.activityInfo.name)).setup().get();

        // If the welcome screen showed no dialog during setup, consent is null and the next lines
        // throw.
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("consent dialog:");
        dump(consent.getWindow().getDecorView(), " ");
        consent.findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs the work posted by the click; the 3-second advance lets delayed navigation
        // from the welcome screen fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        String[] keys = {"key_find", "key_chat", "key_me"};
        for (String key : keys) {
            nav.selectItem(nav.getIndexByKey(key), true);
            settle();
            System.out.println("== MainActivity, tab " + key + ":");
            dump(nav, " ");
            for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                // Only fragments with a user-visible hint and a created view are dumped, which
                // skips pages the pager keeps alive off screen.
                if (page.getUserVisibleHint() && page.getView() != null) {
                    dump(page.getView(), " ");
                }
            }
        }
        nav.selectItem(nav.getIndexByKey("key_find"), true);
        settle();
        View decor = main.getWindow().getDecorView();
        // NATIVE graphics mode is what makes draw put real pixels into this ARGB_8888 bitmap sized
        // to the laid-out decor view.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File png = new File("target/start.png");
        // mkdirs creates target/ if it is missing; the path is relative to the working directory
        // of the run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Lets the app's network replies from the stand-in arrive and be shown. */
    static void settle() throws InterruptedException {
        // Twenty rounds advance the looper 100 ms each (2 s of looper time) and sleep 25 ms each
        // (about 0.5 s real), so replies from background threads can post back between rounds.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    static void dump(View v, String indent) {
        // A non-visible view is skipped with its whole subtree, since its children cannot be seen
        // either.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of nesting adds one space of indent.
                dump(g.getChildAt(i), indent + " ");
            }
        }
    }
}
