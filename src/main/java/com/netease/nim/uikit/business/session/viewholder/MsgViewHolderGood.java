/*
 * Shows a chat message whose attachment is a GoodAttachment as a product card, and turns taps on
 * the card into EventBus posts. getContentResId names the card layout, and inflateContentView
 * caches the card's child views in the fields. bindContentView fills those views from the current
 * message and installs the click listeners, so it needs the fields to be found first. The
 * adapter's getCanShare flag decides the share styling at bind time and decides again, at tap
 * time, whether a share tap posts anything.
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
import com.netease.nim.uikit.business.session.extension.GoodAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.string.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderGood extends MsgViewHolderBase {


    private ImageView picUrl;
    private TextView mGoodTitle;
    private TextView mGoodPrice;
    private TextView mCouponDiscount;
    private TextView mGoodRebeat;
    private LinearLayout goodsCard;
    private LinearLayout llShareGoodsContainer;
    private TextView shareGoodsTitle;


    public MsgViewHolderGood(BaseMultiItemFetchLoadAdapter adapter) {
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
        // The cast expects only goods messages to reach this holder. With a null attachment the
        // method returns before touching any view, so the card keeps whatever the previous bind
        // showed.
        final GoodAttachment attachment = (GoodAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        // DiskCacheStrategy.NONE keeps the picture out of Glide's disk cache. A failed load shows
        // the nim_default_img_failed drawable instead.
        Glide.with(context).load(attachment.getGoodsPicUrl())
                .apply(new RequestOptions().error(R.drawable.nim_default_img_failed).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(picUrl);
        mGoodTitle.setText(attachment.getGoodsTitle());
        mGoodPrice.setText(attachment.getGoodsPrice());
        // The rebate value is wrapped in a fixed prefix and a yuan suffix, so 3.5 becomes 每单赚3.5元.
        mGoodRebeat.setText("每单赚" + attachment.getGoodRebeat() + "元");
        // Both branches set the selected state and both text colours, so a recycled holder never
        // keeps the styling of an earlier message.
        if (getMsgAdapter().getCanShare()) {
            llShareGoodsContainer.setSelected(true);
            mGoodRebeat.setTextColor(context.getResources().getColor(R.color.color_DDC28C));
            shareGoodsTitle.setTextColor(context.getResources().getColor(R.color.color_DDC28C));
        } else {
            llShareGoodsContainer.setSelected(false);
            mGoodRebeat.setTextColor(context.getResources().getColor(R.color.color_999999));
            shareGoodsTitle.setTextColor(context.getResources().getColor(R.color.color_999999));
        }
        // The coupon line appears only for a non-empty value that parses as a float above zero.
        // For example "5" shows 领券减5元, while "0" or an empty value hides the line with GONE.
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
        // The listener captures this bind's attachment, and each bind replaces the listener, so a
        // tap acts on the message bound last. Promoter goods post event code 40 with the two
        // parameter objects; other goods post code 44, which also carries the goods id and source.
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
        // getCanShare is read again when the tap happens, so code 45 is posted only if sharing is
        // allowed at that moment.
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
