/*
 * Casts a View to a TextView as a one-argument Kotlin function; MonthHeaderBinder maps the
 * legend's children through the single INSTANCE.
 */
package net.tortevel.tandroid.calls;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AsTextView extends Lambda<TextView> implements Function1<View, TextView> {
    public static final AsTextView INSTANCE = new AsTextView();

    AsTextView() {
        // Arity 1 tells the Lambda base that invoke takes one argument.
        super(1);
    }

    @Override
    public final TextView invoke(View view) {
        Intrinsics.checkParameterIsNotNull(view, "it");
        // A view that is not a TextView makes this cast throw ClassCastException.
        return (TextView) view;
    }
}
