/*
 * Renders a mixed task list where each entry's type picks the row: 1 is a task with progress, 2 is
 * a daily check-in grid, and 3 is an invitation. getItemViewType reads the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches to a bind
 * method that reads data_1, data_2 or data_3 of the entry. The check-in row hosts a nested
 * CheckInRewardAdapter grid. Its sign button calls checkIn, which posts to the API, shows a reward
 * dialog and marks today as checked in the local list. Confirming that dialog shows a rewarded ad
 * through showCheckInRewardAd, and closing the ad claims the video reward and posts an
 * EventMessage. The network callbacks cast the context to Activity, so the adapter expects an
 * Activity context.
 */
package com.melneza.livemall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.ad.AdManager;
import com.melneza.livemall.ad.AdRewardCallback;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.config.CommonDialogs;
import com.melneza.livemall.config.ProductNameReporter;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.entity.CheckInEntity;
import com.melneza.livemall.entity.Invitation;
import com.melneza.livemall.entity.SignIn;
import com.melneza.livemall.entity.TaskBean;
import com.melneza.livemall.entity.TaskEntity;
import com.melneza.livemall.entity.VideoDialogInfo;
import com.melneza.livemall.ui.activity.CashOutActivity;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.custom.ProgressLevelView;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.union.AdSdk;
import com.netease.nim.uikit.common.ToastHelper;

