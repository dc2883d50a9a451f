/*
 * Holds a parsed ad response as a tree of serializable objects and converts it to and from
 * org.json objects. AdItem.fromJson is the entry point: it reads the top-level keys, then passes
 * each element of the "bid" array to Bid.fromJson, which calls Admnative.fromJson, which in turn
 * calls the Assets, Img, Link and Downloadtrackers parsers for nested objects. Each parser returns
 * null for a null argument and fills absent keys with the org.json opt defaults or with the
 * explicit fallbacks written beside them. The toJson methods walk the tree from Bid downward and
 * write fields under the same key names. Fields that a parser reads but its toJson skips, or the
 * reverse, do not survive a JSON round trip.
 */
package com.lannevel.adx.sdk.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Top-level record of one response: an int code, version and source-system strings, an id, host
 * and build metadata strings, and the list of bids. Instances are normally created by fromJson
 * below, but every field also has a setter, so a caller can build or patch one by hand.
 */
public class AdItem implements Serializable {
    /**
     * Taken from "code". It is 0 when the key is absent or its value cannot be read as a number.
     */
    private int code;
    private String version;
    private String adSystem;
    private String id;
    /**
     * The host and build metadata strings come from double-underscore keys such as "__hostname__".
     * After fromJson has run, a missing key leaves an empty string in the field, never null.
     */
    private String hostname;//机器名字
    private String ecsname;
    private String gitBranchName;//git 分支名字
    private String gitCommitTimes;//git 提交次数
    private String gitLastUpdateTime;//最后一次更新时间

    public String getGitCommitTimes() {
        return gitCommitTimes;
    }

    public void setGitCommitTimes(String gitCommitTimes) {
        this.gitCommitTimes = gitCommitTimes;
    }

    public String getGitBranchName() {
        return gitBranchName;
    }

    public void setGitBranchName(String gitBranchName) {
        this.gitBranchName = gitBranchName;
    }

    public String getEcsname() {
        return ecsname;
    }

    public void setEcsname(String ecsname) {
        this.ecsname = ecsname;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getGitLastUpdateTime() {
        return gitLastUpdateTime;
    }

    public void setGitLastUpdateTime(String gitLastUpdateTime) {
        this.gitLastUpdateTime = gitLastUpdateTime;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stays null when the response has no "bid" array. When the array is present, the list has one
     * entry per array element, in array order, and an entry is null wherever the element was not a
     * JSON object.
     */
    private List<Bid> bid;



    /**
     * Returns the stored list itself, not a copy, so adding or removing through the returned list
     * changes this AdItem.
     */
    public List<Bid> getBid() {
        return bid;
    }

    public void setBid(List<Bid> bid) {
        this.bid = bid;
    }

    /**
     * Returns null only when the argument is null. Otherwise it returns an AdItem even if a step
     * throws: the fields set before the failure are kept and the stack trace is printed. This
     * differs from the nested parsers, which return null on failure.
     */
    public static AdItem fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            AdItem adItem = null;
            try {
                adItem = new AdItem();
                // Every opt call falls back instead of throwing. optString yields an empty string
                // for a missing key, so each String field of an AdItem that parsed without error
                // is non-null.
                adItem.setGitCommitTimes(jsonObject.optString("__git_commit_times__"));
                adItem.setGitBranchName(jsonObject.optString("__git_branch_name__"));
                adItem.setEcsname(jsonObject.optString("__ecsname__"));
                adItem.setHostname(jsonObject.optString("__hostname__"));
                adItem.setGitLastUpdateTime(jsonObject.optString("__git_last_update_time__"));
                // The fallback here is 0. optInt also coerces numeric strings, so "code":"200"
                // gives 200, while "code":"abc" or a missing key gives 0.
                adItem.setCode(jsonObject.optInt("code", 0));
                adItem.setVersion(jsonObject.optString("version"));
                adItem.setAdSystem(jsonObject.optString("ad_system"));
                adItem.setId(jsonObject.optString("id"));
                // optJSONArray returns null both when "bid" is missing and when it holds a
                // non-array value such as a string. Either case leaves bid null rather than an
                // empty list.
                JSONArray bid_array = jsonObject.optJSONArray("bid");
                if (bid_array != null) {
                    List<AdItem.Bid> bid = new ArrayList<>();
                    // Example: an array [{...}, 5, {...}] becomes a list of size 3 holding Bid,
                    // null, Bid. optJSONObject(1) is null for the number 5, Bid.fromJson(null)
                    // returns null, and that null is still added.
                    for (int i = 0; i < bid_array.length(); i++) {

                        bid.add(Bid.fromJson(bid_array.optJSONObject(i)));
                    }

                    adItem.setBid(bid);
                }



            } catch (Exception e) {
                // The exception is printed and swallowed, and the partly filled item is returned
                // just below.
                e.printStackTrace();
            }
            return adItem;
        }
    }

    /**
     * One bid in the response: identifiers, a click threshold, an action code, and an Admnative
     * holding the creative and its tracker lists. fromJson does not read silence, clickId,
     * apkName, fileName, createTime or isAdShowReadTime. Those keep their Java defaults (false,
     * null or 0) until a setter fills them.
     */
    public static class Bid implements Serializable {
        private String uuid;
        private boolean silence;
        private String clickId;
        private String apkName;
        private String fileName;
        private String crid;
        private String adSystem;
        private String webPackageName;
        private String bundle;
        /**
         * Set to 5000 when "click_threshold" is absent or not numeric. An explicit 0 in the JSON
         * stays 0.
         */
        private int clickThreshold;
        private Admnative admnative;
        private String impid;
        /**
         * Set to 0 when "action" is absent or not numeric.
         */
        private int action;
        private String extraInfo;
        private String purpose;
        /**
         * Null unless the JSON has a "jump_protocol" array. Elements are stored as their string
         * form, so a numeric element 3 becomes "3".
         */
        private List<String> jumpProtocol;
        /**
         * Changed only through setCreateTime. Neither fromJson nor toJson touches it.
         */
        private long createTime;
        /**
         * Starts false and is changed only through setAdShowReadTime. toJson does not write it.
         */
        private boolean isAdShowReadTime;

