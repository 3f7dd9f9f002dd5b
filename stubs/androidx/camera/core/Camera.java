/*
 * Stand-in for CameraX (camera-core 1.5.3), which can't join this stack: only the members BarcodeCameraFragment
 * calls. What ProcessCameraProvider.bindToLifecycle returns.
 */
package androidx.camera.core;

public interface Camera {
}
