package net.tortevel.tandroid.calls;

import android.view.View;
import android.widget.LinearLayout;

import com.kizitonwose.calendarview.ui.i_2;

import j.z.d.j_2;

import net.tortevel.tandroid.R;

/**
 * Caches the legend row so the month binder can find it on each bind without searching again.
 */
public final class CallCalendarFragment$onViewCreated$MonthContainer extends i_2 {
    private final LinearLayout legendLayout;

    public final LinearLayout getLegendLayout() {
        return this.legendLayout;
    }

    public CallCalendarFragment$onViewCreated$MonthContainer(View view) {
        super(view);
        j_2.c(view, "view");
        this.legendLayout = (LinearLayout) view.findViewById(R.id.legendLayout);
    }
}
