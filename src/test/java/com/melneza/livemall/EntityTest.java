package com.melneza.livemall;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.melneza.livemall.entity.WXPayIntent;

import org.junit.Test;

public class EntityTest {

    /** WeChat's pay request needs the reply's "package" value, a key no Java field can carry. */
    @Test
    public void payIntentReadsWeChatPackage() {
        WXPayIntent intent = new Gson().fromJson(
                "{\"order_id\":\"o1\",\"WX\":{\"appid\":\"wx1\",\"package\":\"Sign=WXPay\",\"prepayid\":\"p1\"}}",
                WXPayIntent.class);
        assertEquals("Sign=WXPay", intent.getWX().getPackageX());
        assertEquals("p1", intent.getWX().getPrepayid());
    }
}
