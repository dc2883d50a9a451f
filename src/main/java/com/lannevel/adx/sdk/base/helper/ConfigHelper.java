/*
 * Parses the ad configuration JSON into an AdSetting and picks ad sources from it.
 * analysisAdSource gathers, per slot id, the So entry that belongs to one source. chooseSo finds a
 * slot by id and draws one of its So entries at random, with chances in proportion to their
 * weights. A single eagerly created instance is shared through getInstance.
 */
package com.lannevel.adx.sdk.base.helper;

import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 配置接口解析和处理
 */
public class ConfigHelper {

    private static final ConfigHelper mHelper = new ConfigHelper();

    private ConfigHelper() {
    }

    public static ConfigHelper getInstance() {
        return mHelper;
    }

    /**
     * 解析广告数据
     *
     * @param json 广告数据
     * @return 广告对象
     */
    public AdSetting analysisAd(String json) {
        // Any parse failure is logged and yields null, so callers must check the result.
        AdSetting adSetting = null;
        try {
            L.e("线上数据解析开始");
            JSONObject jsonObject = new JSONObject(json);
            adSetting = AdSetting.fromJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            adSetting = null;
            L.e("线上数据解析错误,请检查数据格式是否正确:" + e.getMessage());
        }
        return adSetting;
    }

    /**
     * Returns null when data or As is missing, but an empty map when the slot list is empty. A
     * matching So gets its slot's position through setPoi, which changes that object in place, and
     * is stored under the slot's sid. A later match for the same sid replaces an earlier one.
     */
    public HashMap<Long,AdSetting.Data.As.Sl.So> analysisAdSource(AdSetting adSetting, String adSource) {
        L.e("广告解析:根据广告位配置拆分广告数据开始,当前广告源为:" + adSource);
        AdSetting.Data data = adSetting.getData();
        if (data == null || data.getAs() == null) {
            L.e("广告解析:数据为空");
            return null;
        }
        AdSetting.Data.As as = data.getAs();
        HashMap<Long,AdSetting.Data.As.Sl.So> soCount = new HashMap<>();
        List<AdSetting.Data.As.Sl> slotList = as.getSl();
        if (slotList == null || slotList.size() <= 0) {
            L.e("广告解析:广告位源数据为空");
            return soCount;
        }
        for (AdSetting.Data.As.Sl sl : slotList) {
            List<AdSetting.Data.As.Sl.So> soList = sl.getSo();
            int poistition = sl.getPo();
            if (soList == null || soList.size() <= 0) {
                L.e("广告解析:配置代码位源数据为空");
                continue;
            }
            for (AdSetting.Data.As.Sl.So so : soList) {
                L.e("当前广告来源为: " + so.getId());
                if (adSource.equals(so.getId())) {
                    so.setPoi(poistition);
                    soCount.put(sl.getSid(), so);
                }
            }
        }
        return soCount;
    }


    /**
     * The first slot whose sid matches is used; no match, or a match with no So entries, gives
     * null.
     */
    public AdSetting.Data.As.Sl.So chooseSo(List<AdSetting.Data.As.Sl> soList, long adSourceId) {
        if (soList == null || soList.size() == 0) {
            L.e("权重选择:参数为null,So返回null");
            return null;
        }
        AdSetting.Data.As.Sl.So allSo = null;
        for (AdSetting.Data.As.Sl so : soList) {
            L.e("当前广告位为:" + so.getSid() + ",目标广告位为" + adSourceId);
            if (so.getSid() == adSourceId) {
                allSo = chooseAdSource(so.getSo());
                break;
            }
        }
        L.e("权重选择:So对象为 " + allSo);
        return allSo;
    }

    /**
     * 根据权重随机选择广告数据
     *
     * @param soList 权重数据
     * @return 广告对象
     */
    private static AdSetting.Data.As.Sl.So chooseAdSource(List<AdSetting.Data.As.Sl.So> soList) {
        L.e("进入权重选择方法");
        AdSetting.Data.As.Sl.So resultSo = null;
        if (soList == null || soList.size() == 0) {
            L.e("权重:参数为空");
            return resultSo;
        }
        L.e("权重方法,当前选择选中的数据是:" + soList.toString());
        //所有权重之和
        double totalWeight = 0;
        for (AdSetting.Data.As.Sl.So so : soList) {
            totalWeight += so.getWe();
        }
        // Raising a small total to 1 means weights summing below 1 can pick nothing. With weights
        // 0.2 and 0.3, r is drawn in [0,1); r = 0.8 drops to 0.6 and then 0.3, never reaching 0,
        // so null is returned.
        if (totalWeight < 1) {
            // 权重和小于1时按1计算
            totalWeight = 1;
        }
        double randomWhitWeight = Math.random() * totalWeight;
        for (int i = 0; i < soList.size(); i++) {
            AdSetting.Data.As.Sl.So temp = soList.get(i);
            // Subtracting weights in list order selects the entry whose range holds r. Weights 2,
            // 3 and 5 give a total of 10; r = 4.0 becomes 2.0 after the first and -1.0 after the
            // second, so the second is chosen.
            randomWhitWeight -= temp.getWe();
            if (randomWhitWeight <= 0) {
                resultSo = temp;
                break;
            }
        }
        return resultSo;
    }
}
