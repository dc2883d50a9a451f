/*
 * Turns one ad record into a full-screen vertical video ad view. The getters read the first asset
 * of the record's native bid, and they fall back to empty, zero or default values when the record
 * is missing or fails the validity check. render() inflates the layout, fills the info card and
 * the end cover from those getters, prepares the player, and wires up clicks and attach/detach
 * events. startVideo() then starts playback and switches which of the video area, card, action
 * button and end cover are shown. Listener fields are read only when each event fires, so the
 * interaction listener must be set before render() to get its render-success callback.
 */
package com.lannevel.adx.sdk.base.model;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.source.adx.ui.CircleImageView;
import com.lannevel.adx.sdk.source.adx.ui.DrawVideoPlayer;

public class DrawAdImpl implements LiquidDrawVideoAd {
  /**
   * Ad record that the getters read. When it is null, each getter that checks it returns its
   * default instead.
   */
  private AdCommonItem item;
  private ImageView adPreImage;
  private RelativeLayout adDrawVideoRl;
  private DrawVideoPlayer adVideo;
  private LinearLayout adDrawCardLL;
  private CircleImageView adDrawLogo;
  private TextView adDrawTitleTv;
  private TextView adDrawDescTv;
  private TextView adDrawBtn;
  private RelativeLayout adDrawCoverRl;
  private CircleImageView adDrawCoverLogo;
  private TextView adDrawCoverTitleTv;
  private TextView adDrawCoverDescTv;
  private TextView adDrawCoverBtn;
  private View view;
  private boolean isCanInterruptPlay;
  /**
   * Set when the view is attached to a window and read again on detach, so the detach callback can
   * report how long the view was on screen.
   */
  private long attachTime;
  /**
   * Listeners are only stored by the setters and read when events fire, so any of them may still
   * be null at that time.
   */
  private LiquidDrawVideoAd.InteractionListener mInteractionListener;
  private LiquidAdDownloadListener downloadListener;
  private LiquidDrawVideoAd.VideoAdListener mVideoAdListener;

  public DrawAdImpl(AdCommonItem adItem) {
    this.item = adItem;
  }

  /**
   * Gives the bid's action code, or 0 when there is no valid bid; the same code picks the button
   * label and is passed with every click callback.
   */
  @Override public int getType() {
    if (item != null && AdUtils.isVaild(item.nativeAdItem)) {
      return item.nativeAdItem.getAction();
    }
    return 0;
  }

  /**
   * Returns the bid as stored, or null when the record holds none.
   */
  @Override public AdItem.Bid getNativeAdItem() {
    if (item.nativeAdItem != null) {
      return item.nativeAdItem;
    }
    return null;
  }

  /**
   * Maps the action code to a button label. Actions 3, 4, 5, 7 and 8 share one label, 9 and 10
   * share another, and every other code, as well as a missing or invalid bid, gets the default
   * label.
   */
  @Override public String getActiveText() {
    if (item != null && AdUtils.isVaild(item.nativeAdItem)) {
      int action = item.nativeAdItem.getAction();
      if (action == 1) {
        return "立即查看 >";
      } else if (action == 2) {
        return "立即查看 >";
      } else if (action == 3) {
        return "立即下载 >";
      } else if (action == 4) {
        return "立即下载 >";
      } else if (action == 5) {
        return "立即下载 >";
      } else if (action == 6) {
        return "立即查看 >";
      } else if (action == 7) {
        return "立即下载 >";
      } else if (action == 8) {
        return "立即下载 >";
      } else if (action == 9) {
        return "立即添加 >";
      } else if (action == 10) {
        return "立即添加 >";
      } else {
        return "立即查看 >";
      }
    } else {
      return "立即查看 >";
    }
  }

