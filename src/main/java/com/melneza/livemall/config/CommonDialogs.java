/*
 * Builds the app's dialogs on top of an Activity: a guide, two-button confirmations, a
 * guide-complete notice, a permission prompt, a bottom sheet, a check-in countdown, a cash rule
 * notice, invite share panels and a wake-up share panel. Most methods return null at once when the
 * activity is null or finishing. Otherwise they inflate a layout into a new Dialog, wire its
 * buttons to dismiss it or to call a caller's listener, show it, and return it so the caller can
 * dismiss it later. Share buttons go through copyToClipboard and the WeChat share helper. The
 * static permissionDialogShowing flag tracks the permission prompt across calls.
 */
package com.melneza.livemall.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.entity.WakeUpResultBean;
import com.melneza.livemall.ui.activity.ShareOtherGameActivity;
import com.melneza.livemall.ui.activity.YaoQingRuleActivity;
import com.melneza.livemall.wxapi.WxShareHelper;

import java.util.ArrayList;

public class CommonDialogs {

  /**
   * True from the moment showPermissionDialog builds its dialog until that dialog is dismissed.
   * Callers can read it to avoid stacking a second permission prompt.
   */
  public static boolean permissionDialogShowing = false;

  /**
   * Sizes the content to the given width and height in pixels or ViewGroup.LayoutParams constants.
   * Only onLeftClick is ever called on the listener, so onRightClick may be left empty. Closing
   * through the close icon skips the listener entirely.
   */
  public static Dialog showGuideDialog(final Activity activity, final ActionListener listener, int width, int height) {
    if(activity != null && !activity.isFinishing()) {
      final Dialog dialog = new Dialog(activity, R.style.dialog);
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width,height);
      dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.guide_dialog_layout_one, null, false), lp);
      dialog.setCanceledOnTouchOutside(false);
      final ImageView tv = (ImageView) dialog.findViewById(R.id.go_guide_process);
      tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The listener runs before dismiss, so it still sees the dialog on screen.
          listener.onLeftClick();
          dialog.dismiss();
        }
      });
      dialog.findViewById(R.id.dialog_close_iv).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });

      dialog.setCanceledOnTouchOutside(false);

      dialog.show();
      return dialog;
    }
    return null;
  }

  /**
   * An icon of 0 or -1 hides the icon view, and any other value is used as a drawable resource id.
   * An empty or null title or message hides its text view instead of showing blank space.
   */
  public static Dialog showTwoButtonDialog(final Activity activity, String title, String message, String left_btn_text,
                                           String right_btn_text, int icon, DialogInterface.OnDismissListener onDismissListener, final ActionListener listener) {
    // Checked before the plain null, finishing and destroyed checks below, so a destroyed activity
    // returns null without building anything.
    if (NavUtilsHolder.isDestroyed(activity)) {
      return null;
    }
    if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
      final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
      dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
      TextView content_text = (TextView) dialog.findViewById(R.id.content_text);
      TextView btn_left = dialog.findViewById(R.id.btn_left);
      // Picks the ripple background on API 21 and later. On older API levels a fallback drawable
      // is used, and the same choice is made for both buttons.
      if (Build.VERSION.SDK_INT >= 21) {
        btn_left.setBackgroundResource(R.drawable.ripple_bg);
      } else {
        btn_left.setBackgroundResource(R.drawable.ripple_bg_drawable);
      }
      TextView btn_right = dialog.findViewById(R.id.btn_right);
      if (Build.VERSION.SDK_INT >= 21) {
        btn_right.setBackgroundResource(R.drawable.ripple_bg);
      } else {
        btn_right.setBackgroundResource(R.drawable.ripple_bg_drawable);
      }
      if(TextUtils.isEmpty(title)) {
        content_text.setVisibility(View.GONE);
      } else {
        content_text.setVisibility(View.VISIBLE);
        content_text.setText(title);
      }
      btn_left.setText(left_btn_text);
      btn_right.setText(right_btn_text);
      TextView desc_text = dialog.findViewById(R.id.desc);
      if(TextUtils.isEmpty(message)) {
        desc_text.setVisibility(View.GONE);
      } else {
        desc_text.setVisibility(View.VISIBLE);
        desc_text.setText(message);
      }
      ImageView icon_iv = dialog.findViewById(R.id.icon);
      if(icon == -1 || icon == 0) {
        icon_iv.setVisibility(View.GONE);
      } else {
        icon_iv.setVisibility(View.VISIBLE);
        icon_iv.setImageResource(icon);
      }

      // Only set when one is given, so a null argument leaves the default dismiss behaviour in
      // place.
      if(onDismissListener != null) {
        dialog.setOnDismissListener(onDismissListener);
      }

      btn_left.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Both buttons dismiss first and then call the listener. A null listener therefore still
          // gives a working dismiss-only button.
          dialog.dismiss();
          if(listener != null) {
            listener.onLeftClick();
          }
        }
      });

      btn_right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          if(listener != null) {
            listener.onRightClick();
          }
        }
      });

      dialog.show();
      return dialog;
    }
    return null;
  }

  /**
   * The dialog cannot be cancelled by the back key or by an outside touch, and confirm does not
   * dismiss it. The caller must close it through the returned Dialog, usually inside onConfirm.
   */
  public static Dialog showGuideCompleteDialog(Activity activity, String desc, final ConfirmListener listener) {
    if (activity!= null && !activity.isFinishing()) {
      final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
      dialog.setContentView(R.layout.dialog_for_guide_complete);
      TextView tv = dialog.findViewById(R.id.tv);
      // desc is parsed as HTML, so tags in it are rendered as formatting rather than shown as
      // text.
      tv.setText(Html.fromHtml(desc));
      dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if( listener != null) {
            listener.onConfirm();
          }
        }
      });
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      dialog.show();
      return dialog;
    }
    return null;
  }

  /**
   * Unlike the other builders, this one neither checks the context nor calls show(). The caller
   * must call show() on the result, even though permissionDialogShowing is already true when it
   * returns.
   */
  public static Dialog showPermissionDialog(Context context, String message) {
    final Dialog dialog = new Dialog(context, R.style.BaseDialog);
    dialog.setContentView(R.layout.dialog_permission_never_ask);
    dialog.setCancelable(false);
    final TextView tv_content = dialog.findViewById(R.id.tv_permisstion_content);
    final TextView btn_close = dialog.findViewById(R.id.btn_close);
    final TextView btn_ok = dialog.findViewById(R.id.btn_ok);
    if(!TextUtils.isEmpty(message)) {
      tv_content.setText(message);
    }
    btn_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the system settings for the context before closing the prompt.
        PermissionSettings.openSettings(context);
        dialog.dismiss();
      }
    });
    btn_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    // Clears the flag on any dismissal, whether from OK, from close, or from a call on the
    // returned dialog.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        permissionDialogShowing = false;
      }
    });
    permissionDialogShowing = true;

    return dialog;
  }

  /**
   * Gives a full-width dialog anchored to the bottom of the screen with a transparent background.
   * The caller wires up the views of layout_id through the returned dialog.
   */
  public static Dialog showBottomLayoutDialog(Activity activity, int layout_id) {
    if (activity != null && !activity.isFinishing()) {
      final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
      // requestFeature must come before setContentView, or Android throws an exception.
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
      dialog.setContentView(layout_id);
      // Width and height are set after the content, so the window fills the screen width and wraps
      // its height.
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      return dialog;

    }
    return null;
  }

  /**
   * A countdown_time of zero or less falls back to 5 seconds. The countdown text ticks once a
   * second and, when it ends, is swapped for the close icon. The confirm button calls the listener
   * and then dismisses the dialog.
   */
  public static Dialog showCheckInDialog(Activity activity, String desc, String btn_text, int countdown_time, final ConfirmListener listener) {
    if (activity != null && !activity.isFinishing()) {
      final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
      dialog.setContentView(R.layout.dialog_for_check_in);
      TextView desc_tv = dialog.findViewById(R.id.desc_tv);
      TextView btn_tv = dialog.findViewById(R.id.btn_tv);
      TextView countdown_tv = dialog.findViewById(R.id.countdown_tv);
      ImageView close_iv = dialog.findViewById(R.id.close_iv);

      close_iv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });

      if(countdown_time <= 0) {
        countdown_time = 5;
      }
      // Seconds are converted to milliseconds, so 5 becomes 5000 ms with a 1000 ms tick.
      CountDownTimer countDownTimer = new CountDownTimer(countdown_time * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          // Integer division truncates, so 4,999 ms remaining shows "4秒".
          int times = (int) (millisUntilFinished / 1000);
          if(countdown_tv != null) {
            countdown_tv.setText(times + "秒");
          }
        }

        @Override
        public void onFinish() {
          // When the countdown ends, the count is hidden and the close icon is shown in its place.
          countdown_tv.setVisibility(View.GONE);
          close_iv.setVisibility(View.VISIBLE);
        }
      };
      countDownTimer.start();

      desc_tv.setText(desc);
      btn_tv.setText(btn_text);
      btn_tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if( listener != null) {
            listener.onConfirm();
          }
          dialog.dismiss();
        }
      });
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      return dialog;
    }
    return null;
  }

  /**
   * The confirm button closes the dialog, and an outside touch does not.
   */
  public static Dialog showCashRuleDialog(Activity activity) {
    if (activity != null && !activity.isFinishing()) {
      final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
      dialog.setContentView(R.layout.dialog_for_cash_rule);
      TextView btn_tv = dialog.findViewById(R.id.btn_tv);
      if(btn_tv != null) {
        btn_tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
      }

      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      return dialog;
    }
    return null;
  }

  /**
   * Portrait invite panel. Copy-and-share puts shareText on the clipboard and hands it to WeChat.
   * Another button opens ShareOtherGameActivity with liveId as the "live_id" extra. The rule link
   * opens the rules screen and reports a click event. Each view is null-checked, so a layout
   * without one of these views still works.
   */
  public static Dialog showInviteDialog(Activity activity, String desc, String shareText, String liveId) {
    if (activity != null && !activity.isFinishing()) {
      final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
      dialog.setContentView(R.layout.dialog_for_zhibojian_yaoqing);
      LinearLayout close_iv = dialog.findViewById(R.id.live_close_iv);
      if(close_iv != null) {
        close_iv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
      }

      TextView copy_share_tv = dialog.findViewById(R.id.goto_share_tv);
      if (copy_share_tv != null) {
        copy_share_tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The toast is shown before the copy and share steps run.
            ToastUtils.show("已复制到粘贴板");
            CommonDialogs.copyToClipboard(activity, shareText);
            WxShareHelper.create(activity).shareText(shareText);
          }
        });
      }

      TextView goto_share_other_game_tv = dialog.findViewById(R.id.goto_share_other_game_tv);
      if (goto_share_other_game_tv != null) {
        goto_share_other_game_tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.startActivity(new Intent(activity, ShareOtherGameActivity.class).putExtra("live_id",liveId));
          }
        });
      }

      TextView rule_tv = dialog.findViewById(R.id.rule_tv);
      if(rule_tv != null) {
        rule_tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(activity, YaoQingRuleActivity.class);
            activity.startActivity(intent);
            StatReporter.report("room_promote_rules_click", TrackParams.buildParams(null, null, null, null, null));

          }
        });
      }
      TextView describe_tv = dialog.findViewById(R.id.describe_tv);
      if(describe_tv != null) {
        describe_tv.setText(desc);
      }

      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      return dialog;
    }
    return null;
  }

  /**
   * Landscape twin of showInviteDialog with its own layout. It differs in two ways: the rule link
   * reports no click event, and a touch outside the dialog closes it.
   */
  public static Dialog showInviteLandscapeDialog(Activity activity, String desc, String shareText, String liveId) {
    if (activity != null && !activity.isFinishing()) {
      final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
      dialog.setContentView(R.layout.dialog_for_zhibojian_yaoqing_for_land);
      LinearLayout close_iv = dialog.findViewById(R.id.live_close_iv);
      if(close_iv != null) {
        close_iv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
      }

      TextView copy_share_tv = dialog.findViewById(R.id.goto_share_tv);
      if (copy_share_tv != null) {
        copy_share_tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ToastUtils.show("已复制到粘贴板");
            CommonDialogs.copyToClipboard(activity, shareText);
            WxShareHelper.create(activity).shareText(shareText);
          }
        });
      }

      TextView rule_tv = dialog.findViewById(R.id.rule_tv);
      if(rule_tv != null) {
        rule_tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(activity, YaoQingRuleActivity.class);
            activity.startActivity(intent);
          }
        });
      }

      TextView goto_share_other_game_tv = dialog.findViewById(R.id.goto_share_other_game_tv);
      if (goto_share_other_game_tv != null) {
        goto_share_other_game_tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.startActivity(new Intent(activity, ShareOtherGameActivity.class).putExtra("live_id",liveId));
          }
        });
      }


      TextView describe_tv = dialog.findViewById(R.id.describe_tv);
      if(describe_tv != null) {
        describe_tv.setText(desc);
      }

      dialog.setCanceledOnTouchOutside(true);
      dialog.show();
      return dialog;
    }
    return null;
  }

  /**
   * A null context returns without copying. content is stored as plain text under the label
   * "Label", replacing the current clip.
   */
  public static void copyToClipboard(Context context, String content) {
    if (context == null) {
      return;
    }
    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData protocolData = ClipData.newPlainText("Label", content);
    clipboardManager.setPrimaryClip(protocolData);
  }

  /**
   * The copy button shares wakeup_text the same way the invite panels share their text, and also
   * reports a click event. The instructions in how_to_wakeup are joined into one block of text.
   */
  public static Dialog showWakeUpDialog(Activity activity, WakeUpResultBean wakeUpResultBean) {
    if (activity != null && !activity.isFinishing()) {
      final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
      dialog.setContentView(R.layout.dialog_for_wake_up);
      ImageView wake_up_close = dialog.findViewById(R.id.close);
      if (wake_up_close != null) {
        wake_up_close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
      }

      TextView copy_and_share_btn = dialog.findViewById(R.id.goto_share_tv);
      if (copy_and_share_btn != null) {
        copy_and_share_btn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ToastUtils.show("已复制到粘贴板");
            CommonDialogs.copyToClipboard(activity, wakeUpResultBean.wakeup_text);
            WxShareHelper.create(activity).shareText(wakeUpResultBean.wakeup_text);
            StatReporter.report("promote_button_click", TrackParams.buildParams(null,null, null, null, null));
          }
        });
      }
      TextView content_tv = dialog.findViewById(R.id.content_tv);
      //每条说明单独占一行
      ArrayList<String> how_to_wakeup = wakeUpResultBean.how_to_wakeup;
      StringBuilder sb = new StringBuilder();
      // A newline goes between entries but not after the last one, so ["a","b","c"] becomes
      // "a\nb\nc".
      for(int i = 0;i < how_to_wakeup.size();i++) {
        String str = how_to_wakeup.get(i);
        sb.append(str);
        if(i != how_to_wakeup.size() - 1) {
          sb.append("\n");
        }
      }
      content_tv.setText(sb);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      // Run after show(), this stretches the dialog window to fill the screen in both directions.
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      return dialog;
    }
    return null;
  }



  /**
   * Callback for the two-button dialog (left and right) and the guide dialog (left only).
   */
  public interface ActionListener {
    void onLeftClick();
    void onRightClick();
  }

  /**
   * Single-action callback used by the guide-complete and check-in dialogs.
   */
  public interface ConfirmListener {
    void onConfirm();
  }
}
