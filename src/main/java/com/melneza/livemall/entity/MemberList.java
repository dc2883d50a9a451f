/*
 * Wraps a list of group members. Each MemberBean carries ids, a display name, an avatar, a numeric
 * member_type and two role flags, all read-only.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class MemberList {
    private List<MemberBean> member_list;

    public List<MemberBean> getMember_list() {
        return member_list;
    }

    /**
     * Static nested, so entries need no enclosing MemberList instance.
     */
    public static class MemberBean {
        private String user_id;
        private String accid;
        private String nick_name;
        private String avatar_image;
        /**
         * A plain int code; MemberTypeListInfo holds such codes alongside their display text.
         */
        private int member_type;
        /**
         * group_head and head_member are separate flags, so a member can have both, either or
         * neither set.
         */
        private boolean group_head;
        private boolean head_member;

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

        public int getMember_type() {
            return member_type;
        }

        public boolean isGroup_head() {
            return group_head;
        }

        public boolean isHead_member() {
            return head_member;
        }
    }
}
