/*
 * Fills a RecyclerView with live-room cards, one per LiveRoom in liveRooms. Each card shows a
 * rounded cover, the owner's avatar and nickname, the title, and a status line. The status line
 * shows the viewer count when the room's status is 1 and a resting label otherwise. The list
 * arrives by reference through the constructor or setData. setup supplies the click listener and
 * the shared cover height, and until it runs covers keep their layout height and taps do nothing.
 * Taps go to OnLiveRoomClickListener with the room and its bound position.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.LogUtil2;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.ChatGroup;
import com.melneza.livemall.entity.LiveRoom;
import com.melneza.livemall.ui.custom.BaseViewHolder;
import com.melneza.livemall.config.DensityUtils;
import com.lannevel.stat.boxtracker.util.CommonUtils;
import com.netease.nim.uikit.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 圈子下的直播间列表 adapter
 */
public class GroupLiveListAdapter extends RecyclerView.Adapter {

    /**
     * Used during binding to resolve colors and to convert the 12dp corner radius to pixels, so it
     * must be set before the first bind.
     */
    private Context context;
    private Drawable redDotDrawable;
    private Drawable grayDotDrawable;
    private OnLiveRoomClickListener itemClickListener;
    /**
     * A single LayoutParams instance that setup builds and every bound cover shares; it stays null
     * until setup runs.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    private boolean isGroupMode;
    private ArrayList<LiveRoom> liveRooms;


    /**
     * Loads both dot drawables and sets their bounds to their minimum size, so they can be drawn
     * at that size without further measuring.
     */
    public void setup(Context context, OnLiveRoomClickListener listener) {
        this.context = context;
        this.itemClickListener = listener;
        redDotDrawable = context.getResources().getDrawable(R.drawable.shape_bg_red_dot_9dp);
        grayDotDrawable = context.getResources().getDrawable(R.drawable.shape_bg_gray_dot_9dp);
        redDotDrawable.setBounds(0, 0, redDotDrawable.getMinimumWidth(),redDotDrawable.getMinimumHeight());
        grayDotDrawable.setBounds(0, 0, grayDotDrawable.getMinimumWidth(), grayDotDrawable.getMinimumHeight());

        // 封面高度取屏幕宽度减去边距后的一半
        int h = (int) ((CommonUtils.getScreenWidth(context) - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(24f)) / 2 + 0.5f);
        // The cover takes the full item width and height h; for example, a 1080px screen with 24dp
        // = 72px gives h = (1080 - 72) / 2 = 504px.
        itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then rebinds every row, so a mode change
     * and a data change appear together.
     */
    public void setData(ArrayList<LiveRoom> list, boolean isGroupMode) {
        this.liveRooms = list;
        this.isGroupMode = isGroupMode;
        notifyDataSetChanged();
        LogUtil2.log("GroupLiveListAdapter","size = " + list.size());
    }


    public void setGroupMode(boolean isGroupMode) {
        this.isGroupMode = isGroupMode;
        this.notifyDataSetChanged();
    }

    /**
     * Sets only the context and the list; the drawables, listener and cover params are left for
     * setup.
     */
    public GroupLiveListAdapter(Context context, ArrayList<LiveRoom> liverooms) {
        this.context = context;
        this.liveRooms = liverooms;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.group_live_list_item, parent, false);
        return new LiveRoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // A null entry returns before any view is touched, so a recycled holder keeps whatever the
        // previous room left on it.
        final LiveRoom liveroom = liveRooms.get(position);
        if (liveroom == null) return;
        LiveRoomViewHolder liveRoomViewHolder = (LiveRoomViewHolder) holder;
        if (null != itemLayoutParams) {
            liveRoomViewHolder.coverImage.setLayoutParams(itemLayoutParams);
        }

        // The 1:1 cover is preferred, and cover_image is used only when the 1:1 URL is null; both
        // use a 12dp corner radius and the default cover icon as placeholder.
        if (liveroom.getCover_image_1_1() != null) {
            ImageLoader2.loadRoundedImage(liveRoomViewHolder.coverImage, liveroom.getCover_image_1_1(),
                    DensityUtils.dp2px(context, 12f), R.drawable.cover_default_icon);
        } else {
            ImageLoader2.loadRoundedImage(liveRoomViewHolder.coverImage, liveroom.getCover_image(),
                    DensityUtils.dp2px(context, 12f), R.drawable.cover_default_icon);
        }

        // With no owner info, the avatar and nickname are not set for this row.
        if (liveroom.getOwner_info() != null) {
            ImageLoader2.loadImage(liveRoomViewHolder.avatarImage, liveroom.getOwner_info().getAvatar_image(),
                    R.drawable.livemall_default_login_avatar);
            liveRoomViewHolder.nicknameText.setText(liveroom.getOwner_info().getNick_name());
        }
        if (isGroupMode) {
            liveRoomViewHolder.firstCashBackTag.setVisibility(View.GONE);
        } else {
            liveRoomViewHolder.firstCashBackTag.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and captures this room and position, so the callback
        // reports the position at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(liveroom, position);
                }
            }
        });

        liveRoomViewHolder.titleText.setText(liveroom.getName());

        // Any status other than 1 takes the resting branch: offline icon, gray title and nickname,
        // and the red-bag hint hidden.
        if (1 != liveroom.getStatus()) {
            liveRoomViewHolder.liveAnimIcon.setImageResource(R.drawable.offline_live_animation_one);
            liveRoomViewHolder.anchorStatusText.setText("休息中");
            liveRoomViewHolder.redBagHint.setVisibility(View.GONE);
            liveRoomViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.color_C1C2C6));
            liveRoomViewHolder.nicknameText.setTextColor(context.getResources().getColor(R.color.color_C1C2C6));

        } else {
            // 直播中
            try {
                // Parses the online count; for example, 8500 shows as 8500观看, while 12345 becomes
                // 12345 / 10000 = 1.2345 and "%.1f" turns it into 1.2w观看.
                Long onlineCount = Long.valueOf(liveroom.getOnline_count());
                if (onlineCount < 10000) {
                    liveRoomViewHolder.anchorStatusText.setText(liveroom.getOnline_count() + "观看");
                } else {
                    liveRoomViewHolder.anchorStatusText.setText(String.format("%.1f", ((double) onlineCount) / 10000) + "w观看");
                }
            } catch (Exception e) {
                // 在线人数无法解析时不更新人数
            }
            // Each branch sets the icon, hint visibility and both text colors, so a recycled
            // holder that last showed the other state is fully switched.
            liveRoomViewHolder.liveAnimIcon.setImageResource(R.drawable.live_icon);
            liveRoomViewHolder.redBagHint.setVisibility(View.VISIBLE);
            liveRoomViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.color_2E3032));
            liveRoomViewHolder.nicknameText.setTextColor(context.getResources().getColor(R.color.color_A7A9B2));
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound before data arrives.
        return liveRooms == null ? 0 : liveRooms.size();
    }

    public interface OnLiveRoomClickListener {
        void onItemClick(LiveRoom data, int position);
    }


    /**
     * Holds the card's views, looked up once per inflated item; bindData is empty, and all binding
     * happens in the adapter's onBindViewHolder.
     */
    static class LiveRoomViewHolder extends BaseViewHolder<ChatGroup> {

        private View rootView;
        private ImageView liveAnimIcon;
        private ImageView coverImage;
        private TextView liveStateText;
        private TextView anchorStatusText;
        private ImageView redBagHint;
        private TextView titleText;
        private CircleImageView avatarImage;
        private TextView nicknameText;
        private ImageView firstCashBackTag;


        @Override
        public void bindData(ChatGroup data, int position, RecyclerView.Adapter adapter) {

        }

        public LiveRoomViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            liveAnimIcon = itemView.findViewById(R.id.iv_online_animation);
            coverImage = itemView.findViewById(R.id.iv_cover);
            liveStateText = itemView.findViewById(R.id.tv_live_state);
            titleText = itemView.findViewById(R.id.tv_title);
            avatarImage = itemView.findViewById(R.id.civ_avatar);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            redBagHint = itemView.findViewById(R.id.iv_red_bag_hint);
            anchorStatusText = itemView.findViewById(R.id.anchor_live_status);
            firstCashBackTag = itemView.findViewById(R.id.tag_show_first_cash_back);
        }
    }


}
