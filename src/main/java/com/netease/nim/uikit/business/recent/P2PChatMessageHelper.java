/*
 * Stores contact details for a one-to-one recent session in the RecentContact extension map and
 * persists them through MsgService.updateRecent. Each overload writes the same four keys (source
 * nickname, group-head flag, head-member flag, avatar) but takes the values from a different
 * place: explicit arguments, the sender fields of a set of messages, or the receiver fields of one
 * message. All three skip null contacts and non-P2P sessions, and they merge into any existing
 * extension rather than replacing it.
 */
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class P2PChatMessageHelper {

    public static final String KEY_CONTACTER_FROM_WHERE = "contacter_from_where";

    public static final String GROUP_HEAD = "group_head";

    public static final String HEAD_MEMBER = "head_member";

    public static final String AVATAR_IMAGE = "avatar_image";

    /**
     * Values are stored as passed, nulls included; isManager goes under HEAD_MEMBER and
     * isGroupHead under GROUP_HEAD.
     */
    public static void setRecentContactFrom(RecentContact recent, String fromWhere, boolean isGroupHead, boolean isManager, String avatarImage) {
        if (recent == null || recent.getSessionType() != SessionTypeEnum.P2P) {
            return;
        }
        Map<String, Object> extension = recent.getExtension();
        if(extension == null){
            extension = new HashMap<String, Object>();
        }
        extension.put(KEY_CONTACTER_FROM_WHERE, fromWhere);
        extension.put(GROUP_HEAD, isGroupHead);
        extension.put(HEAD_MEMBER, isManager);
        extension.put(AVATAR_IMAGE, avatarImage);
        recent.setExtension(extension);
        // 更新最近联系人数据库
        NIMClient.getService(MsgService.class).updateRecent(recent);
    }

    public static void setRecentContactFrom(RecentContact recent, Set<IMMessage> imMessages){
        if (recent == null || imMessages == null || recent.getSessionType() != SessionTypeEnum.P2P) {
            return;
        }
        Map<String, Object> extension = recent.getExtension();
        if(extension == null){
            extension = new HashMap<String, Object>();
        }
        // Each qualifying message overwrites the same four keys, so the last one in the set's
        // iteration order wins. An empty set still rewrites and persists the unchanged extension.
        // Messages parsed by P2PMessageImpl carry no fromHeadMember or fromGroupHead entries, so
        // those keys become null.
        for(IMMessage imMessage:imMessages){
            if(imMessage != null && imMessage.getRemoteExtension() != null){
                extension.put(KEY_CONTACTER_FROM_WHERE, imMessage.getRemoteExtension().get("fromNick"));
                extension.put(HEAD_MEMBER, imMessage.getRemoteExtension().get("fromHeadMember"));
                extension.put(GROUP_HEAD, imMessage.getRemoteExtension().get("fromGroupHead"));
                extension.put(AVATAR_IMAGE, imMessage.getRemoteExtension().get("fromAvatar"));
            }
        }
        recent.setExtension(extension);
        // 更新最近联系人数据库
        NIMClient.getService(MsgService.class).updateRecent(recent);
    }

    /**
     * Uses the to-side keys, which describe the message's recipient. A message without a remote
     * extension still triggers an update with the existing map.
     */
    public static void setRecentContactFrom(RecentContact recent, IMMessage imMessage){
        if (recent == null || imMessage == null || recent.getSessionType() != SessionTypeEnum.P2P) {
            return;
        }
        Map<String, Object> extension = recent.getExtension();
        if(extension == null){
            extension = new HashMap<String, Object>();
        }
        if(imMessage != null && imMessage.getRemoteExtension() != null){
            extension.put(KEY_CONTACTER_FROM_WHERE, imMessage.getRemoteExtension().get("toNick"));
            extension.put(HEAD_MEMBER, imMessage.getRemoteExtension().get("toHeadMember"));
            extension.put(GROUP_HEAD, imMessage.getRemoteExtension().get("toGroupHead"));
            extension.put(AVATAR_IMAGE, imMessage.getRemoteExtension().get("toAvatar"));
        }
        recent.setExtension(extension);
        // 更新最近联系人数据库
        NIMClient.getService(MsgService.class).updateRecent(recent);
    }
}
