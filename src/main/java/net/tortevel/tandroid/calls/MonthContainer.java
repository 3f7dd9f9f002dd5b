/*
 * Holds the LinearLayout with the weekday legend for one month header view, looked up once by its
 * id, legendLayout, when the container is built; MonthHeaderBinder fills it.
 */
package net.tortevel.tandroid.calls;

import android.view.View;
import android.widget.LinearLayout;

import com.kizitonwose.calendarview.ui.ViewContainer;

import kotlin.jvm.internal.Intrinsics;

import net.tortevel.tandroid.R;

public final class MonthContainer extends ViewContainer {
    private final LinearLayout legendLayout;

    public final LinearLayout getLegendLayout() {
        return this.legendLayout;
    }

    public MonthContainer(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The month header layout must contain legendLayout.
        this.legendLayout = view.findViewById(R.id.legendLayout);
    }
}
