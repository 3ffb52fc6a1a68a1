/*
 * Sets up the app once per process start and holds app-wide static state. onCreate sets
 * globalContext, then does the rest only when the current process name equals the package name.
 * That work registers the lock-screen and config receivers, reads the package name and version,
 * and configures the image loader, map SDK, downloader and WulingManager. Last, on a background
 * thread, it unpacks the bundled ROOT zip on first run and starts the local HttpServer with the
 * version number taken from the unpacked folder name. Static accessors expose the lock flag,
 * update config and ignore-update flag to the rest of the app, and an instance map records a
 * status per Activity class.
 */
package com.telbedex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.aspsine.multithreaddownload.DownloadConfiguration;
import com.aspsine.multithreaddownload.DownloadManager;
import com.baidu.mapapi.SDKInitializer;
import com.bugtags.library.Bugtags;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.other.LockScreenReceiver;
import com.telbedex.bean.UpdateConfigBean;
import com.telbedex.receiver.GetConfigReceiver;
import com.telbedex.service.GetConfigService;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.utils.WulingManager;

import fi.iki.elonen.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WulingApplication extends Application {
    public static String app;
    public static String version;
    public static boolean isLocked = false;
    public static Context globalContext;
    private static boolean isIngoreUpdate = false;
    private static UpdateConfigBean configBean;
    private LockScreenReceiver receiver;

    /**
     * 判断是否锁屏
     */
    public static boolean isLocked() {
        return isLocked;
    }

    /**
     * 标记是否锁屏
     */
    public static void setLocked(boolean locked) {
        isLocked = locked;
    }

    private boolean isShowNotifycation = false;
    public static boolean isNotifycationDialogClose = false;//弹出信息框是否关闭

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the other init steps, because initConfigReciver builds its Intent from
        // globalContext.
        globalContext = this;
        String processName = getCurProcessName(this);

        // Application.onCreate runs in every process of the app, so this check limits receivers,
        // SDKs and the server to the main process. If getCurProcessName finds no match it returns
        // null, equals fails, and all setup is skipped.
        if (getPackageName().equals(processName)) {
            //启动bugtags
            Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, isApkDebugable(this) ? 2 : 0);

            initGesture();
            initData();
            initConfigReciver();
            initLoaderImage();
            //初始化地图sdk
            SDKInitializer.initialize(getApplicationContext());

            initDownloader();
            initAppData();
            initH5();
        }
    }

    private void initDownloader() {
        DownloadConfiguration configuration = new DownloadConfiguration();
        // Both thread limits must be set before DownloadManager.init, which receives this
        // configuration.
        configuration.setMaxThreadNum(10);
        configuration.setThreadNum(3);
        DownloadManager.getInstance().init(getApplicationContext(), configuration);
    }

    private void initAppData() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionCode = packageInfo.versionCode + "";
            String versionName = packageInfo.versionName;
            // With BUILD_TYPE "release" the live key, secret and tenant code come from string
            // resources; any other build type uses the beta key and the fixed tenant code "00966".
            if (BuildConfig.BUILD_TYPE.equals("release")) {
                WulingManager.init(getString(R.string.sys_config_live_app_key), getString(R.string.sys_config_live_app_sercert), versionCode, versionName, getString(R.string.tenant_code));
            } else {
                WulingManager.init(getString(R.string.sys_config_beta_app_key), getString(R.string.sys_config_beta_app_sercert), versionCode, versionName, "00966");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, WulingManager is not initialised, but the
            // update_version reset below still runs.
            e.printStackTrace();
        }
        // Runs on every main-process start, so the stored update_version is back to 0 each launch.
        SharedPreferenceUtil.getInstance(this).setInt("update_version", 0);
    }

    /**
     * Called only from initH5's background threads. A failure in start is printed and swallowed,
     * so the app keeps running without a local server.
     */
    public static void webserver(int version) {
        HttpServer httpServer = HttpServer.getInstance();
        httpServer.setRoot(null);
        httpServer.setVersionCode(version);
        try {
            httpServer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initH5() {
        final File root = new File(getApplicationContext().getExternalFilesDir(null), "wuling/File");
        // Unpacking only happens when wuling/File does not exist yet; once the folder is there,
        // later launches go straight to starting the server.
        if (!root.exists()) {
            root.mkdirs();
            // Copy, unzip and server start run in sequence on one thread, so the server gets its
            // version only after the files are unpacked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String zipPath = CopyAssets("ROOT", root.getAbsolutePath());
                    if (zipPath != null)
                        unZip(new File(zipPath));
                    webserver(getHtml5Version());
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    webserver(getHtml5Version());
                }
            }).start();

        }
    }

    /**
     * The version is the name of the first entry under wuling/File/ROOT, e.g. a folder ROOT/12
     * gives 12. Before unpacking it uses the first asset name under ROOT instead. Either name must
     * be all digits, since Integer.parseInt throws on anything else, and listFiles has no fixed
     * order when several entries exist. Empty or missing listings give 1.
     */
    private int getHtml5Version() {
        File file = new File(getApplicationContext().getExternalFilesDir(null), "wuling/File/ROOT");
        if (file.exists()) {
            File[] ver = file.listFiles();
            if (null != ver && ver.length > 0) {
                return Integer.parseInt(ver[0].getName());
            }
        } else {
            try {
                String[] ver = getAssets().list("ROOT");
                if (null != ver && ver.length > 0) {
                    return Integer.parseInt(ver[0]);
                }
            } catch (IOException e) {
            }
        }
        return 1;
    }

    /**
     * Only the first file listed under dataSource is copied. The result is its absolute target
     * path, or null when the asset folder is empty or listing or copying fails.
     */
    private String CopyAssets(String dataSource, String file_target) {
        // Stays null unless a copy is attempted, so an empty asset folder returns null and initH5
        // skips unZip.
        String target_data = null;
        try {
            // 获取 assets目录下的文件夹
            // 存的数据
            String[] fileNames = this.getResources().getAssets()
                    .list(dataSource);
            if (fileNames == null || fileNames.length <= 0) {
                return target_data;
            }
            // assets 文件夹下的文件
            InputStream is = this.getAssets().open(
                    dataSource + "/" + fileNames[0]);
            // 读取文件 并 复制到 指定目录

            File targetFile = new File(file_target + "/" + fileNames[0]);
            target_data = targetFile.getAbsolutePath();
            // Removes any earlier copy with the same name before writing the new one.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream os = new FileOutputStream(targetFile);
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            is.close();
            os.close();
        } catch (IOException e) {
            // Any IO error makes the result null, so unZip is skipped, but initH5 still starts the
            // server.
            target_data = null;
        }
        return target_data;
    }

    private void unZip(File file) {
        ZipFile zip = null;
        try {
            String fileName = file.getName();
            // Strips the last extension, e.g. "12.zip" becomes "12". A name without a dot makes
            // substring throw, and the catch below handles it.
            final String dirName = fileName.substring(0,
                    fileName.lastIndexOf("."));
            // This folder is the one getHtml5Version later lists to find the version number.
            File dir = new File(getApplicationContext().getExternalFilesDir(null), "wuling/File/ROOT/" + dirName + "/");
            zip = new ZipFile(file);
            for (Enumeration<?> entries = zip.entries();
                 entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                InputStream in = zip.getInputStream(entry);
                String outPath = (dir + "/" + zipEntryName);
                // Entries can sit in subfolders, so the parent path (everything before the last
                // '/') is created first.
                File parentDir = new File(outPath.substring(0, outPath.lastIndexOf('/')));
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                // A directory entry such as "css/" ends in '/', so its parent step already made
                // the folder and isDirectory is true; it is skipped instead of opened as a file.
                if (new File(outPath).isDirectory()) {
                    in.close();
                    continue;
                }
                OutputStream out = new FileOutputStream(outPath);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not extraction succeeded: the zip is closed and the copied archive
            // deleted, so only unpacked files stay on disk.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
            if (file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * Finds this process by matching its pid against the running app processes; returns null when
     * none matches.
     */
    String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void initData() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            app = getPackageName();
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化配置文件读取服务
     */
    private void initConfigReciver() {
        // The receiver gets the service Intent at construction and listens for the system-dialog
        // close action and its own start action.
        Intent serviceIntent = new Intent(globalContext, GetConfigService.class);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(GetConfigReceiver.START_READ_CONFIG_LISTENER);
        //开启
        registerReceiver(new GetConfigReceiver(serviceIntent), intentFilter);
    }

    /**
     * 手势相关处理
     */
    private void initGesture() {
        // Kept in a field so onTerminate can unregister the same instance.
        this.receiver = new LockScreenReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(LockScreenReceiver.APP_START);
        intentFilter.addAction(LockScreenReceiver.ACTION_LOCK_TIME);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(this.receiver, intentFilter);
        // Sent after registerReceiver so that this receiver is already listening for APP_START.
        sendBroadcast(new Intent(LockScreenReceiver.APP_START));
    }

    public static boolean isApkDebugable(Context context) {
        // Ignores its context argument; the result depends only on BUILD_TYPE.
        return "debug".equals(BuildConfig.BUILD_TYPE);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Android only calls onTerminate in emulated process environments, never on production
        // devices, so this unregister does not run there.
        unregisterReceiver(this.receiver);
    }

    /**
     * Keyed by Activity class name, so two instances of one class share one entry and the last
     * write wins.
     */
    private HashMap<String, Boolean> mapActivity = new HashMap<String, Boolean>();

    /**
     * Both branches end with the class name mapped to status; remove-then-put gives the same map
     * as a plain put.
     */
    public void addActivityStatus(Activity activity, boolean status) {
        if (mapActivity.containsKey(activity.getClass().getName())) {
            mapActivity.remove(activity.getClass().getName());
            mapActivity.put(activity.getClass().getName(), status);
        } else {
            mapActivity.put(activity.getClass().getName(), status);
        }
    }

    /**
     * Returns true as soon as any recorded class has status true, e.g. {A=false, B=true} gives
     * true; an empty map or all-false values give false.
     */
    public boolean isAllActivityAlive() {
        boolean res = false;
        Iterator<Map.Entry<String, Boolean>> iterator = mapActivity
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                res = entry.getValue();
            }
        }
        return res;
    }

    /**
     * 初始化默认图片读取工具
     */
    private void initLoaderImage() {
        ImageLoaderConfiguration.Builder builderconfig = new ImageLoaderConfiguration.Builder(this.getApplicationContext());
        // NORM_PRIORITY - 2 is 3, so loader threads run below normal priority.
        builderconfig.threadPriority(Thread.NORM_PRIORITY - 2);
        builderconfig.denyCacheImageMultipleSizesInMemory();
        builderconfig.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builderconfig.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Disk cache files expire after 604800 seconds, which is 7 days.
        builderconfig.diskCache(new LimitedAgeDiscCache(StorageUtils.getIndividualCacheDirectory(this.getApplicationContext()), 604800));
        // 生成默认的显示选项
        DisplayImageOptions defaultoptions = getDefaultOptionsBuilder(R.drawable.welcome).build();
        builderconfig.defaultDisplayImageOptions(defaultoptions);
        ImageLoaderConfiguration config = builderconfig.build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * @param defaultResId 设置默认图片
     */
    public static final DisplayImageOptions.Builder getDefaultOptionsBuilder(int defaultResId) {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // Passing -1 skips all three placeholder images; the cache and bitmap settings still
        // apply.
        if (-1 != defaultResId) {
            optionsBuilder.showImageOnLoading(defaultResId);
            optionsBuilder.showImageForEmptyUri(defaultResId);
            optionsBuilder.showImageOnFail(defaultResId);
        }
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisc(true);
        //设置图片的解码类型
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        return optionsBuilder;
    }

    public static Context getGlobalContext() {
        return globalContext;
    }

    public static UpdateConfigBean getConfigBean() {
        return configBean;
    }

    public static void setConfigBean(UpdateConfigBean configBean) {
        WulingApplication.configBean = configBean;
    }

    public static boolean isIngoreUpdate() {
        return isIngoreUpdate;
    }

    public static void setIngoreUpdate(boolean isIngoreUpdate) {
        WulingApplication.isIngoreUpdate = isIngoreUpdate;
    }

    public boolean isShowNotifycation() {
        return isShowNotifycation;
    }

    public void setShowNotifycation(boolean showNotifycation) {
        isShowNotifycation = showNotifycation;
    }
}
