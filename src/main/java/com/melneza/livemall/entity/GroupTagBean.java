/*
 * Read-only list of member type tags, each pairing an int code with its label.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * Member type tags of a group, e.g. 100 for all members.
 */
public class GroupTagBean {
    private List<Member_type_list> member_type_list;

    public List<Member_type_list> getMember_type_list() {
        return member_type_list;
    }

    public static class Member_type_list {
        /**
         * member_type is the code, e.g. 100, and member_type_desc is the text shown for it.
         */
        private int member_type;
        private String member_type_desc;

        public int getMember_type() {
            return member_type;
        }

        public String getMember_type_desc() {
            return member_type_desc;
        }
    }
}
