/*
 * Shows sales calls as cards in a RecyclerView, each with start, end and order buttons whose
 * visibility follows the call's begun and ended flags. The adapter owns the backing list, inflates
 * one card layout per row and passes each call, together with a single company radius, to
 * CallHolder.bind. When the card sits in a MainActivity, bind registers the holder for location
 * updates. updateLocation then stores the latest fix and enables or disables the buttons depending
 * on isWithinRadius against the customer's location. Start and end clicks send that stored fix and
 * the battery charge to the service on the main dispatcher, and mark the call started or ended
 * when a positive id comes back.
 */
package net.tortevel.tandroid.calls

import android.content.Context
import android.content.Intent
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.IOException

import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.customers.v60.CustomerProfileFragment
import net.tortevel.tandroid.location.LocationUpdateble
import net.tortevel.tandroid.service.TS
import net.tortevel.tandroid.tools.Monitoring
import net.tortevel.tandroid.tools.getActivity
import net.tortevel.tandroid.tools.hideIfEmpty
import net.tortevel.tandroid.tools.isWithinRadius
import net.tortevel.tandroid.tools.toDoubleOrZero

import timber.log.Timber

/**
 * mList is nullable here, but addCall and getItemCount use it with !!, so a list must be supplied,
 * or setCalls called, before the RecyclerView asks for a count.
 */
