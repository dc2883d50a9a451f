/*
 * Counts exposures for a live-room list whose rows may be goods, live entries, or wrapper items
 * that hold a live entry. setAdapter, setItems and setRecyclerView must all be called before
 * register, because the attach and detach callbacks use all three. setRoomInfo, setProductName and
 * setEntrance supply extra report fields. Attaching a row stamps its BaseEntity with the current
 * time, and detaching it passes the adapter position to trackItemExposure, which reports an item
 * once after at least 600 ms on screen. exposeVisibleItems applies the same check to rows still
 * showing.
 */
package com.melneza.livemall.config;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.config.base.BaseEntity;
import com.melneza.livemall.entity.LiteMallGoods;
import com.melneza.livemall.entity.LiteMallRecyclerViewData2;
import com.melneza.livemall.entity.LitemallLive;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 直播间商品及直播列表曝光统计
 * 
 * @param <T>
 *            监听列表曝光的adapter
 * @param <V>
 *            带曝光时间的数据基类 ValueHolder
 */
public class LiveListExposureTracker<T extends RecyclerView.Adapter, V extends ValueHolder> implements RecyclerView.OnChildAttachStateChangeListener {

	private RecyclerView recyclerView;

	private T adapter;

	/**
	 * True only between register and unregister; trackItemExposure reports nothing while it is
	 * false and leaves the items unmarked.
	 */
	private boolean registered = false;
	/**
	 * Indexed by adapter position in the attach callback and in trackItemExposure, with bounds
	 * checked only against adapter.getItemCount(), so it must match the adapter's order and
	 * length.
	 */
	private ArrayList items;

	public LiveListExposureTracker() {
	}

