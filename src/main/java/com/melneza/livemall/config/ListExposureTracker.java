/*
 * Records how long each RecyclerView row stays on screen and sends at most one exposure statistic
 * per data item. Once register has hooked the tracker into the RecyclerView, attaching a row
 * stamps the current time into the matching element of items. Detaching the row hands its adapter
 * position to trackItemExposure, which measures the time since that stamp. trackItemExposure
 * chooses its parameters by the item's runtime class and marks the item so it is handled only
 * once. exposeVisibleItems runs the same check over rows that are still on screen and so never get
 * a detach event.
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
import com.melneza.livemall.entity.FollowAnchorBean;
import com.melneza.livemall.entity.HomeLitemallOrderItemForHomemall;
import com.melneza.livemall.entity.LiteMallGoods;
import com.melneza.livemall.entity.LitemallLive;
import com.melneza.livemall.entity.LiveRoom;
import com.melneza.livemall.entity.OrderCommentDataForHomemall;
import com.melneza.livemall.entity.UserFavorite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表曝光工具类：监听 RecyclerView 子项的挂载与分离，按 adapter 位置从数据源中取出对应的数据统计曝光
 * 
 * @param <T>
 *            监听列表曝光的adapter
 * @param <V>
 *            带曝光时间 explosureTime 的数据基类 BaseEntity
 */
public class ListExposureTracker<T extends RecyclerView.Adapter, V extends BaseEntity> implements RecyclerView.OnChildAttachStateChangeListener {

	/**
	 * Must be set with setRecyclerView before register, unregister or exposeVisibleItems do
	 * anything. The attach and detach callbacks also use it to map a view back to its ViewHolder.
	 */
	private RecyclerView recyclerView;

	private T adapter;

	/**
	 * Set by register and cleared by unregister. trackItemExposure only counts an item while this
	 * is true, so a detach seen after unregistering, or an exposeVisibleItems call before
	 * registering, leaves items unmarked.
	 */
	private boolean registered = false;
	/**
	 * Indexed directly by adapter position, so it has to hold the same elements in the same order
	 * as the adapter shows them. Bounds are checked against adapter.getItemCount(), not against
	 * this list's size.
	 */
	private ArrayList items;

	/**
	 * The adapter supplies the item count used for bounds checks, and items supplies the objects
	 * read at those positions.
	 */
	public ListExposureTracker(@NonNull T adapter, ArrayList items) {
		this.adapter = adapter;
		this.items = items;
	}

	public ListExposureTracker() {
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	/**
	 * Without a RecyclerView this returns silently and registered stays false, so no exposure is
	 * ever counted.
	 */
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
			// getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an adapter update is
			// still waiting for layout. The lower bound check skips such rows instead of indexing
			// items with -1.
			int adapterPos = holder.getAdapterPosition();
			if (adapterPos >= 0 && adapterPos < adapter.getItemCount()) {
				Object object = null;
				object = items.get(adapterPos);
				// Only BaseEntity items get a time stamp. Attaching a row again overwrites the
				// stamp, so the elapsed time measured later counts from the latest attach.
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
			// The position may be NO_POSITION here as well; trackItemExposure's bounds check drops
			// it.
			trackItemExposure(holder.getAdapterPosition());
		}
	}

