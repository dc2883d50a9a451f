/*
 * Shows the signed-in user's joined groups as a horizontal strip, with the selected group's
 * details in a vertical list below it. loadGroupList fetches the groups, and applyGroupList fills
 * groupList and the strip adapter and selects the first group. loadGroupDetail then fetches that
 * group's details for applyGroupDetail. groupList, selectedPosition and currentGroupId are shared
 * state that event-bus messages keep in step by adding, removing, renaming or re-selecting groups.
 * Exposure, click and live-room statistics are reported along the way, and an error layout or a
 * not-logged-in layout covers the content container when needed.
 */
package com.melneza.livemall.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.MainActivity;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.ChatGroupAdapter;
import com.melneza.livemall.adapter.GroupChatAdapter;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.entity.ChatGroup;
import com.melneza.livemall.entity.GroupInfoWithLive;
import com.melneza.livemall.entity.GroupListInfo;
import com.melneza.livemall.netease.custom.AdvertiseLinearLayoutManager;
import com.melneza.livemall.ui.activity.GroupInfoActivity;
import com.melneza.livemall.ui.custom.NotLoginLayout;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.lannevel.stat.boxtracker.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView groupListView;
    private FrameLayout contentContainer;
    private AdvertiseLinearLayoutManager advertiseLayoutManager;
    private ChatGroupAdapter groupListAdapter;
    /**
     * Backing list shared by reference with the strip adapter, so index i here is adapter position
     * i; findGroupById and removeGroup rely on this.
     */
    private List<ChatGroup> groupList = new ArrayList<>();
    /**
     * Paging cursor from the last group-list response; null means the next response is treated as
     * a first page and replaces groupList.
     */
    private String lastId;
    private RecyclerView groupDetailView;
    private TextView groupNameView;
    private TextView lookLiveButton;
    private ImageView groupInfoButton;
    private GroupChatAdapter groupDetailAdapter;
    private MainActivity mainActivity;
    /**
     * Id of the group whose details are shown; null while no group is selected, which removeGroup
     * and the group-info button check before acting.
     */
    private String currentGroupId;
    /**
     * Index of the selected group in groupList, adjusted by hand when groups are inserted at the
     * top or removed so the same group stays highlighted.
     */
    private int selectedPosition;
    /**
     * Latest details response, kept even after the view is gone so later events can still update
     * it.
     */
    private GroupInfoWithLive groupInfoWithLive;
    private RelativeLayout notJoinLayout;
    private TextView descView;
    private NotLoginLayout notLoginLayout;
    private boolean visibleToUser;
    /**
     * Group ids already reported as exposed, so each group is reported at most once per fragment
     * instance.
     */
    private List<String> exposedGroupIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_group_chat, container, false);
        initViews(view);
        setupListeners();
        return view;
    }

    /**
     * Runs on the main thread for each EventMessage posted to the default bus between onCreate and
     * onDestroy; the event code selects which list or view update applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.code) {
            case 41:
                UserAccountManager.getInstance().isLoggedIn();
                break;
            case 5:
            case 25:
                if (currentGroupId != null) {
                    loadGroupDetail(currentGroupId);
                }
                break;
            case 2:
                // Returns to the not-logged-in state: clears the selected id and the title and
                // hides the group-info button, but leaves groupList as it is.
                detachErrorLayout(contentContainer);
                if (notLoginLayout != null) {
                    currentGroupId = null;
                    notLoginLayout.setVisibility(View.VISIBLE);
                    groupNameView.setText("聊天");
                    groupInfoButton.setVisibility(View.GONE);
                }
                break;
            case 3:
                // findGroupById supplies the group's index, which removeGroup needs to update both
                // the list and the adapter.
                SparseArray<ChatGroup> entry = findGroupById(event.stringData);
                if (entry != null) {
                    removeGroup(entry.keyAt(0), event.stringData);
                }
                break;
            case 4:
                addGroupToTop(event);
                break;
            case 6:
                updateUnreadState(event);
                break;
            case 50:
                // Selects the group with this id in the strip without marking it as a user click,
                // so no click statistic is sent; empty or unknown ids are ignored.
                String id = event.stringData;
                if (TextUtils.isEmpty(id)) {
                    break;
                }
                SparseArray<ChatGroup> target = findGroupById(id);
                if (target == null) {
                    break;
                }
                int position = target.keyAt(0);
                if (groupListAdapter != null) {
                    groupListAdapter.selectGroup(position, false);
                }
                break;
            case 1:
                // Hides the not-logged-in layout, clears paging and selection and reloads the
                // group list from its first page.
                reportPageLeave();
                break;
            case 9:
                updateGroupAvatar(event);
                break;
            case 10:
                updateGroupName(event);
                break;
            case 8:
                // Clears the shown group's unread-notification count and redraws the detail list
                // only when the count is positive, so repeated events cause no redraw.
                if (groupInfoWithLive != null && groupInfoWithLive.getGroup_info() != null) {
                    if (groupInfoWithLive.getGroup_info().getUnread_notify_count() > 0) {
                        groupInfoWithLive.getGroup_info().setUnread_notify_count(0);
                        groupDetailAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the avatar of the currently shown group, not of a group named in the event, and redraws
     * only that strip item.
     */
    private void updateGroupAvatar(EventMessage event) {
        SparseArray<ChatGroup> entry = findGroupById(currentGroupId);
        if (entry != null) {
            ChatGroup group = entry.valueAt(0);
            int position = entry.keyAt(0);
            if (group != null) {
                group.setAvatar(event.stringData);
                groupListAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Renames the currently shown group in both its strip item and the title view.
     */
    private void updateGroupName(EventMessage event) {
        SparseArray<ChatGroup> entry = findGroupById(currentGroupId);
        if (entry != null) {
            ChatGroup group = entry.valueAt(0);
            int position = entry.keyAt(0);
            if (group != null) {
                group.setName(event.stringData);
                groupListAdapter.notifyItemChanged(position);
                groupNameView.setText(event.stringData);
            }
        }
    }

    /**
     * Does nothing until initViews has created notLoginLayout; after that it resets lastId and the
     * adapter selection before reloading, so the response replaces the list.
     */
    private void reportPageLeave() {
        if (notLoginLayout != null) {
            notLoginLayout.setVisibility(View.GONE);
            lastId = null;
            if (groupListAdapter != null) {
                groupListAdapter.resetSelection();
            }
            loadGroupList();
        }
    }

    /**
     * Marks the group as having unread messages exactly when the event's count is above zero; for
     * example, 3 sets the flag and 0 clears it.
     */
    private void updateUnreadState(EventMessage event) {
        int unreadCount = event.intData;
        SparseArray<ChatGroup> groupSparseArray = findGroupById(event.stringData);
        if (groupSparseArray != null) {
            int pos = groupSparseArray.keyAt(0);
            groupSparseArray.get(pos).setHas_unread(unreadCount > 0);
            groupListAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Stores a live status on the strip entry for groupId; applyGroupDetail passes 0 when the
     * details contain no broadcast room.
     */
    private void updateLiveStatus(String groupId, int liveStatus) {
        SparseArray<ChatGroup> groupSparseArray = findGroupById(groupId);
        if (groupSparseArray != null) {
            int pos = groupSparseArray.keyAt(0);
            groupSparseArray.get(pos).setLive_status(liveStatus);
            groupListAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Linear scan that returns a one-entry SparseArray pairing the first matching index (key) with
     * its group (value), or null for an empty id or no match; callers read keyAt(0) and
     * valueAt(0). For ids [a, b, c] and id b the key is 1.
     */
    public SparseArray<ChatGroup> findGroupById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        SparseArray<ChatGroup> groupSparseArray = new SparseArray<>();
        for (int i = 0; i < groupList.size(); i++) {
            String nowId = groupList.get(i).getGroup_id();
            if (id.equals(nowId)) {
                groupSparseArray.put(i, groupList.get(i));
                return groupSparseArray;
            }
        }
        return null;
    }

    /**
     * Acts only when the event object is itself a ChatGroup. With a non-empty list, the new group
     * pushes every item down one, so selectedPosition is incremented to keep the same group
     * highlighted. With an empty list, the new group becomes the shown one and its details are
     * loaded.
     */
    public void addGroupToTop(EventMessage event) {
        if (event instanceof ChatGroup) {
            ChatGroup group = (ChatGroup) event;
            if (groupList.size() > 0) {
                selectedPosition++;
                groupListAdapter.setSelectedPosition(selectedPosition);
            } else if (groupList.size() == 0) {
                groupListAdapter.resetSelection();
                currentGroupId = group.getGroup_id();
                loadGroupDetail(currentGroupId);
            }
            // Inserted at index 0 after the selection is adjusted; notifyDataSetChanged then
            // redraws the whole strip.
            groupList.add(0, group);
            groupListAdapter.notifyDataSetChanged();
            notJoinLayout.setVisibility(View.GONE);
            groupInfoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no group is shown or the index is out of range, and removing the last
     * group switches to the empty hint. When another group is removed, the selection shifts down
     * only if the removed index was before it: with 4 groups, selection 2 and index 1 removed, it
     * becomes 1. When the shown group is removed, the group now at that index is shown, or else
     * the last one: removing index 3 of 4 leaves size 3, so the selection becomes 2.
     */
    public void removeGroup(int index, String groupId) {
        if (currentGroupId == null) {
            return;
        }
        if (index < 0 || index > groupList.size() - 1) {
            return;
        }
        groupList.remove(index);
        if (groupList.size() == 0) {
            notJoinLayout.setVisibility(View.VISIBLE);
            updateEmptyHint();
            groupInfoButton.setVisibility(View.GONE);
            groupNameView.setText("聊天");
            groupListAdapter.resetSelection();
            currentGroupId = null;
            return;
        } else {
            if (!currentGroupId.equals(groupId)) {
                if (index < selectedPosition) {
                    selectedPosition--;
                }
            } else {
                // 被移除的是当前选中的群时，改为选中同位置（越界则最后一个）的群
                if (selectedPosition > groupList.size() - 1) {
                    selectedPosition = groupList.size() - 1;
                }
                currentGroupId = groupList.get(selectedPosition).getGroup_id();
                loadGroupDetail(currentGroupId);
            }
            groupListAdapter.setSelectedPosition(selectedPosition);
        }
        // The range notify redraws every item after the removed one, since each of their positions
        // has dropped by one.
        groupListAdapter.notifyItemRemoved(index);
        groupListAdapter.notifyItemRangeChanged(index, groupList.size() - index);
    }

    /**
     * The empty-list hint depends on whether live streaming is enabled in the app config; it is
     * reapplied each time the list turns empty.
     */
    private void updateEmptyHint() {
        if (AppConfigManager.getInstance().isLiveOpen()) {
            lookLiveButton.setText("去看直播");
            descView.setText("快去选择喜欢的主播，加入TA的群吧！");
        } else {
            lookLiveButton.setText("去加群");
            descView.setText("去发现页面找到你喜欢的群并加入吧！");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy, so events are delivered for the whole
        // fragment lifetime, including while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupListeners() {
        groupInfoButton.setOnClickListener(this);
        lookLiveButton.setOnClickListener(this);

        // Reports a group's exposure the first time its strip item is attached, with its adapter
        // position as a parameter; positions outside groupList, such as -1 for a pending item, are
        // skipped.
        groupListView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int position = groupListView.getChildViewHolder(view).getAdapterPosition();
                if (position < 0 || position > groupList.size() - 1) {
                    return;
                }
                ChatGroup group = groupList.get(position);
                if (group != null) {
                    if (!exposedGroupIds.contains(group.getGroup_id())) {
                        HashMap<String, String> params = TrackParams.buildParams(null,
                                null,
                                null,
                                null,
                                position + "");
                        params.put("group_id", group.getGroup_id());
                        params.put("group_name", group.getName());
                        params.put("product_name", "");
                        StatReporter.report("u_chat_group_exposure", params);
                        exposedGroupIds.add(group.getGroup_id());
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    private void initViews(View view) {
        groupListView = view.findViewById(R.id.rv_mine_group);
        // Horizontal layout for the group strip; scrollToPosition also uses this manager to jump
        // to an item before centring it.
        advertiseLayoutManager = new AdvertiseLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        groupListView.setLayoutManager(advertiseLayoutManager);
        disableItemAnimations(groupListView);
        groupDetailView = view.findViewById(R.id.rv_group_detail_list);
        groupNameView = view.findViewById(R.id.tv_group_name);
        notJoinLayout = view.findViewById(R.id.rl_notjoin_group);
        descView = view.findViewById(R.id.tv_desc);
        lookLiveButton = view.findViewById(R.id.tv_to_look_live);
        updateEmptyHint();
        groupInfoButton = view.findViewById(R.id.iv_look_group_info);

        contentContainer = view.findViewById(R.id.fl_content_container);
        // The loading layout and the not-logged-in layout are stacked in the content container;
        // the latter is added last so it lies on top, and it is shown only when the user is not
        // logged in.
        contentContainer.addView(loadingLayout);
        notLoginLayout = new NotLoginLayout(getContext());
        contentContainer.addView(notLoginLayout);
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            notLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        if (UserAccountManager.getInstance().isLoggedIn()) {
            if (loadingLayout != null) {
                loadingLayout.show();
                loadingLayout.bringToFront();
            }
            if (!TextUtils.isEmpty(currentGroupId)) {
                loadGroupDetail(currentGroupId);
            } else {
                loadGroupList();
            }
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        resolveMainActivity();

        // The first list load happens here only when the arguments ask for it and the user is
        // logged in; otherwise reportPageEnter starts it once the page is visible.
        Bundle args = getArguments();
        if (args != null) {
            if (args.getBoolean("load_data_oncreate") && UserAccountManager.getInstance().isLoggedIn()) {
                loadGroupList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The parent ChatFragment's data-loaded flag is consumed once: it triggers reportPageEnter
        // and is then cleared so later resumes do not repeat it.
        if (getParentFragment() != null && getParentFragment() instanceof ChatFragment) {
            ChatFragment fragment = (ChatFragment) getParentFragment();
            boolean isPageEnterResponsibility = fragment.isDataLoaded();
            if (isPageEnterResponsibility) {
                reportPageEnter();
                fragment.setDataLoaded(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Stored so that reportPageEnter, which is also called from onResume, can check
        // visibility.
        visibleToUser = isVisibleToUser;

        reportPageEnter();
    }

    /**
     * Loads the group list only when visible, after activity creation, while logged in and before
     * any adapter exists, so this path starts the first load at most once; later reloads come from
     * events and retries.
     */
    public void reportPageEnter() {
        if (visibleToUser && activityCreated) {
            if (UserAccountManager.getInstance().isLoggedIn()) { // 如果登录了才加载
                if (groupListAdapter == null) {
                    loadGroupList();
                }
            }
        }
    }

    private void resolveMainActivity() {
        if (activity != null && activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    /**
     * Always fetches the first page, because lastId is nulled before the request so that
     * applyGroupList replaces groupList. Each callback returns early when viewCreated is false, so
     * no view is touched once the view is gone.
     */
    private void loadGroupList() {
        loadingLayout.show();
        lastId = null;
        HttpManager.getInstance().create(LiveMallApi.class)
                .getJoinedGroups(lastId)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object object) {
                        GroupListInfo info = (GroupListInfo) object;
                        if (!viewCreated) {
                            return;
                        }
                        detachErrorLayout(contentContainer);
                        applyGroupList(info);
                    }

                    @Override
                    protected void error(String errorMsg, boolean showToast) {
                        super.error(errorMsg, showToast);
                        if (!viewCreated) {
                            return;
                        }
                        // Errors flagged for a toast show the error layout; other errors remove it
                        // so that an earlier error does not stay on screen.
                        if (showToast) {
                            attachErrorLayout(contentContainer);
                        } else {
                            detachErrorLayout(contentContainer);
                        }
                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        if (!viewCreated) {
                            return;
                        }
                        loadingLayout.hide();
                    }
                });
    }

    /**
     * Ignores a null response or a null list. On a first page (lastId null) it clears and refills
     * groupList, creates the adapter on first use and loads the first group's details; later loads
     * hand the same list to the adapter. The empty hint and group-info button follow the resulting
     * size, and lastId is advanced last so every check above sees this request's cursor.
     */
    private void applyGroupList(GroupListInfo groupListInfo) {
        if (groupListInfo != null && groupListInfo.getGroup_list() != null) {
            if (lastId == null) {
                groupList.clear();
            }
            groupList.addAll(groupListInfo.getGroup_list());
            if (groupListAdapter == null) {
                groupListAdapter = new ChatGroupAdapter(groupList);
                groupListAdapter.setOnGroupSelectedListener(new ChatGroupAdapter.OnGroupSelectedListener() {
                    @Override
                    public void onGroupSelected(ChatGroup group, int index, boolean isUserClicked) {
                        // Any selection from the adapter, tapped or programmatic, updates the
                        // shared index, centres the item and loads its details; only taps are
                        // reported as clicks.
                        selectedPosition = index;
                        scrollToPosition(index);
                        currentGroupId = group.getGroup_id();
                        loadGroupDetail(currentGroupId);
                        if (isUserClicked) { // 这是用户点击的上报打点
                            HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
                            params.put("group_id", group.getGroup_id());
                            params.put("group_name", group.getName());
                            params.put("product_name", "");
                            StatReporter.report("u_chat_group_click", params);
                        }
                    }
                });
                groupListView.setAdapter(groupListAdapter);
            } else {
                groupListAdapter.setGroups(groupList);
                groupListAdapter.notifyDataSetChanged();
            }
            if (lastId == null && groupList.size() > 0) { // 第一次进入先加载第一个群动态信息
                currentGroupId = groupListInfo.getGroup_list().get(0).getGroup_id();
                loadGroupDetail(currentGroupId);
            }
            // Shows the toast only when a page after the first comes back empty.
            if (groupListInfo.getGroup_list().size() == 0 && lastId != null) {
                ToastUtils.show("没有更多群");
            }
            if (groupList.size() > 0) {
                notJoinLayout.setVisibility(View.GONE);
                groupInfoButton.setVisibility(View.VISIBLE);
            } else {
                notJoinLayout.setVisibility(View.VISIBLE);
                updateEmptyHint();
                groupInfoButton.setVisibility(View.GONE);
            }
            lastId = groupListInfo.getLast_id();
        }
    }

    /**
     * Fetches one group's details and ignores empty ids; it does not show the loading layout
     * itself but hides it when the request completes.
     */
    private void loadGroupDetail(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        HttpManager.getInstance().create(LiveMallApi.class)
                .getGroupAllInfo(groupId)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object object) {
                        // No viewCreated check here: applyGroupDetail stores the result first and
                        // then makes that check itself.
                        applyGroupDetail((GroupInfoWithLive) object);
                    }

                    @Override
                    protected void error(String errorMsg, boolean showToast) {
                        super.error(errorMsg, showToast);
                        if (!viewCreated) {
                            return;
                        }
                        if (showToast) {
                            attachErrorLayout(contentContainer);
                        } else {
                            detachErrorLayout(contentContainer);
                        }
                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        if (!viewCreated) {
                            return;
                        }
                        loadingLayout.hide();
                    }
                });
    }

    private void applyGroupDetail(GroupInfoWithLive groupInfoWithLive) {
        // Stored before the view check so that event handlers work on the newest details even when
        // the response arrives after the view is gone.
        this.groupInfoWithLive = groupInfoWithLive;

        if (!viewCreated) {
            return;
        }

        detachErrorLayout(contentContainer);

        // Copies the room's live status onto the matching strip entry (0 without a room), then
        // updates the detail adapter or creates it; the detail layout manager is set only when the
        // adapter is first created.
        if (groupInfoWithLive != null) {
            if (groupInfoWithLive.getGroup_info() != null) {
                if (groupInfoWithLive.getBroad_cast_room_info() == null) {
                    updateLiveStatus(groupInfoWithLive.getGroup_info().getGroup_id(), 0);
                } else {
                    updateLiveStatus(groupInfoWithLive.getGroup_info().getGroup_id(), groupInfoWithLive.getBroad_cast_room_info().getStatus());
                }
            }
            if (groupDetailAdapter != null) {
                groupDetailAdapter.setGroupInfo(groupInfoWithLive);
                groupDetailAdapter.notifyDataSetChanged();
            } else {
                groupDetailAdapter = new GroupChatAdapter(getContext(),groupInfoWithLive);
                groupDetailView.setLayoutManager(new LinearLayoutManager(activity));
                groupDetailView.setAdapter(groupDetailAdapter);
            }
            if (groupInfoWithLive.getGroup_info() != null) {
                groupNameView.setText(groupInfoWithLive.getGroup_info().getName());
            }

            // 打点上报 直播房间曝光
            if (groupInfoWithLive.getBroad_cast_room_info() != null && groupInfoWithLive.getGroup_info() != null) {
                // A room exposure is reported each time details arrive for a group whose room
                // status is 1; the product-name fields are added only when the room has a product
                // config.
                if (1 == groupInfoWithLive.getBroad_cast_room_info().getStatus()) {
                    HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, "");
                    params.put("room_id", groupInfoWithLive.getBroad_cast_room_info().getBroad_cast_room_id() + "");
                    params.put("room_name", groupInfoWithLive.getBroad_cast_room_info().getName());
                    params.put("group_id", groupInfoWithLive.getGroup_info().getGroup_id());
                    params.put("group_name", groupInfoWithLive.getGroup_info().getName());
                    if (groupInfoWithLive.getBroad_cast_room_info().getProduct_name_conf() != null) {
                        params.put("product_name", groupInfoWithLive.getBroad_cast_room_info().getProduct_name_conf().getProduct_name());
                        params.put("product_name_level1", groupInfoWithLive.getBroad_cast_room_info().getProduct_name_conf().getProduct_name_level1());
                        params.put("product_name_level2", groupInfoWithLive.getBroad_cast_room_info().getProduct_name_conf().getProduct_name_level2());
                        params.put("product_name_level3", groupInfoWithLive.getBroad_cast_room_info().getProduct_name_conf().getProduct_name_level3());
                    }
                    StatReporter.report("room_exposed", params);
                }

            }
        }
    }

    /**
     * Centres the item horizontally by scrolling by the item's centre minus the screen's centre.
     * For example, left 300 and width 200 give a centre of 400; on a 1080-pixel screen the centre
     * is 540, so the strip scrolls by -140, toward its start.
     */
    public void scrollToPosition(int position) {
        View view = groupListView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            int itemWidth = view.getWidth();
            int itemScrollX = view.getLeft() + itemWidth / 2;
            int screenCenterX = ScreenUtils.getScreenWidth(activity) / 2;
            groupListView.smoothScrollBy(itemScrollX - screenCenterX, 0);
        } else { // view 尚未布局时，等布局完成后再把它滚动到屏幕中间
            // When the item is not laid out yet, this one-shot listener (it removes itself first)
            // centres it after the next layout pass; the jumps below bring the item into the
            // layout so findViewByPosition can find it.
            groupListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    groupListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    View viewLater = groupListView.getLayoutManager().findViewByPosition(position);
                    if (viewLater != null) {
                        int itemWidth = viewLater.getWidth();
                        int itemScrollX = viewLater.getLeft() + itemWidth / 2;
                        int screenCenterX = ScreenUtils.getScreenWidth(activity) / 2;
                        groupListView.smoothScrollBy(itemScrollX - screenCenterX, 0);
                    }
                }
            });

            groupListView.scrollToPosition(position);
            advertiseLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Sets every item-animation duration to 0 and turns off change animations, so
     * notifyItemChanged and removals redraw at once without cross-fades; a null view is ignored.
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the group-info screen for the shown group; does nothing while no group is
            // selected.
            case R.id.iv_look_group_info:
                if (currentGroupId == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), GroupInfoActivity.class);
                intent.putExtra("groupId", currentGroupId);
                startActivity(intent);
                break;
            case R.id.tv_to_look_live:
                // Switches the main activity to the bottom tab at index 1, and also posts an
                // EventMessage with code 18 when live streaming is enabled; nothing happens if the
                // host is not a MainActivity.
                if (mainActivity != null) {
                    mainActivity.onClick(1, null);
                    mainActivity.getBottomNavigationView().selectItem(1,true);
                    if (AppConfigManager.getInstance().isLiveOpen()) {
                        EventBus.getDefault().post(new EventMessage(18));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageId() {
        return "p_fragment_group_chat";
    }
}
