// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): DefaultImagePickerOption.
package com.netease.nim.uikit.common.media.imagepicker.option;

public class DefaultImagePickerOption {

    /** A new option with the defaults, for the caller to change. */
    public static ImagePickerOption getInstance() {
        return new ImagePickerOption();
    }
}
