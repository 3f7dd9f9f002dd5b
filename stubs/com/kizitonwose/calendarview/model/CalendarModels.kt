/*
 * Stand-in for com.kizitonwose.calendarview 0.3.x (not served): only the members CallCalendarFragment and its
 * containers call. The days and months that CalendarView hands to its binders.
 */
package com.kizitonwose.calendarview.model

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/** Which month a cell's date belongs to, seen from the month the cell is shown in. */
enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

data class CalendarDay(val date: LocalDate, val owner: DayOwner)

/** One page of the calendar: a month's week rows (each seven days, neighbouring months' days included). */
class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>) {
    val year: Int get() = yearMonth.year
}
