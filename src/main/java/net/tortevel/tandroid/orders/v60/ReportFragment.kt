/*
 * Builds a sales report screen from a JSON response. Attaching the fragment launches a main-thread
 * coroutine that awaits salesReportAsync and hands the result to updateWithData, which clears the
 * container and rebuilds it. Entries under "data" are placed in "index" order: array values become
 * a title followed by a two-column grid of cards, primitive values become one card, and object
 * values are skipped. updateWithData needs the layout set by onCreateView, and onDestroy cancels
 * the shared job so pending coroutines stop with the fragment.
 */
package net.tortevel.tandroid.orders.v60

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import net.tortevel.tandroid.R
import net.tortevel.tandroid.service.TS
import net.tortevel.tandroid.tools.getInt
import net.tortevel.tandroid.tools.getString

import java.io.IOException

import kotlin.coroutines.CoroutineContext

import timber.log.Timber

class ReportFragment : Fragment(), CoroutineScope {
    /**
     * Parent of every coroutine this fragment launches, so cancelling it stops all of them
     * together.
     */
    private val job : Job = Job()

    /**
     * Coroutines resume on the main thread, which lets updateWithData touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    companion object {
        var TAG = "report_fragment"
            private set
    }

    fun retrieveData() {
        launch {
            try {
                // On IOException only a log line is written and the views already shown stay as
                // they are.
                updateWithData(TS.service.salesReportAsync())
            } catch (e: IOException) {
                Timber.e("NO INTERNET CONNECTION")
            }
        }
    }

    lateinit var fView: View
    lateinit var layout: ViewGroup
    /**
     * Every call first removes all existing children, so each response fully replaces the previous
     * one.
     */
    fun updateWithData(data: JsonObject) {
        layout.removeAllViewsInLayout()
        Timber.d(data.toString())
        val context = requireContext()

        // A response without "data" leaves the container empty.
        if(data.has("data")) {
            val entries = data.getAsJsonArray("data")

            // An entry without "index" gets Int.MAX_VALUE and so sorts last: indices 2, none and 0
            // render in the order 0, 2, none.
            for( element in entries.sortedBy {
                it.getInt("index", Int.MAX_VALUE)
            }) {
                val entry = element.asJsonObject
                // An entry whose value is missing or JSON null is skipped whole, including its
                // title.
                if(!entry.has("value") || entry["value"].isJsonNull) continue

                if(entry["value"].isJsonArray) {
                    val titleView = layoutInflater.inflate(R.layout.report_card_title, null) as TextView
                    titleView.text = entry["key"].asString
                    layout.addView(titleView)

                    val grid = GridLayout(context)
                    grid.useDefaultMargins
                    for(cell in entry["value"].asJsonArray.sortedBy { it.getInt("index") }.withIndex()) {
                        val params = GridLayout.LayoutParams()

                        // Cell n goes to row n / 2 and column n % 2, so the grid fills left to
                        // right: cell 3 lands in row 1, column 1.
                        params.rowSpec = GridLayout.spec(cell.index / 2)
                        params.columnSpec = GridLayout.spec(cell.index % 2)

                        grid.addView(createCard(cell.value.asJsonObject), params)
                    }
                    layout.addView(grid)
                }else if(entry["value"].isJsonPrimitive) {
                    Timber.d(">> ${entry}")
                    try {
                        // If building this card throws, only this entry is dropped and the loop
                        // goes on with the next one.
                        layout.addView(createCard(entry))
                    }catch (e: Exception) {}
                }else if(entry["value"].isJsonObject) {
                    // object values are not shown
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        retrieveData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fView = inflater.inflate(R.layout.report, container, false)

        layout = fView.findViewById<LinearLayout>(R.id.layout)

        // An empty object has no "data", so this call only clears the freshly inflated layout
        // before any response arrives.
        updateWithData(JsonObject())

        return fView
    }

    /**
     * Fills the title, value and sub-value views from "key", "value" and "value_2". The sub-value
     * is hidden when its text is null or empty, so a card without "value_2" shows only two lines.
     */
    fun createCard(entry: JsonObject) : View {
        val card = layoutInflater.inflate(R.layout.report_card_view, null)
        card.findViewById<TextView>(R.id.title).text = entry.getString("key")
        card.findViewById<TextView>(R.id.value).text = entry.getString("value")
        card.findViewById<TextView>(R.id.sub_value).text = entry.getString("value_2")
        card.findViewById<TextView>(R.id.sub_value).visibility = if(card.findViewById<TextView>(R.id.sub_value).text.isNullOrEmpty()) View.GONE else View.VISIBLE

        return card
    }

    override fun onDestroy() {
        super.onDestroy()

        coroutineContext.cancel()
    }
}
