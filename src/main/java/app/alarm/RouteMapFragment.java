/*
 * Shows one bus route on a Google map: an up line, a down line and station markers that appear
 * only when zoomed in. onCreate takes the route and its station list from the arguments.
 * onCreateView either fetches route-shape points with Retrofit (only when opened from
 * "BUS_LOCATION") or goes straight to loadMap. Both paths end in getMapAsync, whose onMapReady
 * callback draws the lines and then calls updateOverlays("SHOW") to add markers and fit the camera
 * once. A camera-idle listener then switches markers on and off by zoom. The markersDrawn and
 * cameraFitted flags are shared across these calls so each switch acts only once per change.
 */
package app.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.StrokeStyle;
import com.google.android.gms.maps.model.StyleSpan;
import com.google.android.gms.maps.model.TextureStyle;

import route.RouteSearch;

import java.util.ArrayList;

import app.util.AppLogger;
import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.RouteMap;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.RoutemapInfo;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRouteSearch;

import app.jallalin.ApiKeys;
import app.jallalin.StatusBarStyler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.busroute.TimetableApi;

public class RouteMapFragment extends NavigationFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener {

    public Retrofit retrofit;
    public TimetableApi busService;
    /**
     * Holds the last route-map request so the next fetchRouteMap can cancel it; a cancelled call
     * then skips loadMap in onFailure.
     */
    public Call pendingCall;
    public AppCompatActivity activity;
    public GoogleMap map;
    public SupportMapFragment mapFragment;
    /**
     * RoutemapInfo points, each with GPSX/GPSY strings and an UPDOWN value; filled only by a
     * successful fetchRouteMap response, and cast element by element because the list is raw.
     */
    public ArrayList routeInfos = new ArrayList();
    /**
     * StationRouteSearch entries from the "StationRouteSearch" argument; they always supply the
     * markers, and supply the lines too when routeInfos is empty.
     */
    public ArrayList stations = new ArrayList();
    /**
     * True while station markers are on the map; updateOverlays reads it so repeated camera-idle
     * events with the same zoom band do nothing.
     */
    public boolean markersDrawn = false;
    /**
     * Set from the "FROM" argument; onCreateView fetches the route map only when it equals
     * "BUS_LOCATION", then resets it to "".
     */
    public String fromScreen = "";
    /**
     * Set after the first camera fit so later SHOW calls leave the camera where the user moved it;
     * onCreateView resets it only on the non-fetch path.
     */
    public boolean cameraFitted = false;

    //페이지 이동 변수
    public RouteSearch routeSearch;
    public TextView startTitle;
    public TextView endTitle;
    public ImageView directionOne;
    public ImageView directionRotation;

