/*
 * Wraps one row of a scrolling list. view_type holds the row's kind, and one of the payload fields
 * (banners, a goods item, a live room, a classify list or a broadcast card) carries its data. The
 * public fields position, trace_id, isExplosured and explosureTime are plain mutable state.
 * Nothing in this class updates them, so they are left for callers to set.
 */
package com.melneza.livemall.entity;

import com.melneza.livemall.config.base.BaseEntity;

import java.util.ArrayList;

public class LiteMallRecyclerViewData2 extends BaseEntity {

    /**
     * No constants are defined for this field here, so the meaning of each value is decided by
     * whatever code sets it.
     */
    protected int     view_type;
    protected ArrayList<LiteMallRecyclerViewDataBanner> bannerList;
    protected LiteMallGoods LiteMallRecyclerViewDataHotGoods;
    protected LitemallLive litemallLive;
    protected ArrayList<AreaClassify> classifyList;
    protected BroadCastCard castCard;

    public int position = 0;  // 某些商品流的位置位置
    public String trace_id;
    public boolean isExplosured;// 是否已经上报
    public long explosureTime;  // 曝光的开始时间

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public ArrayList<LiteMallRecyclerViewDataBanner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<LiteMallRecyclerViewDataBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public LiteMallGoods getLiteMallRecyclerViewDataHotGoods() {
        return LiteMallRecyclerViewDataHotGoods;
    }

    public void setLiteMallRecyclerViewDataHotGoods(LiteMallGoods LiteMallRecyclerViewDataHotGoods) {
        this.LiteMallRecyclerViewDataHotGoods = LiteMallRecyclerViewDataHotGoods;
    }

    public LitemallLive getLitemallLive() {
        return litemallLive;
    }

    public void setLitemallLive(LitemallLive litemallLive) {
        this.litemallLive = litemallLive;
    }

    public ArrayList<AreaClassify> getClassifyList() {
        return classifyList;
    }

    public void setClassifyList(ArrayList<AreaClassify> classifyList) {
        this.classifyList = classifyList;
    }

    public BroadCastCard getCastCard() {
        return castCard;
    }

    public void setCastCard(BroadCastCard castCard) {
        this.castCard = castCard;
    }

    @Override
    public String toString() {
        // When a goods item is attached, prints its id and name together with this row's trace_id,
        // for example "_id=42   name=Cup   trace_id=t1". Otherwise it falls back to BaseEntity's
        // toString.
        if(LiteMallRecyclerViewDataHotGoods != null) {
            return "_id="+LiteMallRecyclerViewDataHotGoods.getId()+"   name="+LiteMallRecyclerViewDataHotGoods.getName()+
                    "   trace_id="+trace_id;
        }
        return super.toString();
    }
}
