/*
 * Shows followed anchors in a RecyclerView split into two sections, each headed by a title row.
 * Live anchors are drawn as cover cards and the others as compact rows. setData and appendData
 * rebuild the displayed list from the full anchor list, adding title beans whose status of 2 or 3
 * picks the title layout. getItemViewType maps each bean's status to one of four view types, and
 * onBindViewHolder fills the live and offline rows from the bean while leaving title rows as
 * inflated. Edit mode, the cover size from the constructor and the listener set by attach are
 * shared by all bound rows.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.ChatGroup;
import com.melneza.livemall.entity.FollowAnchorBean;
import com.melneza.livemall.ui.custom.BaseViewHolder;
import com.melneza.livemall.config.DensityUtils;
import com.lannevel.stat.boxtracker.util.DeviceUtils;
import com.netease.nim.uikit.widget.CircleImageView;

import java.util.List;

public class FollowAnchorAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list actually displayed, title beans included. It is the list passed to the constructor
     * and is cleared and refilled in place, so setData needs it to be non-null.
     */
    private List<FollowAnchorBean> anchors;
    /**
     * The anchors without title beans. setData stores the caller's list here by reference, and
     * appendData adds to that same list before rebuilding the displayed list from it.
     */
    private List<FollowAnchorBean>  allAnchors;

    private OnAnchorClickListener clickListener;
    /**
     * Fixed size for live cover images, computed once in the constructor.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * When true, live rows show the cash-back tag.
     */
    private boolean editMode;

    /**
     * Replaces the context and the click listener. The listener is read only when a click happens,
     * so it can be set after rows are bound.
     */
    public void attach(Context context, OnAnchorClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 is a live card and 1 an offline row. 2 and any
        // other value each get a different title layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_live_list_item, parent, false);
            LiveAnchorViewHolder viewHolder = new LiveAnchorViewHolder(view);
            return viewHolder;
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reset_list, parent, false);
            OfflineAnchorViewHolder viewHolder = new OfflineAnchorViewHolder(view);
            return viewHolder;
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_focus_lives_status_title, parent, false);
            return new StatusTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_focus_unlives_status_title, parent, false);
            return new StatusTitleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Title rows also pass through here, but only types 0 and 1 are bound. The position is
        // captured for the click callback.
        final FollowAnchorBean anchor = anchors.get(position);
        if (anchor != null) {


            if (getItemViewType(position) == 0) {
                LiveAnchorViewHolder viewHolder = ((LiveAnchorViewHolder) holder);
                // Applies the height computed in the constructor, so every cover has the same
                // size.
                if (layoutParams != null) {
                    viewHolder.cover.setLayoutParams(layoutParams);
                }

                // Prefers the 1:1 cover and falls back to the regular cover, with 12dp rounded
                // corners and a placeholder.
                if (anchor.getCover_image_1_1() != null) {
                    ImageLoader2.loadRoundedImage(viewHolder.cover, anchor.getCover_image_1_1(), DensityUtils.dp2px(context, 12.0F), R.drawable.cover_default_icon);
                } else {
                    ImageLoader2.loadRoundedImage(viewHolder.cover, anchor.getCover_image(), DensityUtils.dp2px(context, 12.0F), R.drawable.cover_default_icon);
                }
                // The avatar and nickname are set only when owner info is present.
                if (anchor.getOwner_info() != null) {
                    ImageLoader2.loadImage(viewHolder.avatar, anchor.getOwner_info().getAvatar_image(), R.drawable.livemall_default_login_avatar);
                    viewHolder.nickname.setText(anchor.getOwner_info().getNick_name());
                }
                if (editMode) {
                    viewHolder.cashBackTag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.cashBackTag.setVisibility(View.GONE);
                }
                viewHolder.title.setText(anchor.getName());
                //动画
                if(1 != anchor.getStatus()) {
                    // Any status other than 1 shows the static image and the resting text and
                    // hides the red-bag hint. Status 1 shows the running animation, the viewer
                    // count and the hint.
                    viewHolder.onlineAnimation.setImageResource(R.drawable.offline_live_animation_one);
                    viewHolder.liveStatusText.setText("休息中");
                    viewHolder.redBagHint.setVisibility(View.GONE);
                } else {
                    // A new AnimationDrawable is loaded for each bind and started below, even when
                    // the count cannot be parsed.
                    AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.online_live_animation_tip);
                    viewHolder.onlineAnimation.setImageDrawable(animationDrawable);
                    try {
                        Long num = Long.valueOf(anchor.getOnline_count());
                        // Counts under 10000 are shown as they are, so 9876 stays 9876. Larger
                        // counts are divided by 10000 and formatted to one decimal in the default
                        // locale, so 123456 becomes 12.3 followed by w and the viewing suffix.
                        if(num < 10000) {
                            viewHolder.liveStatusText.setText(anchor.getOnline_count() + "观看");
                        } else {
                            double dNum = num;
                            dNum = dNum / 10000.0;
                            viewHolder.liveStatusText.setText(String.format("%.1f", dNum) + "w观看");
                        }
                    } catch (Exception e) {
                        // online count is not a number; the text is left unchanged
                    }
                    animationDrawable.start();
                    viewHolder.redBagHint.setVisibility(View.VISIBLE);
                }
                // A click passes the bean and the position from bind time to the listener, if one
                // is attached.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onAnchorClick(anchor, position);
                        }
                    }
                });
            } else if (getItemViewType(position) == 1) {
                OfflineAnchorViewHolder viewHolder = ((OfflineAnchorViewHolder) holder);
                if (anchor.getOwner_info() != null) {
                    ImageLoader2.loadImage(viewHolder.avatar, anchor.getOwner_info().getAvatar_image(), R.drawable.livemall_default_login_avatar);
                    viewHolder.nickname.setText(anchor.getOwner_info().getNick_name());
                }
                viewHolder.notice.setText(anchor.getName());

                // Offline rows only show a toast on click and never reach the listener.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show("主播还未开播哦");
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a position past the end falls back to the base class type, which is 0.
        if (anchors == null || anchors.size() <= position) {
            return super.getItemViewType(position);
        }
        // Status 1 maps to type 0, status 0 to type 1, status 2 to type 2 and any other status to
        // type 3. That gives the status-2 and status-3 title beans their own layouts.
        if (anchors.get(position).getStatus() == 1) {
            return 0;
        } else if (anchors.get(position).getStatus() == 0) {
            return 1;
        } else if (anchors.get(position).getStatus() == 2){
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemCount() {
        return anchors == null ? 0 : anchors.size();
    }


    /**
     * Rebuilds the displayed list by clearing it and copying in every given anchor, then inserting
     * title beans according to index. It stamps the trace id on every bean and refreshes all rows.
     */
    public void setData(List<FollowAnchorBean> anchors, int index, boolean isEdit, String traceId) {
        this.anchors.clear();
        this.allAnchors = anchors;
        this.anchors.addAll(anchors);
        this.editMode = isEdit;

        // With index 0, only a status-2 title goes first. An index inside the list puts a status-3
        // title at the top and a status-2 title after the first index anchors, so five anchors
        // with index 2 give title3, a0, a1, title2, a2, a3, a4. Any other index, whether negative
        // or not less than the anchor count, puts only a status-3 title first.
        if (index == 0) {
            FollowAnchorBean title = new FollowAnchorBean();
            title.setStatus(2);
            this.anchors.add(0, title);
        } else if (index > 0 && index < this.anchors.size()) {
            FollowAnchorBean title = new FollowAnchorBean();
            title.setStatus(3);
            this.anchors.add(0, title);

            title = new FollowAnchorBean();
            title.setStatus(2);
            this.anchors.add(index + 1, title);
        } else {
            FollowAnchorBean title = new FollowAnchorBean();
            title.setStatus(3);
            this.anchors.add(0, title);
        }

        // Title beans receive the trace id too, because they sit in the same list.
        if (this.anchors != null && this.anchors.size() != 0) {
            for (FollowAnchorBean bean : this.anchors) {
                bean.setTrace_id(traceId);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Title rows need no data, and the adapter never binds them.
     */
    public static class StatusTitleViewHolder extends BaseViewHolder {

        public StatusTitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object data, int position, RecyclerView.Adapter adapter) {
        }
    }

    /**
     * Holder for anchors with status 0. The adapter fills its views directly rather than through
     * bindData.
     */
    public static class OfflineAnchorViewHolder extends BaseViewHolder {

        private ImageView avatar;
        private TextView nickname;
        private TextView notice;

        public OfflineAnchorViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_live_avatar);
            nickname = (TextView) itemView.findViewById(R.id.anchor_name);
            notice = (TextView) itemView.findViewById(R.id.anchor_notice);
        }

        @Override
        public void bindData(Object data, int position, RecyclerView.Adapter adapter) {
        }
    }

    /**
     * Holder for live anchors. All of its views are filled by onBindViewHolder, and its bindData
     * is empty.
     */
    static class LiveAnchorViewHolder extends BaseViewHolder<ChatGroup> {
        private CircleImageView avatar;
        private ImageView cover;
        private ImageView cashBackTag;
        private TextView liveState;
        private TextView title;
        private TextView nickname;
        private ImageView redBagHint;

        private TextView liveStatusText;
        private ImageView onlineAnimation;

        public LiveAnchorViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            liveState  = (TextView) itemView.findViewById(R.id.tv_live_state);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            avatar = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            redBagHint = (ImageView) itemView.findViewById(R.id.iv_red_bag_hint);
            liveStatusText = (TextView) itemView.findViewById(R.id.anchor_live_status);
            onlineAnimation = (ImageView) itemView.findViewById(R.id.iv_online_animation);
            cashBackTag = (ImageView) itemView.findViewById(R.id.tag_show_first_cash_back);
        }
        @Override
        public void bindData(ChatGroup data, int position, RecyclerView.Adapter adapter) {

        }

    }

    /**
     * Keeps the given list as the displayed list, so later calls to setData and appendData change
     * the caller's list in place. The cover height is half of the screen width minus 24dp,
     * rounded. On a screen 1080px wide where 24dp is 72px, that gives 504px.
     */
    public FollowAnchorAdapter(Context context, List<FollowAnchorBean> anchors) {
        this.anchors = anchors;
        this.context = context;
        int coverWidth = (int)(((DeviceUtils.getScreenWidth(context) - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(24.0F)) / 2) + 0.5f);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverWidth);
    }

    public interface OnAnchorClickListener {
        void onAnchorClick(FollowAnchorBean item, int position);
    }

    /**
     * Switches the cash-back tag on live rows and rebinds every row.
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Adds the new anchors to the title-free list and rebuilds the displayed list with the same
     * title rules as setData, counting index against the combined list. It does nothing until
     * setData has set allAnchors.
     */
    public void appendData(List<FollowAnchorBean> anchorBeans, int index, String traceId) {
        if (allAnchors != null) {
            allAnchors.addAll(anchorBeans);
            anchors.clear();
            anchors.addAll(allAnchors);

            if (index == 0) {
                FollowAnchorBean title = new FollowAnchorBean();
                title.setStatus(2);
                anchors.add(0, title);
            } else if (index > 0 && index < anchors.size()) {
                FollowAnchorBean title = new FollowAnchorBean();
                title.setStatus(3);
                anchors.add(0, title);

                title = new FollowAnchorBean();
                title.setStatus(2);
                anchors.add(index + 1, title);
            } else {
                FollowAnchorBean title = new FollowAnchorBean();
                title.setStatus(3);
                anchors.add(0, title);
            }

            if (anchors != null && anchors.size() != 0) {
                for (FollowAnchorBean bean : anchors) {
                    bean.setTrace_id(traceId);
                }
            }

            notifyDataSetChanged();
        }
    }
}
