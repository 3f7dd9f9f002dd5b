/*
 * An empty View subclass whose only constructor hands the context to View.
 */
package net.tortevel.tandroid.summary;

import android.content.Context;
import android.view.View;

public class SupplierSummary extends View {

    public SupplierSummary(Context context) {
        super(context);
    }
}