  /**
   * Does nothing until render() has assigned the player. Each call replaces the player's state
   * listener before starting playback.
   */
  @Override public void startVideo() {
    L.e("adx draw start video");
    if (null != adVideo) {
      L.e("adx draw start video adVideo is not null");
      adVideo.setVideoStateListenerListener(new DrawVideoPlayer.VideoStateListener() {
        @Override public void onPrepared() {
          L.e("视频准备播放 : onPrepared");
        }

        // At the end of playback the video area, button and card are hidden and the end cover is
        // shown in their place, so a tap on the cover can replay the video.
        @Override public void onCompletion() {
          L.e("视频完成播放 : onCompletion");
          adDrawVideoRl.setVisibility(View.GONE);
          adDrawBtn.setVisibility(View.GONE);
          adDrawCardLL.setVisibility(View.GONE);
          adDrawCoverRl.setVisibility(View.VISIBLE);

          if (mVideoAdListener != null) {
            L.e("draw view 播放完成");
            mVideoAdListener.onVideoAdComplete();
          }
        }

        @Override public void onError() {
          L.e("视频播放错误 : onError");
          if (mVideoAdListener != null) {
            L.e("draw view 播放错误");
            // The player gives no detail here, so the listener always gets the fixed code 40005
            // with -1 as the extra value.
            mVideoAdListener.onVideoError(40005, -1);
          }
        }

        @Override public void onStart() {
          // Staggered reveal: the card is hidden at start and shown after 1000 ms. At that point
          // the button is hidden again and then shown 3000 ms later, so the button appears about 4
          // seconds after playback starts.
          if (null != adDrawCardLL) {
            adDrawCardLL.setVisibility(View.GONE);
            adDrawCardLL.postDelayed(new Runnable() {
              @Override public void run() {
                adDrawCardLL.setVisibility(View.VISIBLE);

                if (adDrawBtn != null) {
                  adDrawBtn.setVisibility(View.GONE);
                  adDrawBtn.postDelayed(new Runnable() {
                    @Override public void run() {
                      adDrawBtn.setVisibility(View.VISIBLE);
                    }
                  }, 3000);
                }
              }
            }, 1000);
          }
          L.e("视频开始播放 : onStart");
          if (mVideoAdListener != null) {
            L.e("draw view 开始播放回调");
            mVideoAdListener.onVideoAdStartPlay();
          }
        }
      });
      L.e("adx draw start video adVideo start");
      // Stops every other player first, so only this ad's video plays.
      JZVideoPlayer.releaseAllVideos();
      adVideo.startVideo();
    }
  }

  @Override public String getTitle() {
    String title = "";
    if (item != null && AdUtils.isVaild(item.nativeAdItem)) {
      // Only the first asset is used. The validity check is relied on to make sure the asset list
      // is not empty.
      title = item.nativeAdItem.getAdmnative().getAssets().get(0).getTitle();

      // 是否debug模式
      if (AdTool.getAdTool().isDebug()) {
        // In debug mode the ad system is appended in parentheses; for example, title "Shoes" with
        // system "x" becomes "Shoes(x)".
        title = title + "(" + item.nativeAdItem.getAdSystem() + ")";
      }
    }

    return title;
  }

  @Override public String getDescription() {
    if (item != null && AdUtils.isVaild(item.nativeAdItem)) {
      // The description comes from the asset's data field, and an empty string is returned without
      // a valid bid.
      return item.nativeAdItem.getAdmnative().getAssets().get(0).getData();
    } else {
      return "";
    }
  }

  @Override public double getDuration() {
    if (item != null && AdUtils.isVaild(item.nativeAdItem)) {
      // Duration as stored on the first asset, or 0 without a valid bid.
      return item.nativeAdItem.getAdmnative().getAssets().get(0).getDuration();
    } else {
      return 0;
    }
  }

  @Override public String getIconUrl() {
    if (item != null && AdUtils.isVaild(item.nativeAdItem)) {
      return item.nativeAdItem.getAdmnative().getAssets().get(0).getLogoUrl();
    } else {
      return "";
    }
  }

  @Override public String getVideoUrl() {
    if (item != null && AdUtils.isVaild(item.nativeAdItem)) {
      return item.nativeAdItem.getAdmnative().getAssets().get(0).getVideoUrl();
    } else {
      return "";
    }
  }

  @Override public AdConstant.AdSource getPayLoad() {
    // SDK-side bids are mapped by their ad-system string, while any other bid counts as ADX. When
    // the distribution channel constant equals "1", SDK bids and missing bids give null instead of
    // a source.
    if (item != null && item.nativeAdItem != null) {
      // sdk side
      if (AdUtils.isSdkAd(item.nativeAdItem)) {
        // 走我们自己的逻辑

        if ("1".equals(AdConstant.DIST_CHANNEL)) {
          return null;
        }

        String adSystem = item.nativeAdItem.getAdSystem();

        if ("__sdk__tt".equals(adSystem)) {
          return AdConstant.AdSource.TT;
        }
        else if ("__sdk__gdt".equals(adSystem)) {
          return AdConstant.AdSource.GDT;
        }
        else if ("__sdk__smb".equals(adSystem)) {
          return AdConstant.AdSource.SMB;
        }
        else if ("__sdk__imb".equals(adSystem)) {
          // Only the gdt and smb systems map to sources of their own; imb, ssp and any
          // unrecognized system all give TT, the same as tt.
          return AdConstant.AdSource.TT;
        }
        else if ("__sdk__ssp".equals(adSystem)) {
          return AdConstant.AdSource.TT;
        }
        else {
          return AdConstant.AdSource.TT;
        }
      }
      // 正常的投放
      else {
        L.e("正常数据");
        return AdConstant.AdSource.ADX;
      }
    }
    // 非正常的数据
    else {
      // Reached when the record or its bid is null. The result then depends only on the
      // distribution channel constant.
      L.e("非正常数据");
      if ("1".equals(AdConstant.DIST_CHANNEL)) {
        L.e("非正常数据  对外");
        return null;
      } else {
        return AdConstant.AdSource.TT;
      }
    }
  }