import retrofit2.Call;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Never null after construction, and setTasks copies new entries into this same list.
     */
    private List<TaskEntity> tasks;
    /**
     * Used for inflation, for starting activities and, cast to Activity, for the liveness checks
     * in the network callbacks.
     */
    public Context context;
    private LayoutInflater inflater;
    private TaskAdapter.OnLiveClickListener listener;

    @Override
    public int getItemViewType(int position) {
        // A null entry is treated as a task row. Types other than 1 to 3 still get the task layout
        // in onCreateViewHolder, but onBindViewHolder has no case for them, so those rows stay
        // unbound.
        if (tasks.get(position) != null) return tasks.get(position).getType();
        return 1;
    }

    public TaskAdapter(Context context, List<TaskEntity> tasks) {
        // A null list is replaced with an empty one so that setTasks and getItemCount can rely on
        // a list being present.
        if (tasks == null) {
            this.tasks = new ArrayList<>();
        } else {
            this.tasks = tasks;
        }
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setListener(TaskAdapter.OnLiveClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout chosen here must match the holder cast in onBindViewHolder for the same type.
        if (viewType == 1) {
            View mView = inflater.inflate(R.layout.item_my_task, parent, false);
            return new TaskAdapter.TaskViewHolder(mView);
        } else if (viewType == 2) {
            View mView = inflater.inflate(R.layout.layout_for_check_in, parent, false);
            return new CheckInViewHolder(mView);
        } else if (viewType == 3) {
            View mView = inflater.inflate(R.layout.item_task_invitation, parent, false);
            return new InvitationViewHolder(mView);
        }else {
            View mView = inflater.inflate(R.layout.item_my_task, parent, false);
            return new TaskAdapter.TaskViewHolder(mView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Each cast holds because onCreateViewHolder built the holder for this same view type.
        switch (getItemViewType(position)) {
            case 1:
                bindTask((TaskViewHolder) holder, position);
                break;
            case 2:
                bindCheckIn((CheckInViewHolder) holder, position);
                break;
            case 3:
                bindInvitation((InvitationViewHolder) holder, position);
                break;
        }
    }

    /**
     * Shows the title and the reward joined by a space. A logged-out tap opens login, and a
     * logged-in tap opens the web page only when the URL is not empty; otherwise it does nothing.
     */
    private void bindInvitation(InvitationViewHolder holder, int position) {
        TaskEntity data = tasks.get(position);
        if(data!=null){
            final Invitation invitation = data.getData_3();
            if(invitation!=null){
                holder.titleView.setText(invitation.getTitle()+" "+invitation.getReward());
                holder.descView.setText(invitation.getDesc());
                holder.inviteButton.setText(invitation.getBottom_desc());
                holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserAccountManager.getInstance().isLoggedIn()) {
                            if(!TextUtils.isEmpty(invitation.getUrl())) {
                                Intent intent = new Intent(context, X5WebViewActivity.class);
                                intent.putExtra("url", invitation.getUrl());
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, LoginNewActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Renders one cell per day's reward. todayIndex is compared with i + 1, so it is 1-based. For
     * example, with todayIndex 3, cells 0 and 1 are past days, cell 2 is today, and cells 3 and up
     * are future days.
     */
    class CheckInRewardAdapter extends RecyclerView.Adapter<CheckInRewardAdapter.CheckInRewardViewHolder> {
        List<Integer> rewards;
        int todayIndex;
        boolean checkedToday;

        @NonNull
        @Override
        public CheckInRewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.layout_check_in_item, parent, false);
            return new CheckInRewardViewHolder(mView);
        }

        /**
         * Does not notify the RecyclerView. bindCheckIn calls notifyDataSetChanged right after
         * setting the data.
         */
        public void setData(List<Integer> rewards, int todayIndex, boolean checkedToday) {
            this.rewards = rewards;
            this.todayIndex = todayIndex;
            this.checkedToday = checkedToday;
        }

        @Override
        public void onBindViewHolder(@NonNull CheckInRewardViewHolder holder, int i) {
            int reward = rewards.get(i);
            holder.rewardNumView.setText(String.valueOf(reward));
            int position = i + 1;
            // Past days use the greyed, already-checked style with a numbered day label.
            if (position < todayIndex) {
                holder.container.setBackgroundResource(R.drawable.bg_for_check_in_item_bg);
                holder.coinIcon.setBackgroundResource(R.drawable.checked_in_golden_icon);
                holder.rewardNumView.setTextColor(Color.parseColor("#A8A8AA"));
                holder.dayLabel.setText(position + "天");
            } else if (position == todayIndex) {
                if (!checkedToday) {
                    holder.container.setBackgroundResource(R.drawable.bg_for_un_check_in_item_bg);
                    holder.coinIcon.setBackgroundResource(R.drawable.check_in_golden_icon);
                    holder.rewardNumView.setTextColor(Color.parseColor("#FAF9AE"));
                    holder.dayLabel.setText("可领取");
                    holder.dayLabel.setTextColor(Color.parseColor("#F75658"));
                } else {
                    holder.container.setBackgroundResource(R.drawable.bg_for_check_in_item_bg);
                    holder.coinIcon.setBackgroundResource(R.drawable.checked_in_golden_icon);
                    holder.rewardNumView.setTextColor(Color.parseColor("#A8A8AA"));
                    holder.dayLabel.setText("已领取");
                }
            } else if (position > todayIndex) {
                holder.container.setBackgroundResource(R.drawable.bg_for_check_in_item_bg);
                holder.coinIcon.setBackgroundResource(R.drawable.check_in_golden_icon);
                holder.rewardNumView.setTextColor(Color.parseColor("#666666"));
                holder.dayLabel.setText(position + "天");
            }
        }

        @Override
        public int getItemCount() {
            return rewards == null ? 0 : rewards.size();
        }

        class CheckInRewardViewHolder extends RecyclerView.ViewHolder {
            TextView rewardNumView;
            ImageView coinIcon;
            LinearLayout container;
            TextView dayLabel;

            public CheckInRewardViewHolder(@NonNull View itemView) {
                super(itemView);
                rewardNumView = itemView.findViewById(R.id.reward_num_tv);
                coinIcon = itemView.findViewById(R.id.coin_iv);
                container = itemView.findViewById(R.id.ll);
                dayLabel = itemView.findViewById(R.id.day_tv);
            }
        }
    }

    public class CheckInViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        /**
         * Assigned a fresh adapter on every bindCheckIn rather than in the constructor.
         */
        private CheckInRewardAdapter adapter;
        TextView signedButton;

        public CheckInViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            signedButton = itemView.findViewById(R.id.red_pack_signed_btn);
        }
    }

    private void bindCheckIn(CheckInViewHolder holder, final int position) {
        TaskEntity data = tasks.get(position);
        if (data != null) {
            SignIn signIn = data.getData_2();
            if (signIn != null) {
                List<Integer> rewardCoins = signIn.getReward_coins();
                // The span count equals the number of reward days, so all days fit in one grid
                // row. This needs a non-null, non-empty list, since GridLayoutManager rejects a
                // span count below one.
                holder.recyclerView.setLayoutManager(new GridLayoutManager(context, rewardCoins.size()));
                // A new adapter per bind ensures the nested grid never shows data from the entry
                // this holder displayed before.
                holder.adapter = new CheckInRewardAdapter();
                holder.recyclerView.setAdapter(holder.adapter);

                signIn.getChecked_days();
                boolean checkedToday = signIn.isIs_today_checked();
                int todayIndex = signIn.getToday_idx();
                signIn.getTotal_days();
                holder.adapter.setData(rewardCoins, todayIndex, checkedToday);
                holder.adapter.notifyDataSetChanged();
                // Once today is checked, the button is hidden. Otherwise a tap sends logged-out
                // users to login and logged-in users to checkIn.
                if (checkedToday) {
                    holder.signedButton.setVisibility(View.GONE);
                } else {
                    holder.signedButton.setVisibility(View.VISIBLE);
                    holder.signedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserAccountManager.getInstance().isLoggedIn()) {
                                // Passes the position captured at bind time, which checkIn uses
                                // later to find the entry to mark as checked.
                                checkIn(position);
                            } else {
                                Intent intent = new Intent(context, LoginNewActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    private void bindTask(final TaskViewHolder holder, final int position) {
        // A null entry or a missing data_1 leaves the holder untouched and returns.
        final TaskBean task = tasks.get(position) == null ? null : tasks.get(position).getData_1();
        if (task == null)
            return;
        holder.taskNameView.setText(task.getTitle());
        holder.taskDescView.setText(task.getDesc());
        holder.progressTextView.setText(task.getBottom_desc());
        // The progress view receives the raw step and total, for example 2 of 5.
        holder.progressView.setProgress(task.getStep(), task.getTotal_steps());
        holder.liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLiveClick();
                }
                if ("OLDUSER".equals(task.getTask_type())) {
                    trackEvent("u_old_goto_live_click");
                } else if ("NEWBIE".equals(task.getTask_type())) {
                    trackEvent("u_novice_goto_live_click");
                }
            }
        });
        holder.cashOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completed tasks only show a toast and stop, so no activity opens and no event is
                // sent.
                if (task.isTask_completed()) {
                    ToastHelper.showToast(context, "已提现");
                    return;
                }

                if (UserAccountManager.getInstance().isLoggedIn()) {
                    context.startActivity(new Intent(context, CashOutActivity.class));
                } else {
                    context.startActivity(new Intent(context, LoginNewActivity.class));
                }
                if ("OLDUSER".equals(task.getTask_type())) {
                    trackEvent("u_old_toextract_click");
                } else if ("NEWBIE".equals(task.getTask_type())) {
                    trackEvent("u_novice_toextract_click");
                }
            }
        });

        // The live button hides once all steps are done or when logged out. For example, step 5 of
        // 5 hides it, while step 3 of 5 shows it to a logged-in user.
        if (task.getStep() == task.getTotal_steps() || !UserAccountManager.getInstance().isLoggedIn()) {
            holder.liveButton.setVisibility(View.GONE);
        } else {
            holder.liveButton.setVisibility(View.VISIBLE);
        }

        // Only the label differs between the two states; both use the same colour resource.
        if (task.isTask_completed()) {
            holder.cashOutButton.setText("已提现");
            holder.cashOutButton.setTextColor(this.context.getResources().getColor(R.color.color_8B73F8));
        } else {
            holder.cashOutButton.setText("提现");
            holder.cashOutButton.setTextColor(this.context.getResources().getColor(R.color.color_8B73F8));
        }

        // Reports an exposure event each time this row is bound, so scrolling it back into view
        // reports it again.
        HashMap<String, String> params = TrackParams.buildParams(null,null,null,null,null);
        params.put("draw_type",task.getTask_type());
        StatReporter.report("basic_task_exposed",params);
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping the argument, then rebinds
     * every row.
     */
    public void setTasks(List<TaskEntity> tasks) {
        if (this.tasks != null) {
            this.tasks.clear();
            this.tasks.addAll(tasks);
            notifyDataSetChanged();
        }
    }

    public void trackEvent(String event) {
        // Sends the event name alone, with no extra parameters.
        ProductNameReporter.reportEmpty(event);
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    private void checkIn(final int position) {
        // Rapid repeat taps are dropped before any request is made.
        if (ClickUtils.isFastClick())
            return;
        HttpManager.getInstance().create(LiveMallApi.class).checkIn().enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                // Assumes the response payload is a CheckInEntity.
                onCheckInSuccess((CheckInEntity) (data));
            }

            protected void onCheckInSuccess(CheckInEntity data) {
                // The response can arrive after the screen has closed, and then nothing is shown
                // or changed.
                if (isActivityDead((Activity) context)) {
                    return;
                }
                if (data != null) {
                    final int coins = data.getCoins();
                    int countdown = data.getCountdown();
                    String status = data.getExtra();
                    final int extraCoins = data.getExtra_coins();
                    // The dialog shows the coins earned, the status text and the countdown.
                    // Confirming it leads to the rewarded ad. The exposure event is sent only when
                    // the dialog call returns non-null.
                    if (CommonDialogs.showCheckInDialog((Activity) context, "恭喜您获得" + coins + "金币", status, countdown, new CommonDialogs.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            showCheckInRewardAd(extraCoins);
                        }
                    }) != null) {
                        trackCheckInEvent("u_video_ad_popup_expose");
                    }

                    // Mark today's check-in as done in the local list
                    if (tasks != null && position < tasks.size()) {
                        // The size check guards against the list having changed while the request
                        // was pending. The type check makes sure only a check-in entry is marked.
                        TaskEntity entity = tasks.get(position);
                        if (entity != null && entity.getType() == 2) {
                            SignIn data2 = entity.getData_2();
                            if (data2 != null) {
                                data2.setIs_today_checked(true);
                            }
                        }
                    }
                    // The full rebind makes bindCheckIn hide the sign button and show today's cell
                    // as claimed.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call d, Throwable e) {
                // Runs the base failure handling first, then shows a toast through the application
                // context, which does not depend on the activity still being alive.
                super.onFailure(d, e);
                ToastUtils.show(BoxMallApplication.getHostContext(), "签到失败,请稍后尝试", 0);
            }
        });
    }

    private void showVideoRewardToast() {
        // Claims the video reward from the API. After the activity check, it shows a toast with
        // the reward coins when data is present, and posts EventMessage 24 whether or not data
        // came back.
        HttpManager.getInstance().create(LiveMallApi.class).claimVideoReward().enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                onVideoRewardSuccess((VideoDialogInfo) (data));
            }

            protected void onVideoRewardSuccess(VideoDialogInfo data) {
                if (isActivityDead((Activity) context)) {
                    return;
                }
                if (data != null) {
                    ViewUtils.showIconToastWithExtra(AppContext.getContext(), R.drawable.flash_cion_img_toast, "成功观看视频", "+" + data.getReward_coin() + "金币", "");
                }
                EventBus.getDefault().post(new EventMessage(24));
            }
        });
    }

    public boolean isActivityDead(Activity activity) {
        // isDestroyed exists only from API 17, and && binds tighter than ||, so on older versions
        // only the null and finishing checks apply.
        return activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }

    /**
     * Sends the click event, then builds ad request parameters and shows a rewarded ad. Closing
     * the ad calls showVideoRewardToast. Any exception thrown while building or showing the ad is
     * caught here.
     */
    public void showCheckInRewardAd(final int rewardCoins) {
        try {
            trackCheckInEvent("u_video_ad_popup_click");
            AdRequestParams requestParams = AdManager.getInstance().buildRequestParams();
            requestParams.setSlotId(2101L);
            requestParams.setOrientation(1);
            requestParams.setScenes("ad_scene|me|check_in");
            requestParams.setReqFrom("3");
            AdSdk.getInstance().getAdManager().getRewardWrapper().needPermissions(false).showRewardAd(requestParams, new AdRewardCallback() {
                @Override
                public void onClose() {
                    showVideoRewardToast();
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        } catch (Exception e) {

        }
    }

    private void trackCheckInEvent(String eventKey) {
        // Every check-in event carries entrance=checkin on top of the common parameters.
        HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
        params.put("entrance", "checkin");
        StatReporter.report(eventKey, params);
    }

    public interface OnLiveClickListener {
        /**
         * Called on each live-button tap, before the analytics event.
         */
        public void onLiveClick();
    }

    /**
     * Holds the invitation row's title, description and invite button so bindInvitation can fill
     * them without looking them up again.
     */
    public static class InvitationViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleView;
        public TextView descView;
        public TextView inviteButton;

        public InvitationViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.descView = itemView.findViewById(R.id.tv_desc);
            this.inviteButton = itemView.findViewById(R.id.tv_invite);
        }
    }

    /**
     * Holds the task row's text views, progress view and both buttons. The buttons' visibility and
     * listeners are reset on every bind.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView taskNameView;
        public TextView taskDescView;
        public TextView progressTextView;
        public ProgressLevelView progressView;
        public TextView liveButton;
        public TextView cashOutButton;

        public TaskViewHolder(View itemView) {
            super(itemView);
            taskNameView = itemView.findViewById(R.id.task_name);
            taskDescView = itemView.findViewById(R.id.task_desc);
            progressTextView = itemView.findViewById(R.id.tv_task_progress);
            progressView = itemView.findViewById(R.id.task_progress);
            cashOutButton = itemView.findViewById(R.id.go_to_cash);
            liveButton = itemView.findViewById(R.id.go_to_live);
        }
    }


}