	public void setAdapter(@NonNull T adapter) {
		this.adapter = adapter;
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	public void register() {
		if (this.recyclerView == null) {
			return;
		}
		recyclerView.addOnChildAttachStateChangeListener(this);
		registered = true;
	}

	public void unregister() {
		if (recyclerView == null) {
			return;
		}
		recyclerView.removeOnChildAttachStateChangeListener(this);
		registered = false;
	}

	@Override
	public void onChildViewAttachedToWindow(View view) {
		// RecyclerView.getChildViewHolder(view) 得到的是和 view 对应的 ViewHolder
		RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
		if (holder != null) {
			// NO_POSITION (-1) from a row whose adapter update is still pending fails the lower
			// bound and is skipped.
			int adapterPos = holder.getAdapterPosition();
			if (adapterPos >= 0 && adapterPos < adapter.getItemCount()) {
				Object object = items.get(adapterPos);
				// Only BaseEntity items are stamped, and a fresh attach overwrites the earlier
				// stamp.
				if (object != null && (object instanceof BaseEntity)) {
					((BaseEntity) object).explosureTime = System.currentTimeMillis();
				}
			}
		}
	}

	@Override
	public void onChildViewDetachedFromWindow(View view) {
		RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
		if (holder != null) {
			trackItemExposure(holder.getAdapterPosition());
		}
	}

	public void trackItemExposure(int position) {
		// item 从列表分离后触发统计，参数 position 是 adapter 中的位置
		int itemCount = adapter.getItemCount();
		if (position >= 0 && position < itemCount) {
			Object object = null;
			object = items.get(position);
			if (object != null) {
				if (object instanceof LiteMallGoods) {
					LiteMallGoods liteMallGoods = (LiteMallGoods) object;
					long value = System.currentTimeMillis() - liteMallGoods.explosureTime;
					// Example: stamped at 20000 and detached at 20700 gives 700, which is at least
					// 600, so the goods item is reported and flagged; a later detach is skipped by
					// the flag.
					if (registered && !liteMallGoods.isExplosured && value >= 600) {
						liteMallGoods.isExplosured = true;
						if (liteMallGoods != null) {
							HashMap<String, String> customParams = TrackParams.buildParams(null, null, null, null,
									liteMallGoods.position + "");

							customParams.put("goods_id", liteMallGoods.getId());
							customParams.put("goods_name", liteMallGoods.getName());

							customParams.put("rec_trace_id", liteMallGoods.getTrace_id());

							// The room values come from setRoomInfo; if it was never called, they
							// go into the map as null values.
							customParams.put("room_id", roomId);// 直播间ID
							customParams.put("room_name", roomName);
							customParams.put("room_goods_type", roomGoodsType);
							customParams.put("rr_mark", liteMallGoods.getRr_mark());
							customParams.put("rr_sid", liteMallGoods.getRr_sid());
							
							// The product name and its three levels are added only when the goods
							// item carries a ProductNameConf. This branch does not use productName
							// or the "guangyiguang" default.
							if(liteMallGoods.getProductNameConf() != null) {
								customParams.put("product_name",liteMallGoods.getProductNameConf().getProduct_name());
								customParams.put("product_name_level1",liteMallGoods.getProductNameConf().getProduct_name_level1());
								customParams.put("product_name_level2",liteMallGoods.getProductNameConf().getProduct_name_level2());
								customParams.put("product_name_level3", liteMallGoods.getProductNameConf().getProduct_name_level3());
							}

							// The entrance key is added only when StringUtils.isNotEmpty accepts
							// the value set through setEntrance.
							if(StringUtils.isNotEmpty(getEntrance())) {
								customParams.put("entrance", getEntrance());
							}
							StatReporter.report("u_live_goods_exposure", customParams);

							LogUtil2.log("exposureUtils_for_live", "曝光直播间的商品栏统计-> @newsTitle = " + liteMallGoods.toString());
						}
					}
				} else if (object instanceof LitemallLive) {

					LitemallLive live = (LitemallLive) object;

					long value = System.currentTimeMillis() - live.explosureTime;
					if (registered && !live.isExplosured && value >= 600) {
						live.isExplosured = true;

						HashMap<String, String> customParams = TrackParams.buildParams(null, null, null, null,
								live.position + "");
						customParams.put("room_id", live.get_id() + "");
						customParams.put("room_name", live.getName());
						customParams.put("room_goods_type", live.getType());
						customParams.put("rec_trace_id", live.getRec_trace_id());
						if (StringUtils.isEmpty(productName)) {
							customParams.put("product_name", "guangyiguang");
						} else {
							customParams.put("product_name", productName);
						}

						StatReporter.report("u_live_list_exposure", customParams);

						LogUtil2.log("exposureUtils_for_live", "曝光直播专区的直播不见统计-> @newsTitle = " + live.toString());
					}

				} else if (object instanceof LiteMallRecyclerViewData2) {
					LiteMallRecyclerViewData2 liteMallRecyclerViewData2 = (LiteMallRecyclerViewData2) object;
					long value = System.currentTimeMillis() - liteMallRecyclerViewData2.explosureTime;
					// The wrapper's own timestamp and flag decide the exposure, while the report
					// is built from its nested LitemallLive. When that entry is null, the wrapper
					// is still marked, so nothing is reported for it later.
					if (registered && !liteMallRecyclerViewData2.isExplosured && value >= 600) {
						liteMallRecyclerViewData2.isExplosured = true;
						LitemallLive live = liteMallRecyclerViewData2.getLitemallLive();
						if (live != null) {
							HashMap<String, String> customParams = TrackParams.buildParams(null, null, null, null,
									live.position + "");
							customParams.put("room_id", live.get_id() + "");
							customParams.put("room_name", live.getName());
							customParams.put("room_goods_type", live.getType());
							customParams.put("rec_trace_id", live.getRec_trace_id());
							// A productName treated as empty falls back to the literal
							// "guangyiguang".
							if (StringUtils.isEmpty(productName)) {
								customParams.put("product_name", "guangyiguang");
							} else {
								customParams.put("product_name", productName);
							}
							StatReporter.report("u_live_list_exposure", customParams);

							LogUtil2.log("exposureUtils_for_live", "曝光直播专区的直播不见统计---set--> @newsTitle = " + live.toString());
						}
					}
				}

			}

		}
	}

	/**
	 * 统计当前列表中没有对分离事件产生统计的itemView
	 */
	public void exposeVisibleItems() {
		if (recyclerView == null) {
			return;
		}
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Layout managers that are not LinearLayoutManager or a subclass leave this method a
		// no-op.
		if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
			int lastItemPosition = manager.findLastVisibleItemPosition();
			int firstItemPosition = manager.findFirstVisibleItemPosition();

			LogUtil2.log("exposureUtils_for_live", "统计新闻列表当前屏的曝光  @firstItemPosition = " + firstItemPosition + ", @lastItemPosition = " + lastItemPosition);

			// An empty list gives -1 for both bounds; the single call with -1 fails
			// trackItemExposure's range check.
			for (int i = firstItemPosition; i <= lastItemPosition; i++) {
				trackItemExposure(i);
			}
		}
	}

	private String productName;

	public void setProductName(String productName) {
		this.productName = productName;
	}

	private String roomId;
	private String roomName;
	private String roomGoodsType;
	private String entrance;// 来源

	public String getEntrance() {
		return entrance;
	}

	public void setEntrance(String entrance) {
		this.entrance = entrance;
	}

	/**
	 * These room values only reach goods reports, so they should be set before rows start
	 * detaching.
	 */
	public void setRoomInfo(String roomId, String roomName, String roomGoodsType) {
		this.roomId = roomId;
		this.roomName = roomName;
		this.roomGoodsType = roomGoodsType;
	}

	/**
	 * The list is kept by reference, not copied here; it must follow the adapter's contents as the
	 * adapter changes.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}
}
