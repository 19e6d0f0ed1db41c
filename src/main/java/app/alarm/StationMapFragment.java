/*
 * Shows a single stop on a Google map. onCreateView reads the StationInfo argument and puts its
 * name in the toolbar. onViewCreated asks the child SupportMapFragment for its map, and onMapReady
 * centres the camera on the stop and adds a marker. onMapReady reads station, which onCreateView
 * has already set by the time getMapAsync is called.
 */
package app.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.subway.StationInfo;

import kr.co.zalvizo.seoul_bus.R;

/** "지도보기": one stop on the map, opened by openStationMap with the stop under "STATIONSEARCH". */
public class StationMapFragment extends NavigationFragment implements OnMapReadyCallback {
    public StationInfo station;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must exist and hold a StationInfo under this key. Otherwise station is
        // null and getStationName below throws.
        station = (StationInfo) getArguments().getSerializable("STATIONSEARCH");
        View v = inflater.inflate(R.layout.fragment_station_map, container, false);
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar((Toolbar) v.findViewById(R.id.toolbar_station_map));
        // getSupportActionBar is not null here because setSupportActionBar was just given the
        // toolbar.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(station.getStationName());
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fsm_map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // LatLng takes latitude first, so gpsY is the latitude and gpsX the longitude. A null or
        // non-numeric coordinate string makes parseDouble throw.
        LatLng position = new LatLng(Double.parseDouble(station.getGpsY()), Double.parseDouble(station.getGpsX()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        // showInfoWindow opens the marker bubble at once, without a tap. The snippet is the next
        // stop's name followed by " 방면"; for example, "A" gives "A 방면".
        googleMap.addMarker(new MarkerOptions().position(position).title(station.getStationName()).snippet(station.getNextStationName() + " 방면")).showInfoWindow();
    }
}
