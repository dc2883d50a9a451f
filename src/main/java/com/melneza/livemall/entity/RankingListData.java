/*
 * Holds one ranking entry, with avatar, nick name, coin count and user id, and builds it from a
 * JSON object through getJSON.
 */
package com.melneza.livemall.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingListData {

    private String avatar_image;
    private String nick_name;
    private int tcoins;
    private String user_id;

    public static RankingListData getJSON(JSONObject json) {

        String avatarImage;
        String nickName;
        int tcoins;
        String userId;

        // All four values are read before any object exists, so a missing key or an unreadable
        // number returns null after the stack trace and never a half-filled entry.
        try {
            avatarImage = json.getString("avatar_image");
            nickName = json.getString("nick_name");
            // getInt also accepts numeric text and cuts fractions toward zero, so 12.7 or "12"
            // both give 12.
            tcoins = json.getInt("tcoins");
            userId = json.getString("user_id");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }


        RankingListData data = new RankingListData();

        data.setAvatar_image(avatarImage);
        data.setNick_name(nickName);
        data.setTcoins(tcoins);
        data.setUser_id(userId);


        return data;
    }


    public String getAvatar_image() {
        return avatar_image;
    }

    public void setAvatar_image(String avatar_image) {
        this.avatar_image = avatar_image;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getTcoins() {
        return tcoins;
    }

    public void setTcoins(int tcoins) {
        this.tcoins = tcoins;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }



}
