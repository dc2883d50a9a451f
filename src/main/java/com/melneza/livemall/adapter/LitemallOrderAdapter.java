/*
 * Binds a RecyclerView list of LitemallHomeOrder rows, each showing order number, goods, count,
 * total, size specs and price. For orders whose source is "xmq_sh" or "sh", bindData maps the
 * self-order status to a label and an action button and writes an action type back into the model.
 * The action-button and row listeners read that type when tapped, to open OrderDetailActivity,
 * confirm receipt through confirmReceipt, or report a cancelled order. Rows from other sources
 * hide the order-number row and point the user to another app on tap. A successful receipt
 * confirmation sends a local "REFRESH_LIST" broadcast.
 */
package com.melneza.livemall.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.config.CommonDialogs;
import com.melneza.livemall.entity.LitemallHomeOrder;
import com.melneza.livemall.ui.activity.OrderDetailActivity;
import com.melneza.livemall.ui.custom.BaseViewHolder;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LitemallOrderAdapter extends RecyclerView.Adapter {
    private List<LitemallHomeOrder> orders;
    /**
     * Used for inflating, launching activities, the clipboard and the broadcast manager; the
     * receipt dialog casts it to Activity, so it must be one.
     */
    private Context context;

    public LitemallOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new list after the caller issues a
     * notify call, and getItemCount treats a null list as empty.
     */
    public void setOrders(ArrayList<LitemallHomeOrder> orders) {
        this.orders = orders;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.litemall_order_list_item, parent, false);
        return new LitemallOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Stamps the row position onto the order before binding, so the model carries the index it was
     * last shown at; null entries are skipped and the holder keeps what it displayed before.
     */
    public void bindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindData(null, position, this);
        if (orders != null && orders.size() > 0) {
            Object modle =  orders.get(position);
            if (modle != null) {
                LitemallHomeOrder order = (LitemallHomeOrder) modle;
                order.position = position;
                holder.bindData(order, position, this);
            }
        }
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * Looks up every child view once at construction; bindData then only sets text, visibility and
     * listeners, because holders are reused across different orders.
     */
    class LitemallOrderViewHolder extends BaseViewHolder<LitemallHomeOrder> {
        TextView orderNumText;
        TextView copyText;
        ImageView goodsImage;
        TextView goodsNameText;
        TextView goodsSpecText;
        TextView actionText;
        View payExpireContainer;
        TextView payExpireText;
        TextView rebatePriceText;
        LinearLayout rebateContainer;
        TextView totalDescText;
        TextView rebatePriceDescText;
        TextView orderCountText;
        TextView specificationsText;
        RelativeLayout actionContainer;
        LinearLayout orderIdContainer;
        TextView priceText;
        public LitemallOrderViewHolder(View view) {
            super(view);
            orderNumText = view.findViewById(R.id.order_num);
            copyText = view.findViewById(R.id.copy_tv);
            goodsImage = view.findViewById(R.id.goods_img);
            goodsNameText = view.findViewById(R.id.goods_name);
            goodsSpecText = view.findViewById(R.id.goods_spec);
            actionText = view.findViewById(R.id.order_action);
            payExpireContainer = view.findViewById(R.id.pay_expire_content);
            payExpireText = view.findViewById(R.id.pay_expire_time);
            rebatePriceText = view.findViewById(R.id.rebate_price);
            rebateContainer = view.findViewById(R.id.rebate_container);
            totalDescText = view.findViewById(R.id.total_desc);
            rebatePriceDescText = view.findViewById(R.id.rebate_price_desc);
            orderCountText = view.findViewById(R.id.order_count);
            specificationsText = view.findViewById(R.id.specifications_tv);
            actionContainer = view.findViewById(R.id.action_container);
            orderIdContainer = view.findViewById(R.id.order_id_container);
            priceText = view.findViewById(R.id.price);
        }

        @Override
        public void bindData(LitemallHomeOrder model, int position, RecyclerView.Adapter adapter) {
            if (model == null) return;
            LogUtil2.log("OrderViewHolder = modle = "+model.toString());
            String order_src = model.getOrder_src();
            if (StringUtils.isEqual("xmq_sh", order_src)
                    || StringUtils.isEqual("sh", order_src)) {

                // Each status branch sets the label, the action button's look and visibility, and
                // an action type on the model: 1 for 101/105, 2 for 301, 3 for 401/402, 4, 5 and 6
                // for 102, 103 and 104. Status 201 and unlisted statuses leave the model's action
                // type as it was.
                int status = model.getSelf_order_status();
                LogUtil2.log("OrderViewHolder", "status = "+status);
                // Status 201 shows 待发货 and hides both the button and its container.
                if (status == 201) {
                    goodsSpecText.setText("待发货");
                    goodsSpecText.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.GONE);
                    actionContainer.setVisibility(View.GONE);
                    rebatePriceDescText.setText("写评价可得");
                } else if (status == 101 || status == 105) {
                    goodsSpecText.setText("待付款");
                    goodsSpecText.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText("继续支付");
                    actionText.setTextColor(Color.parseColor("#F75658"));
                    actionText.setBackgroundResource(R.drawable.litemall_order_action_bg);
                    actionContainer.setVisibility(View.VISIBLE);
                    model.setActiontype(1);
                    rebatePriceDescText.setText("写评价可得");
                } else if (status == 102) {
                    goodsSpecText.setText("已取消");
                    goodsSpecText.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.GONE);
                    actionText.setText("继续支付");
                    model.setActiontype(4);
                    actionContainer.setVisibility(View.VISIBLE);
                    rebatePriceDescText.setText("写评价可得");
                } else if (status == 103) {
                    goodsSpecText.setText("已取消");
                    goodsSpecText.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.GONE);
                    actionText.setText("继续支付");
                    model.setActiontype(5);
                    actionContainer.setVisibility(View.VISIBLE);
                    rebatePriceDescText.setText("写评价可得");
                } else if (status == 104) {
                    goodsSpecText.setText("已取消");
                    goodsSpecText.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.GONE);
                    actionText.setText("继续支付");
                    actionContainer.setVisibility(View.VISIBLE);
                    model.setActiontype(6);
                    rebatePriceDescText.setText("写评价可得");
                } else if (status == 301) {
                    goodsSpecText.setText("待收货");
                    goodsSpecText.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText("确认收货");
                    actionText.setTextColor(Color.parseColor("#121816"));
                    actionText.setBackgroundResource(R.drawable.litemall_order_action_gray_bg);
                    actionContainer.setVisibility(View.VISIBLE);
                    model.setActiontype(2);
                    rebatePriceDescText.setText("写评价可得");
                } else if (status == 401 || status == 402) {
                    goodsSpecText.setText("已收货");
                    goodsSpecText.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.VISIBLE);
                    actionText.setText("去评价");
                    actionContainer.setVisibility(View.GONE);
                    model.setActiontype(3);
                    rebatePriceDescText.setText("写评价可得");
                } else {
                    goodsSpecText.setVisibility(View.GONE);
                    actionContainer.setVisibility(View.GONE);
                }
                // The listener reads the action type when tapped, not at bind time, so it follows
                // whatever the latest bind wrote into this model: 1 opens the detail screen, 2
                // asks in a two-button dialog and, on the right button, calls confirmReceipt with
                // the order id.
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getActiontype() == 1) {
                            openOrderDetail(model);
                        } else if (model.getActiontype() == 2) {
                            CommonDialogs.showTwoButtonDialog((Activity) context, "确认收到货了吗", "",
                                    "取消", "确定收货", 0, null,
                                    new CommonDialogs.ActionListener() {
                                        @Override
                                        public void onLeftClick() {}
                                        @Override
                                        public void onRightClick() {
                                            confirmReceipt(model.getOrder_id());
                                        }
                            });
                        }
                    }
                });
                // Only the xmq_sh and sh sources show the order-number row; the else branch hides
                // it together with the status label.
                orderIdContainer.setVisibility(View.VISIBLE);
            } else {
                orderIdContainer.setVisibility(View.GONE);
                goodsSpecText.setVisibility(View.GONE);
            }
            copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies whatever the order-number view holds at tap time, which bindData sets
                    // to the order id further down.
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(orderNumText.getText());
                    ToastUtils.show(BoxMallApplication.getHostContext(), "复制成功!", Toast.LENGTH_LONG);
                }
            });
            orderNumText.setText(model.getOrder_id());
            goodsNameText.setText(model.getGoods_name());
            // Example: count 2 and amount 59.8 give 共2件商品 合计:¥59.8; the amount is appended as the
            // getter returns it, with no formatting.
            totalDescText.setText("共"+model.getCount()+"件商品 合计:¥"+model.getOrder_amount());
            orderCountText.setText("x"+model.getCount());
            ImageLoader2.loadImage(goodsImage, model.getGoods_thumbnail_url(), R.drawable.goods_default);
            List<String> list = model.getSpecifications();
            // Joins the specifications with slashes and no trailing one: ["M", "Red"] gives M/Red;
            // a null or empty list leaves only the 尺码: prefix.
            StringBuilder specifications = new StringBuilder();
            if (list != null) {
                for (int i=0;i<list.size();i++) {
                    specifications.append(list.get(i));
                    if (i<list.size()-1) specifications.append("/");
                }
            }
            specificationsText.setText("尺码:"+specifications);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early whenever ClickUtils.isFastClick reports true, so such taps
                    // open nothing.
                    if (ClickUtils.isFastClick()) return;
                    // Uses the order_src captured at bind time; rows from other sources only get a
                    // toast.
                    if (StringUtils.isEqual("xmq_sh", order_src)
                            || StringUtils.isEqual("sh", order_src)) {
                        if (model.getActiontype() == 4 || model.getActiontype() == 5 || model.getActiontype() == 6) {
                            ToastUtils.show(BoxMallApplication.getHostContext(), "订单已取消", Toast.LENGTH_SHORT);
                        } else {
                            openOrderDetail(model);
                        }
                    } else {
                        Toast.makeText(BoxMallApplication.getHostContext(), "请到拼多多APP查看该订单", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Only the pdd source hides the action container here.
            if (StringUtils.isEqual("pdd", order_src)) {
                actionContainer.setVisibility(View.GONE);
            }
            double price = model.getGoods_price();
            // A price of exactly 0 skips the update and leaves the view's existing text; otherwise
            // 12.5 shows as ¥12.5 via String.valueOf.
            if (price != 0) {
                priceText.setText("¥"+String.valueOf(price));
            }
        }
    }

    /**
     * Packs the order fields into extras under the keys shown and starts OrderDetailActivity from
     * the adapter's context; reached from action type 1 and from row taps on non-cancelled sh
     * orders.
     */
    private void openOrderDetail(LitemallHomeOrder model) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("goods_name", model.getGoods_name());
        intent.putExtra("goods_thumbnail_url", model.getGoods_thumbnail_url());
        intent.putExtra("goods_price", model.getGoods_price());
        intent.putExtra("count", model.getCount());
        intent.putExtra("order_amount", model.getOrder_amount());
        intent.putExtra("order_id", model.getOrder_id());
        intent.putExtra("create_time", model.getCreate_time());
        intent.putExtra("status", model.getSelf_order_status());
        intent.putExtra("order_src", model.getOrder_src());
        context.startActivity(intent);
    }

    /**
     * Sends the order id to confirmOrderReceived asynchronously; only the success callback acts,
     * showing a toast and sending a local REFRESH_LIST broadcast so a registered receiver can
     * reload the list.
     */
    private void confirmReceipt(String order_id) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("user_id", UserAccountManager.getInstance().getUserId());
            jo.put("order_id", order_id);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jo.toString());

        HttpManager.getInstance().create(LiveMallApi.class).confirmOrderReceived(order_id)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object data) {
                        ToastUtils.show(BoxMallApplication.getHostContext(), "订单确认收货成功", Toast.LENGTH_SHORT);
                        //刷新列表
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                        Intent broadcastIntent = new Intent().setAction("REFRESH_LIST");
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                });
    }
}