        /**
         * Builds a Bid from one element of the "bid" array. It returns null for a null argument
         * and also when any step throws, so the two cases look the same to the caller. Unlike the
         * other parsers in this file, it does not print the exception.
         */
        public static Bid fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            } else {
                Bid bid = new Bid();
                try {
                    bid.setUuid(jsonObject.optString("uuid"));
                    // A non-array "jump_protocol" is treated like a missing one and leaves the
                    // list null.
                    JSONArray jumpProtocol_array = jsonObject.optJSONArray("jump_protocol");
                    if (jumpProtocol_array != null) {
                        List<String> jumpProtocol = new ArrayList<>();
                        for (
                                int i = 0;
                                i < jumpProtocol_array.length();
                                i++) {
                            jumpProtocol.add(jumpProtocol_array.optString(i));
                        }
                        bid.setJumpProtocol(jumpProtocol);
                    }
                    // ad_system, web_package_name and extra_info are given an explicit
                    // empty-string fallback. That equals what optString already returns for a
                    // missing key, so these fields end up non-null like the rest.
                    bid.setAdSystem(jsonObject.optString("ad_system", ""));
                    bid.setWebPackageName(jsonObject.optString("web_package_name", ""));
                    bid.setImpid(jsonObject.optString("impid"));
                    // A missing or non-object "admnative" leaves admnative null.
                    // Admnative.fromJson returning null after its own failure has the same effect,
                    // so code that reads the creative must check for null first.
                    bid.setAdmnative(Admnative.fromJson(jsonObject.optJSONObject("admnative")));
                    bid.setCrid(jsonObject.optString("crid"));
                    bid.setAction(jsonObject.optInt("action"));
                    bid.setExtraInfo(jsonObject.optString("extra_info", ""));
                    // Example: {"click_threshold":1200} gives 1200, {} gives 5000, and
                    // {"click_threshold":"x"} also gives 5000, because the unparsable string falls
                    // back to the default.
                    bid.setClickThreshold(jsonObject.optInt("click_threshold", 5000));
                    bid.setBundle(jsonObject.optString("bundle"));
                    bid.setPurpose(jsonObject.optString("purpose"));
                } catch (Exception e) {
                    return null;
                }
                return bid;
            }
        }

        /**
         * Writes a Bid back to a JSONObject. It returns null for a null Bid, or when any put
         * throws after printing the trace. The keys match what fromJson reads, plus silence,
         * clickId, apkName and fileName, which fromJson does not read back. createTime and
         * isAdShowReadTime are not written.
         */
        public static JSONObject toJson(Bid bid) {
            if (bid == null) {
                return null;
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key rather than storing JSON
                    // null. Null String fields, and a null admnative result, therefore leave their
                    // keys out of the output.
                    jsonObject.put("uuid", bid.getUuid());
                    // The "jump_protocol" key is written only for a non-null list. An empty list
                    // produces an empty array, so an absent list and an empty list stay
                    // distinguishable in the output.
                    if (bid.getJumpProtocol() != null) {
                        JSONArray jumpProtocol_array = new JSONArray();
                        for (
                                String jumpProtocol : bid.getJumpProtocol()) {
                            jumpProtocol_array.put(jumpProtocol);
                        }
                        jsonObject.put("jump_protocol", jumpProtocol_array);

                    }
                    jsonObject.put("ad_system", bid.getAdSystem());
                    jsonObject.put("web_package_name", bid.getWebPackageName());
                    jsonObject.put("impid", bid.getImpid());
                    // Delegates to the nested serializer. A null Admnative makes that call return
                    // null, and the put then omits the "admnative" key.
                    jsonObject.put("admnative", AdItem.Bid.Admnative.toJson(bid.getAdmnative()));
                    jsonObject.put("crid", bid.getCrid());
                    jsonObject.put("action", bid.getAction());
                    jsonObject.put("extra_info", bid.getExtraInfo());
                    jsonObject.put("click_threshold", bid.getClickThreshold());
                    jsonObject.put("bundle", bid.getBundle());
                    // silence is written as a JSON boolean. This key and the next three use the
                    // Java field names as spelled, not the snake_case style of the keys above.
                    jsonObject.put("silence", bid.isSilence());
                    jsonObject.put("clickId", bid.getClickId());
                    jsonObject.put("apkName", bid.getApkName());
                    jsonObject.put("fileName", bid.getFileName());
                    jsonObject.put("purpose", bid.getPurpose());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return jsonObject;
            }
        }

        /**
         * Returns the value taken from "uuid", which is an empty string when the key was absent.
         */
        public String getUuid() {
            return uuid;
        }

        public boolean isSilence() {
            return silence;
        }

        public void setSilence(boolean silence) {
            this.silence = silence;
        }

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public String getApkName() {
            return apkName;
        }

        public void setApkName(String apkName) {
            this.apkName = apkName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getCrid() {
            return crid;
        }

        public void setCrid(String crid) {
            this.crid = crid;
        }

        public String getAdSystem() {
            return adSystem;
        }

        public void setAdSystem(String adSystem) {
            this.adSystem = adSystem;
        }

        public String getWebPackageName() {
            return webPackageName;
        }

        public void setWebPackageName(String webPackageName) {
            this.webPackageName = webPackageName;
        }

        public String getBundle() {
            return bundle;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        public int getClickThreshold() {
            return clickThreshold;
        }

        public void setClickThreshold(int clickThreshold) {
            this.clickThreshold = clickThreshold;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public void setAdmnative(Admnative admnative) {
            this.admnative = admnative;
        }

        public String getPurpose() {
            return purpose;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getImpid() {
            return impid;
        }

        public void setImpid(String impid) {
            this.impid = impid;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        /**
         * Returns the stored list itself; toJson iterates this same list when building
         * "jump_protocol".
         */
        public List<String> getJumpProtocol() {
            return jumpProtocol;
        }

        public void setJumpProtocol(List<String> jumpProtocol) {
            this.jumpProtocol = jumpProtocol;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isAdShowReadTime() {
            return isAdShowReadTime;
        }

        public void setAdShowReadTime(boolean adShowReadTime) {
            isAdShowReadTime = adShowReadTime;
        }

        /**
         * The creative payload of a bid. It holds a list of asset entries, a Link describing the
         * click target and its tracker lists, the "imptrackers" and "start" string lists, and
         * three int settings. toJson writes every field except adId.
         */
        public static class Admnative implements Serializable {
            private List<Assets> assets;
            private Link link;
            private List<String> imptrackers;
            private List<String> start;
            /**
             * Set to 0 when "click_position" is absent. Assets has its own clickPosition read from
             * the same key name inside each asset object.
             */
            private int clickPosition;
            /**
             * Parsed from "ad_id" with fallback 0, but toJson does not write it, so a
             * re-serialized and re-parsed Admnative has 0 here.
             */
            private int adId;
            /**
             * Falls back to 1, not 0, when "apk_ad_show" is absent or not numeric. An explicit 0
             * in the JSON is kept as 0.
             */
            private int apkAdShow;

            /**
             * Returns null for a null argument, or on any exception after printing it. Otherwise
             * each list field stays null when its key is not a JSON array. When the key is an
             * array, the field becomes an ArrayList in source order.
             */
            public static Admnative fromJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                } else {
                    Admnative admnative = new Admnative();
                    try {
                        JSONArray assets_array = jsonObject.optJSONArray("assets");
                        if (assets_array != null) {
                            List<Assets> assets = new ArrayList<>();
                            for (
                                    int i = 0;
                                    i < assets_array.length();
                                    i++) {
                                // An element that is not a JSON object yields a null entry. The
                                // assets list may therefore contain nulls, and its size always
                                // equals the array length.
                                assets.add(Assets.fromJson(assets_array.optJSONObject(i)));
                            }
                            admnative.setAssets(assets);

                        }
                        // A missing or non-object "link", or a failed Link parse, leaves link
                        // null.
                        admnative.setLink(Link.fromJson(jsonObject.optJSONObject("link")));
                        admnative.setAdId(jsonObject.optInt("ad_id", 0));
                        JSONArray imptrackers_array = jsonObject.optJSONArray("imptrackers");
                        if (imptrackers_array != null) {
                            List<String> imptrackers = new ArrayList<>();
                            for (
                                    int i = 0;
                                    i < imptrackers_array.length();
                                    i++) {
                                // Elements are taken as strings, so a numeric tracker entry is
                                // kept in its string form rather than skipped.
                                imptrackers.add(imptrackers_array.optString(i));
                            }
                            admnative.setImptrackers(imptrackers);

                        }

                        JSONArray start_array = jsonObject.optJSONArray("start");
                        if (start_array != null) {
                            List<String> start = new ArrayList<>();
                            for (
                                    int i = 0;
                                    i < start_array.length();
                                    i++) {
                                start.add(start_array.optString(i));
                            }
                            admnative.setStart(start);

                        }
                        // Read after the lists. Its fallback of 1 is the one non-zero int default
                        // in this parser.
                        admnative.setApkAdShow(jsonObject.optInt("apk_ad_show", 1));
                        admnative.setClickPosition(jsonObject.optInt("click_position", 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    return admnative;
                }
            }

            /**
             * Mirrors fromJson for assets, link, imptrackers, start, click_position and
             * apk_ad_show. It returns null for a null argument or when a put throws. ad_id is not
             * written.
             */
            public static JSONObject toJson(Admnative admnative) {
                if (admnative == null) {
                    return null;
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (admnative.getAssets() != null) {
                            JSONArray assets_arrayList = new JSONArray();
                            for (
                                    Assets assets : admnative.getAssets()) {
                                // Assets are converted in list order, so index i of the output
                                // array corresponds to assets.get(i).
                                assets_arrayList.put(Assets.toJson(assets));
                            }
                            jsonObject.put("assets", assets_arrayList);

                        }
                        jsonObject.put("click_position", admnative.getClickPosition());
                        // A null link, or a Link that fails to serialize, gives null here, and the
                        // put then omits the "link" key.
                        jsonObject.put("link", Link.toJson(admnative.getLink()));
                        if (admnative.getImptrackers() != null) {
                            JSONArray imptrackers_arrayList = new JSONArray();
                            for (
                                    String imptrackers : admnative.getImptrackers()) {
                                imptrackers_arrayList.put(imptrackers);
                            }
                            jsonObject.put("imptrackers", imptrackers_arrayList);

                        }
                        if (admnative.getStart() != null) {
                            JSONArray start_arrayList = new JSONArray();
                            for (
                                    String start : admnative.getStart()) {
                                start_arrayList.put(start);
                            }
                            jsonObject.put("start", start_arrayList);

                        }
                        // Written as stored. An object parsed without "apk_ad_show" therefore
                        // serializes with 1, not with the key left out.
                        jsonObject.put("apk_ad_show", admnative.getApkAdShow());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    return jsonObject;
                }
            }

            public int getAdId() {
                return adId;
            }

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getApkAdShow() {
                return apkAdShow;
            }

            public void setApkAdShow(int apkAdShow) {
                this.apkAdShow = apkAdShow;
            }

            public int getClickPosition() {
                return clickPosition;
            }

            public void setClickPosition(int clickPosition) {
                this.clickPosition = clickPosition;
            }

            public Link getLink() {
                return link;
            }

            public void setLink(Link link) {
                this.link = link;
            }

            public List<String> getStart() {
                return start;
            }

            public void setStart(List<String> start) {
                this.start = start;
            }

            public List<Assets> getAssets() {
                return assets;
            }

            public void setAssets(List<Assets> assets) {
                this.assets = assets;
            }

            public List<String> getImptrackers() {
                return imptrackers;
            }

            public void setImptrackers(List<String> imptrackers) {
                this.imptrackers = imptrackers;
            }

            /**
             * One asset entry of the creative, kept flat: id, required and creative_type ints,
             * HTML and text strings, four images plus ending and icon images, a video URL and
             * duration, a rating and a comment count, two long timing values, a placement int and
             * a data string. fromJson and toJson handle the same 24 keys.
             */
            public static class Assets implements Serializable {
                private int id;
                private int required;
                private int creativeType;
                private String htmlStr;
                private long expSt;
                private String title;
                private Img img;
                private Img img2;
                private Img img3;
                private Img img4;
                private String logoUrl;
                /**
                 * Parsed with optDouble and fallback 0. A numeric string such as "4.5" is coerced
                 * to 4.5.
                 */
                private double star;
                private int commentNum;
                private String videoUrl;
                /**
                 * Parsed like star: 0 when absent, and a numeric string is coerced.
                 */
                private double duration;
                private String data;
                private int clickPosition;
                /**
                 * exp_st and exp_timeout are read with optLong and fallback 0, so a JSON value
                 * beyond the int range is kept without truncation.
                 */
                private long expTimeout;
                /**
                 * Falls back to 2 when "pic_loc_opt" is absent or not numeric, unlike the other
                 * int fields of Assets, which fall back to 0.
                 */
                private int picLocOpt;
                private String desp;
                private String ctatext;
                private String wechat;
                /**
                 * ending and icon use the same Img parser as img through img4, and each is null
                 * when its key is missing or not an object.
                 */
                private Img ending;
                private Img icon;

                public Img getEnding() {
                    return ending;
                }

                public void setEnding(Img ending) {
                    this.ending = ending;
                }

                public Img getIcon() {
                    return icon;
                }

                public void setIcon(Img icon) {
                    this.icon = icon;
                }

                public int getCreativeType() {
                    return creativeType;
                }

                public void setCreativeType(int creativeType) {
                    this.creativeType = creativeType;
                }

                public String getHtmlStr() {
                    return htmlStr;
                }

                public void setHtmlStr(String htmlStr) {
                    this.htmlStr = htmlStr;
                }

                public long getExpSt() {
                    return expSt;
                }

                public void setExpSt(long expSt) {
                    this.expSt = expSt;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getRequired() {
                    return required;
                }

                public void setRequired(int required) {
                    this.required = required;
                }

                public double getStar() {
                    return star;
                }

                public void setStar(double star) {
                    this.star = star;
                }

                public String getWechat() {
                    return wechat;
                }

                public void setWechat(String wechat) {
                    this.wechat = wechat;
                }

                public int getCommentNum() {
                    return commentNum;
                }

                public void setCommentNum(int commentNum) {
                    this.commentNum = commentNum;
                }

                public double getDuration() {
                    return duration;
                }

                public void setDuration(double duration) {
                    this.duration = duration;
                }

                public int getClickPosition() {
                    return clickPosition;
                }

                public void setClickPosition(int clickPosition) {
                    this.clickPosition = clickPosition;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public void setVideoUrl(String videoUrl) {
                    this.videoUrl = videoUrl;
                }

                public Img getImg() {
                    return img;
                }

                public void setImg(Img img) {
                    this.img = img;
                }

                public Img getImg3() {
                    return img3;
                }

                public void setImg3(Img img3) {
                    this.img3 = img3;
                }

                public Img getImg2() {
                    return img2;
                }

                public void setImg2(Img img2) {
                    this.img2 = img2;
                }

                public long getExpTimeout() {
                    return expTimeout;
                }

                public void setExpTimeout(long expTimeout) {
                    this.expTimeout = expTimeout;
                }

                public int getPicLocOpt() {
                    return picLocOpt;
                }

                public void setPicLocOpt(int picLocOpt) {
                    this.picLocOpt = picLocOpt;
                }

                public String getDesp() {
                    return desp;
                }

                public void setDesp(String desp) {
                    this.desp = desp;
                }

                public String getCtatext() {
                    return ctatext;
                }

                public void setCtatext(String ctatext) {
                    this.ctatext = ctatext;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public void setLogoUrl(String logoUrl) {
                    this.logoUrl = logoUrl;
                }

                public String getData() {
                    return data;
                }

                public void setData(String data) {
                    this.data = data;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public Img getImg4() {
                    return img4;
                }

                public void setImg4(Img img4) {
                    this.img4 = img4;
                }

                /**
                 * Returns null for a null argument or after printing any exception. Each nested
                 * image is parsed independently, so one missing image leaves only that field null.
                 */
                public static Assets fromJson(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    } else {
                        Assets assets = new Assets();
                        try {
                            assets.setId(jsonObject.optInt("id"));
                            assets.setRequired(jsonObject.optInt("required"));
                            assets.setCreativeType(jsonObject.optInt("creative_type"));
                            assets.setHtmlStr(jsonObject.optString("html_str"));
                            assets.setTitle(jsonObject.optString("title"));
                            // optJSONObject returns null for a missing or non-object value, and
                            // Img.fromJson(null) returns null, so img through img4 may each be
                            // null.
                            assets.setImg(Img.fromJson(jsonObject.optJSONObject("img")));
                            assets.setImg2(Img.fromJson(jsonObject.optJSONObject("img2")));
                            assets.setImg3(Img.fromJson(jsonObject.optJSONObject("img3")));
                            assets.setImg4(Img.fromJson(jsonObject.optJSONObject("img4")));
                            assets.setLogoUrl(jsonObject.optString("logo_url"));
                            // The explicit fallback 0 matters here: with no fallback, org.json's
                            // optDouble gives NaN for a missing key, and NaN would later make
                            // toJson fail on the put.
                            assets.setStar(jsonObject.optDouble("star", 0));
                            assets.setCommentNum(jsonObject.optInt("comment_num"));
                            assets.setVideoUrl(jsonObject.optString("video_url"));
                            assets.setDuration(jsonObject.optDouble("duration", 0));
                            assets.setData(jsonObject.optString("data"));
                            assets.setClickPosition(jsonObject.optInt("click_position"));
                            assets.setExpSt(jsonObject.optLong("exp_st", 0));
                            assets.setExpTimeout(jsonObject.optLong("exp_timeout", 0));
                            // Example: {} gives picLocOpt 2, and {"pic_loc_opt":0} gives 0.
                            assets.setPicLocOpt(jsonObject.optInt("pic_loc_opt", 2));
                            assets.setDesp(jsonObject.optString("desp"));
                            assets.setWechat(jsonObject.optString("wechat"));
                            assets.setCtatext(jsonObject.optString("ctatext"));
                            assets.setEnding(Img.fromJson(jsonObject.optJSONObject("ending")));
                            assets.setIcon(Img.fromJson(jsonObject.optJSONObject("icon")));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return assets;
                    }
                }

                /**
                 * Writes all 24 keys back. Null String and Img values are dropped, because put
                 * with a null value removes the key. Feeding the output to fromJson therefore
                 * turns those null Strings into empty strings.
                 */
                public static JSONObject toJson(Assets assets) {
                    if (assets == null) {
                        return null;
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", assets.getId());
                            jsonObject.put("required", assets.getRequired());
                            jsonObject.put("creative_type", assets.getCreativeType());
                            jsonObject.put("html_str", assets.getHtmlStr());
                            jsonObject.put("title", assets.getTitle());
                            jsonObject.put("img", AdItem.Bid.Admnative.Assets.Img.toJson(assets.getImg()));
                            jsonObject.put("img2", AdItem.Bid.Admnative.Assets.Img.toJson(assets.getImg2()));
                            jsonObject.put("img3", AdItem.Bid.Admnative.Assets.Img.toJson(assets.getImg3()));
                            jsonObject.put("img4", AdItem.Bid.Admnative.Assets.Img.toJson(assets.getImg4()));
                            jsonObject.put("logo_url", assets.getLogoUrl());
                            // put with a double throws a JSONException for NaN or infinity. If
                            // star or duration was set to such a value, the catch below runs and
                            // the whole asset serializes as null.
                            jsonObject.put("star", assets.getStar());
                            jsonObject.put("comment_num", assets.getCommentNum());
                            jsonObject.put("video_url", assets.getVideoUrl());
                            jsonObject.put("duration", assets.getDuration());
                            jsonObject.put("data", assets.getData());
                            jsonObject.put("click_position", assets.getClickPosition());
                            jsonObject.put("exp_st", assets.getExpSt());
                            jsonObject.put("exp_timeout", assets.getExpTimeout());
                            jsonObject.put("pic_loc_opt", assets.getPicLocOpt());
                            jsonObject.put("desp", assets.getDesp());
                            jsonObject.put("wechat", assets.getWechat());
                            jsonObject.put("ctatext", assets.getCtatext());
                            jsonObject.put("ending", AdItem.Bid.Admnative.Assets.Img.toJson(assets.getEnding()));
                            jsonObject.put("icon", AdItem.Bid.Admnative.Assets.Img.toJson(assets.getIcon()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return jsonObject;
                    }
                }

                /**
                 * Image reference: a URL string plus integer height h and width w. A missing url
                 * becomes an empty string, and missing or non-numeric h and w become 0.
                 */
                public static class Img implements Serializable {
                    private String url;
                    private int h;
                    private int w;

                    /**
                     * Returns null for a null argument or after printing any exception. With the
                     * opt lookups used here a parse always yields an Img, even for an empty object
                     * {}.
                     */
                    public static Img fromJson(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return null;
                        } else {
                            Img img = new Img();
                            try {
                                img.setUrl(jsonObject.optString("url"));
                                img.setH(jsonObject.optInt("h"));
                                img.setW(jsonObject.optInt("w"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                            return img;
                        }
                    }

                    /**
                     * Writes url, h and w. A null url leaves its key out, while h and w are always
                     * written, even when they are 0.
                     */
                    public static JSONObject toJson(Img img) {
                        if (img == null) {
                            return null;
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("url", img.getUrl());
                                jsonObject.put("h", img.getH());
                                jsonObject.put("w", img.getW());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                            return jsonObject;
                        }
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public int getH() {
                        return h;
                    }

                    public void setH(int h) {
                        this.h = h;
                    }

                    public int getW() {
                        return w;
                    }

                    public void setW(int w) {
                        this.w = w;
                    }
                }
            }

            /**
             * Click target and tracking data for a creative: url, deeplink, app and package names,
             * an action code and tip, a dynamic-download int, ten lists of tracker strings each
             * read from its own key, and a nested Downloadtrackers. toJson writes all of these
             * except actionTip, dynamicDownload and downloadtrackers.
             */
            public static class Link implements Serializable {
                private String deeplink;
                private int action;
                /**
                 * Read from the double-underscore key "__action_tip__" with an empty-string
                 * fallback. toJson does not write it.
                 */
                private String actionTip;
                private String url;
                /**
                 * Falls back to a fixed non-empty label written in the code when "app_name" is
                 * absent. It is empty after parsing only if the JSON supplies an empty string.
                 */
                private String appName;
                /**
                 * When "package_name" is absent, this becomes the decimal string of
                 * System.currentTimeMillis() at parse time. Links parsed at different moments then
                 * get different values, and toJson writes this value back like one taken from the
                 * JSON.
                 */
                private String packageName;
                /**
                 * Parsed from "downloadtrackers" but never written by toJson, so it is null after
                 * a JSON round trip.
                 */
                private Downloadtrackers downloadtrackers;
                /**
                 * Falls back to 0 when "dynamic_download" is absent. toJson does not write it.
                 */
                private int dynamicDownload;
                private List<String> clicktrackersMy;
                private List<String> effectiveclicktrackers;
                private List<String> exitdetailtrackers;
                private List<String> jumptrackers;
                private List<String> errortrackers;
                private List<String> clicktrackers;
                private List<String> actiontrackers;
                private List<String> finishplaytrackers;
                private List<String> effectivejumptrackers;
                private List<String> activetrackers;

                /**
                 * Returns null for a null argument or after printing any exception. Scalar fields
                 * are set first, then each tracker list, then downloadtrackers; the order does not
                 * matter, because no step reads a value set earlier.
                 */
                public static Link fromJson(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    } else {
                        Link link = new Link();
                        try {
                            link.setAppName(jsonObject.optString("app_name", "应用"));
                            link.setUrl(jsonObject.optString("url"));
                            link.setDeeplink(jsonObject.optString("deeplink"));
                            link.setAction(jsonObject.optInt("action"));
                            link.setActionTip(jsonObject.optString("__action_tip__", ""));
                            link.setDynamicDownload(jsonObject.optInt("dynamic_download", 0));
                            // Each tracker key follows the same rule: a JSON array gives an
                            // ArrayList of its elements as strings, in order, and anything else
                            // leaves the field null.
                            JSONArray clicktrackersMy_array = jsonObject.optJSONArray("clicktrackers_my");
                            // The fallback is computed each time this line runs, even when
                            // "package_name" is present, because the argument is evaluated before
                            // optString is called.
                            link.setPackageName(jsonObject.optString("package_name", String.valueOf(System.currentTimeMillis())));
                            if (clicktrackersMy_array != null) {
                                List<String> clicktrackersMy = new ArrayList<>();
                                for (
                                        int i = 0;
                                        i < clicktrackersMy_array.length();
                                        i++) {
                                    clicktrackersMy.add(clicktrackersMy_array.optString(i));
                                }
                                link.setClicktrackersMy(clicktrackersMy);

                            }
                            JSONArray clicktrackers_array = jsonObject.optJSONArray("clicktrackers");
                            if (clicktrackers_array != null) {
                                List<String> clicktrackers = new ArrayList<>();
                                for (
                                        int i = 0;
                                        i < clicktrackers_array.length();
                                        i++) {
                                    clicktrackers.add(clicktrackers_array.optString(i));
                                }
                                link.setClicktrackers(clicktrackers);

                            }
                            // A missing or non-object "downloadtrackers", or a failed parse of it,
                            // leaves the field null.
                            link.setDownloadtrackers(Downloadtrackers.fromJson(jsonObject.optJSONObject("downloadtrackers")));
                            JSONArray activetrackers_array = jsonObject.optJSONArray("activetrackers");
                            if (activetrackers_array != null) {
                                List<String> activetrackers = new ArrayList<>();
                                for (
                                        int i = 0;
                                        i < activetrackers_array.length();
                                        i++) {
                                    activetrackers.add(activetrackers_array.optString(i));
                                }
                                link.setActivetrackers(activetrackers);

                            }
                            JSONArray actiontrackers_array = jsonObject.optJSONArray("actiontrackers");
                            if (actiontrackers_array != null) {
                                List<String> actiontrackers = new ArrayList<>();
                                for (
                                        int i = 0;
                                        i < actiontrackers_array.length();
                                        i++) {
                                    actiontrackers.add(actiontrackers_array.optString(i));
                                }
                                link.setActiontrackers(actiontrackers);

                            }
                            JSONArray effectiveclicktrackers_array = jsonObject.optJSONArray("effectiveclicktrackers");
                            if (effectiveclicktrackers_array != null) {
                                List<String> effectiveclicktrackers = new ArrayList<>();

                                for (
                                        int i = 0;
                                        i < effectiveclicktrackers_array.length();
                                        i++) {
                                    effectiveclicktrackers.add(effectiveclicktrackers_array.optString(i));
                                }
                                link.setEffectiveclicktrackers(effectiveclicktrackers);

                            }
                            JSONArray exitdetailtrackers_array = jsonObject.optJSONArray("exitdetailtrackers");
                            if (exitdetailtrackers_array != null) {
                                List<String> exitdetailtrackers = new ArrayList<>();

                                for (
                                        int i = 0;
                                        i < exitdetailtrackers_array.length();
                                        i++) {
                                    exitdetailtrackers.add(exitdetailtrackers_array.optString(i));
                                }
                                link.setExitdetailtrackers(exitdetailtrackers);


                            }
                            JSONArray jumptrackers_array = jsonObject.optJSONArray("jumptrackers");
                            if (jumptrackers_array != null) {
                                List<String> jumptrackers = new ArrayList<>();

                                for (
                                        int i = 0;
                                        i < jumptrackers_array.length();
                                        i++) {
                                    jumptrackers.add(jumptrackers_array.optString(i));
                                }
                                link.setJumptrackers(jumptrackers);

                            }
                            JSONArray effectivejumptrackers_array = jsonObject.optJSONArray("effectivejumptrackers");
                            if (effectivejumptrackers_array != null) {
                                List<String> effectivejumptrackers = new ArrayList<>();

                                for (
                                        int i = 0;
                                        i < effectivejumptrackers_array.length();
                                        i++) {
                                    effectivejumptrackers.add(effectivejumptrackers_array.optString(i));
                                }
                                link.setEffectivejumptrackers(effectivejumptrackers);

                            }
                            JSONArray finishplaytrackers_array = jsonObject.optJSONArray("finishplaytrackers");
                            if (finishplaytrackers_array != null) {
                                List<String> finishplaytrackers = new ArrayList<>();

                                for (
                                        int i = 0;
                                        i < finishplaytrackers_array.length();
                                        i++) {
                                    finishplaytrackers.add(finishplaytrackers_array.optString(i));
                                }
                                link.setFinishplaytrackers(finishplaytrackers);

                            }
                            JSONArray errortrackers_array = jsonObject.optJSONArray("errortrackers");
                            if (errortrackers_array != null) {
                                List<String> errortrackers = new ArrayList<>();

                                for (
                                        int i = 0;
                                        i < errortrackers_array.length();
                                        i++) {
                                    errortrackers.add(errortrackers_array.optString(i));
                                }
                                link.setErrortrackers(errortrackers);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return link;
                    }
                }

                /**
                 * Writes package_name, app_name, url, deeplink, action and the ten tracker lists.
                 * actionTip, dynamicDownload and downloadtrackers are left out, so after a round
                 * trip they take fromJson's defaults: an empty string, 0 and null.
                 */
                public static JSONObject toJson(Link link) {
                    if (link == null) {
                        return null;
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // fromJson always sets packageName, so this key is present in the
                            // output for any Link that came from fromJson, including one whose
                            // value came from the time-based fallback.
                            jsonObject.put("package_name", link.getPackageName());
                            jsonObject.put("app_name", link.getAppName());
                            jsonObject.put("url", link.getUrl());
                            jsonObject.put("deeplink", link.getDeeplink());
                            jsonObject.put("action", link.getAction());
                            // clicktrackersMy is written under "clicktrackers_my", the same key
                            // fromJson reads. The local array names below are reused from block to
                            // block, and each one exists only inside its own if.
                            if (link.getClicktrackersMy() != null) {
                                JSONArray clicktrackers_arrayList = new JSONArray();
                                for (
                                        String clicktrackers : link.getClicktrackersMy()) {
                                    clicktrackers_arrayList.put(clicktrackers);
                                }
                                jsonObject.put("clicktrackers_my", clicktrackers_arrayList);

                            }
                            if (link.getClicktrackers() != null) {
                                JSONArray clicktrackers_arrayList = new JSONArray();
                                for (
                                        String clicktrackers : link.getClicktrackers()) {
                                    clicktrackers_arrayList.put(clicktrackers);
                                }
                                jsonObject.put("clicktrackers", clicktrackers_arrayList);

                            }
                            if (link.getActivetrackers() != null) {
                                // Despite its name, this array holds the activetrackers list and
                                // is stored under "activetrackers". The next two blocks likewise
                                // reuse the name for actiontrackers and effectiveclicktrackers.
                                JSONArray clicktrackers_arrayList = new JSONArray();
                                for (
                                        String clicktrackers : link.getActivetrackers()) {
                                    clicktrackers_arrayList.put(clicktrackers);
                                }
                                jsonObject.put("activetrackers", clicktrackers_arrayList);

                            }
                            if (link.getActiontrackers() != null) {
                                JSONArray clicktrackers_arrayList = new JSONArray();
                                for (
                                        String clicktrackers : link.getActiontrackers()) {
                                    clicktrackers_arrayList.put(clicktrackers);
                                }
                                jsonObject.put("actiontrackers", clicktrackers_arrayList);

                            }
                            if (link.getEffectiveclicktrackers() != null) {
                                JSONArray clicktrackers_arrayList = new JSONArray();
                                for (
                                        String clicktrackers : link.getEffectiveclicktrackers()) {
                                    clicktrackers_arrayList.put(clicktrackers);
                                }
                                jsonObject.put("effectiveclicktrackers", clicktrackers_arrayList);

                            }
                            // As with the lists above, a null list leaves its key out, and an
                            // empty list is written as an empty array.
                            if (link.getExitdetailtrackers() != null) {
                                JSONArray exitdetailtrackers_arrayList = new JSONArray();
                                for (
                                        String exitdetailtrackers : link.getExitdetailtrackers()) {
                                    exitdetailtrackers_arrayList.put(exitdetailtrackers);
                                }
                                jsonObject.put("exitdetailtrackers", exitdetailtrackers_arrayList);


                            }
                            if (link.getJumptrackers() != null) {
                                JSONArray jumptrackers_arrayList = new JSONArray();
                                for (
                                        String jumptrackers : link.getJumptrackers()) {
                                    jumptrackers_arrayList.put(jumptrackers);
                                }
                                jsonObject.put("jumptrackers", jumptrackers_arrayList);

                            }
                            if (link.getEffectivejumptrackers() != null) {
                                JSONArray effectivejumptrackers_arrayList = new JSONArray();
                                for (
                                        String effectivejumptrackers : link.getEffectivejumptrackers()) {
                                    effectivejumptrackers_arrayList.put(effectivejumptrackers);
                                }
                                jsonObject.put("effectivejumptrackers", effectivejumptrackers_arrayList);

                            }
                            if (link.getFinishplaytrackers() != null) {
                                JSONArray finishplaytrackers_arrayList = new JSONArray();
                                for (
                                        String finishplaytrackers : link.getFinishplaytrackers()) {
                                    finishplaytrackers_arrayList.put(finishplaytrackers);
                                }
                                jsonObject.put("finishplaytrackers", finishplaytrackers_arrayList);

                            }
                            if (link.getErrortrackers() != null) {
                                JSONArray errortrackers_arrayList = new JSONArray();
                                for (
                                        String errortrackers : link.getErrortrackers()) {
                                    errortrackers_arrayList.put(errortrackers);
                                }
                                jsonObject.put("errortrackers", errortrackers_arrayList);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return jsonObject;
                    }
                }

                public String getDeeplink() {
                    return deeplink;
                }

                public void setDeeplink(String deeplink) {
                    this.deeplink = deeplink;
                }

                public int getAction() {
                    return action;
                }

                public void setAction(int action) {
                    this.action = action;
                }

                public String getActionTip() {
                    return actionTip;
                }

                public void setActionTip(String actionTip) {
                    this.actionTip = actionTip;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getAppName() {
                    return appName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                /**
                 * After fromJson this is never null, because of the time-based fallback, while a
                 * Link built by hand keeps null until setPackageName is called.
                 */
                public String getPackageName() {
                    return packageName;
                }

                public void setPackageName(String packageName) {
                    this.packageName = packageName;
                }

                public Downloadtrackers getDownloadtrackers() {
                    return downloadtrackers;
                }

                public void setDownloadtrackers(Downloadtrackers downloadtrackers) {
                    this.downloadtrackers = downloadtrackers;
                }

                public int getDynamicDownload() {
                    return dynamicDownload;
                }

                public void setDynamicDownload(int dynamicDownload) {
                    this.dynamicDownload = dynamicDownload;
                }

                public List<String> getClicktrackersMy() {
                    return clicktrackersMy;
                }

                public void setClicktrackersMy(List<String> clicktrackersMy) {
                    this.clicktrackersMy = clicktrackersMy;
                }

                public List<String> getEffectiveclicktrackers() {
                    return effectiveclicktrackers;
                }

                public void setEffectiveclicktrackers(List<String> effectiveclicktrackers) {
                    this.effectiveclicktrackers = effectiveclicktrackers;
                }

                public List<String> getExitdetailtrackers() {
                    return exitdetailtrackers;
                }

                public void setExitdetailtrackers(List<String> exitdetailtrackers) {
                    this.exitdetailtrackers = exitdetailtrackers;
                }

                public List<String> getJumptrackers() {
                    return jumptrackers;
                }

                public void setJumptrackers(List<String> jumptrackers) {
                    this.jumptrackers = jumptrackers;
                }

                public List<String> getErrortrackers() {
                    return errortrackers;
                }

                public void setErrortrackers(List<String> errortrackers) {
                    this.errortrackers = errortrackers;
                }

                public List<String> getClicktrackers() {
                    return clicktrackers;
                }

                public void setClicktrackers(List<String> clicktrackers) {
                    this.clicktrackers = clicktrackers;
                }

                public List<String> getActiontrackers() {
                    return actiontrackers;
                }

                public void setActiontrackers(List<String> actiontrackers) {
                    this.actiontrackers = actiontrackers;
                }

                public List<String> getFinishplaytrackers() {
                    return finishplaytrackers;
                }

                public void setFinishplaytrackers(List<String> finishplaytrackers) {
                    this.finishplaytrackers = finishplaytrackers;
                }

                public List<String> getEffectivejumptrackers() {
                    return effectivejumptrackers;
                }

                public void setEffectivejumptrackers(List<String> effectivejumptrackers) {
                    this.effectivejumptrackers = effectivejumptrackers;
                }

                public List<String> getActivetrackers() {
                    return activetrackers;
                }

                public void setActivetrackers(List<String> activetrackers) {
                    this.activetrackers = activetrackers;
                }

                /**
                 * Four lists of strings for download and install stages, each read from a key of
                 * the same name. Only a parser exists for this type; Link.toJson writes none of
                 * it.
                 */
                public static class Downloadtrackers implements Serializable {
                    private List<String> startdownload;
                    private List<String> startinstall;
                    private List<String> finishinstall;
                    private List<String> finishdownload;

                    /**
                     * Returns null for a null argument or after printing any exception. Each of
                     * the four lists stays null unless its key holds a JSON array; an array gives
                     * an ArrayList of string elements in source order.
                     */
                    public static Downloadtrackers fromJson(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return null;
                        } else {
                            Downloadtrackers downloadtrackers = new Downloadtrackers();
                            try {
                                JSONArray startdownload_array = jsonObject.optJSONArray("startdownload");
                                if (startdownload_array != null) {
                                    List<String> startdownload = new ArrayList<>();
                                    for (
                                            int i = 0;
                                            i < startdownload_array.length();
                                            i++) {
                                        // optString(i) turns each element into its string form, so
                                        // a numeric element is kept as text and the list size
                                        // matches the array length.
                                        startdownload.add(startdownload_array.optString(i));
                                    }
                                    downloadtrackers.setStartdownload(startdownload);

                                }
                                JSONArray startinstall_array = jsonObject.optJSONArray("startinstall");
                                if (startinstall_array != null) {
                                    List<String> startinstall = new ArrayList<>();
                                    for (
                                            int i = 0;
                                            i < startinstall_array.length();
                                            i++) {
                                        startinstall.add(startinstall_array.optString(i));
                                    }
                                    downloadtrackers.setStartinstall(startinstall);

                                }
                                JSONArray finishinstall_array = jsonObject.optJSONArray("finishinstall");
                                if (finishinstall_array != null) {
                                    List<String> finishinstall = new ArrayList<>();
                                    for (
                                            int i = 0;
                                            i < finishinstall_array.length();
                                            i++) {
                                        finishinstall.add(finishinstall_array.optString(i));
                                    }
                                    downloadtrackers.setFinishinstall(finishinstall);

                                }
                                JSONArray finishdownload_array = jsonObject.optJSONArray("finishdownload");
                                if (finishdownload_array != null) {
                                    List<String> finishdownload = new ArrayList<>();
                                    for (
                                            int i = 0;
                                            i < finishdownload_array.length();
                                            i++) {
                                        finishdownload.add(finishdownload_array.optString(i));
                                    }
                                    downloadtrackers.setFinishdownload(finishdownload);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                            return downloadtrackers;
                        }
                    }

                    public List<String> getStartdownload() {
                        return startdownload;
                    }

                    public void setStartdownload(List<String> startdownload) {
                        this.startdownload = startdownload;
                    }

                    public List<String> getStartinstall() {
                        return startinstall;
                    }

                    public void setStartinstall(List<String> startinstall) {
                        this.startinstall = startinstall;
                    }

                    public List<String> getFinishinstall() {
                        return finishinstall;
                    }

                    public void setFinishinstall(List<String> finishinstall) {
                        this.finishinstall = finishinstall;
                    }

                    public List<String> getFinishdownload() {
                        return finishdownload;
                    }

                    public void setFinishdownload(List<String> finishdownload) {
                        this.finishdownload = finishdownload;
                    }
                }
            }
        }
    }
}
