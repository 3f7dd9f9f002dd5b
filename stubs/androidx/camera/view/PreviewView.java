/*
 * Stand-in for CameraX (camera-view 1.5.3), which can't join this stack: only the members BarcodeCameraFragment
 * and its layout use. A frame whose surface provider receives the bound camera's picture: here a plain grey
 * placeholder, as this host has no camera image to show.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public final class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = () -> setBackgroundColor(0xFF607D8B);

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
