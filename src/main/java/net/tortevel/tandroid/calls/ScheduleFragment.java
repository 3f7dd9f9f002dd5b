/*
 * Shows a calendar screen: onCreateView inflates the schedule_fragment layout, keeps its root in
 * fView and attaches a date listener to the calendar that writes the chosen day's text into the
 * collapsing toolbar title. The listener reaches the toolbar through getFView, so it relies on
 * onCreateView having run first; setFView can swap the stored root, after which the listener looks
 * the toolbar up in the new view.
 */
package net.tortevel.tandroid.calls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import kotlin.jvm.internal.Intrinsics;

import net.tortevel.tandroid.R;

public final class ScheduleFragment extends Fragment {
    /**
     * Root view from the last onCreateView call, null before it.
     */
    public View fView;

    /**
     * This never returns null. Before onCreateView has set fView, it ends in Intrinsics.throwUninitializedPropertyAccessException and then throw
     * null, which raises a NullPointerException.
     */
    public final View getFView() {
        View view = this.fView;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fView");
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // checkParameterIsNotNull throws if inflater is null, before any inflation starts.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // container supplies layout parameters, while attachToRoot false leaves adding the view to
        // the fragment host.
        View inflatedView = inflater.inflate(R.layout.schedule_fragment, container, false);
        Intrinsics.checkExpressionValueIsNotNull(inflatedView, "inflater.inflate(R.layou\u2026agment, container, false)");
        this.fView = inflatedView;
        if (inflatedView != null) {
            ((MaterialCalendarView) inflatedView.findViewById(R.id.calendar)).setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public final void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean selected) {
                    Intrinsics.checkParameterIsNotNull(materialCalendarView, "calendarView");
                    Intrinsics.checkParameterIsNotNull(calendarDay, "calendarDay");
                    // The toolbar is looked up on every selection rather than cached, so it
                    // follows whichever view fView holds at that moment.
                    CollapsingToolbarLayout collapsingToolbarLayout = ScheduleFragment.this.getFView().findViewById(R.id.collapsing_toolbar_layout);
                    Intrinsics.checkExpressionValueIsNotNull(collapsingToolbarLayout, "fView.collapsing_toolbar_layout");
                    // The selected flag is not checked, so the title changes both when a day is
                    // selected and when it is cleared.
                    collapsingToolbarLayout.setTitle(calendarDay.toString());
                }
            });
            View view = this.fView;
            if (view != null) {
                return view;
            }
            Intrinsics.throwUninitializedPropertyAccessException("fView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fView");
        throw null;
    }

    public final void setFView(View view) {
        // A null view throws here, so fView cannot be set back to null through this setter.
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.fView = view;
    }
}
