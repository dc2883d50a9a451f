/*
 * Builds a group's detail screen from one GroupInfoWithLive object. getItemViewType, getItemCount
 * and onBindViewHolder all decide the row layout from whether broad_cast_room_info is present, and
 * the channel index is shifted by one or two to match. Each view holder sets up its own click
 * handling through the adapter's shared context and groupInfo. A click opens the notice screen,
 * the audience screen or a chat room, and live-room clicks and promoted-channel clicks are
 * reported to StatReporter. Whenever group info is set, the channel unread counts are summed and
 * posted on the EventBus.
 */
package com.melneza.livemall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.entity.GroupInfoWithLive;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.activity.ChatRoomActivity;
import com.melneza.livemall.ui.activity.NotificationActivity;
import com.melneza.livemall.ui.custom.BaseViewHolder;
import com.lannevel.stat.boxtracker.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * Group detail list. Row 0 is always the group-notice entry, row 1 the group's live room when it
 * has one, and each later row shows one channel.
 */
public class GroupChatAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Sum of every channel's unread_count, recomputed by updateUnreadCount. This class only posts
     * it in an event and never reads it again.
     */
    private int totalUnreadCount;
    private static final int ITEM_TYPE_NOTICE = 0;
    private static final int ITEM_TYPE_LIVE = 1;
    private static final int ITEM_TYPE_CHANNEL = 2;
    /**
     * Public so the static view holders can reach resources and start activities through it.
     */
    public Context context;
    private GroupInfoWithLive groupInfo;

    /**
     * Counts unread messages right away, so groupInfo, its channel list and its group info must
     * already be non-null when the adapter is built.
     */
    public GroupChatAdapter(Context context, GroupInfoWithLive groupInfo) {
        this.context = context;
        this.groupInfo = groupInfo;
        updateUnreadCount();
    }

    /**
     * Calls no notify method, so the caller has to refresh the list after swapping the data.
     */
    public void setGroupInfo(GroupInfoWithLive groupInfo) {
        this.groupInfo = groupInfo;
        updateUnreadCount();
    }

    /**
     * Recomputes the total from scratch and posts it even when it is 0. The event carries the code
     * 6, the total and the group id.
     */
    public void updateUnreadCount() {
        //汇总各频道未读数后发送未读事件
        totalUnreadCount = 0;
        // Walks every channel, so the channel list must be non-null whenever this runs.
        for (GroupInfoWithLive.ChannelBean channelBean : groupInfo.getChannel_list()) {
            totalUnreadCount += channelBean.getUnread_count();
        }
        EventMessage eventMessage = new EventMessage(6, totalUnreadCount, groupInfo.getGroup_info().getGroup_id());
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Position 1 is the live row only when a room exists; otherwise it becomes a channel row,
     * which matches the one-row shift in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_NOTICE;
        } else if (position == 1 && groupInfo.getBroad_cast_room_info() != null) {
            return ITEM_TYPE_LIVE;
        } else {
            return ITEM_TYPE_CHANNEL;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type value gets its own layout and holder class; the cast in onBindViewHolder
        // relies on this pairing.
        if (viewType == ITEM_TYPE_LIVE) {
            Log.d("11111111", "viewType: ITEM_TYPE_LIVE");
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_chat_content_live, parent, false);
            LiveViewHolder holder = new LiveViewHolder(view);
            return holder;
        } else if (viewType == ITEM_TYPE_CHANNEL) {
            Log.d("11111111", "viewType: ITEM_TYPE_CHANNEL");
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_chat_content_item_channel, parent, false);
            ChannelViewHolder holder = new ChannelViewHolder(view);
            return holder;
        } else if (viewType == ITEM_TYPE_NOTICE) {
            Log.d("11111111", "viewType: ITEM_TYPE_NOTICE");
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_chat_content_item_notice, parent, false);
            NoticeViewHolder holder = new NoticeViewHolder(view);
            return holder;
        }
        // A type other than the three constants falls through to the live layout.
        Log.d("11111111", "viewType: ITEM_TYPE_LIVE defaut");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_chat_content_live, parent, false);
        LiveViewHolder holder = new LiveViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The type is recomputed from the position, so the holder cast below matches the holder
        // built for that position.
        int type = getItemViewType(position);
        if (type == ITEM_TYPE_LIVE) {
            ((LiveViewHolder) holder).bindData(groupInfo.getBroad_cast_room_info(), position, this);
        } else if (type == ITEM_TYPE_CHANNEL) {
            // Position 0 is the notice row and position 1 the live room when there is one.
            GroupInfoWithLive.ChannelBean channel;
            // Example: with a room and three channels, positions 2 to 4 read channels 0 to 2;
            // without a room, positions 1 to 3 read them.
            if (groupInfo.getBroad_cast_room_info() == null) {
                channel = groupInfo.getChannel_list().get(position - 1);
            } else {
                channel = groupInfo.getChannel_list().get(position - 2);
            }
            ((ChannelViewHolder) holder).bindData(channel, position, this);
        } else if (type == ITEM_TYPE_NOTICE) {
            // The notice row binds only the unread notice count; its click handler reads the group
            // id and member type from the adapter.
            Integer size = groupInfo.getGroup_info().getUnread_notify_count();
            ((NoticeViewHolder) holder).bindData(size, position, this);
        }
    }


    @Override
    public int getItemCount() {
        // With no group or no group info there are zero rows, so no bind ever runs on that data.
        // Otherwise there is one notice row, the live room row when there is a room, plus one row
        // per channel.
        if (groupInfo == null || groupInfo.getGroup_info() == null) {
            return 0;
        }
        int tipSize = groupInfo.getGroup_info().getUnread_notify_count();
        int channelSize = groupInfo.getChannel_list() == null ? 0 : groupInfo.getChannel_list().size();
        // Example: three channels and a room give 5 rows, while three channels and no room give 4.
        return channelSize + (groupInfo.getBroad_cast_room_info() == null ? 1 : 2);
    }

    /**
     * 列表项-直播间
     */
    static class LiveViewHolder extends BaseViewHolder<GroupInfoWithLive.BroadCastRoomInfoBean> {
        private View rootView;
        private RelativeLayout bigImageContainer;
        private ImageView coverImage;
        private CardView card1;
        private ImageView redBagHint;
        private ImageView firstGoodsImage;
        private TextView goodsNumText;
        private CardView card2;
        private ImageView secondGoodsImage;
        private TextView titleText;
        private TextView personCountText;
        private TextView nicknameText;
        private TextView liveStateText;
        /**
         * Built lazily on the first bind and reused by this holder for later binds.
         */
        private Drawable redDotDrawable;
        private Drawable grayDotDrawable;

        public LiveViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.iv_live_cover);
            redBagHint = (ImageView) itemView.findViewById(R.id.iv_red_bag_hint);
            firstGoodsImage = (ImageView) itemView.findViewById(R.id.iv_first_goods);
            goodsNumText = (TextView) itemView.findViewById(R.id.tv_goods_num);
            secondGoodsImage = (ImageView) itemView.findViewById(R.id.iv_second_goods);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            personCountText = (TextView) itemView.findViewById(R.id.tv_person_count);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            liveStateText = (TextView) itemView.findViewById(R.id.tv_live_state);
            card1 = (CardView) itemView.findViewById(R.id.card_v1);
            card2 = (CardView) itemView.findViewById(R.id.card_v2);
            bigImageContainer = (RelativeLayout) itemView.findViewById(R.id.rl_big_img_contanier);
        }

        @Override
        public void bindData(GroupInfoWithLive.BroadCastRoomInfoBean broadCastRoomInfo, int position, RecyclerView.Adapter recyclerAdapter) {
            GroupChatAdapter adapter = (GroupChatAdapter) recyclerAdapter;
            // Sizes come from the screen width minus 30dp, split in a 238 to 84 ratio out of 330
            // between the big cover square and the column of small cards. Example: at 1080px wide,
            // where 30dp is 90px, the base is 990, so the cover is 714px square, each small card
            // 252px, the red-bag hint 90px tall and each bottom margin 24px.
            int widthPX = ScreenUtils.getScreenWidth(adapter.context) - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
            int bigImgContanierWidthPX = (int) ((float) widthPX * 238 / 330 + 0.5f);
            int smallImgContanierWidthPX = (int) ((float) widthPX * 84 / 330 + 0.5f);
            int smallImgMarginBottom = (int) (smallImgContanierWidthPX * 8 / 84 + 0.5f);
            int hintTopHeightPX = (int) ((float) smallImgContanierWidthPX * 30 / 84 + 0.5f);

            //处理直播大图容器宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bigImgContanierWidthPX, bigImgContanierWidthPX);
            // The cover container is forced square, using the same width for both sides.
            bigImageContainer.setLayoutParams(params);

            //处理小图片容器宽高
            params = new LinearLayout.LayoutParams(smallImgContanierWidthPX, hintTopHeightPX);
            params.bottomMargin = smallImgMarginBottom;
            redBagHint.setLayoutParams(params);

            // One params object serves both cards, since they share size and margin.
            params = new LinearLayout.LayoutParams(smallImgContanierWidthPX, smallImgContanierWidthPX);
            params.bottomMargin = smallImgMarginBottom;
            card1.setLayoutParams(params);
            card2.setLayoutParams(params);


            //处理状态小圆点显示
            if (redDotDrawable == null || grayDotDrawable == null) {
                redDotDrawable = adapter.context.getResources().getDrawable(R.drawable.shape_bg_red_dot_9dp);
                grayDotDrawable = adapter.context.getResources().getDrawable(R.drawable.shape_bg_gray_dot_9dp);
                // Bounds are set to the intrinsic size because setCompoundDrawables draws nothing
                // for a drawable without bounds.
                redDotDrawable.setBounds(0, 0, redDotDrawable.getMinimumWidth(), redDotDrawable.getMinimumHeight());
                grayDotDrawable.setBounds(0, 0, grayDotDrawable.getMinimumWidth(), grayDotDrawable.getMinimumHeight());
            }

            //商品信息
            GroupInfoWithLive.GoodsInfo goodsInfo = adapter.groupInfo.getGoods_info();
            if (null != goodsInfo) {
                String[] pics = goodsInfo.getGoods_pics();
                if (null != pics && pics.length >= 1) {
                    ImageLoader2.loadImage(firstGoodsImage, pics[0], R.drawable.feed_default_bg);
                }
                if (null != pics && pics.length >= 2) {
                    ImageLoader2.loadImage(secondGoodsImage, pics[1], R.drawable.feed_default_bg);
                }
                goodsNumText.setText(goodsInfo.getGoods_num() + "件商品");
            }

            // The square 1:1 cover is preferred. The plain cover is the fallback when the square
            // one is null or empty, since TextUtils.isEmpty covers both cases.
            if (!TextUtils.isEmpty(broadCastRoomInfo.getCover_image_1_1())) {
                ImageLoader2.loadImage(coverImage, broadCastRoomInfo.getCover_image_1_1(), R.drawable.feed_default_bg);
            } else {
                ImageLoader2.loadImage(coverImage, broadCastRoomInfo.getCover_image(), R.drawable.feed_default_bg);
            }
            //主播昵称
            if (null != broadCastRoomInfo.getOwner_info()) {
                nicknameText.setText(broadCastRoomInfo.getOwner_info().getNick_name());
            }

            titleText.setText(broadCastRoomInfo.getName());
            // The online count is shown with a fixed suffix.
            personCountText.setText(broadCastRoomInfo.getOnline_count() + "观看");
            // Any status other than 1 shows the resting text with the gray dot and hides the
            // red-bag hint. Status 1 shows the live text with the red dot and shows the hint.
            if (1 != broadCastRoomInfo.getStatus()) {
                liveStateText.setCompoundDrawables(grayDotDrawable, null, null, null);
                liveStateText.setText("休息中");
                liveStateText.setTextColor(adapter.context.getResources().getColor(R.color.white));
                liveStateText.setBackgroundResource(R.drawable.shape_bg_group_chat_live_state);
                redBagHint.setVisibility(View.GONE);
            } else {
                liveStateText.setCompoundDrawables(redDotDrawable, null, null, null);
                liveStateText.setText("直播中");
                liveStateText.setTextColor(adapter.context.getResources().getColor(R.color.white));
                liveStateText.setBackgroundResource(R.drawable.shape_bg_live_list_state);
                redBagHint.setVisibility(View.VISIBLE);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read again from the same bean at click time, and only status 1
                    // goes on to report the click and open the audience screen.
                    if (broadCastRoomInfo.getStatus() != 1) {
                        ToastUtils.show(AppContext.getContext(), "主播休息中，请稍后再来", 0);
                    } else {

                        adapter.trackRoomClick(adapter, broadCastRoomInfo, position);

                        Intent intent = new Intent(adapter.context, AudienceActivity.class);
                        intent.putExtra("product_name_conf", broadCastRoomInfo.getProduct_name_conf());
                        intent.putExtra("_id", String.valueOf(broadCastRoomInfo.getBroad_cast_room_id()));
                        intent.putExtra("name", String.valueOf(broadCastRoomInfo.getName()));
                        // The pull URL is read from the adapter's current room info at click time,
                        // not from the captured bean, so it follows any later setGroupInfo.
                        intent.putExtra("pullUrl", adapter.groupInfo.getBroad_cast_room_info().getBroad_cast_url());
                        adapter.context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Reports a room_click event with the row position plus room and group fields. The four
     * product-name fields are added only when the room has a product config, and a null room
     * reports nothing.
     */
    private void trackRoomClick(GroupChatAdapter adapter, GroupInfoWithLive.BroadCastRoomInfoBean broadCastRoomInfo, int position) {

        if (null != broadCastRoomInfo) {
            HashMap<String, String> map = TrackParams.buildParams(null, null, null, null, position + "");
            map.put("room_id", broadCastRoomInfo.getBroad_cast_room_id() + "");
            map.put("room_name", broadCastRoomInfo.getName());
            map.put("group_id", adapter.groupInfo.getGroup_info().getGroup_id());
            map.put("group_name", adapter.groupInfo.getGroup_info().getName());

            //商品信息
            if (null != broadCastRoomInfo.getProduct_name_conf()) {
                map.put("product_name", broadCastRoomInfo.getProduct_name_conf().getProduct_name());
                map.put("product_name_level1", broadCastRoomInfo.getProduct_name_conf().getProduct_name_level1());
                map.put("product_name_level2", broadCastRoomInfo.getProduct_name_conf().getProduct_name_level2());
                map.put("product_name_level3", broadCastRoomInfo.getProduct_name_conf().getProduct_name_level3());
            }
            StatReporter.report("room_click", map);
        }
    }

    /**
     * 列表项-普通
     */
    static class ChannelViewHolder extends BaseViewHolder<GroupInfoWithLive.ChannelBean> {
        private View rootView;
        private TextView msgCountText;
        private TextView atTipText;
        TextView nameText;
        private Drawable promoterIcon;
        private Drawable lockIcon;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            // The lock and promoter icons are loaded once per holder, with bounds set so
            // setCompoundDrawables can draw them.
            lockIcon = itemView.getResources().getDrawable(R.drawable.channel_lock);
            lockIcon.setBounds(0, 0, lockIcon.getMinimumWidth(), lockIcon.getMinimumHeight());
            promoterIcon = itemView.getResources().getDrawable(R.drawable.promoter);
            promoterIcon.setBounds(0, 0, promoterIcon.getMinimumWidth(), promoterIcon.getMinimumHeight());
            this.rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            msgCountText = (TextView) itemView.findViewById(R.id.tv_msg_count);
            atTipText = (TextView) itemView.findViewById(R.id.at_tip);
        }

        @Override
        public void bindData(GroupInfoWithLive.ChannelBean channel, int position, RecyclerView.Adapter recyclerAdapter) {
            GroupChatAdapter adapter = (GroupChatAdapter) recyclerAdapter;
            nameText.setText(channel.getName());
            // The click handler checks permission at click time. A permitted channel opens the
            // chat room, passing whether user_member_type equals 100 as the admin flag, and a
            // promoted channel (promote 1) also reports a share click. A channel without
            // permission only gets a toast.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (channel.isHas_permission()) {
                        openChatRoom(adapter.context, channel, adapter.groupInfo.getGroup_info().getAvatar(), adapter.groupInfo.getGroup_info().getGroup_id(), adapter.groupInfo.getGroup_info().getName(), adapter.groupInfo.getGroup_info().getUser_member_type() == 100, channel.isChannel_group_head(), adapter.groupInfo.getGroup_info().getUser_member_type());
                        if (1 == channel.getPromote())
                            adapter.trackShareChannel("" + channel.getChannel_id());
                    } else {
                        ToastUtils.show("您暂无权限进入此频道");
                    }
                }
            });

            // Both branches set visibility, so a recycled row never keeps another channel's badge
            // or mention tip.
            if (channel.getUnread_count() > 0) {
                msgCountText.setVisibility(View.VISIBLE);
                msgCountText.setText(channel.getUnread_count() + "");
            } else {
                msgCountText.setVisibility(View.GONE);
            }

            if (channel.isHas_at()) {
                atTipText.setVisibility(View.VISIBLE);
            } else {
                atTipText.setVisibility(View.GONE);
            }
            // Promoted channels get a different name color and a leading promoter icon, and
            // channels without permission get a trailing lock icon, which makes four icon
            // combinations in all.
            if (1 == channel.getPromote()) {
                nameText.setTextColor(adapter.context.getResources().getColor(R.color.color_F9962D));
            } else {
                nameText.setTextColor(adapter.context.getResources().getColor(R.color.color_121816));
            }
            if (channel.isHas_permission()) {
                if (1 == channel.getPromote()) {
                    nameText.setCompoundDrawables(promoterIcon, null, null, null);
                } else {
                    nameText.setCompoundDrawables(null, null, null, null);
                }
            } else {
                if (1 == channel.getPromote()) {
                    nameText.setCompoundDrawables(promoterIcon, null, lockIcon, null);
                } else {
                    nameText.setCompoundDrawables(null, null, lockIcon, null);
                }
            }
        }
    }

    /**
     * Writes the admin flag onto the channel bean before starting the chat room, so the caller's
     * bean is changed as a side effect.
     */
    public static void openChatRoom(Context context, GroupInfoWithLive.ChannelBean channelInfo, String groupAvatar, String groupId, String groupName, boolean isGroupAdmin, boolean isManageGroup, int user_member_type) {
        channelInfo.setGroupMaster(isGroupAdmin);
        ChatRoomActivity.start(context, channelInfo, groupAvatar, groupId, groupName, isManageGroup, user_member_type);
    }

    /**
     * 分享频道，统计
     */
    private void trackShareChannel(String channelId) {
        // Sends only the channel id on top of the base parameters.
        HashMap<String, String> map = TrackParams.buildParams(null, null, null, null, null);
        map.put("channel_id", channelId);
        StatReporter.report("u_share_channel_click", map);
    }

    /**
     * 列表项-群通知
     */
    static class NoticeViewHolder extends BaseViewHolder<Integer> {
        private View rootView;
        TextView nameText;
        private TextView countText;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            nameText = itemView.findViewById(R.id.tv_name);
            countText = itemView.findViewById(R.id.iv_notice_count);
        }

        @Override
        public void bindData(Integer noticeCount, int position, RecyclerView.Adapter recyclerAdapter) {
            GroupChatAdapter adapter = (GroupChatAdapter) recyclerAdapter;
            // A count of zero or less clears the text, so a recycled row never shows an old count.
            if (noticeCount > 0) {
                countText.setText(noticeCount + "条未读群通知");
            } else {
                countText.setText("");
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the notice screen with the group id and a flag that is true when
                    // user_member_type is 100, the same test the channel rows use for the admin
                    // flag.
                    Intent intent = new Intent(adapter.context, NotificationActivity.class);
                    intent.putExtra("groupId", adapter.groupInfo.getGroup_info().getGroup_id());
                    intent.putExtra("group_manager", adapter.groupInfo.getGroup_info().getUser_member_type() == 100);
                    adapter.context.startActivity(intent);
                }
            });
        }
    }
}
