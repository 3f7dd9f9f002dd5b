/*
 * Shows one customer's name, address, call history and a map circle at their stored position, and
 * lets the user send the device's current fix as that customer's new location. Fixes arrive
 * through updateLocation, which keeps the latest non-null one in lastLoc and shows the update
 * button; the button starts updateCustomerLocation, which sends lastLoc with the customer code to
 * TS.service on a background coroutine. The customer must be in the arguments before onCreateView
 * runs, because the map setup and the views read it. While attached, the fragment hides the
 * activity's bottom navigation and listens for location fixes; onDetach undoes both.
 */
package net.tortevel.tandroid.customers.v60

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.calls.Call
import net.tortevel.tandroid.location.LocationUpdateble
import net.tortevel.tandroid.service.TS
import timber.log.Timber
import java.io.IOException
import kotlin.coroutines.CoroutineContext

class CustomerInfoFragment : Fragment(), CoroutineScope,
    LocationUpdateble {

    /**
     * Parent of every upload coroutine; cancelling it in onDestroy also cancels any request still
     * running.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * Set only in onCreate, from the "customer" argument that newInstance supplies; onCreateView
     * and the map callback read it afterwards.
     */
    lateinit var customer: Customer
    lateinit var mapView: MapView
    lateinit var map: GoogleMap
    lateinit var updateButton: MaterialButton
    /**
     * Holds the last non-null fix; it stays unset until the first one arrives, which is why the
     * upload checks isInitialized.
     */
    lateinit var lastLoc: Location

    override fun onAttach(context: Context) {
        // Hidden here and shown again in onDetach, so the navigation stays hidden for exactly the
        // attached period.
        if (context is MainActivity) context.hideBottomNavigation()
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            customer = it.getParcelable("customer")!!
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Runs once getMapAsync delivers the map and limits zoom to 16 through 18. The camera move and
     * a 20-metre circle happen only when the customer has a location; otherwise the map keeps its
     * default position.
     */
    private fun mapReady(map: GoogleMap) {
        this.map = map
        map.setMinZoomPreference(16.0f)
        map.setMaxZoomPreference(18.0f)
        map.isMyLocationEnabled = true
        if (customer.hasLocation()) {
            map.moveCamera(CameraUpdateFactory.newLatLng(customer.latLng))
            val circleOptions = CircleOptions()
            circleOptions.center(customer.latLng)
            circleOptions.radius(20.0)
            circleOptions.strokeWidth(2.0f)
            circleOptions.strokeColor(ContextCompat.getColor(context!!, R.color.map_eye_radius))
            circleOptions.fillColor(ContextCompat.getColor(context!!, R.color.map_eye))
            map.addCircle(circleOptions)
        }

        mapView.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.customer_info, container, false)

        mapView = v.findViewById(R.id.map)
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { mapReady(it) }
        updateButton = v.findViewById(R.id.update_location)
        // Stays hidden until updateLocation gets a non-null fix, so an upload is not offered
        // without a position.
        updateButton.visibility = View.GONE

        updateButton.setOnClickListener { updateCustomerLocation() }
        // The tabs sit in the profile's child fragment manager: fixes come through this registration.
        (activity as? MainActivity)?.registerLocationUpdate(this)

        // Each emission rebuilds the whole text, one line per call with its date and saved orders;
        // an empty list clears it.
        val observer = Observer<List<Call>> {
            val sb = StringBuilder()
            it.forEach{
                sb.append("${it.date} ${it.savedOrders}\n")
            }
            view!!.findViewById<TextView>(R.id.calls_text_placehold).text = sb
        }
        // Tied to the view lifecycle, so the observer stops before the TextView it writes into
        // goes away.
        Call.getForCustomers(customer.code).observe(viewLifecycleOwner, observer)

        v.findViewById<TextView>(R.id.name).text = customer.name
        v.findViewById<TextView>(R.id.address).text = customer.address()
        return v;
    }

    override fun onDestroyView() {
        mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onDetach() {
        // Restores the navigation hidden in onAttach and removes this fragment from the activity's
        // locationUpdatebles list.
        if (context is MainActivity) (context as MainActivity).showBottomNavigation()
        (context as? MainActivity)?.locationUpdatebles?.remove(this)
        super.onDetach()
    }

    companion object {
        /**
         * Puts the Customer in the arguments under the key onCreate reads back.
         */
        fun newInstance(customer: Customer) =
            CustomerInfoFragment().apply {
                arguments = bundleOf(
                    "customer" to customer
                )
            }

    }

    /**
     * Runs on the Default dispatcher under job. If no fix has arrived yet, it sends nothing. An
     * IOException is only logged, and other exceptions are not caught here.
     */
    fun updateCustomerLocation() {
        launch {
            Timber.d("updateting location ")
            try {
                if (this@CustomerInfoFragment::lastLoc.isInitialized) {
                    TS.service.updateLocation(
                        customer.code,
                        lastLoc.latitude,
                        lastLoc.longitude,
                        lastLoc.accuracy.toDouble(),
                        lastLoc.bearing.toDouble()
                    )
                }
            }
            catch (ex : IOException) {
                Timber.e("NO INTERNET CONNECTION")
            }
        }
    }

    /**
     * A null fix keeps the previous lastLoc but hides the button, so uploads are offered only
     * while the newest fix is usable.
     */
    override fun updateLocation(loc: Location?) {
        Timber.d("loc update received")
        if (loc != null) {
            this@CustomerInfoFragment.lastLoc = loc
        }
        updateButton.visibility = if (loc != null) View.VISIBLE else View.GONE
    }
}
