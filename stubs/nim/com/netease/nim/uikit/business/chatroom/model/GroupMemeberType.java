// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), as the app customised it: GroupMemeberType, GET /v1/group/member_type's data: the user's role in a group.
package com.netease.nim.uikit.business.chatroom.model;

public class GroupMemeberType {
    private int member_type;
    private String member_type_desc;
    private boolean group_head;

    public int getMember_type() {
        return member_type;
    }

    public String getMember_type_desc() {
        return member_type_desc;
    }

    public boolean isGroup_head() {
        return group_head;
    }
}
