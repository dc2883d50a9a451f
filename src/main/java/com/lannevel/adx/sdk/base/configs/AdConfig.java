/*
 * Holds the ad configuration taken from a backend response: a parsed AdSetting, a list of slot
 * entries, one slot-id-to-So map per ad source, plus flags and a complaint URL. Every setter
 * returns this, so a caller can build a config in one chain. The per-source setters merge entries
 * into maps that live as long as the instance. The slot lookups scan the slot list for a matching
 * id and fall back to fixed defaults when none matches. The static adxInstall map is shared by
 * every instance.
 */
package com.lannevel.adx.sdk.base.configs;

import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 广告配置类
 */
public class AdConfig {

    private AdSetting adSetting;      //adx广告配置
    private String complainUrl;   //投诉中心地址

    /**
     * Static, so all AdConfig objects share one map. Being a WeakHashMap, an entry can vanish once
     * nothing else strongly references its String key.
     */
    private static Map<String, AdCommonItem> adxInstall = new WeakHashMap<>();

    /**
     * Hands out the live shared map, so callers read and change it directly.
     */
    public static Map<String, AdCommonItem> getAdxInstall() {
        return adxInstall;
    }

    /**
     * 获取Ad setting
     *
     * @return AdSetting
     */
    public AdSetting getAdSetting() {
        return adSetting;
    }

    private boolean isDebug;
    private boolean isRemnant;
    private AdConstant.AdSource remnantSource;
    public boolean isDebug() {
        return isDebug;
    }

    public boolean isRemnant() {
        return isRemnant;
    }

    public AdConstant.AdSource getRemnantSource() {
        return remnantSource;
    }

    public List<AdSetting.Data.As.Sl> getSl() {
        return mSl;
    }

    // 各广告源的广告位配置: key = 广告位id, value = AdSetting.Data.As.Sl.So
    private HashMap<Long, AdSetting.Data.As.Sl.So> gdtMap = new HashMap<>();

    /**
     * Returns the internal map itself, not a copy; changes made through it change this config. The
     * same holds for the other source-map getters.
     */
    public HashMap<Long, AdSetting.Data.As.Sl.So> getGdtMap() {
        return gdtMap;
    }

    private HashMap<Long, AdSetting.Data.As.Sl.So> smbMap = new HashMap<>();

    public HashMap<Long, AdSetting.Data.As.Sl.So> getSmbMap() {
        return smbMap;
    }

    private HashMap<Long, AdSetting.Data.As.Sl.So> ttMap = new HashMap<>();

    public HashMap<Long, AdSetting.Data.As.Sl.So> getTtMap() {
        return ttMap;
    }

    private HashMap<Long, AdSetting.Data.As.Sl.So> sspMap = new HashMap<>();

    public HashMap<Long, AdSetting.Data.As.Sl.So> getSspMap() {
        return sspMap;
    }

    private HashMap<Long, AdSetting.Data.As.Sl.So> adxMap = new HashMap<>();

    public HashMap<Long, AdSetting.Data.As.Sl.So> getAdxMap() {
        return adxMap;
    }

    /**
     * Created in the constructor and never reassigned here; setAdSl refills this same list object,
     * so a reference obtained from getSl sees later changes.
     */
    private List<AdSetting.Data.As.Sl> mSl;

    private boolean adEnable;

    public boolean isAdEnable() {
        return adEnable;
    }

    public AdConfig() {
        mSl = new ArrayList<>();
    }

    public AdConfig setRemnant(boolean remnant) {
        isRemnant = remnant;
        return this;
    }

    public AdConfig setRemnantSource(AdConstant.AdSource remnantSource) {
        this.remnantSource = remnantSource;
        return this;
    }

