/*
 * Fields are set once: two by the constructor and phone_number by its setter. None can be read
 * back here.
 */
package com.melneza.livemall.entity;

/**
 * Body of the login call: the WeChat auth code and the login type ("wechat"), or the SMS code
 * with the phone number.
 */
public class RequestBodyLogin {
    private String code;
    private String login_type;
    private String phone_number;

    public RequestBodyLogin(String code, String login_type) {
        this.code = code;
        this.login_type = login_type;
    }

    /**
     * Only this setter writes the field, so it stays null for the WeChat path.
     */
    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
