/*
 * Builds the list and its hidden empty view in onCreateView, then in onActivityCreated registers a
 * NIM recent-contact observer and runs the first query. Every change event runs the full query
 * again. The result is filtered to P2P sessions into contacts, the list the adapter reads, and the
 * empty view follows its size. onDestroyView removes the observer.
 */
package com.melneza.livemall.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.ui.activity.P2PMessageActivity;
import com.melneza.livemall.ui.custom.BaseViewHolder;
import com.melneza.livemall.ui.custom.NoDataLayout;
import com.netease.nim.uikit.business.recent.P2PChatMessageHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ChatFragment's "私信" tab: the user's private (P2P) conversations from NIM, newest first, with
 * the last message and unread count. The peer's nickname and avatar come from the extension that
 * P2PChatMessageHelper writes into each recent contact. A tap opens the chat.
 */
public class RecentContactsFragment extends BaseFragment {

    private RecyclerView contactList;
    private NoDataLayout noDataLayout;
    /**
     * Shared by the query callback, which refills it, and the adapter, which reads it by position.
     */
    private final List<RecentContact> contacts = new ArrayList<>();
    private ContactAdapter adapter;

    private final Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            // The changed entries are ignored. The whole list is queried again, so it stays
            // filtered and ordered the same way as the first load.
            loadRecentContacts();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_recent_contacts, container, false);
        contactList = root.findViewById(R.id.rv_recent_contacts);
        contactList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ContactAdapter();
        contactList.setAdapter(adapter);
        FrameLayout contentContainer = root.findViewById(R.id.fl_recent_contacts_container);
        // Built in code and added to the list's container, where show and hide switch it after
        // each query.
        noDataLayout = new NoDataLayout(activity);
        noDataLayout.getNoDataDescTextView().setText("暂无私信");
        contentContainer.addView(noDataLayout);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // true registers the observer; the false call in onDestroyView removes it again.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        loadRecentContacts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed with the view, so later change events no longer start queries for this fragment.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> result) {
                // The query may answer after the view is gone; while viewCreated is false, nothing
                // is touched.
                if (!viewCreated) {
                    return;
                }
                // Cleared first, so each reply replaces the list; contacts of other session types
                // are dropped.
                contacts.clear();
                if (result != null) {
                    for (RecentContact contact : result) {
                        if (contact.getSessionType() == SessionTypeEnum.P2P) {
                            contacts.add(contact);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty view shows when no P2P contact remains, even if other session types
                // came back.
                if (contacts.isEmpty()) {
                    noDataLayout.show();
                } else {
                    noDataLayout.hide();
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private static String extensionValue(RecentContact contact, String key) {
        Map<String, Object> extension = contact.getExtension();
        // Returns null when there is no extension map or no value under key; other values become
        // strings through toString.
        Object value = extension == null ? null : extension.get(key);
        return value == null ? null : value.toString();
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {
        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_contact, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
            holder.bindData(contacts.get(position), position, this);
        }

        @Override
        public int getItemCount() {
            // The item count tracks contacts, so notifyDataSetChanged after a refill is enough to
            // redraw.
            return contacts.size();
        }
    }

    private class ContactViewHolder extends BaseViewHolder<RecentContact> {
        private ImageView avatar;
        private TextView name;
        private TextView content;
        private TextView time;
        private TextView unread;

        ContactViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_recent_contact_avatar);
            name = itemView.findViewById(R.id.tv_recent_contact_name);
            content = itemView.findViewById(R.id.tv_recent_contact_content);
            time = itemView.findViewById(R.id.tv_recent_contact_time);
            unread = itemView.findViewById(R.id.tv_recent_contact_unread);
        }

        @Override
        public void bindData(final RecentContact contact, int position, RecyclerView.Adapter adapter) {
            String nick = extensionValue(contact, P2PChatMessageHelper.KEY_CONTACTER_FROM_WHERE);
            // The value under KEY_CONTACTER_FROM_WHERE is shown as the name, falling back to the
            // contact id when it is absent.
            final String nickName = nick == null ? contact.getContactId() : nick;
            final String avatarUrl = extensionValue(contact, P2PChatMessageHelper.AVATAR_IMAGE);
            name.setText(nickName);
            content.setText(contact.getContent());
            // Today's messages show hour and minute, e.g. 09:05; older ones show month and day as
            // MM-dd.
            String pattern = DateUtils.isToday(contact.getTime()) ? "HH:mm" : "MM-dd";
            time.setText(new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(contact.getTime())));
            int unreadCount = contact.getUnreadCount();
            unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            // Hidden at zero; counts above 99 read 99+, so 150 shows as 99+.
            unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            // 22dp in pixels: at density 3 the radius is 66.
            int radius = (int) (22 * itemView.getResources().getDisplayMetrics().density);
            ImageLoader2.loadRoundedImage(avatar, avatarUrl, radius, R.drawable.livemall_default_login_avatar);
            // Set on every bind, so a recycled row opens the contact it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chat with the same name and avatar the row shows.
                    P2PMessageActivity.start(v.getContext(), contact.getContactId(), null, null, nickName, avatarUrl);
                }
            });
        }
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
