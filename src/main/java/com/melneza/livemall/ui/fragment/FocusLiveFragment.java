/*
 * Shows the signed-in user's followed anchors in a two-column grid, with pull-to-refresh and a
 * manual load-more. fetchFocusLives replaces the list from the first page, while loadMoreLives
 * appends pages using the lastId cursor. Both share the paging state, lastData and the grid's span
 * rule. Empty, loading, error and not-logged-in layouts are stacked in one FrameLayout, and
 * EventBus messages switch between them. An exposure tracker is created lazily, registered while
 * the page is visible or resumed, and unregistered with exposeVisibleItems when it is paused or
 * hidden.
 */
package com.melneza.livemall.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.FollowAnchorAdapter;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.config.ListExposureTracker;
import com.melneza.livemall.entity.FollowAnchorBean;
import com.melneza.livemall.entity.FollowAnchorData;
import com.melneza.livemall.entity.LiteMallRecyclerViewData2;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.custom.NotLoginLayout;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FocusLiveFragment extends BaseFragment implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GridLayoutManager gridLayoutManager;
    private FollowAnchorAdapter adapter;
    /**
     * The same list instance is handed to both the adapter and the exposure tracker.
     */
    private ArrayList<FollowAnchorBean> anchorList = new ArrayList<>();
    private RelativeLayout emptyLayout;
    private TextView lookLiveButton;
    private OnLookLiveListener lookLiveListener;

    private FrameLayout container;
    private NotLoginLayout notLoginLayout;
    /**
     * Most recent non-empty response from either request; its trace id is attached to click
     * reports and to the audience screen.
     */
    private FollowAnchorData lastData;

    /**
     * Time of the last first-page success, compared against a 30000 ms window in
     * setUserVisibleHint. Reset to 0 by event code 2 so the next visible moment reloads.
     */
    private long lastLoadTime;
    /**
     * Paging state from the last non-empty response. An empty reply leaves both untouched, so the
     * next load-more sends the same lastId again.
     */
    private boolean hasNextPage;
    private String lastId;

    /**
     * Built lazily in onResume or resumeLoader, because it needs the adapter and recyclerView that
     * initViews creates.
     */
    private ListExposureTracker<FollowAnchorAdapter, LiteMallRecyclerViewData2> loader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by unregister in onDestroy, so messages can arrive before the view exists and
        // after it is destroyed; onMessageEvent checks viewCreated for view work.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_focus_lives, container, false);
        initViews(rootView);
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the tracker is built, and every later resume only re-registers it.
        if (loader == null) {
            loader = new ListExposureTracker<>(adapter, anchorList);
            loader.setRecyclerView(recyclerView);
        }
        loader.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Does the same pair of steps as setUserVisibleHint(false), so leaving by pause or by
        // becoming hidden ends tracking the same way.
        if (loader != null) {
            loader.unregister();
            loader.exposeVisibleItems();
        }
    }

    private void initViews(View rootView) {
        container = (FrameLayout) rootView.findViewById(R.id.fl_container);
        // The loading layout is added first and notLoginLayout later, so in this FrameLayout the
        // not-login view draws above it. Callers use bringToFront to lift the loading view when it
        // must show.
        container.addView(loadingLayout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_focus_lives);
        gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FollowAnchorAdapter(activity, anchorList);
        recyclerView.setAdapter(adapter);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_not_focus_live);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_focus_lives);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale));
        // With auto load-more off, the next page is requested only when the user pulls the footer,
        // which calls onLoadMore.
        refreshLayout.setEnableAutoLoadMore(false);

        notLoginLayout = new NotLoginLayout(activity);
        notLoginLayout.getTv_desc().setText("您还未登录，登录后才能查看已关注的主播");
        container.addView(notLoginLayout);

        lookLiveButton = (TextView) rootView.findViewById(R.id.tv_to_look_live);
        lookLiveButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the tracker the same way onResume does, but registers it only while the static
     * FindFragment.userVisibleHint is true.
     */
    public void resumeLoader() {
        if (loader==null) {
            loader = new ListExposureTracker<>(adapter, anchorList);
            loader.setRecyclerView(recyclerView);
        }
        if (FindFragment.userVisibleHint) {
            loader.register();
        }
    }

    @Override
    public void onClick(View v) {
        // The button is ignored when no listener has been set.
        if (v.getId() == R.id.tv_to_look_live && lookLiveListener != null) {
            lookLiveListener.onLookLive();
        }
    }

    @Override
    protected void onErrorRefresh(View errorLayout) {
        super.onErrorRefresh(errorLayout);
        loadingLayout.show();
        loadingLayout.bringToFront();
        // The error layout's retry button lands here after a first-page or a load-more failure, so
        // either one reloads from the first page.
        fetchFocusLives();
    }

    /**
     * Reloads from the first page and replaces the adapter content. Every path ends the
     * pull-to-refresh spinner: success, fail and error.
     */
    private void fetchFocusLives() {
        HttpManager.getInstance().create(LiveMallApi.class).getSubscribedBroadcasts().enqueue(new NetDataCallback() {
            @Override
            protected void success(Object responseData) {
                handleFocusLives((FollowAnchorData) responseData);
            }

            protected void handleFocusLives(final FollowAnchorData data) {
                loadingLayout.hide();
                detachErrorLayout(container);
                refreshLayout.finishRefresh();
                // Stamped on any success, even an empty one, but not on fail or error, so a failed
                // load does not delay the next reload.
                lastLoadTime = System.currentTimeMillis();

                if (data != null && data.getRoom_list() != null
                        && data.getRoom_list().size() != 0) {
                    lastData = data;
                    emptyLayout.setVisibility(View.GONE);
                    hasNextPage = data.isHas_next();
                    lastId = data.getLast_id();
                    // The adapter receives the room list together with the response's online_num,
                    // cashback flag and trace id.
                    adapter.setData(data.getRoom_list(), data.getOnline_num(), data.isHas_first_cashback(), data.getTrace_id());
                    // The rule is rebuilt for each response and reads that response's online_num.
                    // For example, with online_num 3, position 0 spans both columns, positions 1
                    // to 3 take one column each, and positions 4 onward span both. With online_num
                    // 0, position 0 takes one column and every later position spans both.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            if (data.getOnline_num() > 0 && i == 0) {
                                return 2;
                            } else if (i > data.getOnline_num()) {
                                return 2;
                            } else {
                                return 1;
                            }
                        }
                    });
                } else {
                    // Adapter content, lastData and the paging state are left as they were, so the
                    // previous items stay in the adapter behind the empty layout.
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void fail(int code, String reason) {
                super.fail(code, reason);
                refreshLayout.finishRefresh();
                attachErrorLayout(container);
            }

            @Override
            protected void error(String msg, boolean retryable) {
                super.error(msg, retryable);
                refreshLayout.finishRefresh();
                attachErrorLayout(container);
            }
        });
    }

    private void initListeners() {
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        initAdapterListener();
    }

    private void initAdapterListener() {
        adapter.attach(getContext(), new FollowAnchorAdapter.OnAnchorClickListener() {
            @Override
            public void onAnchorClick(FollowAnchorBean bean, int adapterPosition) {
                // Checks run in this order: login, then player readiness, then fast-click, then
                // anchor status. A logged-out tap always opens login, even if the player is not
                // ready.
                if (UserAccountManager.getInstance().isLoggedIn()) {
                    if (NELivePlayer.isDynamicLoadReady()) {
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        // Only status 1 opens the audience screen, and only that path reports a
                        // click. Every other status shows a toast.
                        if (bean.getStatus() == 1) {
                            reportRoomClick(bean, adapterPosition);
                            Intent intent = new Intent(getContext(), AudienceActivity.class);
                            intent.putExtra("_id", String.valueOf(bean.getBroad_cast_room_id()));
                            intent.putExtra("pullUrl", bean.getBroad_cast_url());
                            intent.putExtra("product_name_conf", bean.getProduct_name_conf());
                            // The trace id comes from the latest response, which may be a later
                            // page than the one holding this anchor.
                            intent.putExtra("rec_trace_id", lastData.getTrace_id());
                            if(getParentFragment() != null && getParentFragment() instanceof FindFragment){
                                // Set only when the parent is FindFragment, using the value its
                                // reportPageEnter returns.
                                intent.putExtra("small_envelope_shortest_time", ((FindFragment) getParentFragment()).reportPageEnter());
                            }
                            startActivity(intent);
                        } else {
                            ToastUtils.show(AppContext.getContext(), "主播休息中，请稍后再来", Toast.LENGTH_SHORT);
                        }
                    } else {
                        Toast.makeText(AppContext.getContext(),"正在配置信息,请稍等", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Intent intent = new Intent(getContext(), LoginNewActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void reportRoomClick(FollowAnchorBean bean, final int adapterPosition) {
        if (bean != null) {
            // The adapter position is passed as a string in the fifth argument. The product fields
            // are added only when the anchor has a product config.
            HashMap params = TrackParams.buildParams(null, null, null, null, adapterPosition + "");
            //点击主播的信息
            params.put("room_id", bean.getBroad_cast_room_id() + "");
            params.put("room_name", bean.getName());
            if (bean.getProduct_name_conf()!= null) {
                params.put("product_name", bean.getProduct_name_conf().getProduct_name());
                params.put("product_name_level1", bean.getProduct_name_conf().getProduct_name_level1());
                params.put("product_name_level2", bean.getProduct_name_conf().getProduct_name_level2());
                params.put("product_name_level3", bean.getProduct_name_conf().getProduct_name_level3());
            }
            //接口返回的接口数据
            params.put("rec_trace_id", lastData.getTrace_id());
            StatReporter.report("room_click", params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        switch (eventMessage.code) {
            case 1:
                // Views exist only after onCreateView, so without this check notLoginLayout would
                // still be null. The fetch is skipped too, since its callbacks touch those views.
                if (viewCreated) {
                    notLoginLayout.setVisibility(View.GONE);
                    fetchFocusLives();
                }
                break;
            case 2:
                // Reset even when there is no view yet, so the next visible moment after this
                // event always reloads.
                lastLoadTime = 0;
                if (viewCreated) {
                    notLoginLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 26:
                if (viewCreated) {
                    fetchFocusLives();
                }
                break;
            case 27:
                // Only turns edit mode off; nothing here turns it on.
                if (adapter!=null) {
                    adapter.setEditMode(false);
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // activityCreated comes from the base class and keeps this from running before the views
        // exist. The visibility hint can be set before that point.
        if (isVisibleToUser && activityCreated) {
            if (UserAccountManager.getInstance().isLoggedIn()) {
                notLoginLayout.setVisibility(View.GONE);
                // Example: with the last load 20000 ms ago nothing reloads, while 31000 ms ago
                // triggers a loading screen and a first-page fetch.
                if (System.currentTimeMillis() - lastLoadTime > 30000 || adapter == null) {
                    loadingLayout.show();
                    loadingLayout.bringToFront();
                    //刷新页面，获取数据
                    fetchFocusLives();
                }
            } else {
                notLoginLayout.setVisibility(View.VISIBLE);
            }
        }
        // This part runs whether or not the activity has been created, but does nothing until the
        // tracker exists.
        if (isVisibleToUser) {
            if (loader != null) {
                loader.register();
            }
        } else {
            if (loader != null) {
                loader.unregister();
                loader.exposeVisibleItems();
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        //加载下一页直播数据
        if (hasNextPage) {
            loadMoreLives();
        } else {
            this.refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        //刷新直播数据
        fetchFocusLives();
    }

    /**
     * Requests the page after lastId and appends it. The error layout and the loading layout
     * change only when the page has items, and the span rule is then rebuilt from this page's
     * online_num for all positions.
     */
    private void loadMoreLives() {
        HttpManager.getInstance().create(LiveMallApi.class).getSubscribedBroadcastsPage(lastId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object responseData) {
                handleMoreLives((FollowAnchorData) responseData);
            }

            protected void handleMoreLives(final FollowAnchorData data) {
                if (data != null && data.getRoom_list() != null
                        && data.getRoom_list().size() != 0) {
                    lastData = data;
                    detachErrorLayout(container);
                    loadingLayout.hide();
                    hasNextPage = data.isHas_next();
                    lastId = data.getLast_id();
                    adapter.appendData(data.getRoom_list(), data.getOnline_num(), data.getTrace_id());
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            if (data.getOnline_num() > 0 && i == 0) {
                                return 2;
                            } else if (i > data.getOnline_num()) {
                                return 2;
                            } else {
                                return 1;
                            }
                        }
                    });
                }
            }

            @Override
            protected void fail(int code, String reason) {
                super.fail(code, reason);
                // The error layout's retry goes through onErrorRefresh, which reloads from the
                // first page rather than retrying this page.
                attachErrorLayout(container);
            }

            // Every reply, page or not, ends the load-more.
            @Override
            protected void complete() {
                super.complete();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void setLookLiveListener(OnLookLiveListener listener) {
        lookLiveListener = listener;
    }

    public void onDataReset(boolean isRefresh) {

    }

    @Override
    protected String getPageId() {
        return "p_fragment_focus_lives";
    }

    /**
     * Called when the empty-state button is tapped, so the host can send the user somewhere with
     * live rooms.
     */
    public interface OnLookLiveListener {
        void onLookLive();
    }
}
