/*
 * Provides a full-size loading overlay inflated from a layout and hidden right after construction.
 * show makes it visible and starts the frame animation on its image, and hide stops the animation
 * and hides the view again; every constructor goes through the same setup.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.livemall.R;

public class LoadingLayout extends LinearLayout {
    /**
     * loading图片动画
     */
    private ImageView loadingImageViewImg;
    /**
     * loading图片提示
     */
    private TextView loadingImageViewHint;
    /**
     * 动画
     */
    private AnimationDrawable animationDrawable;

    /**
     * 该方法是在Java代码中new一个View的时候会使用到该方法：
     */
    public LoadingLayout(Context context) {
        super(context);
        initView();
    }


    public LoadingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView(){
        // Requests match-parent size in both directions and attaches the inflated layout as this
        // view's own children, so findViewById searches them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.litemall_loading_layout_general,this,true);
        loadingImageViewImg = (ImageView)findViewById(R.id.litemall_loading_layout_iv);
        loadingImageViewHint = (TextView)findViewById(R.id.tv_loading_hint);
        setVisibility(GONE);

    }





    /**
     * The image's drawable must be an AnimationDrawable or the cast throws; it is fetched once and
     * cached, so setting a new image or drawable later does not change what show starts.
     */
    public void show(){
        setVisibility(VISIBLE);

        if(animationDrawable==null){
            animationDrawable = (AnimationDrawable)loadingImageViewImg.getDrawable();
        }

        animationDrawable.start();

    }


    public void hide(){

        // Calling hide before any show only hides the view, since no drawable is cached yet.
        if(animationDrawable!=null){
            animationDrawable.stop();
        }
        setVisibility(GONE);
    }



    public ImageView getLoadingImageViewImg() {
        return loadingImageViewImg;
    }

    /**
     * Replaces only the stored reference; the view inside the inflated layout is not changed.
     */
    public void setLoadingImageViewImg(ImageView loadingImageViewImg) {
        this.loadingImageViewImg = loadingImageViewImg;
    }

    public TextView getLoadingImageViewHint() {
        return loadingImageViewHint;
    }

    public void setLoadingImageViewHint(TextView loadingImageViewHint) {
        this.loadingImageViewHint = loadingImageViewHint;
    }
}
