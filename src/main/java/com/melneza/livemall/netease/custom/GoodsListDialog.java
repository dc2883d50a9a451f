/*
 * A bottom dialog that lists live-room goods in a RecyclerView and jumps to a chosen item each
 * time it is shown. showAtPosition builds the adapter and the exposure tracker once, then queues a
 * one-time scroll that runs after the next layout. The setters for the name configuration, anchor
 * flag and goods tag must be called before the first showAtPosition, because their values are only
 * read when the adapter is built. Tracking is turned on by startPresenter and refresh, and turned
 * off by stopPresenter and resetPresenter, in step with the host's resume and pause.
 */
package com.melneza.livemall.netease.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.LiteMallGoods;
import com.melneza.livemall.netease.adapter.GoodsAdapter;
import com.melneza.livemall.config.LiveListExposureTracker;

import java.util.ArrayList;

public class GoodsListDialog extends BaseBottomDialog implements DialogInterface.OnDismissListener,
        View.OnClickListener {
    private RecyclerView recyclerView;
    private AdvertiseLinearLayoutManager layoutManager;
    private ArrayList<LiteMallGoods> goodsList;
    private GoodsAdapter goodsAdapter;
    private Context context;
    /**
     * Stays true until the first layout after showAtPosition has done the jump. onDismiss sets it
     * back to true so the next show scrolls again.
     */
    private boolean scrollPending = true;
    private String sessionId;
    private String ownerId;
    private boolean isAnchor;
    private String roomId;
    private String goodsTag;
    /**
     * Passed to the adapter as its entrance. The tracker is given the same literal string
     * directly.
     */
    private String listKey = "live_goods_list";
    /**
     * Created together with the dialog, so setSource can use it before the dialog is first shown.
     */
    private LiveListExposureTracker goodsPresenter
            = new LiveListExposureTracker<>();
    private ProductNameConf productNameConf;
    private String sourceType;
    private String sourceId;

    public GoodsListDialog(Context context, String sessionId, String ownerId, ArrayList<LiteMallGoods> goodsList) {
        super(context);
        this.sessionId = sessionId;
        this.ownerId = ownerId;
        this.context = context;
        this.goodsList = goodsList;
        // The dialog listens to its own dismiss only to reset scrollPending.
        setOnDismissListener(this);
    }

    public void setProductNameConf(ProductNameConf productNameConf) {
        this.productNameConf = productNameConf;
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.layout_for_live_goods_dialog);
        recyclerView = findViewById(R.id.recyclerView_for_goods_list);
    }

    /**
     * Does nothing until showAtPosition has created the adapter.
     */
    public void setSelectable(boolean selectable) {
        if (goodsAdapter != null) {
            goodsAdapter.setShowFirstDealBonus(selectable);
            goodsAdapter.notifyDataSetChanged();
        }
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public void setGoodsTag(String tag) {
        this.goodsTag = tag;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * 跳转到指定位置
     */
    public void showAtPosition(final int position) {
        // A new layout manager is made on each call. The layout listener reads this field, so it
        // always scrolls with the newest one.
        layoutManager = new AdvertiseLinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Built only on the first call. Later changes to the name configuration, anchor flag or
        // goods tag do not reach an adapter that already exists.
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsAdapter(
                    context,
                    sessionId,
                    ownerId,
                    goodsList);
            goodsAdapter.setProductNameConf(productNameConf);
            goodsAdapter.setSourceTag(roomId);
            goodsAdapter.setShareEnabled(isAnchor);
            goodsAdapter.setEntrance(listKey);
            goodsAdapter.setFromPage(goodsTag);


            if (goodsPresenter != null) {
                goodsPresenter.setAdapter(goodsAdapter);
                goodsPresenter.setProductName(roomId);
                goodsPresenter.setEntrance("live_goods_list");
                goodsPresenter.setItems(goodsList);
            }
        }
        // Unlike the other tracker settings, the RecyclerView is handed over again on every call.
        if (goodsPresenter != null) {
            goodsPresenter.setRecyclerView(recyclerView);
        }

        recyclerView.setAdapter(goodsAdapter);
        // The listener captures this call's position. It removes itself after its first callback,
        // whether or not it scrolled.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(scrollPending){
                    scrollPending = false;
                    recyclerView.scrollToPosition(position);
                    // An offset of 0 puts the item's top edge at the list's top, so position 5
                    // becomes the first visible row.
                    layoutManager.scrollToPositionWithOffset(position,0);
                }
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Tracking registers on every show. The host must pair this with stopPresenter or
        // resetPresenter.
        startPresenter();
    }

    public void refresh() {
        if (goodsPresenter != null) {
            startPresenter();
        }
    }

    public void resetPresenter() {
        if (goodsPresenter != null) {
            goodsPresenter.exposeVisibleItems();
            stopPresenter();
        }
    }

    public void startPresenter() {
        if (goodsPresenter != null) {
            goodsPresenter.register();
        }
    }

    public void stopPresenter() {
        if (goodsPresenter != null) {
            goodsPresenter.unregister();
        }
    }


    /**
     * The tag is passed straight to the tracker and is not kept in this dialog.
     */
    public void setSource(String type, String id, String tag) {
        sourceId = id;
        sourceType = type;
        goodsPresenter.setRoomInfo(sourceType, sourceId, tag);
    }

    /** The room comes back: the list's exposure tracking starts again. */
    @Override
    public void onHostResume() {
        refresh();
    }

    /** The room is left: the goods on screen are reported before tracking stops. */
    @Override
    public void onHostPause() {
        resetPresenter();
    }

    public void refreshAdapter() {
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        scrollPending = true;
    }
}
