// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): ImagePickerLauncher, handing the pick on to the system's content chooser (and camera).
package com.netease.nim.uikit.common.media.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;

public class ImagePickerLauncher {

    /** The result comes back to the activity's onActivityResult with requestCode. */
    public static void takePicture(Activity activity, int requestCode, ImagePickerOption option, int titleId) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (option.getPickType() == ImagePickerOption.PickType.Image) {
            pick.setType("image/*");
        } else if (option.getPickType() == ImagePickerOption.PickType.Video) {
            pick.setType("video/*");
        } else {
            pick.setType("*/*");
        }
        // The system picker takes no count limit, so selectMax only chooses single or multiple
        // pick here (9 allows any number), whereas the UIKit's own picker stops at selectMax.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, option.isMultiMode() && option.getSelectMax() > 1);
        Intent chooser = Intent.createChooser(pick, titleId == 0 ? null : activity.getString(titleId));
        if (option.isShowCamera()) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        activity.startActivityForResult(chooser, requestCode);
    }
}
