// Stand-in for CameraX androidx.camera.core.CameraSelector (not served): the stand-in has one lens.
package androidx.camera.core;

public final class CameraSelector {
    public static final class Builder {
        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
