/*
 * Shows a full-screen, step-by-step tutorial dialog over the live audience screen, filled with
 * bitmap copies that AudienceActivity keeps of its top and bottom goods entries and its progress
 * circle. Once the host activity exists, onActivityCreated copies those images in and embeds the
 * answer-questions layout. It also picks the first hint's background from the circle rule's reward
 * type and subscribes to the circle window's progress, so the circle copy stays current. Each
 * step's button hides that step and shows the next; the last one reports a click and dismisses.
 * onDestroy removes the progress listener, and dismissal is passed on to any listener set by the
 * caller.
 */
package com.melneza.livemall.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.config.ProductNameReporter;
import com.melneza.livemall.entity.CircleRule;
import com.melneza.livemall.entity.QuestionsOrReward;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.custom.LiveCircleWindowView;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

public class LiveGuideFragment extends DialogFragment implements View.OnClickListener {

    private ImageView knowStep1Button;
    private ImageView knowStep2Button;
    private RelativeLayout step4Container;
    private TextView step1Hint;
    private FrameLayout answerContainer;
    private ImageView knowStep3Button;

    private ImageView knowButton;
    private RelativeLayout step1Container;
    private RelativeLayout step2Container;
    private RelativeLayout step3Container;

    private ImageView topImage;
    private ImageView bottomImage;
    private CircleImageView circleImage;
    private View rootView;
    private AudienceActivity activity;
    private CircleRule circleRule;
    private LiveCircleWindowView.ProgressListener windowListener;

    public LiveGuideFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen dialog theme is set in onCreate, before the dialog itself is created.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_guide, container, false);


        bindViews();
        bindClickListeners();

        return rootView;
    }

    /**
     * 绑定步骤界面控件
     */
    private void bindViews() {

        step1Container = rootView.findViewById(R.id.rl_guide_container_step1);
        step2Container = rootView.findViewById(R.id.rl_guide_container_step2);
        step3Container = rootView.findViewById(R.id.rl_guide_container_step3);
        step4Container = rootView.findViewById(R.id.rl_guide_container_step4);
        topImage = rootView.findViewById(R.id.iv_goods_entry_top);
        bottomImage = rootView.findViewById(R.id.iv_goods_entry_bottom);
        circleImage = rootView.findViewById(R.id.civ_circle);

        knowButton = rootView.findViewById(R.id.iv_i_know);
        knowStep1Button = rootView.findViewById(R.id.iv_i_know_step1);
        knowStep2Button = rootView.findViewById(R.id.iv_i_know_step2);
        knowStep3Button = rootView.findViewById(R.id.iv_i_know_step3);
        step1Hint = rootView.findViewById(R.id.tv_guide_step1_hint);
        answerContainer = rootView.findViewById(R.id.iv_answer_contanier);
    }

    private void bindClickListeners() {
        knowButton.setOnClickListener(this);
        knowStep1Button.setOnClickListener(this);
        knowStep2Button.setOnClickListener(this);
        knowStep3Button.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //设置界面数据
        if (getActivity() != null && getActivity() instanceof AudienceActivity) {
            activity = (AudienceActivity) getActivity();
            if (!activity.ismIsActivityExist()) {
                return;
            }

            refreshBitmaps();

            LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
            // The layout is inflated without a parent and replaces whatever answerContainer held,
            // so it is never stacked twice.
            View contentView = mLayoutInflater.inflate(R.layout.pop_live_answer_questions, null, false);
            if (contentView != null) {
                answerContainer.removeAllViews();
                answerContainer.addView(contentView);
            }

            //设置导购步骤中的值
            if (activity.getLiveCircleViewCopyBitmap() != null) {
                circleImage.setImageBitmap(activity.getLiveCircleViewCopyBitmap());

                // circleRule is read only when a circle bitmap copy exists; otherwise it stays
                // null and the first step goes straight to step three.
                circleRule = activity.getmCircleRule();

                if (circleRule != null) {
                    //币或抽奖样式变换
                    if (QuestionsOrReward.REWARD_TYPE_1 == circleRule.getReward_coin_type()) {
                        step1Hint.setBackgroundResource(R.drawable.guide_live_circle);
                    }else{
                        step1Hint.setBackgroundResource(R.drawable.live_guide_show_coin);//金币导购样式
                    }
                }
            }
            if (activity.getLiveCircleWindowView() != null) {
                // Each progress change copies the activity's latest circle bitmap into
                // circleImage; reaching a reward changes nothing here.
                windowListener = new LiveCircleWindowView.ProgressListener() {


                    @Override
                    public void onProgressChanged(int progress) {
                        //设置界面数据
                        if (activity.getLiveCircleViewCopyBitmap() != null) {
                            circleImage.setImageBitmap(activity.getLiveCircleViewCopyBitmap());
                        }
                    }

                    @Override
                    public void onRewardReached(int reward) {

                    }
                };
                activity.getLiveCircleWindowView().addProgressListener(windowListener);
            }


        }
    }

    @Override
    public void onClick(View view) {
        // Steps advance only by visibility. Step one goes to step two only for reward type 1,
        // otherwise, including a missing rule, to step three; step two goes to step three. The
        // goods entry images are refreshed just before step three shows, so it displays the
        // activity's current copies.
        switch (view.getId()) {
            case R.id.iv_i_know_step1:
                    if(circleRule!=null){
                        if (QuestionsOrReward.REWARD_TYPE_1 == circleRule.getReward_coin_type()) {
                        step1Container.setVisibility(View.GONE);
                        step2Container.setVisibility(View.VISIBLE);
                        }else {
                            refreshBitmaps();
                            step1Container.setVisibility(View.GONE);
                            step3Container.setVisibility(View.VISIBLE);
                        }
                    }else {
                        //没有请求到 circleRule
                        refreshBitmaps();
                        step1Container.setVisibility(View.GONE);
                        step3Container.setVisibility(View.VISIBLE);
                    }


                break;
            case R.id.iv_i_know_step2:
                refreshBitmaps();
                step2Container.setVisibility(View.GONE);
                step3Container.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_i_know_step3:
                // The last step reports the tutorial click before closing.
                ProductNameReporter.reportEmpty("u_novice_guide_click");
                this.dismiss();
                break;

        }

    }

    /**
     * Requires activity to be set in onActivityCreated; a null copy leaves the earlier image in
     * place.
     */
    private void refreshBitmaps() {
        //设置底部按钮数据
        if (activity.getTopIVCopyBitmap() != null) {
            topImage.setImageBitmap(activity.getTopIVCopyBitmap());
        }
        if (activity.getBottomIVCopyBitmap() != null) {
            bottomImage.setImageBitmap(activity.getBottomIVCopyBitmap());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in onActivityCreated, so the circle window
        // stops calling into this dialog.
        if (activity.getLiveCircleWindowView() != null) {
            activity.getLiveCircleWindowView().removeProgressListener(windowListener);
        }

    }

    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, then the caller's listener if one was set.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
