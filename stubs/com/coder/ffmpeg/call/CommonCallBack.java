// Stand-in for FFmpegCommand's CommonCallBack (not served): callbacks of one command.
package com.coder.ffmpeg.call;

public abstract class CommonCallBack {
    public void onStart() {}

    public void onProgress(int progress, long pts) {}

    public void onCancel() {}

    public void onComplete() {}

    public void onError(int errorCode, String errorMsg) {}
}
