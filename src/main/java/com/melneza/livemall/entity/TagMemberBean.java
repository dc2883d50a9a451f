/*
 * One page of members with last_id, a total member_count and has_next. Each Member_list entry also
 * carries a local selection flag.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class TagMemberBean {
    private List<Member_list> member_list;
    private String last_id;
    private int member_count;
    /**
     * A flag of its own, so the end of paging does not depend on the size of member_list or on
     * member_count.
     */
    private boolean has_next;

    public List<Member_list> getMember_list() {
        return member_list;
    }

    public String getLast_id() {
        return last_id;
    }

    public int getMember_count() {
        return member_count;
    }

    public boolean isHas_next() {
        return has_next;
    }

    public static class Member_list {
        private String user_id;
        private String accid;
        private String nick_name;
        private String avatar_image;
        private boolean group_head;
        private boolean head_member;
        /**
         * Client-side state: unlike the other fields it has a setter. It starts false and stays
         * false after loading unless a key with this exact name is present.
         */
        private boolean mIsSelected;

        public String getUser_id() {
            return user_id;
        }

        public String getAccid() {
            return accid;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar_image() {
            return avatar_image;
        }

        public boolean isGroup_head() {
            return group_head;
        }

        public boolean isHead_member() {
            return head_member;
        }

        /**
         * Accessor names keep the field's m prefix, hence ismIsSelected and setmIsSelected.
         */
        public boolean ismIsSelected() {
            return mIsSelected;
        }

        public void setmIsSelected(boolean mIsSelected) {
            this.mIsSelected = mIsSelected;
        }
    }
}
