/*
 * Lets each row of a RecyclerView slide left to reveal a menu made of an update view and a delete
 * view, and turns taps into content, update or delete callbacks. onTouchEvent records the pressed
 * row on down, moves that row's content on horizontal moves, and on release starts a Scroller that
 * settles the row open or closed; computeScroll then applies it frame by frame. menuState,
 * openedPosition and slidingView carry the open row across gestures, so a press on another row
 * first closes it. onScrollStateChanged flags drags that start a list scroll, so those do not
 * slide the row.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.melneza.livemall.R;

/**
 * 侧滑删除控件
 *
 */
public class SlideRecyclerView extends RecyclerView {

    /**
     * Rounded touch point at down, the origin for the 16-pixel move threshold and the
     * horizontal-versus-vertical test.
     */
    private int downX = 0;
    private int downY = 0;

    /**
     * Point of the last handled move; the difference from it is the step applied to the row on
     * each move.
     */
    private int lastX = 0;
    private int lastY = 0;

    /**
     * Widths of the row's update and delete views, read when a row is pressed with no menu open;
     * their sum is the slide limit, so 80 and 100 give a 180-pixel menu.
     */
    private int updateWidth = 0;
    private int deleteWidth = 0;
    private int menuWidth = 0;
    private Scroller scroller;

    /**
     * Row being slid, set only by a press on a row while the menu is closed; the move, up,
     * computeScroll and closeMenu paths dereference it.
     */
    private View slidingView;

    /*** 手指按下时item的position* 在onDown中设置值
     */
    private int touchPosition;

    /*** 菜单状态  MENU_IS_CLOSE:默认关闭*/
    private int menuState;
    // 当前状态：已经打开 关闭 关闭中 打开中
    private static final int MENU_IS_CLOSE = 0;
    /**
     * In this class, up sets OPEN when settling to the menu width and OPENING when settling back
     * to 0. When the scroller finishes, computeScroll turns OPENING into CLOSE and OPEN into
     * CLOSING, while closeMenu sets CLOSE at once. Down treats OPEN, OPENING and CLOSING alike.
     */
    private static final int MENU_IS_OPENING = 1;
    private static final int MENU_IS_OPEN = 2;
    private static final int MENU_IS_CLOSING = 3;

    // RecyclerView 滚动状态：空闲 拖拽
    private static final int SCROLL_STATE_IDLE = 0;
    /**
     * Same values as RecyclerView's SCROLL_STATE_IDLE and SCROLL_STATE_DRAGGING, which
     * onScrollStateChanged receives.
     */
    private static final int SCROLL_STATE_DRAG = 1;

    /*** 打开的item的position*/
    private int openedPosition;
    /**
     * Set by onScrollStateChanged; while true, moves and up skip all row sliding.
     */
    private boolean isDraggingFromIdle;

    /*** 当前是否正在进行滑动,左右滑动,上下滑动 */
    private boolean isHorizontalSlide;
    private boolean isScrolling;
    private boolean hasMoved;

    private int scrollState;
    private OnItemActionListener onItemActionListener;
    private String tag = "SlideRecyclerView";
    private VelocityTracker velocityTracker;

