/*
 * Abstract base for video editing screens. initView reads a "Video" path and a "Videos" list from
 * the Intent and finishes with a toast when the path is empty or missing and the list is empty;
 * otherwise it builds the top bar and the player. A custom controller maps the player's numeric
 * states to play-button selection, a progress timer and overridable hooks. The export button
 * pauses playback and then either calls onExportVideo or requests access, which returns through
 * onExportAccessGranted. createSubscriber ties FFmpeg progress to a replaceable loading dialog and
 * routes results to onSaveFinish or onSaveError. onDestroy clears the temp cache, disposes the job
 * and releases the player.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.filter.nicevideoplayer.NiceVideoFilterPlayer;
import com.filter.nicevideoplayer.NoneVideoPlayerController;
import com.filter.nicevideoplayer.NiceUtil;
import com.quamedex.shqhxf.sokbwzt.App;
import com.quamedex.shqhxf.sokbwzt.ViewIds;
import com.quamedex.shqhxf.sokbwzt.base.AppConfig;
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.quamedex.shqhxf.sokbwzt.util.FileUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.util.ArrayList;

import zxs.yq.cyboxlifeee.R;

/**
 * 功能页面基类
 */
@SuppressLint("SetTextI18n")
public abstract class BaseFunctionActivity extends BaseActivity {

    /**
     * View references are looked up in initPlayer and may be null when a layout lacks them, hence
     * the null checks throughout.
     */
    private NiceVideoFilterPlayer player;
    private QMUIAlphaImageButton voiceButton;
    private QMUIAlphaImageButton playButton;
    private TextView timeText;

    protected ArrayList<String> videoList;
    /**
     * Volume restored when the voice button unmutes; captured once in playVideo.
     */
    private int savedVolume;
    private Dialog loadingDialog;

    /**
     * Never null after initView: a missing extra becomes "".
     */
    private String videoPath = "";
    private QMUITopBarLayout topBar;
    /**
     * Holds the latest subscriber so onDestroy can dispose it.
     */
    private RxFFmpegSubscriber subscriber;

    /**
     * Empty hooks called from the subscriber's onFinish and onError after the loading dialog
     * closes.
     */
    protected void onSaveFinish(String savePath) {}

    protected void onSaveError(String err) {}

    protected final String getVideoPath() {
        return videoPath;
    }

    protected final ArrayList<String> getVideoList() {
        return this.videoList;
    }

