/*
 * Lets the user pick a goods variant from specification groups, shows its picture, price and
 * first-order cashback, and on the buy button either opens ConfirmOrderActivity or just closes.
 * setGoodDetail seeds a default choice from the first value of each specification group, and later
 * choices arrive through the SpecificationAdapter selection callback. Both paths call
 * findMatchingProduct on the product list and set the shared selectedProduct and available fields,
 * which onClick reads. setChannel and setShowFirstDealBack should run before setGoodDetail, and
 * the shop, room and trace setters before the buy click, because those methods read the fields
 * instead of taking arguments.
 */
package com.melneza.livemall.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.SpecificationAdapter;
import com.melneza.livemall.entity.GoodDetailBean;
import com.melneza.livemall.entity.GoodInfoBean;
import com.melneza.livemall.entity.GoodProducts;
import com.melneza.livemall.entity.SpecificationListBean;
import com.melneza.livemall.entity.Specifications;
import com.melneza.livemall.entity.ValueBeans;
import com.melneza.livemall.ui.activity.ConfirmOrderActivity;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class GoodSpecDialog extends Dialog implements View.OnClickListener {

    private RecyclerView tagList;

    private Context context;
    /**
     * Text for the selectedText label; each selection change starts a fresh buffer holding only
     * the prefix, and each chosen value is appended wrapped in quote marks.
     */
    private StringBuffer selectedTextBuffer;
    private TextView selectedText;

    private ImageView goodPic;
    private TextView priceText;
    private TextView buyButton;
    private TextView firstDealBackText;
    /**
     * Compared with "sh", "pdd" and "pdd_zs": "sh" shows the retail price only and is the only
     * channel whose buy click opens the order screen, while the two pdd values also show an
     * after-coupon price.
     */
    private String channel;
    private String shopId;
    private String infoId;

    /**
     * The three trace values are only passed on as extras when the order screen is opened.
     */
    private String recTraceId;
    private String rrSid;
    private String rrMark;
    private ProductNameConf productNameConf;
    private String roomId;
    private String entrance;

    /**
     * Read whenever a product with stock is resolved, to decide whether the cashback line is
     * shown.
     */
    private boolean showFirstDealBack;
    /**
     * Starts true; set false when the matched product has zero quantity or when a selection
     * matches no product, and onClick refuses to order while it is false.
     */
    private boolean available=true;

    private String goodId;

    /**
     * Supplies the picture URL and the coupon discount used in the pdd price text.
     */
    private GoodInfoBean goodInfo;
    /**
     * Product whose price and specifications are shown: the default match in setGoodDetail, or the
     * first product when nothing matches.
     */
    private GoodProducts product;
    private List<GoodProducts> data;
    private SpecificationAdapter specAdapter;
    /**
     * Default selection built in setGoodDetail and handed to the adapter so its tags start
     * highlighted.
     */
    private List<String> selectedSpecValues;
    private List<String> selectedSpecIds;
    private GoodProducts selectedProduct;
    /**
     * Scratch flag for findMatchingProduct, kept as a field and reset to true for every
     * specification it checks.
     */
    boolean isThisType;

    /**
     * Sets the content view and wires listeners at once, so every view field exists before any
     * setter touches it.
     */
    public GoodSpecDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
        bindListeners();
    }

    /**
     * Uses the BaseDialog style with a transparent window background; goodId is later sent as the
     * "id" extra of the order screen.
     */
    public GoodSpecDialog(@NonNull Context context, String goodId) {
        this(context, R.style.BaseDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;
        initViews();
        bindListeners();
        this.goodId = goodId;
    }

    public void setChannel(String channel){
        this.channel=channel;
    }

    public void setShopInfo(String shopId,String infoId){
        this.shopId=shopId;
        this.infoId=infoId;
    }

    public void setTraceIds(String recTraceId,String rrSid,String rrMark){
        this.recTraceId=recTraceId;
        this.rrMark=rrMark;
        this.rrSid=rrSid;
    }

    public void setRoomId(String roomId){
        this.roomId=roomId;
    }

    public void setProductNameConf(ProductNameConf productNameConf){
        this.productNameConf=productNameConf;
    }

    public void setEntrance(String entrance){
        this.entrance=entrance;
    }

    /**
     * Only ever hides the cashback line; passing true leaves it as it is, and setGoodDetail or a
     * selection change may show it again when showFirstDealBack is set.
     */
    public void setFirstDealBackVisible(boolean visible){
        if(!visible){
            firstDealBackText.setVisibility(View.GONE);
        }
    }

    /**
     * Needs initViews to have run first, because buyButton and specAdapter are created there.
     */
    private void bindListeners(){
        buyButton.setOnClickListener(this);
        specAdapter.setOnSelectionChangedListener(new SpecificationAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<String> values, List<String> ids) {
                selectedTextBuffer = new StringBuffer("已选择：");
                // With an empty or null selection the buffer is reset but the label keeps its
                // previous text.
                if (values != null && values.size() != 0) {
                    for (int i = 0; i < values.size(); i++) {
                        selectedTextBuffer.append(" “");
                        selectedTextBuffer.append(values.get(i));
                        selectedTextBuffer.append("” ");
                    }
                    selectedText.setText(selectedTextBuffer);
                }
                // For example, values ["Red", "L"] match a product whose specifications are Red
                // and L, but not one with Red and M.
                selectedProduct = findMatchingProduct(values);
                if (selectedProduct != null) {
                    // A matched variant with zero quantity greys the button and blocks ordering
                    // instead of showing its price.
                    if (selectedProduct.getQuantity() == 0) {
                        available = false;
                        ToastHelper.showToast(context, "当前型号商品不可选");
                        buyButton.setBackground(context.getResources().getDrawable(R.drawable.bg_ensure_select_specification_unselected));
                    } else {
                        available = true;
                        if (showFirstDealBack) {
                            firstDealBackText.setVisibility(View.VISIBLE);
                            firstDealBackText.setText("首单返 ￥" + selectedProduct.getFirst_cashback());
                        } else {
                            firstDealBackText.setVisibility(View.GONE);
                        }

                        buyButton.setBackground(context.getResources().getDrawable(R.drawable.bg_ensure_bound_phone_num_selected));
                        if (StringUtils.isEqual("sh", channel)) {
                            priceText.setText("¥ " + selectedProduct.getRetail_price());
                        } else if (StringUtils.isEqual("pdd", channel)||StringUtils.isEqual("pdd_zs", channel)) {
                            // With a retail price of 59.9 and a coupon discount of 10, the text
                            // shows 59.9 followed by the after-coupon price formatted as 49.90.
                            if (goodInfo.getCoupon_discount() > 0) {
                                priceText.setText("¥ " + selectedProduct.getRetail_price() + " 券后 ¥ " + String.format("%.2f", selectedProduct.getRetail_price() - goodInfo.getCoupon_discount()));
                            } else {
                                priceText.setText("¥ " + selectedProduct.getRetail_price());
                            }
                        } else {
                            priceText.setText("¥ " + selectedProduct.getRetail_price());
                        }
                    }
                } else {
                    // No product has this combination of values, so ordering is blocked the same
                    // way as for an out-of-stock match.
                    available = false;
                    ToastHelper.showToast(context, "当前型号商品不可选");
                    buyButton.setBackground(context.getResources().getDrawable(R.drawable.bg_ensure_select_specification_unselected));
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setShowFirstDealBack(boolean show) {
        showFirstDealBack = show;
    }

    /**
     * Fills the dialog from a goods detail; a null detail or a null info changes nothing, and an
     * empty product list still loads the picture and the specification groups.
     */
    public void setGoodDetail(GoodDetailBean detail) {
        if (detail != null) {
            goodInfo = detail.getInfo();
            data = detail.getProduct_list();
            if (goodInfo != null) {
                Glide.with(context).load(goodInfo.getGoods_image_url()).into(goodPic);
                selectedTextBuffer = new StringBuffer("已选择： ");
                if (data != null && data.size() != 0) {
                    // Default shown product, replaced below when the default specification values
                    // match a product.
                    product = data.get(0);
                    if (showFirstDealBack) {
                        firstDealBackText.setVisibility(View.VISIBLE);
                        firstDealBackText.setText("首单返 ￥" + product.getFirst_cashback());
                    } else {
                        firstDealBackText.setVisibility(View.GONE);
                    }

                    // Builds the default choice from the first value of each group, so groups
                    // color [Red, Blue] and size [S, M] give [Red, S]; each value list must be
                    // non-empty and hold ValueBeans entries.
                    List<SpecificationListBean> specification_list = detail.getSpecification_list();
                    List<String> values = new ArrayList<>();
                    for (int i = 0; i < specification_list.size(); i++) {
                        SpecificationListBean specificationListBean = specification_list.get(i);
                        specificationListBean.getSpec_key();
                        ValueBeans valueBeans = (ValueBeans) specificationListBean.getValue_list().get(0);
                        String spec_value = valueBeans.getSpec_value();
                        values.add(spec_value);
                    }
                    selectedProduct = findMatchingProduct(values);
                    if(selectedProduct!=null){
                        product=selectedProduct;
                    }

                    // With no match, available and the button background keep whatever they were
                    // before this call.
                    if (selectedProduct != null) {
                        if (selectedProduct.getQuantity() == 0) {
                            available = false;
                            buyButton.setBackground(context.getResources().getDrawable(R.drawable.bg_ensure_select_specification_unselected));
                        } else {
                            if(selectedProduct!=null){
                                available = true;
                                if (showFirstDealBack) {
                                    firstDealBackText.setVisibility(View.VISIBLE);
                                    firstDealBackText.setText("首单返 ￥" + selectedProduct.getFirst_cashback());
                                } else {
                                    firstDealBackText.setVisibility(View.GONE);
                                }

                                buyButton.setBackground(context.getResources().getDrawable(R.drawable.bg_ensure_bound_phone_num_selected));

                            }
                        }
                    }
                    // Price comes from product, which is the matched variant or else the first
                    // product.
                    if(StringUtils.isEqual("sh",channel)) {
                        priceText.setText("¥ " + product.getRetail_price());
                    }else if(StringUtils.isEqual("pdd", channel)||StringUtils.isEqual("pdd_zs", channel)){
                        if(goodInfo.getCoupon_discount()>0) {
                            priceText.setText("¥ " + product.getRetail_price() + " 券后 ¥ " + String.format("%.2f", product.getRetail_price() - goodInfo.getCoupon_discount()));
                        }else {
                            priceText.setText("¥ " + product.getRetail_price());
                        }
                    }else {
                        priceText.setText("¥ " + product.getRetail_price());
                    }

                    // The label text and the default selection come from the shown product's own
                    // specifications; ids and values are appended to the lists created in
                    // initViews.
                    List<Specifications> specifications = product.getSpecifications();
                    if (specifications != null && specifications.size() != 0) {
                        for (Specifications specificationsBean : specifications) {
                            selectedTextBuffer.append(" “");
                            selectedTextBuffer.append(specificationsBean.getSpec_value());
                            selectedSpecValues.add(specificationsBean.getSpec_value());
                            selectedSpecIds.add(specificationsBean.get_id());
                            selectedTextBuffer.append("” ");
                        }
                        selectedText.setText(selectedTextBuffer);
                    }
                }
                // The adapter receives the groups before the selection, so the selection can be
                // applied against the loaded specifications.
                List<SpecificationListBean> list = detail.getSpecification_list();
                if (specAdapter != null) {
                    specAdapter.setSpecifications(list);
                    specAdapter.setSelection(selectedSpecValues, selectedSpecIds);
                }
            }
        }
    }

    /**
     * Returns the first product all of whose specification values appear in values; products with
     * no specifications are skipped, and null comes back when the product list is empty or nothing
     * matches. values must be non-null once a product with specifications is reached, and extra
     * values in it do not prevent a match.
     */
    public GoodProducts findMatchingProduct(List<String> values) {
        if (data == null || data.size() == 0) {
            return null;
        }
        for (GoodProducts p : data) {
            List<Specifications> specifications = p.getSpecifications();
            if (specifications != null && specifications.size() != 0) {
                for (Specifications s : specifications) {
                    isThisType = true;
                    if( !values.contains(s.getSpec_value())) {
                        isThisType = false;
                        break;
                    }
                }
                if (isThisType) {
                    return p;
                }
            }
        }
        return null;
    }


    /**
     * Must run before bindListeners; also creates the selection lists and the label buffer that
     * setGoodDetail and the selection callback append to.
     */
    private void initViews() {
        setContentView(R.layout.dialog_select_good_type);

        tagList = (RecyclerView) findViewById(R.id.rv_tag_list);
        priceText = (TextView) findViewById(R.id.after_coupon_price);
        buyButton = (TextView) findViewById(R.id.coupon_and_buy);
        selectedText = (TextView) findViewById(R.id.tag_select_result);
        goodPic = (ImageView) findViewById(R.id.good_pic_thumb);
        firstDealBackText = (TextView) findViewById(R.id.first_deal_back_amount);

        specAdapter = new SpecificationAdapter(context);
        tagList.setLayoutManager(new LinearLayoutManager(context));
        tagList.setAdapter(specAdapter);

        selectedSpecValues = new ArrayList<>();
        selectedSpecIds = new ArrayList<>();
        selectedTextBuffer = new StringBuffer("已选择：");
    }

    @Override
    public void onClick(View v) {
        // Only the buy button is handled here.
        if(v.getId()==R.id.coupon_and_buy){
            if(available) {
                // Only the "sh" channel opens ConfirmOrderActivity; every other channel just
                // closes the dialog.
                if (StringUtils.isEqual(channel, "sh")) {
                    Intent i = new Intent(context, ConfirmOrderActivity.class);
                    i.putExtra("id", goodId);
                    // product_id is left out when no variant is matched.
                    if (selectedProduct != null) {
                        i.putExtra("product_id", selectedProduct.get_id());
                    }
                    i.putExtra("info_id", infoId);
                    i.putExtra("shop_id", shopId);
                    i.putExtra("room_id", roomId);
                    i.putExtra("product_name_conf", productNameConf);
                    i.putExtra("rec_trace_id", recTraceId);
                    i.putExtra("rr_mark", rrMark);
                    i.putExtra("rr_sid", rrSid);
                    i.putExtra("entrance", entrance);
                    context.startActivity(i);
                    dismiss();
                } else {
                    dismiss();
                }
            }else {
                // Shown when the matched variant has no stock or no variant matches the selection.
                ToastUtils.show(context,"当前库存为0",Toast.LENGTH_SHORT);
            }
        }
    }
}
