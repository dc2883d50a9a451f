/*
 * Holds one page of group notifications together with a last_id String. Each entry is a NotifyBean
 * with read-only String fields.
 */
package com.melneza.livemall.entity;

import com.melneza.baseutils.message.EventMessage;

import java.io.Serializable;
import java.util.List;

public class NotifyListInfo {
    private List<NotifyBean> notify_list;
    /**
     * Paging key returned with the list; it is kept as a String and never parsed here.
     */
    private String last_id;

    public List<NotifyBean> getNotify_list() {
        return notify_list;
    }

    public String getLast_id() {
        return last_id;
    }

    /**
     * Extends EventMessage so it can be posted on the bus (code 7), and is Serializable for the
     * "notify_extra" Intent extra.
     */
    public static class NotifyBean extends EventMessage implements Serializable {
        /**
         * All fields are Strings, so they serialize with the bean. Fields inherited from
         * EventMessage are written only if EventMessage is itself Serializable.
         */
        private String group_id;
        private String notify_id;
        private String title;
        private String create_time;
        private String member_type_desc;
        private String desc;
        private String avatar_image;

        public String getGroup_id() {
            return group_id;
        }

        public String getNotify_id() {
            return notify_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getMember_type_desc() {
            return member_type_desc;
        }

        public String getDesc() {
            return desc;
        }

        public String getAvatar_image() {
            return avatar_image;
        }
    }
}
