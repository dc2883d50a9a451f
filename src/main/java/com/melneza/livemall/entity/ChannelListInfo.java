/*
 * Wraps a list of channel entries of the nested GroupInfoWithLive.ChannelBean type; the list stays
 * null until set.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class ChannelListInfo {

    private List<GroupInfoWithLive.ChannelBean> channel_list;

    public List<GroupInfoWithLive.ChannelBean> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(List<GroupInfoWithLive.ChannelBean> channel_list) {
        this.channel_list = channel_list;
    }
}
