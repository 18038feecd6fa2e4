// Stand-in for EpMedia's EpEditor.exec (not served): turns a VideoTask into an ffmpeg filter
// (hflip for a flip, transpose for 90/180/270 degrees) and runs it with the system ffmpeg.
package media;

import editor.EditorCallback;

public class FFmpegRunner {
    public static class SaveCallback {
        final String outPath;

        public SaveCallback(String outPath) {
            this.outPath = outPath;
        }
    }

    public static void exec(VideoTask task, SaveCallback output, EditorCallback callback) {
        StringBuilder vf = new StringBuilder(task.flip ? "hflip" : "null");
        for (int r = ((task.rotation % 360) + 360) % 360; r > 0; r -= 90) vf.append(",transpose=1");
        VideoHandle.EpEditor.execCmd("-i " + task.path + " -vf " + vf + " " + output.outPath, Jni.VideoUitls.getDuration(task.path), callback);
    }
}