    /**
     * Also decides whether the player loops and whether states -1 and 7 keep the play button
     * selected.
     */
    protected boolean isVoiceButtonEnabled() {
        return true;
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        // Without a topBar neither button is added, and onExportAccessGranted skips its post.
        topBar = findViewById(R.id.topBar);
        ImageButton ib = null;
        if (null != topBar) {
            ib = topBar.addLeftBackImageButton();
            if (null != ib) {
                ib.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        BaseFunctionActivity.this.finish();
                    }
                });
            }
        }
        if (null != topBar) {
            ib = topBar.addRightImageButton(R.mipmap.video_black_export, R.id.top_bar_right_image);
            if (null != ib) {
                ib.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        // The play button is selected while states 3 or 5 are reported; clicking
                        // it then runs its listener, which pauses playback before export begins.
                        ImageButton image = playButton;
                        if (null != image && image.isSelected()) {
                            image = playButton;
                            if (null != image) {
                                image.performClick();
                            }
                        }
                        // When exportEnabled is false, requestExportAccess is used, and a grant
                        // comes back through onExportAccessGranted.
                        if (AppConfig.exportEnabled) {
                            onExportVideo();
                        } else {
                            requestExportAccess();
                        }
                    }
                });
            }
        }
    }

    private void initPlayer() {
        this.player = findViewById(R.id.video_player);
        this.voiceButton = findViewById(R.id.qib_voice);
        this.playButton = findViewById(R.id.qib_play);
        this.timeText = findViewById(R.id.tv_time);
        if (null != player) {
            player.setController(new NoneVideoPlayerController(BaseFunctionActivity.this) {

                @Override
                protected void onPlayStateChanged(int playerState) {
                    switch (playerState) {
                        // States -1 and 7 stop the progress timer; the play button is deselected
                        // only when looping is off.
                        case -1:
                        case 7:
                            cancelUpdateProgressTimer();
                            if (!isVoiceButtonEnabled()) {
                                if (null != playButton) {
                                    playButton.setSelected(false);
                                }
                            }
                            onPlayerStateUpdated();
                            break;
                        // State 2 starts the timer that drives updateProgress, then calls
                        // onVideoPrepared.
                        case 2:
                            startUpdateProgressTimer();
                            onVideoPrepared();
                            break;
                        case 3:
                        case 5:
                            if (null != playButton) {
                                playButton.setSelected(true);
                            }
                            onPlayerPlaying();
                            break;
                        case 4:
                        case 6:
                            if (null != playButton) {
                                playButton.setSelected(false);
                            }
                            onPlayerPaused();
                            break;
                        case 8:
                            onPlayerStopped();
                            break;
                    }
                }

                @Override
                protected void updateProgress() {
                    // Shows "current/duration", each formatted by NiceUtil.
                    if (null != timeText) {
                        timeText.setText(
                                NiceUtil.formatTime(this.mNiceVideoPlayer.getCurrentPosition()) +
                                "/" +
                                NiceUtil.formatTime(this.mNiceVideoPlayer.getDuration())
                        );
                    }
                }
            });
        }
        if (null != player) {
            // Looping follows isVoiceButtonEnabled.
            player.setLooping(isVoiceButtonEnabled());
        }
        // With the default true, playback starts on videoPath, which is "" when only the Videos
        // list was supplied.
        if (shouldPlayOnStart()) {
            playVideo(videoPath);
        }
    }

    protected void onVideoPrepared() {}

    protected void onPlayerPlaying() {}

    protected void onPlayerPaused() {}

    protected void onPlayerStopped() {}

    protected void onPlayerStateUpdated() {}

    protected boolean shouldPlayOnStart() {
        return true;
    }

    protected final void playVideo(String path) {
        if (null != player) {
            player.setUpStart(path);
        }
        // Read after setUpStart. A volume of 0, or a missing player, falls back to half the
        // maximum (max 15 gives 7 by integer division) and marks the voice button selected.
        this.savedVolume = (null != player) ? player.getVolume() : 0;
        if (this.savedVolume == 0) {
            this.savedVolume = ((null != player) ? player.getMaxVolume() : 0) / 2;
            if (null != voiceButton) {
                voiceButton.setSelected(true);
            }
        }
        if (null != voiceButton) {
            voiceButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Selected means muted: a click restores savedVolume or mutes. Muting does not
                    // refresh savedVolume, so unmuting returns to the value captured in playVideo.
                    if (view.isSelected()) {
                        if (null != player) {
                            player.setVolume(savedVolume);
                        }
                        view.setSelected(false);
                    } else {
                        if (null != player) {
                            player.setVolume(0);
                        }
                        view.setSelected(true);
                    }
                }
            });
        }
        if (null != playButton) {
            playButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The player is paused when it is playing or isBufferingPlaying() returns true; only when both
                    // are false is it restarted.
                    if (null == player || !player.isPlaying()) {
                        if (null == player || !player.isBufferingPlaying()) {
                            if (null != player) {
                                player.restart();
                                return;
                            }
                            return;
                        }
                    }
                    if (null != player) {
                        player.pause();
                    }
                }
            });
        }
    }

    public abstract void onExportVideo();

    @Override
    protected void onExportAccessGranted() {
        super.onExportAccessGranted();
        if (null != topBar) {
            topBar.post(
                new Runnable() {
                    public final void run() {
                        BaseFunctionActivity.this.onExportVideo();
                    }
                }
            );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused whenever the activity leaves the foreground.
        if (null != player) player.pause();
    }

    /**
     * 显示进度对话框
     * @param title 进度对话框标题
     * @param progress 进度
     */
    protected final void showProgressDialog(String title, int progress) {
        // Any showing dialog is dismissed and a new one is built on each call, so title and
        // progress always reflect the latest call.
        if (null != loadingDialog) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
            }
        }
        loadingDialog = null;
        loadingDialog = new Dialog(context, R.style.CustomDialog);
        loadingDialog.setContentView(R.layout.dialog_progress);

        // An empty title leaves the layout's own title text in place.
        if (title.length() > 0) {
            if (null != loadingDialog) {
                TextView tv = loadingDialog.findViewById(ViewIds.dialogTitle);
                if (null != tv) {
                    tv.setText(title);
                }
            }
        }
        if (null != loadingDialog) {
            ProgressBar pb = loadingDialog.findViewById(ViewIds.dialogProgress);
            if (null != pb) {
                pb.setProgress(progress);
            }
        }
        if (null != loadingDialog) {
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (null != loadingDialog) {
            loadingDialog.setCancelable(false);
        }
        if (null != loadingDialog) {
            loadingDialog.show();
        }
    }

    @Override
    protected void showProgress(String content) {
        // Opens the dialog at progress 0.
        showProgressDialog(content, 0);
    }

    /**
     * 更新进度对话框
     * @param progress 进度
     */
    protected final void updateProgressDialog(int progress) {
        // Updates the bar in place while showing; otherwise opens a fresh dialog with an empty
        // title. A progress event after a dismiss therefore reopens the dialog.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            if (null != loadingDialog) {
                ProgressBar pb = loadingDialog.findViewById(ViewIds.dialogProgress);
                if (null != pb) {
                    pb.setProgress(progress);
                }
            }
        } else {
            showProgressDialog("", progress);
        }
    }

    /**
     * 关闭进度对话框
     */
    protected final void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
        }
        // Nulled even when not showing, so the next show always creates a new dialog.
        loadingDialog = null;
    }

    /**
     * FFmpeg 命令执行订阅者
     * @param savePath 保存路径
     * @return RxFFmpegSubscriber
     */
    protected final RxFFmpegSubscriber createSubscriber(String savePath) {
        // Each call replaces the stored subscriber, so onDestroy disposes only the latest one.
        subscriber = new RxFFmpegSubscriber() {
            @Override
            public void onCancel() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(String err) {
                dismissLoadingDialog();
                onSaveError(err);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                onSaveFinish(savePath);
            }

            @Override
            public void onProgress(int i, long l) {
                // Only the int progress reaches the dialog; the long argument is unused.
                updateProgressDialog(i);
            }
        };
        return subscriber;
    }

    @Override
    protected void initView() {
        this.videoPath = getIntent().getStringExtra("Video");
        if (null == videoPath) {
            videoPath = "";
        }

        ArrayList<String> alVideos = getIntent().getStringArrayListExtra("Videos");
        if (null == alVideos) {
            alVideos = new ArrayList<>();
        }
        this.videoList = alVideos;

        // Continues when the path exists on disk, or when it does not but the Videos list has
        // entries.
        if (videoPath.length() == 0 || !new File(videoPath).exists()) {
            if (videoList.isEmpty()) {
                Toast toast = Toast.makeText(this, "视频有误或不存在！", Toast.LENGTH_SHORT);
                toast.show();
                finish();
                return;
            }
        }
        initTopBar();
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The temp cache is cleared before the FFmpeg job is disposed and the player released.
        FileUtils.clearDirectory(App.getInstance().getCacheTempPath());
        if (null != subscriber) {
            subscriber.dispose();
        }
        if (null != player) {
            player.release();
        }
    }
}
