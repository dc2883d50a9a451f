/*
 * Shows an image from a file path in a full-screen dialog for cropping, and reports the saved
 * crop's path to a PicSelectCallback. newInstance stores path and crop size as arguments, and
 * onCreate reads them back. The caller must set the callback before the view is created; otherwise
 * the dialog dismisses itself at once. The sure button crops and compresses to a file and passes
 * its path on, while cancel just closes. Every exit goes through dismissCropDialog, which clears
 * the callback first, so the callback fires at most once.
 */
package com.melneza.livemall.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.config.ImageFileUtils;
import com.melneza.livemall.ui.custom.crop.ImageCropView;

import java.io.File;

public class CropDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Held only in a field, not in the arguments, so after the fragment is recreated it is null
     * and onCreateView dismisses the dialog.
     */
    private SelectOrCameraPicFragment.PicSelectCallback picSelectCallback;
    private String imagePath;
    private ImageCropView cropImageView;
    private View loadingView;
    private int cropSize;
    private FragmentActivity activity;

    public void setPicSelectCallback(SelectOrCameraPicFragment.PicSelectCallback picCallback) {
        picSelectCallback = picCallback;
    }

    /**
     * The only values carried across recreation are the path and cropSize arguments.
     */
    public static CropDialogFragment newInstance(String path, int cropSize) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putInt("cropSize", cropSize);
        CropDialogFragment fragment = new CropDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context throws ClassCastException.
        // activity is later used to post the crop work back to the UI thread.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else {
            throw new ClassCastException(context.toString() + "must extends FragmentActivity!");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it happens in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeCropDialog);

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            imagePath = arguments.getString("path");
            cropSize = arguments.getInt("cropSize");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置状态栏透明
        Window window = getDialog().getWindow();
        // With no window there is nothing to style, so the method returns early.
        if (window == null) {
            return;
        }
        // API 23 and up lay the content out behind the status bar through system UI flags. API 19
        // to 22 use the translucent-status flag instead. Older versions keep the default.
        if (Build.VERSION.SDK_INT >= 23) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a callback there is nowhere to deliver the result, so the dialog closes and no
        // view is created.
        if (picSelectCallback == null) {
            dismissCropDialog();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_sure).setOnClickListener(this);
        cropImageView = view.findViewById(R.id.image);
        loadingView = view.findViewById(R.id.loading);
        // Both a null path and an exception thrown by loadImage show the same toast and close the
        // dialog.
        try {
            if (imagePath != null) {
                cropImageView.loadImage(imagePath, loadingView);
            } else {
                ToastUtils.show("无法获取图片路径");
                dismissCropDialog();
            }
        } catch (Exception e) {
            ToastUtils.show("无法获取图片路径");
            dismissCropDialog();
        }


        return view;
    }

    public void onSure() {
        // Taps are ignored while the crop view reports it is busy. The worker thread only posts
        // back to the UI thread, so cropping and compressing run on the main thread.
        if (!cropImageView.isBusy()) {
            loadingView.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A dismissal already queued before this runnable ran has nulled
                                // the callback, so a second tap cannot deliver a second result.
                                if (picSelectCallback == null) {
                                    return;
                                }
                                File file = ImageFileUtils.saveCompressedBitmap(cropImageView.getCroppedImage());
                                // When saving returns null, a toast is shown and the dialog still
                                // closes.
                                if (null != file) {
                                    picSelectCallback.onPicked(file.getPath());
                                } else {
                                    ToastUtils.show("裁剪失败,请重试");
                                }
                                loadingView.setVisibility(View.GONE);
                                dismissCropDialog();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void dismissCropDialog() {
        // Clearing the callback first stops any pending crop runnable from reporting after the
        // dialog is gone.
        picSelectCallback = null;
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismissCropDialog();
                break;
            case R.id.iv_sure:
                onSure();
                break;
        }
    }
}
