/*
 * Checks a remote endpoint for a newer app version, offers the update in a dialog, downloads the
 * package into the external cache with a progress notification, and hands the finished file to an
 * installer activity. checkUpdate parses the reply and compares versions with isNewerVersion, and
 * its dialog buttons call downloadApk. downloadApk prepares the notification channel, starts the
 * download with the shared downloadListener and records the directory and file name that the
 * listener's completed callback reads back. The notification manager, builder and id 1 are shared
 * by showDownloadNotification, the progress updates and the final cancel.
 */
package com.melneza.livemall.config;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.base.FileProviderConfig;
import com.melneza.retrofithttp.HttpCallback2;
import com.melneza.retrofithttp.HttpManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 用于 APP 版本更新
 */
public class UpdateManager {

    /**
     * Created on the first getInstance call with no locking.
     */
    private static UpdateManager instance;
    /**
     * Set only in showDownloadNotification; while these are null, the listener's notification
     * calls throw and their try blocks swallow the exception.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;

    /**
     * Directory and name of the current download, written after the download starts and read in
     * completed() to find the package to install.
     */
    private String downloadDir = "";
    private String fileName = "";
    /**
     * Last percentage pushed to the notification; progress only refreshes it when the new value is
     * more than 10 above this.
     */
    private int lastProgress = 0;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Compares the dot-separated numeric segments of newVersion with the local version name from
     * GlobalConfig, left to right, stopping at the first segment that differs. Example: new 1.3.0
     * against local 1.2.9 has equal 1, then 3 > 2, so true; new 1.2 against local 1.2.5 runs out
     * of new segments with all equal and returns false. Any exception, such as a non-numeric
     * segment or a local version with fewer segments, yields false.
     */
    private boolean isNewerVersion(String newVersion) {
        if (StringUtils.isEmpty(newVersion))
            return false;

        try {
            String[] newVersionStr = newVersion.split("\\.");
            String[] localVersionStr = GlobalConfig.getInstance().getVersionName().split("\\.");

            for (int index = 0; index < newVersionStr.length; index++) {
                if (Integer.parseInt(newVersionStr[index]) > Integer.parseInt(localVersionStr[index])) {
                    return true;
                } else if (Integer.parseInt(newVersionStr[index]) < Integer.parseInt(localVersionStr[index])) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Sends the channel name from GlobalConfig and handles the reply in the enqueued callback; the
     * checks below run in order, and each can end the flow without showing anything.
     */
    public void checkUpdate(final Activity activity, final boolean isCheckFromPersonPage) {
        HttpManager.getInstance().apiService.checkUpdate("tuihaowan", GlobalConfig.getInstance().getChannelName()).enqueue(new HttpCallback2() {
            @Override
            public void OnSucceed(String result) {
                LogUtil2.log("checkUpdate OnSucceed", result);

                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws JSONException for a missing key, which the catch at the end
                    // turns into a printed stack trace and no dialog.
                    String mode = json.getString("mode");

                    if (StringUtils.isEqual(mode, "no"))
                        return;

                    String newVersion = json.getString("version");

                    // 如果版本小于 或等于 当前版本
                    if (!isNewerVersion(newVersion)) {
                        // Only a manual check gets feedback here; a check started elsewhere stays
                        // silent when no update exists.
                        if (isCheckFromPersonPage) {
                            ToastUtils.show("已经是最新版本");
                        }
                        return;
                    }

                    // This check comes after the version check, so an up-to-date reply still shows
                    // the toast whatever its code is.
                    if (100 != json.optInt("code", -1))
                        return;

                    String desc = json.getString("desc");
                    final String fileName = json.getString("fileName");
                    final String url = json.getString("url");


                    // Forced update: the left button finishes the current activity, and the dialog
                    // is made non-cancelable so back or an outside touch cannot dismiss it.
                    if (StringUtils.isEqual(mode, "force")) {
                        Dialog dialog = CommonDialogs.showTwoButtonDialog(activity, "发现新版本", desc, "取消", "立即更新", 0, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        }, new CommonDialogs.ActionListener() {
                            @Override
                            public void onLeftClick() {
                                activity.finish();
                            }

                            @Override
                            public void onRightClick() {
                                downloadApk(activity, url, fileName);
                            }
                        });
                        if (null != dialog) {
                            dialog.setCancelable(false);
                        }
                    } else if (StringUtils.isEqual(mode, "suggest")) {
                        CommonDialogs.showTwoButtonDialog(activity, "发现新版本", desc, "稍后更新", "立即更新", 0, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        }, new CommonDialogs.ActionListener() {
                            @Override
                            public void onRightClick() {
                                downloadApk(activity, url, fileName);
                            }

                            @Override
                            public void onLeftClick() {
                            }
                        });
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnFailed(int code, String result) {
                LogUtil2.log("checkUpdate OnFailed", "result");
            }
        });
    }

    /**
     * Validates url and fileName, then downloads into the app's external cache directory and shows
     * the progress notification. Example: fileName "../x.apk" resolves outside the cache
     * directory, so isInsideDirectory fails and only an error toast appears; an empty url also
     * only shows the toast.
     */
    public void downloadApk(final Activity activity, String url, final String fileName) {
        String cachePath = BoxMallApplication.getHostContext().getExternalCacheDir().getPath();
        if (StringUtils.isEmpty(url)) {
            Toast.makeText(BoxMallApplication.getHostContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Failures here are ignored so the download still starts; when notifications are
                // off, this opens the settings page instead of registering the channel.
                checkNotificationChannel(activity, "download", "下载通知", NotificationManager.IMPORTANCE_HIGH);
            } catch (Exception e) {
            }

            File file = new File(cachePath, fileName);
            if (StringUtils.isEmpty(fileName) || !isInsideDirectory(new File(cachePath), file)) {
                Toast.makeText(BoxMallApplication.getHostContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT).show();
                return;
            }
            // false makes FileDownloader treat the path as the target file rather than a
            // directory; progress callbacks are capped at about 40 per download, and all events go
            // to downloadListener.
            FileDownloader.getImpl().create(url).setPath(file.getAbsolutePath(), false).setCallbackProgressTimes(40).setListener(downloadListener).start();

            showDownloadNotification(activity);

            // completed() rebuilds the file path from these two fields, so they always hold the
            // values of the most recent call.
            downloadDir = cachePath;
            this.fileName = fileName;
        }
    }

    /**
     * Resolves both paths canonically, which removes .. and symbolic links, then requires the file
     * path to start with the directory path plus a separator. Example: dir /a/cache and file
     * /a/cache2/x.apk fail because the compared prefix is /a/cache/; an IOException while
     * resolving returns false.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public String getMimeType(File file) {
        String name = file.getName();
        // Takes the text after the last dot, lowercased; a name with no dot uses the whole name,
        // and an unknown extension makes the lookup return null. Example: Update.APK gives apk.
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime;
    }

    /**
     * Shared by every download that downloadApk starts; it updates and cancels notification id 1
     * and launches an installer once the file is complete.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil2.log("FileDownloadListener progress", soFarBytes + "");
            // Example: 455 of 1000 bytes gives 45.5, plus 0.5 is 46.0, truncated to 46.
            float per = (soFarBytes / (totalBytes * 1.0f)) * 100;
            //更新进度  四舍五入
            int progress = (int) (per + 0.5f);

            try {
                //避免过于频繁的刷新广播通知
                if (progress - lastProgress > 10) {
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentText("下载进度:" + progress + "%");
                    notification = notificationBuilder.build();
                    notificationManager.notify(1, notification);

                    lastProgress = progress;
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            try {
                // Removes the progress notification; errors, including a null manager when no
                // notification was shown, are ignored.
                notificationManager.cancel(1);
            } catch (Exception e) {

            }

            File file = new File(downloadDir, fileName);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the activity is started from the application
                // context rather than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(BoxMallApplication.getHostContext(), FileProviderConfig.authority, file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
                }

                //优先交给系统应用处理安装
                List<ResolveInfo> resolveLists = BoxMallApplication.getHostContext().getPackageManager().queryIntentActivities(intent, 0);
                try {
                    // ResolveInfo has no public accessor for this field, so it is read by
                    // reflection; if the lookup fails, the exception is printed and the next pass
                    // picks a handler.
                    Field field = ResolveInfo.class.getDeclaredField("system"); //反射ResolveInfo.system
                    field.setAccessible(true);
                    for (ResolveInfo info : resolveLists) {
                        boolean isSystem = false;
                        try {
                            isSystem = (boolean) field.get(info); //反射ResolveInfo.system === true,则为系统应用
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        if (isSystem) {
                            intent.setPackage(info.activityInfo.packageName);
                            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 没有获取到上面的，就找一个不是自己的
                try {
                    // Runs only when no system handler was pinned and takes the first handler
                    // outside this app; if neither pass sets a package, the intent stays implicit
                    // and the platform resolves it.
                    if (intent.getPackage() == null){
                        for (ResolveInfo info : resolveLists) {
                            if (!info.activityInfo.packageName.equals(BoxMallApplication.getHostContext().getPackageName())){
                                intent.setPackage(info.activityInfo.packageName);
                                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BoxMallApplication.getHostContext().startActivity(intent);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtil2.log(e.getMessage());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            //忽略警告
        }
    };

    /**
     * Creates the manager and builder that the progress callback reuses and posts the first 0%
     * notification under id 1. For a destroyed activity it returns early and leaves those fields
     * unchanged.
     */
    private void showDownloadNotification(final Activity activity) {
        try {
            if (ViewUtils.isActivityDestroyed(activity))
                return;

            notificationManager = (NotificationManager) BoxMallApplication.getHostContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // "download" is the channel id that downloadApk registers through
            // checkNotificationChannel.
            notificationBuilder = new NotificationCompat.Builder(BoxMallApplication.getHostContext(), "download");
            notificationBuilder.setContentTitle("正在更新...")
                    .setContentText("下载进度:0%")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(BoxMallApplication.getHostContext().getResources(), R.drawable.ic_launcher))
                    .setProgress(100, 0, false);
            notification = notificationBuilder.build();
            notificationManager.notify(1, notification);

        } catch (Exception e) {
            LogUtil2.log(e.getMessage());
        }
    }


    /**
     * Registers the channel and reads it back from the manager, so the returned object is the
     * system's stored copy.
     */
    @TargetApi(26)
    private NotificationChannel createChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager manager = (NotificationManager) BoxMallApplication.getHostContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        return manager.getNotificationChannel(channelId);
    }

    /**
     * 检查通知及通知渠道是否开启，未开启则跳转设置页面
     * 如果系统版本低于26，就直接走默认逻辑了
     *
     * @param context
     * @param channel_id 开启通知的渠道id
     * @param channelName
     * @param importance
     */
    private void checkNotificationChannel(final Context context, String channel_id, String channelName, int importance) {
        //判断当前是否开启了通知
        if (!isNotificationEnabled(context)) {
            //跳转通知详情设置页面
            openNotificationSettings(context);
            // Returning here skips channel registration, so with notifications off this path never
            // creates the download channel.
            return;
        }

        // Below API 26 there are no channels, so only the app-wide switch checked above matters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //判断当前id对应的通知渠道没有打开
            if (!TextUtils.isEmpty(channel_id)) {
                // isChannelEnabled creates the channel when it is missing, so it exists before its
                // settings page is opened.
                if (!isChannelEnabled(context, channel_id, channelName, importance)) {
                    openChannelSettings(context, channel_id, channelName, importance);
                }
            }
        }
    }

    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public boolean isChannelEnabled(Context context, String channel_id,
                                    String channelName, int importance) {
        //判断当前是否开启了通知
        if (!isNotificationEnabled(context)) {
            return false;
        }

        //安卓API 26 即安卓8.0以上判断通知渠道是否开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //获取对应id的通知渠道
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = manager.getNotificationChannel(channel_id);

            //判断当前的id掉号是否有效
            if (null == notificationChannel) {
                //如果没有取到对应的id ,就创建
                notificationChannel = createChannel(channel_id, channelName, importance);
            }

            int notificationImportance = notificationChannel.getImportance();
            /**
             NotificationManager.IMPORTANCE_NONE    关闭通知
             NotificationManager.IMPORTANCE_MIN     开启通知，不会弹出，不发出提示音，状态栏中无显示
             NotificationManager.IMPORTANCE_LOW     开启通知，不会弹出，不发出提示音，状态栏中显示
             NotificationManager.IMPORTANCE_DEFAULT 开启通知，不会弹出，发出提示音，状态栏中显示
             NotificationManager.IMPORTANCE_HIGH    开启通知，会弹出，发出提示音，状态栏中显示
             */
            if (notificationImportance != NotificationManager.IMPORTANCE_NONE) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 跳转通知详情设置页面
     *
     * @param context
     */
    public void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // Starting an activity from a non-Activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // API 21 and above open the app's notification page, API 9 to 20 open the app details
        // page, and below API 9 no page is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    /**
     * 打开的通知渠道设置页面
     *
     * @param context
     * @param channel_id  渠道id
     * @param channelName
     * @param importance
     */
    public void openChannelSettings(Context context, String channel_id,
                                    String channelName, int importance) {
        // Below API 26 nothing happens. createChannel makes sure the channel exists so the page
        // can open on its id, and a toast then asks the user to turn it on by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = createChannel(channel_id, channelName, importance);

            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannel.getId());

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Toast.makeText(context, "请手动打开通知", Toast.LENGTH_SHORT).show();

        }
    }
}