	/**
	 * Every branch applies the same rule: elapsed = now - explosureTime, and the item counts only
	 * if registered is true, isExplosured is still false and elapsed is at least 600 ms. For
	 * example, a row attached at 10000 and detached at 10450 gives 450 and is skipped with its
	 * flag left false, so a later stay of 600 ms or more can still count it. Once counted, the
	 * flag blocks any repeat.
	 */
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
					// For goods, the flag is set and the map is filled with goods, room and
					// product fields, with the room values taken from this tracker's own fields;
					// the item is then logged.
					if (registered && !liteMallGoods.isExplosured && value >= 600) {
						liteMallGoods.isExplosured = true;
						if (liteMallGoods != null) {
							HashMap<String, String> customParams = TrackParams.buildParams(null, null, null, null,
									liteMallGoods.position + "");

							customParams.put("goods_id", liteMallGoods.getId());
							customParams.put("goods_name", liteMallGoods.getName());
							customParams.put("room_id", roomId);
							customParams.put("room_name", roomName);
							customParams.put("room_goods_type", roomGoodsType);
							customParams.put("product_version", "1.0");
							// When StringUtils.isEmpty treats productName as empty, the literal
							// "guangyiguang" is used instead, so product_name is always present in
							// the map.
							if (StringUtils.isEmpty(productName)) {
								customParams.put("product_name", "guangyiguang");
							} else {
								customParams.put("product_name", productName);
							}

							LogUtil2.log("exposureUtils_for_live", "曝光直播间的商品栏统计-> @newsTitle = " + liteMallGoods.toString());
						}
					}

				} else if (object instanceof UserFavorite) {
					UserFavorite favorite = (UserFavorite) object;
					long value = System.currentTimeMillis() - favorite.explosureTime;
					if (registered && !favorite.isExplosured && value >= 600) {
						favorite.isExplosured = true;
						if (favorite != null) {
							HashMap<String, String> customParams = TrackParams.buildParams(null, null, null, null,
									favorite.position + "");

							customParams.put("goods_id", favorite.getId());
							customParams.put("goods_name", favorite.getName());
							customParams.put("product_version", "1.0");
							if (StringUtils.isEmpty(productName)) {
								customParams.put("product_name", "guangyiguang");
							} else {
								customParams.put("product_name", productName);
							}

							// Favorites, order items and comments all report under the one event
							// name "u_coinmall_list_exposure"; only their goods_id and goods_name
							// values differ.
							StatReporter.report("u_coinmall_list_exposure", customParams);

							LogUtil2.log("exposureUtils_for_live", "我的 评论 曝光统计-> @newsTitle = " + favorite.toString());
						}
					}
				} else if (object instanceof HomeLitemallOrderItemForHomemall) {
					HomeLitemallOrderItemForHomemall orderItem = (HomeLitemallOrderItemForHomemall) object;
					long value = System.currentTimeMillis() - orderItem.explosureTime;
					if (registered && !orderItem.isExplosured && value >= 600) {
						orderItem.isExplosured = true;
						if (orderItem != null) {
							HashMap<String, String> customParams = TrackParams.buildParams(null, null, null, null,
									orderItem.position + "");

							// get_id() is concatenated with "" so the map receives a String.
							customParams.put("goods_id", orderItem.get_id() + "");
							customParams.put("goods_name", orderItem.getGoods_name());
							customParams.put("product_version", "1.0");
							if (StringUtils.isEmpty(productName)) {
								customParams.put("product_name", "guangyiguang");
							} else {
								customParams.put("product_name", productName);
							}

							StatReporter.report("u_coinmall_list_exposure", customParams);

							LogUtil2.log("exposureUtils_for_live", "我的 评论 曝光统计-> @newsTitle = " + orderItem.toString());
						}
					}
				} else if (object instanceof OrderCommentDataForHomemall) {
					OrderCommentDataForHomemall comment = (OrderCommentDataForHomemall) object;
					long value = System.currentTimeMillis() - comment.explosureTime;
					if (registered && !comment.isExplosured && value >= 600) {
						comment.isExplosured = true;
						if (comment != null) {
							HashMap<String, String> customParams = TrackParams.buildParams(null, null, null, null,
									comment.position + "");

							customParams.put("goods_id", comment.get_id() + "");
							customParams.put("goods_name", comment.getGoods_name());
							customParams.put("product_version", "1.0");
							if (StringUtils.isEmpty(productName)) {
								customParams.put("product_name", "guangyiguang");
							} else {
								customParams.put("product_name", productName);
							}

							StatReporter.report("u_coinmall_list_exposure", customParams);

							LogUtil2.log("exposureUtils_for_live", "我的 评论 曝光统计-> @newsTitle = " + comment.toString());
						}
					}
				}
				else if (object instanceof LitemallLive) {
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

						// Live entries report under a separate event and add rec_trace_id and the
						// entry's own type next to the room fields.
						StatReporter.report("u_live_list_exposure", customParams);

						LogUtil2.log("exposureUtils_for_live", "曝光直播专区的直播不见统计-> @newsTitle = " + live.toString());
					}

				} else if (object instanceof LiveRoom) {
					LiveRoom room = (LiveRoom) object;
					long value = System.currentTimeMillis() - room.explosureTime;
					if (registered && !room.isExplosured && value >= 600) {
						room.isExplosured = true;

						HashMap params = TrackParams.buildParams(null, null, null, null, room.position + "");
						params.put("room_id", room.getBroad_cast_room_id() + "");
						params.put("room_name", room.getName());
						params.put("rr_mark", room.getRr_mark());
						params.put("rr_sid", room.getRr_sid());

						params.put("rec_trace_id", room.getTrace_id());
						// The room is marked and logged before the status check. A room whose
						// status is not 1 is therefore not reported, and it is not checked again
						// afterwards.
						if (room.getStatus() == 1) {
							StatReporter.report("room_exposed", params);
						}
						LogUtil2.log("exposureUtils_for_live", "曝光发现群直播间统计-> @newsTitle = " + room.toString());
					}
				} else if (object instanceof FollowAnchorBean) {
					FollowAnchorBean anchor = (FollowAnchorBean) object;
					long value = System.currentTimeMillis() - anchor.explosureTime;
					if (registered && !anchor.isExplosured && value >= 600) {
						anchor.isExplosured = true;

						HashMap params = TrackParams.buildParams(null, null, null, null, anchor.position + "");
						params.put("room_id", anchor.getBroad_cast_room_id() + "");
						params.put("room_name", anchor.getName());
						// Same rule as for LiveRoom: an anchor whose status is not 1 is marked and
						// logged but not reported.
						if (anchor.getStatus() == 1) {
							StatReporter.report("room_exposed", params);
						}
						LogUtil2.log("exposureUtils_for_live", "曝光发现群直播间统计-> @newsTitle = " + anchor.toString());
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
		// Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are handled; any
		// other layout manager makes this a no-op.
		if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
			int lastItemPosition = manager.findLastVisibleItemPosition();
			int firstItemPosition = manager.findFirstVisibleItemPosition();

			LogUtil2.log("exposureUtils_for_live", "统计新闻列表当前屏的曝光  @firstItemPosition = " + firstItemPosition + ", @lastItemPosition = " + lastItemPosition);

			// On an empty list both positions are NO_POSITION (-1), so the loop runs once with -1
			// and trackItemExposure rejects it. Items already counted on detach are skipped by
			// their isExplosured flag, so repeated calls do not report them twice.
			for (int i = firstItemPosition; i <= lastItemPosition; i++) {
				trackItemExposure(i);
			}
		}
	}

	private String productName;

	/**
	 * These three values are copied into the goods parameters as room_id, room_name and
	 * room_goods_type.
	 */
	private String roomId;
	private String roomName;
	private String roomGoodsType;

}
