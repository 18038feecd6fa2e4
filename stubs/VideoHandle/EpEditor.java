// Stand-in for EpMedia's EpEditor (not served): execCmd runs "ffmpeg " + the
// command split on spaces with the system ffmpeg on a worker thread and reports to the callback there.
package VideoHandle;

import editor.EditorCallback;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class EpEditor {
    public static void execCmd(String cmd, long durationUs, EditorCallback callback) {
        String[] args = ("ffmpeg -y " + cmd).split(" ");
        new Thread(() -> RxFFmpegInvoke.getInstance().runCommand(args, new RxFFmpegInvoke.IFFmpegListener() {
            public void onFinish() { callback.onSuccess(); }
            public void onProgress(int progress, long timeMs) {
                callback.onProgress(durationUs > 0 ? Math.min(1f, timeMs * 1000f / durationUs) : progress / 100f);
            }
            public void onCancel() { callback.onFailure(); }
            public void onError(String message) { callback.onFailure(); }
        })).start();
    }
}
