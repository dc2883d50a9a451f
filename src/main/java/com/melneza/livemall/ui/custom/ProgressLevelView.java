/*
 * Draws a horizontal day track: a grey line across the inner width, a red line over the completed
 * fraction of it, and a "天" label at each of the evenly spaced points from 0 to the segment count.
 * setProgress sets both the count and the fraction and redraws. onMeasure caches the padding and
 * width that onDraw uses, so drawing depends on a prior measure pass.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melneza.livemall.R;
import com.melneza.livemall.config.DensityUtils;

public class ProgressLevelView extends View{

    private Paint paint;

    //共有几个天数
    private int segmentCount = 5;
    //当前进度
    private float progressFraction = 0.8f;

    private int paddingLeftPx;
    private int paddingRightPx;
    private int paddingTopPx;

    private int viewWidth;

    float labelX ;//文字距离轴的横坐标
    //文字的大小
    private int textSize;
    //线柱的偏移值
    private int strokeOffset;
    //文本的基线
    private int textBaseline;

    public ProgressLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    public ProgressLevelView(Context context) {
        this(context, null);
    }

    public ProgressLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setup(Context context) {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //线的颜色
        paint.setColor(getResources().getColor(R.color.color_FFDADDE2));
        //线条宽度
        paint.setStrokeWidth(DensityUtils.dp2px(context, 4));
        paint.setStyle(Paint.Style.FILL);
        textSize = DensityUtils.dp2px(context, 10);
        strokeOffset=DensityUtils.dp2px(context, 3);
        textBaseline=DensityUtils.dp2px(context, 25);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        paddingLeftPx = getPaddingLeft();
        paddingRightPx = getPaddingRight();
        paddingTopPx = getPaddingTop();
        viewWidth = getMeasuredWidth();
    }

    /**
     * 外部调用的，设置连签进度
     */
    public void setProgress(int currentProgress,int totalProgress){
        segmentCount = totalProgress;
        // Float division, so 3 of 7 gives about 0.43; a total of 0 produces non-finite values
        // rather than an exception.
        progressFraction = (float)currentProgress/(float)totalProgress;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.color_A8A8AA));
        //背景线
        canvas.drawLine(paddingLeftPx + textSize - strokeOffset, paddingTopPx, viewWidth - paddingLeftPx - paddingRightPx + paddingLeftPx + textSize - strokeOffset, paddingTopPx, paint);
        // With nothing completed, a butt cap makes the zero-length red line draw nothing, where a
        // round cap would leave a dot.
        if(progressFraction==0){
            paint.setStrokeCap(Paint.Cap.BUTT);
        }

        paint.setColor(getResources().getColor(R.color.color_F75658));
        //进度线
        canvas.drawLine(paddingLeftPx + textSize - strokeOffset, paddingTopPx, (viewWidth - paddingLeftPx - paddingRightPx) * progressFraction + paddingLeftPx + textSize - strokeOffset, paddingTopPx, paint);



        //画标签
        for (int i = 0; i <= segmentCount; i++) {
            if (i == 0) {
                // Each label sits at i / segmentCount of the inner width; with a 700 px inner
                // width and 7 segments they fall every 100 px, shifted by the left padding, on a
                // text baseline 25 dp from the top.
                labelX = i / (float) segmentCount * (viewWidth - paddingLeftPx - paddingRightPx);
            }  else if (i == segmentCount) {
                labelX = i / (float) segmentCount * (viewWidth - paddingLeftPx - paddingRightPx);
            } else {
                labelX = i / (float) segmentCount * (viewWidth - paddingLeftPx - paddingRightPx);
            }
            //画字
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.color_A8A8AA));
            paint.setTextSize(textSize);
            canvas.drawText(i + "天", labelX + paddingLeftPx, textBaseline, paint);
        }
    }
}
