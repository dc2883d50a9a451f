/*
 * Shows a full-height, top-anchored, non-dimming dialog that lists small red envelopes in a
 * five-column grid. The list comes from the "small_envelope_list" argument, or else is fetched
 * from LiveMallApi. A successful fetch plays an animation and starts a one-second ticker that
 * refreshes the adapter. Tapping an envelope whose countdown_time is zero claims it; the server's
 * timing values are copied onto it, the smallest countdown is posted on EventBus with code 36, and
 * ReceiveSmallEnvelopeHintDialog opens. Tapping the content view animates the container out and
 * then dismisses. Event 39 cancels that animation and dismisses at once. The ticker stops in
 * onStop, and onStart deducts the time spent stopped from each envelope.
 */
package com.melneza.livemall.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.SmallEnvelopeAdapter;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.entity.SmallEnvelope;
import com.melneza.livemall.entity.SmallEnvelopeListInfo;
import com.melneza.livemall.entity.SmallEnvelopeReward;
import com.melneza.livemall.config.ProductNameReporter;
import com.melneza.livemall.ui.fragment.BaseDialogFragment;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class SmallRedEnvelopeDialog extends BaseDialogFragment {

    private SmallEnvelopeListInfo envelopeListInfo;
    private RecyclerView envelopeListView;
    private SmallEnvelopeAdapter adapter;
    private List<SmallEnvelope> envelopes;
    private CountDownTimer countDownTimer;
    private RelativeLayout containerView;
    /**
     * This holds the most recent hint dialog; each successful claim replaces it with a new one.
     */
    private ReceiveSmallEnvelopeHintDialog receiveHintDialog;
    /**
     * cancelCountDown and the ticker's onFinish clear this flag. openEnvelope starts the ticker
     * only when the flag is false.
     */
    private boolean countingDown;
    /**
     * This is the time of the last accepted envelope tap, used to drop taps that come less than
     * 100 ms later.
     */
    private long lastClickTime;
    /**
     * This stays null until a tap on the content view starts the exit animation, and event 39 acts
     * only when it is non-null. initData resets it.
     */
    private Animator closeAnimator;
    /**
     * This is the wall-clock time of the last onStop; 0 means no stop is waiting to be accounted
     * for on the next onStart.
     */
    private long stopTime;
    /**
     * A successful list fetch raises this flag, so the first claim after the fetch sends the
     * extension event exactly once.
     */
    private boolean pendingExtensionReport;
    private final int typeShown = 1;
    private final int typeHidden = 0;

    /**
     * The entrance comes from the arguments and is attached to the click and extension reports; it
     * stays empty when no argument is given.
     */
    private String entrance = "";

    @Override
    protected void initViews() {
        envelopeListView = contentView.findViewById(R.id.rv_red_envelopes);
        containerView = contentView.findViewById(R.id.rl_container);
        // With the pivot at the top edge, the container's scale animations grow from and shrink
        // toward its top.
        containerView.setPivotX(1);
        containerView.setPivotY(0);
        envelopeListView.setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new SmallEnvelopeAdapter(context);
        envelopeListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Any list left from an earlier run is emptied and dropped, so a reused instance starts
        // with no envelopes.
        if (envelopes != null) {
            envelopes.clear();
        }
        envelopes = null;
        closeAnimator = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            entrance = bundle.getString("entrance", "");
        }

        // A list passed in the arguments takes precedence, and the network fetch below runs only
        // when none was given.
        if (getArguments() != null && bundle.getSerializable("small_envelope_list") != null) {
            envelopes = (List<SmallEnvelope>) bundle.getSerializable("small_envelope_list");
            adapter.setEnvelopes(envelopes);
            adapter.notifyDataSetChanged();
        }
        if (envelopes == null) {
            loadEnvelopes();
        }
    }

    private void loadEnvelopes() {
        HttpManager.getInstance().create(LiveMallApi.class).getSmallEnvelopeList().enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                loadInfo((SmallEnvelopeListInfo)data);
            }

            protected void loadInfo(SmallEnvelopeListInfo info) {
                // The response is kept even if the fragment has since been detached; the UI work
                // after the activity check is skipped in that case.
                envelopeListInfo = info;
                if (getActivity() == null) {
                    return;
                }
                if (getActivity() == null || info == null || info.getEnvelope_list() == null) {
                    return;
                }
                envelopes = info.getEnvelope_list();
                adapter.setEnvelopes(envelopes);
                adapter.notifyDataSetChanged();

                // The animation, the code-36 post and the ticker run only after a non-empty fetch,
                // not when the list came from the arguments.
                pendingExtensionReport = true;
                Animator animator = AnimatorInflater.loadAnimator(context, R.animator.animator_in_scaley_0_1);
                animator.setTarget(containerView);
                animator.start();

                postMinCountdown();
                startCountDown();
            }

            @Override
            protected void fail(int kind, String message) {
                super.fail(kind, message);
                // Calling dismiss after the host has saved its state would throw
                // IllegalStateException, so a failed fetch then leaves the dialog alone.
                if (getActivity() == null || getActivity().getSupportFragmentManager() == null || getActivity().getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                dismiss();
            }
        });
    }

    @Override
    protected void bindCloseClick() {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the content view runs the exit animation, and the dismiss happens in
                // onAnimationEnd with the same saved-state guard.
                closeAnimator = AnimatorInflater.loadAnimator(context, R.animator.animator_out_scaley_1_0);
                closeAnimator.setTarget(containerView);
                closeAnimator.start();
                closeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (getActivity() == null || getActivity().getSupportFragmentManager() == null || getActivity().getSupportFragmentManager().isStateSaved()) {
                            return;
                        }
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
        adapter.setClickListener(new SmallEnvelopeAdapter.OnEnvelopeClickListener() {
            @Override
            public void onEnvelopeClick(SmallEnvelope envelope, int position, int downCountTime) {
                // This debounces taps. For example, two taps 60 ms apart send only the first one,
                // because lastClickTime is updated only when a tap is accepted.
                if (System.currentTimeMillis() - lastClickTime > 100) {
                    // The check reads the envelope's own countdown_time, not the downCountTime
                    // passed by the adapter.
                    if (envelope.getCountdown_time() > 0) {
                        ToastUtils.show("倒计时结束才可以拆开红包哦~");
                    } else {
                        openEnvelope(envelope, position);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
    }

    public void reportEnvelopeClick(String id) {
        // All five base track parameters are null; product name, envelope id and entrance are then
        // added.
        HashMap<String, String> map = TrackParams.buildParams(null, null, null, null, null);
        map.put("product_name", "");
        map.put("small_red_envelope_id", id);
        map.put("entrance", entrance);
        StatReporter.report("u_small_envelope_click", map);
    }

    private void openEnvelope(SmallEnvelope envelope, int position) {
        HttpManager.getInstance().create(LiveMallApi.class).claimSmallEnvelope(envelope.getId()).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                handleReward((SmallEnvelopeReward)data);
            }

            protected void handleReward(SmallEnvelopeReward reward) {
                if (getActivity() == null || reward == null) {
                    return;
                }

                // The server's countdown and need time replace the local ones for the claimed
                // envelope, so the minimum posted below already includes them.
                envelope.setCountdown_time(reward.getCountdown_time());
                envelope.setNeed_time(reward.getNeed_time());
                // The ticker is restarted only when countingDown is false.
                if (!countingDown) {
                    startCountDown();
                }

                postMinCountdown();

                if (pendingExtensionReport) {
                    pendingExtensionReport = false;
                    ProductNameReporter.reportEntrance("u_small_envelope_extension", entrance);
                }

                reportEnvelopeClick(""+envelope.getId());
                showReceiveHint(reward);
            }
        });
    }

    /**
     * The smallest remaining countdown goes out as EventMessage code 36 for other subscribers.
     */
    private void postMinCountdown() {
        int count = getMinCountdown();
        EventBus.getDefault().post(new EventMessage(36, count));
    }

    /**
     * This scans for the smallest countdown_time; a null or empty list gives 0. For example,
     * countdowns [30, 0, 12] give 0, and [30, 12] give 12.
     */
    private int getMinCountdown() {
        if (envelopes == null || envelopes.size() < 1) {
            return 0;
        }
        int count = envelopes.get(0).getCountdown_time();
        for (SmallEnvelope envelope: envelopes) {
            if (envelope.getCountdown_time() < count) {
                count = envelope.getCountdown_time();
            }
        }

        return count;
    }

    private void showReceiveHint(SmallEnvelopeReward reward) {
        // This is the same saved-state guard: the hint is shown only when a fragment transaction
        // can still be committed.
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null || getActivity().getSupportFragmentManager().isStateSaved()) {
            return;
        }
        if (getActivity() != null  && getActivity() instanceof FragmentActivity) {
            receiveHintDialog = new ReceiveSmallEnvelopeHintDialog();
            receiveHintDialog.setArgumentData(reward);
            receiveHintDialog.show(getActivity().getSupportFragmentManager(), "receiveSmallEnvelopeHintDialog");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        switch (viewId) {
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EventBus subscription matches the fragment's lifetime, because onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing stopTime stops a later onStart from deducting time that belongs to a destroyed
        // instance.
        stopTime = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event){
        switch (event.code){
            case 39:
                // Code 39 does something only after an exit animation has started; it cancels that
                // animation and dismisses straight away.
                if (closeAnimator != null) {
                    closeAnimator.cancel();
                    if (getActivity() == null || getActivity().getSupportFragmentManager() == null || getActivity().getSupportFragmentManager().isStateSaved()) {
                        return;
                    }
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stop time is recorded and the ticker is cancelled, so nothing is refreshed while the
        // dialog is off screen.
        stopTime = System.currentTimeMillis();
        cancelCountDown();
    }

    @Override
    public void onStart() {
        super.onStart();
        // stopTime is set only by onStop, so the first onStart after creation does not resume.
        if (stopTime > 0) {
            resumeCountdown();
        }
    }

    private void resumeCountdown() {
        if (envelopes == null) {
            return;
        }
        // Elapsed time is rounded to the nearest second: 2600 ms gives (2600+500)/1000 = 3, and
        // 2400 ms gives 2. Each countdown is then reduced by that amount and clamped at 0.
        int skip = (int)((System.currentTimeMillis() - stopTime + 500) / 1000);
        for (SmallEnvelope envelope: envelopes) {
            if (envelope == null) {
                continue;
            }
            int time = envelope.getCountdown_time() - skip;
            if (time < 0) {
                time  = 0;
            }
            envelope.setCountdown_time(time);
        }
        startCountDown();
        stopTime = 0;
    }

    public synchronized void startCountDown() {
        countingDown = true;
        cancelCountDown();
        // Integer.MAX_VALUE ms is about 24.8 days, so in practice the timer ticks every second
        // until it is cancelled. If it does reach onFinish, the dialog dismisses behind the
        // saved-state guard.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (adapter != null) {
                    // The whole list is rebound every second, and the adapter draws each
                    // envelope's countdown.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                countingDown = false;
                if (getActivity() == null || getActivity().getSupportFragmentManager() == null || getActivity().getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                dismiss();
            }
        };
        countDownTimer.start();
    }

    public synchronized void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countingDown = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The ticker is stopped on every dismissal, so it cannot go on calling
        // notifyDataSetChanged or dismiss afterward.
        cancelCountDown();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_small_red_envelope;
    }

    @Override
    protected int getGravity() {
        // The dialog is anchored to the top, without background dimming and at full height, per
        // the three overrides below.
        return Gravity.TOP;
    }

    @Override
    protected boolean shouldDimBackground() {
        return false;
    }

    @Override
    protected boolean isFullHeight() {
        return true;
    }
}
