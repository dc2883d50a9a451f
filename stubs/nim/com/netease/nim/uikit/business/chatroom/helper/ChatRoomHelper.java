// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), as the app customised it: ChatRoomHelper: fetches and keeps the user's role in each group, which channel messages carry in their extension.
package com.netease.nim.uikit.business.chatroom.helper;

import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.api.http.HttpInterface;
import com.netease.nim.uikit.business.chatroom.model.GroupMemeberType;

import java.util.HashMap;
import java.util.Map;

public class ChatRoomHelper {
    private static final Map<String, GroupMemeberType> memberTypes = new HashMap<>();

    public static void getUserMemberType(final String groupId) {
        HttpManager.getInstance().create(HttpInterface.class)
                .getGroupMemberType(groupId)
                .enqueue(new NetDataCallback<GroupMemeberType>() {
                    @Override
                    protected void success(GroupMemeberType data) {
                        if (data != null) {
                            memberTypes.put(groupId, data);
                        }
                    }
                });
    }

    /** null until getUserMemberType has an answer for the group. */
    public static GroupMemeberType getMemberType(String groupId) {
        return memberTypes.get(groupId);
    }
}
