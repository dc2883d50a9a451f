/*
 * Shows a RecyclerView list of chat groups, each row with an avatar, name, member and channel
 * counts, a toggling introduction, goods-type tags and a join button. Row taps go to
 * OnGroupClickListener, while the join button checks for rapid taps and login, then calls
 * addGroupMember. On success it posts the group with code 4 on EventBus, reports u_join_group,
 * removes the row and opens the default channel's chat room. The last two happen only while the
 * hosting BaseActivity is alive. fragment, when set, shows and hides loading around the request.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.DensityUtils;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.entity.ChatGroup;
import com.melneza.livemall.entity.GroupInfoWithLive;
import com.melneza.livemall.ui.activity.ChatRoomActivity;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.custom.BaseViewHolder;
import com.melneza.livemall.ui.fragment.FindAllGroupFragment;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.widget.CircleImageView;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Set only when the two-argument constructor gets a BaseActivity; when it is null, a
     * successful join neither removes the row nor opens a chat room.
     */
    private BaseActivity activity;
    private List<ChatGroup> groups;
    private OnGroupClickListener listener;
    private FindAllGroupFragment fragment;

    /**
     * Swaps the list without notifying the RecyclerView; the caller must refresh it.
     */
    public void setGroups(List<ChatGroup> groups) {
        this.groups = groups;
    }

    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public void setFragment(FindAllGroupFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With this constructor, context stays null until createItemViewHolder fills it from the
     * parent.
     */
    public GroupListAdapter() {
    }

    public GroupListAdapter(Context context, List<ChatGroup> groups) {
        this.context = context;
        this.groups = groups;
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }


    @NonNull
    public GroupViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's Context must be taken before the holder is built. The holder constructor
        // reads context for text size and screen width, and the join and login code uses it later.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_group_list_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((GroupViewHolder) holder, position);
    }

    public void bindItemViewHolder(@NonNull GroupViewHolder groupViewHolder, final int position) {
        // position is captured for the click listener and the join callback, so it reflects the
        // row index at bind time.
        final ChatGroup group = groups.get(position);
        if (null != group) {
            groupViewHolder.bindData(group, position, this);
            // The row's click listener is reset on every bind, replacing the one left from the
            // holder's previous group.
            groupViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(group, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        return groups == null ? count : groups.size();
    }

    public interface OnGroupClickListener {
        void onGroupClick(ChatGroup group, int position);
    }

    /**
     * Binds one ChatGroup. Its click handlers capture the group and position of the bind that
     * created them, and they call back into the adapter's fields and helpers.
     */
    class GroupViewHolder extends BaseViewHolder<ChatGroup> {
        private TextView titleText;
        private TextView joinButton;
        private TextView memberCountText;
        private TextView descText;
        private CircleImageView avatarView;
        private TagFlowLayout tagLayout;
        private LinearLayout descLayout;
        private TextView openText;
        private TextView descAllText;
        private View rootView;
        /**
         * A Paint set to 11sp, the size used to measure whether the introduction fits in
         * maxDescWidth.
         */
        Paint paint;
        int maxDescWidth;

        public GroupViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleText = (TextView) rootView.findViewById(R.id.tv_title);
            joinButton = (TextView) rootView.findViewById(R.id.tv_join);
            memberCountText = (TextView) rootView.findViewById(R.id.tv_member_count);
            descText = (TextView) rootView.findViewById(R.id.tv_desc);
            avatarView = (CircleImageView) rootView.findViewById(R.id.civ_avatar);
            tagLayout = (TagFlowLayout) rootView.findViewById(R.id.ll_tag_container);
            descLayout = (LinearLayout) rootView.findViewById(R.id.ll_desc);
            openText = (TextView) rootView.findViewById(R.id.tv_open);
            descAllText = (TextView) rootView.findViewById(R.id.tv_desc_all);
            paint = new Paint();
            paint.setTextSize(DensityUtils.sp2px(context, 11.0F));
            // Width in px left for the introduction: screen width minus 60 px minus 75 dp. On a
            // 1080 px wide screen at density 3 that is 1080 - 60 - 225 = 795.
            maxDescWidth = com.lannevel.stat.boxtracker.util.ScreenUtils.getScreenWidth(context) - 60 - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(75.0F);
        }

        @Override
        public void bindData(final ChatGroup group, final int position, RecyclerView.Adapter adapter) {
            ImageLoader2.loadImage(avatarView, group.getAvatar(), R.drawable.livemall_default_login_avatar);
            titleText.setText(group.getName());
            // The counts are joined into one label; for example, 12 members and 3 channels give
            // "12人 3个频道".
            memberCountText.setText(group.getMember_count() + "人" + " " + group.getChannel_count() + "个频道");

            // 设置简介展开收起逻辑
            final String desc = "简介：" + group.getIntroduction();
            // canOpen is recomputed on every bind from the measured text, while descIsOpen lives
            // on the ChatGroup, so the chosen view survives recycling.
            if (this.paint.measureText(desc) > maxDescWidth) {
                group.setCanOpen(true);
            } else {
                group.setCanOpen(false);
            }

            if (group.isCanOpen()) {
                // When descIsOpen is true, the full text shows in descAllText with a trailing 收起;
                // when false, descText shows with the openText marker.
                if (group.isDescIsOpen()) {
                    showCollapsedDesc(desc);
                } else {
                    showExpandedDesc();
                }
            } else {
                descText.setVisibility(View.VISIBLE);
                this.openText.setVisibility(View.GONE);
                this.descAllText.setVisibility(View.GONE);
            }

            // An empty introduction hides the whole block, whatever the branch above chose.
            if (!TextUtils.isEmpty(group.getIntroduction())) {
                descText.setText(desc);
                descLayout.setVisibility(View.VISIBLE);
            } else {
                descLayout.setVisibility(View.GONE);
            }

            descLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing for text that fits; otherwise the view is switched and
                    // descIsOpen is flipped to match.
                    if (group.isCanOpen()) {
                        if (group.isDescIsOpen()) {
                            showExpandedDesc();
                            group.setDescIsOpen(false);
                        } else {
                            showCollapsedDesc(desc);
                            group.setDescIsOpen(true);
                        }
                    }
                }
            });

            if (group.getGoods_types() != null && group.getGoods_types().size() > 0) {
                tagLayout.setVisibility(View.VISIBLE);
                // A new chip adapter is built on each bind, so the tags always match this row's
                // group.
                tagLayout.setAdapter(new ProductTypeChipAdapter(group.getGoods_types()));
            } else {
                tagLayout.setVisibility(View.GONE);
            }

            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick is checked first, so a rapid second tap only shows a toast and
                    // never sends a second request.
                    if (ClickUtils.isFastClick()) {
                        Toast.makeText(context, "请勿频繁点击", Toast.LENGTH_SHORT).show();
                    } else {
                        // A signed-out user is sent to the login screen and no request is made.
                        if (!UserAccountManager.getInstance().isLoggedIn()) {
                            Intent intent = new Intent(context, LoginNewActivity.class);
                            context.startActivity(intent);
                        } else {
                            // 加入群组
                            if (fragment != null) {
                                fragment.showLoading();
                            }
                            // When the group has no product_name_conf, all four product name
                            // fields are sent as empty strings.
                            String product_name = "";
                            String product_name_level1 = "";
                            String product_name_level2 = "";
                            String product_name_level3 = "";
                            if (group.getProduct_name_conf() != null) {
                                product_name = group.getProduct_name_conf().getProduct_name();
                                product_name_level1 = group.getProduct_name_conf().getProduct_name_level1();
                                product_name_level2 = group.getProduct_name_conf().getProduct_name_level2();
                                product_name_level3 = group.getProduct_name_conf().getProduct_name_level3();
                            }
                            HttpManager.getInstance().create(LiveMallApi.class).addGroupMember(group.getGroup_id(), product_name, product_name_level1, product_name_level2, product_name_level3, "")
                                    .enqueue(new NetDataCallback() {
                                        @Override
                                        protected void success(Object data) {
                                            // The response data is cast to GroupInfoWithLive here.
                                            // joinSuccess tolerates null data: tracking and
                                            // navigation are skipped, while the event post and row
                                            // removal still run.
                                            joinSuccess((GroupInfoWithLive) data);
                                        }

                                        protected void joinSuccess(GroupInfoWithLive data) {
                                            // The group is posted on EventBus with code set to 4,
                                            // before tracking and navigation.
                                            group.code = 4;
                                            EventBus.getDefault().post(group);
                                            // The reported position is the one captured at bind
                                            // time.
                                            trackJoinGroup(group, data, position);
                                            // 不销毁后，执行相关跳转
                                            if (activity != null && activity.ismIsActivityExist()) {
                                                // The row index is looked up when the response
                                                // arrives. The range rebind gives the following rows
                                                // new captured positions. For example, removing row 2 of 5 leaves
                                                // 4 rows and rebinds rows 2 and 3 (4 - 2 = 2 items).
                                                int current = groups.indexOf(group);
                                                // A negative index means the group is no longer in
                                                // the list, so no removal is notified.
                                                if (current >= 0) {
                                                    groups.remove(current);
                                                    notifyItemRemoved(current);
                                                    notifyItemRangeChanged(current, groups.size() - current);
                                                }
                                                //进入默认频道
                                                if (data != null && null != data.getChannel_list()) {
                                                    // Only a channel whose default_channel is 1 opens a
                                                    // chat room; with none, the user stays on this list.
                                                    GroupInfoWithLive.ChannelBean defaultChannel = findDefaultChannel(data.getChannel_list());
                                                    if (null != defaultChannel) {
                                                        startChatRoom(context, defaultChannel, group.getAvatar(), group.getGroup_id(),
                                                                group.getName(), defaultChannel.isChannel_group_head(), group.getUser_member_type());
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        protected void complete() {
                                            super.complete();
                                            if (fragment != null) {
                                                fragment.hideLoading();
                                            }
                                        }
                                    });
                        }
                    }

                }
            });

        }

        /**
         * Shows the full introduction in descAllText followed by 收起 coloured with color_F75658.
         * For a desc of length 6, the span runs from 6 to 8, covering just the two appended
         * characters.
         */
        private void showCollapsedDesc(String desc) {
            this.openText.setVisibility(View.GONE);
            this.descText.setVisibility(View.GONE);
            this.descAllText.setVisibility(View.VISIBLE);
            descAllText.setText(desc + "收起");
            ViewUtils.setStyledSpan(this.descAllText, desc + "收起", context.getResources().getColor(R.color.color_F75658), desc.length(), (desc + "收起").length());
        }

        /**
         * Shows descText with the openText marker and hides the full-text view.
         */
        private void showExpandedDesc() {
            this.openText.setVisibility(View.VISIBLE);
            this.descText.setVisibility(View.VISIBLE);
            this.descAllText.setVisibility(View.GONE);
        }

    }

    /**
     * Sends u_join_group with the row position plus the group id and name from the response. The
     * product name fields come from the local group when it has a config.
     */
    private void trackJoinGroup(ChatGroup group, GroupInfoWithLive data, int position) {
        // Nothing is reported when the response has no data or no group_info.
        if (data != null && data.getGroup_info() != null) {
            HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, "" + position);
            params.put("group_id", data.getGroup_info().getGroup_id());
            params.put("group_name", data.getGroup_info().getName());

            if (group != null && group.getProduct_name_conf() != null) {
                params.put("product_name", group.getProduct_name_conf().getProduct_name());
                params.put("product_name_level1", group.getProduct_name_conf().getProduct_name_level1());
                params.put("product_name_level2", group.getProduct_name_conf().getProduct_name_level2());
                params.put("product_name_level3", group.getProduct_name_conf().getProduct_name_level3());
            }

            StatReporter.report("u_join_group", params);
        }
    }

    /**
     * Returns the first channel whose default_channel is 1, or null if none has it; channel_list
     * must not be null.
     */
    private GroupInfoWithLive.ChannelBean findDefaultChannel(List<GroupInfoWithLive.ChannelBean> channel_list) {
        for (GroupInfoWithLive.ChannelBean bean : channel_list) {
            if (1 == bean.getDefault_channel()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Forwards all arguments unchanged to ChatRoomActivity.start; being static, it needs no
     * adapter instance.
     */
    public static void startChatRoom(Context context, GroupInfoWithLive.ChannelBean defaultChannel,
                                     String group_avatar, String group_id, String group_name,
                                     boolean channel_group_head, int memberType) {
        ChatRoomActivity.start(context, defaultChannel, group_avatar, group_id, group_name,
                channel_group_head, memberType);
    }

}
