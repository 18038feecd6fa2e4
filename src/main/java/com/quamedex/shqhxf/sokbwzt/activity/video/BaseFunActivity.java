/*
 * Abstract base for media-function screens: subclasses read their input from the launching Intent
 * (one video path or a list of image paths) and get a top bar with a back button and an export
 * button. Export goes through a storage-permission request, and only the granted callback,
 * onPermissionGranted, hands control to the subclass. The class also shows and dismisses a shared
 * non-cancellable progress dialog and loops video playback. It builds EditorCallback objects whose
 * success and failure handlers run on the UI thread, close the progress dialog, and add the output
 * file to or remove it from the media store.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import editor.EditorCallback;

import com.quamedex.shqhxf.sokbwzt.App;
import com.quamedex.shqhxf.sokbwzt.activity.VideoPlayer;
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.quamedex.shqhxf.sokbwzt.util.FileUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.FileHelper;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.permission.PermissionHelper;

import java.util.ArrayList;

import zxs.yq.cyboxlifeee.R;

/**
 * 功能页面基类
 */
public abstract class BaseFunActivity extends BaseActivity {

    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgress, so after a
     * dismiss the next call builds a fresh dialog with a new message.
     */
    protected ProgressDialog progressDialog;

    protected String videoPath;
    protected ArrayList<String> imagePaths;

    /**
     * 从 Intent 中加载一组图片路径
     * @return 是否成功加载
     */
    protected boolean loadImagePaths() {
        Intent intent = getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra("imagePaths");
        // Stored only when the extra is non-null with at least one entry; otherwise imagePaths
        // keeps its previous value and false is returned.
        if (!(paths == null || paths.isEmpty())) {
            this.imagePaths = paths;
            return true;
        }
        return false;
    }

    /**
     * 从 Intent 中加载视频路径
     * @return 是否成功加载
     */
    protected boolean loadVideoPath() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("videoPath");
        // TextUtils.isEmpty treats null and "" alike, so a missing extra and an empty one both
        // return false and leave videoPath unchanged.
        if (!TextUtils.isEmpty(path)) {
            this.videoPath = path;
            return true;
        }
        return false;
    }

    /**
     * 设置标题栏及其相关东东
     */
    protected void initTopBar(QMUITopBarLayout topBarLayout, String title) {
        topBarLayout.setTitle(title);

        // Export does not start work directly; it asks for storage permission first, and subclass
        // work begins in onPermissionGranted.
        topBarLayout.addLeftBackImageButton().setOnClickListener(this::onBackClicked);
        topBarLayout.addRightImageButton(R.mipmap.video_black_export, R.id.top_bar_right_image)
                .setOnClickListener(this::onExportClicked);
    }

    /**
     * 点击返回键
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 点击保存键
     */
    private void onExportClicked(View view) {
        requestStoragePermission();
    }

    /**
     * 请求存储权限
     */
    protected void requestStoragePermission() {
        String permStorage = App.getInstance().getString(R.string.permission_storage);
        // The export button reaches subclasses only through this callback, which PermissionHelper
        // runs once WRITE_EXTERNAL_STORAGE is granted.
        PermissionHelper.request(activity, permStorage, this::onPermissionGranted, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * 获得存储权限回调
     */
    protected abstract void onPermissionGranted();

    /**
     * 展示进度条
     */
    protected void showProgress() {
        showProgressDialog("处理中...");
    }

    /**
     * 展示进度条
     * @param title 进度条标题
     */
    protected void showProgressDialog(String title) {
        // The message is set only when the dialog is created, so a later call with another title
        // while the object still exists keeps the first message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(title);
        }
        // The isShowing guard makes repeated calls harmless: no second show.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 取消进度条显示
     */
    protected void dismissProgress() {
        // The field is nulled only when the dialog was showing; a created but hidden dialog is
        // kept and reused.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 播放视频
     * @param videoView 视频控件 {@link VideoView}
     * @param path 视频文件路径
     */
    protected void playVideo(VideoView videoView, String path) {
        videoView.setVideoPath(path);
        // On completion playback seeks to 0 and starts again, so the video loops.
        videoView.setOnCompletionListener(mediaPlayer -> {
            videoView.seekTo(0);
            videoView.start();
        });
        videoView.start();
    }

    /**
     * 创建视频合成回调 {@link EditorCallback}
     * @param path 视频文件
     * @return EditorCallback
     */
    protected EditorCallback createExportListener(String path) {
        return new EditorCallback() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                // UI work is wrapped in runOnUiThread so it runs on the main thread whichever
                // thread the editor reports from.
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    MediaUtils.scanFile(context, path);
                    // The player title is the text after the last '/': "/a/b/out.mp4" gives
                    // "out.mp4"; with no slash, lastIndexOf returns -1 and the whole path is used.
                    VideoPlayer.Companion.start(context, path.substring(path.lastIndexOf("/") + 1), path);
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    // Failure removes the partial output from the media store and from disk, but
                    // the activity stays open.
                    MediaUtils.removeFromMediaStore(context, path);
                    MediaUtils.notifyGalleryRemoved(context, path);
                    FileUtils.deleteFile(path);
                });
            }

            @Override
            public void onProgress(float v) {
                System.out.println("progress: " + v);
            }
        };
    }

    /**
     * Optional listener for createSaveCallback; only the first one passed is notified.
     */
    public interface Callback {

        void success();
        void onFailure();
    }

    /**
     * 创建视频合成回调 {@link EditorCallback}
     * @param savePath 视频文件
     * @return EditorCallback
     */
    protected EditorCallback createSaveCallback(String savePath, boolean filter, Callback... callbacks) {
        // When filter is true, success also shows a toast and finishes the activity; when false
        // the activity stays and the first Callback decides what happens next.
        return new EditorCallback() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    dismissProgress();
                    MediaUtils.scanFile(context, savePath);
                    // With no varargs given, callbacks is an empty array, so the length check
                    // skips it; entries after index 0 are ignored.
                    if (callbacks != null && callbacks.length > 0) {
                        callbacks[0].success();
                    }
                    if (filter) {
                        Toast.makeText(context, "保存成功~", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    dismissProgress();
                    MediaUtils.removeFromMediaStore(context, savePath);
                    MediaUtils.notifyGalleryRemoved(context, savePath);
                    FileHelper.deleteFile(savePath);
                    Toast.makeText(getApplicationContext(), "可能格式不支持或已处理过，请更换视频", Toast.LENGTH_SHORT).show();
                    if (callbacks != null && callbacks.length > 0) {
                        // The callback is told only after the file and media-store cleanup has
                        // run.
                        callbacks[0].onFailure();
                    }
                });
            }

            @Override
            public void onProgress(float v) {
                // Progress is only printed; no dialog is updated.
                System.out.println("progress: " + v);
            }
        };
    }
}
