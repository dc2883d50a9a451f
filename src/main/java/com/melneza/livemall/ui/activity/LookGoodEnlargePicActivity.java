/*
 * Full-screen pager over a product's image URLs passed in the intent, with an "n/total" counter
 * and a save button. start packs the list and starting index; onCreate reads them and sets up the
 * banner with auto-play and indicator turned off. Page changes update the counter and
 * selectedIndex. The save button uses selectedIndex on a background thread to pass that one image
 * to WxShareHelper.resolveUris, then shows a toast on the UI thread.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.util.banner.BannerImageLoader;
import com.melneza.livemall.wxapi.WxShareHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class LookGoodEnlargePicActivity extends BaseActivity {

    private Banner banner;
    private List<String> images;
    private TextView positionText;
    private TextView savePicButton;
    /**
     * Starting image index from the intent, 0-based; showImages makes it 1-based and
     * onPageSelected uses it as an offset.
     */
    private int currentPosition;
    /**
     * Last position reported by onPageSelected; 0 until the first page change.
     */
    private int selectedIndex;

    @Override
    protected String getPageId() {
        return "p_look_goods_pic";
    }

    /**
     * The extra keys must match those read in readIntentExtras.
     */
    public static void start(Context context, ArrayList<String> images, int currentPosition) {
        Intent intent = new Intent(context, LookGoodEnlargePicActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("current_position", currentPosition);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_goods_enlarge_pic);
        setupViews();
        // Must run before showImages, which needs images and currentPosition.
        readIntentExtras();
        showImages(images);
    }

    private void readIntentExtras() {

        images = (List<String>) getIntent().getSerializableExtra("images");
        currentPosition = (int) getIntent().getIntExtra("current_position", 0);

    }


    private void setupViews() {
        banner = findViewById(R.id.good_pic_banner);
        positionText = findViewById(R.id.current_pic_position);
        savePicButton = findViewById(R.id.save_pic);
        savePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on a worker thread and posts UI updates back with runOnUiThread. Any
                // exception, including a null images list, is swallowed and no toast appears.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<String> imagePathList = new ArrayList<>();
                            imagePathList.add(images.get(selectedIndex));

                            WxShareHelper.create(LookGoodEnlargePicActivity.this).resolveUris(imagePathList);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hide();
                                    ToastHelper.showToast(LookGoodEnlargePicActivity.this, "已保存到相册");
                                }
                            });
                        } catch (Exception e) {

                        }
                    }
                }).start();
            }
        });

    }

    public void downLoadCurrentPic() {

    }


    private void showImages(List<String> images) {
        if (images == null) {
            return;
        }
        // Turns the index into a 1-based count, e.g. index 2 of 5 shows "3/5".
        currentPosition += 1; //+1理由是从0开始
        positionText.setText(currentPosition + "/" + images.size());
        banner.setImageLoader(new BannerImageLoader());
        banner.setImages(images);
        banner.isAutoPlay(false);
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        banner.start();
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                position = position + 1;
                // Treats page 0 as the starting image. With 5 images and a starting index of 2
                // (offset 2), pages 0 to 2 show 3 to 5; page 3 becomes 4 minus 3, giving 1.
                if (position >= 1 && position <= images.size() - (currentPosition - 1))
                    position = position + (currentPosition - 1);
                else
                    position = position - (images.size() - (currentPosition - 1));
                positionText.setText(position + "/" + images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


}
