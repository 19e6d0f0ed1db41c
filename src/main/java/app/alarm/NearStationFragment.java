/*
 * Shows bus stops near the device on a Google map, with a bottom sheet for the selected stop. A
 * load starts in refreshLocation, which reads the last known location or the last saved one.
 * loadNearbyStations then requests stops within distanceFilter meters through Retrofit, stores
 * them in nearbyStations and asks the map fragment for its map, whose onMapReady callback draws
 * the markers and distance rings. Marker taps fill the bottom sheet through showStationInfo and
 * track selectedMarker, while info-window taps and the go-station button open the stop through
 * openStationOnTop. The coordinates, nearbyStations, markersExpanded and the ring arrays are state
 * shared by these steps, and each distance button reruns the whole chain.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import app.bookmark.db.BusDatabase;
import app.jallalin.ApiKeys;
import app.jallalin.StatusBarStyler;
import app.station.RouteStop;
import app.station.RouteStopView;
import app.station.StationListResponse;
import app.subway.StationApi;
import app.subway.StationInfo;
import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own map-ready, marker, info-window and click listener, so every callback below reads
 * and writes the same fields.
 */
public class NearStationFragment extends NavigationFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener {
	// Widgets
	public ProgressBar loadingBar = null;
	public TextView km300Text;
	public TextView km500Text;
	public TextView km1000Text;
	public TextView km2000Text;
	public LinearLayout distanceRulerLayout;
	public LinearLayout goStationTimeLayout;

	public SupportMapFragment mapFragment;
	public LinearLayoutCompat bottomSheetLayout;
	public BottomSheetBehavior bottomSheetBehavior;
	public TextView regionNameText;
	public TextView stationNameText;
	public TextView nextStationText;
	public TextView distanceText;
	public LinearLayout routeListLayout;
	
	// Variables
	public ArrayList<StationInfo> nearbyStations = new ArrayList<>();
	public AppCompatActivity activity;
	public Retrofit retrofit;
	public StationApi stationApi;
	public GoogleMap googleMap;
	public BusDatabase stationMapHelper;
	public Call<StationListResponse> pendingCall;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public Marker selectedMarker = null;
	/**
	 * True while the ten distance rings are on the map; redrawDistanceRings flips it each time it
	 * removes or draws them.
	 */
	public boolean markersExpanded = true;
	/**
	 * Parallel arrays indexed by ring, from 0 for the 100 m ring up to 9 for the 1000 m ring; both
	 * label overlays of a ring share one bitmap in labelBitmaps.
	 */
	public Circle[] outerCircles = new Circle[10];
	public Bitmap[] labelBitmaps = new Bitmap[10];
	public GroundOverlay[] innerLabels = new GroundOverlay[10];
	public GroundOverlay[] outerLabels = new GroundOverlay[10];
	/**
	 * Caller tag read from the FROM argument; the values "" and "Station" decide when the distance
	 * ruler is made visible.
	 */
	public String fromScreen = "";
	
	/**
	 * Coordinates are kept as decimal strings because they go straight into the request map and
	 * into preferences, and they are parsed back with Double.parseDouble for the map.
	 */
	public String longitude;
	public String latitude;
	/**
	 * Search radius in meters, as the string sent as the distance parameter; setDistanceFilter
	 * highlights the button whose value matches.
	 */
	public String distanceFilter = "300";

	public FusedLocationProviderClient locationClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = (AppCompatActivity) requireActivity();
		locationClient = LocationServices.getFusedLocationProviderClient(this.activity);

