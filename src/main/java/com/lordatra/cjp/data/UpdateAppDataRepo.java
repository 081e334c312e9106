/*
 * Checks the server for a newer Android build and, when one exists, downloads it through the
 * system DownloadManager and starts its install. initData posts to the init info URL; isNeedUpdate
 * compares the server's version code with the installed one and either downloads at once for a
 * mandatory update or asks first in a dialog. downloadApk reuses an earlier download whose id is
 * kept in SpCenter, start saves each new id, and the inner ApkInstallReceiver installs a finished
 * download only when its id matches that saved one. After install, ApkInstalledReceiver deletes
 * the apk whose path installApk stored.
 */
package com.lordatra.cjp.data;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.data.net.OnRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.data.net.okhttp.OkHttpRequestManager;
import com.lordatra.cjp.utils.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateAppDataRepo {
    private Context mContext;
    private SpCenter mSpCenter;
    private final String TAG = UpdateAppDataRepo.class.getSimpleName();
    /**
     * Set only by download() on this instance; installApk reads it, so it stays null for downloads
     * this instance did not start.
     */
    private File downloadFile;

    public UpdateAppDataRepo(Context context) {
        this.mContext = context;
        this.mSpCenter = SpCenter.getSingleton(mContext);
    }

    public void initData() {
        getCheckNewApp();
    }

    private void getCheckNewApp() {

        // The request body is empty and is tagged with the class's simple name, the same tag
        // destroy passes to cancelCall.
        OkHttpRequestManager.getInstance().post(Constant.initInfor, UpdateAppDataRepo.class.getSimpleName(), "", new TypeToken<CheckUrlBean>() {
        }.getType(), new OnRequestCallBack<CheckUrlBean>(mContext) {
            @Override
            public void success(CheckUrlBean response) {
                Logger.e(TAG, "检查更新:" + response.toString());
                isNeedUpdate(response);
            }
        });
    }

    private void isNeedUpdate(CheckUrlBean response) {
        int verCode = getVerCode(mContext);
        Logger.e(TAG, "已安装版本:" + verCode);
        final CheckUrlBean.DataBean.InitBean init = response.getData().getInit();
        String androidVersionCode = init.getAndroidVersionCode();
        // An empty code maps to -1, and the check below also requires a non-empty code, so an
        // empty value never triggers an update. Example: server "12" with installed 11 gives 12 >
        // 11 and an update; "11" gives none.
        int version = "".equals(androidVersionCode) ? -1 : Integer.valueOf(androidVersionCode);
        Logger.e(TAG, "服务器版本:" + androidVersionCode);
        if (!"".equals(androidVersionCode) && version > verCode) {
            // A disabled download provider only produces a toast; nothing is downloaded.
            if (!canDownloadState()) {
                Toast.makeText(mContext, "DownloadManager 不可用,请开启", Toast.LENGTH_SHORT).show();
            } else {
                // An androidMustUpdate value of "1" skips the dialog and starts downloading at
                // once; any other value asks first, and cancelling does nothing.
                if ("1".equals(init.getAndroidMustUpdate())) {
                    downloadApk(mContext, init.getAndroidUpdateUrl(), "纯净跑.apk下载...", "purerun");
                } else {

                    new AlertDialog.Builder(mContext)
                            .setTitle("发现新版本")
                            .setMessage(init.getAndroidUpdateDescribe())
                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    downloadApk(mContext, init.getAndroidUpdateUrl(), "纯净跑.apk下载...", "purerun");
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();

                }
            }
        }
    }

    public void destroy() {
        RequestFactory.getRequestManager().cancelCall(UpdateAppDataRepo.class.getSimpleName());
        if (mSpCenter != null) {
            mSpCenter = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Returns -1 if the package manager cannot find this app's own package.
     */
    public int getVerCode(Context context) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }


    private boolean canDownloadState() {
        boolean result = false;
        try {
            // The default and enabled states both count as usable; any exception, such as the
            // downloads package being absent, leaves the result false.
            int state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * With no stored id, a fresh download starts. A successful earlier download is installed if it
     * is a newer, same-signed build; otherwise it is removed and downloaded again. A failed
     * download, or one the id no longer finds (-1), is restarted. Any other status does nothing.
     */
    public void downloadApk(Context context, String url, String title, String appName) {
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id saved by start() links this call to the earlier download; -1 means none was
        // saved.
        long downloadId = mSpCenter.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId != -1) {
            //检测之前thread是否已经下载完毕
            int status = getDownloadStatus(context, downloadId);
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                //检测本地apk文件是否存在
                Uri downloadUri = getDownloadUri(context, downloadId);
                // Null when DownloadManager has no file for the id; then a new download starts
                // without removing the old entry.
                if (downloadUri != null) {
                    //检测下载的apk文件版本号是否高于当前应用版本 (the file download() saved, not the content URI)
                    if (compare(getApkInfo(context, apkFile(context, appName).getPath()), context)) {
                        startInstall(context, downloadUri);
                        return;
                    } else {
                        // Reached when the saved apk is missing, not newer or differently signed;
                        // the old entry is removed before the fresh download below replaces its
                        // saved id.
                        mDownloadManager.remove(downloadId);
                    }
                }
                //直接启动下载
                start(context, url, title, appName);
            } else if (DownloadManager.STATUS_FAILED == status || status == -1) {
                //启动下载
                start(context, url, title, appName);
            } else {
                // Pending, running or paused downloads are left alone so the same apk is not
                // enqueued twice.
                Logger.d(TAG, "apk is already downloading");
            }
        } else {
            start(context, url, title, appName);
        }
    }

    private PackageInfo getApkInfo(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        // Returns null when the file is missing or cannot be parsed; GET_SIGNATURES fills the
        // signatures compare() needs.
        return pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
    }

    private void startInstall(Context context, Uri uri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    public Uri getDownloadUri(Context context, long downloadId) {
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return mDownloadManager.getUriForDownloadedFile(downloadId);
    }

    private void start(Context context, String url, String title, String appName) {
        boolean sdExist = hasSDCard();
        if (sdExist) {
            // The id enqueue returns is saved below, overwriting any earlier one, so downloadApk
            // and installApk only track the latest download.
            long id = download(context, url, title, "下载完成后点击打开", appName);
            //保存id
            mSpCenter.putLong(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        } else {
            Toast.makeText(context, "手机未安装SD卡，下载失败", Toast.LENGTH_LONG).show();
        }
    }

    private boolean hasSDCard() {
        // Only the MEDIA_MOUNTED state counts; read-only or removed storage shows the toast
        // instead.
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    public long download(Context context, String uri, String title, String description, String appName) {
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(uri));
        downloadRequest.setMimeType("application/vnd.android.package-archive");
        downloadFile = apkFile(context, appName);
        // Allows mobile and Wi-Fi but not roaming, keeps a notification after completion, and
        // saves to apkFile's path rather than the public downloads folder.
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setAllowedOverRoaming(false)
                .setVisibleInDownloadsUi(true)
                .setDestinationUri(Uri.fromFile(downloadFile))
                .setTitle(title)
                .setDescription(description);
        // enqueue returns the id that later status queries and the completion broadcast carry.
        return mDownloadManager.enqueue(downloadRequest);
    }

    /** Where download() saves the apk, and downloadApk looks for it. */
    private File apkFile(Context context, String appName) {
        // The app-specific external downloads directory; with appName "purerun" the file is
        // purerun.apk there.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName + ".apk");
    }

    private boolean compare(PackageInfo apkInfo, Context context) {
        boolean result = false;
        if (apkInfo != null) {
            String localPackage = context.getPackageName();
            // An apk from another package is rejected before its version or signers are read.
            if (localPackage.equals(apkInfo.packageName)) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(localPackage, PackageManager.GET_SIGNATURES);
                    // Example: installed version 11 and apk version 12 with the same signers
                    // passes; an apk of 11 or lower does not.
                    if (apkInfo.versionCode > packageInfo.versionCode                             //apk file version code must higher then current app
                            && hasSameSigner(apkInfo.signatures, packageInfo.signatures)) {
                        result = true;                             //then prepare to install

                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private boolean hasSameSigner(Signature[] apkSignatures, Signature[] appSignatures) {
        // An empty apk signature array fails outright; an empty app array differs from any
        // non-empty set.
        if (apkSignatures == null || appSignatures == null || apkSignatures.length == 0) {
            return false;
        }
        // Comparing as sets ignores order and duplicates, so both sides must hold exactly the same
        // distinct signatures.
        return new HashSet<>(Arrays.asList(apkSignatures)).equals(new HashSet<>(Arrays.asList(appSignatures)));
    }

    public int getDownloadStatus(Context context, long downloadId) {
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = mDownloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // The try/finally closes the cursor even when returning from inside it.
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                c.close();
            }
        }
        // -1 covers both a null cursor and an id DownloadManager no longer knows, which
        // downloadApk treats like a failure.
        return -1;
    }

    /**
     * As an inner class it reads the enclosing instance's SpCenter and downloadFile, so it
     * installs only for the repo instance that started the download.
     */
    public class ApkInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                //获取下载任务id
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                //安装
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                //过滤当前任务ID
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadApkId);
                //查询下载任务
                Cursor c = dm.query(query);
                // Only a successful download leads to installApk; failed ones end here with the
                // cursor closed.
                if (c != null && c.moveToFirst()) {
                    //任务状态
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        //下载完成
                        installApk(context, downloadApkId);
                    }
                }
                if (c != null) {
                    //关闭游标
                    c.close();
                }
            }
            // The package add and remove actions are only logged here.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Logger.e("apk", "apk add");
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Logger.e("apk", "apk removed");
            }
        }

        private void installApk(Context context, long downloadId) {
            long downId = mSpCenter.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completion broadcasts for other downloads carry other ids and are ignored.
            if (downloadId == downId) {
                //下载的文件地址
                DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri = downManager.getUriForDownloadedFile(downloadId);

                Intent install = new Intent(Intent.ACTION_VIEW);
                if (downloadUri != null && downloadFile != null
                        && compare(getApkInfo(context, downloadFile.getPath()), context)) {
                    // The path is saved so ApkInstalledReceiver can delete the file after the new
                    // version installs.
                    mSpCenter.putString("downloadApk", downloadFile.getPath());
                    // From Android N (API 24) a file URI cannot be handed to another app, so the
                    // file is shared through a FileProvider whose authority is the package name
                    // plus ".fileprovider", with a read grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider",downloadFile);
                        install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        context.startActivity(install);
                    } else {
                        // Before N the DownloadManager's own URI for the file is used.
                        install.setDataAndType(downloadUri, "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                    }

                } else {
                    // Shown when there is no downloaded file, no downloadFile on this instance, or
                    // the apk is not a newer same-signed build.
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public class ApkInstalledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for any package added, not only this app, and each time deletes the stored
            // apk.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                Logger.e("apkInstalled", intent.getDataString());
                removeFile(context);
            }

        }

        public void removeFile(Context context) {
            String filePath = mSpCenter.getString("downloadApk");
            // An empty string means installApk never saved a path.
            if (!"".equals(filePath)) {
                File downloadFile = new File(filePath);
                if (downloadFile != null && downloadFile.exists()) {
                    downloadFile.delete();
                    Logger.e("----", "已删除");
                }
            }

        }
    }

}
