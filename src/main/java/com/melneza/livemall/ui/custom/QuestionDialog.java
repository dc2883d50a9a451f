/*
 * Shows a live question with two answer options in a window that lets touches outside it reach
 * what lies behind, reports the tapped option's index through OnAnswerListener, and closes itself
 * when a countdown ends. The constructor fills the views from the question and setQuestion refills
 * them; startCountdown is not called here, so the owner has to start the timer, and it reads the
 * question's show time.
 */
package com.melneza.livemall.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melneza.baseutils.AppContext;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.LiveQuestion;
import com.lannevel.stat.boxtracker.util.TrackerUtils;

public class QuestionDialog extends Dialog {

    private Context context;

    private TextView titleText;
    private TextView optionOne;
    private TextView optionTwo;
    private TextView rewardText;
    private TextView timeText;
    private CountDownTimer countDownTimer;

    private LiveQuestion question;
    private OnAnswerListener listener;

    /**
     * With a null question the constructor returns before the content view is set, so every view
     * field stays null and the other methods cannot be used.
     */
    public QuestionDialog(@NonNull Context context, int themeResId,LiveQuestion question) {
        super(context, themeResId);

        if(question==null){
            return;
        }

        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        );
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        );
        this.context=context;
        this.question=question;
        // Touching outside must not close the dialog; only an answer or the countdown ends it.
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.AnimationLeftFade);
        initViews();
        bindClicks();
        Log.d("QuestionsDialog", "QuestionsDialog()构造方法: ");
    }

    /**
     * Each option dismisses first and then reports index 0 for the first option or 1 for the
     * second, together with the question.
     */
    private void bindClicks() {
        optionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener!=null){
                    listener.onAnswer(question,0);
                }
            }
        });
        optionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener!=null){
                    listener.onAnswer(question,1);
                }
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.pop_live_answer_questions);
        TrackerUtils.prepare(AppContext.getContext());
        TrackerUtils.refresh(AppContext.getContext());
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        timeText=(TextView) findViewById(R.id.tv_timer);
        optionOne=(TextView) findViewById(R.id.live_question_option1);
        optionTwo=(TextView) findViewById(R.id.live_question_option2);
        rewardText=(TextView) findViewById(R.id.tv_pop_reward);
        titleText=(TextView) findViewById(R.id.tv_questions_title);
        fillContent();
    }

    public void setQuestion(LiveQuestion question){
        this.question=question;
        fillContent();
    }

    private void fillContent() {
        if(question!=null) {
            titleText.setText(question.getTitle());
            String[] options = question.getOptions();
            // With fewer than two options the option views keep the text from the layout.
            if (options != null && options.length >= 2) {
                optionOne.setText(options[0]);
                optionTwo.setText(options[1]);
            }
            rewardText.setText("参与互动 +" + question.getReward_coin());
        }
    }

    /**
     * Cancels any running timer first, so only one countdown runs at a time. A show time of 0
     * falls back to 8, giving an 8,000 ms timer that ticks every 1,000 ms; question must be
     * non-null.
     */
    public synchronized void startCountdown(){
        cancelCountdown();
        int problem_show_time = question.getProblem_show_time();
        if(problem_show_time==0){
            problem_show_time=8;
        }
        countDownTimer = new CountDownTimer(problem_show_time*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 7,950 ms left shows 7.
                int s = (int)(millisUntilFinished/1000);
                if (timeText != null) {
                    timeText.setText("(" + s + "s后自动关闭)");
                }
            }

            @Override
            public void onFinish() {
                // The check avoids dismissing a dialog that an answer has already closed.
                if (isShowing()){
                    dismiss();
                }
            }
        };
        countDownTimer.start();
    }

    public synchronized void cancelCountdown(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    public void setOnAnswerListener(OnAnswerListener l){
        listener=l;
    }

    public interface OnAnswerListener{
        void onAnswer(LiveQuestion question,int option);
    }

    /**
     * Consumes outside touches so they do nothing here, while FLAG_NOT_TOUCH_MODAL still lets them
     * reach the windows behind.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

}
