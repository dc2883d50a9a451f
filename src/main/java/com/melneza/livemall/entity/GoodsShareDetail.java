/*
 * Bundles the data for sharing a product: gallery image addresses, a rebate count, two Goods
 * records, a channel flag, three copy texts, three commit copy texts and an order trace id. Every
 * member is a direct getter or setter. Nothing picks between the two Goods records or between the
 * two sets of copy texts.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class GoodsShareDetail {
    /**
     * goods_gallery_urls : 商品分享图
     * rebate_count : 返利数
     * goods_info : 商品信息
     * pdd_goods_info : 拼多多商品信息
     * share_to_channel : 是否分享到渠道
     * copy_writing_1 : 文案1
     * copy_writing_2 : 文案2
     * copy_writing_3 : 文案3
     */

    private List<String> goods_gallery_urls;
    /**
     * The three commit_copy_writing fields sit beside the three copy_writing fields and are stored
     * separately. No method copies or merges one set into the other, and only the latter set
     * appears in the key list above.
     */
    private String rebate_count;
    private String commit_copy_writing_1;
    private String commit_copy_writing_2;
    private String commit_copy_writing_3;
    /**
     * Both product fields are typed Goods and hold references, not copies. One object passed to
     * both setters is shared, and edits show through either getter.
     */
    private Goods goods_info;
    private Goods pdd_goods_info;
    /**
     * A primitive boolean, so an absent value reads as false, never null.
     */
    private boolean share_to_channel;
    private String copy_writing_1;
    private String copy_writing_2;
    private String copy_writing_3;
    private String order_trace_id;

    /**
     * Returns the stored list itself. A list that was never set stays null rather than becoming
     * empty.
     */
    public List<String> getGoods_gallery_urls() {
        return goods_gallery_urls;
    }

    public void setGoods_gallery_urls(List<String> goods_gallery_urls) {
        this.goods_gallery_urls = goods_gallery_urls;
    }

    public String getRebate_count() {
        return rebate_count;
    }

    public void setRebate_count(String rebate_count) {
        this.rebate_count = rebate_count;
    }

    public Goods getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(Goods goods_info) {
        this.goods_info = goods_info;
    }

    public Goods getPdd_goods_info() {
        return pdd_goods_info;
    }

    public void setPdd_goods_info(Goods pdd_goods_info) {
        this.pdd_goods_info = pdd_goods_info;
    }

    public boolean isShare_to_channel() {
        return share_to_channel;
    }

    public void setShare_to_channel(boolean share_to_channel) {
        this.share_to_channel = share_to_channel;
    }

    public String getCommit_copy_writing_1() {
        return commit_copy_writing_1;
    }

    public void setCommit_copy_writing_1(String commit_copy_writing_1) {
        this.commit_copy_writing_1 = commit_copy_writing_1;
    }

    public String getCommit_copy_writing_2() {
        return commit_copy_writing_2;
    }

    public void setCommit_copy_writing_2(String commit_copy_writing_2) {
        this.commit_copy_writing_2 = commit_copy_writing_2;
    }

    public String getCommit_copy_writing_3() {
        return commit_copy_writing_3;
    }

    public void setCommit_copy_writing_3(String commit_copy_writing_3) {
        this.commit_copy_writing_3 = commit_copy_writing_3;
    }

    public String getCopy_writing_1() {
        return copy_writing_1;
    }

    public void setCopy_writing_1(String copy_writing_1) {
        this.copy_writing_1 = copy_writing_1;
    }

    public String getCopy_writing_2() {
        return copy_writing_2;
    }

    public void setCopy_writing_2(String copy_writing_2) {
        this.copy_writing_2 = copy_writing_2;
    }

    public String getCopy_writing_3() {
        return copy_writing_3;
    }

    public void setCopy_writing_3(String copy_writing_3) {
        this.copy_writing_3 = copy_writing_3;
    }

    public String getOrder_trace_id() {
        return order_trace_id;
    }

    public void setOrder_trace_id(String order_trace_id) {
        this.order_trace_id = order_trace_id;
    }
}
