/*
 * A map field for one location. The value is a "lat, lng" string that places a single marker. Map
 * taps move the marker, and the reset button moves it back to the position last given to setValue.
 * The map loads asynchronously, so setValue only records originalMarkerLocation until onMapReady
 * creates the marker. After that, marker holds the current position and getValue formats it. The
 * embedded MapView gets its lifecycle calls here: created and resumed in the constructor, paused
 * and resumed through onPause and onResume, and destroyed when the view leaves the window.
 */
package net.tortevel.tandroid.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.tortevel.tandroid.R;
import net.tortevel.tandroid.location.CustomMapView;

public class CustomLocationView extends ConstraintLayout
        implements CustomFieldInterface, OnMapReadyCallback
{
    private String ID;
    private CustomMapView mapView;

    private MarkerOptions markerOptions;
    private Marker marker;
    private GoogleMap map;
    private LatLng originalMarkerLocation;
    private AppCompatImageButton mAssitantButton;

    public CustomLocationView(Context context) {
        this(context, null);
    }

    public CustomLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        var inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_location_view, this, true);

        mapView = findViewById(R.id.map_view);
        mapView.getParent().requestDisallowInterceptTouchEvent(true);
        // An empty Bundle means no saved map state is restored.
        mapView.onCreate(new Bundle());
        mapView.onResume();
        // onMapReady runs later; until then map is null and updateMarker does nothing.
        mapView.getMapAsync(this);

        var myLocationButton = (AppCompatImageButton) findViewById(R.id.my_location);
        myLocationButton.setOnClickListener(this::onMyLocationClick);

        var resetLocationButton = (AppCompatImageButton) findViewById(R.id.reset_location);
        resetLocationButton.setOnClickListener(this::onResetLocationClick);

        mAssitantButton = findViewById(R.id.assitant_button);
    }

    private void onMyLocationClick(View view) {
        updateLocation();
    }

    private void onResetLocationClick(View view) {
        // Moves back to the position from setValue; before any setValue the location is null, and
        // updateMarker ignores it.
        updateMarker(originalMarkerLocation);
    }

    private void onMapClick(LatLng latLng) {
        // Each tap moves the single marker, or creates it if none exists yet.
        updateMarker(latLng);
    }

    /**
     * The first marker is added to map, so nothing is placed until onMapReady has run.
     */
    private void updateMarker(LatLng latLng) {
        // Before the map is ready or a value is set there is nothing to place.
        if (map == null || latLng == null) return;
        if (marker == null) {
            // Only the first placement builds options and adds the marker; later calls just move
            // it.
            markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            marker = map.addMarker(markerOptions);
        }

        marker.setPosition(latLng);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The map started in the constructor is released with the field.
        mapView.onDestroy();
        super.onDetachedFromWindow();
    }

    private void updateLocation() {

    }

    public ImageButton getAssitantButton() {
        return mAssitantButton;
    }

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public JsonObject getJson() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    public LatLng getPosition() {
        // Null until a marker exists, that is, until onMapReady or a tap has placed one.
        if (marker == null)
            return null;
        else
            return marker.getPosition();
    }

    @Override
    public String getValue() {
        if (marker == null)
            return "";

        // %f gives six decimals, so 1.5, -2.25 becomes "1.500000, -2.250000". Locale.ENGLISH keeps
        // the dot as the decimal separator, so setValue can read the string back.
        return String.format(Locale.ENGLISH, "%f, %f",
                marker.getPosition().latitude, marker.getPosition().longitude);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        googleMap.setOnMapClickListener(this::onMapClick);

        // A value set before the map was ready is placed now; without one the map stays empty
        // until a tap.
        if (originalMarkerLocation != null) {
            markerOptions = new MarkerOptions();
            markerOptions.position(originalMarkerLocation);
            marker = map.addMarker(markerOptions);
        }
    }

    public void onPause() {
        try {
            if (mapView != null) {
                // Any exception from the MapView is caught and dropped.
                mapView.onPause();
            }
        } catch (Exception exception) { }
    }

    public void onResume() {
        try {
            if (mapView != null) {
                // Any exception from the MapView is caught and dropped.
                mapView.onResume();
            }
        } catch (Exception exception) { }
    }

    @Override
    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    public void setLabel(String label) {

    }

    @Override
    public void setValue(String value) {
        // A value without a comma is ignored and keeps the old location. "1.5, -2.25" splits into
        // "1.5" and " -2.25", which are trimmed before parsing. Non-numeric parts throw
        // NumberFormatException.
        if (value.contains(",")) {
            String[] latLngSplit = value.split(",");
            originalMarkerLocation = new LatLng(
                    Double.valueOf(latLngSplit[0].trim()),
                    Double.valueOf(latLngSplit[1].trim()));

            // Before onMapReady there is no marker; onMapReady places the stored location instead.
            if (marker != null) {
                marker.setPosition(originalMarkerLocation);
            }
        }
    }
}
