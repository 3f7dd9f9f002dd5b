/*
 * Shows the first call of the day on a map and lets the user start calls only when a location fix
 * lies close enough to that call's customer. Fixes arrive through updateLocation and are kept in
 * lastLocation. Each fix is checked against the customer's position to switch the start button on
 * or off. The map arrives asynchronously, so every method that touches map, firstCall or
 * lastLocation first checks whether that lateinit field is set and returns quietly if not.
 * Customer circles are redrawn on every camera move, and a toolbar action sends the stored fix to
 * a remote service as the customer's location.
 */
package net.tortevel.tandroid.calls

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.location.LocationUpdateble
import net.tortevel.tandroid.service.TS
import net.tortevel.tandroid.tools.isWithinRadius
import net.tortevel.tandroid.tools.toLatLng
import timber.log.Timber
import java.io.IOException
import kotlin.coroutines.CoroutineContext

/**
 * Coroutines run on the main dispatcher under one job, which onDestroy cancels so a pending
 * location upload ends with the fragment.
 */
class FirstCallFragment : androidx.fragment.app.Fragment(), LocationUpdateble, CoroutineScope {
    /**
     * Set in onCreateView from Call.first() or later through updateCalls; it stays unset when
     * there is no call, and callers test it with isInitialized.
     */
    lateinit var firstCall: Call
    lateinit var fView: View
    lateinit var mapView: MapView
    lateinit var enableButton: MaterialButton

    /**
     * Most recent non-null fix passed in through updateLocation.
     */
    lateinit var lastLocation: Location

    /**
     * Assigned only in the getMapAsync callback, so it is unset until the map is ready.
     */
    lateinit var map: GoogleMap

    /**
     * Set by updateCallsButton; true only when a first call exists and its customer has a
     * location.
     */
    var status = false

    /**
     * Used both for the isWithinRadius check and as the radius of the inner map circle, which
     * CircleOptions takes in meters; onResume replaces the default 25.0 with a company setting.
     */
    var DISTANCE_ALLOWED = 25.0

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Turns calls on app-wide, then reloads settings and shows the home view if the host is
     * MainActivity; the button that triggers this is enabled only by evaluateLocation.
     */
    fun enableCalls() {
        firstCall.run {
            val currentActivity = activity
            TsekApp.enableCalls()
            if(currentActivity is MainActivity) {
                currentActivity.loadSettings()
                currentActivity.showHomeView()
            }
        }
    }

    /**
     * With a first call whose customer has a location, the button is enabled exactly when
     * isWithinRadius accepts the fix for DISTANCE_ALLOWED, and the method returns early; in every
     * other case the button is disabled and the map refreshed.
     */
    fun evaluateLocation(location: Location) {
        lastLocation = location

        if (this::firstCall.isInitialized) {
            if (firstCall.customer.hasLocation()) {
                enableButton.isEnabled = firstCall.customer.location.isWithinRadius(location, DISTANCE_ALLOWED)
                return
            }
        }

        enableButton.isEnabled = false
        updateMap()
    }

    fun goToMyLocation() {
        if (!this::map.isInitialized || !this::lastLocation.isInitialized) return

        // Zoom 18 equals the maximum zoom preference that updateMap sets.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLocation.toLatLng(), 18f))
    }

