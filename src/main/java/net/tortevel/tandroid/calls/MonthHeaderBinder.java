/*
 * Fills the weekday legend of each month header. create wraps each header view in a
 * MonthContainer. bind labels the legend's TextView children in order from daysOfWeek, which
 * CallCalendarFragment builds from the locale. Each header view is labelled only once, because the
 * labels do not change from month to month.
 */
package net.tortevel.tandroid.calls;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;

import androidx.core.view.ViewGroupKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import org.threeten.bp.DayOfWeek;

import net.tortevel.tandroid.R;
import net.tortevel.tandroid.tools.UtilityFunctionsKt;

public final class MonthHeaderBinder implements MonthHeaderFooterBinder<MonthContainer> {
    /**
     * Weekdays in column order; entry i labels legend child i.
     */
    final DayOfWeek[] daysOfWeek;

    MonthHeaderBinder(DayOfWeek[] daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    @Override
    public void bind(MonthContainer container, com.kizitonwose.calendarview.model.CalendarMonth month) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(month, "month");
        LinearLayout legendLayout = container.getLegendLayout();
        Intrinsics.checkExpressionValueIsNotNull(legendLayout, "container.legendLayout");
        // The weekday legend is filled only once per header view; the tag marks it as done.
        if (legendLayout.getTag() == null) {
            LinearLayout legendToTag = container.getLegendLayout();
            Intrinsics.checkExpressionValueIsNotNull(legendToTag, "container.legendLayout");
            // Any non-null tag marks the legend as done; the month value itself is not read again.
            legendToTag.setTag(month.getYearMonth());
            LinearLayout legendToFill = container.getLegendLayout();
            Intrinsics.checkExpressionValueIsNotNull(legendToFill, "container.legendLayout");
            int index = 0;
            // Each child is cast to TextView through AsTextView; the legend must have no more
            // children than daysOfWeek has entries.
            for (Iterator iterator = kotlin.sequences.SequencesKt.map(ViewGroupKt.getChildren(legendToFill), AsTextView.INSTANCE).iterator(); iterator.hasNext();) {
                Object child = iterator.next();
                int nextIndex = index + 1;
                // index is negative only after int overflow, which the Kotlin index helper reports
                // here.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                TextView textView = (TextView) child;
                // The label is the first three letters of the enum name; for example, MONDAY
                // becomes MON.
                textView.setText(this.daysOfWeek[index].name().subSequence(0, 3));
                // Sized in sp, so the text scales with the user's font setting.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                // Every label gets the primary text colour.
                UtilityFunctionsKt.setTextColorRes(textView, R.color.primary);
                index = nextIndex;
            }
        }
    }

    @Override
    public MonthContainer create(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // One MonthContainer for each header view that the calendar creates.
        return new MonthContainer(view);
    }
}