class CallListAdapter(
        private val mContext: Context,
        private var mList: ArrayList<Call>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var activity: MainActivity? = null
    val radiusRequired: Double

    init {
        radiusRequired = TsekApp.getCompanySetting("require_first_call_checkin").toDoubleOrZero()
        if (mContext is MainActivity) {
            activity = mContext
        }

    }

    /**
     * Inserting at index 0 puts the newest call at the top, and notifyItemInserted(0) updates only
     * that row instead of rebinding the whole list.
     */
    fun addCall(call: Call) {
        mList!!.add(0, call)
        notifyItemInserted(0)
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    /**
     * Only CallHolder instances are bound; if mList is null the holder keeps whatever it showed
     * before.
     */
    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CallHolder) {
            val call = mList?.get(position)
            if (call != null)
                holder.bind(call, radiusRequired)
        }

    }


    /**
     * Every row uses the same card layout, so viewType is ignored, and attachToRoot is false so
     * the RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.call_cardview, parent, false)

        return CallHolder(itemView)
    }

    /**
     * The calls are copied into a new ArrayList, so later addCall inserts do not touch the
     * caller's list; every row is redrawn because any position may have changed.
     */
    fun setCalls(calls: List<Call>) {
        mList = ArrayList(calls)
        notifyDataSetChanged()
    }


    /**
     * Keeps the bound call, the radius and the last fix in fields because the click lambdas and
     * updateLocation run after bind returns and read them.
     */
    class CallHolder constructor(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer, LocationUpdateble {
        lateinit var call: Call
        var radiusRequired = 0.0
        lateinit var lastLoc: Location
        /**
         * The three visibility blocks run in order and later ones override earlier ones: not begun
         * shows only start; begun shows end and order; begun and ended hides end again, leaving
         * only order; a call with isEnded true but isBegun false falls into the first case.
         */
        fun bind(call: Call, radiusRequired: Double) {
            containerView.customer_name.text = call.customer.name
            containerView.customer_address.text = call.customer.address()

            this.radiusRequired = radiusRequired

            Timber.d("Call " + call.customer.name + " " + call.isBegun + " " + call.isEnded)

            if (!call.isBegun) {
                containerView.start_button.visibility = View.VISIBLE
                containerView.order_button.visibility = View.GONE
                containerView.end_button.visibility = View.GONE
            }

            if (call.isBegun) {
                containerView.start_button.visibility = View.GONE
                containerView.end_button.visibility = View.VISIBLE
                containerView.order_button.visibility = View.VISIBLE
            }

            if (call.isBegun && call.isEnded) {
                containerView.start_button.visibility = View.GONE
                containerView.order_button.visibility = View.VISIBLE
                containerView.end_button.visibility = View.GONE
            }

            // A count above zero shows the badge, e.g. 3 saved orders shows "3" and opens the
            // saved orders on tap; zero or less hides it.
            if (call.savedOrders > 0) {
                containerView.saved_orders.text = call.savedOrders.toString()
                containerView.saved_orders.visibility = View.VISIBLE
                containerView.saved_orders.setOnClickListener { v ->
                    showSavedOrders(v, call)
                }
            } else {
                containerView.saved_orders.visibility = View.GONE
            }
            containerView.overflow_button.setOnClickListener { v ->
                val popup = PopupMenu(itemView.context, v)
                popup.menuInflater.inflate(R.menu.call_popup_menu, popup.menu)
                // The inventory item hands the anchor view and call to MainActivity through
                // beginInventory and reports the click as handled.
                popup.menu.findItem(R.id.inventory).setOnMenuItemClickListener {
                    beginInventory(v, call)
                    true
                }
                popup.show()
            }
            containerView.overflow_button.visibility = View.GONE


            containerView.start_button.setOnClickListener {
                // The request runs without holding the main thread; the call is updated when it answers.
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        // Sends the stored lastLoc fix, so a location update must have arrived
                        // before the tap; a positive id becomes the call's start and is saved with
                        // call.update, while zero or a negative id leaves the call unchanged.
                        val id = TS.service.startCall(call.id, lastLoc.latitude, lastLoc.longitude, lastLoc.accuracy, lastLoc.provider, Monitoring.getBatteryCharge())
                        if (id > 0) {
                            call.start = id.toString()
                            call.update()
                        }
                    } catch (e: IOException) {
                        // Only IOException is caught here, and the call stays not begun.
                        Timber.e("NO INTERNET CONNECTION")
                    }

                }
            }

            containerView.end_button.setOnClickListener {
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        // Same flow as start, but the returned id is recorded as the call's end.
                        val id = TS.service.endCall(call.id, lastLoc.latitude, lastLoc.longitude, lastLoc.accuracy, lastLoc.provider, Monitoring.getBatteryCharge())
                        if (id > 0) {
                            call.end = id.toString()
                            call.update()
                        }
                    } catch (e: IOException) {
                        Timber.e("NO INTERNET CONNECTION")
                    }

                }
            }

            if (call.customer.isOnHold) {
                // updateLocation may later overwrite this status text with its no-location
                // message, since both share the same view.
                containerView.status.text = "Customer is on hold"
                containerView.status.visibility = View.VISIBLE
            } else {
                containerView.status.visibility = View.GONE
            }

            containerView.objectives.text = call.objectives
            containerView.objectives.hideIfEmpty()

            // Location registration and the order and card listeners are set only inside a
            // MainActivity; elsewhere a recycled card keeps any listeners from an earlier bind.
            val activity = itemView.getActivity()
            if (activity != null && activity is MainActivity) {
                activity.registerLocationUpdate(this)
                containerView.order_button.setOnClickListener { v -> activity.startNewOrder(call) }

                // Tapping the card replaces main_content with the customer's profile and adds it
                // to the back stack, so Back returns to the call list.
                this.itemView.setOnClickListener({
                    val fragment = CustomerProfileFragment.newInstance(call.customer)
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.main_content, fragment)
                    transaction.addToBackStack("CUSTOMER_PROFILE")
                    transaction.commit()
                })
            }

            this.call = call

        }


        /**
         * Does nothing unless the card's activity is a MainActivity.
         */
        fun beginInventory(view: View, call: Call) {
            val activity = itemView.getActivity()
            if (activity is MainActivity) {
                activity.showInventoryEntry(view, call)
            }
        }

        fun showSavedOrders(view: View, call: Call) {
            val intent = Intent(itemView.context, MainActivity::class.java)
            intent.putExtra("call", call)

            Timber.d("view : " + itemView)
            Timber.d("context : " + itemView.context)

            // The saved orders are shown only when the card's activity is a MainActivity.
            val activity = itemView.getActivity()
            if (activity is MainActivity) {
                activity.showSavedOrders(view, call)
            }
        }

        // Start and end are only allowed within the required radius of the customer
        override fun updateLocation(lastLoc: Location?) {
            // There are three cases. With no customer location, a status message is shown and the
            // buttons keep their state. With a customer location and a fix, start, end and order
            // are enabled only when isWithinRadius holds. With a null fix, only start is disabled,
            // so after a good fix, a null one leaves end and order as they were.
            if (!call.customer.hasLocation()) {
                containerView.status.text = "Customer has no location data."
                containerView.status.visibility = View.VISIBLE
            } else if (call.customer.hasLocation() && lastLoc != null) {
                val isWithinRadius = call.customer.location.isWithinRadius(lastLoc, radiusRequired)
                containerView.start_button.isEnabled = isWithinRadius
                containerView.end_button.isEnabled = isWithinRadius
                containerView.order_button.isEnabled = isWithinRadius
            } else {
                containerView.start_button.isEnabled = false
            }
            // A null fix never replaces the stored one, so start and end keep sending the last
            // known position.
            if (lastLoc != null) {
                this.lastLoc = lastLoc
            }
        }
    }
}

/**
 * Each accessor calls findViewById every time it is read, so bind looks each view up again instead
 * of caching it.
 */
private val View.customer_name: TextView get() = findViewById(R.id.customer_name)
private val View.customer_address: TextView get() = findViewById(R.id.customer_address)
private val View.start_button: Button get() = findViewById(R.id.start_button)
private val View.end_button: Button get() = findViewById(R.id.end_button)
private val View.order_button: Button get() = findViewById(R.id.order_button)
private val View.saved_orders: TextView get() = findViewById(R.id.saved_orders)
private val View.overflow_button: View get() = findViewById(R.id.overflow_button)
private val View.status: TextView get() = findViewById(R.id.status)
private val View.objectives: TextView get() = findViewById(R.id.objectives)
