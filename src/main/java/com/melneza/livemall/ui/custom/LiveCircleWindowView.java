/*
 * Shows a draggable floating circle in a window managed through WindowManager, advances a reward
 * progress ring once per second from a CountDownTimer, and tells ProgressListener instances on
 * each tick and when a round completes. Callers build it with a CircleRule and a storage key, and
 * must pass the window's LayoutParams to setParams before any drag, anchor or configuration
 * change. They then drive the timer with startTimer, pauseTimer, restartTimer, resetProgress and
 * stopAll. A touch either reports a tap to the OnViewClickListener or drags the window, after
 * which AnchorAnimator slides it to the left or right edge nearer its centre. Positions and
 * progress are kept in SpUtils under the storage key plus a suffix.
 */
package com.melneza.livemall.ui.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.SpUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.CircleRule;
import com.melneza.livemall.floatreadview.RoundProgressView;
import com.lannevel.stat.boxtracker.util.ScreenUtils;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class LiveCircleWindowView extends FrameLayout {

    /**
     * touchOffset is the finger's position inside the view at ACTION_DOWN; downRaw and lastRaw are
     * the screen coordinates of the press and of the latest move, which ACTION_UP compares to tell
     * a tap from a drag.
     */
    private float touchOffsetX, touchOffsetY, lastRawX, lastRawY, downRawX, downRawY;
    private View floatView = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * True while AnchorAnimator is moving the window; onTouchEvent swallows every event during
     * that time so a drag cannot fight the animation.
     */
    private boolean isAnchoring = false;
    private WindowManager windowManager = null;
    private final String logTag = this.getClass().getSimpleName();
    private int screenWidth = 0;
    private int screenHeight;
    private CircleRule circleRule;
    /**
     * Current ring value in the same units as the CircleRule total time; only the timer tick
     * advances it and only resetProgress zeroes it.
     */
    private int progress;
    private CountDownTimer countDownTimer;
    /**
     * Listeners are called in insertion order; adding the same one twice makes it called twice,
     * and remove drops one occurrence.
     */
    private List<ProgressListener> listeners = new ArrayList<>();
    private OnViewClickListener viewClickListener;
    private boolean isOnLeftSide = true;
    private RoundProgressView progressView;
    /**
     * Prefix for all SpUtils keys; the constructor replaces this class-name default with its
     * argument, while loadPosition still falls back to a class-name key.
     */
    private String saveLocalDataKey = getClass().getSimpleName();
    /**
     * The stored key spelling must stay exactly as it is, or positions saved earlier would no
     * longer be found.
     */
    private final String positionKeySuffix = "_postion";
    public final String progressKeySuffix = "_progress";
    private int currenPageRewardCount;
    public int positionX = DensityUtil.dp2px(15.0F);
    /**
     * Field initialisers run before the constructor body, so this default is already set when the
     * constructor passes it to loadPosition as the fallback.
     */
    public int positionY = getPosY();//初始Y
    private Context context;
    private RelativeLayout circleLayout;
    private ImageView redBagIcon;
    private TextView rewardCoinText;
    private TextView rewardedCountText;
    private TextView titleText;
    private AnimatorSet rewardAnimator;
    /**
     * Computed once, when the class loads, from the application context, so later screen changes
     * do not alter it; with getScreenSize at 1920, 73dp as 219 px and 30dp as 90 px this gives 960
     * - 109 + 90 = 941.
     */
    public static final int baseY = ScreenUtils.getScreenSize(AppContext.getContext()) / 2 - DensityUtil.dp2px(73.0F) / 2 + DensityUtil.dp2px(30.0F);

    private int getPosY() {
        // When the two ScreenUtils size readings match, only half the navigation height is added
        // to baseY; otherwise the full navigation height is added.
        if (ScreenUtils.getScreenSize(AppContext.getContext())==ScreenUtils.getScreenSizeNoNav(AppContext.getContext())){
            return baseY + ScreenUtils.getNavHeight(AppContext.getContext()) / 2;
        }else{
            return baseY + ScreenUtils.getNavHeight(AppContext.getContext());
        }
    }

    public void addProgressListener(ProgressListener listener) {
        listeners.add(listener);
    }
    public void removeProgressListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public CircleRule getmCircleRule() {
        return circleRule;
    }

    public RelativeLayout getCircleLayout() {
        return circleLayout;
    }

    public int getCurrenPageRewardCount() {
        return currenPageRewardCount;
    }

    public void setCurrenPageRewardCount(int currenPageRewardCount) {
        this.currenPageRewardCount = currenPageRewardCount;
    }

    public String getSaveLocalDataKey() {
        return saveLocalDataKey;
    }

    public void setSaveLocalDataKey(String saveLocalDataKey) {
        this.saveLocalDataKey = saveLocalDataKey;
    }

    /**
     * Reads "x@y" stored under the custom key, falling back to the class-name key when that is
     * absent; if either coordinate is still -1 the given defaults are used. For example a stored
     * "0@941" puts the view at x 0, y 941. A stored value without "@" or with non-numeric parts
     * would throw here.
     */
    public void loadPosition(int paramX, int paramY) {
        String position = SpUtils.get("file_user_data", this.saveLocalDataKey + positionKeySuffix, "-1@-1");
        if (position.equals("-1@-1")) {
            position = SpUtils.get("file_user_data", this.logTag + positionKeySuffix, "-1@-1");
        }
        String[] positions = position.split("@");
        int position_x = Integer.parseInt(positions[0]);
        int position_y = Integer.parseInt(positions[1]);
        if (position_x == -1 || position_y == -1) {
            positionX = paramX;
            positionY = paramY;
        } else {
            positionX = position_x;
            positionY = position_y;
        }
    }


    /**
     * With a null context or rule the constructor returns before inflating anything, leaving
     * floatView null so the show and update methods return early. The key is assigned before
     * getCircleProgess because that read depends on it; saved progress is restored only when the
     * rule says the circle continues, otherwise the ring starts at 0.
     */
    public LiveCircleWindowView(@NonNull Context context, CircleRule circleRule, String saveLocalDataKey) {
        super(context);
        if (context == null || circleRule == null) return;
        this.saveLocalDataKey = saveLocalDataKey;
        this.context = context;
        this.circleRule = circleRule;
        if (this.circleRule != null && circleRule.isCircle_continue()) {
            progress = (int) getCircleProgess();
        }
        initView();
        loadPosition(positionX, positionY);
    }

    /**
     * Any failure while inflating or finding views is reported to Bugly and swallowed, so the
     * fields after the failing step stay null.
     */
    private void initView() {
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = ScreenUtils.getScreenSize(AppContext.getContext());
            screenHeight = ScreenUtils.getScreenHeight(AppContext.getContext());
            floatView = LayoutInflater.from(context).inflate(context.getResources().getLayout(R.layout.layout_live_circle_window_view), null);
            progressView = (RoundProgressView) floatView.findViewById(R.id.roundProgress);
            circleLayout = (RelativeLayout) floatView.findViewById(R.id.content);
            redBagIcon = (ImageView) floatView.findViewById(R.id.iv_red_bag);
            rewardCoinText = (TextView) floatView.findViewById(R.id.tv_reward_coin);
            rewardedCountText = (TextView) floatView.findViewById(R.id.tv_rewarded_count);
            titleText = (TextView) floatView.findViewById(R.id.tv_title);
            addView(floatView);
            if (circleRule != null) {
                updateRewardedCount(circleRule.getRewarded_count());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Shows for example "3/10" for a count of 3 and a rule maximum of 10.
     */
    public void updateRewardedCount(int count) {
        if (floatView == null || circleRule == null) return;
        rewardedCountText.setText(count + "/" + circleRule.getMax_reward_count());
    }

    public void showRewardView() {
        if (floatView == null || circleRule == null) return;
        titleText.setVisibility(View.VISIBLE);
        rewardedCountText.setVisibility(View.VISIBLE);
        redBagIcon.setVisibility(View.GONE);
    }

    public void showRedBag() {
        if (floatView == null || circleRule == null) return;
        titleText.setVisibility(View.GONE);
        rewardedCountText.setVisibility(View.GONE);
        redBagIcon.setVisibility(View.VISIBLE);
    }

    public void showRewardCoin(int coins) {
        if (floatView == null || rewardCoinText == null || circleRule == null) return;
        rewardCoinText.setVisibility(View.VISIBLE);
        redBagIcon.setVisibility(View.GONE);
        rewardCoinText.setText("+" + coins);
        // The animator set is built once and reused: 500 ms fading the coin text from half to full
        // opacity, 3000 ms holding it, then 1000 ms fading it out, 4.5 s in all, after which the
        // text is hidden and the red bag shown again.
        if (rewardAnimator == null) {
            ObjectAnimator alphaAnimation1 = ObjectAnimator.ofFloat(rewardCoinText, "alpha", .5f, 1f);
            ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(rewardCoinText, "alpha", 1f, 1f);
            ObjectAnimator alphaAnimation3 = ObjectAnimator.ofFloat(rewardCoinText, "alpha", 1f, 0);
            alphaAnimation1.setDuration(500);
            alphaAnimation2.setDuration(3000);
            alphaAnimation3.setDuration(1000);
            rewardAnimator = new AnimatorSet();
            rewardAnimator.playSequentially(alphaAnimation1, alphaAnimation2, alphaAnimation3);
            rewardAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rewardCoinText.setVisibility(View.GONE);
                    redBagIcon.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // A running set is cancelled before start so that it restarts from its first step
            // rather than continuing.
            if (rewardAnimator.isRunning()) {
                rewardAnimator.cancel();
            }
        }

        rewardAnimator.start();

    }

    /**
     * 获得windows的参数
     *
     * @param mParams
     */
    public void setParams(WindowManager.LayoutParams mParams) {
        this.layoutParams = mParams;
    }

    /**
     * Repurposed to push the current layoutParams to the WindowManager; the
     * IllegalArgumentException that updateViewLayout throws for a view not attached to it is only
     * printed.
     */
    @Override
    public void postInvalidate() {
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier timer is stopped first, and going through stopAll also cancels a running reward
     * animation. The timer lasts Integer.MAX_VALUE milliseconds, about 24.8 days, so in practice
     * it ticks every second until cancelled.
     */
    public synchronized void startTimer() {
        if (countDownTimer != null) {
            stopAll();
        }
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (circleRule == null) return;
                // Once progress has reached the rule total, the next tick starts a new round at
                // one increment and reports it through onRewardReached; with a total of 30 and an
                // increment of 1 the ring shows 1, 2 ... 30, then 1 again with a reward callback.
                if (progress >= circleRule.getTotal_time()) {
                    progress = circleRule.getIncrement();
                    if (listeners.size() > 0) {
                        for (ProgressListener listener : listeners) {
                            if (listener != null) {
                                listener.onRewardReached(progress);
                            }
                        }
                    }
                } else {
                    progress += circleRule.getIncrement();
                }

                // Runs after either branch, so every tick, a reward tick included, updates the
                // ring and calls onProgressChanged.
                notifyProgress();
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    /**
     * The reward animation is cleared only when it is running; the timer is cancelled and dropped,
     * so restartTimer does nothing until startTimer is called again.
     */
    public synchronized void stopAll() {
        if (rewardAnimator != null && rewardAnimator.isRunning()) {
            rewardAnimator.cancel();
            rewardAnimator = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public synchronized void notifyProgress() {
        try {
            if (progressView != null && circleRule != null) {
                // The maximum is set on every call so a change to the rule's total time shows on
                // the next tick; exceptions from the view or from listeners are printed and
                // swallowed.
                progressView.setMaxProgress(circleRule.getTotal_time());
                progressView.setProgress(progress);
                if (listeners.size() > 0) {
                    for (ProgressListener listener : listeners) {
                        if (listener != null) {
                            listener.onProgressChanged(progress);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the timer but keeps it, so restartTimer can resume it; the ring is redrawn at 0
     * without calling any listener.
     */
    public void resetProgress() {
        pauseTimer();
        progress = 0;
        if (progressView == null) return;
        if (circleRule != null) {
            progressView.setMaxProgress(circleRule.getTotal_time());
        }
        progressView.setProgress(progress);
    }

    public void pauseTimer() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * CountDownTimer.start after cancel begins a fresh countdown on the same instance, and because
     * progress is a field, counting continues from its current value. Nothing happens unless
     * startTimer has created a timer.
     */
    public void restartTimer() {
        if (circleRule == null) return;
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAnchoring) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取相对View的坐标，即以此View左上角为原点
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                // The press position is kept to measure the total travel on release.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                dragView();
                break;
            case MotionEvent.ACTION_UP:
                // If the finger ends within the system touch slop of where it went down on both
                // axes, the gesture is a tap: the listener is notified and the view stays put.
                // lastRaw changes only on ACTION_MOVE, so a press with no move always counts as a
                // tap; with a slop of 24 px, a release 10 px right and 5 px down is a tap.
                if (Math.abs(downRawX - lastRawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                        Math.abs(downRawY - lastRawY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (viewClickListener != null) {
                        viewClickListener.onClick(LiveCircleWindowView.this);
                    }
                    return true;
                }
                // Any longer drag ends by sliding the window to an edge.
                anchorToSide();
                break;

        }
        return true;
    }

    /**
     * Requires setParams to have been called first, since layoutParams is read directly.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil2.log(logTag, "onConfigurationChanged mParams.x:" + layoutParams.x);
        LogUtil2.log(logTag, "onConfigurationChanged mParams.y:" + layoutParams.y);

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int moveToX = layoutParams.x;
        int middle = screenWidth / 2;
        // In landscape the midpoint is taken from the height instead of the width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            middle = screenHeight / 2;
        }
        LogUtil2.log(logTag, "onConfigurationChanged screenMiddleX:" + middle);
        // The stored y is scaled by the new display's height over its width; a width of 1920, a
        // height of 1080 and positionY 960 give 960 * 1080 / 1920 = 540.
        int nowHeight = positionY * screenHeight / screenWidth;
        LogUtil2.log(logTag, "onConfigurationChanged screenWidth:" + screenWidth + "screenHeight:" + screenHeight + "nowHeight:" + nowHeight);
        // The view snaps to x 0 or to x equal to the screen width, depending on which side of the
        // midpoint it was.
        if (layoutParams.x < middle) {
            layoutParams.x = 0;
            layoutParams.y = nowHeight;
        } else {
            layoutParams.x = screenWidth;
            layoutParams.y = nowHeight;
        }
        // A y at or past the bottom is pulled up to 200 dp above it, 600 px at density 3.
        if (layoutParams.y >= screenHeight) {
            layoutParams.y = screenHeight - dpToPx(context, 200);
        }
        positionX = layoutParams.x;
        positionY = layoutParams.y;
        LogUtil2.log("anchorToSide called end x_pos", positionX + "");
        LogUtil2.log("anchorToSide called end y_pos", positionY + "");
        // The snapped position is persisted under the same key that loadPosition reads.
        SpUtils.put("file_user_data", this.saveLocalDataKey + positionKeySuffix, positionX + "@" + positionY);
        LogUtil2.log(logTag, "onConfigurationChanged mParams.x1:" + layoutParams.x);
        LogUtil2.log(logTag, "onConfigurationChanged mParams.y1:" + layoutParams.y);
        LogUtil2.log(logTag, "onConfigurationChanged");
        windowManager.updateViewLayout(this, layoutParams);
    }


    /**
     * Works out how far to move and for how long, then posts AnchorAnimator; isAnchoring stays
     * true until that animation finishes.
     */
    public void anchorToSide() {
        LogUtil2.log("anchorToSide called");
        isAnchoring = true;

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int moveToX = 0;
        // A view whose centre lies at or left of the screen middle moves to x 0, otherwise to the
        // right edge minus its width; on a 1080 px screen, a 200 px view at x 300 has its centre
        // at 400 and moves by -300.
        int center = layoutParams.x + getWidth() / 2;
        if (center <= getWidth() / 2) {
            moveToX = -layoutParams.x;
        } else if (center <= screenWidth / 2) {
            moveToX = -layoutParams.x;
        } else if (center >= screenWidth - getWidth() / 2) {
            moveToX = screenWidth - layoutParams.x - getWidth();
        } else {
            moveToX = screenWidth - layoutParams.x - getWidth();
        }

        int moveToY = 0;
        // Vertically the view moves only when it sticks out above the top or below the bottom, and
        // then just far enough to be fully inside.
        if (layoutParams.y < 0) {
            moveToY = -layoutParams.y;
        } else if (layoutParams.y + getHeight() >= screenHeight) {
            moveToY = screenHeight - layoutParams.y - getHeight();
        }

        // 计算运动时间
        int duration = 0;
        // Duration follows the larger displacement: a move across the full width would take 600
        // ms, one across the full height 900 ms. The -300 px move above gives -300 / 1080 * 600 =
        // -166, made positive when passed on; if both deltas are zero the duration is zero and the
        // first run ends at once.
        if (Math.abs(moveToX) > Math.abs(moveToY)) {
            duration = (int) ((float) moveToX / screenWidth * 600.f);
        } else {
            duration = (int) ((float) moveToY / screenHeight * 900.f);
        }
        // 开启动画
        post(new AnchorAnimator(Math.abs(duration), moveToX, moveToY, System.currentTimeMillis()));
    }

    private void dragView() {
        // Keeps the finger at the same spot inside the view: touched at (20, 30) inside it with
        // the finger at (500, 800) on screen, the window goes to (480, 770).
        layoutParams.x = (int) (lastRawX - touchOffsetX);
        layoutParams.y = (int) (lastRawY - touchOffsetY);
        positionX = layoutParams.x;
        positionY = layoutParams.y;
        windowManager.updateViewLayout(this, layoutParams);
    }

    private int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Stored under the key plus "_progress" and read back by getCircleProgess, which returns 0
     * when nothing was saved.
     */
    public void saveProgress() {
        if (progressView != null) {
            SpUtils.put("file_user_data", this.saveLocalDataKey + progressKeySuffix, progressView.getProgress());
        }
    }

    public float getCircleProgess() {
        return SpUtils.get("file_user_data", this.saveLocalDataKey + progressKeySuffix, 0f);
    }

    public interface OnViewClickListener {
        void onClick(LiveCircleWindowView view);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Moves the window one frame at a time from the position captured at construction, re-posting
     * itself every 16 ms until the duration has passed.
     */
    private class AnchorAnimator implements Runnable {
        private int duration, startX, startY, deltaX, deltaY;
        private long startTime;
        private Interpolator interpolator;

        public AnchorAnimator(int duration, int deltaX, int deltaY, long startTime) {
            super();
            this.duration = duration;
            this.startTime = startTime;
            interpolator = new AccelerateDecelerateInterpolator();
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            startX = layoutParams.x;
            startY = layoutParams.y;
        }

        @Override
        public void run() {
            // When time is up, the last frame's position stays in place, touch handling is
            // re-enabled and the position is saved under the key loadPosition reads.
            if (System.currentTimeMillis() >= startTime + duration) {
                isAnchoring = false;
                LogUtil2.log("anchorToSide called end x_pos", positionX + "");
                LogUtil2.log("anchorToSide called end y_pos", positionY + "");
                // 判断该贴在哪边
                if (positionX < screenHeight / 2) {
                    isOnLeftSide = true;
                } else {
                    isOnLeftSide = false;
                }
                // 相同代码注意全部替换
                SpUtils.put("file_user_data", LiveCircleWindowView.this.saveLocalDataKey + positionKeySuffix, positionX + "@" + positionY);
                return;
            }

            if (positionX < screenHeight / 2) {
                isOnLeftSide = true;
            } else {
                isOnLeftSide = false;
            }
            // The elapsed fraction of the duration is eased by the accelerate-decelerate curve and
            // applied to both deltas from the start position.
            float progress = (System.currentTimeMillis() - startTime) / (float) duration;

            int mx = (int) (deltaX * interpolator.getInterpolation(progress));
            int my = (int) (deltaY * interpolator.getInterpolation(progress));
            layoutParams.x = startX + mx;
            layoutParams.y = startY + my;
            positionX = layoutParams.x;
            positionY = layoutParams.y;
            windowManager.updateViewLayout(LiveCircleWindowView.this, layoutParams);
            LogUtil2.log("woshishui", "LeftOrRight = " + isOnLeftSide);
            postDelayed(this, 16);
        }
    }

    /**
     * onRewardReached receives the value a new round starts from; onProgressChanged receives the
     * value just drawn on each tick.
     */
    public interface ProgressListener {
        void onRewardReached(int nextProgress);

        void onProgressChanged(int progress);
    }
}
