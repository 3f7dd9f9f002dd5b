/*
 * Stand-in for CameraX (camera-core 1.5.3), which can't join this stack: only the members BarcodeCameraFragment
 * calls. A preview use case that keeps its name and the surface provider its frames would go to.
 */
package androidx.camera.core;

public final class Preview extends UseCase {
    private final String targetName;
    private SurfaceProvider surfaceProvider;

    private Preview(String targetName) {
        this.targetName = targetName;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    public void onBound() {
        if (surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested();
        }
    }

    /** Where the preview's frames go (PreviewView's surface). */
    public interface SurfaceProvider {
        /** The bound camera asks for a surface to show its frames on. */
        void onSurfaceRequested();
    }

    public static final class Builder {
        private String targetName = "Preview";

        public Builder setTargetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public Preview build() {
            return new Preview(targetName);
        }
    }
}
