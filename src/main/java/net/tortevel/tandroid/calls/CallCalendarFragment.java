package net.tortevel.tandroid.calls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.c.b;
import com.kizitonwose.calendarview.c.d_2;
import com.kizitonwose.calendarview.ui.c;

import j.t;
import j.z.c.l_2;
import j.z.d.j_2;
import j.z.d.k_2;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import kotlinx.coroutines.g0;
import kotlinx.coroutines.s;
import kotlinx.coroutines.u1;
import kotlinx.coroutines.w0;

import n.a.a.p_2;
import n.a.a.v.a;
import n.a.a.x.n_2;

import net.tortevel.tandroid.R;
import net.tortevel.tandroid.tools.UtilityFunctionsKt;

/**
 * Month calendar where the user picks a single day from the current month view.
 */
public final class CallCalendarFragment extends Fragment implements g0 {
    /**
     * Both formatters are built once per fragment and reused on every month scroll.
     */
    private final a titleFormatter = a.g("MMMM yyyy");
    private final a titleSameYearFormatter = a.g("MMMM");
    /**
     * Package-visible so the day containers can change it. LinkedHashSet keeps insertion order and
     * ignores duplicate dates.
     */
    final Set<n.a.a.f_2> selectedDates = new LinkedHashSet<>();
    private final s job = u1.b(null, 1, null);
    /**
     * Evaluated once at construction; every later comparison uses this same value, even if the
     * fragment stays open across days.
     */
    private final n.a.a.f_2 today = n.a.a.f_2.m0();

    @Override
    public j.w.g_2 getCoroutineContext() {
        return w0.a().plus(this.job);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The class's simple name serves as both the screen name and the screen class.
        FirebaseAnalytics.getInstance(requireContext()).setCurrentScreen(requireActivity(), CallCalendarFragment.class.getSimpleName(), CallCalendarFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        j_2.c(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.calls_calendar, viewGroup, false);
        j_2.b(inflate, "fView");
        Toolbar toolbar = (Toolbar) inflate.findViewById(R.id.toolbar);
        toolbar.x(R.menu.calendar);
        // Does nothing if the fragment is no longer attached to an activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ComponentActivity activity = CallCalendarFragment.this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) inflate.findViewById(R.id.collapsing_toolbar_layout);
        j_2.b(collapsingToolbarLayout, "fView.collapsing_toolbar_layout");
        // Replaced by onViewCreated, which sets the title again.
        collapsingToolbarLayout.setTitle("YO");
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        j_2.c(view, "view");
        // getView() below returns the view from onCreateView, so it is non-null for the rest of
        // this method.
        super.onViewCreated(view, bundle);
        ((CalendarView) getView().findViewById(R.id.call_calendar)).setDayBinder(new c<CallCalendarFragment$onViewCreated$DayViewContainer>() {
            @Override
            public void bind(CallCalendarFragment$onViewCreated$DayViewContainer container, b day) {
                j_2.c(container, "container");
                j_2.c(day, "day");
                container.setDay(day);
                TextView textView = container.getTextView();
                j_2.b(textView, "textView");
                // Cells are recycled, so every branch below must set both the text color and the
                // backgrounds, or old colors stay.
                textView.setText(String.valueOf(day.i().Y()));
                // Selected dates and today are highlighted; days outside the month are greyed out.
                if (day.j() == d_2.THIS_MONTH) {
                    // Selection is checked before today, so a selected today shows the selected
                    // colors.
                    if (CallCalendarFragment.this.selectedDates.contains(day.i())) {
                        UtilityFunctionsKt.setTextColorRes(textView, R.color.onAccent);
                        textView.setBackgroundResource(R.color.accent);
                        container.getFrame().setBackgroundResource(R.color.accent);
                        return;
                    } else if (j_2.a(CallCalendarFragment.this.today, day.i())) {
                        UtilityFunctionsKt.setTextColorRes(textView, R.color.onPrimary);
                        textView.setBackgroundResource(R.color.primaryVariant);
                        container.getFrame().setBackgroundResource(R.color.primaryVariant);
                        return;
                    } else {
                        UtilityFunctionsKt.setTextColorRes(textView, R.color.onSurface);
                    }
                } else {
                    UtilityFunctionsKt.setTextColorRes(textView, R.color.disabled);
                }
                // Reached only by unselected days, including today when it is outside THIS_MONTH;
                // the early returns skip this reset.
                textView.setBackgroundResource(R.color.surface);
                container.getFrame().setBackgroundResource(R.color.surface);
            }

            @Override
            public CallCalendarFragment$onViewCreated$DayViewContainer create(View dayView) {
                j_2.c(dayView, "view");
                return new CallCalendarFragment$onViewCreated$DayViewContainer(CallCalendarFragment.this, dayView);
            }
        });
        // Read once and shared by every month header, so the legend follows the locale at view
        // creation.
        final n.a.a.c[] daysOfWeekFromLocale = UtilityFunctionsKt.daysOfWeekFromLocale();
        ((CalendarView) getView().findViewById(R.id.call_calendar)).setMonthHeaderBinder(new CallCalendarFragment$onViewCreated$2(daysOfWeekFromLocale));
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout);
        j_2.b(collapsingToolbarLayout, "view.collapsing_toolbar_layout");
        collapsingToolbarLayout.setTitle("AS");

        // Shows the visible month in the toolbar, without the year when it is the current one.
        final class MonthScrollListener extends k_2 implements l_2<com.kizitonwose.calendarview.c.c, t> {
            MonthScrollListener() {
                super(1);
            }

            @Override
            public t invoke(com.kizitonwose.calendarview.c.c month) {
                onMonthScrolled(month);
                return t.a;
            }

            public final void onMonthScrolled(com.kizitonwose.calendarview.c.c month) {
                j_2.c(month, "it");
                Toolbar toolbar = (Toolbar) CallCalendarFragment.this.getView().findViewById(R.id.toolbar);
                j_2.b(toolbar, "toolbar");
                toolbar.setTitle((month.n() == CallCalendarFragment.this.today.e0() ? CallCalendarFragment.this.titleSameYearFormatter : CallCalendarFragment.this.titleFormatter).a(month.p()));
            }
        }
        ((CalendarView) getView().findViewById(R.id.call_calendar)).setMonthScrollListener(new MonthScrollListener());
        p_2 currentMonth = p_2.Q();
        // Both bounds are offset from currentMonth by 10, so currentMonth lies inside the range.
        p_2 firstMonth = currentMonth.P(10L);
        p_2 lastMonth = currentMonth.V(10L);
        // The first day of the week comes from the default locale, matching the legend order from
        // daysOfWeekFromLocale.
        n_2 weekFields = n_2.e(Locale.getDefault());
        j_2.b(weekFields, "WeekFields.of(Locale.getDefault())");
        n.a.a.c firstDayOfWeek = weekFields.c();
        ((CalendarView) getView().findViewById(R.id.call_calendar)).setMaxRowCount(6);
        CalendarView calendarView = (CalendarView) getView().findViewById(R.id.call_calendar);
        j_2.b(firstMonth, "firstMonth");
        j_2.b(lastMonth, "lastMonth");
        j_2.b(firstDayOfWeek, "firstDayOfWeek");
        calendarView.j(firstMonth, lastMonth, firstDayOfWeek);
        CalendarView calendarView2 = (CalendarView) getView().findViewById(R.id.call_calendar);
        j_2.b(currentMonth, "currentMonth");
        // Called after the range is set, so the target month is already within it.
        calendarView2.i(currentMonth);
    }
}
