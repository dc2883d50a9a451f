/*
 * Keeps the picture's drawn scale and top-left corner as state, changes them on drags and pinches,
 * and draws the picture under a dimmed mask around the frame. loadImage decodes on a worker thread
 * and posts the result back. resetPosition then runs, and runs again on each size change. Both
 * gestures end in keepFrameCovered, and getCroppedImage hands the current state to ImageCropper.
 */
package com.melneza.livemall.ui.custom.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture under a square crop frame. The picture is fitted to the view width (times
 * baseScale, the user's zoom), can be dragged and pinched but always covers the frame, and
 * ImageCropper cuts the framed part out.
 */
public class ImageCropView extends View {

    private static final float MAX_SCALE = 5f;
    private Bitmap bitmap;
    private boolean loading;
    private float baseScale = 1f;
    /**
     * imageX and imageY are the drawn picture's top-left corner in view pixels.
     */
    private float imageX;
    private float imageY;
    private float lastX;
    private float lastY;
    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's per-event factor is applied to the current zoom around the pinch
                // center.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Decodes the file off the UI thread; loadingView shows meanwhile.
     */
    public void loadImage(final String path, final View loadingView) {
        loading = true;
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = BitmapLoader.decodeSampledBitmap(path, 2048, 2048);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread through post, so bitmap and position only change
                        // there.
                        loading = false;
                        if (loadingView != null) {
                            loadingView.setVisibility(GONE);
                        }
                        bitmap = decoded;
                        // Does nothing if the view has no size yet; onSizeChanged positions the
                        // picture once it has one.
                        resetPosition();
                        invalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * True while the picture is loading or when there is none to crop.
     */
    public boolean isBusy() {
        return loading || bitmap == null;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return new ImageCropper(baseScale, getWidth(), imageY, imageX, frame.top, frame.left, frame.width(), frame.height())
                .cropBitmap(bitmap);
    }

    private float fitScale() {
        // The scale at which the bitmap's width equals the view width; a baseScale of 1 means
        // exactly that.
        return getWidth() / (float) bitmap.getWidth();
    }

    private void resetPosition() {
        // Needs both a bitmap and a measured size, since it is called from the load and from
        // onSizeChanged in either order.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float side = Math.min(getWidth(), getHeight()) * 0.9f;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        // Raises the zoom just enough for the picture's height to fill the frame; its width
        // already does, because the frame is narrower than the view. Example: view 1080x1920 and
        // bitmap 2000x1500 give a fitScale of 0.54, a frame side of 972 and a fitted height of
        // 810. That makes baseScale 1.2, so the picture is 1296x972 at (-108, 474), matching the
        // frame top.
        baseScale = Math.max(1f, side / (bitmap.getHeight() * fitScale()));
        float scale = baseScale * fitScale();
        imageX = (getWidth() - bitmap.getWidth() * scale) / 2;
        imageY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        float minScale = Math.max(1f, frame.height() / (bitmap.getHeight() * fitScale()));
        float newScale = Math.max(minScale, Math.min(MAX_SCALE, baseScale * factor));
        // Recomputed after clamping, so the position below moves by the zoom actually applied.
        factor = newScale / baseScale;
        baseScale = newScale;
        // Scales the distance from the pinch center, which keeps the picture point under the
        // fingers fixed.
        imageX = focusX - (focusX - imageX) * factor;
        imageY = focusY - (focusY - imageY) * factor;
        keepFrameCovered();
        invalidate();
    }

    private void keepFrameCovered() {
        float scale = baseScale * fitScale();
        // Keeps the picture's edges at or beyond the frame on all sides. Example: a width of 1296
        // and a frame of 54..1026 allow imageX from -270 to 54.
        imageX = Math.min(frame.left, Math.max(frame.right - bitmap.getWidth() * scale, imageX));
        imageY = Math.min(frame.top, Math.max(frame.bottom - bitmap.getHeight() * scale, imageY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap it returns false, so touches go to the views behind.
        if (bitmap == null) {
            return false;
        }
        // Fed first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch, so a pinch does not also pan.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageX += event.getX() - lastX;
                    imageY += event.getY() - lastY;
                    keepFrameCovered();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = baseScale * fitScale();
        // Scale first, then translate: a bitmap pixel (x, y) lands at (x * scale + imageX, y *
        // scale + imageY).
        matrix.setScale(scale, scale);
        matrix.postTranslate(imageX, imageY);
        canvas.drawBitmap(bitmap, matrix, null);
        // Four bands above, below, left and right of the frame dim everything outside it without
        // overlapping.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
