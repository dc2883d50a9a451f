/*
 * Read-only page of join applications; each entry carries the applicant's name and avatar, the
 * group applied to and how far it has been handled.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * A page of applications to join the team; last_id is the cursor of the next page.
 */
public class GroupTeamApplyInfo {
    private List<ApplyListBean> apply_list;
    /**
     * last_id is a String here, unlike the int cursor of DetailReceiptPayBean.
     */
    private String last_id;

    public List<ApplyListBean> getApply_list() {
        return apply_list;
    }

    public String getLast_id() {
        return last_id;
    }

    /**
     * status: 1 accepted, 2 ignored, any other value not yet handled.
     */
    public static class ApplyListBean {
        /**
         * apply_id identifies the application when it is accepted or ignored.
         */
        private int apply_id;
        private String avatar_image;
        private String nick_name;
        private String group_name;
        /**
         * For example, status 0 and status 3 both mean not yet handled.
         */
        private int status;

        public int getApply_id() {
            return apply_id;
        }

        public String getAvatar_image() {
            return avatar_image;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getGroup_name() {
            return group_name;
        }

        public int getStatus() {
            return status;
        }
    }
}
