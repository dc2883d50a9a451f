/*
 * Renders a SearchGoodAttachment message as the same product card layout, with an image, title,
 * price, rebate text and an optional coupon line. inflateContentView must run before
 * bindContentView, because binding writes into the views it caches. Taps become EventBus posts,
 * and the adapter's getCanShare flag controls the share styling and whether a share tap is
 * forwarded.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.baseutils.message.EventMessage;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.extension.SearchGoodAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.string.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderSearchGood extends MsgViewHolderBase {


    /**
     * The card's child views are looked up once and reused on every later bind of this holder.
     */
    private ImageView picUrl;
    private TextView mGoodTitle;
    private TextView mGoodPrice;
    private TextView mCouponDiscount;
    private TextView mGoodRebeat;
    private LinearLayout goodsCard;
    private LinearLayout llShareGoodsContainer;
    private TextView shareGoodsTitle;
    public MsgViewHolderSearchGood(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_good;
    }

    @Override
    protected void inflateContentView() {
        goodsCard = findViewById(R.id.good_card);
        mGoodRebeat = findViewById(R.id.goods_rebeat);
        mCouponDiscount = findViewById(R.id.coupon_discount);
        picUrl = findViewById(R.id.message_item_good_image);
        mGoodTitle = findViewById(R.id.goods_title);
        mGoodPrice = findViewById(R.id.goods_price);
        llShareGoodsContainer = findViewById(R.id.ll_share_goods_container);
        shareGoodsTitle = findViewById(R.id.tv_share_goods);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void bindContentView() {
        // The message must carry a SearchGoodAttachment for this cast to succeed. A null
        // attachment ends the bind early and leaves the previous content on screen.
        final SearchGoodAttachment attachment = (SearchGoodAttachment) message.getAttachment();

        if (attachment == null) {
            return;
        }
        // The image skips Glide's disk cache, and the nim_default_img_failed drawable replaces it
        // when loading fails.
        Glide.with(context).load(attachment.getGoodsPicUrl())
                .apply(new RequestOptions().error(R.drawable.nim_default_img_failed).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(picUrl);
        mGoodTitle.setText(attachment.getGoodsTitle());
        mGoodPrice.setText(attachment.getGoodsPrice());
        // The rebate text is built from a fixed prefix, the value and a yuan suffix, so 2 becomes
        // 每单赚2元.
        mGoodRebeat.setText("每单赚" + attachment.getGoodRebeat() + "元");

        // Every branch resets the selected state and both colours, so styling from a previously
        // bound message does not carry over when the holder is recycled.
        if (getMsgAdapter().getCanShare()) {
            llShareGoodsContainer.setSelected(true);
            mGoodRebeat.setTextColor(context.getResources().getColor(R.color.color_DDC28C));
            shareGoodsTitle.setTextColor(context.getResources().getColor(R.color.color_DDC28C));
        } else {
            llShareGoodsContainer.setSelected(false);
            mGoodRebeat.setTextColor(context.getResources().getColor(R.color.color_999999));
            shareGoodsTitle.setTextColor(context.getResources().getColor(R.color.color_999999));
        }
        // The coupon view is visible only when the value is non-empty and parses as a float
        // greater than zero. "8.5" shows 领券减8.5元, while "0" or an empty value sets GONE.
        if (StringUtil.isNotEmpty(attachment.getCouponDiscount())) {
            if (Float.valueOf(attachment.getCouponDiscount()) > 0) {
                mCouponDiscount.setVisibility(View.VISIBLE);
                mCouponDiscount.setText("领券减" + attachment.getCouponDiscount() + "元");
            } else {
                mCouponDiscount.setVisibility(View.GONE);
            }
        } else {
            mCouponDiscount.setVisibility(View.GONE);
        }
        // Each bind installs a new listener holding this bind's attachment. Promoter goods post
        // code 40 with the two parameter objects; the rest post code 44, which adds the goods id
        // and source.
        goodsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachment.isPromoterGoods()) {
                    EventBus.getDefault().post(new EventMessage(40, attachment.getGetPddInfoParams(), attachment.getStaticParams()));
                } else {
                    EventBus.getDefault().post(new EventMessage(44, attachment.getGoodsId(), attachment.getGoodsSrc(), attachment.getStaticParams(), attachment.getGetPddInfoParams()));
                }
            }
        });
        // The share flag is checked again on tap, so the post with code 45 depends on the
        // adapter's state at that moment, not at bind time.
        llShareGoodsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMsgAdapter().getCanShare()) {
                    EventBus.getDefault().post(new EventMessage(45, attachment.getGetPddInfoParams(), attachment.getStaticParams()));
                }
            }
        });
    }


}
