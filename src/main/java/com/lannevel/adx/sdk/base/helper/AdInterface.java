package com.lannevel.adx.sdk.base.helper;

import b.ab;
import b.ad;

import d.b.a_2;
import d.b.o;
import d.b.u;
import d.b_2;

import java.util.Map;

public interface AdInterface {

    @o(a = "http://conf.adserver.example/appclient/adcontrol")
    b_2<ad> getAdConfig();

    @o(a = "http://xad.adserver.example/")
    b_2<ad> getAdPromotion(@a_2 ab body, @u Map<String, String> params);

    @o(a = "http://ads.adserver.example/")
    b_2<ad> getAdPromotionDebug(@a_2 ab body, @u Map<String, String> params);

    @o(a = "http://xad.adserver.example/my_resources")
    b_2<ad> getAdPromotionDemo(@a_2 ab body, @u Map<String, String> params);

    @o(a = "http://ads.adserver.example/my_resources")
    b_2<ad> getAdPromotionDemoDebug(@a_2 ab body, @u Map<String, String> params);
}
