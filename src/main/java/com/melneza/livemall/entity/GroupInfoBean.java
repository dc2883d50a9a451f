/*
 * Read-only data for the group page: a nested Group_info card and a list of Member_list entries,
 * all exposed through getters. The nested classes are static, so they can be created without a
 * GroupInfoBean.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * A group's card and its members, as shown on the group info page.
 */
public class GroupInfoBean {
    private Group_info group_info;
    private List<Member_list> member_list;

    public Group_info getGroup_info() {
        return group_info;
    }

    public List<Member_list> getMember_list() {
        return member_list;
    }

    public static class Group_info {
        private String group_id;
        private String name;
        private String avatar;
        private String introduction;
        /**
         * goods_types is a list of type names, null when absent.
         */
        private List<String> goods_types;
        /**
         * member_count is a separate number; it is not computed from member_list here.
         */
        private int member_count;
        /**
         * user_member_type is an int code stored as given.
         */
        private int user_member_type;

        public String getGroup_id() {
            return group_id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIntroduction() {
            return introduction;
        }

        public List<String> getGoods_types() {
            return goods_types;
        }

        public int getMember_count() {
            return member_count;
        }

        public int getUser_member_type() {
            return user_member_type;
        }
    }

    public static class Member_list {
        private String user_id;
        private String avatar_image;
        /**
         * group_head and head_member are separate flags, so a member may have either, both or
         * neither.
         */
        private boolean group_head;
        private boolean head_member;

        public String getUser_id() {
            return user_id;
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
    }
}