		this.prefs = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
		this.prefsEditor = prefs.edit();
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle, though the FROM key itself may be absent.
		this.fromScreen = AppUtils.emptyIfNull(getArguments().getString("FROM"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with the station theme laid over the activity's theme, so views in this layout
		// pick up its styling.
		LayoutInflater stationInflater = inflater.cloneInContext(new ContextThemeWrapper(requireActivity(), R.style.AppThemeStation));
		ViewGroup rootView = (ViewGroup) stationInflater.inflate(R.layout.fragment_near_station, container, false);
		StatusBarStyler.applyStatusBarColor(activity.getWindow(), R.color.color_primary_dark_station, activity, rootView);
		
		// The map is a child fragment declared in the layout, so it is found through the child
		// fragment manager; it is only asked for the map later, in loadMap.
		this.mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fns_map);

		this.distanceRulerLayout = rootView.findViewById(R.id.fns_distance_ruler);
		distanceRulerLayout.setOnClickListener(this);
		this.goStationTimeLayout = rootView.findViewById(R.id.fns_go_station_time);
		goStationTimeLayout.setOnClickListener(this);
		this.loadingBar = (ProgressBar) rootView.findViewById(R.id.progressBarMap);
		
		this.stationMapHelper = new BusDatabase(activity);
		
		// 위치 정보 조회
		refreshLocation();

		// The distance buttons are bound after refreshLocation, which does not touch them;
		// setDistanceFilter must wait until all four have been found.
		this.km300Text = rootView.findViewById(R.id.fns_km1);
		this.km500Text = rootView.findViewById(R.id.fns_km2);
		this.km1000Text = rootView.findViewById(R.id.fns_km3);
		this.km2000Text = rootView.findViewById(R.id.fns_km4);
		km300Text.setOnClickListener(this);
		km500Text.setOnClickListener(this);
		km1000Text.setOnClickListener(this);
		km2000Text.setOnClickListener(this);
		setDistanceFilter(distanceFilter);
		
		this.routeListLayout = rootView.findViewById(R.id.fns_route_list);
		this.regionNameText = rootView.findViewById(R.id.fns_region_name);
		this.stationNameText = rootView.findViewById(R.id.fns_near_station_nm);
		this.nextStationText = rootView.findViewById(R.id.fns_near_next_station);
		this.distanceText = rootView.findViewById(R.id.fns_near_distiance);

		this.bottomSheetLayout = rootView.findViewById(R.id.rl_bottom_sheet);
		this.bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
		// Starts hidden; showStationInfo expands it and a map tap hides it again.
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
		bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {

				
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {

			}
		});
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Toolbar toolbar = view.findViewById(R.id.toolbar_near_station);
		activity.setSupportActionBar(toolbar);
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.show_near_station);
	}
	
	@Override
	public void onResume() {
		MainActivity.showNoticeCard();
		
		super.onResume();
		
		// 호출한 화면이 지정되지 않은 경우
		if (fromScreen.equals("")) {
			// Opened without a FROM caller, or returning after an info-window tap cleared it, the
			// screen shows the ruler; a "Station" caller gets it in onMapReady instead.
			this.distanceRulerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each distance button stores its radius and reruns the full location-then-search chain,
		// since the radius is part of the request.
		case R.id.fns_km1:
			setDistanceFilter("300");
			refreshLocation();
			break;
		case R.id.fns_km2:
			setDistanceFilter("500");
			refreshLocation();
			break;
		case R.id.fns_km3:
			setDistanceFilter("1000");
			refreshLocation();
			break;
		case R.id.fns_km4:
			setDistanceFilter("2000");
			refreshLocation();
			break;
		case R.id.fns_distance_ruler:
			redrawDistanceRings();
			break;
		case R.id.fns_go_station_time:
			onGoStationClick();
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings({"deprecation", "RedundantSuppression"})
	public void onGoStationClick() {
		// The tag is the StationInfo last shown in the bottom sheet by showStationInfo.
		StationInfo orgStation = (StationInfo) this.goStationTimeLayout.getTag();
		openStationOnTop(orgStation.getRegionCode(), orgStation.getStationId(), orgStation.getStationId2(), orgStation.getMobileNo(), "", "", "", "", "ALL");
	}
	
	/**
	 * 현재위치 새로고침
	 */
	public void refreshLocation() {
		// Shown here and hidden again by onMapReady or by each failure path below.
		if (loadingBar != null)
			this.loadingBar.setVisibility(View.VISIBLE);

		// Fine or coarse location must be granted. Otherwise no location is requested and no
		// stations are loaded.
		if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") ==
				PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") ==
				PackageManager.PERMISSION_GRANTED) {

			// Passing the activity scopes the listeners to it, so they run on the main thread and
			// are dropped when the activity stops.
			locationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
				@Override
				public void onSuccess(Location location) {
					if (location != null) {
						longitude = Double.toString(location.getLongitude());
						latitude = Double.toString(location.getLatitude());
						prefsEditor.putString("gps_x", longitude);
						prefsEditor.putString("gps_y", latitude);
						// commit writes synchronously; the saved pair becomes the fallback
						// whenever a later getLastLocation returns null.
						prefsEditor.commit();
					} else {
						// With nothing saved, both become "", and loadNearbyStations then shows
						// the no-GPS toast instead of searching.
						longitude = prefs.getString("gps_x", "");
						latitude = prefs.getString("gps_y", "");
					}

					NearStationFragment.this.loadNearbyStations();
				}
			}).addOnFailureListener(activity, new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					if (loadingBar != null)
						loadingBar.setVisibility(View.GONE);
					Toast.makeText(activity, R.string.no_gps_info, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			if (loadingBar != null)
				loadingBar.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.no_gps_info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 거리 표시 필터를 설정
	 */
	public void setDistanceFilter(String filterValue) {
		this.distanceFilter = filterValue;
		// All four buttons are reset first, then at most one gets the accent color; any value
		// other than the four button values leaves none highlighted.
		this.km300Text.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
		this.km500Text.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
		this.km1000Text.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
		this.km2000Text.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
		if (distanceFilter.equals("300")) {
			km300Text.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
		} else if (distanceFilter.equals("500")) {
			km500Text.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
		} else if (distanceFilter.equals("1000")) {
			km1000Text.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
		} else if (distanceFilter.equals("2000")) {
			km2000Text.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Any exception, such as an unparsable coordinate, ends the setup silently; the loading
		// bar has already been hidden by then.
		try {
			if (this.loadingBar != null)
				this.loadingBar.setVisibility(View.GONE);

			if (fromScreen.equals("Station")) {
				this.distanceRulerLayout.setVisibility(View.VISIBLE);
			}

			this.googleMap = googleMap;

			// 지도를 클릭하면 펼쳐진 정류장 정보 창이 사라지도록 설정
			this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
						bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
					}
				}
			});

			this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(latitude), Double
					.parseDouble(longitude))));
			// clear removes earlier markers, circles and ground overlays, but the ring arrays
			// still reference the removed objects, and redrawDistanceRings calls remove on them
			// before drawing new ones.
			this.googleMap.clear();

			// Google Map 설정
			this.googleMap.getUiSettings().setZoomControlsEnabled(true);
			// Unlike refreshLocation, which needs either permission, the my-location layer and its
			// button need both permissions granted.
			if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") ==
					PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") ==
					PackageManager.PERMISSION_GRANTED) {
				this.googleMap.setMyLocationEnabled(true);
				this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
					@Override
					public boolean onMyLocationButtonClick() {
						// Returning false lets the map also perform its default move to the device
						// location while the stop list reloads.
						NearStationFragment.this.refreshLocation();
						return false;
					}
				});
			}

			// 기존 검색 결과 마커 추가 시작
			if (nearbyStations.size() > 0) {
				for (int i = 0; i < nearbyStations.size(); i++) {
					MarkerOptions marker = new MarkerOptions();
					// GpsY is used as the latitude and GpsX as the longitude, matching the gps_y
					// and gps_x request keys.
					marker.position(new LatLng(Double.parseDouble(nearbyStations.get(i).getGpsY()), Double
							.parseDouble(nearbyStations.get(i).getGpsX())));

					String titleStr = nearbyStations.get(i).getStationName();
					String stationNo = AppUtils.emptyIfZeroOrNull(nearbyStations.get(i).getMobileNo());
					// The emptied number is tested, but the raw getMobileNo() value is what
					// gets appended to the title.
					if (stationNo.length() > 0)
						titleStr = titleStr + "[" + nearbyStations.get(i).getMobileNo() + "]";
					marker.title(titleStr);

					String nextStation = AppUtils.emptyIfNull(nearbyStations.get(i).getNextStationName());
					if (nextStation.length() > 0) {
						marker.snippet(nearbyStations.get(i).getNextStationName() + " 방면");
					}

					// 마지막 정류장은 선택된 마커 색으로 표시
					if (i == nearbyStations.size() - 1) {
						// Hue 210 marks the selected stop; onMarkerClick later turns the previous
						// selection to hue 30.
						marker.icon(BitmapDescriptorFactory.defaultMarker(210.0F));
					}

					Marker mk = googleMap.addMarker(marker);
					mk.setTag(nearbyStations.get(i));
					// The map shows only one info window at a time, so the last marker's window is
					// the one that stays open.
					mk.showInfoWindow();

					// 마지막 정류장을 자동으로 선택
					if (i == nearbyStations.size() - 1) {
						// The last stop in the response starts out selected: its details fill the
						// bottom sheet, and it becomes selectedMarker so the next marker tap can
						// recolor it.
						showStationInfo(mk);
						selectedMarker = mk;
					}
				}

				// 마커 클릭 이벤트 설정
				this.googleMap.setOnMarkerClickListener(this);
				// 정보창 클릭 이벤트 설정
				this.googleMap.setOnInfoWindowClickListener(this);

				// Zoom is set before centering, so the view ends at level 16 over the device
				// position rather than over the last marker.
				CameraUpdate point = CameraUpdateFactory.zoomTo(16);
				this.googleMap.moveCamera(point);
				this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(latitude),
						Double.parseDouble(longitude))));

				// Flipping the flag before redrawDistanceRings keeps the user's ring choice across
				// reloads. From true (rings shown) it becomes false, so the redraw draws fresh
				// rings at the new center and sets the flag true. From false (rings hidden by a
				// ruler tap) it becomes true, so the redraw only removes rings and sets the flag
				// back to false.
				if (markersExpanded) {
					markersExpanded = false;
				} else {
					markersExpanded = true;
				}
				redrawDistanceRings();
			} else {
				Toast.makeText(activity, R.string.no_near_station, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 반경 표시를 변경
	 */
	public void redrawDistanceRings() {
		if (markersExpanded) {
			for (int i = 0; i < 10; i++) {
				// The rings may not be drawn yet (no station found before the ruler was tapped).
				if (this.outerCircles[i] != null) {
					this.outerCircles[i].remove();
					this.innerLabels[i].remove();
					this.outerLabels[i].remove();
					// Both label overlays of a ring use this bitmap, so it is recycled only after
					// both overlays are removed.
					this.labelBitmaps[i].recycle();
				}
			}
			markersExpanded = false;
		} else {
			// Without a map nothing is drawn, yet the flag is still set to true below, so the next
			// ruler tap takes the removal branch.
			for (int i = 0; this.googleMap != null && i < 10; i++) {
				if (this.outerCircles[i] != null) {
					this.outerCircles[i].remove();
					this.innerLabels[i].remove();
					this.outerLabels[i].remove();
					this.labelBitmaps[i].recycle();
				}
				// 주변 원 크기 100m씩 증가시키기
				this.outerCircles[i] = this.googleMap.addCircle(new CircleOptions()
						.center(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))).radius((i + 1) * 100)
						.strokeWidth(1).strokeColor(Color.DKGRAY));

				String radiusStr = Integer.toString((i + 1) * 100) + "M";
				this.labelBitmaps[i] = AppUtils.drawTextOnBitmap(activity, R.drawable.ic_distance_bg, radiusStr);

				// 안쪽 원(-30M), 바깥쪽 원(+30M) 라벨 추가하기
				double[] innerBounding = AppUtils.boundingBox(Double.parseDouble(latitude), Double.parseDouble(longitude),
						(i + 1) * 100 - 30);
				double[] outerBounding = AppUtils.boundingBox(Double.parseDouble(latitude), Double.parseDouble(longitude),
						(i + 1) * 100 + 30);

				this.innerLabels[i] = googleMap.addGroundOverlay(new GroundOverlayOptions()
						.image(BitmapDescriptorFactory.fromBitmap(this.labelBitmaps[i])).anchor(0.5f, 1)
						.position(new LatLng(innerBounding[2], Double.parseDouble(longitude)), 64f, 64f));

				this.outerLabels[i] = googleMap.addGroundOverlay(new GroundOverlayOptions()
						.image(BitmapDescriptorFactory.fromBitmap(this.labelBitmaps[i])).anchor(0.5f, 1)
						.position(new LatLng(outerBounding[0], Double.parseDouble(longitude)), 64f, 64f));
			}
			markersExpanded = true;
		}
	}
	
	public void showStationInfo(Marker mk) {
		try {
			// The tag is the StationInfo attached when the markers were added; any exception, such
			// as a missing tag, skips the expand at the end.
			StationInfo orgStation = (StationInfo) mk.getTag();
			this.regionNameText.setText(orgStation.getRegionName());

			String titleStr = orgStation.getStationName();
			if (orgStation.getMobileNo().length() > 0)
				titleStr = titleStr + " [" + orgStation.getMobileNo() + "]";
			this.stationNameText.setText(titleStr);
			this.goStationTimeLayout.setTag(orgStation);

			// Distance comes from the response as a meter string and is formatted by
			// AppUtils.formatDistanceMeters; the step is skipped when the string is empty.
			if (orgStation.getDistance().length() > 0) {
				String distanceStr = AppUtils.formatDistanceMeters(Double.parseDouble(orgStation.getDistance()));
				this.distanceText.setText(distanceStr + "  ");
			}

			if (AppUtils.emptyIfNull(orgStation.getNextStationName()).length() > 0) {
				this.nextStationText.setText(orgStation.getNextStationName() + " 방면");
			}

			// The route list is rebuilt for each shown stop, with one RouteStopView per RouteStop
			// in list order.
			this.routeListLayout.removeAllViews();
			ArrayList<RouteStop> routeStops = orgStation.getRouteStops();
			for (int i = 0; i < routeStops.size(); i++) {
				RouteStopView routeView = new RouteStopView(activity, orgStation.getRegionCode(), routeStops.get(i));
				this.routeListLayout.addView(routeView);
			}

			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Cleared so that onResume shows the distance ruler when the user comes back from the
		// opened stop.
		fromScreen = "";

		StationInfo orgStation = (StationInfo) marker.getTag();
		openStationOnTop(orgStation.getRegionCode(), orgStation.getStationId(), orgStation.getStationId2(), orgStation
				.getMobileNo(), "", "", "", "", "ALL");

	}

	@Override
	public boolean onMarkerClick(Marker mk) {
		mk.showInfoWindow();
		if (selectedMarker != null) {
			try {
				// The earlier selection drops to hue 30; any exception here is ignored, so the new
				// selection still goes ahead.
				selectedMarker.setIcon(BitmapDescriptorFactory.defaultMarker(30));
			} catch (Exception ex) {
			}
		}

		StationInfo orgStation = (StationInfo) mk.getTag();
		showStationInfo(mk);

		// The camera follows the tapped stop, and returning false below also lets the map run its
		// default marker handling.
		googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(orgStation.getGpsY()),
				Double.parseDouble(orgStation.getGpsX()))));
		mk.setIcon(BitmapDescriptorFactory.defaultMarker(210.0F));

		selectedMarker = mk;

		return false;
	}
	
	/**
	 * 반경 주변 버스 정류장 데이터 가져오기
	 */
	public void loadNearbyStations() {
		try {
			// Both coordinates must be non-empty and the network must be up; otherwise the
			// matching toast shows and no request is made.
			if (longitude.length() > 0 && latitude.length() > 0) {
				if (AppUtils.isNetworkConnected(activity)) {
					nearbyStations.clear();

					HashMap<String, String> parameterMap = new HashMap<>();
					parameterMap.put("gps_x", longitude);
					parameterMap.put("gps_y", latitude);
					parameterMap.put("distance", distanceFilter);

					// A new Retrofit instance and API proxy are built for every load, using the
					// ApiKeys.commonCall base URL and Gson conversion.
					this.retrofit = new Retrofit.Builder()
							.baseUrl(ApiKeys.commonCall)
							.addConverterFactory(GsonConverterFactory.create())
							.build();
					this.stationApi = retrofit.create(StationApi.class);

					// Cancelling the earlier request keeps a slower, older response from replacing
					// the list for the new position or distance. The cancelled call goes to
					// onFailure, which ignores it.
					if (pendingCall != null) {
						pendingCall.cancel();
					}

					pendingCall = stationApi.searchNearStationV2(parameterMap);
					pendingCall.enqueue(new Callback<StationListResponse>() {
						@Override
						public void onResponse(Call call, Response response) {
							try {
								if (response.isSuccessful()) {
									// The callback uses raw types, so the body is cast; a null
									// body throws on getStations, the error is only printed, and
									// loadMap is not reached.
									StationListResponse responseData = (StationListResponse) response.body();
									nearbyStations = responseData.getStations();

									// nearbyStations is replaced before loadMap, so onMapReady
									// draws this response.
									loadMap();
								} else {
									if (loadingBar != null)
										loadingBar.setVisibility(View.GONE);
									Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Call call, Throwable t) {
							if (call.isCanceled())
								return;
							if (loadingBar != null)
								loadingBar.setVisibility(View.GONE);
							Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					if (NearStationFragment.this.loadingBar != null)
						NearStationFragment.this.loadingBar.setVisibility(View.GONE);
					Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (NearStationFragment.this.loadingBar != null)
					NearStationFragment.this.loadingBar.setVisibility(View.GONE);
				Toast.makeText(activity, R.string.no_gps_info, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 지도화면을 최신화한다.
	 */
	public void loadMap() {
		// getMapAsync calls onMapReady once the map is ready, so each load reruns the whole map
		// setup: markers, camera and rings.
		this.mapFragment.getMapAsync(this);
	}
}