  @Override public void render() {
    // Inflated without a parent, so the caller owns the returned view and decides where it is
    // attached.
    view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_draw_video, null);
    L.e("draw view 创建完毕");
    adPreImage = view.findViewById(R.id.ad_draw_pre_img);
    adDrawVideoRl = view.findViewById(R.id.ad_draw_video_rl);
    adVideo = view.findViewById(R.id.ad_draw_video_layout);
    adDrawCardLL = view.findViewById(R.id.ad_draw_card_ll);
    adDrawLogo = view.findViewById(R.id.ad_draw_logo);
    adDrawTitleTv = view.findViewById(R.id.ad_draw_title_tv);
    adDrawDescTv = view.findViewById(R.id.ad_draw_desc_tv);
    adDrawBtn = view.findViewById(R.id.ad_draw_btn);
    adDrawCoverRl = view.findViewById(R.id.ad_draw_cover_rl);
    adDrawCoverLogo = view.findViewById(R.id.ad_draw_cover_logo);
    adDrawCoverTitleTv = view.findViewById(R.id.ad_draw_cover_title_tv);
    adDrawCoverDescTv = view.findViewById(R.id.ad_draw_cover_desc_tv);
    adDrawCoverBtn = view.findViewById(R.id.ad_draw_cover_btn);
    // Initial state: video area shown and end cover hidden, the same state the detach handler
    // restores.
    adDrawCoverRl.setVisibility(View.GONE);
    adDrawVideoRl.setVisibility(View.VISIBLE);
    L.e("draw view 控件查找完毕");
    /**********************************************部分参数*************************************************************/
    adPreImage.setVisibility(View.GONE);
    L.e("draw view 预览图隐藏");
    // Empty titles and descriptions fall back to fixed demo text. Both the card and the cover are
    // filled, so they always show the same text.
    if (TextUtils.isEmpty(getTitle())) {
      L.e("draw view 标题设置 默认值");
      adDrawTitleTv.setText("@Demo广告君");
      adDrawCoverTitleTv.setText("@Demo广告君");
    }
    else {
      L.e("draw view 标题设置 :" + getTitle());
      adDrawTitleTv.setText(getTitle());
      adDrawCoverTitleTv.setText(getTitle());
    }

    if (TextUtils.isEmpty(getDescription())) {
      L.e("draw view 描述设置 默认值");
      adDrawDescTv.setText("Demo广告君的描述");
      adDrawCoverDescTv.setText("Demo广告君的描述");
    }
    else {
      L.e("draw view 描述设置 :" + getDescription());
      adDrawDescTv.setText(getDescription());
      adDrawCoverDescTv.setText(getDescription());
    }
    adDrawBtn.setText(getActiveText());
    adDrawCoverBtn.setText(getActiveText());
    // The button and card stay hidden until the player's onStart reveals them with a delay.
    adDrawBtn.setVisibility(View.GONE);
    adDrawCardLL.setVisibility(View.GONE);

    L.e("draw view 按钮设置 :" + adDrawBtn.getText());
    // Without an icon URL only the card logo is hidden; the cover logo is left as it is in the
    // layout.
    if (!TextUtils.isEmpty(getIconUrl())) {
      L.e("draw view logo设置 :" + getIconUrl());
      Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(adDrawLogo);
      Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(adDrawCoverLogo);
    } else {
      L.e("draw view logo设置 : 隐藏");
      adDrawLogo.setVisibility(View.GONE);
    }

    // Fixes the player's normal orientation to portrait before the video is set up.
    adVideo.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    final String videoUrl = getVideoUrl();
    L.e("draw view videoUrl设置 : " + getVideoUrl());
    adVideo.setVisibility(View.VISIBLE);
    // Only prepares the player with the URL; playback begins when startVideo() is called.
    adVideo.setUp(videoUrl, 0, "");

    /**********************************************方法*************************************************************/
    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      // Stops any playing video when the view is attached, so this ad starts idle until
      // startVideo() is called.
      @Override public void onViewAttachedToWindow(View v) {
        attachTime = System.currentTimeMillis();
        L.e("展示回调");
        L.e("onViewAttachedToWindow");
        JZVideoPlayer.releaseAllVideos();
      }

