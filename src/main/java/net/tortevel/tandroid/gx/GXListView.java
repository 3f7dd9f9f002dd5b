/*
 * A plain View subclass with the constructor used for XML inflation.
 */
package net.tortevel.tandroid.gx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GXListView extends View {

    public GXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
