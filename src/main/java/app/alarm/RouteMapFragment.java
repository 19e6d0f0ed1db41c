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

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import d9.RouteSearch;

import f5.c_2;
import f5.e_2;

import h5.u_2;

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

import app.busroute.TimetableApi;

/**
 * Draws a route's lines and station markers on the map. Station markers are shown only when the
 * zoom level is above 14.
 */
public class RouteMapFragment extends NavigationFragment implements e_2, c_2.b_2, c_2.d_2, View.OnClickListener {

    public Retrofit retrofit;
    public TimetableApi busService;
    public Call pendingCall;
    public i.b_2 activity;
    public c_2 map;
    public SupportMapFragment mapFragment;
    public ArrayList routeInfos = new ArrayList();
    public ArrayList stations = new ArrayList();
    public boolean markersDrawn = false;
    public String fromScreen = "";
    public boolean cameraFitted = false;

    //페이지 이동 변수
    public RouteSearch routeSearch;
    public TextView startTitle;
    public TextView endTitle;
    public ImageView directionOne;
    public ImageView directionRotation;

    /**
     * Each marker's attached object was set to its StationRouteSearch in updateOverlays, so this
     * cast holds only for markers added there.
     */
    @Override
    public  void C(h5.k_2 marker) {
        StationRouteSearch TempstationBusInfo;
        TempstationBusInfo = (StationRouteSearch) marker.b();
        openStationRouteDetail(TempstationBusInfo.getREGIONCD(),
                               TempstationBusInfo.getSTATIONID(),
                               TempstationBusInfo.getSTATIONID2(),
                               TempstationBusInfo.getMOBILENO(),
                               TempstationBusInfo.getROUTEID(),
                               TempstationBusInfo.getSEQ(),"","","ALL");
    }

    /**
     * Returns false for every marker.
     */
    @Override
    public boolean G(h5.k_2 marker) {
        return false;
    }

