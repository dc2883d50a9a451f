/*
 * Shows pending and handled team-join applications with agree and ignore actions. Each row shows
 * the applicant's avatar, nickname and source group. A status of 1 or 2 turns the ignore button
 * into a final label and hides agree, and any other status shows both buttons. A tap sends
 * updateTeamApplyStatus with 1 for agree or 2 for ignore. pendingApplyPosition allows only one
 * request at a time across all rows. On success the adapter posts an EventMessage with code 32 on
 * the default EventBus and does not change the row itself.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.entity.GroupTeamApplyInfo;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.widget.CircleImageView;

import java.util.ArrayList;

public class GroupTeamApplyAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference; setApplyList replaces it without any copy.
     */
    private ArrayList<GroupTeamApplyInfo.ApplyListBean> applies;

    public GroupTeamApplyAdapter(Context context, ArrayList<GroupTeamApplyInfo.ApplyListBean> teamMemberList) {
        this.context = context;
        this.applies = teamMemberList;

    }

    /**
     * Does not notify, so the new list is shown only after the caller triggers a refresh.
     */
    public void setApplyList(ArrayList<GroupTeamApplyInfo.ApplyListBean> applies) {
        this.applies = applies;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creation and binding are delegated to public methods that return and take the concrete
        // ApplyViewHolder.
        return createApplyHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindApplyViewHolder((ApplyViewHolder) holder, position);
    }


    @NonNull
    public ApplyViewHolder createApplyHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_group_team_apply, parent, false);
        return new ApplyViewHolder(view);
    }


    // 正在提交的申请位置，-1 表示没有
    private int pendingApplyPosition = -1;

    /**
     * Reads the row by position; a null entry leaves the holder untouched and attaches no
     * listeners.
     */
    public void bindApplyViewHolder(@NonNull ApplyViewHolder holder, final int position) {
        final GroupTeamApplyInfo.ApplyListBean applyBean = applies.get(position);
        if (applyBean != null) {
            ApplyViewHolder applyViewHolder = (ApplyViewHolder) holder;
            ImageLoader2.loadImage(applyViewHolder.avatarView, applyBean.getAvatar_image(),
                    R.drawable.livemall_default_login_avatar);
            applyViewHolder.nicknameText.setText(applyBean.getNick_name());
            applyViewHolder.groupFromText.setText("来自：" + applyBean.getGroup_name());

            // Each branch sets the visibility, background, text and gravity, so a recycled row
            // shows exactly its own state.
            if (1 == applyBean.getStatus()) { // 1-已同意
                applyViewHolder.agreeText.setVisibility(View.GONE);
                applyViewHolder.ignoreText.setBackgroundResource(R.drawable.bg_stroke_transprent_15);
                applyViewHolder.ignoreText.setText("已同意");
                applyViewHolder.ignoreText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else if (2 == applyBean.getStatus()) { //  2-已忽略
                applyViewHolder.agreeText.setVisibility(View.GONE);
                applyViewHolder.ignoreText.setBackgroundResource(R.drawable.bg_stroke_transprent_15);
                applyViewHolder.ignoreText.setText("已忽略");
                applyViewHolder.ignoreText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else {  // 未操作
                applyViewHolder.agreeText.setVisibility(View.VISIBLE);
                applyViewHolder.ignoreText.setBackgroundResource(R.drawable.bg_stroke_a8a8aa_15);
                applyViewHolder.ignoreText.setText("忽略");
                applyViewHolder.ignoreText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            }

            applyViewHolder.agreeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While any request is pending, taps on every row are ignored until success or
                    // fail clears the marker.
                    if (-1 != pendingApplyPosition) return;
                    pendingApplyPosition = position;
                    // The numeric apply id is turned into a String by concatenation, and 1
                    // requests approval.
                    submitApply(applyBean.getApply_id() + "", 1);
                }
            });

            applyViewHolder.ignoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (-1 != pendingApplyPosition) return;
                    pendingApplyPosition = position;
                    // 2 requests the ignore state.
                    submitApply(applyBean.getApply_id() + "", 2);
                }
            });
        }
    }


    // 1-同意  2-忽略
    private void submitApply(String applyId, int auditStatus) {

        // Builds the LiveMallApi service through HttpManager and enqueues the call, so the click
        // handler returns before the server answers.
        HttpManager.getInstance().create(LiveMallApi.class)
                .updateTeamApplyStatus(applyId, auditStatus)
                .enqueue(new NetDataCallback<Object>() {
            @Override
            protected void success(Object t) {
                // Only when the pending position is still a valid index of applies does it clear
                // the marker and post the event.
                if (pendingApplyPosition < 0 || pendingApplyPosition > applies.size() - 1)
                    return;
                pendingApplyPosition = -1;
                // Subscribers on the default EventBus receive code 32; the row keeps its buttons
                // until new data is bound.
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(32));
            }

            @Override
            protected void fail(int code, String errMsg) {
                // After the base failure handling runs, the marker is cleared so the user can tap
                // again.
                super.fail(code, errMsg);
                pendingApplyPosition = -1;
            }
        });
    }

    @Override
    public int getItemCount() {
        return applies == null ? 0 : applies.size();
    }

    /**
     * An inner (non-static) class, so every holder keeps a reference to its adapter.
     */
    class ApplyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView nicknameText;
        TextView groupFromText;
        TextView agreeText;
        TextView ignoreText;

        public ApplyViewHolder(View view) {
            super(view);

            avatarView = view.findViewById(R.id.civ_avatar);
            nicknameText = view.findViewById(R.id.tv_nickname);
            groupFromText = view.findViewById(R.id.tv_group_from);
            agreeText = view.findViewById(R.id.tv_agree);
            ignoreText = view.findViewById(R.id.tv_ignore);
        }
    }
}
