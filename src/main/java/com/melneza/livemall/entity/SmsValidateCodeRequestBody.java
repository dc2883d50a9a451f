/*
 * Request body holding only a phone number, written through its setter and never read here.
 */
package com.melneza.livemall.entity;

public class SmsValidateCodeRequestBody {
    private String phone_number;

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
