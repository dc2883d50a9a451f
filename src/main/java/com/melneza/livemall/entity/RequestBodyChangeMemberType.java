/*
 * Request body with public fields: one group, one target member_type and the list of user ids to
 * change.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class RequestBodyChangeMemberType {
    public String group_id;
    public int member_type;
    public List<String> user_id_list;
}
