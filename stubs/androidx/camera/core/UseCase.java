// Stand-in for CameraX androidx.camera.core.UseCase (not served): base of Preview and ImageAnalysis.
package androidx.camera.core;

public abstract class UseCase {
}
