/*
 * Body for binding a phone number with its SMS code; it has setters only, and both fields stay
 * null until set.
 */
package com.melneza.livemall.entity;

public class BoundPhoneNumRequestBody {
    private String phone_number;
    private String sms_validate_code;

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setSms_validate_code(String sms_validate_code) {
        this.sms_validate_code = sms_validate_code;
    }
}
