/*
 * Shows a full-screen dialog for requesting a call with the customer passed in the fragment
 * arguments. It fills in the customer's name and address and a date field that opens a date
 * picker. The request button starts a coroutine on the main thread. That coroutine reads the
 * volume, lines and objectives fields at click time and passes them to TS.service.newCallRequest.
 * Failures are logged, or shown in a toast.
 */
package net.tortevel.tandroid.calls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.tortevel.tandroid.R
import net.tortevel.tandroid.customers.v60.Customer
import net.tortevel.tandroid.gx.T
import net.tortevel.tandroid.service.TS
import net.tortevel.tandroid.tools.toDate
import net.tortevel.tandroid.tools.toEditable
import timber.log.Timber
import java.io.IOException
import java.math.BigDecimal
import kotlin.coroutines.CoroutineContext

/**
 * Being its own CoroutineScope lets sendRequestCall call launch directly, with every coroutine
 * tied to the one job below.
 */
class CallRequestFragment :DialogFragment(), CoroutineScope {
    lateinit var fView: View

    lateinit var customerName: TextView

    /**
     * Read once on first access, which is in onCreateView; the arguments must hold a Customer
     * under "customer", or the !! throws.
     */
    val customer by lazy { arguments?.getParcelable<Customer>("customer")!! }

    private val job = Job()
    /**
     * Coroutines run on the UI thread, so they may touch views and show toasts; they are children
     * of job, so cancelling job cancels them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style is set before DialogFragment builds its dialog, which is
        // when it takes effect.
        setStyle(STYLE_NORMAL, R.style.TsekFullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fView = LayoutInflater.from(context).inflate(R.layout.call_request, null)
        customerName = fView.findViewById(R.id.customer_name)
        customerName.text = customer.name
        fView.findViewById<TextView>(R.id.street_address).text  = customer.address()
        // Each tap launches its own request, so repeated taps send repeated requests.
        fView.findViewById<MaterialButton>(R.id.request_call).setOnClickListener{ sendRequestCall() }
        var callDate = fView.findViewById<TextInputEditText>(R.id.call_date)
        callDate.setText(T.today().toEditable())

        fView.findViewById<TextInputEditText>(R.id.call_date).setOnClickListener {
            val view = it as TextInputEditText
            val constraintsBuilder =
                CalendarConstraints.Builder().apply {
                    // DateValidatorPointForward.now() disables every day before the current one,
                    // so only today or later can be picked.
                    setValidator(com.google.android.material.datepicker.DateValidatorPointForward.now())
                }.build()

            val picker =
                MaterialDatePicker.Builder.datePicker().apply {
                    setTitleText("Choose Call Date")
                    setCalendarConstraints(constraintsBuilder)
                }.build()

            // The selection is a Long of UTC milliseconds for the chosen day; it is converted by
            // toDate and replaces the field text.
            picker.addOnPositiveButtonClickListener { date ->
                view.setText(date.toDate())
            }

            // With no fragment manager the picker is never shown, and the tap does nothing.
            fragmentManager?.let {
                picker.show(it, "CALL_DATE_PICKER")
            }
        }

        return fView
    }

    fun sendRequestCall() {
        launch {
            try {
                // Volume and lines must hold decimal text such as "12.5": empty or non-numeric input
                // sends nothing and is told in a toast.
                var callID = TS.service.newCallRequest(
                    customerId = customer.code,
                    volume = BigDecimal(fView.findViewById<TextInputEditText>(R.id.volume).text.toString()),
                    lines = BigDecimal(fView.findViewById<TextInputEditText>(R.id.lines).text.toString()),
                    objectives = fView.findViewById<TextInputEditText>(R.id.objectives).text.toString(),
                    planned = true
                )
                Timber.d("Call Requested with $callID")
            } catch (e: IOException) {
                // A network failure is only logged; the dialog stays open with no message to the
                // user.
                Timber.e("NO INTERNET CONNECTION")
            } catch (e: NumberFormatException) {
                Toast.makeText(context, "Volume and lines must be numbers.", Toast.LENGTH_LONG).show()
            }
        }
    }

}
