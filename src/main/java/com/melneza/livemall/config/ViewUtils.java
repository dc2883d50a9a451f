/*
 * Static UI helpers for the app's screens: centered custom toasts, moving or removing children of
 * a ViewGroup, hiding the soft keyboard, turning a View or a ScrollView into a Bitmap, styling and
 * making clickable parts of a TextView's text, and testing whether an Activity is gone. Both toast
 * methods share the static toast field, so each call cancels whichever toast the other one last
 * showed before posting its own. Both span methods paint their ranges in the caller's color on a
 * white background with no underline. Only setClickableSpans wires taps to listeners.
 */
package com.melneza.livemall.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.baseutils.AppContext;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.ui.custom.ErrorLayout;

public class ViewUtils {

    private static Object lock = new Object();
    /**
     * Written only inside the posted Runnables, so it holds the last toast shown; cancelling it at
     * the start of each call keeps rapid calls from stacking several toasts on screen.
     */
    private static Toast toast = null;

    /**
     * Cancels any earlier toast at once, then after 100 ms on the main looper inflates
     * view_toast_type1 with the icon between two text lines and shows it centered for the short
     * duration. Building and showing the toast inside the posted Runnable puts inflation and
     * show() on the main thread, whatever thread the caller is on; an exception thrown while
     * scheduling is swallowed.
     */
    public static void showIconToast(final Context context, final int iconRes, final String text1, final String text2) {
        try {
            if (toast != null) {
                toast.cancel();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater layoutInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = layoutInflater.inflate(R.layout.view_toast_type1, null);
                    ((TextView) v.findViewById(R.id.toast_text1)).setText(text1);
                    ((ImageView) v.findViewById(R.id.toast_img_1)).setBackgroundResource(iconRes);
                    ((TextView) v.findViewById(R.id.toast_text2)).setText(text2);
                    toast = new Toast(context);
                    //设置toast对象的位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(v);
                    toast.show();
                }
            }, 100);
        } catch (Exception e) {

        }
    }

    /**
     * Same flow as showIconToast but with view_toast_type2 and a third line; when text3 is null or
     * empty that line is set to GONE, so the toast shrinks instead of showing an empty row.
     */
    public static void showIconToastWithExtra(final Context context, final int iconRes, final String text1, final String text2, final String text3) {
        try {
            if (toast != null) {
                toast.cancel();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater layoutInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = layoutInflater.inflate(R.layout.view_toast_type2, null);
                    ((TextView) v.findViewById(R.id.toast_text1)).setText(text1);
                    ((ImageView) v.findViewById(R.id.toast_img_1)).setBackgroundResource(iconRes);
                    ((TextView) v.findViewById(R.id.toast_text2)).setText(text2);
                    if (TextUtils.isEmpty(text3)) {
                        ((TextView) v.findViewById(R.id.toast_text3)).setVisibility(View.GONE);
                    } else {
                        ((TextView) v.findViewById(R.id.toast_text3)).setText(text3);
                    }
                    toast = new Toast(context);
                    //设置toast对象的位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(v);
                    toast.show();
                }
            }, 100);
        } catch (Exception e) {

        }
    }

    /**
     * 将item移到ViewGroup末尾（ScrollView除外）
     */
    public synchronized static void moveViewToEnd(ViewGroup couponwrap, View item) {
        if (couponwrap != null && item != null) {
            if (couponwrap instanceof ScrollView) {
                return;
            }
            // Removing and re-adding appends the item at the last child index, so it is laid out
            // and drawn after its siblings in the default order; a null argument or a ScrollView
            // container leaves everything unchanged. This method and removeView both synchronize
            // on the ViewUtils class.
            couponwrap.removeView(item);
            couponwrap.addView(item);

        }
    }

    public static synchronized void removeView(ViewGroup couponwrap, View item) {
        if (couponwrap != null && item != null) {
            couponwrap.removeView(item);

        }
    }

    public static ErrorLayout createErrorLayout(Context context) {
        return new ErrorLayout(context);
    }

    /***
     * 隐藏软键盘
     *
     * @param v 用于获取窗口token的View
     */
    public static void hideKeyboard(View v) {
        // The window token comes from v, so v must be attached to a window for the keyboard to
        // close; flag 0 hides the keyboard however it was opened.
        InputMethodManager input_method_manager = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input_method_manager != null)
            input_method_manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 获取View的截图
     * <p/>
     * 使用绘图缓存，用完后关闭 view.setDrawingCacheEnabled(false);
     *
     * @param view
     * @return
     */
    public static Bitmap captureView(View view) {
        if (view == null)
            return null;
        Bitmap bmp = null;
        // Enabling the cache lets getDrawingCache render the view at its current size; it can
        // return null, for example for a zero-sized view, and then null is returned.
        view.setDrawingCacheEnabled(true);
        bmp = view.getDrawingCache();
        if (bmp != null) {
            // Takes an immutable bitmap from the cache before the cache is disabled below, because
            // disabling it lets the view release the cached bitmap.
            bmp = Bitmap.createBitmap(bmp);
        }
        view.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * Each phrase in clickSpans gets its first occurrence at or after startSpan marked clickable,
     * colored, normal style and white-backed. The listener at the same array index handles its
     * taps, and a phrase beyond the listener count does nothing when tapped. Example: content
     * "Agree to Terms and Privacy", startSpan 0, clickSpans {"Terms", "Privacy"} gives ranges 9 to
     * 14 and 19 to 26, tied to listeners[0] and listeners[1].
     */
    public static void setClickableSpans(TextView tv, final String content, int startSpan, String[] clickSpans, int color, View.OnClickListener... listeners) {
        if (tv == null || TextUtils.isEmpty(content) || (clickSpans == null || clickSpans.length == 0)) {
            return;
        }
        try {
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            for (int i = 0; i < clickSpans.length; i++) {
                final int index = i;
                final String span = clickSpans[i];
                // A repeated phrase maps to the same first occurrence again. A phrase that is not
                // found gives start -1, so setSpan throws and the catch returns before setText,
                // leaving the TextView's old text in place.
                int start = content.indexOf(span, startSpan);
                int end = start + span.length();
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listeners != null && index >= 0 && index <= listeners.length - 1) {
                            listeners[index].onClick(widget);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false); // 去掉下划线
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new StyleSpan(Typeface.NORMAL), start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new BackgroundColorSpan(AppContext.getContext().getResources().getColor(R.color.white)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
            // 使ClickableSpan可点击
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }

    }

    /**
     * Styles the range [start, end) of content like setClickableSpans, but with an empty click
     * handler and no movement method, so the text only looks like a link. Indices outside content
     * make setSpan throw, and the catch leaves tv's text unchanged.
     */
    public static void setStyledSpan(TextView tv, final String content, int color, int start, int end) {
        if (tv == null || TextUtils.isEmpty(content)) {
            return;
        }
        try {
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // 去掉下划线
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.NORMAL), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new BackgroundColorSpan(AppContext.getContext().getResources().getColor(R.color.white)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        } catch (Exception e) {
        }

    }

    public static Bitmap captureScrollView(ScrollView scrollView) {

        int h = 0;

        Bitmap bitmap;

        // 获取scrollView实际高度

        for (int i = 0; i < scrollView.getChildCount(); i++) {

            // The height is the sum of all direct children's heights, which covers the full
            // scrolled content rather than the visible viewport.
            h += scrollView.getChildAt(i).getHeight();

            // Each child keeps this white background after the capture.
            scrollView.getChildAt(i).setBackgroundColor(

                    Color.parseColor("#ffffff"));

        }
        // 获取当前设备的DisplayMetrics
        DisplayMetrics dm = BoxMallApplication.getHostContext()
                .getResources().getDisplayMetrics();

        // 创建对应大小的bitmap

        bitmap = Bitmap
                .createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        // The bitmap is RGB_565, so it has no alpha channel; a zero width or a zero summed height
        // makes createBitmap throw, and this method does not catch that.
        final Canvas canvas = new Canvas(bitmap);

        scrollView.draw(canvas);

        return bitmap;

    }

    /**
     * Returns true for a null activity. On API 17 and higher it also returns true when the
     * activity is destroyed or already finishing. Below API 17, where Activity.isDestroyed does
     * not exist, it uses the fragment manager's destroyed state instead.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        boolean isDestroyed = false;
        if (null == activity) {
            isDestroyed = true;
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    isDestroyed = true;
                }
            } else {
                if (activity.getFragmentManager() == null || activity.getFragmentManager().isDestroyed()) {
                    isDestroyed = true;
                }
            }
        }
        return isDestroyed;
    }
}