    /**
     * Builds the two direction lines, registers the zoom check, then shows the markers. Any
     * exception stops the rest of this setup and is only printed.
     */
    @Override
    public void t(c_2 googleMap) {
        h5.o_2 optionsA;
        h5.o_2 optionsB;
        int i;
        u_2 colorPolylineStyle;
        try {
            map = googleMap;
            map.h().a(true);
            h5.b_2 stampIcon = drawableToMarkerIcon(activity,R.drawable.path_pattern);

            h5.v_2 stampStyle = h5.v_2.a(stampIcon).c();
            u_2 basicStyle = new u_2(h5.t_2.a(Color.RED).b(stampStyle).a());

            // 선 데이터 가져오기
            if ((routeInfos.size() > 0) || (stations.size()>0)) {
                // Line A collects every point not marked "DOWN" and is drawn blue (#448AFF). Line
                // B collects the "DOWN" points and is drawn pink (#E91E63).
                optionsA = new h5.o_2().q(15).e(false);
                optionsB = new h5.o_2().q(15).e(false);

                //루트 정보가 있는 경우만 쏟아준다.
                if(routeInfos.size() > 0){
                    //상행/하행을 구분해서 쓴다.
                    for (i = 0; i < routeInfos.size(); i++) {
                        // When there are route points, only they are used for the lines, and
                        // stations are used just for markers. GPSY is passed as latitude and GPSX
                        // as longitude. Unlike the station loop, there is no empty-string check
                        // here, so a blank coordinate makes parseDouble throw and the outer catch
                        // stops the drawing.
                        if(((RoutemapInfo)routeInfos.get(i)).getUPDOWN().equals("DOWN")){
                            optionsB.a(new LatLng(Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSY()),
                                    Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSX())));
                        }else{
                            optionsA.a(new LatLng(Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSY()),
                                    Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSX())));
                        }
                    }
                }else{
                    //루트 정보가 없는 경우 정류장 정보로 그려준다.
                    for (i = 0; i < stations.size(); i++) {
                        // Stations with a blank GPSX or GPSY are skipped, not drawn at 0,0.
                        if ((((StationRouteSearch) stations.get(i)).getGPSX().length() >0) && (((StationRouteSearch) stations.get(i)).getGPSY().length()>0)) {
                            if(((StationRouteSearch)stations.get(i)).getUPDOWN().equals("DOWN")){
                                optionsB.a(new LatLng(Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSY()),
                                        Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSX())));
                            }else{
                                optionsA.a(new LatLng(Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSY()),
                                        Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSX())));
                            }
                        }
                    }
                }
                // A direction with no points adds no line.
                if (optionsA.j().size() > 0) {
                    colorPolylineStyle = new u_2(h5.t_2.a(Color.parseColor("#448AFF")).b(stampStyle).a());
                    optionsA.b(colorPolylineStyle);
                    map.d(optionsA);
                }
                if (optionsB.j().size() > 0) {
                    colorPolylineStyle = new u_2(h5.t_2.a(Color.parseColor("#E91E63")).b(stampStyle).a());
                    optionsB.b(colorPolylineStyle);
                    map.d(optionsB);
                }

                map.k(new c_2.a_2() {
                    @Override
                    public void a() {
                        float TempZoom = map.g().i;

                        AppLogger.logDebug("mZoom","mZoom:" + TempZoom);
                        // The threshold is strict. A zoom of 14.0 hides the markers and 14.5 shows
                        // them. The markersDrawn flag turns repeated calls at the same level into
                        // no-ops.
                        if(TempZoom > 14) {
                            updateOverlays("SHOW");
                        }else{
                            updateOverlays("HIDE");
                        }
                    }
                });
            }
            // This runs even when both lists are empty. In that case it only sets markersDrawn. It
            // does nothing if markersDrawn is already true.
            updateOverlays("SHOW");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap takes the drawable's intrinsic size. That size must be positive, because
     * Bitmap.createBitmap rejects zero or negative dimensions.
     */
    public final h5.b_2 drawableToMarkerIcon(Context context, int imageResource) {
        //드로어블을 비트맵으로 그려서 아이콘으로 만들어준다.
        Drawable drawable = k0.a_2.d(context, imageResource);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return h5.c_2.b(bitmap);
    }

    public void fetchRouteMap() {

        try {
            //공통 기능
            if (AppUtils.isNetworkConnected(activity)) {
                // Old route points are cleared before the request, so a 404 or a missing body does
                // not draw a previous route.
                routeInfos.clear();

                retrofit = new Retrofit.Builder()
                        .baseUrl(ApiKeys.commonCall)
                        .addConverterFactory(la.a_2.a())
                        .build();

                busService = retrofit.create(TimetableApi.class);

                // 만약 기존에 요청했던 내용이 남아 있다면 요청 취소
                if (pendingCall != null) {
                    // Only the latest request may assign routeInfos and load the map.
                    pendingCall.cancel();
                }

                pendingCall = busService.getRouteMap("city_" + routeSearch.getCityCode(),"routemap_" + routeSearch.getRouteCode());
                //끝나면 변환이 끝난 후에 설정된다.
                pendingCall.enqueue(new Callback() {
                    // On failure the map is never loaded. A missing network shows only the toast.
                    @Override
                    public void onFailure(Call call, Throwable t) { }

                    @Override
                    public void onResponse(Call call, Response response) {
                        RouteMap routeMap;
                        try {
                            // On a 404 the map is still loaded with the emptied routeInfos, so
                            // lines fall back to station coordinates.
                            if(response.code() == 404 ){
                                loadMap();
                                return;
                            }
                            if(response.isSuccessful()) {
                                routeMap = (RouteMap) response.body();
                                // This replaces the list object, not its contents. A null list
                                // from the body makes loadMap's size checks throw inside t()'s
                                // catch.
                                routeInfos = routeMap.getRoutemapInfo();
                                loadMap();
                            }

                        } catch (Exception e) {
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
     * markersDrawn is true. It calls map.f(), rebuilds just the lines the same way t() does, and
     * clears the flag, so markers return only through a later "SHOW".
     */
    public void updateOverlays(String DisplayType) {
        int i;
        h5.v_2 stampStyle;
        h5.o_2 optionsA;
        h5.o_2 optionsB;
        int markerIconId;
        u_2 colorPolylineStyle;

        if (DisplayType.equals("SHOW")) {
            if (!markersDrawn) {
                if (stations.size() > 0) {
                    LatLngBounds.a_2 builder = new LatLngBounds.a_2();
                    for (i = 0; i < stations.size(); i++) {
                        if ((((StationRouteSearch) stations.get(i)).getGPSX().length() >0) && (((StationRouteSearch) stations.get(i)).getGPSY().length()>0)) {
                            h5.l_2 newMarker = new h5.l_2();
                            newMarker.q(new LatLng(Double.parseDouble(((StationRouteSearch) stations.get(i)).getGPSY()), Double.parseDouble(((StationRouteSearch) stations.get(i)).getGPSX())));
                            String str = ((StationRouteSearch) stations.get(i)).getSTATIONNM();
                            // The mobile number is appended in brackets only when
                            // emptyIfZeroOrNull leaves it non-empty.
                            if (AppUtils.emptyIfZeroOrNull(((StationRouteSearch) stations.get(i)).getMOBILENO()).length() > 0) {
                                str = str + "[" + ((StationRouteSearch) stations.get(i)).getMOBILENO() + "]";
                            }
                            newMarker.s(str);
                            // The last station has no next station, so it gets no "방면" text.
                            if (i < (stations.size() - 1)) {
                                newMarker.r(((StationRouteSearch) stations.get(i + 1)).getSTATIONNM() + " 방면");
                            }
                            // Only "UP" gets the blue icon. Every other value gets red. The lines
                            // instead split on "DOWN", so any other value gets a red marker but a
                            // blue line.
                            if (((StationRouteSearch) stations.get(i)).getUPDOWN().equals("UP")) {
                                markerIconId = R.drawable.map_bus_stop_blue;
                            } else {
                                markerIconId = R.drawable.map_bus_stop_red;
                            }
                            newMarker.m(h5.c_2.c(markerIconId));
                            h5.k_2 marker = map.c(newMarker);
                            // C() reads this object back from the marker.
                            marker.d(stations.get(i));
                            map.l(this);
                            map.n(this);
                            builder.b(marker.a());
                        }
                    }
                    // The camera is fitted to all markers with 100 padding only once per fragment
                    // instance. Later hide/show cycles keep the user's camera.
                    if(!cameraFitted) {
                        f5.a_2 cu = f5.b_2.b(builder.a(), 100);
                        map.i(cu);
                        cameraFitted = true;
                    }
                }
                markersDrawn = true;
            }
        }else{
            if(markersDrawn){
                map.f();
                // 선 데이터 가져오기
                if ((routeInfos.size() > 0) || (stations.size()>0)) {
                    stampStyle = h5.v_2.a(drawableToMarkerIcon(activity,R.drawable.path_pattern)).c();
                    u_2 basicStyle = new u_2(h5.t_2.a(Color.RED).b(stampStyle).a());

                    optionsA = new h5.o_2().q(15).e(false);
                    optionsB = new h5.o_2().q(15).e(false);

                    //루트 정보가 있는 경우만 쏟아준다.
                    if(routeInfos.size() > 0){
                        //상행/하행을 구분해서 쓴다.
                        for (i = 0; i < routeInfos.size(); i++) {
                            if(((RoutemapInfo)routeInfos.get(i)).getUPDOWN().equals("DOWN")){
                                optionsB.a(new LatLng(Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSY()),
                                        Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSX())));
                            }else{
                                optionsA.a(new LatLng(Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSY()),
                                        Double.parseDouble(((RoutemapInfo)routeInfos.get(i)).getGPSX())));
                            }
                        }
                    }else{
                        //루트 정보가 없는 경우 정류장 정보로 그려준다.
                        for (i = 0; i < stations.size(); i++) {
                            if ((((StationRouteSearch) stations.get(i)).getGPSX().length() >0) && (((StationRouteSearch) stations.get(i)).getGPSY().length()>0)) {
                                if(((StationRouteSearch)stations.get(i)).getUPDOWN().equals("DOWN")){
                                    optionsB.a(new LatLng(Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSY()),
                                            Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSX())));
                                }else{
                                    optionsA.a(new LatLng(Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSY()),
                                            Double.parseDouble(((StationRouteSearch)stations.get(i)).getGPSX())));
                                }
                            }
                        }
                    }
                    if (optionsA.j().size() > 0) {
                        colorPolylineStyle = new u_2(h5.t_2.a(Color.parseColor("#448AFF")).b(stampStyle).a());
                        optionsA.b(colorPolylineStyle);
                        map.d(optionsA);
                    }
                    if (optionsB.j().size() > 0) {
                        colorPolylineStyle = new u_2(h5.t_2.a(Color.parseColor("#E91E63")).b(stampStyle).a());
                        optionsB.b(colorPolylineStyle);
                        map.d(optionsB);
                    }
                }
                markersDrawn = false; }
        }
    }

    /**
     * Passes this fragment, whose t() receives the c_2 map and does all drawing.
     */
    public void loadMap() {
        mapFragment.s2(this);
    }

    /**
     * stations is replaced by the argument list. If the "StationRouteSearch" key is missing, it
     * becomes null.
     */
    @Override
    public void T0(Bundle savedInstanceState) {
        super.T0(savedInstanceState);
        activity = (i.b_2) R();
        routeSearch = (RouteSearch) V().getSerializable("ROUTESEARCH");
        stations = (ArrayList) V().getSerializable("StationRouteSearch");
        fromScreen = AppUtils.emptyIfNull(V().getString("FROM"));
    }

    @Override
    public View X0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView;

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_route_map, container, false);

        // Status bar color
        StatusBarStyler.applyStatusBarColor(activity.getWindow(), R.color.primary_dark,activity, rootView);

        // 구글맵 지도 설정
        mapFragment = (SupportMapFragment)W().e0(R.id.frm_map);

        // 버스 위치 화면에서 넘어온 경우에만 노선도를 조회한다.
        if(fromScreen.equals("BUS_LOCATION")) {
            fetchRouteMap();
            // Clearing the flag stops a recreated view from fetching again.
            fromScreen ="";
        }

        return rootView;
    }

    @Override
    public void o1() {
        MainActivity.showNoticeCard();
        super.o1();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void s1(View view, Bundle savedInstanceState) {
        super.s1(view, savedInstanceState);
        // UI 컴포넌트 설정

        startTitle = (TextView)view.findViewById(R.id.frm_route_sub_title_st);
        endTitle = (TextView)view.findViewById(R.id.frm_route_sub_title_end);
        directionOne = (ImageView)view.findViewById(R.id.frm_route_direction_one);
        directionRotation = (ImageView) view.findViewById(R.id.frm_route_direction_rotation);

        // Toolbar 설정
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar_route_linemap);
        activity.C0(toolbar);
        i.a_2 ab = activity.t0();
        ab.s(true);
        ab.t(true);
        ab.r(true);
        ab.w(routeSearch.getRouteName());

        startTitle.setText(routeSearch.getStartStationName());
        startTitle.setSelected(true);
        endTitle.setText(routeSearch.getEndStationName());
        endTitle.setSelected(true);
        if(routeSearch.getRotationYn().equals("Y")) {
            directionRotation.setVisibility(View.VISIBLE);
        }else {
            directionOne.setVisibility(View.VISIBLE);
        }
    }

}
