package com.lannevel.adx.sdk.source.adx.ui;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;
import com.lannevel.adx.sdk.base.model.AdAdxDate;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.source.adx.ADXRewardHelper;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.tracker.AdTracker;

/**
 * Plays the reward video ADXRewardHelper filled last (portrait). Shown: show and impression; video
 * played to its end: reward and complete; ad card tapped: click; closed: close. Each goes to the
 * tracker and to whichever listener the ad carries.
 */
public class RewardVideoActivity extends Activity {

    private AdAdxDate adData;
    private AdRequestParams params;
    private boolean rewarded;
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adData = ADXRewardHelper.getAdAdxDate();
        if (adData == null || !AdUtils.isVaild(adData.getAdData())) {
            L.e("激励视频数据为空");
            finish();
            return;
        }
        params = adData.getAdRequestParams();
        final AdItem.Bid bid = adData.getAdData();
        AdItem.Bid.Admnative.Assets asset = bid.getAdmnative().getAssets().get(0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        VideoView videoView = new VideoView(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoComplete();
            }
        });
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(30, 30, 30, 30);
        TextView title = new TextView(this);
        title.setText(asset.getTitle());
        card.addView(title);
        TextView desc = new TextView(this);
        desc.setText(asset.getData());
        card.addView(desc);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdTracker.onClickEvent(params);
                AdUtils.adClick(v, new AdCommonItem(bid, params == null ? 0 : params.getSlotId(), params), "", 0, adData.getDownloadListener());
                OnAdxRewardListener listener = adData.getOnRewardListener();
                if (listener != null) listener.onClick();
                LiquidRewardVideoAd.InteractionListener interaction = adData.getInteractionListener();
                if (interaction != null) interaction.onAdClick();
            }
        });
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(30, 30, 30, 30);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        AdTracker.onShowEvent(params);
        AdTracker.onImpressEvent(params);
        AdTracker.trackShowAction(bid.getAdmnative().getImptrackers(), params == null ? 0 : params.getSlotId());
        OnAdxRewardListener listener = adData.getOnRewardListener();
        if (listener != null) {
            listener.onShow();
            listener.onImpress();
        }
        LiquidRewardVideoAd.InteractionListener interaction = adData.getInteractionListener();
        if (interaction != null) interaction.onAdShow();

        videoView.setVideoURI(Uri.parse(asset.getVideoUrl()));
        videoView.start();
    }

    private void onVideoComplete() {
        if (rewarded) {
            return;
        }
        rewarded = true;
        AdTracker.onCompleteEvent(params);
        if (adData.getAdData().getAdmnative().getLink() != null) {
            AdTracker.trackShowAction(adData.getAdData().getAdmnative().getLink().getFinishplaytrackers(), params == null ? 0 : params.getSlotId());
        }
        OnAdxRewardListener listener = adData.getOnRewardListener();
        if (listener != null) {
            listener.onReward();
            listener.onComplete();
        }
        LiquidRewardVideoAd.InteractionListener interaction = adData.getInteractionListener();
        if (interaction != null) {
            interaction.onVideoComplete();
            interaction.onRewardVerify();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adData != null && !closed) {
            closed = true;
            OnAdxRewardListener listener = adData.getOnRewardListener();
            if (listener != null) listener.onClose();
            LiquidRewardVideoAd.InteractionListener interaction = adData.getInteractionListener();
            if (interaction != null) interaction.onAdClose();
        }
    }
}
