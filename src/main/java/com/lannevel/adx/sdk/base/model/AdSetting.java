/*
 * Turns a JSON settings response into a tree of plain mutable objects. AdSetting is the root and
 * holds a Data and a NetSet. Data holds Ad, Adr, As and Base, As holds a list of Sl, and each Sl
 * holds a list of So. Every class has a static fromJson that returns null for a null input;
 * otherwise it creates the instance, fills each field with an opt lookup so a missing or mistyped
 * key falls back to a fixed default, and passes each nested JSONObject or array element to the
 * child class's fromJson. Parsing runs once, top-down, and shares no state between calls. Any
 * exception inside a fromJson is printed, and the object built up to that point is returned.
 */
package com.lannevel.adx.sdk.base.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Root of the parsed tree: three top-level ints, the ip string, and the two nested sections, all
 * exposed through plain getters and setters with no checks.
 */
public class AdSetting {
    private int bDGygxad;
    private int bucketIndex;
    private int code;
    private Data data;
    private String ip;
    private NetSet netSet;

    /**
     * Entry point for a whole response. A null object gives null; otherwise the result is non-null
     * unless the constructor itself fails. For {"code":1,"data":{}} the result has code 1,
     * bDGygxad and bucketIndex 0, and ip empty. Its data is a Data whose four sections are all
     * null, because each optJSONObject on the empty object returns null. Its netSet is null
     * because net_set is missing.
     */
    public static AdSetting fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        // Declared outside the try so the catch can fall through to the return. A failure in the
        // constructor returns null, while a failure in a later lookup returns the partly filled
        // instance.
        AdSetting adSetting = null;
        try {
            adSetting = new AdSetting();
            // optInt returns the default 0 both when the key is missing and when its value cannot
            // be read as a number, so a stored 0 does not tell those cases apart.
            adSetting.setBDGygxad(object.optInt("b_d_gygxad", 0));
            adSetting.setBucketIndex(object.optInt("bucket_index", 0));
            adSetting.setCode(object.optInt("code", 0));
            // A missing, non-object or JSON null data value makes optJSONObject return null, and
            // Data.fromJson turns that into a null data field, so callers must null-check
            // getData().
            adSetting.setData(Data.fromJson(object.optJSONObject("data")));
            // ip becomes the empty string, not null, when the key is absent.
            adSetting.setIp(object.optString("ip", ""));
            // Like data, this field is null when net_set is missing or is not an object.
            adSetting.setNetSet(NetSet.fromJson(object.optJSONObject("net_set")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adSetting;
    }

    public int getBDGygxad() {
        return bDGygxad;
    }

    public void setBDGygxad(int bDGygxad) {
        this.bDGygxad = bDGygxad;
    }

    public int getBucketIndex() {
        return bucketIndex;
    }

    public void setBucketIndex(int bucketIndex) {
        this.bucketIndex = bucketIndex;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public NetSet getNetSet() {
        return netSet;
    }

    public void setNetSet(NetSet netSet) {
        this.netSet = netSet;
    }

    /**
     * Groups the four sub-sections found under the data key. Each is parsed on its own, so one
     * missing section leaves only that field null.
     */
    public static class Data {
        private Ad ad;
        private Adr adr;
        private As as;
        private Base base;

        /**
         * Same null-in, null-out contract as AdSetting.fromJson. The four calls can run in any
         * order, because none reads another's result.
         */
        public static Data fromJson(JSONObject object) {
            if (object == null) {
                return null;
            }
            Data data = null;
            try {
                data = new Data();
                data.setAd(Ad.fromJson(object.optJSONObject("ad")));
                data.setAdr(Adr.fromJson(object.optJSONObject("adr")));
                // As carries the nested Sl and So lists, which makes it the deepest branch of the
                // tree.
                data.setAs(As.fromJson(object.optJSONObject("as")));
                data.setBase(Base.fromJson(object.optJSONObject("base")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        public Ad getAd() {
            return ad;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }

        public Adr getAdr() {
            return adr;
        }

        public void setAdr(Adr adr) {
            this.adr = adr;
        }

        public As getAs() {
            return as;
        }

        public void setAs(As as) {
            this.as = as;
        }

        public Base getBase() {
            return base;
        }

        public void setBase(Base base) {
            this.base = base;
        }

        /**
         * A flat set of eight flags plus the int fpc, read from the base section. Every flag
         * defaults to false and fpc defaults to 0.
         */
        public static class Base {
            private boolean ad_show_read_time;
            private boolean dShare;
            private int fpc;
            private boolean mallEnable;
            private boolean newLog;
            private boolean preInstall;
            private boolean ramKill;
            private boolean tinyPackAdMode;
            private boolean useX5;

            public static Base fromJson(JSONObject object) {
                if (object == null) {
                    return null;
                }
                Base base = null;
                try {
                    base = new Base();
                    // optBoolean accepts a JSON boolean or the string true or false in any letter
                    // case. Any other value, such as the number 1, falls back to false.
                    base.setDShare(object.optBoolean("d_share", false));
                    base.setFpc(object.optInt("fpc", 0));
                    base.setMallEnable(object.optBoolean("mall_enable", false));
                    // The field keeps the underscored key name as it stands, so its accessors are
                    // isAd_show_read_time and setAd_show_read_time rather than camel case.
                    base.setAd_show_read_time(object.optBoolean("ad_show_read_time", false));
                    base.setNewLog(object.optBoolean("new_log", false));
                    base.setPreInstall(object.optBoolean("pre_install", false));
                    base.setRamKill(object.optBoolean("ram_kill", false));
                    base.setTinyPackAdMode(object.optBoolean("tiny_pack_ad_mode", false));
                    base.setUseX5(object.optBoolean("use_x5", false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return base;
            }

            public boolean isAd_show_read_time() {
                return ad_show_read_time;
            }

            public void setAd_show_read_time(boolean ad_show_read_time) {
                this.ad_show_read_time = ad_show_read_time;
            }

            public boolean isDShare() {
                return dShare;
            }

            public void setDShare(boolean dShare) {
                this.dShare = dShare;
            }

            public int getFpc() {
                return fpc;
            }

            public void setFpc(int fpc) {
                this.fpc = fpc;
            }

            public boolean isMallEnable() {
                return mallEnable;
            }

            public void setMallEnable(boolean mallEnable) {
                this.mallEnable = mallEnable;
            }

            public boolean isNewLog() {
                return newLog;
            }

            public void setNewLog(boolean newLog) {
                this.newLog = newLog;
            }

            public boolean isPreInstall() {
                return preInstall;
            }

            public void setPreInstall(boolean preInstall) {
                this.preInstall = preInstall;
            }

            public boolean isRamKill() {
                return ramKill;
            }

            public void setRamKill(boolean ramKill) {
                this.ramKill = ramKill;
            }

            public boolean isTinyPackAdMode() {
                return tinyPackAdMode;
            }

            public void setTinyPackAdMode(boolean tinyPackAdMode) {
                this.tinyPackAdMode = tinyPackAdMode;
            }

            public boolean isUseX5() {
                return useX5;
            }

            public void setUseX5(boolean useX5) {
                this.useX5 = useX5;
            }
        }

        /**
         * Holds three flags, the string list fsp, the Sl list and the string cpl.
         */
        public static class As {
            private String cpl;
            private boolean fle;
            /**
             * Stays null until fromJson finds fsp as a JSON array; the same holds for sl below.
             */
            private List<String> fsp;
            private boolean ge;
            private boolean le;
            private List<Sl> sl;

            public static As fromJson(JSONObject object) {
                if (object == null) {
                    return null;
                }
                As as = null;
                try {
                    as = new As();
                    as.setFle(object.optBoolean("fle", false));
                    as.setGe(object.optBoolean("ge", false));
                    as.setLe(object.optBoolean("le", false));
                    // fsp stays null when the key is absent or not an array, but becomes an empty
                    // list for [], so the two cases stay distinguishable after parsing.
                    JSONArray fspArray = object.optJSONArray("fsp");
                    if (fspArray != null) {
                        List<String> fspList = new ArrayList<>();
                        for (int i = 0; i < fspArray.length(); i++) {
                            // Each slot is read with optString, so the list has one entry per
                            // array slot, in array order.
                            fspList.add(fspArray.optString(i));
                        }
                        as.setFsp(fspList);
                    }
                    JSONArray slArray = object.optJSONArray("sl");
                    if (slArray != null) {
                        List<Sl> slList = new ArrayList<>();
                        for (int i = 0; i < slArray.length(); i++) {
                            // A slot that is not a JSON object makes optJSONObject return null,
                            // and Sl.fromJson passes that null on. The list therefore keeps the
                            // array's length and positions but may hold null entries.
                            slList.add(Sl.fromJson(slArray.optJSONObject(i)));
                        }
                        as.setSl(slList);
                    }
                    // cpl is filled from the complain_url key, not from a key named cpl; when that
                    // key is absent it becomes the empty string.
                    as.setCpl(object.optString("complain_url", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return as;
            }

            public boolean isFle() {
                return fle;
            }

            public void setFle(boolean fle) {
                this.fle = fle;
            }

            public boolean isGe() {
                return ge;
            }

            public void setGe(boolean ge) {
                this.ge = ge;
            }

            public boolean isLe() {
                return le;
            }

            public void setLe(boolean le) {
                this.le = le;
            }

            public List<String> getFsp() {
                return fsp;
            }

            public void setFsp(List<String> fsp) {
                this.fsp = fsp;
            }

            public List<Sl> getSl() {
                return sl;
            }

            public void setSl(List<Sl> sl) {
                this.sl = sl;
            }

            public String getCpl() {
                return cpl;
            }

            public void setCpl(String cpl) {
                this.cpl = cpl;
            }

            /**
             * One element of the sl array: the ints po, to and wt, the boxed longs sid and et, and
             * its own list of So.
             */
            public static class Sl {
                /**
                 * et and sid are boxed Long, so both are null on a directly constructed instance.
                 * A fromJson that runs to completion sets both, using 0 for missing keys.
                 */
                private Long et;
                private int po;
                private Long sid;
                private List<So> so;
                /**
                 * These initial values match the fallbacks fromJson passes to optInt, so a
                 * directly built Sl and a parsed Sl without to or wt agree on both.
                 */
                private int to = 1000; // Default value
                private int wt = 5000; // Default value

                /**
                 * For {"po":2,"so":[{"id":"a"},5]} the result has po 2, sid 0, to 1000, wt 5000
                 * and et 0. Its so list has two entries: an So with id "a" and every other field
                 * at its default, then null for the number 5.
                 */
                public static Sl fromJson(JSONObject object) {
                    if (object == null) {
                        return null;
                    }
                    Sl sl = null;
                    try {
                        sl = new Sl();
                        sl.setPo(object.optInt("po", 0));
                        sl.setSid(object.optLong("sid", 0L));
                        // to and wt fall back to 1000 and 5000 rather than 0, unlike every other
                        // numeric key in this file.
                        sl.setTo(object.optInt("to", 1000));
                        sl.setWt(object.optInt("wt", 5000));
                        // Same array handling as fsp and sl: an absent key leaves so null, []
                        // gives an empty list, and non-object slots become null entries.
                        JSONArray soArray = object.optJSONArray("so");
                        if (soArray != null) {
                            List<So> soList = new ArrayList<>();
                            for (int i = 0; i < soArray.length(); i++) {
                                soList.add(So.fromJson(soArray.optJSONObject(i)));
                            }
                            sl.setSo(soList);
                        }
                        // optLong returns 0 for a missing key. A numeric value with a fraction is
                        // cut to its whole part, so 2.7 gives 2.
                        sl.setEt(object.optLong("et", 0L));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return sl;
                }

                /**
                 * The text covers po, sid, to and the so list; wt and et do not appear, so
                 * instances differing only in those two print alike.
                 */
                @Override
                public String toString() {
                    return "Sl{" +
                            "po=" + po +
                            ", sid=" + sid +
                            ", to=" + to +
                            ", so=" + so +
                            '}';
                }

                public int getPo() {
                    return po;
                }

                public void setPo(int po) {
                    this.po = po;
                }

                public Long getSid() {
                    return sid;
                }

                public void setSid(Long sid) {
                    this.sid = sid;
                }

                public int getTo() {
                    return to;
                }

                public void setTo(int to) {
                    this.to = to;
                }

                public int getWt() {
                    return wt;
                }

                public void setWt(int wt) {
                    this.wt = wt;
                }

                public List<So> getSo() {
                    return so;
                }

                public void setSo(List<So> so) {
                    this.so = so;
                }

                public Long getEt() {
                    return et;
                }

                public void setEt(Long et) {
                    this.et = et;
                }

                /**
                 * Leaf of the tree: three strings, four doubles, two flags and the int poi, each
                 * taken from the key of the same name.
                 */
                public static class So {
                    private double fc;
                    private boolean fi;
                    private double gr;
                    private boolean ia;
                    private String id;
                    private double ig;
                    private int poi;

                    public static So fromJson(JSONObject object) {
                        if (object == null) {
                            return null;
                        }
                        So so = null;
                        try {
                            so = new So();
                            // Strings default to the empty string and doubles to 0.0, so a stored
                            // we of 0.0 cannot be told apart from a missing we.
                            so.setId(object.optString("id", ""));
                            so.setRi(object.optString("ri", ""));
                            so.setSi(object.optString("si", ""));
                            so.setWe(object.optDouble("we", 0.0));
                            so.setFc(object.optDouble("fc", 0.0));
                            so.setFi(object.optBoolean("fi", false));
                            so.setGr(object.optDouble("gr", 0.0));
                            so.setIa(object.optBoolean("ia", false));
                            so.setIg(object.optDouble("ig", 0.0));
                            so.setPoi(object.optInt("poi", 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return so;
                    }

                    /**
                     * Prints every field except poi, with the string fields wrapped in single
                     * quotes.
                     */
                    @Override
                    public String toString() {
                        return "So{" +
                                "id='" + id + '\'' +
                                ", ri='" + ri + '\'' +
                                ", si='" + si + '\'' +
                                ", we=" + we +
                                ", fc=" + fc +
                                ", fi=" + fi +
                                ", gr=" + gr +
                                ", ia=" + ia +
                                ", ig=" + ig +
                                '}';
                    }

                    /**
                     * These three are set by fromJson right after id, even though they are
                     * declared below toString. Field order has no effect on parsing or output.
                     */
                    private String ri;
                    private String si;
                    private double we;

                    public int getPoi() {
                        return poi;
                    }

                    public void setPoi(int poi) {
                        this.poi = poi;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getRi() {
                        return ri;
                    }

                    public void setRi(String ri) {
                        this.ri = ri;
                    }

                    public String getSi() {
                        return si;
                    }

                    public void setSi(String si) {
                        this.si = si;
                    }

                    public double getWe() {
                        return we;
                    }

                    public void setWe(double we) {
                        this.we = we;
                    }

                    public double getFc() {
                        return fc;
                    }

                    public void setFc(double fc) {
                        this.fc = fc;
                    }

                    public boolean isFi() {
                        return fi;
                    }

                    public void setFi(boolean fi) {
                        this.fi = fi;
                    }

                    public double getGr() {
                        return gr;
                    }

                    public void setGr(double gr) {
                        this.gr = gr;
                    }

                    public boolean isIa() {
                        return ia;
                    }

                    public void setIa(boolean ia) {
                        this.ia = ia;
                    }

                    public double getIg() {
                        return ig;
                    }

                    public void setIg(double ig) {
                        this.ig = ig;
                    }
                }
            }
        }

        /**
         * Wraps only the rclist array; each element becomes a Rclist holding the two strings link
         * and pkg.
         */
        public static class Adr {
            private List<Rclist> rclist;

            public static Adr fromJson(JSONObject object) {
                if (object == null) {
                    return null;
                }
                Adr adr = null;
                try {
                    adr = new Adr();
                    // Same array handling as in As: an absent key gives a null list, [] an empty
                    // one, and non-object elements become null entries.
                    JSONArray rclistArray = object.optJSONArray("rclist");
                    if (rclistArray != null) {
                        List<Rclist> rclistList = new ArrayList<>();
                        for (int i = 0; i < rclistArray.length(); i++) {
                            rclistList.add(Rclist.fromJson(rclistArray.optJSONObject(i)));
                        }
                        adr.setRclist(rclistList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return adr;
            }

            public List<Rclist> getRclist() {
                return rclist;
            }

            public void setRclist(List<Rclist> rclist) {
                this.rclist = rclist;
            }

            public static class Rclist {
                private String link;
                private String pkg;

                /**
                 * Both strings default to empty, so an element {} yields a Rclist with link and
                 * pkg both empty rather than null.
                 */
                public static Rclist fromJson(JSONObject object) {
                    if (object == null) {
                        return null;
                    }
                    Rclist rclist = null;
                    try {
                        rclist = new Rclist();
                        rclist.setLink(object.optString("link", ""));
                        rclist.setPkg(object.optString("pkg", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return rclist;
                }

                public String getLink() {
                    return link;
                }

                public void setLink(String link) {
                    this.link = link;
                }

                public String getPkg() {
                    return pkg;
                }

                public void setPkg(String pkg) {
                    this.pkg = pkg;
                }
            }
        }

        /**
         * Twenty-two settings read from the ad section: thirteen booleans default to false, seven
         * doubles to 0.0, and the two ints adxIGC and gdtSPC to 0.
         */
        public static class Ad {
            private boolean adxAi;
            private double adxCP;
            private boolean adxE;
            private boolean adxIA;
            private int adxIGC;
            private double adxIP;
            private boolean adxS;
            private double gdtCP;
            private boolean gdtE;
            private double gdtIP;
            private boolean gdtO;
            private boolean gdtS;
            private int gdtSPC;
            private boolean gis;
            private boolean sspBS;
            private double sspCP;
            private boolean sspE;
            private double sspIP;
            private boolean sspO;
            private boolean sspS;
            private double sspSP;
            private boolean ttE;

            /**
             * Each key is the field name split into lower-case parts joined by underscores. For
             * example, adxIGC reads adx_i_g_c and sspSP reads ssp_s_p, and any added field needs a
             * key in the same form to line up.
             */
            public static Ad fromJson(JSONObject object) {
                if (object == null) {
                    return null;
                }
                Ad ad = null;
                try {
                    ad = new Ad();
                    ad.setAdxAi(object.optBoolean("adx_ai", false));
                    ad.setAdxCP(object.optDouble("adx_c_p", 0.0));
                    ad.setAdxE(object.optBoolean("adx_e", false));
                    ad.setAdxIA(object.optBoolean("adx_i_a", false));
                    // optInt truncates a fractional value, so 3.9 gives 3; a non-numeric value
                    // gives 0.
                    ad.setAdxIGC(object.optInt("adx_i_g_c", 0));
                    ad.setAdxIP(object.optDouble("adx_i_p", 0.0));
                    ad.setAdxS(object.optBoolean("adx_s", false));
                    ad.setGdtCP(object.optDouble("gdt_c_p", 0.0));
                    ad.setGdtE(object.optBoolean("gdt_e", false));
                    ad.setGdtIP(object.optDouble("gdt_i_p", 0.0));
                    ad.setGdtO(object.optBoolean("gdt_o", false));
                    ad.setGdtS(object.optBoolean("gdt_s", false));
                    ad.setGdtSPC(object.optInt("gdt_s_p_c", 0));
                    ad.setGis(object.optBoolean("gis", false));
                    ad.setSspBS(object.optBoolean("ssp_b_s", false));
                    ad.setSspCP(object.optDouble("ssp_c_p", 0.0));
                    ad.setSspE(object.optBoolean("ssp_e", false));
                    ad.setSspIP(object.optDouble("ssp_i_p", 0.0));
                    ad.setSspO(object.optBoolean("ssp_o", false));
                    ad.setSspS(object.optBoolean("ssp_s", false));
                    ad.setSspSP(object.optDouble("ssp_s_p", 0.0));
                    ad.setTtE(object.optBoolean("tt_e", false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ad;
            }

            public boolean isAdxAi() {
                return adxAi;
            }

            public void setAdxAi(boolean adxAi) {
                this.adxAi = adxAi;
            }

            public double getAdxCP() {
                return adxCP;
            }

            public void setAdxCP(double adxCP) {
                this.adxCP = adxCP;
            }

            public boolean isAdxE() {
                return adxE;
            }

            public void setAdxE(boolean adxE) {
                this.adxE = adxE;
            }

            public boolean isAdxIA() {
                return adxIA;
            }

            public void setAdxIA(boolean adxIA) {
                this.adxIA = adxIA;
            }

            public int getAdxIGC() {
                return adxIGC;
            }

            public void setAdxIGC(int adxIGC) {
                this.adxIGC = adxIGC;
            }

            public double getAdxIP() {
                return adxIP;
            }

            public void setAdxIP(double adxIP) {
                this.adxIP = adxIP;
            }

            public boolean isAdxS() {
                return adxS;
            }

            public void setAdxS(boolean adxS) {
                this.adxS = adxS;
            }

            public double getGdtCP() {
                return gdtCP;
            }

            public void setGdtCP(double gdtCP) {
                this.gdtCP = gdtCP;
            }

            public boolean isGdtE() {
                return gdtE;
            }

            public void setGdtE(boolean gdtE) {
                this.gdtE = gdtE;
            }

            public double getGdtIP() {
                return gdtIP;
            }

            public void setGdtIP(double gdtIP) {
                this.gdtIP = gdtIP;
            }

            public boolean isGdtO() {
                return gdtO;
            }

            public void setGdtO(boolean gdtO) {
                this.gdtO = gdtO;
            }

            public boolean isGdtS() {
                return gdtS;
            }

            public void setGdtS(boolean gdtS) {
                this.gdtS = gdtS;
            }

            public int getGdtSPC() {
                return gdtSPC;
            }

            public void setGdtSPC(int gdtSPC) {
                this.gdtSPC = gdtSPC;
            }

            public boolean isGis() {
                return gis;
            }

            public void setGis(boolean gis) {
                this.gis = gis;
            }

            public boolean isSspBS() {
                return sspBS;
            }

            public void setSspBS(boolean sspBS) {
                this.sspBS = sspBS;
            }

            public double getSspCP() {
                return sspCP;
            }

            public void setSspCP(double sspCP) {
                this.sspCP = sspCP;
            }

            public boolean isSspE() {
                return sspE;
            }

            public void setSspE(boolean sspE) {
                this.sspE = sspE;
            }

            public double getSspIP() {
                return sspIP;
            }

            public void setSspIP(double sspIP) {
                this.sspIP = sspIP;
            }

            public boolean isSspO() {
                return sspO;
            }

            public void setSspO(boolean sspO) {
                this.sspO = sspO;
            }

            public boolean isSspS() {
                return sspS;
            }

            public void setSspS(boolean sspS) {
                this.sspS = sspS;
            }

            public double getSspSP() {
                return sspSP;
            }

            public void setSspSP(double sspSP) {
                this.sspSP = sspSP;
            }

            public boolean isTtE() {
                return ttE;
            }

            public void setTtE(boolean ttE) {
                this.ttE = ttE;
            }
        }

    }

    /**
     * Two flags read from keys that contain dots. JSONObject treats each dotted string as one
     * literal key, not as a path into nested objects.
     */
    public static class NetSet {
        private boolean comPortblissIcycake;
        private boolean comTrianglegamesSquarebird;

        /**
         * An empty net_set object gives a NetSet with both flags false, whereas a missing net_set
         * leaves AdSetting's netSet null, so callers can tell the two apart.
         */
        public static NetSet fromJson(JSONObject object) {
            if (object == null) {
                return null;
            }
            NetSet netSet = null;
            try {
                netSet = new NetSet();
                netSet.setComPortblissIcycake(object.optBoolean("com.portbliss.icycake", false));
                netSet.setComTrianglegamesSquarebird(object.optBoolean("com.trianglegames.squarebird", false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return netSet;
        }

        public boolean isComPortblissIcycake() {
            return comPortblissIcycake;
        }

        public void setComPortblissIcycake(boolean comPortblissIcycake) {
            this.comPortblissIcycake = comPortblissIcycake;
        }

        public boolean isComTrianglegamesSquarebird() {
            return comTrianglegamesSquarebird;
        }

        public void setComTrianglegamesSquarebird(boolean comTrianglegamesSquarebird) {
            this.comTrianglegamesSquarebird = comTrianglegamesSquarebird;
        }
    }
}