      // Reports the time on screen in milliseconds (detach time minus attachTime), stops playback,
      // and resets the layout to the initial video state so a recycled view shows correctly when
      // attached again.
      @Override public void onViewDetachedFromWindow(View v) {
        if (mVideoAdListener != null) {
          L.e("draw view 开始播放回调");
          mVideoAdListener.onVideoStop(System.currentTimeMillis() - attachTime);
        }
        L.e("onViewDetachedFromWindow");
        JZVideoPlayer.releaseAllVideos();
        adDrawCardLL.setVisibility(View.GONE);
        adDrawCoverRl.setVisibility(View.GONE);
        adDrawVideoRl.setVisibility(View.VISIBLE);
      }
    });

    // Fired only if the interaction listener is already set, and before the click handlers below
    // are wired. The size is passed as 0 by 0.
    if (mInteractionListener != null) {
      L.e("draw view 渲染成功回调: onRenderSuccess :" + view.toString());
      mInteractionListener.onRenderSuccess(view,0, 0);
    }

    /**********************************************点击*************************************************************/
    adDrawCardLL.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The card and the button both pass 0 as the fourth argument and the cover button passes
        // 1. All three pass the button view as the anchor, whichever view was actually tapped.
        AdUtils.adClick(adDrawBtn, item, "", 0, downloadListener);

        if (mInteractionListener != null) {
          L.e("draw view 点击回调: onAdClicked");
          mInteractionListener.onAdClicked(v, getType());
        }
      }
    });
    adDrawCoverBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AdUtils.adClick(adDrawBtn, item, "", 1, downloadListener);

        if (mInteractionListener != null) {
          L.e("draw view 点击回调: onAdClicked");
          mInteractionListener.onAdClicked(v, getType());
        }
      }
    });
    adDrawBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AdUtils.adClick(adDrawBtn, item, "", 0, downloadListener);

        if (mInteractionListener != null) {
          L.e("draw view 点击回调: onAdClicked");
          mInteractionListener.onAdClicked(v, getType());
        }
      }
    });

    // Tapping the end cover returns to the video area and replays the video, which also restarts
    // the staggered reveal of the card and button.
    adDrawCoverRl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        adDrawVideoRl.setVisibility(View.VISIBLE);
        adDrawCoverRl.setVisibility(View.GONE);
        // 开启视频
        JZVideoPlayer.releaseAllVideos();
        startVideo();

        // Installed right after startVideo() and replaces the listener that call set. The handlers
        // match the ones in startVideo(), so behaviour during this playback is the same.
        adVideo.setVideoStateListenerListener(new DrawVideoPlayer.VideoStateListener() {
          @Override public void onPrepared() {
            L.e("视频准备播放 : onPrepared");
          }

          @Override public void onCompletion() {
            L.e("视频完成播放 : onCompletion");
            adDrawVideoRl.setVisibility(View.GONE);
            adDrawBtn.setVisibility(View.GONE);
            adDrawCardLL.setVisibility(View.GONE);
            adDrawCoverRl.setVisibility(View.VISIBLE);

            if (mVideoAdListener != null) {
              L.e("draw view 播放完成");
              mVideoAdListener.onVideoAdComplete();
            }
          }

          @Override public void onError() {
            L.e("视频播放错误 : onError");
            if (mVideoAdListener != null) {
              L.e("draw view 播放错误");
              mVideoAdListener.onVideoError(40005, -1);
            }
          }

          @Override public void onStart() {
            if (null != adDrawCardLL) {
              adDrawCardLL.setVisibility(View.GONE);
              adDrawCardLL.postDelayed(new Runnable() {
                @Override public void run() {
                  adDrawCardLL.setVisibility(View.VISIBLE);

                  if (adDrawBtn != null) {
                    adDrawBtn.setVisibility(View.GONE);
                    adDrawBtn.postDelayed(new Runnable() {
                      @Override public void run() {
                        adDrawBtn.setVisibility(View.VISIBLE);
                      }
                    }, 3000);
                  }
                }
              }, 1000);
            }
            L.e("视频开始播放 : onStart");
            if (mVideoAdListener != null) {
              L.e("draw view 开始播放回调");
              mVideoAdListener.onVideoAdStartPlay();
            }
          }
        });
      }
    });
  }

  /**
   * Must be set before render() to receive onRenderSuccess; click callbacks read it at click time.
   */
  @Override public void setInteractionListener(LiquidDrawVideoAd.InteractionListener listener) {
    this.mInteractionListener = listener;
  }

  /**
   * Passed to the click handler on every tap, so it can be changed at any time after render().
   */
  @Override public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
    this.downloadListener = downloadListener;
  }

  /**
   * Read on each playback and detach event, so it can be set before or after startVideo().
   */
  @Override public void setVideoAdListener(LiquidDrawVideoAd.VideoAdListener videoListener) {
    this.mVideoAdListener = videoListener;
  }

  @Override public void setCanInterruptVideoPlay(boolean canInterruptAd) {
    this.isCanInterruptPlay = canInterruptAd;
  }

  @Override public void destroy() {

  }
}
