/*
 * Groups a product's detail view: an info object, product and specification lists, a trace id, a
 * reward rule, first-order cashback details and rules, a share flag and a video reward. All
 * members are plain getter and setter pairs. The fields are declared below the first accessors,
 * but Java methods may use a field declared later in the class, so this order has no effect on
 * behaviour.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class GoodDetailBean {
    public void setInfo(GoodInfoBean info) {
        this.info = info;
    }

    public GoodInfoBean getInfo() {
        return info;
    }



    public void setProduct_list(List<GoodProducts> product_list) {
        this.product_list = product_list;
    }

    public List<GoodProducts> getProduct_list() {
        return product_list;
    }


    /**
     * Stores the caller's list reference directly, and the getter returns that same list. Adding
     * or removing items through either side changes what this bean holds, and an unset list is
     * null rather than empty.
     */
    public void setSpecification_list(List<SpecificationListBean> specification_list) {
        this.specification_list = specification_list;
    }

    public List<SpecificationListBean> getSpecification_list() {
        return specification_list;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    private GoodInfoBean info;

    private List<GoodProducts> product_list;

    private List<SpecificationListBean> specification_list;

    private String trace_id;

    private CircleRule reward_rule;//奖励规则

    private FirstCashBackDetailBean first_cashback_details;//首单返现

    private String first_cashback_rules;//首单返现规则

    /**
     * An int used as a flag. It is 0 when never set, and nothing here limits it to 0 or 1.
     */
    private int share;//是否显示分享

    private VideoTriggerReward video_trigger_reward;//看视频奖励


    public CircleRule getReward_rule() {
        return reward_rule;
    }

    public void setReward_rule(CircleRule reward_rule) {
        this.reward_rule = reward_rule;
    }

    public FirstCashBackDetailBean getFirst_cashback_details() {
        return first_cashback_details;
    }

    public void setFirst_cashback_details(FirstCashBackDetailBean first_cashback_details) {
        this.first_cashback_details = first_cashback_details;
    }

    public String getFirst_cashback_rules() {
        return first_cashback_rules;
    }

    public void setFirst_cashback_rules(String first_cashback_rules) {
        this.first_cashback_rules = first_cashback_rules;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public VideoTriggerReward getVideo_trigger_reward() {
        return video_trigger_reward;
    }

    public void setVideo_trigger_reward(VideoTriggerReward video_trigger_reward) {
        this.video_trigger_reward = video_trigger_reward;
    }
}
