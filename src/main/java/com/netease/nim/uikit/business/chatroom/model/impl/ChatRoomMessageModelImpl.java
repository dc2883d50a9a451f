/*
 * Sends the user's last read position in a channel to the server as a form body over PUT. On
 * success it broadcasts EventMessage(5) on the default EventBus.
 */
package com.netease.nim.uikit.business.chatroom.model.impl;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import com.melneza.baseutils.message.EventMessage;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.api.http.HttpInterface;
import com.netease.nim.uikit.business.chatroom.model.ChatRoomMessageModel;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomMessageModelImpl implements ChatRoomMessageModel {

    @Override
    public void uploadChatLocation(String msgIdClient, String msgTimestamp,int channelId) {
        String channelIdStr = String.valueOf(channelId);
        HttpManager.getInstance().create(HttpInterface.class)
                .uploadChatLocation(getRequestBody(msgIdClient,msgTimestamp,channelIdStr))
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object responseModel) {
                        // Only the success callback is overridden, so the event is posted only
                        // when NetDataCallback reports success.
                        EventBus.getDefault().post(new EventMessage(5));
                    }
                });
    }

    /**
     * Builds the form fields; for example, msgIdClient "a1", msgTimestamp "500" and channelId "12"
     * give channel_id=12&last_msg_id_client=a1&last_msg_timestamp=500.
     */
    public RequestBody getRequestBody(String msgIdClient,String msgTimestamp,String channelId){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("channel_id",channelId);
        builder.add("last_msg_id_client",msgIdClient);
        builder.add("last_msg_timestamp",msgTimestamp);
        return builder.build();
    }
}
