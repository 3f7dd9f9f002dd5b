/*
 * Stand-in for CameraX (camera-core 1.5.3), which can't join this stack (it needs kotlinx-coroutines 1.8 and
 * lifecycle 2.3 over the pinned 1.3.9 and 2.2): only the members BarcodeCameraFragment calls.
 * The base class of what ProcessCameraProvider binds.
 */
package androidx.camera.core;

public abstract class UseCase {
    /** Called by the provider once the use case is bound to a camera. */
    public abstract void onBound();
}
