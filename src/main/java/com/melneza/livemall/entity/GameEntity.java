/*
 * Mutable record of one game in the game center, written field by field through setters and read
 * through getters. Every field starts null, 0 or false until its setter runs, so a record that is
 * only partly filled keeps those defaults.
 */
package com.melneza.livemall.entity;

/**
 * A game of the game center, filled by hand from the "games" and "current_game" JSON; the
 * fields keep those keys.
 */
public class GameEntity {
    /**
     * game_id is kept as a String, matching the key it is read from.
     */
    private String game_id;
    private String appName;
    private String iconUrl;
    private String apkUrl;
    private int apkSize;
    private String packageName;
    private int status;
    /**
     * versionCode is text, so comparing versions needs parsing first: as strings "10" sorts before
     * "9".
     */
    private String versionCode;
    private String versionName;
    /**
     * play_game_number is also text; nothing here turns it into a number.
     */
    private String play_game_number;
    /**
     * has_net stays false until setHas_net runs.
     */
    private boolean has_net;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPlay_game_number() {
        return play_game_number;
    }

    public void setPlay_game_number(String play_game_number) {
        this.play_game_number = play_game_number;
    }

    public boolean isHas_net() {
        return has_net;
    }

    public void setHas_net(boolean has_net) {
        this.has_net = has_net;
    }
}
