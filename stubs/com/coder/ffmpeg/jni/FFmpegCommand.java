// Stand-in for FFmpegCommand (not served): runCmd runs the command with the system ffmpeg on the
// calling thread and reports to the callback on that thread.
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.CommonCallBack;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class FFmpegCommand {
    public static void runCmd(String[] cmd, CommonCallBack callBack) {
        callBack.onStart();
        RxFFmpegInvoke.getInstance().runCommand(cmd, new RxFFmpegInvoke.IFFmpegListener() {
            public void onFinish() { callBack.onComplete(); }
            public void onProgress(int progress, long time) { callBack.onProgress(progress, time); }
            public void onCancel() { callBack.onCancel(); }
            public void onError(String message) { callBack.onError(1, message); }
        });
    }
}
