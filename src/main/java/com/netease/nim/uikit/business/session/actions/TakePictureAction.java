/*
 * Chat input action that opens the image picker with the camera shown and a selection cap of nine,
 * then hands picked image files to a subclass through onPicked. onClick launches the picker with a
 * request code made from 4. onActivityResult sends results for code 4 on to handling, which either
 * shows an error toast when no data came back or passes the data to SendImageHelper, whose
 * callback calls onPicked.
 */
package com.netease.nim.uikit.business.session.actions;

import android.content.Intent;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.helper.SendImageHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.media.imagepicker.ImagePickerLauncher;
import com.netease.nim.uikit.common.media.imagepicker.option.DefaultImagePickerOption;
import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;

import java.io.File;

public abstract class TakePictureAction extends BaseAction {

    public static final String MIME_JPEG = "image/jpeg";

    private static final int PICK_IMAGE_COUNT = 9;

    private boolean multiSelect;

    protected TakePictureAction(int iconResId, int titleID, boolean multiSelect) {
        super(iconResId, titleID);
        this.multiSelect = multiSelect;
    }

    @Override
    public void onClick() {
        // The value 4 passed here is the same literal that onActivityResult tests for.
        int requestCode = makeRequestCode(4);
        showSelector(getTitleId(), requestCode, multiSelect);
    }

    private void showSelector(int titleID, int requestCode, boolean multiSelect) {
        // Configures the default option instance for image picking only, with the camera shown,
        // the given single or multi mode, and a cap of PICK_IMAGE_COUNT.
        ImagePickerOption imagePickerOption = DefaultImagePickerOption.getInstance()
                .setShowCamera(true)
                .setPickType(ImagePickerOption.PickType.Image)
                .setMultiMode(multiSelect)
                .setSelectMax(PICK_IMAGE_COUNT);
        ImagePickerLauncher.takePicture(getActivity(), requestCode, imagePickerOption, titleID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择图片
        if (requestCode == 4) {
            onPickImageActivityResult(requestCode, data);
        }
    }

    protected abstract void onPicked(File file);

    /**
     * resultCode is not examined; only a null intent counts as a failure and shows the picker
     * error toast.
     */
    private void onPickImageActivityResult(int requestCode, Intent data) {
        if (data == null) {
            ToastHelper.showToastLong(getActivity(), R.string.picker_image_error);
            return;
        }

        sendImageAfterSelfImagePicker(data);
    }

    private void sendImageAfterSelfImagePicker(Intent data) {
        SendImageHelper.sendImageAfterSelfImagePicker(getActivity(), data, new SendImageHelper.Callback() {
            @Override
            public void sendImage(File file, boolean isOrig) {
                onPicked(file);
            }
        });
    }
}
