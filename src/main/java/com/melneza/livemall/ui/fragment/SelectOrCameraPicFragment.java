/*
 * A bottom sheet that offers camera capture, album pick or cancel, and delivers an image file path
 * to a PicSelectCallback, either directly or through a CropDialogFragment. Each button first
 * checks runtime permissions, and onRequestPermissionsResult continues with capture (request 1) or
 * album pick (request 2) once they are granted. Results return through onActivityResult: code 10
 * for the album, where the path is read from MediaStore, and 11 for the camera, whose path was
 * recorded when the temp file was created. picturePath is shared by file creation, result handling
 * and the crop dialog. needCrop decides whether that path goes to the crop dialog or straight to
 * the callback.
 */
package com.melneza.livemall.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.CropOption;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SelectOrCameraPicFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * The camera needs both camera and storage permission, while the album needs only storage.
     * Each array is passed whole to requestPermissions.
     */
    private static String[] cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TextView cancelView;
    private TextView cameraView;
    private TextView albumView;

    private PicSelectCallback callback;
    private CropOption cropOption;
    /**
     * Request code for album picks. Camera captures use the literal 11, and the two must stay
     * distinct for the switch in onActivityResult.
     */
    private final int pickRequestCode = 10;
    /**
     * True only when the fragment has no arguments at all. With a bundle, a missing "need_crop"
     * key turns it into false.
     */
    private boolean needCrop = true;
    private String picturePath;
    /**
     * Set when a camera result arrives outside portrait orientation. onConfigurationChanged then
     * opens the crop dialog once the device turns to portrait.
     */
    private boolean pendingCrop;

    /**
     * onPicked receives a file path. onError may receive a null exception together with a fixed
     * message, or an exception with an empty message.
     */
    public interface PicSelectCallback {
        void onPicked(String pic);

        void onError(Exception e, String msg);
    }

    public void setCallback(PicSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        cropOption = new CropOption();
        Bundle bundle = getArguments();
        if (bundle != null) {
            needCrop = bundle.getBoolean("need_crop", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_select_or_camera_pic, null, false);
        bindViews(root);
        bindListeners();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera:
                takePhoto();
                break;
            case R.id.tv_select_from_album:
                pickFromAlbum();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    private void takePhoto() {
        // If either permission is missing, both are requested again under request code 1.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(cameraPermissions, 1);
        }else {
            capturePhoto();
        }
    }

    private void pickFromAlbum() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(storagePermissions, 2);
        }else {
            startAlbumPick();
        }
    }

    protected void bindViews(View view) {
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        cameraView = (TextView) view.findViewById(R.id.tv_camera);
        albumView = (TextView) view.findViewById(R.id.tv_select_from_album);
    }

    protected void bindListeners() {
        cancelView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }

    public void startAlbumPick() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, pickRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a cancel, dismisses the whole sheet.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case pickRequestCode:
                    handlePickedImage(data);
                    break;
                case 11:
                    handleResultDone();
                    break;
                default:
                    break;
            }
        }else {
            dismiss();
        }
    }

    private void handleResultDone() {
        if (needCrop) {
            // Cropping opens only in portrait. In any other orientation it is deferred through
            // pendingCrop, and the sheet stays attached so that onConfigurationChanged can finish
            // the job.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                openCropDialog();
                dismissSelf();
            }else {
                pendingCrop = true;
            }
        }else if (callback != null){
            callback.onPicked(picturePath);
            dismissSelf();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    // A value of -1 equals PackageManager.PERMISSION_DENIED. Any single denial
                    // reports an error and removes the sheet before capture is attempted.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == -1) {
                            callback.onError(null, "权限拒绝，无法操作");
                            dismissSelf();
                            return;
                        }
                    }
                    capturePhoto();
                } else {
                    callback.onError(null, "权限拒绝，无法操作");
                    dismissSelf();
                }
                break;

            case 2:
                // Only the first entry is checked because request 2 asks for a single permission;
                // 0 equals PERMISSION_GRANTED.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    startAlbumPick();
                } else {
                    callback.onError(null, "权限拒绝，无法操作");
                    dismissSelf();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This acts only after a deferred crop with a known path, and only when the new
        // orientation is portrait.
        if (pendingCrop && this.picturePath != null){
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                openCropDialog();
                dismissSelf();
            }
        }
    }

    private void handlePickedImage(Intent data) {
        Cursor cursor = null;
        try {
            Uri selectedImageUri = data.getData();

            // The DATA column holds the file system path, which is what the callback and the crop
            // dialog expect.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            cursor = getContext().getContentResolver()
                    .query(selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            // The local variable shadows the field. Copying it into the field is what lets
            // openCropDialog read the chosen path.
            this.picturePath = picturePath;
            if (needCrop) {
               openCropDialog();
            } else if(callback != null){
                callback.onPicked(picturePath );
            }
            dismissSelf();
        } catch (Exception e) {
            if(callback != null) {
                callback.onError(e, "");
                dismissSelf();
            }
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void capturePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Capture is launched only if some app can handle the capture intent.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }
            // If creating the file threw, photoFile is still null, and nothing is launched or
            // reported.
            if (photoFile != null) {
                String processName = getContext().getApplicationInfo().processName;
                // FileProvider.getUriForFile only accepts an authority that is registered as a
                // provider; here it is the process name plus ".fileprovider".
                String authority = processName + ".fileprovider";
                Uri photoURI = FileProvider.getUriForFile(getContext(), authority, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 11);
            }
        } else if (callback != null) {
            callback.onError(null, "相机不可用");
        }
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // File.createTempFile adds random characters between this prefix and ".jpg", so two
        // captures within the same second still get distinct files.
        String imageFileName = "avatar_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir("avatar");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is recorded before capture because the camera app writes to this file through
        // EXTRA_OUTPUT, and handleResultDone later hands picturePath on.
        picturePath = image.getAbsolutePath();
        return image;

    }

    private void openCropDialog() {
        if (getActivity() != null) {
            // The crop dialog gets the current path and the cropOption width, and it receives the
            // same callback so its result reaches the original receiver.
            CropDialogFragment dialog = CropDialogFragment.newInstance(picturePath, cropOption.getWith());
            dialog.setPicSelectCallback(callback);
            dialog.show(getActivity().getSupportFragmentManager(), CropDialogFragment.class.getSimpleName());
        }
    }

    private void dismissSelf() {

        if (getActivity() != null) {
            // The sheet is removed through a fragment transaction rather than dismiss(). When no
            // activity is attached, nothing happens.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
