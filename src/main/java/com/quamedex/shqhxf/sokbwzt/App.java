/*
 * Application subclass that stores itself in a static field in onCreate and then starts the app's
 * libraries and city database. Other code reaches it through getInstance or getContext. Its path
 * helpers build cache and public media directory paths, pass each to FileUtils and log or print
 * the result, while showToast hands a Toast to the main thread.
 */
package com.quamedex.shqhxf.sokbwzt;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quamedex.shqhxf.sokbwzt.base.AppConfig;
import com.quamedex.shqhxf.sokbwzt.util.FileUtils;
import com.quamedex.shqhxf.sokbwzt.util.AppInitializer;
import com.quamedex.shqhxf.sokbwzt.util.CityDatabase;
import com.umeng.commonsdk.UMConfigure;

import android.app.Application;

import org.litepal.LitePal;
import org.litepal.R;

@SuppressLint("SdCardPath")
public class App extends Application {
    private static final String TAG = App.class.getSimpleName();
    /**
     * Set in onCreate, so it is null until the framework creates the Application. getInstance,
     * getContext and the cache path helpers all read it.
     */
    private static App instance;

    public App() {

    }

    public static App getInstance() {
        return instance;
    }

    public static App getContext() {
        return instance;
    }

    // 方便打印日志信息
    private void logAll(String... logs) {
        // Joins the parts with no separator into one debug line, so null or empty input logs an
        // empty message.
        StringBuilder sb = new StringBuilder();

        if (logs != null && logs.length > 0) {

            for (String singleLog : logs) {

                sb.append(singleLog);

            }

        }
        Log.d(TAG, sb.toString());
    }

    /**
     * 私有app目录，不用申请sd读写权限
     * 缓存文件路径
     *
     * @return /data/data/包名/cache
     */
    public String getCachePath() {
        // Reads the static instance rather than this, so it throws if called before onCreate. The
        // directory helper runs on every call and its result is logged after the path.
        String cachePath = instance.getCacheDir().getPath();
        logAll("getCachePath(): ", cachePath, FileUtils.createDir(cachePath));


        return cachePath;
    }

    /**
     * 临时文件路径
     *
     * @return /data/data/包名/cache/temp
     */
    public String getCacheTempPath() {
        String cachePath = instance.getCacheDir().getPath() + "/temp";
        logAll("getCacheTempPath(): ", cachePath, FileUtils.createDir(cachePath));

        return cachePath;
    }

    /**
     * 下载文件路径（公有路径）/storage/emulated/0/Download/应用名称
     */
    public String getDownloadPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        logAll("getDownloadPath(): ", path, FileUtils.createDir(path));

        return path;
    }

    /**
     * 图片文件路径（公有路径）/storage/emulated/0/Pictures/应用名称
     */
    public String getImgPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        logAll("getImgPath(): ", path, FileUtils.createDir(path));

        return path;
    }

    /**
     * 视频文件路径（公有路径）/storage/emulated/0/Movies/应用名称
     */
    public String getVideoPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        // Unlike the other public paths, this calls createDirs and prints the result to standard
        // output instead of going through logAll.
        System.out.println(FileUtils.createDirs(path));
        return path;
    }

    public void showToast(String str) {
        // The Handler is bound to the main looper, so the empty message makes handleMessage show
        // the Toast on the UI thread whichever thread calls this.
        new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(App.getInstance(), str, Toast.LENGTH_SHORT).show();
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initializers below run, so any getInstance call made during them
        // already sees this object.
        instance = this;
        AppInitializer.init(this);
        LitePal.initialize(this);
        CityDatabase cityDatabase = new CityDatabase();
        cityDatabase.openDatabase(instance);
        UMConfigure.preInit(this, AppConfig.UMENG_KEY, getString(zxs.yq.cyboxlifeee.R.string.channel));
        com.zero.magicshow.common.utils.MagicParams.context = this;

    }
}