    @Override
    public  void onInfoWindowClick(Marker marker) {
        StationRouteSearch TempstationBusInfo;
        // The tag is the station object attached in updateOverlays, so every marker created there
        // can be read back here; the call passes region, both station ids, mobile number, route id
        // and sequence, then two empty strings and "ALL".
        TempstationBusInfo = (StationRouteSearch) marker.getTag();
        openStation(TempstationBusInfo.getREGIONCD(),
                               TempstationBusInfo.getSTATIONID(),
                               TempstationBusInfo.getSTATIONID2(),
                               TempstationBusInfo.getMOBILENO(),
                               TempstationBusInfo.getROUTEID(),
                               TempstationBusInfo.getSEQ(),"","","ALL");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default handling in place, which centers on the marker
        // and opens its info window, so onInfoWindowClick can then be reached.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        PolylineOptions optionsA;
        PolylineOptions optionsB;
        int i;
        StyleSpan colorPolylineStyle;
        try {
            // Kept in a field because updateOverlays and the camera-idle listener draw on the same
            // map later.
            map = googleMap;
            map.getUiSettings().setZoomControlsEnabled(true);
            // The path_pattern drawable is rasterized once and used as the repeating stamp texture
            // on both colored lines.
            BitmapDescriptor stampIcon = drawableToMarkerIcon(activity,R.drawable.path_pattern);

            TextureStyle stampStyle = TextureStyle.newBuilder(stampIcon).build();
            StyleSpan basicStyle = new StyleSpan(StrokeStyle.colorBuilder(Color.RED).stamp(stampStyle).build());

            // 선 데이터 가져오기
            if ((routeInfos.size() > 0) || (stations.size()>0)) {
                // A collects every point whose UPDOWN is not "DOWN", B only the "DOWN" points;
                // both are 15 px wide with straight, non-geodesic segments.
                optionsA = new PolylineOptions().width(15).geodesic(false);
                optionsB = new PolylineOptions().width(15).geodesic(false);

                //루트 정보가 있는 경우만 쏟아준다.
                if(routeInfos.size() > 0){
                    //상행/하행을 구분해서 쓴다.
                    for (i = 0; i < routeInfos.size(); i++) {
                        // When there are route points, only they are used for the lines, and
                        // stations are used just for markers. GPSY is passed as latitude and GPSX
                        // as longitude. As in the station loop, a point with a blank coordinate is
                        // skipped.
                        if (((RoutemapInfo) routeInfos.get(i)).getGPSX().length() == 0 || ((RoutemapInfo) routeInfos.get(i)).getGPSY().length() == 0) {
                            continue;
                        }
                        // The test is an exact, case-sensitive match on "DOWN", so "UP" and any
                        // other value end up in A.
                        if(((RoutemapInfo)routeInfos.get(i)).getUPDOWN().equals("DOWN")){
                            optionsB.add(new LatLng(Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSY()),
                                    Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSX())));
                        }else{
                            optionsA.add(new LatLng(Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSY()),
                                    Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSX())));
                        }
                    }
                }else{
                    //루트 정보가 없는 경우 정류장 정보로 그려준다.
                    for (i = 0; i < stations.size(); i++) {
                        // Station fallback: only entries with both coordinates non-empty become
                        // points; a coordinate that is not a number makes parseDouble throw to the
                        // catch at the end, and nothing after that point is drawn.
                        if ((((StationRouteSearch) stations.get(i)).getGPSX().length() >0) && (((StationRouteSearch) stations.get(i)).getGPSY().length()>0)) {
                            if(((StationRouteSearch)stations.get(i)).getUPDOWN().equals("DOWN")){
                                optionsB.add(new LatLng(Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSY()),
                                        Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSX())));
                            }else{
                                optionsA.add(new LatLng(Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSY()),
                                        Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSX())));
                            }
                        }
                    }
                }
                // Each line is added only if it got at least one point, and each is covered by one
                // span: blue for A, pink for B.
                if (optionsA.getPoints().size() > 0) {
                    colorPolylineStyle = new StyleSpan(StrokeStyle.colorBuilder(Color.parseColor("#448AFF")).stamp(stampStyle).build());
                    optionsA.addSpan(colorPolylineStyle);
                    map.addPolyline(optionsA);
                }
                if (optionsB.getPoints().size() > 0) {
                    colorPolylineStyle = new StyleSpan(StrokeStyle.colorBuilder(Color.parseColor("#E91E63")).stamp(stampStyle).build());
                    optionsB.addSpan(colorPolylineStyle);
                    map.addPolyline(optionsB);
                }

                // Registered only when there is some line data. On every camera stop the zoom is
                // compared: 14.5 shows markers, 14.0 or lower hides them, since the test is
                // strictly greater than 14.
                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        float TempZoom = map.getCameraPosition().zoom;

                        AppLogger.logDebug("mZoom","mZoom:" + TempZoom);
                        if(TempZoom > 14) {
                            updateOverlays("SHOW");
                        }else{
                            updateOverlays("HIDE");
                        }
                    }
                });
            }
            // Runs even when both lists are empty; then it only sets markersDrawn, because there
            // are no stations to mark.
            updateOverlays("SHOW");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rasterizes a drawable at its intrinsic size onto an ARGB_8888 bitmap and wraps it as a map
     * descriptor, usable both as a texture stamp and as an icon.
     */
    public final BitmapDescriptor drawableToMarkerIcon(Context context, int imageResource) {
        //드로어블을 비트맵으로 그려서 아이콘으로 만들어준다.
        Drawable drawable = ContextCompat.getDrawable(context, imageResource);
        // A drawable's bounds start at zero size, so without this draw would paint nothing into
        // the bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Does nothing but show a toast when offline. Otherwise it clears routeInfos first, so that
     * any failure leads loadMap to draw lines from stations rather than from old points. It builds
     * a new Retrofit client on each call and enqueues one request.
     */
    public void fetchRouteMap() {

        try {
            //공통 기능
            if (AppUtils.isNetworkConnected(activity)) {
                routeInfos.clear();

                retrofit = new Retrofit.Builder()
                        .baseUrl(ApiKeys.commonCall)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                busService = retrofit.create(TimetableApi.class);

                // 만약 기존에 요청했던 내용이 남아 있다면 요청 취소
                if (pendingCall != null) {
                    pendingCall.cancel();
                }

                // Path values are prefixed strings, for example owner region code 1 and route id
                // 100 give "city_1" and "routemap_100".
                pendingCall = busService.fetchRouteMap("city_" + routeSearch.getOwnerRegionCode(),"routemap_" + routeSearch.getRouteId());
                //끝나면 변환이 끝난 후에 설정된다.
                pendingCall.enqueue(new Callback() {
                    // On failure the map is still loaded, so lines fall back to station coordinates. A missing network shows only the toast.
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        if (!call.isCanceled()) {
                            loadMap();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        RouteMap routeMap;
                        try {
                            // A 404 ends the same way as the else branch below: loadMap with
                            // routeInfos still empty, so the lines come from stations.
                            if(response.code() == 404 ){
                                loadMap();
                                return;
                            }
                            if(response.isSuccessful()) {
                                routeMap = (RouteMap) response.body();
                                // This replaces the list object, not its contents. A null list
                                // from the body makes loadMap's size checks throw inside onMapReady()'s
                                // catch.
                                routeInfos = routeMap.getRoutemapInfo();
                                // loadMap runs only after routeInfos is replaced, so onMapReady
                                // sees the fetched points.
                                loadMap();
                            }else{
                                loadMap();
                            }

                        } catch (Exception e) {
                            // An exception here, such as a null body, skips loadMap, so the map is
                            // never requested for this view.
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                    Toast.makeText(activity,R.string.network_check,Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * "SHOW" adds markers only when markersDrawn is false. Any other value acts only when
     * markersDrawn is true. It calls map.clear(), rebuilds just the lines the same way onMapReady() does, and
     * clears the flag, so markers return only through a later "SHOW".
     */
    public void updateOverlays(String DisplayType) {
        int i;
        TextureStyle stampStyle;
        PolylineOptions optionsA;
        PolylineOptions optionsB;
        int markerIconId;
        StyleSpan colorPolylineStyle;

        if (DisplayType.equals("SHOW")) {
            if (!markersDrawn) {
                // Markers are made only for stations with both coordinates; the bounds builder
                // gathers their positions for the one-time camera fit.
                if (stations.size() > 0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (i = 0; i < stations.size(); i++) {
                        if ((((StationRouteSearch) stations.get(i)).getGPSX().length() >0) && (((StationRouteSearch) stations.get(i)).getGPSY().length()>0)) {
                            MarkerOptions newMarker = new MarkerOptions();
                            newMarker.position(new LatLng(Double.parseDouble(((StationRouteSearch) stations.get(i)).getGPSY()), Double.parseDouble(((StationRouteSearch) stations.get(i)).getGPSX())));
                            String str = ((StationRouteSearch) stations.get(i)).getSTATIONNM();
                            // The mobile number is appended in brackets, for example
                            // "Station[12345]", only when AppUtils.emptyIfZeroOrNull returns a
                            // non-empty string for it.
                            if (AppUtils.emptyIfZeroOrNull(((StationRouteSearch) stations.get(i)).getMOBILENO()).length() > 0) {
                                str = str + "[" + ((StationRouteSearch) stations.get(i)).getMOBILENO() + "]";
                            }
                            newMarker.title(str);
                            // The snippet names the next list entry as the direction, even if that
                            // entry has no coordinates or belongs to the other direction; the last
                            // station gets no snippet.
                            if (i < (stations.size() - 1)) {
                                newMarker.snippet(((StationRouteSearch) stations.get(i + 1)).getSTATIONNM() + " 방면");
                            }
                            // The icon test is an exact "UP" match while the line split tests for
                            // "DOWN", so a value that is neither gets a red marker on the blue
                            // line.
                            if (((StationRouteSearch) stations.get(i)).getUPDOWN().equals("UP")) {
                                markerIconId = R.drawable.map_bus_stop_blue;
                            } else {
                                markerIconId = R.drawable.map_bus_stop_red;
                            }
                            newMarker.icon(BitmapDescriptorFactory.fromResource(markerIconId));
                            Marker marker = map.addMarker(newMarker);
                            // onInfoWindowClick() reads this object back from the marker.
                            marker.setTag(stations.get(i));
                            // Both listeners are registered inside the loop, so they are only set
                            // once at least one station has coordinates.
                            map.setOnInfoWindowClickListener(this);
                            map.setOnMarkerClickListener(this);
                            builder.include(marker.getPosition());
                        }
                    }
                    // The camera is fitted to all markers with 100 padding only once per map
                    // (view). Later hide/show cycles keep the user's camera.
                    if(!cameraFitted) {
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                        map.moveCamera(cu);
                        cameraFitted = true;
                    }
                }
                // Set even when no marker was added, which lets a later HIDE clear the map and
                // redraw the lines.
                markersDrawn = true;
            }
        }else{
            if(markersDrawn){
                // clear() removes polylines as well as markers, which is why the lines are rebuilt
                // below.
                map.clear();
                // 선 데이터 가져오기
                if ((routeInfos.size() > 0) || (stations.size()>0)) {
                    // The stamp is rasterized again on each HIDE because nothing keeps it from
                    // onMapReady.
                    stampStyle = TextureStyle.newBuilder(drawableToMarkerIcon(activity,R.drawable.path_pattern)).build();
                    StyleSpan basicStyle = new StyleSpan(StrokeStyle.colorBuilder(Color.RED).stamp(stampStyle).build());

                    // This rebuild repeats onMapReady's line drawing step for step, so any change
                    // to how lines are split or colored has to be made in both places.
                    optionsA = new PolylineOptions().width(15).geodesic(false);
                    optionsB = new PolylineOptions().width(15).geodesic(false);

                    //루트 정보가 있는 경우만 쏟아준다.
                    if(routeInfos.size() > 0){
                        //상행/하행을 구분해서 쓴다.
                        for (i = 0; i < routeInfos.size(); i++) {
                            if (((RoutemapInfo) routeInfos.get(i)).getGPSX().length() == 0 || ((RoutemapInfo) routeInfos.get(i)).getGPSY().length() == 0) {
                                continue;
                            }
                            if(((RoutemapInfo)routeInfos.get(i)).getUPDOWN().equals("DOWN")){
                                optionsB.add(new LatLng(Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSY()),
                                        Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSX())));
                            }else{
                                optionsA.add(new LatLng(Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSY()),
                                        Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSX())));
                            }
                        }
                    }else{
                        //루트 정보가 없는 경우 정류장 정보로 그려준다.
                        for (i = 0; i < stations.size(); i++) {
                            if ((((StationRouteSearch) stations.get(i)).getGPSX().length() >0) && (((StationRouteSearch) stations.get(i)).getGPSY().length()>0)) {
                                if(((StationRouteSearch)stations.get(i)).getUPDOWN().equals("DOWN")){
                                    optionsB.add(new LatLng(Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSY()),
                                            Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSX())));
                                }else{
                                    optionsA.add(new LatLng(Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSY()),
                                            Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSX())));
                                }
                            }
                        }
                    }
                    if (optionsA.getPoints().size() > 0) {
                        colorPolylineStyle = new StyleSpan(StrokeStyle.colorBuilder(Color.parseColor("#448AFF")).stamp(stampStyle).build());
                        optionsA.addSpan(colorPolylineStyle);
                        map.addPolyline(optionsA);
                    }
                    if (optionsB.getPoints().size() > 0) {
                        colorPolylineStyle = new StyleSpan(StrokeStyle.colorBuilder(Color.parseColor("#E91E63")).stamp(stampStyle).build());
                        optionsB.addSpan(colorPolylineStyle);
                        map.addPolyline(optionsB);
                    }
                }
                // Cleared only after the lines are back, so the next "SHOW" adds markers on top of
                // them.
                markersDrawn = false; }
        }
    }

    /**
     * Passes this fragment, whose onMapReady() receives the map and does all drawing.
     */
    public void loadMap() {
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept for the toolbar, toasts, the network check and drawable loading;
        // the fragment needs arguments containing "ROUTESEARCH".
        activity = (AppCompatActivity) getActivity();
        routeSearch = (RouteSearch) getArguments().getSerializable("ROUTESEARCH");
        // This replaces the list object with the one from the arguments, so stations is whatever
        // the caller passed.
        stations = (ArrayList) getArguments().getSerializable("StationRouteSearch");
        // fromScreen is compared with equals in onCreateView, so it must not be null.
        fromScreen = AppUtils.emptyIfNull(getArguments().getString("FROM"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView;

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_route_map, container, false);

        // Status bar color
        StatusBarStyler.applyStatusBarColor(activity.getWindow(), R.color.primary_dark,activity, rootView);

        // 구글맵 지도 설정
        mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.frm_map);

        // 버스 위치 화면에서 넘어온 경우에만 노선도를 조회한다.
        if(fromScreen.equals("BUS_LOCATION")) {
            // This path leaves markersDrawn and cameraFitted as they are; drawing starts once the
            // request completes and calls loadMap.
            fetchRouteMap();
            // Reset so that a later view of this same fragment instance goes through the else
            // branch and reuses the routeInfos already fetched.
            fromScreen ="";
        }else{
            // A new view brings a new map with no markers, so both flags are reset to let SHOW add
            // markers and fit the camera again.
            markersDrawn = false;
            cameraFitted = false;
            loadMap();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // The notice card is shown on every resume, before the superclass resume runs.
        MainActivity.showNoticeCard();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // UI 컴포넌트 설정

        startTitle = (TextView)view.findViewById(R.id.frm_route_sub_title_st);
        endTitle = (TextView)view.findViewById(R.id.frm_route_sub_title_end);
        directionOne = (ImageView)view.findViewById(R.id.frm_route_direction_one);
        directionRotation = (ImageView) view.findViewById(R.id.frm_route_direction_rotation);

        // Toolbar 설정
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar_route_linemap);
        // The layout's toolbar becomes the activity's action bar, with the up arrow and the route
        // number as its title.
        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(routeSearch.getRouteNumber());

        startTitle.setText(routeSearch.getStartStationName());
        // setSelected(true) is what a marquee-ellipsized TextView needs before long station names
        // will scroll.
        startTitle.setSelected(true);
        endTitle.setText(routeSearch.getEndStationName());
        endTitle.setSelected(true);
        // Exactly one direction icon is made visible: an exact "Y" picks the rotation icon, and
        // any other value picks the one-way icon.
        if(routeSearch.getRotationYn().equals("Y")) {
            directionRotation.setVisibility(View.VISIBLE);
        }else {
            directionOne.setVisibility(View.VISIBLE);
        }
    }

}
