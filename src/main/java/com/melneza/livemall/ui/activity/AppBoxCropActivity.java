/*
 * Crop screen: it loads the image at the path extra into the crop view, then returns either
 * RESULT_CANCELED or RESULT_OK with the saved cropped file's path. The crop and save in onSure run
 * on a new thread, so the UI thread is not blocked while the bitmap is processed.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melneza.baseutils.LogUtil2;
import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.ImageFileUtils;
import com.melneza.livemall.ui.custom.crop.ImageCropView;

import java.io.File;

/**
 * 图片裁剪页面
 */
public class AppBoxCropActivity extends BaseActivity {
    private ImageCropView cropView;
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.log("AppBoxCropActivity", "执行");
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.image);
        loadingBar = findViewById(R.id.loading);

        //初始化图片
        String path = getIntent().getStringExtra("path");
        // A missing path and an exception while loading both show the same toast and close the
        // screen.
        try {
            if (path != null) {
                cropView.loadImage(path, loadingBar);
            } else {
                Toast.makeText(AppBoxCropActivity.this, "无法获取图片路径", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(AppBoxCropActivity.this, "无法获取图片路径", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected String getPageId() {
        return null;
    }

    //取消
    public void onCancle(View v) {
        //关闭裁剪界面
        setResult(RESULT_CANCELED);
        AppBoxCropActivity.this.finish();
    }

    //确定
    public void onSure(View v) {
        //确认裁剪
        if (!cropView.isBusy()) {
            loadingBar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //执行裁剪
                    Bitmap croppedImage = cropView.getCroppedImage();
                    final File file = ImageFileUtils.saveCompressedBitmap(croppedImage);
                    if (file != null) {
                        Intent i = new Intent();
                        i.putExtra("path", file.getPath());
                        setResult(RESULT_OK, i);
                        AppBoxCropActivity.this.finish();
                    } else {
                        AppBoxCropActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingBar.setVisibility(View.GONE);
                                Toast.makeText(AppBoxCropActivity.this, "裁剪失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            }).start();
        }

    }

}
