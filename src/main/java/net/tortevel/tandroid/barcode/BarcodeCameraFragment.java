/*
 * Shows a live back-camera preview using CameraX. onCreate asks for the process camera provider
 * and registers a listener on the main executor. When the provider is ready, the listener calls
 * bindPreview, which connects a Preview use case to the PreviewView stored by onCreateView and
 * binds it to this fragment's lifecycle. bindPreview reads previewView, so it depends on
 * onCreateView having run by the time the listener fires. The coroutine scope pairs the Default
 * dispatcher with a job that onDestroy cancels.
 */
package net.tortevel.tandroid.barcode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.Preview;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;

import net.tortevel.tandroid.R;

public final class BarcodeCameraFragment extends Fragment implements CoroutineScope {
    /**
     * Public, and written by both onCreate and setCameraProviderFuture; it stays null until
     * onCreate runs.
     */
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Set by onCreateView; bindPreview and getPreviewView read it.
     */
    public PreviewView previewView;
    /**
     * A job with no parent; cancelling it in onDestroy cancels every coroutine launched in this
     * scope.
     */
    private final CompletableJob job = JobKt.Job(null);

    /**
     * Does not return if onCreate has not yet set the future; the property name goes to Intrinsics.throwUninitializedPropertyAccessException.
     */
    public final ListenableFuture<ProcessCameraProvider> getCameraProviderFuture() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = this.cameraProviderFuture;
        if (cameraProviderFuture != null) {
            return cameraProviderFuture;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cameraProviderFuture");
        throw null;
    }

    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        // Coroutines launched here run on the Default dispatcher as children of job.
        return Dispatchers.getDefault().plus(this.job);
    }

    /**
     * Does not return if onCreateView has not yet run; the property name goes to Intrinsics.throwUninitializedPropertyAccessException.
     */
    public final PreviewView getPreviewView() {
        PreviewView previewView = this.previewView;
        if (previewView != null) {
            return previewView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("previewView");
        throw null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be attached here; with no context, Intrinsics.throwNpe() is called and onCreate does
        // not finish.
        Context context = getContext();
        if (context != null) {
            // getInstance returns a future rather than the provider, because the provider may
            // still be initialising.
            ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(context);
            Intrinsics.checkExpressionValueIsNotNull(future, "ProcessCameraProvider.getInstance(context!!)");
            this.cameraProviderFuture = future;
            if (future != null) {
                // Bind the preview once the camera provider is available, on the main thread.
                future.addListener(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // get() runs only inside the listener, after the future has completed,
                            // so it does not block the main thread; a failure stored in the future
                            // is thrown from here.
                            ProcessCameraProvider cameraProvider = BarcodeCameraFragment.this.getCameraProviderFuture().get();
                            Intrinsics.checkExpressionValueIsNotNull(cameraProvider, "cameraProvider");
                            BarcodeCameraFragment.this.bindPreview(cameraProvider);
                        } catch (Throwable thrown) {
                            // rethrow throws thrown unchanged and never returns; writing throw
                            // here lets the compiler see that run ends.
                            throw rethrow(thrown);
                        }
                    }

                    // Rethrows checked exceptions from get() without wrapping them.
                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                }, androidx.core.content.ContextCompat.getMainExecutor(getContext()));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("cameraProviderFuture");
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View fView = inflater.inflate(R.layout.barcode_camera_fragment, container, false);
        Intrinsics.checkExpressionValueIsNotNull(fView, "fView");
        // The barcode_camera_fragment layout must contain preview_view; if it does not,
        // findViewById returns null and the check throws.
        PreviewView previewView = fView.findViewById(R.id.preview_view);
        Intrinsics.checkExpressionValueIsNotNull(previewView, "fView.preview_view");
        this.previewView = previewView;
        return fView;
    }

    /**
     * The job is cancelled before super.onDestroy(), so that happens while the fragment is
     * still in its destroy callback.
     */
    @Override
    public void onDestroy() {
        // Passing null cancels with the default cancellation exception.
        this.job.cancel((java.util.concurrent.CancellationException) null);
        super.onDestroy();
    }

    public final void setCameraProviderFuture(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        // Rejects null with an exception before storing.
        Intrinsics.checkParameterIsNotNull(cameraProviderFuture, "<set-?>");
        this.cameraProviderFuture = cameraProviderFuture;
    }

    public final void setPreviewView(PreviewView previewView) {
        Intrinsics.checkParameterIsNotNull(previewView, "<set-?>");
        this.previewView = previewView;
    }

    public final void bindPreview(ProcessCameraProvider cameraProvider) {
        Intrinsics.checkParameterIsNotNull(cameraProvider, "cameraProvider");
        Preview.Builder builder = new Preview.Builder();
        builder.setTargetName("Preview");
        Preview preview = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(preview, "Preview.Builder()\n      …\n                .build()");
        PreviewView previewView = this.previewView;
        if (previewView != null) {
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
            androidx.camera.core.CameraSelector.Builder selectorBuilder = new androidx.camera.core.CameraSelector.Builder();
            selectorBuilder.requireLensFacing(androidx.camera.core.CameraSelector.LENS_FACING_BACK);
            androidx.camera.core.CameraSelector cameraSelector = selectorBuilder.build();
            Intrinsics.checkExpressionValueIsNotNull(cameraSelector, "CameraSelector.Builder()\u2026\n                .build()");
            // Binding to this fragment lets CameraX start and stop the camera as the fragment's
            // lifecycle starts and stops.
            cameraProvider.bindToLifecycle(this, cameraSelector, preview);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("previewView");
        throw null;
    }
}
