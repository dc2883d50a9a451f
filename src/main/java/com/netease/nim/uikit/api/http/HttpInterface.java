/*
 * Declares the Retrofit endpoints for chat groups and channels: member type, private-chat partner
 * info, kicking a member, channel mute, deleting a history message, and uploading the read
 * position. Each method only builds a Call, which the caller must enqueue or execute, and the full
 * URLs in the annotations take precedence over any base URL.
 */
package com.netease.nim.uikit.api.http;

import okhttp3.RequestBody;

import com.melneza.retrofithttp.net.RspModel;
import com.netease.nim.uikit.business.chatroom.model.GroupMemeberType;
import com.netease.nim.uikit.business.chatroom.model.ToUserInfo;
import com.netease.nim.uikit.entiy.RequestBodyChannelMute;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * 使用注解式匹配请求
 */

public interface HttpInterface {


    @GET("https://api.example:/v1/group/member_type")
    Call<RspModel<GroupMemeberType>> getGroupMemberType( @Query("group_id") String groupId);

    @GET("https://api.example:/v1/user/to_user_info")
    Call<RspModel<ToUserInfo>> getPrivateChatInfo( @Query("to_user_accid") String id);

    @DELETE("https://api.example:/v1/group/member")
    Call<RspModel> kickOutGroup(@Query("group_id") String groupId, @Query("channel_id") String channelId, @Query("kick_user_id") String userId);

    @POST("https://api.example:/v1/group/channel_mute")
    Call<RspModel> channelMute(@Body RequestBodyChannelMute channelMute);

    @DELETE("https://api.example:/v1/group/channel_history_message")
    Call<RspModel> deleteHistoryMsg(@Query("channel_id") String channelId, @Query("msg_id_client") String msgIdClient, @Query("msg_timestamp") String timestamp);

    /**
     * Same path as the delete above but sent with PUT; the body is the form built by
     * ChatRoomMessageModelImpl.getRequestBody, with channel_id, last_msg_id_client and
     * last_msg_timestamp.
     */
    @PUT("https://api.example:/v1/group/channel_history_message")
    Call<RspModel> uploadChatLocation(@Body RequestBody requestBody);
}
