/*
 * Runs the daily-work screen: a toolbar whose menu items hand off to the hosting MainActivity, a
 * start/end-day button, an optional map, and a location-permission or GPS status area. onCreate
 * caches MainActivity before onCreateView and mapReady use it. The map exists only when the day
 * has not begun, and mapReady receives it asynchronously. onResume loads the accuracy threshold
 * that updateLocation compares against each fix to enable or disable the start button.
 * onDestroyView releases the map when one was made.
 */
package net.tortevel.tandroid.users

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.TsekApp
import net.tortevel.tandroid.barcode.BarcodeCameraFragment
import net.tortevel.tandroid.location.LocationUpdateble
import net.tortevel.tandroid.search.SearchFragment
import net.tortevel.tandroid.tools.activate
import net.tortevel.tandroid.tools.toDoubleOrZero
import net.tortevel.tandroid.tools.toLatLng

import timber.log.Timber

class UserDailyWorkSystemFragment : Fragment(), LocationUpdateble, CoroutineScope {

  /**
   * Coroutines started from this fragment's scope run on the main dispatcher under this single
   * job.
   */
  private val job = Job()
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main.plus(job)

  /**
   * Assigned only on the not-begun branch of onCreateView, so code touching it checks
   * isInitialized first.
   */
  lateinit var mapView: MapView
  lateinit var map: GoogleMap
  lateinit var fView: View
  lateinit var mainActivity: MainActivity
  val searchFragment = SearchFragment.newInstance()

  /**
   * Called from the getMapAsync callback. With fine-location permission it turns on the
   * my-location layer and jumps to the activity's last known location at zoom 18. It calls
   * mapView.onResume last so the map starts rendering whether or not the fragment is still added.
   */
  private fun mapReady(map: GoogleMap) {
    this.map = map
    // The map callback is asynchronous and can arrive after the fragment has been removed.
    if (isAdded) {
      if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        map.isMyLocationEnabled = true
        val loc = mainActivity.lastLocation
        if (loc != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc.toLatLng(), 18f))
      }
    }
    mapView.onResume()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    FirebaseAnalytics.getInstance(requireContext()).setCurrentScreen(
        requireActivity(),
        UserDailyWorkSystemFragment::class.java.simpleName,
        UserDailyWorkSystemFragment::class.java.simpleName)
    // Throws ClassCastException under any other activity; must be set here because the menu
    // listeners and mapReady read it.
    mainActivity = requireActivity() as MainActivity
  }

  lateinit var startButton: Button
  lateinit var locationPermissionTV: TextView
  lateinit var enablePermissionButton: Button

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View {
    super.onCreateView(inflater, container, savedInstanceState)

    fView = inflater.inflate(R.layout.user_daily_work_system, container, false)

    // Menu
    val toolbar = fView.findViewById<Toolbar>(R.id.toolbar)
    toolbar.inflateMenu(R.menu.dws_menu)
    toolbar.menu.findItem(R.id.sync).setOnMenuItemClickListener {
      mainActivity.sync(fView)
      true
    }
    toolbar.menu.findItem(R.id.sync_zero).setOnMenuItemClickListener {
      mainActivity.syncData(0, fView)
      true
    }
    toolbar.menu.findItem(R.id.settings).setOnMenuItemClickListener {
      mainActivity.showSettingsPanel(fView)
      true
    }
    toolbar.menu.findItem(R.id.logout).setOnMenuItemClickListener {
      mainActivity.logout(fView)
      true
    }
    toolbar.menu.findItem(R.id.search).setOnMenuItemClickListener {
      searchFragment.activate(mainActivity)
      true
    }
    startButton = fView.findViewById(R.id.start_day)
    // Once the day has begun, the intro card and description are hidden and the button is
    // relabelled. No map is created on this branch, so map and mapView stay uninitialized.
    if (TsekApp.hasBegunDay()) {
      fView.findViewById<View>(R.id.start_day_card).visibility = View.GONE
      fView.findViewById<View>(R.id.description).visibility = View.GONE
      startButton.text = "End Work Day"
    } else {
      mapView = fView.findViewById(R.id.customerMapView)
      // The saved state is forwarded so the MapView can restore its own state.
      mapView.onCreate(savedInstanceState)
      mapView.getMapAsync { mapReady(it) }
    }

    enablePermissionButton = fView.findViewById(R.id.btn_enable_location)
    locationPermissionTV = fView.findViewById(R.id.txt_location_permissions_rx)

    // Without fine-location permission only the enable button and its text are shown. With
    // permission, the GPS provider decides between showing the avatar and name or a "GPS is off."
    // status.
    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      enablePermissionButton.visibility = View.VISIBLE
      locationPermissionTV.visibility = View.VISIBLE
    } else {
      val locationManager = requireActivity()
          .getSystemService(Context.LOCATION_SERVICE) as LocationManager
      if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        // resolve avatar
        Picasso.get()
            .load("https://www.app-host.example/avatar/" + TsekApp.userId + "?s=128")
            .into(fView.findViewById<ImageView>(R.id.avatar))
        fView.findViewById<TextView>(R.id.name)
            .visibility = View.VISIBLE
        fView.findViewById<TextView>(R.id.name)
            .setText(TsekApp.name)
      } else {
        fView.findViewById<TextView>(R.id.location_status).text = "GPS is off."
        fView.findViewById<TextView>(R.id.location_status).visibility = View.VISIBLE
      }
    }

    fView.findViewById<MaterialButton>(R.id.scanBarcode).setOnClickListener(object : View.OnClickListener {
      override fun onClick (v: View?) {
        startScanner()
      }
    })

    return fView
  }

  /**
   * Stays 1.0 until the first onResume replaces it with the "require_begin_day" company setting.
   * It is compared against Location.accuracy, which is in metres.
   */
  var DISTANCE_ALLOWED = 1.0
  override fun onResume() {
    super.onResume()
    DISTANCE_ALLOWED = TsekApp.getCompanySetting("require_begin_day").toDoubleOrZero()
  }

  override fun onDestroyView() {
    // the map made on the not-begun branch is released with the view
    if (::mapView.isInitialized) mapView.onDestroy()
    super.onDestroyView()
  }

  fun startScanner () {
    Timber.d("loading barcode scanner")
    // Returns without navigating if the fragment is no longer attached to an activity.
    val fragmentManager = activity?.supportFragmentManager ?: return
    val fragmentTransaction = fragmentManager.beginTransaction() ?: return

    // Replaces whatever fills main_content with the scanner, under a tag that lets it be found
    // again.
    fragmentTransaction.replace(R.id.main_content, BarcodeCameraFragment(), "BARCODE_CAMERA_FRAGMENT")
    fragmentTransaction?.commit()
  }

  /**
   * Ignores null fixes. startButton must already be bound by onCreateView before the first call.
   */
  override fun updateLocation(location: Location?) {
    if (location == null) return
    if (::map.isInitialized) map.animateCamera(CameraUpdateFactory.newLatLngZoom(location.toLatLng(), 18f))
    // starting is only allowed once the location fix is accurate enough
    if (location.hasAccuracy()) {
      // With a threshold of 10, a fix accurate to 8 m enables the button and one at 12 m disables
      // it. A threshold of 0 disables it unless accuracy is exactly 0.
      startButton.isEnabled = location.accuracy <= DISTANCE_ALLOWED
    } else {
      startButton.isEnabled = false
    }
  }

  companion object {
    const val TAG = "user_dws_fragment"
  }


}
