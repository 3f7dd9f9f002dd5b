/*
 * Holds the views of one calendar day cell and handles taps on it. CallCalendarFragment's day
 * binder creates one container per cell and stores the shown day with setDay on each bind. A tap
 * on a day of the shown month replaces the fragment's selectedDates with that date and asks the
 * CalendarView to redraw the old and new cells, which makes the binder recolour them.
 */
package net.tortevel.tandroid.calls;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.ViewContainer;

import kotlin.jvm.internal.Intrinsics;

import org.threeten.bp.LocalDate;

import net.tortevel.tandroid.R;

import timber.log.Timber;

public final class DayViewContainer extends ViewContainer {
    /**
     * Stays null until the binder's first bind; a tap before then makes getDay throw.
     */
    public CalendarDay day;
    private final FrameLayout frame;
    /**
     * Gives the click handler access to selectedDates and to the CalendarView in the fragment's
     * view.
     */
    final CallCalendarFragment fragment;
    private final TextView textView;

    /**
     * Does not return if no day has been bound yet; the property name goes to Intrinsics.throwUninitializedPropertyAccessException.
     */
    public final CalendarDay getDay() {
        CalendarDay day = this.day;
        if (day != null) {
            return day;
        }
        Intrinsics.throwUninitializedPropertyAccessException("day");
        throw null;
    }

    public final FrameLayout getFrame() {
        return this.frame;
    }

    public final TextView getTextView() {
        return this.textView;
    }

    public final void setDay(CalendarDay day) {
        Intrinsics.checkParameterIsNotNull(day, "<set-?>");
        this.day = day;
    }

    public DayViewContainer(CallCalendarFragment callCalendarFragment, View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.fragment = callCalendarFragment;
        // The day cell layout must contain dayText and dayBox.
        this.textView = view.findViewById(R.id.dayText);
        this.frame = view.findViewById(R.id.dayBox);
        // The listener is set once per container; it reads the day at click time, so it follows
        // whatever day the cell was last bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                Timber.d(clickedView.toString());
                // Replace the previous selection with this day and redraw both cells.
                if (DayViewContainer.this.getDay().getOwner() == DayOwner.THIS_MONTH) {
                    // Each previously selected date is removed and redrawn, so its cell loses the
                    // accent colour.
                    for (LocalDate date : DayViewContainer.this.fragment.selectedDates) {
                        DayViewContainer.this.fragment.selectedDates.remove(date);
                        ((CalendarView) DayViewContainer.this.fragment.getView().findViewById(R.id.call_calendar)).notifyDateChanged(date);
                    }
                    // The date is added before the redraw, so bind sees it as selected and paints
                    // it with the accent colours.
                    DayViewContainer.this.fragment.selectedDates.add(DayViewContainer.this.getDay().getDate());
                    ((CalendarView) DayViewContainer.this.fragment.getView().findViewById(R.id.call_calendar)).notifyDayChanged(DayViewContainer.this.getDay());
                }
            }
        });
    }
}
