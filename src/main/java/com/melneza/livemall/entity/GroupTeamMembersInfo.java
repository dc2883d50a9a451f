/*
 * Read-only page of team members; each member has a name, avatar, last order time and two role
 * flags.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * A page of team members; total counts all of them, last_id is the cursor of the next page.
 */
public class GroupTeamMembersInfo {
    private List<MemberListBean> member_list;
    private String last_id;
    /**
     * total can be larger than member_list's size: with 45 members sent 20 a page, every page has
     * total 45.
     */
    private int total;

    public List<MemberListBean> getMember_list() {
        return member_list;
    }

    public String getLast_id() {
        return last_id;
    }

    public int getTotal() {
        return total;
    }

    public static class MemberListBean {
        private String user_id;
        private String nick_name;
        private String avatar_image;
        /**
         * latest_order_time is text, not a parsed time.
         */
        private String latest_order_time;
        /**
         * The is_ prefix makes the getters isIs_group_head and isIs_head_member.
         */
        private boolean is_group_head;
        private boolean is_head_member;

        public String getUser_id() {
            return user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar_image() {
            return avatar_image;
        }

        public String getLatest_order_time() {
            return latest_order_time;
        }

        public boolean isIs_group_head() {
            return is_group_head;
        }

        public boolean isIs_head_member() {
            return is_head_member;
        }
    }
}
