/*
 * Stand-in for com.kizitonwose.calendarview 0.3.x (not served): only the members CallCalendarFragment and its
 * containers call. A horizontal, page-snapping list of month grids: each page inflates the month header
 * (cv_monthHeaderResource) and up to maxRowCount week rows of seven day cells (cv_dayViewResource), and calls the
 * month-header and day binders on them; the month-scroll listener hears the month that comes into view.
 */
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import net.tortevel.tandroid.R
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val dayViewResource: Int
    private val monthHeaderResource: Int
    private var months: List<CalendarMonth> = emptyList()
    private var scrolledMonth: CalendarMonth? = null

    var dayBinder: DayBinder<*>? = null
    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null
    /**
     * In this stub maxRowCount is only a property, while the library also reads it from the
     * cv_maxRowCount attribute.
     */
    var maxRowCount = 6

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView)
        dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0)
        monthHeaderResource = a.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0)
        a.recycle()
        // The stub reads no orientation, scroll-mode or in/out-date attribute: it always pages
        // horizontally, one month page at a time. The library takes these from cv_orientation,
        // cv_scrollMode, cv_inDateStyle and cv_outDateStyle.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        itemAnimator = null // a re-bound day changes in place
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) notifyMonthScrolled()
            }
        })
    }

    /** Months from startMonth to endMonth, weeks starting on firstDayOfWeek; a month with more weeks than
     * maxRowCount takes several pages. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        val pages = ArrayList<CalendarMonth>()
        var month = startMonth
        while (month <= endMonth) {
            weeksOf(month, firstDayOfWeek).chunked(maxRowCount).forEach { pages.add(CalendarMonth(month, it)) }
            month = month.plusMonths(1)
        }
        months = pages
        adapter = MonthAdapter()
    }

    fun scrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index < 0) return
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
    }

    /** Binds the cell of date (a day of its own month) again. */
    fun notifyDateChanged(date: LocalDate) = notifyDayChanged(CalendarDay(date, DayOwner.THIS_MONTH))

    /** Binds the pages that show day again. */
    fun notifyDayChanged(day: CalendarDay) {
        months.forEachIndexed { index, month ->
            if (month.weekDays.any { it.contains(day) }) adapter?.notifyItemChanged(index)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        notifyMonthScrolled()
    }

    private fun notifyMonthScrolled() {
        val month = months.getOrNull((layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()) ?: return
        if (month != scrolledMonth) {
            scrolledMonth = month
            monthScrollListener?.invoke(month)
        }
    }

    private fun weeksOf(month: YearMonth, firstDayOfWeek: DayOfWeek): List<List<CalendarDay>> {
        val first = month.atDay(1)
        var date = first.minusDays(((first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
        val weeks = ArrayList<List<CalendarDay>>()
        while (YearMonth.from(date) <= month) {
            weeks.add((0 until 7).map {
                val day = date.plusDays(it.toLong())
                val owner = when (YearMonth.from(day).compareTo(month)) {
                    0 -> DayOwner.THIS_MONTH
                    in Int.MIN_VALUE..-1 -> DayOwner.PREVIOUS_MONTH
                    else -> DayOwner.NEXT_MONTH
                }
                CalendarDay(day, owner)
            })
            date = date.plusDays(7)
        }
        return weeks
    }

    private class MonthHolder(val page: LinearLayout, val header: ViewContainer?, val days: List<ViewContainer>) : ViewHolder(page)

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val inflater = LayoutInflater.from(context)
            val page = LinearLayout(context)
            page.orientation = LinearLayout.VERTICAL
            page.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val header = monthHeaderBinder?.let { binder ->
                val view = inflater.inflate(monthHeaderResource, page, false)
                page.addView(view)
                binder.create(view)
            }
            val days = ArrayList<ViewContainer>()
            repeat(maxRowCount) {
                val row = LinearLayout(context)
                page.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                repeat(7) {
                    val view = inflater.inflate(dayViewResource, row, false)
                    row.addView(view, LinearLayout.LayoutParams(0, view.layoutParams.height, 1f))
                    days.add(dayBinder!!.create(view))
                }
            }
            return MonthHolder(page, header, days)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val month = months[position]
            holder.header?.let { (monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>).bind(it, month) }
            for (row in 0 until maxRowCount) {
                val week = month.weekDays.getOrNull(row)
                (holder.page.getChildAt(row + if (holder.header == null) 0 else 1)).visibility = if (week == null) View.GONE else View.VISIBLE
                week?.forEachIndexed { i, day -> (dayBinder as DayBinder<ViewContainer>).bind(holder.days[row * 7 + i], day) }
            }
        }
    }
}
