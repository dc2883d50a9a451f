/*
 * Renders the account page inside MainActivity: the user header, coin and cash balances, a task
 * list, and a promotion-income entry with a cash-out button. Views are bound in onCreateView;
 * loadData then fills the header from UserAccountManager and fires reportPageEnter, whose callback
 * writes balances and tasks and removes or attaches the error layout. EventBus messages,
 * pull-to-refresh, page visibility and error retries all re-run reportPageEnter or updateUserInfo,
 * and requestUserInfo or events 41/42 decide whether the promotion entry is shown. Callbacks check
 * viewCreated before touching views, because EventBus delivers events from onCreate until
 * onDestroy, which includes times when no view exists.
 */
package com.melneza.livemall.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.MainActivity;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.TaskAdapter;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.entity.AccountInfoBean;
import com.melneza.livemall.entity.SpreadCashDataResultBean;
import com.melneza.livemall.entity.TaskEntity;
import com.melneza.livemall.entity.User;
import com.melneza.livemall.ui.activity.BoundPhoneNumActivity;
import com.melneza.livemall.ui.activity.CustomerServiceActivity;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.activity.MyBalanceActivity;
import com.melneza.livemall.ui.activity.NormalCashOutActivity;
import com.melneza.livemall.ui.activity.PersonalDataActivity;
import com.melneza.livemall.ui.activity.SpreadIncomeActivity;
import com.melneza.livemall.ui.custom.CanListenSrollNestedScrollView;
import com.melneza.livemall.ui.custom.CustomDialog;
import com.melneza.livemall.ui.custom.CustomRecyclerView;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.netease.nim.uikit.common.ToastHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    private RelativeLayout userContainer;
    private RelativeLayout coinContainer;
    private RelativeLayout cashContainer;
    private RelativeLayout titleLayout;
    private LinearLayout taskContainer;

    private TextView userName;
    private TextView userId;
    private TextView coinAmount;
    private TextView cashAmount;
    private TextView loginPromptText;
    private TextView userNameTitle;

    private View settingButton;
    private View spreadIncomeLayout;

    private ImageView avatarView;
    private ImageView ivClientMine;
    private ImageView settingButtonTitle;
    private ImageView ivClientMineTitle;
    private ImageView ivGroupHead;

    private CustomRecyclerView taskList;
    /**
     * Set in onAttach and used to switch bottom tabs and to build the TaskAdapter.
     */
    private MainActivity mainActivity;

    private FrameLayout errorContainer;

    /**
     * True only after event 16 attached the error layout; event 12 clears it, and onErrorRefresh
     * posts event 17 only while it is set.
     */
    private boolean hasLoadError;

    private TaskAdapter taskAdapter;

    private SmartRefreshLayout refreshLayout;

    private CanListenSrollNestedScrollView scrollView;

    /**
     * The server's promoter balance divided by 100, written by the account callback and checked
     * against 1 before cash-out; it stays 0 until the first successful load.
     */
    private float promoterBalance = 0;
    private TextView spreadIncomeAccount;
    private TextView spreadIncomeCashOut;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other context throws ClassCastException here.
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is loaded here rather than in onCreateView so that activity-backed calls run once
        // the activity is fully created.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Codes 1 and 2 refresh the header and reload balances; 11 and 35 only refresh the header;
        // 23 and 24 only reload; 12 and 16 clear or set the error state; 41 and 42 show or hide
        // the promotion entry.
        switch (message.code) {
            case 1:
            case 2:
                if (viewCreated) {
                    updateUserInfo();
                }
                reportPageEnter();
                break;
            case 11:
            case 35:
                if (viewCreated) {
                    updateUserInfo();
                }
                break;
            case 12:
                // The error title is reset only when the previous state came from event 16, which
                // had replaced it with a different message.
                if (hasLoadError && getErrorLayout() != null) {
                    getErrorLayout().getTvErrorTitle().setText("网络异常，请重新加载");
                }
                hasLoadError = false;
                hideSpreadIncome();
                reportPageEnter();
                break;
            case 16:
                // The flag is set before the layout is attached so that a retry from that layout
                // also posts event 17 through onErrorRefresh.
                hasLoadError = true;
                if (getErrorLayout() != null) {
                    getErrorLayout().getTvErrorTitle().setText("请求异常，请重试");
                }
                attachErrorLayout(errorContainer);
                break;
            case 23:
                reportPageEnter();
                break;
            case 24:
                reportPageEnter();
                break;
            case 41:
                // Both calls store the promoter flag and show or hide the promotion entry without
                // a network request.
                updatePromoterStatus(true);
                break;
            case 42:
                updatePromoterStatus(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onCreateView means events can arrive before the view
        // exists, hence the viewCreated checks in the handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        ivClientMine = view.findViewById(R.id.client_mine);

        //标题栏
        titleLayout = view.findViewById(R.id.rl_title);
        userNameTitle = view.findViewById(R.id.tv_user_name_title);
        settingButtonTitle = view.findViewById(R.id.iv_setting_btn_title);
        ivClientMineTitle = view.findViewById(R.id.iv_client_mine_title);

        //用户信息
        userName = view.findViewById(R.id.user_name);
        userId = view.findViewById(R.id.user_id);
        userContainer = view.findViewById(R.id.rl_user_contanier);
        settingButton = view.findViewById(R.id.setting_btn);
        avatarView = view.findViewById(R.id.avatar_iv);
        loginPromptText = view.findViewById(R.id.tv_to_login);

        errorContainer = view.findViewById(R.id.fl_container);
        coinAmount = view.findViewById(R.id.coin_amount);
        cashAmount = view.findViewById(R.id.cash_amount);
        coinContainer = view.findViewById(R.id.rl_coin_contanier);
        cashContainer = view.findViewById(R.id.rl_cash_contanier);

        //任务模块
        taskContainer = view.findViewById(R.id.ll_task_contanier);
        taskList = view.findViewById(R.id.task_list);

        ivGroupHead = view.findViewById(R.id.iv_group_head);

        scrollView = view.findViewById(R.id.nestsv_me);

        refreshLayout = view.findViewById(R.id.refresh_my_info);
        // The refresh header is built on the base-class activity and tinted black; this fragment
        // is the refresh listener, so a pull calls onRefresh.
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setAccentColor(activity.getResources().getColor(R.color.black));
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        // With focus and nested scrolling off, the list scrolls as part of the outer scroll view,
        // and focus does not move the scroll position to the list.
        taskList.setFocusable(false);
        taskList.setNestedScrollingEnabled(false);

        spreadIncomeAccount = view.findViewById(R.id.spread_income_account);
        spreadIncomeLayout = view.findViewById(R.id.spread_income_layout);
        spreadIncomeCashOut = view.findViewById(R.id.spread_income_cash_out);

        taskList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with no tasks; setTasks in the account callback supplies them later.
        taskAdapter = new TaskAdapter(mainActivity,null);
        taskList.setAdapter(taskAdapter);
        // The loading layout sits in the same frame as the error layout, so both cover the page
        // area.
        errorContainer.addView(loadingLayout);

        taskAdapter.setListener(new TaskAdapter.OnLiveClickListener() {
            @Override
            public void onLiveClick() {
                // Tapping a task's live action switches MainActivity to tab 1, highlights the
                // matching bottom item, then posts event 18.
                mainActivity.onClick(1, null);
                mainActivity.getBottomNavigationView().selectItem(1, true);
                EventBus.getDefault().post(new EventMessage(18));
            }
        });

        com.meiqia.core.MQManager.getInstance(getContext()).getUnreadMessages(new OnGetMessageListCallback() {
            @Override
            public void onFailure(final int code, final String message) {
            }

            @Override
            public void onSuccess(List<MQMessage> list) {

            }
        });
    }

    private void bindListeners() {
        ivClientMine.setOnClickListener(this);
        userContainer.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        settingButtonTitle.setOnClickListener(this);
        ivClientMineTitle.setOnClickListener(this);
        coinContainer.setOnClickListener(this);
        cashContainer.setOnClickListener(this);
        spreadIncomeLayout.setOnClickListener(this);
        spreadIncomeCashOut.setOnClickListener(this);

        userNameTitle.setOnClickListener(this);

        scrollView.setScrollListener(new CanListenSrollNestedScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (titleLayout == null) {
                    return;
                }
                // The compact title bar appears only after scrolling past DensityUtil.dp2px(150). INVISIBLE
                // keeps its layout space, so the content does not shift.
                if (scrollY > DensityUtil.dp2px(150)) {
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void loadData() {
        // The header is filled from locally stored account data at once, the promotion entry
        // starts hidden until promoter status is known, and balances arrive asynchronously.
        updateUserInfo();
        hideSpreadIncome();
        reportPageEnter();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, balances and tasks are reloaded; if this runs
        // before the view exists, the callback drops the result via its viewCreated check.
        if (isVisibleToUser) {
            reportPageEnter();
        }
    }



    /**
     * 拉取账户信息并刷新余额与任务
     */
    public void reportPageEnter() {

        // The getTaskList response is cast to AccountInfoBean, so that endpoint must return
        // account data in this shape.
        HttpManager.getInstance().create(LiveMallApi.class).getTaskList().enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                handleAccountInfo((AccountInfoBean) data);
            }

            protected void handleAccountInfo(AccountInfoBean accountInfoBean) {
                if (!viewCreated) return;
                // The refresh spinner stops even when the bean is null; in that case the balances
                // keep their previous values.
                refreshLayout.finishRefresh();
                if(accountInfoBean != null){
                    detachErrorLayout(errorContainer);
                    // Cash shown is available plus locked cash divided by 100, e.g. 1234 and 66
                    // give 1300/100f, displayed as "13.0".
                    cashAmount.setText(""+((accountInfoBean.getCash_balance()+accountInfoBean.getLocked_cash())/100f));
                    coinAmount.setText(""+accountInfoBean.getCoin_balance());
                    // A server value of 99 gives 0.99, which onCashOutClick later rejects as below
                    // 1.
                    promoterBalance = accountInfoBean.getPromoter_balance()/100f;
                    spreadIncomeAccount.setText(""+promoterBalance);
                    // When live is not open, the task container keeps whatever visibility it had,
                    // and the adapter is not updated.
                    if (AppConfigManager.getInstance().isLiveOpen()) {
                        List<TaskEntity> tasks = accountInfoBean.getTasks();
                        if(tasks == null || tasks.size() == 0){
                            taskContainer.setVisibility(View.GONE);
                        }else{
                            taskContainer.setVisibility(View.VISIBLE);
                            taskAdapter.setTasks(tasks);
                            taskAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            protected void error(String message, boolean netError) {
                super.error(message, netError);
                if (!viewCreated) return;
                // Network errors show the error layout for a retry; other errors remove it and
                // show the server's message as a toast.
                refreshLayout.finishRefresh(false);
                if (netError) {
                    attachErrorLayout(errorContainer);
                } else {
                    detachErrorLayout(errorContainer);
                    ToastHelper.showToast(activity, message);
                }
            }

            @Override
            protected void fail(int code, String message) {
                super.fail(code, message);
            }
        });

    }

    @Override
    protected void onErrorRefresh(View loadingLayout) {
        super.onErrorRefresh(loadingLayout);
        reportPageEnter();
        // A retry from the error layout always reloads; event 17 is posted only if that layout
        // came from event 16.
        if (hasLoadError) {
            EventBus.getDefault().post(new EventMessage(17));
        }
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
        // Both requests run in parallel; only the account callback finishes the refresh spinner,
        // and the user request only updates promoter status.
        reportPageEnter();
        requestUserInfo();
    }

    @Override
    public void onClick(View v) {
        // The three header controls share one destination, as do the coin and cash blocks; each
        // destination checks login first.
        switch (v.getId()) {
            case R.id.client_mine:
            case R.id.iv_client_mine_title:
                if (UserAccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginNewActivity.class));
                }
                break;
            case R.id.setting_btn:
            case R.id.iv_setting_btn_title:
            case R.id.rl_user_contanier:
                openPersonalData();
                break;
            case R.id.rl_coin_contanier:
            case R.id.rl_cash_contanier:
                openMyBalance();
                break;
            case R.id.tv_user_name_title:
                // The compact title's name opens login only for logged-out users; when logged in,
                // the tap does nothing.
                if (!UserAccountManager.getInstance().isLoggedIn())
                    startActivity(new Intent(getContext(), LoginNewActivity.class));
                break;
            case R.id.spread_income_cash_out:
                onCashOutClick();
                break;
            case R.id.spread_income_layout:
                openSpreadIncome();
                break;
            default:
        }
    }

    private void openPersonalData(){
        if (UserAccountManager.getInstance().isLoggedIn())
            startActivity(new Intent(getContext(), PersonalDataActivity.class));
        else
            startActivity(new Intent(getContext(), LoginNewActivity.class));
    }

    private void openSpreadIncome(){
        if (UserAccountManager.getInstance().isLoggedIn()) {
            // Repeated quick taps are dropped before navigation and before the click is reported.
            if (ClickUtils.isFastClick()) return;
            startActivity(new Intent(activity, SpreadIncomeActivity.class));
            StatReporter.report("personal_promote_click", TrackParams.buildParams(null, null, null, null, null));
        } else {
            startActivity(new Intent(getContext(), LoginNewActivity.class));
        }
    }

    private void openMyBalance(){
        if (UserAccountManager.getInstance().isLoggedIn())
            startActivity(new Intent(activity, MyBalanceActivity.class));
        else
            startActivity(new Intent(getContext(), LoginNewActivity.class));
    }

    private void onCashOutClick() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            // Cash-out requires a bound phone number; without one, a dialog offers to open the
            // binding screen instead.
            if (StringUtils.isEmpty(UserAccountManager.getInstance().getPhoneNumberOrEmpty())) {
                CustomDialog dialog = new CustomDialog.Builder()
                        .setTitle(getResources().getString(R.string.not_bound_phone_num))
                        .setContent(getResources().getString(R.string.not_bound_phone_num_tip))
                        .setEnsureText(getResources().getString(R.string.go_to_bound))
                        .create(getActivity());
                dialog.setListener(new CustomDialog.Listener() {
                    @Override
                    public void onEnsureClick() {
                        openBoundPhone();
                        // The dialog is dismissed after the binding screen is started, so both
                        // happen on the same tap.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // Compared with the last loaded promoter balance: 0.99 is rejected with a toast,
                // while 1.0 or more continues.
                if (promoterBalance < 1) {
                    Toast.makeText(getContext(), "账户余额不足1元", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading layout is brought to the front so it covers the page until
                // startCashOut's complete() hides it.
                if (loadingLayout != null) {
                    loadingLayout.show();
                    loadingLayout.bringToFront();
                }

                startCashOut();

                HashMap<String, String> map = TrackParams.buildParams(null, null, null, null, null);
                // entry_type "1" marks this button as the source in the reported click.
                map.put("entry_type", "1");
                StatReporter.report("promote_dc_button_click", map);
            }
        } else {
            startActivity(new Intent(getContext(), LoginNewActivity.class));
        }
    }

    private void openBoundPhone() {
        Intent intent = new Intent(getActivity(), BoundPhoneNumActivity.class);
        intent.putExtra("source", "spread");
        startActivity(intent);
    }

    private void startCashOut() {

        HttpManager.getInstance().create(LiveMallApi.class).getSpreadCashData().enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                handleSpreadCashData((SpreadCashDataResultBean) data);
            }

            protected void handleSpreadCashData(SpreadCashDataResultBean eventBean) {
                if (!viewCreated) {
                    return;
                }
                // Opens the cash-out screen with the server's allow_cash and cash_balance, fixed
                // to the PROMOTER account type.
                NormalCashOutActivity.start(getActivity(), eventBean.allow_cash, eventBean.cash_balance, "PROMOTER", "", "with_draw_from_spread");
            }

            @Override
            protected void complete() {
                super.complete();
                if (!viewCreated) return;
                // Hides the loading layout that onCashOutClick showed, whether or not the request
                // succeeded.
                loadingLayout.hide();
            }

            @Override
            protected void error(String message, boolean netError) {
                super.error(message, netError);
                if (!viewCreated) return;
            }
        });
    }

    private void updateUserInfo() {
        // Reads only local account data from UserAccountManager; no request is made.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            userName.setVisibility(View.VISIBLE);
            userId.setVisibility(View.VISIBLE);
            userName.setText(UserAccountManager.getInstance().getNickName());
            userNameTitle.setText(UserAccountManager.getInstance().getNickName());
            userId.setText("ID:" + UserAccountManager.getInstance().getUserId());
            ImageLoader2.loadImage(avatarView, UserAccountManager.getInstance().getAvatarImage(),
                    R.drawable.livemall_default_login_avatar);
            loginPromptText.setVisibility(View.GONE);
        } else {
            userName.setVisibility(View.GONE);
            userNameTitle.setText("点击登录");
            userId.setVisibility(View.GONE);
            // The group badge is hidden for logged-out users; the logged-in branch does not change
            // its visibility.
            ivGroupHead.setVisibility(View.GONE);
            ImageLoader2.loadImage(avatarView, "",
                    R.drawable.livemall_default_login_avatar);
            loginPromptText.setVisibility(View.VISIBLE);
        }
    }

    private void hideSpreadIncome() {
        // The promotion entry stays hidden until requestUserInfo or event 41 reports promoter
        // status.
        spreadIncomeLayout.setVisibility(View.GONE);
    }

    @Override
    protected String getPageId() {
        return "p_fragment_me";
    }

    /**
     * Returns the coin block; MeGuideFragment captures it as a bitmap for its first guide step.
     */
    public RelativeLayout reportPageLeave() {
        return coinContainer;
    }

    public RelativeLayout getCashContainer() {
        return cashContainer;
    }

    public RecyclerView getTaskList() {
        return taskList;
    }

    /**
     * 拉取用户信息并更新推广员状态
     */
    public void requestUserInfo() {

        // Only a successful, non-null user updates promoter status; errors leave the entry as it
        // was.
        HttpManager.getInstance().create(LiveMallApi.class).getUserInfo().enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                handleUser((User) data);
            }

            protected void handleUser(User user) {
                if (user != null) {
                    updatePromoterStatus(user.isPromoter());
                }
            }

        });
    }

    private void updatePromoterStatus(boolean isPromoter) {
        // The stored flag in UserAccountManager, and the promotion income entry for promoters.
        UserAccountManager.getInstance().setPromoter(isPromoter);
        spreadIncomeLayout.setVisibility(isPromoter ? View.VISIBLE : View.GONE);
    }

}
