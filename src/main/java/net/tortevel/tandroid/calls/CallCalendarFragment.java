/*
 * Shows a scrollable month calendar of calls under a collapsing toolbar. onCreateView inflates the
 * layout and wires the toolbar. onViewCreated then installs a day binder, a weekday header binder
 * and a month scroll listener on the CalendarView, and sets up a 21-month range centred on the
 * current month. Day cells share selectedDates and today with this fragment. DayViewContainer
 * changes the selection on a click and asks the calendar to redraw, and the day binder colours
 * each cell from that state.
 */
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
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;

import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.WeekFields;

import net.tortevel.tandroid.R;
import net.tortevel.tandroid.tools.UtilityFunctionsKt;

public final class CallCalendarFragment extends Fragment implements CoroutineScope {
    /**
     * Used for months outside the current year, so the title shows the month name and a four-digit
     * year.
     */
    private final DateTimeFormatter titleFormatter = DateTimeFormatter.ofPattern("MMMM yyyy");
    /**
     * Used for months in the current year, so the title shows only the month name.
     */
    private final DateTimeFormatter titleSameYearFormatter = DateTimeFormatter.ofPattern("MMMM");
    /**
     * Package-visible so DayViewContainer can replace the selection on a click; the day binder
     * reads it to highlight cells.
     */
    final Set<org.threeten.bp.LocalDate> selectedDates = new LinkedHashSet<>();
    private final CompletableJob job = JobKt.Job(null);
    /**
     * Fixed when the fragment is created; the day binder and the title listener compare against
     * this value, not the current clock.
     */
    private final org.threeten.bp.LocalDate today = org.threeten.bp.LocalDate.now();

    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return Dispatchers.getDefault().plus(this.job);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reports this screen to Firebase Analytics, using the simple class name as both the
        // screen name and the class override; requireContext and requireActivity throw if the
        // fragment is not attached.
        FirebaseAnalytics.getInstance(requireContext()).setCurrentScreen(requireActivity(), CallCalendarFragment.class.getSimpleName(), CallCalendarFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        View fView = layoutInflater.inflate(R.layout.calls_calendar, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(fView, "fView");
        Toolbar toolbar = fView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.calendar);
        // The navigation icon hands off to the activity's back handling, and does nothing once the
        // fragment is detached.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ComponentActivity activity = CallCalendarFragment.this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        CollapsingToolbarLayout collapsingToolbarLayout = fView.findViewById(R.id.collapsing_toolbar_layout);
        Intrinsics.checkExpressionValueIsNotNull(collapsingToolbarLayout, "fView.collapsing_toolbar_layout");
        // onViewCreated later replaces this title.
        collapsingToolbarLayout.setTitle("YO");
        return fView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        ((CalendarView) getView().findViewById(R.id.call_calendar)).setDayBinder(new DayBinder<DayViewContainer>() {
            @Override
            public void bind(DayViewContainer container, CalendarDay day) {
                // create makes one DayViewContainer for each cell view. bind runs each time a cell
                // shows a day, and every branch sets both the text colour and the background, so a
                // reused cell keeps no highlight from its previous day.
                Intrinsics.checkParameterIsNotNull(container, "container");
                Intrinsics.checkParameterIsNotNull(day, "day");
                // The container needs the day so its click handler knows which date was tapped.
                container.setDay(day);
                TextView textView = container.getTextView();
                Intrinsics.checkExpressionValueIsNotNull(textView, "textView");
                textView.setText(String.valueOf(day.getDate().getDayOfMonth()));
                // Selected dates and today are highlighted; days outside the month are greyed out.
                if (day.getOwner() == DayOwner.THIS_MONTH) {
                    // Selection is checked before today, so if today is selected it shows the
                    // accent colours, not primaryVariant.
                    if (CallCalendarFragment.this.selectedDates.contains(day.getDate())) {
                        UtilityFunctionsKt.setTextColorRes(textView, R.color.onAccent);
                        textView.setBackgroundResource(R.color.accent);
                        container.getFrame().setBackgroundResource(R.color.accent);
                        return;
                    } else if (Intrinsics.areEqual(CallCalendarFragment.this.today, day.getDate())) {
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
                // Reached for plain days of this month and for days outside it; both get the
                // surface background.
                textView.setBackgroundResource(R.color.surface);
                container.getFrame().setBackgroundResource(R.color.surface);
            }

            @Override
            public DayViewContainer create(View dayView) {
                Intrinsics.checkParameterIsNotNull(dayView, "view");
                return new DayViewContainer(CallCalendarFragment.this, dayView);
            }
        });
        ((CalendarView) getView().findViewById(R.id.call_calendar)).setMonthHeaderBinder(new MonthHeaderBinder(UtilityFunctionsKt.daysOfWeekFromLocale()));
        CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        Intrinsics.checkExpressionValueIsNotNull(collapsingToolbarLayout, "view.collapsing_toolbar_layout");
        // Replaces the title set in onCreateView.
        collapsingToolbarLayout.setTitle("AS");

        // Shows the visible month in the toolbar, without the year when it is the current one.
        final class MonthScrollListener extends Lambda<Unit> implements Function1<com.kizitonwose.calendarview.model.CalendarMonth, Unit> {
            MonthScrollListener() {
                super(1);
            }

            @Override
            public Unit invoke(com.kizitonwose.calendarview.model.CalendarMonth month) {
                onMonthScrolled(month);
                return Unit.INSTANCE;
            }

            public final void onMonthScrolled(com.kizitonwose.calendarview.model.CalendarMonth month) {
                Intrinsics.checkParameterIsNotNull(month, "it");
                Toolbar toolbar = CallCalendarFragment.this.getView().findViewById(R.id.toolbar);
                Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
                // The title depends only on the year: a month in the current year shows as the
                // month name alone, and a month in another year shows as the month name plus the
                // year.
                toolbar.setTitle((month.getYear() == CallCalendarFragment.this.today.getYear() ? CallCalendarFragment.this.titleSameYearFormatter : CallCalendarFragment.this.titleFormatter).format(month.getYearMonth()));
            }
        }
        ((CalendarView) getView().findViewById(R.id.call_calendar)).setMonthScrollListener(new MonthScrollListener());
        // The range runs ten months back and ten forward, 21 months in all; with a current month
        // of June, it runs from August of the previous year to April of the next.
        YearMonth currentMonth = YearMonth.now();
        YearMonth firstMonth = currentMonth.minusMonths(10L);
        YearMonth lastMonth = currentMonth.plusMonths(10L);
        // The first day of the week follows the default locale, for example Sunday in some locales
        // and Monday in others, and sets the column order in setup.
        WeekFields weekFields = WeekFields.of(Locale.getDefault());
        Intrinsics.checkExpressionValueIsNotNull(weekFields, "WeekFields.of(Locale.getDefault())");
        org.threeten.bp.DayOfWeek firstDayOfWeek = weekFields.getFirstDayOfWeek();
        ((CalendarView) getView().findViewById(R.id.call_calendar)).setMaxRowCount(6);
        // These checks only assert non-null before the values are passed to setup.
        Intrinsics.checkExpressionValueIsNotNull(firstMonth, "firstMonth");
        Intrinsics.checkExpressionValueIsNotNull(lastMonth, "lastMonth");
        Intrinsics.checkExpressionValueIsNotNull(firstDayOfWeek, "firstDayOfWeek");
        ((CalendarView) getView().findViewById(R.id.call_calendar)).setup(firstMonth, lastMonth, firstDayOfWeek);
        Intrinsics.checkExpressionValueIsNotNull(currentMonth, "currentMonth");
        ((CalendarView) getView().findViewById(R.id.call_calendar)).scrollToMonth(currentMonth);
    }
}
