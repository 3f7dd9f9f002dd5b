package net.tortevel.tandroid.barcode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.b0;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;

import e.c.a.b;

import f.a.b.a.a.a;

import j.z.d.j_2;

import kotlinx.coroutines.g0;
import kotlinx.coroutines.q1;
import kotlinx.coroutines.s;
import kotlinx.coroutines.u1;
import kotlinx.coroutines.w0;

import net.tortevel.tandroid.R;

/**
 * Shows a camera preview in preview_view once the camera provider is ready.
 */
public final class BarcodeCameraFragment extends Fragment implements g0 {
    public a<b> cameraProviderFuture;
    public PreviewView previewView;
    private final s job = u1.b(null, 1, null);

    /**
     * Does not return if onCreate has not yet set the future; the property name goes to j_2.k.
     */
    public final a<b> getCameraProviderFuture() {
        a<b> cameraProviderFuture = this.cameraProviderFuture;
        if (cameraProviderFuture != null) {
            return cameraProviderFuture;
        }
        j_2.k("cameraProviderFuture");
        throw null;
    }

    @Override
    public j.w.g_2 getCoroutineContext() {
        return w0.a().plus(this.job);
    }

    /**
     * Does not return if onCreateView has not yet run; the property name goes to j_2.k.
     */
    public final PreviewView getPreviewView() {
        PreviewView previewView = this.previewView;
        if (previewView != null) {
            return previewView;
        }
        j_2.k("previewView");
        throw null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The fragment must be attached here; with no context, j_2.h() is called and onCreate does
        // not finish.
        Context context = getContext();
        if (context != null) {
            a<b> future = b.b(context);
            j_2.b(future, "ProcessCameraProvider.getInstance(context!!)");
            // Stored before the listener is registered, because the listener reads the future back
            // through the getter.
            this.cameraProviderFuture = future;
            if (future != null) {
                // Bind the preview once the camera provider is available, on the main thread.
                future.t(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // The listener runs only after the future completes, so get() does not
                            // block here.
                            b cameraProvider = (b) BarcodeCameraFragment.this.getCameraProviderFuture().get();
                            BarcodeCameraFragment fragment = BarcodeCameraFragment.this;
                            j_2.b(cameraProvider, "cameraProvider");
                            fragment.bindPreview(cameraProvider);
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    }

                    // Rethrows checked exceptions from get() without wrapping them.
                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                }, androidx.core.content.a.i(getContext()));
            } else {
                j_2.k("cameraProviderFuture");
                throw null;
            }
        } else {
            j_2.h();
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        j_2.c(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.barcode_camera_fragment, viewGroup, false);
        j_2.b(inflate, "fView");
        PreviewView previewView = (PreviewView) inflate.findViewById(R.id.preview_view);
        j_2.b(previewView, "fView.preview_view");
        this.previewView = previewView;
        return inflate;
    }

    /**
     * The job is handed to q1.a.a before super.onDestroy(), so that happens while the fragment is
     * still in its destroy callback.
     */
    @Override
    public void onDestroy() {
        q1.a.a(this.job, null, 1, null);
        super.onDestroy();
    }

    public final void setCameraProviderFuture(a<b> cameraProviderFuture) {
        j_2.c(cameraProviderFuture, "<set-?>");
        this.cameraProviderFuture = cameraProviderFuture;
    }

    public final void setPreviewView(PreviewView previewView) {
        j_2.c(previewView, "<set-?>");
        this.previewView = previewView;
    }

    /**
     * Needs previewView from onCreateView; if it is missing, this does not return and nothing is
     * bound.
     */
    public final void bindPreview(b cameraProvider) {
        j_2.c(cameraProvider, "cameraProvider");
        b0.c builder = new b0.c();
        builder.j("Preview");
        b0 preview = builder.c();
        j_2.b(preview, "Preview.Builder()\n      …\n                .build()");
        PreviewView previewView = this.previewView;
        if (previewView != null) {
            // The preview surface comes from previewView, so the layout must already be inflated.
            preview.u(previewView.getPreviewSurfaceProvider());
            androidx.camera.core.s.a selectorBuilder = new androidx.camera.core.s.a();
            selectorBuilder.d(1);
            androidx.camera.core.s cameraSelector = selectorBuilder.b();
            j_2.b(cameraSelector, "CameraSelector.Builder()\u2026\n                .build()");
            // The fragment itself is passed together with the selector and the preview.
            cameraProvider.a(this, cameraSelector, preview);
            return;
        }
        j_2.k("previewView");
        throw null;
    }
}