    public SlideRecyclerView(Context context) {
        super(context);
        init();
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnItemClickListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    private void init() {
        // One tracker serves every gesture; it is cleared after a release that reaches the settle
        // step, so each fling's velocity reflects only that gesture.
        velocityTracker = VelocityTracker.obtain();
        scroller = new Scroller(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event reaches the tracker first, including events the switch later consumes.
        velocityTracker.addMovement(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                hasMoved = false;
                isHorizontalSlide = false;
                // Adding 0.5 before truncating rounds a non-negative coordinate to the nearest
                // pixel, so 10.6 becomes 11.
                this.downX = (int) (e.getX() + 0.5f);
                this.downY = (int) (e.getY() + 0.5f);
                lastX = downX;
                lastY = downY;
                View childView = findChildViewUnder(downX, downY);
                // Returning false for a press on empty space declines the gesture, so
                // RecyclerView's handling is skipped too.
                if (childView == null) {
                    return false;
                }
                touchPosition = getChildViewHolder(childView).getAdapterPosition();

                // With no menu open, the pressed row becomes the sliding row and its menu is
                // measured now, from the laid-out widths.
                if (menuState == MENU_IS_CLOSE) {
                    slidingView = childView;
                    updateWidth = slidingView.findViewById(R.id.view_item_update).getWidth();
                    deleteWidth = slidingView.findViewById(R.id.view_item_delete).getWidth();
                    menuWidth = updateWidth + deleteWidth;
                } else if (menuState == MENU_IS_OPEN || menuState == MENU_IS_OPENING || menuState == MENU_IS_CLOSING) {
                    /*** 如果菜单是开的，在短时间内再次点击不同位置，先关闭前面打开的item*/
                    if (openedPosition != touchPosition) {
                        // A press on another row only starts closing the open one and declines the
                        // gesture; a press on the same row is consumed without reaching
                        // RecyclerView.
                        closeMenu();
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                int x = (int) (e.getX() + 0.5f);
                int y = (int) (e.getY() + 0.5f);
                int dx = x - downX;
                int dy = y - downY;
                int lx = x - this.lastX;
                int ly = y - this.lastY;

                // 判断是否移动
                if (Math.abs(dx) > 16 || Math.abs(dy) > 16) {
                    hasMoved = true;
                }
                // 横向移动
                if (Math.abs(dx) > Math.abs(dy)) {
                    // Once a move is more horizontal than vertical, the gesture stays horizontal
                    // until the next down, even if it later turns vertical.
                    isHorizontalSlide = true;
                }
                int scrolled = slidingView.getScrollX();//画面滚动过的距离
                // Vertical gestures and drags that started a list scroll fall through to
                // RecyclerView for normal scrolling.
                if (!isHorizontalSlide || isDraggingFromIdle) {
                    break;
                }
                // The row is clamped to 0..menuWidth, and a finger step lx moves the content by
                // -lx. With scrolled 150, menuWidth 180 and lx -40, the target 190 exceeds 180, so
                // the row pins fully open. Each branch records the point and consumes the event so
                // the list does not scroll as well.
                if (scrolled - lx >= menuWidth) {
                    slidingView.scrollTo(menuWidth, 0);
                    this.lastX = x;
                    this.lastY = y;
                    return true;
                } else if (scrolled - lx <= 0) {
                    slidingView.scrollTo(0, 0);
                    this.lastX = x;
                    this.lastY = y;
                    return true;
                } else {
                    slidingView.scrollBy(-lx, 0);
                    this.lastX = x;
                    this.lastY = y;
                    return true;
                }
            }
            case MotionEvent.ACTION_UP: {
                // Recorded before the drag check, so even a list-scroll gesture marks the pressed
                // row as the open one.
                openedPosition = touchPosition;
                if (isDraggingFromIdle) {
                    break;
                }
                // Velocity in pixels per second, since the unit argument is 1000 ms.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                //画面滚动过的距离
                int scrolled = slidingView.getScrollX();
                //要滚动的距离
                int dScrolled;
                // A release faster than 100 px/s decides by direction: leftward opens fully and
                // rightward closes. Slower releases snap by position and open once at least half
                // the menu is shown, for example 90 of 180.
                if (Math.abs(xVelocity) > 100) {
                    if (xVelocity <= -100) {
                        dScrolled = menuWidth - scrolled;
                        menuState = MENU_IS_OPEN;
                    } else if (xVelocity > 100) {
                        dScrolled = -scrolled;
                        menuState = MENU_IS_OPENING;
                    } else {
                        dScrolled = 0;
                    }
                } else {
                    if (scrolled >= menuWidth / 2) {
                        dScrolled = menuWidth - scrolled;
                        menuState = MENU_IS_OPEN;
                    } else if (scrolled >= menuWidth / 2) {
                        dScrolled = 0;
                    } else {
                        dScrolled = -scrolled;
                        menuState = MENU_IS_OPENING;
                    }
                }
                // Animates from the current offset by dScrolled over 400 ms; computeScroll applies
                // each step.
                scroller.startScroll(scrolled, 0, dScrolled, 0, 400);
                isScrolling = true;
                invalidate();
                velocityTracker.clear();
                int upX = (int) (e.getX() + 0.5f);
                // Only taps count: a gesture that moved more than 16 px in either axis fires no
                // callback. getScrollX still holds the release offset, because startScroll does
                // not move the view.
                if (onItemActionListener != null && !hasMoved) {
                    if (slidingView.getScrollX() == 0) {
                        onItemActionListener.onContentClick(slidingView, touchPosition);
                    } else {
                        if (menuWidth == slidingView.getScrollX()) {
                            // With the menu fully open, the release x picks the target: content
                            // lies left of width minus menuWidth, the next updateWidth pixels are
                            // update, and the last deleteWidth pixels are delete. Width 1080 with
                            // update 80 and delete 100 gives content below 900, update 900–979 and
                            // delete 980–1080. A partly open row fires nothing, and a fully open
                            // one is closed after any tap.
                            if (upX >= 0 && upX < (getWidth() - menuWidth)) {
                                onItemActionListener.onContentClick(slidingView, touchPosition);
                            } else if (upX >= (getWidth() - menuWidth) && (upX < (getWidth() - deleteWidth))) {
                                onItemActionListener.onUpdateClick(slidingView, touchPosition);
                            } else if (upX >= (getWidth() - deleteWidth) && upX <= getWidth()) {
                                onItemActionListener.onDeleteClick(slidingView, touchPosition);
                            }
                            closeMenu();
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
        // Events not returned above reach RecyclerView, so vertical scrolling and its scroll-state
        // changes keep working.
        return super.onTouchEvent(e);
    }

    @Override
    public void computeScroll() {
        //重写父类
        if (scroller.computeScrollOffset()) {
            slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else if (isScrolling) {
            isScrolling = false;
            // 当前是否关闭
            if (menuState == MENU_IS_OPENING) {
                menuState = MENU_IS_CLOSE;
            }
            // 当前是否打开
            if (menuState == MENU_IS_OPEN) {
                menuState = MENU_IS_CLOSING;
            }
        }

    }

    public void closeMenu() {
        //当用户点击了新的菜单，需要把上一个打开的菜单关闭
        scroller.startScroll(slidingView.getScrollX(), 0, 0 - slidingView.getScrollX(), 0, 400);
        invalidate();
        menuState = MENU_IS_CLOSE;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // True only on the switch from idle to dragging; it stays set through that gesture's moves
        // and release and is recomputed on the next state change.
        isDraggingFromIdle = (state == SCROLL_STATE_DRAG && scrollState == SCROLL_STATE_IDLE);
        scrollState = state;
    }

    public interface OnItemActionListener {
        void onDeleteClick(View sliderView, int position);

        void onUpdateClick(View sliderView, int position);

        void onContentClick(View sliderView, int position);
    }

}
