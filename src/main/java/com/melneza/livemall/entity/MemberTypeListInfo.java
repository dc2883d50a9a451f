/*
 * Lists member types, each an int code with its display text, which can label a
 * MemberList.MemberBean by its member_type.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class MemberTypeListInfo {
    private List<MemberType> member_type_list;

    public List<MemberType> getMember_type_list() {
        return member_type_list;
    }

    /**
     * Static nested, so instances need no enclosing list object.
     */
    public static class MemberType {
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
