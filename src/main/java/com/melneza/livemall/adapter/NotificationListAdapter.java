/*
 * Lists group notifications in a RecyclerView and, when deletion is enabled, lets a long press
 * pick a notice for deletion. A tap opens NotificationDetailActivity with the bean as an extra.
 * The long-press listener stores the bean in selectedBean and shows a confirm dialog; confirming
 * calls requestDelete, which asks the server to delete that notice and, on success, finds it in
 * the list again and animates its removal. The hosting screen must be a BaseActivity for the
 * removal to happen.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.NotifyListInfo;
import com.melneza.livemall.ui.activity.NotificationDetailActivity;
import com.melneza.livemall.ui.custom.BaseViewHolder;
import com.melneza.livemall.ui.custom.ConfirmDialog;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationListAdapter extends RecyclerView.Adapter {
    private List<NotifyListInfo.NotifyBean> notifyList;
    /**
     * Checked on every long press; when false the long press is not consumed and no dialog
     * appears.
     */
    private boolean deleteEnabled;
    private ConfirmDialog deleteDialog;
    /**
     * Written by the long-press listener and read by requestDelete; holds the last notice the user
     * long-pressed.
     */
    private NotifyListInfo.NotifyBean selectedBean;
    private Map<Integer, String> titleMap = new HashMap<>();
    private Context context;
    /**
     * Set only when the context is a BaseActivity; while null, a successful delete leaves the list
     * untouched.
     */
    private BaseActivity activity;

    public NotificationListAdapter() {
    }

    public NotificationListAdapter(Context context, List<NotifyListInfo.NotifyBean> notifyList) {
        this.notifyList = notifyList;
        this.context = context;
        if (context == null) return;
        if (context instanceof BaseActivity) activity = (BaseActivity) context;
    }

    public void setNotifyList(List<NotifyListInfo.NotifyBean> notifyList) {
        this.notifyList = notifyList;
    }

    /**
     * The dialog exists only after this is called with true, and the long-press path shows it only
     * while deleteEnabled is true, so enabling must go through this setter.
     */
    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
        if (deleteEnabled) {
            deleteDialog = new ConfirmDialog(context);
            deleteDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(View view) {
                    requestDelete();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public NotificationViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((NotificationViewHolder) holder, position);
    }

    public void bindItemViewHolder(@NonNull NotificationViewHolder holder, int position) {
        // Assumes a non-null list whenever getItemCount is positive; a null entry leaves the
        // holder's previous content in place.
        NotifyListInfo.NotifyBean bean = notifyList.get(position);
        if (bean != null) holder.bindData(bean, position, this);
    }

    @Override
    public int getItemCount() {
        return notifyList == null ? 0 : notifyList.size();
    }

    /**
     * 请求删除该通知
     */
    private void requestDelete() {
        // Notices missing a group id or a notify id are never sent for deletion.
        if (TextUtils.isEmpty(selectedBean.getGroup_id()) || TextUtils.isEmpty(selectedBean.getNotify_id())) return;
        // Copied before the request so a later long press that changes selectedBean does not
        // change which notice the response removes.
        final NotifyListInfo.NotifyBean deletedBean = selectedBean;
        HttpManager.getInstance().create(LiveMallApi.class).deleteGroupNotify(selectedBean.getGroup_id(), selectedBean.getNotify_id())
            .enqueue(new NetDataCallback() {
                @Override
                protected void success(Object data) {
                    NotifyListInfo.NotifyBean bean = (NotifyListInfo.NotifyBean) data;
                    // Only updates the list while ismIsActivityExist returns true.
                    if (activity != null &&  activity.ismIsActivityExist()) {
                        // Looks the notice up again instead of reusing an old position, since
                        // earlier removals may have shifted indexes; -1 means it is already gone.
                        int removedPosition = notifyList.indexOf(deletedBean);
                        if (removedPosition < 0) return;
                        notifyList.remove(removedPosition);
                        notifyItemRemoved(removedPosition);
                        // Rebinds the rows after the removed one so their positions are current:
                        // removing index 2 from five items leaves four, and rows 2 and 3 are
                        // refreshed.
                        notifyItemRangeChanged(removedPosition, notifyList.size() - removedPosition);
                    }
                }
            });
    }

    class NotificationViewHolder extends BaseViewHolder<NotifyListInfo.NotifyBean> {
        private View rootView;
        private TextView titleText;
        private TextView dateText;
        private TextView nicknameText;
        private TextView descText;
        private CircleImageView avatarImage;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = itemView.findViewById(R.id.tv_title);
            dateText = itemView.findViewById(R.id.tv_date_time);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            descText = itemView.findViewById(R.id.tv_desc);
            avatarImage = itemView.findViewById(R.id.civ_avatar);
        }

        @Override
        public void bindData(NotifyListInfo.NotifyBean bean, int position, RecyclerView.Adapter adapter) {
            titleText.setText(bean.getTitle());
            dateText.setText(bean.getCreate_time());
            nicknameText.setText(bean.getMember_type_desc());
            if (TextUtils.isEmpty(bean.getDesc())) descText.setVisibility(View.GONE);
            else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(bean.getDesc());
            }
            ImageLoader2.loadImage(avatarImage, bean.getAvatar_image(), R.drawable.livemall_default_login_avatar);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole bean as an extra, so NotifyBean must be Serializable or
                    // Parcelable for putExtra to accept it.
                    Intent intent = new Intent(context, NotificationDetailActivity.class);
                    intent.putExtra("notify_extra", bean);
                    context.startActivity(intent);
                }
            });
            // Managers delete a notice by long-pressing its row (requestDelete reads selectedBean).
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!deleteEnabled) {
                        return false;
                    }
                    selectedBean = bean;
                    deleteDialog.show();
                    return true;
                }
            });
        }
    }
}
