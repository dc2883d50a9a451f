/*
 * Displays a full-screen, step-by-step guide over the account page, using bitmap snapshots of
 * MeFragment's coin block, cash block and first task row. setMeFragment must be called before the
 * dialog's activity is created; otherwise no snapshots are taken and the images stay as in the
 * layout. The coin step shows first; its button reveals the balance step, and the balance button
 * either reveals the task step, when live is open, or closes the dialog. The task button always
 * closes it.
 */
package com.melneza.livemall.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melneza.livemall.MainActivity;
import com.melneza.livemall.R;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.config.ViewUtils;

/**
 * 个人页面的引导页
 */
public class MeGuideFragment extends DialogFragment implements View.OnClickListener {


    private RelativeLayout coinGuideLayout;
    private RelativeLayout balanceGuideLayout;
    private ImageView coinGuideImage;
    private ImageView balanceGuideImage;
    private ImageView taskGuideImage;
    private CardView taskCard;
    private ImageView knowCoinButton;
    private ImageView knowBalanceButton;
    private ImageView knowTaskButton;
    private ImageView taskGuideArrow;
    private View guideRootView;
    /**
     * Source of the captured views; set through setMeFragment and read on every capture.
     */
    private MeFragment meFragment;
    private MainActivity mainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen dialog style lets the guide cover the page whose views it reproduces.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        guideRootView = inflater.inflate(R.layout.fragment_me_guide, container, false);
        initViews();
        bindListeners();
        return guideRootView;
    }

    private void initViews() {
        coinGuideImage = guideRootView.findViewById(R.id.iv_coin);
        balanceGuideImage = guideRootView.findViewById(R.id.iv_balance);
        taskCard = guideRootView.findViewById(R.id.card_task);
        taskGuideImage = guideRootView.findViewById(R.id.iv_task);

        knowCoinButton = guideRootView.findViewById(R.id.iv_know_coin);
        knowBalanceButton = guideRootView.findViewById(R.id.iv_know_balance);
        knowTaskButton = guideRootView.findViewById(R.id.iv_know_task);
        coinGuideLayout = guideRootView.findViewById(R.id.rl_guide_coin);
        balanceGuideLayout = guideRootView.findViewById(R.id.rl_guide_balance);
        taskGuideArrow = guideRootView.findViewById(R.id.iv_task_guide);
    }

    private void bindListeners() {
        knowCoinButton.setOnClickListener(this);
        knowBalanceButton.setOnClickListener(this);
        knowTaskButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            if (meFragment == null) return;
            mainActivity = (MainActivity) getActivity();
            // Capturing stops if MainActivity reports that it no longer exists, leaving all three
            // images unset.
            if (!mainActivity.ismIsActivityExist()) return;
            // reportPageLeave returns the coin block, so this is the coin snapshot.
            Bitmap coinBitmap = ViewUtils.captureView(meFragment.reportPageLeave());
            if (coinBitmap != null) {
                coinGuideImage.setImageBitmap(coinBitmap);
            }
            Bitmap balanceBitmap = ViewUtils.captureView(meFragment.getCashContainer());
            if (balanceBitmap != null) {
                balanceGuideImage.setImageBitmap(balanceBitmap);
            }
            loadTaskBitmap();
        }
    }

    /*按照流程来，每个都要判空，不能进到子view里就不判空*/
    private void loadTaskBitmap() {
        if (meFragment == null) return;
        if (meFragment.getTaskList() == null) return;
        // Only child 0 is captured; with no rows laid out, the task image keeps its layout
        // default.
        if (meFragment.getTaskList().getChildCount() <= 0) return;
        if (meFragment.getTaskList().getChildAt(0) == null) return;
        Bitmap taskBitmap = ViewUtils.captureView(meFragment.getTaskList().getChildAt(0));
        if (taskBitmap != null) {
            taskGuideImage.setImageBitmap(taskBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_know_coin:
                coinGuideLayout.setVisibility(View.INVISIBLE);
                balanceGuideLayout.setVisibility(View.VISIBLE);
                if (meFragment == null) return;
                // The balance block is captured again on entering the balance step, so the
                // snapshot reflects any update since the dialog opened.
                Bitmap balanceBitmap = ViewUtils.captureView(meFragment.getCashContainer());
                if (balanceBitmap != null) {
                    balanceGuideImage.setImageBitmap(balanceBitmap);
                }
                break;
            case R.id.iv_know_balance:
                // The task step exists only when live is open, matching MeFragment, which fills
                // tasks only in that case.
                if (AppConfigManager.getInstance().isLiveOpen()) {
                    balanceGuideLayout.setVisibility(View.INVISIBLE);
                    showGuides();
                    loadTaskBitmap();
                } else {
                    dismiss();
                }
                break;
            case R.id.iv_know_task:
                dismiss();
                break;
            default:
        }
    }

    private void showGuides() {
        taskGuideArrow.setVisibility(View.VISIBLE);
        taskCard.setVisibility(View.VISIBLE);
        knowTaskButton.setVisibility(View.VISIBLE);
    }

    public void setMeFragment(MeFragment meFragment) {
        this.meFragment = meFragment;
    }
}
