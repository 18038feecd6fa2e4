// Stand-in for EpMedia's EpVideo (not served): the source video and the rotation/flip to apply.
package media;

public class VideoTask {
    final String path;
    int rotation;
    boolean flip;

    public VideoTask(String path) {
        this.path = path;
    }

    public VideoTask rotate(int rotation, boolean flip) {
        this.rotation = rotation;
        this.flip = flip;
        return this;
    }
}
