// Stand-in for CameraX androidx.camera.core.ImageAnalysis (not served): holds the analyzer that
// ProcessCameraProvider feeds with frames.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public Executor executor;
    public Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public static final class Builder {
        /**
         * The strategy is ignored in this stub, and build() returns a bare ImageAnalysis. In
         * CameraX the strategy is kept and chooses between keeping only the latest frame and
         * blocking the producer.
         */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
