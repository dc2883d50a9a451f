/*
 * Request body pairing a group id with a list of goods type strings.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class RequestBodyUpdateGroupInfo {
    public String group_id;
    public List<String> goods_types;
}
