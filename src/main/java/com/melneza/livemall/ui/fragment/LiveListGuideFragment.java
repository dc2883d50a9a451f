/*
 * Shows a top-aligned, full-height dialog with 0.75 dim that points at the live list with an image
 * captured through ViewUtils.captureView from the FindGroupLivesFragment it was given.
 * setGroupLivesFragment has to be called before the base class builds the data; without it the
 * dialog dismisses itself. Tapping the button closes the dialog, clears the live-list guide flag
 * in GuideStatus and posts EventMessage 43 on the default EventBus.
 */
package com.melneza.livemall.ui.fragment;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.MainActivity;
import com.melneza.livemall.R;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.storage.GuideStatus;

import org.greenrobot.eventbus.EventBus;

public class LiveListGuideFragment extends BaseDialogFragment {


    private ImageView guideImage;
    private ImageView knowButton;
    private FindGroupLivesFragment groupLivesFragment;
    private MainActivity mainActivity;

    @Override
    protected void initViews() {
        guideImage = contentView.findViewById(R.id.iv_live_item_guide);
        knowButton = contentView.findViewById(R.id.iv_i_know);

    }

    @Override
    protected void bindCloseClick() {
        knowButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The image is captured only when the host is MainActivity, the activity still exists and
        // a groupLivesFragment was set; if the host check fails while the fragment is set, the
        // dialog stays open with no captured image.
        if (getActivity() != null && getActivity() instanceof MainActivity && groupLivesFragment != null) {
            mainActivity = (MainActivity) getActivity();
            if (!mainActivity.ismIsActivityExist()) {
                return;
            }

            //将截图设置给guideImage
            Bitmap bitmap = ViewUtils.captureView(groupLivesFragment.reportPageLeave());
            if (bitmap != null) {
                guideImage.setImageBitmap(bitmap);
            }

        } else {
            if (groupLivesFragment == null)
                dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_guide;
    }

    @Override
    protected int getGravity() {
        return Gravity.TOP;
    }

    @Override
    protected boolean isFullHeight() {
        return true;
    }

    @Override
    protected float getDimAmount() {
        return 0.75f;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_i_know:
                this.dismiss();

                // After dismissing, the live-list guide is marked as no longer showing in
                // GuideStatus, and the event is posted.
                GuideStatus.getInstance().setGuidedLiveListShowing(false);
                EventBus.getDefault().post(new EventMessage(43));
                break;
        }
    }

    public void setGroupLivesFragment(FindGroupLivesFragment groupLivesFragment) {
        this.groupLivesFragment = groupLivesFragment;
    }
}
