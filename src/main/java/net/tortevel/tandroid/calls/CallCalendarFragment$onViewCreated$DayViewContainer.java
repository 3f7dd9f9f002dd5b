package net.tortevel.tandroid.calls;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.c.b;
import com.kizitonwose.calendarview.c.d_2;
import com.kizitonwose.calendarview.ui.i_2;

import j.z.d.j_2;

import n.a.a.f_2;

import net.tortevel.tandroid.R;

import p.a.a;

/**
 * Holds one day cell; bind sets day before the cell is shown.
 */
public final class CallCalendarFragment$onViewCreated$DayViewContainer extends i_2 {
    public b day;
    private final FrameLayout frame;
    final CallCalendarFragment fragment;
    private final TextView textView;

    /**
     * Does not return if no day has been bound yet; the property name goes to j_2.k.
     */
    public final b getDay() {
        b day = this.day;
        if (day != null) {
            return day;
        }
        j_2.k("day");
        throw null;
    }

    public final FrameLayout getFrame() {
        return this.frame;
    }

    public final TextView getTextView() {
        return this.textView;
    }

    public final void setDay(b day) {
        j_2.c(day, "<set-?>");
        this.day = day;
    }

    /**
     * Views are looked up once per cell and reused on every rebind.
     */
    public CallCalendarFragment$onViewCreated$DayViewContainer(CallCalendarFragment callCalendarFragment, View view) {
        super(view);
        j_2.c(view, "view");
        this.fragment = callCalendarFragment;
        this.textView = (TextView) view.findViewById(R.id.dayText);
        this.frame = (FrameLayout) view.findViewById(R.id.dayBox);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                a.a(clickedView.toString());
                // Replace the previous selection with this day and redraw both cells.
                if (CallCalendarFragment$onViewCreated$DayViewContainer.this.getDay().j() == d_2.THIS_MONTH) {
                    for (f_2 date : CallCalendarFragment$onViewCreated$DayViewContainer.this.fragment.selectedDates) {
                        CallCalendarFragment$onViewCreated$DayViewContainer.this.fragment.selectedDates.remove(date);
                        CalendarView.g((CalendarView) CallCalendarFragment$onViewCreated$DayViewContainer.this.fragment.getView().findViewById(R.id.call_calendar), date, null, 2, null);
                    }
                    // Added after the old dates are handled, so selectedDates holds only this day
                    // once the click finishes.
                    CallCalendarFragment$onViewCreated$DayViewContainer.this.fragment.selectedDates.add(CallCalendarFragment$onViewCreated$DayViewContainer.this.getDay().i());
                    CalendarView calendarView = (CalendarView) CallCalendarFragment$onViewCreated$DayViewContainer.this.fragment.getView().findViewById(R.id.call_calendar);
                    calendarView.h(CallCalendarFragment$onViewCreated$DayViewContainer.this.getDay());
                }
            }
        });
    }
}
