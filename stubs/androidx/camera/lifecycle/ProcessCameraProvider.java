// Stand-in for CameraX androidx.camera.lifecycle.ProcessCameraProvider (not served). The camera is a
// device: this one "sees" the image in `frame` (held up in the middle of the view, white around it)
// and hands it every 200 ms as a YUV_420_888 luminance plane to the bound ImageAnalysis analyzer,
// until unbindAll or until the owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class ProcessCameraProvider {
    /** What the lens sees; null = nothing in view. */
    public static volatile Bitmap frame;
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private volatile int binding;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        int current = ++binding;
        for (UseCase useCase : useCases) {
            if (!(useCase instanceof ImageAnalysis) || ((ImageAnalysis) useCase).analyzer == null) continue;
            ImageAnalysis analysis = (ImageAnalysis) useCase;
            analysis.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (current != binding || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
                    Bitmap seen = frame;
                    if (seen != null) analysis.analyzer.analyze(capture(seen));
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                    analysis.executor.execute(this);
                }
            });
        }
        return new Camera() {
        };
    }

    public void unbindAll() {
        binding++;
    }

    /** The image, at most 400 px, centred on a white plane twice its size, as luminance. */
    private static ImageProxy capture(Bitmap image) {
        int step = Math.max(1, Math.max(image.getWidth(), image.getHeight()) / 400);
        int w = image.getWidth() / step, h = image.getHeight() / step, width = 2 * w, height = 2 * h;
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        byte[] y = new byte[width * height];
        Arrays.fill(y, (byte) 255);
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int c = pixels[row * step * image.getWidth() + col * step];
                int luma = (299 * (c >> 16 & 255) + 587 * (c >> 8 & 255) + 114 * (c & 255)) / 1000;
                y[(row + h / 2) * width + col + w / 2] = (byte) luma;
            }
        }
        ByteBuffer buffer = ByteBuffer.wrap(y);
        return new ImageProxy() {
            public int getFormat() {
                return 35; // ImageFormat.YUV_420_888
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public PlaneProxy[] getPlanes() {
                return new PlaneProxy[]{() -> buffer};
            }

            public void close() {
            }
        };
    }
}