    /**
     * Merges into gdtMap rather than replacing it: earlier entries stay and equal keys are
     * overwritten. A null or empty argument only logs and leaves the map as it was.
     */
    public AdConfig setGDTConfig(HashMap<Long, AdSetting.Data.As.Sl.So> sos) {
        if (sos != null && sos.size() > 0) {
            L.e("获取配置: 缓存 [广点通] 广告位配置集合");
            for (Map.Entry<Long, AdSetting.Data.As.Sl.So> entry : sos.entrySet()) {
                AdSetting.Data.As.Sl.So so = entry.getValue();
                Long sKey = entry.getKey();

                // Keeps only positive ids with a non-null value; for example {5:a, 0:b, 7:null}
                // adds just 5:a.
                if (sKey > 0 && so != null) {
                    gdtMap.put(sKey, so);

                }
            }
        } else {
            L.e("填充 [广点通] 后端配置出错:解析后的集合对象为空或者size == 0");
        }

        return this;
    }

    /**
     * Same merge and filter rules as setGDTConfig, targeting ttMap.
     */
    public AdConfig setTTConfig(HashMap<Long, AdSetting.Data.As.Sl.So> sos) {
        if (sos != null && sos.size() > 0) {
            L.e("获取配置: 缓存 [头条] 广告位配置集合");
            for (Map.Entry<Long, AdSetting.Data.As.Sl.So> entry : sos.entrySet()) {
                AdSetting.Data.As.Sl.So so = entry.getValue();
                Long sKey = entry.getKey();

                if (sKey > 0 && so != null) {
                    ttMap.put(sKey, so);
                }
            }
        } else {
            L.e("填充 [头条] 后端配置出错:解析后的集合对象为空或者size == 0");
        }

        return this;
    }

    /**
     * Same merge and filter rules as setGDTConfig, targeting sspMap.
     */
    public AdConfig setSSPConfig(HashMap<Long, AdSetting.Data.As.Sl.So> sos) {
        if (sos != null && sos.size() > 0) {
            L.e("获取配置: 缓存 [百度] 广告位配置集合");
            for (Map.Entry<Long, AdSetting.Data.As.Sl.So> entry : sos.entrySet()) {
                AdSetting.Data.As.Sl.So so = entry.getValue();
                Long sKey = entry.getKey();

                if (sKey > 0 && so != null) {
                    sspMap.put(sKey, so);
                }
            }
        } else {
            L.e("填充 [百度] 后端配置出错:解析后的集合对象为空或者size == 0");
        }


        return this;
    }

    /**
     * Same merge and filter rules, targeting adxMap, which isImpressionAhead reads.
     */
    public AdConfig setADXConfig(HashMap<Long, AdSetting.Data.As.Sl.So> sos) {
        if (sos != null && sos.size() > 0) {
            L.e("获取配置: 缓存 [自售] 广告位配置集合");
            for (Map.Entry<Long, AdSetting.Data.As.Sl.So> entry : sos.entrySet()) {
                AdSetting.Data.As.Sl.So so = entry.getValue();
                Long sKey = entry.getKey();

                if (sKey > 0 && so != null) {
                    adxMap.put(sKey, so);
                }
            }
        } else {
            L.e("填充 [自售] 后端配置出错:解析后的集合对象为空或者size == 0");
        }


        return this;
    }

    /**
     * Same merge and filter rules as setGDTConfig, targeting smbMap.
     */
    public AdConfig setSMBConfig(HashMap<Long, AdSetting.Data.As.Sl.So> sos) {
        if (sos != null && sos.size() > 0) {
            L.e("获取配置: 缓存 [SMB] 广告位配置集合");
            for (Map.Entry<Long, AdSetting.Data.As.Sl.So> entry : sos.entrySet()) {
                AdSetting.Data.As.Sl.So so = entry.getValue();
                Long sKey = entry.getKey();

                if (sKey > 0 && so != null) {
                    smbMap.put(sKey, so);
                }
            }
        } else {
            L.e("填充 [SMB] 后端配置出错:解析后的集合对象为空或者size == 0");
        }


        return this;
    }

    /**
     * Only stores the flag; the log line is the same one setIsDebug writes.
     */
    public AdConfig setAdEnable(boolean adEnable) {
        L.e("获取配置: 缓存暂时封禁字段");
        this.adEnable = adEnable;
        return this;
    }

    public AdConfig setIsDebug(boolean isDebug) {
        L.e("获取配置: 缓存暂时封禁字段");
        this.isDebug = isDebug;
        return this;
    }



