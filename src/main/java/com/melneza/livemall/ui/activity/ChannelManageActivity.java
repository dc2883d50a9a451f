/*
 * Lists, creates, renames and deletes the channels of one group, identified by the GROUP_ID extra.
 * onCreate finds the views and adds a no-data view and the loading view to the container, then
 * attaches listeners, then reads the group id and starts the fetch; the confirm dialog must exist
 * before initListeners wires it. The channels list is shared with ChannelAdapter: the fetch
 * replaces its contents, creation appends to it, deletion removes by position, and a rename result
 * from UpdateNicknameActivity edits an entry in place. Successful creates and deletes post
 * EventMessage code 5.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.ChannelAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.ChannelListInfo;
import com.melneza.livemall.entity.GroupInfoWithLive;
import com.melneza.livemall.ui.custom.ConfirmDialog;
import com.melneza.livemall.ui.custom.NoDataLayout;
import com.melneza.livemall.ui.custom.SlideRecyclerView;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelManageActivity extends BaseActivity implements View.OnClickListener
{
    public static final String GROUP_ID = "group_id";
    /**
     * Request code for the rename screen; onActivityResult checks it before it applies a new name.
     */
    private final int requestCode = 1;
    private SlideRecyclerView channelList;
    private TextView createChannelButton;
    private EditText channelNameInput;
    private ChannelAdapter channelAdapter;

    private String groupId;
    private List<GroupInfoWithLive.ChannelBean> channels;
    private RelativeLayout container;
    protected NoDataLayout noDataLayout;
    /**
     * Row positions saved when a swipe action fires, and read later by the confirm dialog and
     * onActivityResult.
     */
    private int deletePosition,editPosition;
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_manage);

        ((TextView) this.findViewById(R.id.title)).setText("频道管理");
        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ChannelManageActivity.this.finish();
            }
        });
        // Creates the views and the confirm dialog that initListeners wires up; the channels list
        // is created afterwards in reportPageEnter, which works because the listeners read it only
        // when they are triggered.
        reportPageLeave();
        initListeners();
        reportPageEnter();
    }

    protected void reportPageEnter()
    {
        groupId = getIntent().getStringExtra(GROUP_ID);
        channels = new ArrayList<>();
        // The loading view stays visible until the fetch callback's complete() hides it.
        loadingLayout.show();
        fetchChannels();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void fetchChannels()
    {
        HttpManager.getInstance().create(LiveMallApi.class).getChannelList(groupId).enqueue(new NetDataCallback()
        {
            @Override
            protected void success(Object data)
            {
                ChannelListInfo channelListInfo = (ChannelListInfo) data;
                handleChannelList(channelListInfo);
            }

            @Override
            protected void complete()
            {
                super.complete();
                if (!activityExist){
                    return;
                }
                loadingLayout.hide();
            }

            @Override
            protected void error(String errorMessage, boolean showToast)
            {
                super.error(errorMessage, showToast);
                if (!activityExist){
                    return;
                }
                // showToast decides between attaching the error layout, whose refresh refetches,
                // and removing it.
                if(showToast){
                    attachErrorLayout(container);
                }else{
                    detachErrorLayout(container);
                }
            }

            protected void handleChannelList(ChannelListInfo channelListInfo)
            {
                if(!activityExist){
                    return;
                }
                detachErrorLayout(container);
                // A null response or a null channel list leaves both the current list and the
                // no-data state unchanged.
                if (channelListInfo == null || channelListInfo.getChannel_list() == null)
                {
                    return;
                }
                // Clearing and refilling keeps the same list object that the adapter already
                // holds, so setChannels receives that same reference.
                channels.clear();
                channels.addAll(channelListInfo.getChannel_list());

                if(channels.size() > 0){
                    noDataLayout.hide();
                }else{
                    noDataLayout.show();
                }

                // The adapter is created on the first successful load; later loads only notify it.
                if (channelAdapter == null)
                {
                    channelAdapter = new ChannelAdapter(channels);
                    channelList.setAdapter(channelAdapter);
                }
                else
                {
                    channelAdapter.setChannels(channels);
                    channelAdapter.notifyDataSetChanged();
                }

            }
        });
    }



    protected void reportPageLeave()
    {
        channelList = (SlideRecyclerView) findViewById(R.id.rv_channels);
        container = (RelativeLayout) findViewById(R.id.rl_channel_container);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        createChannelButton = (TextView) findViewById(R.id.tv_create_channel);
        channelNameInput = (EditText) findViewById(R.id.et_channel_name);

        // The no-data view is added before loadingLayout, so the loading view is drawn above it.
        noDataLayout = new NoDataLayout(this);
        container.addView(noDataLayout);

        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContentText("确定删除这个频道吗？");

        container.addView(loadingLayout);
    }

    @Override
    protected void onErrorRefresh(View view)
    {
        super.onErrorRefresh(view);
        // Brought to the front so it shows above any views added to the container since it was
        // first attached.
        loadingLayout.bringToFront();
        loadingLayout.show();
        fetchChannels();
    }

    protected void initListeners()
    {
        createChannelButton.setOnClickListener(this);
        channelList.setOnItemClickListener(new SlideRecyclerView.OnItemActionListener()
        {
            @Override
            public void onDeleteClick(View v, int position)
            {
                // Names longer than six characters are shortened for the prompt: "ABCDEFGH"
                // becomes "ABCDEF...".
                deletePosition = position;
                String channelName = channels.get(deletePosition).getName();
                String name =channelName;
                if(name.length() > 6){
                    name = channelName.substring(0,6) + "...";
                }
                confirmDialog.setContentText("确定删除\"" + name + "\"吗？");
                confirmDialog.show();
            }

            @Override
            public void onUpdateClick(View v, int position)
            {
                editPosition = position;
                Intent intent = new Intent(ChannelManageActivity.this,UpdateNicknameActivity.class);
                // Source value 2 and the channel object are passed to the rename screen, which
                // returns the new name under "channelName".
                intent.putExtra("extra_source",2);
                intent.putExtra("channel",(Serializable) channels.get(editPosition));
                startActivityForResult(intent,requestCode);
            }

            @Override
            public void onContentClick(View v, int position)
            {

            }
        });
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener()
        {
            @Override
            public void onConfirm(View v)
            {
                // The id is turned into a string by appending "" before the delete request.
                deleteChannel(deletePosition, channels.get(deletePosition).getChannel_id()+"");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code that carries data updates the row saved
        // in editPosition.
        if (resultCode == RESULT_OK && requestCode == this.requestCode && data != null)
        {
            String newName = data.getStringExtra("channelName");
            channels.get(editPosition).setName(newName);
            channelAdapter.notifyItemChanged(editPosition);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_create_channel:
                String channelName = channelNameInput.getText().toString().trim();
                // A missing group id shows the same empty-name toast.
                if(TextUtils.isEmpty(channelName) || TextUtils.isEmpty(groupId)){
                    ToastUtils.show("频道名称不能为空");
                    return;
                }
                // The trimmed length must be from 2 to 20; "A" shows the toast with its current
                // length of 1.
                if(channelName.length() < 2 || channelName.length() > 20 ){
                    ToastUtils.show("频道名为2-20个字符，当前长度为：" + channelName.length());
                    return;
                }
                GroupInfoWithLive.ChannelBean channel = new GroupInfoWithLive.ChannelBean();
                channel.setGroup_id(groupId);
                channel.setName(channelNameInput.getText().toString().trim());
                createChannel(channel);
                break;
            default:
                break;
        }

    }

    private void createChannel(GroupInfoWithLive.ChannelBean channel)
    {
        HttpManager.getInstance().create(LiveMallApi.class).createChannel(channel).enqueue(new NetDataCallback()
        {
            @Override
            protected void success(Object data)
            {
                GroupInfoWithLive.ChannelBean channelBean = (GroupInfoWithLive.ChannelBean) data;
                handleChannelCreated(channelBean);
            }

            protected void handleChannelCreated(GroupInfoWithLive.ChannelBean channelBean)
            {
                if (!activityExist){
                    return;
                }
                // The new channel is appended at the end of the list, then the view scrolls back
                // to position 0.
                channels.add(channelBean);
                if (channelAdapter == null)
                {
                    channelAdapter = new ChannelAdapter(channels);
                    channelList.setAdapter(channelAdapter);
                }
                else
                {
                    channelAdapter.notifyItemInserted(channels.size() - 1);
                    channelAdapter.notifyItemRangeChanged(channels.size() - 1,1);
                }
                ToastUtils.show("创建成功");
                channelNameInput.setText("");
                // Clears the field, hides the keyboard and drops focus after a successful create.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(channelNameInput.getWindowToken(), 0);
                channelNameInput.clearFocus();
                channelList.scrollToPosition(0);
                EventBus.getDefault().post(new EventMessage(5));
            }
        });
    }

    private void deleteChannel(final int position, String channelId)
    {
        HttpManager.getInstance().create(LiveMallApi.class).deleteChannel(channelId).enqueue(new NetDataCallback()
        {
            @Override
            protected void success(Object data)
            {
                GroupInfoWithLive.ChannelBean channelBean = (GroupInfoWithLive.ChannelBean) data;
                handleChannelDeleted(channelBean);
            }


            protected void handleChannelDeleted(GroupInfoWithLive.ChannelBean channelBean)
            {
                if (!activityExist){
                    return;
                }
                // Removes the position captured when delete was confirmed. With 5 channels,
                // deleting position 1 leaves 4, and the range update rebinds 4 - 1 = 3 rows
                // starting at position 1 so that their positions stay current.
                channels.remove(position);
                channelAdapter.notifyItemRemoved(position);
                channelAdapter.notifyItemRangeChanged(position,channels.size() - position);
                EventBus.getDefault().post(new EventMessage(5));
            }
        });
    }

    @Override
    protected String getPageId()
    {
        return "p_channel_manage";
    }
}
