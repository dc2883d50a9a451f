/*
 * Shows a live room's goods in a RecyclerView and turns taps into navigation. Each bound row shows
 * the name, a rounded image, the price, an optional coupon tag, an optional first-deal bonus, a
 * 1-based position and, when allowed, a share button. The share button opens ShareGoodsActivity
 * with goods, room and product-name data and notifies the hosting AudienceActivity when there is
 * one. Tapping the row builds tracking parameters and opens GoodDetailActivity for the sources
 * "sh", "pdd" and "pdd_zs". setShareEnabled and setShowFirstDealBonus are read at bind time, while
 * productNameConf, entrance and fromPage are read when a tap happens.
 */
package com.melneza.livemall.netease.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.entity.GetPddInfoParams;
import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.livemall.R;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.entity.LiteMallGoods;
import com.melneza.livemall.entity.request.RequestGoodsShareDetail;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.activity.GoodDetailActivity;
import com.melneza.livemall.ui.activity.ShareGoodsActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder>{

    private Context context;
    private ArrayList<LiteMallGoods> goods;
    private String roomId,roomName;
    private String sourceTag;
    private ProductNameConf productNameConf;
    /**
     * Passed to GoodDetailActivity as the entrance and defaults to "live_goods_list". The tracking
     * map and the share parameters use that literal directly, so changing this field does not
     * change them.
     */
    private String entrance = "live_goods_list";
    private String fromPage;
    /**
     * Set only when the context is an AudienceActivity; otherwise it stays null, which skips the
     * share event and the detail launch for pdd sources.
     */
    private AudienceActivity activity;
    private boolean shareEnabled;

    public GoodsAdapter(Context context,String roomId,String roomName,ArrayList<LiteMallGoods> goods){
        this.context = context;
        this.goods = goods;
        this.roomId = roomId;
        this.roomName = roomName;
        if(this.context != null && this.context instanceof AudienceActivity) {
            this.activity = (AudienceActivity) this.context;
        }
    }

    public void setProductNameConf(ProductNameConf productNameConf) {
        this.productNameConf = productNameConf;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_for_goods_dialog_recyclerview, viewGroup, false);
        return new GoodsViewHolder(view);
    }

    /**
     * Read in onBindViewHolder, so rows that are already bound change only after the adapter is
     * notified.
     */
    private boolean showFirstDealBonus;
    public void setShowFirstDealBonus(boolean show) {
        showFirstDealBonus = show;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder goodsViewHolder, int i) {
        final LiteMallGoods item = goods.get(i);
        if(item == null) return;
        String name = item.getName();
        String imgUrl = item.getPicUrl();
        // The texts below work like this: a price of 19.9 shows "19.9" and 20 shows "20.0" through
        // string concatenation, and a firstDealBonus of 3.5 shows as "3.50" through %.2f.
        double firstDealBonus = item.getFirst_cashback();
        double price = item.getPdd_min_group_price();
        double couponDiscount=item.getPdd_coupon_discount();
        goodsViewHolder.goodsName.setText(name);
        ImageLoader2.loadRoundedImage(goodsViewHolder.goodsImg,imgUrl, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(6f),R.drawable.goods_default);
        goodsViewHolder.goodsPrice.setText(""+price);
        // The coupon tag is hidden only when the discount is exactly 0; any other value, including
        // a negative one, is shown in the tag.
        if(couponDiscount==0) {
            goodsViewHolder.couponTag.setVisibility(View.GONE);
        } else {
            goodsViewHolder.couponTag.setVisibility(View.VISIBLE);
            goodsViewHolder.couponTag.setText("领券减"+couponDiscount+"元");
        }
        if(showFirstDealBonus) {
            goodsViewHolder.firstDealBonus.setVisibility(View.VISIBLE);
            goodsViewHolder.firstDealBonus.setText("首单返" + String.format("%.2f", firstDealBonus) + "元");
        } else {
            goodsViewHolder.firstDealBonus.setVisibility(View.GONE);
        }
        // Share appears only when setShareEnabled(true) was called, the rebate is nonzero and the
        // source is not "sh". The listener below is attached in every case, but a GONE button
        // cannot be tapped.
        if(shareEnabled && item.getRebate_count() != 0 && !"sh".equals(item.getSrc())) {
            goodsViewHolder.shareButton.setVisibility(View.VISIBLE);
            goodsViewHolder.shareButton.setText("分享商品\n每单赚"+item.getRebate_count()+"元");
        } else {
            goodsViewHolder.shareButton.setVisibility(View.GONE);
        }
        goodsViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GetPddInfoParams and RequestGoodsShareDetail carry the same goods id, room id,
                // room name and source "live||goods". When productNameConf is set, they also carry
                // the same four product-name levels. Both objects go to ShareGoodsActivity.start.
                GetPddInfoParams params = new GetPddInfoParams();
                params.setGoods_sn(item.getId());
                params.setPdd_goods_id("");
                params.setShare(false);
                params.setRoom_id(roomId);
                params.setRoom_name(roomName);
                params.setGoods_name(item.getName());
                params.setSource("live||goods");
                if(productNameConf != null) {
                    params.setProduct_name(productNameConf.getProduct_name());
                    params.setProduct_name_level1(productNameConf.getProduct_name_level1());
                    params.setProduct_name_level2(productNameConf.getProduct_name_level2());
                    params.setProduct_name_level3(productNameConf.getProduct_name_level3());
                }
                params.setPosition("live_goods_list");

                RequestGoodsShareDetail params2 = new RequestGoodsShareDetail();
                params2.goods_sn = item.getId();
                params2.broad_cast_room_id = roomId;
                params2.room_name = roomName;
                params2.source = "live||goods";
                if(productNameConf != null) {
                    params2.product_name = productNameConf.getProduct_name();
                    params2.product_name_level1 = productNameConf.getProduct_name_level1();
                    params2.product_name_level2 = productNameConf.getProduct_name_level2();
                    params2.product_name_level3 = productNameConf.getProduct_name_level3();
                }
                ShareGoodsActivity.start(context,params,params2);
                if(activity != null) {
                    activity.postShareGoodsEvent(item,"live_goods_list");
                }
            }
        });
        goodsViewHolder.index.setText(String.valueOf(i+1));
        // Also writes the 1-based position into the item in the shared list, so the model holds
        // the index from its last bind; the row at i = 0 gets 1.
        this.goods.get(i).setIndex(i+1);
        goodsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracking parameters start from TrackParams.buildParams for page "p_goods_detail"
                // and add the item's room, goods and recommendation fields; entrance here is
                // always the literal "live_goods_list".
                HashMap<String, String> event_params = TrackParams.buildParams(null,"p_goods_detail",null,null,null);
                event_params.put("room_id", item.roomId);
                event_params.put("room_name", item.roomName);
                event_params.put("room_goods_type", item.type);
                event_params.put("goods_id", item.getId());
                event_params.put("goods_name", item.getName());
                event_params.put("rec_trace_id", item.getTrace_id());
                event_params.put("rr_sid", item.getRr_sid());
                event_params.put("rr_mark", item.getRr_mark());
                event_params.put("entrance", "live_goods_list");
                if (item != null && item.getProductNameConf() != null) {
                    event_params.put("product_name", item.getProductNameConf().getProduct_name());
                    event_params.put("product_name_level1", item.getProductNameConf().getProduct_name_level1());
                    event_params.put("product_name_level2", item.getProductNameConf().getProduct_name_level2());
                    event_params.put("product_name_level3", item.getProductNameConf().getProduct_name_level3());
                }
                // Only three sources lead anywhere. "sh" opens the detail page without reporting.
                // "pdd" and "pdd_zs" first report u_click_coinmall_goods and then open the page
                // only when activity is set. Any other source does nothing on tap.
                if ("sh".equals(item.getSrc())) {
                    GoodDetailActivity.start(
                            context,
                            item.getId(),
                            activity.getRoomId(),
                            item.getTrace_id(),
                            item.getProductNameConf(),
                            event_params,
                            item.getRr_mark(),
                            item.getRr_sid(),
                            item.getSrc(),
                            fromPage,
                            entrance,
                            null,
                            null,
                            null
                    );
                } else if (StringUtils.isEqual("pdd", item.getSrc()) || StringUtils.isEqual("pdd_zs", item.getSrc())) {
                    StatReporter.report("u_click_coinmall_goods", event_params);
                    if(activity != null && item != null) {
                        GoodDetailActivity.start(
                                context,
                                item.getId(),
                                activity.getRoomId(),
                                item.getTrace_id(),
                                item.getProductNameConf(),
                                event_params,
                                item.getRr_mark(),
                                item.getRr_sid(),
                                item.getSrc(),
                                fromPage,
                                entrance,
                                null,
                                null,
                                null
                        );
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return goods == null ? 0 : goods.size();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder{
        ImageView goodsImg;
        TextView goodsName;
        ImageView supportIcon;
        TextView goodsPrice;
        TextView couponTag;
        TextView gotoBuyText;
        ImageView gotoBuyIcon;
        TextView shareButton;
        TextView firstDealBonus;
        TextView index;
        /**
         * Looks up every row view once per holder, so binding reuses these references instead of
         * searching the layout again.
         */
        GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImg = (ImageView) itemView.findViewById(R.id.goods_img);
            goodsName = (TextView) itemView.findViewById(R.id.goods_name);
            supportIcon = (ImageView) itemView.findViewById(R.id.iv_support);
            goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
            couponTag = (TextView) itemView.findViewById(R.id.coupon_tag);
            gotoBuyText = (TextView) itemView.findViewById(R.id.goto_buy_tv);
            gotoBuyIcon = (ImageView)itemView.findViewById(R.id.goto_buy_icon);
            shareButton = (TextView)itemView.findViewById(R.id.share);
            firstDealBonus = (TextView)itemView.findViewById(R.id.first_deal_bonus_in_good_list);
            index = (TextView)itemView.findViewById(R.id.index);
        }
    }
}