    /**
     * Does nothing until both the call and the map exist, so the call from onCreateView only moves
     * the camera if the map is already ready.
     */
    fun gotoFirstCall() {
        if (!this::firstCall.isInitialized) return
        val customer = firstCall.customer

        if (!this::map.isInitialized) return
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(customer.latLng, 18f))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())

        // The class's simple name serves as both the screen name and the screen class.
        mFirebaseAnalytics.setCurrentScreen(
            requireActivity(),
            FirstCallFragment::class.java.simpleName,
            FirstCallFragment::class.java.simpleName
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        fView = inflater.inflate(R.layout.first_call, container, false)

        // Each menu listener returns true to mark the click as consumed.
        val toolbar = fView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.inflateMenu(R.menu.menu_first_call)

        toolbar.menu.findItem(R.id.my_location).setOnMenuItemClickListener {
            goToMyLocation()
            true
        }
        toolbar.menu.findItem(R.id.customer_location).setOnMenuItemClickListener {
            gotoFirstCall()
            true
        }

        toolbar.menu.findItem(R.id.show_calls_user).setOnMenuItemClickListener {
            showCallAndUser()
            true
        }

        toolbar.menu.findItem(R.id.update_customer_location).setOnMenuItemClickListener {
            updateCustomerLocation()
            true
        }

        mapView = fView.findViewById(R.id.map_view)

        // Gets the MapView from the XML layout and creates it
        mapView.onCreate(savedInstanceState)

        // Once the map is ready it is stored first, because updateMap returns early while map is
        // unset.
        mapView.getMapAsync { mMap: GoogleMap ->
            map = mMap
            updateMap()
            mapView.onResume()
        }

        enableButton = fView.findViewById(R.id.enable_call_button)
        enableButton.setOnClickListener {
            enableCalls()
        }

        fView.findViewById<MaterialButton>(R.id.goto_first_call).setOnClickListener {
            gotoFirstCall()
        }

        // A long press frames both the user and the customer instead of only the customer.
        fView.findViewById<MaterialButton>(R.id.goto_first_call).setOnLongClickListener {

            showCallAndUser()

            true
        }

        if(context != null) {
            // If Call.first() returns null, firstCall stays unset and updateCallsButton hides the
            // customer card.
            Call.first()?.let { call ->
                firstCall = call
                toolbar.title = call.customer?.name
                toolbar.subtitle = call.customer?.address()
                gotoFirstCall()
            }
        }

        // Must run after enableButton is looked up, since it writes the button's text.
        updateCallsButton()

        return fView
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The map view is torn down with the fragment's view, before onDestroy cancels the job.
        mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()

        // get the allowed distance for the checkin
        DISTANCE_ALLOWED = TsekApp.getCompanySetting("require_first_call_checkin").toDouble()

        // On the first resume the map is usually not ready yet; the getMapAsync callback runs
        // updateMap instead.
        if (this::map.isInitialized) {
            updateMap()
            plotCalls()
        }
    }

    fun plotCalls() {
        if (!this::map.isInitialized) {
            return
        }

        // All overlays are removed first, so repeated calls from the camera-move listener never
        // stack circles.
        map.clear()

        if (this::firstCall.isInitialized) {
            firstCall.run {
                // check if we should add a circle
                if(this.customer.hasLocation()) {

                    val zoomLevel = map.cameraPosition.zoom

                    // the higher the zoom level, the smaller the circle should be
                    val sizeScalar = (18 - zoomLevel) * 2

                    // show circle only if we are not zoomed in
                    if(zoomLevel < 16) {
                        val customerEye = CircleOptions()
                            .center(this.customer.latLng)
                            .radius(DISTANCE_ALLOWED * sizeScalar*sizeScalar)
                            .strokeWidth(1f)
                            .strokeColor(ContextCompat.getColor(TsekApp.appContext, R.color.map_eye_radius))
                            .fillColor(ContextCompat.getColor(TsekApp.appContext, R.color.map_eye))

                        map.addCircle(customerEye)
                    }

                    // The inner circle's radius is the check-in distance itself, drawn with a
                    // thicker stroke.
                    val customerMarker = CircleOptions()
                        .center(this.customer.latLng)
                        .radius(DISTANCE_ALLOWED)
                        .strokeWidth(8f)
                        .strokeColor(ContextCompat.getColor(TsekApp.appContext, R.color.map_eye_radius))
                        .fillColor(ContextCompat.getColor(TsekApp.appContext, R.color.map_eye))

                    map.addCircle(customerMarker)
                }
            }
        }
    }

    /**
     * Needs both a fix and a call; the padding of 64 is in pixels around the two points.
     */
    fun showCallAndUser() {
        if (this::lastLocation.isInitialized && this::firstCall.isInitialized) {
            val customer = firstCall.customer

            if (!this::map.isInitialized) {
                return
            }

            // the builder orders the two corners, whichever of them lies further north
            map.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.builder()
                        .include(lastLocation.toLatLng())
                        .include(customer.latLng)
                        .build(),
                    64
                )
            )
        }
    }

    /**
     * A null argument is ignored, and the previous call is kept; the views are only refreshed
     * while the fragment is visible.
     */
    fun updateCalls(firstCall: Call?) {
        firstCall?.let {
            this.firstCall = it

            if(this.isVisible) {
                // the toolbar names the first call's customer, as when the view was made
                fView.findViewById<Toolbar>(R.id.toolbar).title = it.customer.name
                fView.findViewById<Toolbar>(R.id.toolbar).subtitle = it.customer.address()
                updateCallsButton()
                plotCalls()
            }
        }
    }

    fun updateCallsButton() {
        Timber.d("updating buttons ")

        // Starts from the no-calls text and status = false, then overrides them when a call
        // exists.
        enableButton.text = getString(R.string.no_calls_today)
        status = false

        if (this::firstCall.isInitialized) {
            val customer = firstCall.customer
            // A customer without a location gets its own text, and status stays false.
            if (!customer.hasLocation()) {
                enableButton.text = getString(R.string.first_call_no_location)
            } else {
                enableButton.text = getString(R.string.begin_first_call)
                status = true
            }

            fView.findViewById<MaterialCardView>(R.id.customer_card).visibility = View.VISIBLE
            fView.findViewById<TextView>(R.id.customer_name).text = customer.name
            fView.findViewById<TextView>(R.id.customer_address).text = customer.address()
        } else {
            fView.findViewById<MaterialCardView>(R.id.customer_card).visibility = View.GONE
        }
    }

    fun updateCustomerLocation() {
        // Runs on the main dispatcher; the qualified this@FirstCallFragment is needed because
        // inside launch, this is the coroutine scope.
        launch {
            Timber.d("updateting location ")

            if(this@FirstCallFragment::lastLocation.isInitialized && this@FirstCallFragment::firstCall.isInitialized) {
                val customer = firstCall.customer
                try {
                    // Accuracy and bearing are sent as Doubles next to the coordinates; only an
                    // IOException is caught and logged.
                    TS.service.updateLocation(
                        customer.code,
                        lastLocation.latitude,
                        lastLocation.longitude,
                        lastLocation.accuracy.toDouble(),
                        lastLocation.bearing.toDouble()
                    )
                } catch (e: IOException) {
                    Timber.e("NO INTERNET CONNECTION")
                }
            }
        }
    }

    /**
     * Null fixes are dropped, so lastLocation and the button state stay as they were.
     */
    override fun updateLocation(location: Location?) {
        if(location != null)
            evaluateLocation(location)
    }

    /**
     * The lint suppression covers isMyLocationEnabled, which is set only in the branch where the
     * permission check passed.
     */
    @SuppressLint("MissingPermission")
    fun updateMap() {
        try {
            if (!this::map.isInitialized) {
                //if map not ready, simply ignore this call
                return
            }

            // Zoom is limited to 8–18, and the camera is zoomed to 18 on every call.
            map.setMinZoomPreference(8f)
            map.setMaxZoomPreference(18f)
            map.moveCamera(CameraUpdateFactory.zoomTo(18f))

            // request the location permission if it is missing
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                val hostActivity = requireActivity()
                if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    // Request code 0 is used; the my-location layer stays off until a later
                    // updateMap finds the permission granted.
                    ActivityCompat.requestPermissions(
                        hostActivity,
                        arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                        0
                    )
                }
            } else {
                map.isMyLocationEnabled = true
                map.isBuildingsEnabled = true
            }

            // need to ensure that we plot the calls everytime
            // the view projection changes
            map.setOnCameraMoveListener {
                plotCalls()
            }

            // With a call, the circles are drawn and the camera stays where it is; without one,
            // the map centers on the activity's last location if it has one.
            if (this::firstCall.isInitialized) {
                plotCalls()
                return
            }

            // center the map on the user if this is no call
            (requireActivity() as MainActivity).lastLocation?.run {
                this.run {
                    val centerOfUser = CameraUpdateFactory.newLatLng(this.toLatLng())
                    map.moveCamera(centerOfUser)
                }
            }
        } catch(e: IllegalStateException) {
            Timber.e(e)
        }
    }

    companion object {
        /**
         * Fixed tag string for this fragment.
         */
        const val TAG = "FIRST_CALL_FRAGMENT"
    }
}