    /**
     * 变更广告位列表
     */
    public AdConfig setAdSl(List<AdSetting.Data.As.Sl> sl) {
        L.e("获取配置: 缓存广告位配置集合");
        // Clearing first makes the list hold exactly the new entries. Without it, slots from an
        // earlier config would stay in the list and could match first in the lookups below.
        mSl.clear();
        mSl.addAll(sl);
        return this;
    }

    public AdConfig setAdSetting(AdSetting adSetting) {
        this.adSetting = adSetting;
        return this;
    }

    public String getComplainUrl() {
        return complainUrl;
    }

    public AdConfig setComplainUrl(String complainUrl) {
        this.complainUrl = complainUrl;
        return this;
    }

    /**
     * Walks AdSetting, then Data, then Base, and returns false as soon as any level is null.
     */
    public boolean isAdShowReadTime() {
        if (getAdSetting() != null) {
            if (getAdSetting().getData() != null) {
                if (getAdSetting().getData().getBase() != null) {
                    return getAdSetting().getData().getBase().isAd_show_read_time();
                }
            }
        }
        return false;
    }

    /**
     * Gives null, not an empty list, when AdSetting, Data or As is missing. The list returned by
     * getFsp is passed through as is.
     */
    public List<String> getFormSubmitPatterns() {
        if (getAdSetting() != null) {
            if (getAdSetting().getData() != null) {
                if (getAdSetting().getData().getAs() != null) {
                    return adSetting.getData().getAs().getFsp();
                }
            }
        }
        return null;
    }

    /**
     * 根据slotId判断adx广告位是否提前曝光
     *
     * @param slotId 广告位id
     * @return 未配置时返回false
     */
    public boolean isImpressionAhead(long slotId) {
        // Reads adxMap only. A slot that is absent, or mapped to null, counts as not impressing
        // ahead.
        if (getAdxMap() != null && getAdxMap().get(slotId) != null) {
            return getAdxMap().get(slotId).isIa();
        }
        return false;
    }

    /**
     * 根据slotId获取广告位位置
     *
     * @param slotId 广告位id
     * @return 未找到时返回0
     */
    public int getSlotPosition(long slotId) {
        // Returns the po of the first slot whose sid equals slotId, so with repeated ids the
        // earlier entry wins. For example, with one slot of sid 3 and po 2, getSlotPosition(3)
        // gives 2 and getSlotPosition(9) gives 0.
        List<AdSetting.Data.As.Sl> sls = getSl();
        if (sls != null) {
            for (AdSetting.Data.As.Sl sl : sls) {
                if (sl.getSid().longValue() == slotId) {
                    return sl.getPo();
                }
            }
        }
        return 0;
    }

    /**
     * 获取广告时限
     *
     * @param slotId 广告位id
     * @return 未找到时返回1000
     */
    public long getSlotTimeout(long slotId) {
        // Same first-match scan as getSlotPosition, reading to. An unknown slot gets 1000.
        List<AdSetting.Data.As.Sl> sls = getSl();
        if (sls != null) {
            for (AdSetting.Data.As.Sl sl : sls) {
                if (sl.getSid().longValue() == slotId) {
                    return sl.getTo();
                }
            }
        }
        return 1000;
    }

    /**
     * Same first-match scan, reading wt. An unknown slot gets 5000.
     */
    public long getSlotWaitTime(long slotId) {
        List<AdSetting.Data.As.Sl> sls = getSl();
        if (sls != null) {
            for (AdSetting.Data.As.Sl sl : sls) {
                if (sl.getSid().longValue() == slotId) {
                    return sl.getWt();
                }
            }
        }
        return 5000;
    }

    /**
     * Same first-match scan, reading et. The fallback is 5000, the same as getSlotWaitTime, so a
     * missing slot cannot be told apart from one configured with 5000.
     */
    public long getSlotEffectiveTime(long slotId) {
        List<AdSetting.Data.As.Sl> sls = getSl();
        if (sls != null) {
            for (AdSetting.Data.As.Sl sl : sls) {
                if (sl.getSid().longValue() == slotId) {
                    return sl.getEt();
                }
            }
        }
        return 5000;
    }
}
