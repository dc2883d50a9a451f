package com.melneza.livemall;

import static com.melneza.livemall.Issue13JobsTest.clickSpan;
import static com.melneza.livemall.Issue13JobsTest.fragment;
import static com.melneza.livemall.Issue13JobsTest.loginByWeChat;
import static com.melneza.livemall.Issue13JobsTest.waitStarted;
import static com.melneza.livemall.Issue13JobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.activity.PersonalDataActivity;
import com.melneza.livemall.ui.activity.SmsLoginActivity;
import com.melneza.livemall.ui.activity.UserHomePageActivity;
import com.melneza.livemall.ui.custom.x5webkit.JsBridge;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.livemall.ui.fragment.CropDialogFragment;
import com.melneza.livemall.ui.fragment.MeFragment;
import com.melneza.livemall.ui.fragment.SelectOrCameraPicFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.StatusCode;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 13, continued: web pages with the JS bridge, the avatar change. */
@RunWith(RobolectricTestRunner.class)
public class Issue13MoreTest {

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        StandIn.reset();
        Issue13JobsTest.forgetSubscribers();
        Issue13JobsTest.restart();
    }

    @After
    public void tearDown() throws Exception {
        Issue13JobsTest.forgetSubscribers();
    }

    static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = webViewIn(((ViewGroup) view).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** X5WebViewActivity as the login screen opens it: the page loads and the page's JS calls reach the app. */
    @Test
    public void webPageCallsReachTheApp() throws Exception {
        loginByWeChat();
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        clickSpan((TextView) login.findViewById(R.id.tv_agree), 0);
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, waitStarted(login, X5WebViewActivity.class)).setup().get();
        WebView web = webViewIn(page.getWindow().getDecorView());
        assertEquals(page.getString(R.string.app_service_agreement_url), shadowOf(web).getLastLoadedUrl());

        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface("JSObj");
        assertEquals("yid-10001", js.getUserYid());
        assertEquals("com.melneza.livemall", js.getAppPackageName());
        assertEquals("http://a.example/m?user_id=10001&platform_name=wheat_circle&system_name=android",
                js.getOpenMoneyUrl("http://a.example/m"));
        js.toUserHomePage("10002");
        assertNotNull(waitStarted(page, UserHomePageActivity.class));
        js.shareToWX("{\"url\":\"http://a.example/s\",\"title\":\"t\",\"desc\":\"d\"}");
        waitUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** PersonalDataActivity: change the avatar with a photo (SelectOrCameraPicFragment), cropped (CropDialogFragment), uploaded. */
    @Test
    public void changeAvatarWithPhoto() throws Exception {
        MainActivity main = loginByWeChat();
        fragment(main, MeFragment.class).getView().findViewById(R.id.rl_user_contanier).performClick();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class, waitStarted(main, PersonalDataActivity.class)).setup().get();
        // The phone's storage (the crop is saved under it), its camera app and the permissions the user grants.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.lang.reflect.Field saved = com.melneza.livemall.config.ImageFileUtils.class.getDeclaredField("cacheDir");
        saved.setAccessible(true);
        saved.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        data.findViewById(R.id.rl_personal_avatar).performClick();
        Issue13JobsTest.idle();
        SelectOrCameraPicFragment sheet = fragment(data, SelectOrCameraPicFragment.class);
        sheet.getView().findViewById(R.id.tv_camera).performClick();
        Intent capture = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // The camera writes its photo where the app asked.
        File photo = new File(data.getExternalFilesDir("avatar"), output.getLastPathSegment());
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(data).receiveResult(capture, Activity.RESULT_OK, null);
        Issue13JobsTest.idle();

        final CropDialogFragment crop = fragment(data, CropDialogFragment.class);
        final String before = TestServer.get().state("user").getAsJsonObject().get("avatar_image").getAsString();
        crop.getView().findViewById(R.id.iv_sure).performClick();
        waitUntil(() -> !before.equals(TestServer.get().state("user").getAsJsonObject().get("avatar_image").getAsString()));
        assertEquals(1, com.melneza.livemall.config.ImageFileUtils.getCacheDir().list().length);
        assertNotEquals(before, com.melneza.livemall.account.UserAccountManager.getInstance().getAvatarImage());

        // Then a picture from the album: the gallery answers with the picture's Uri in the phone's media store.
        data.findViewById(R.id.rl_personal_avatar).performClick();
        Issue13JobsTest.idle();
        fragment(data, SelectOrCameraPicFragment.class).getView().findViewById(R.id.tv_select_from_album).performClick();
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        android.content.ContentValues image = new android.content.ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "album.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri picked = data.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        java.io.OutputStream stored = data.getContentResolver().openOutputStream(picked);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stored);
        stored.close();
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Issue13JobsTest.idle();
        final String photographed = TestServer.get().state("user").getAsJsonObject().get("avatar_image").getAsString();
        fragment(data, CropDialogFragment.class).getView().findViewById(R.id.iv_sure).performClick();
        waitUntil(() -> !photographed.equals(TestServer.get().state("user").getAsJsonObject().get("avatar_image").getAsString()));
    }
    /** SmsLoginActivity: a wrong code shows the server's message and stays logged out; phone and code log in → MainActivity. */
    @Test
    public void smsLoginWithPhoneAndCode() throws Exception {
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        EditText code = sms.findViewById(R.id.code_validate);
        ((EditText) sms.findViewById(R.id.account_edit)).setText("13800000000");
        sms.findViewById(R.id.btn_get_validate).performClick();
        waitUntil(() -> TestServer.get().lastSmsCode() != null);
        code.setText("000000".equals(TestServer.get().lastSmsCode()) ? "111111" : "000000");
        sms.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
        code.setText(TestServer.get().lastSmsCode());
        sms.findViewById(R.id.login_btn).performClick();
        waitStarted(sms, MainActivity.class);
        assertTrue(sms.isFinishing());
        assertEquals("10001", UserAccountManager.getInstance().getUserId());
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
    }

    /** CommonDialogs.showPermissionDialog: the start's permissions refused for good; the dialog leads to the app's settings. */
    @Test
    public void refusedPermissionsShowPermissionDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_permission_main_content),
                ((TextView) dialog.findViewById(R.id.tv_permisstion_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent settings = null;
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null && settings == null; i = shadowOf(main).getNextStartedActivity()) {
            settings = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction()) ? i : null;
        }
        assertNotNull(settings);
    }
}
