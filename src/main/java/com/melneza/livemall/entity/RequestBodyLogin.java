package com.melneza.livemall.entity;

/**
 * Body of the login call: the WeChat auth code and the login type ("wechat").
 */
public class RequestBodyLogin {
    private String code;
    private String login_type;

    public RequestBodyLogin(String code, String login_type) {
        this.code = code;
        this.login_type = login_type;
    }
}
