/*
 * Sends analytics events through StatReporter carrying a page's product name configuration. Each
 * method starts from TrackParams.buildParams with all five arguments null and adds product_name,
 * empty when no configuration is given, plus the level names or an entrance where provided.
 */
package com.melneza.livemall.config;

import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;

import java.util.HashMap;

/**
 * 上报商品名称配置
 */
public class ProductNameReporter {

    /**
     * 上报 空配置
     */
    public static void reportEmpty(String pageId) {
        HashMap<String, String> paramsMap = TrackParams.buildParams(null, null, null, null, null);
        paramsMap.put("product_name", "");
        StatReporter.report(pageId, paramsMap);
    }

    /**
     * 上报商品名称配置
     */
    public static void reportProductNameConf(String pageId, ProductNameConf productNameConf) {
        // A null configuration reports the same fields as reportEmpty; otherwise the four names
        // are copied as the conf returns them.
        HashMap<String, String> paramsMap = TrackParams.buildParams(null, null, null, null, null);
        if (productNameConf != null) {
            paramsMap.put("product_name", productNameConf.getProduct_name());
            paramsMap.put("product_name_level1", productNameConf.getProduct_name_level1());
            paramsMap.put("product_name_level2", productNameConf.getProduct_name_level2());
            paramsMap.put("product_name_level3", productNameConf.getProduct_name_level3());
        }
        else {
            paramsMap.put("product_name", "");
        }
        StatReporter.report(pageId, paramsMap);
    }


    /**
     * 上报商品名称配置以及入口
     */
    public static void reportEntrance(String pageId, String entrance) {
        HashMap<String, String> paramsMap = TrackParams.buildParams(null, null, null, null, null);
        paramsMap.put("product_name", "");
        paramsMap.put("entrance", entrance);
        StatReporter.report(pageId, paramsMap);
    }

}
