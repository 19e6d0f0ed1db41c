/*
 * Shows one bus route as a scrolling list of its stops, with live bus positions laid over it. The
 * user can switch between the full stop list and a condensed bus-location view, jump to either
 * direction, find the nearest stop, bookmark the route or pin a home shortcut. onCreate reads the
 * route identifiers from the fragment arguments. onCreateView wires the views, hands the adapter
 * shared list and map instances, and starts the loads: station counts and bus positions through a
 * BusService whose callbacks refill source maps, and the route header and stop list through
 * Retrofit. Stop-list, count and position results all end in refreshDisplayList, which refills the
 * adapter's collections in place. onResume requests positions and may start a refresh Timer, which
 * onPause cancels.
 */
package app.busroute;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRoute;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRouteSearch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import route.RouteSearch;

import app.bookmark.list.HeaderWrapperAdapter;
import app.listener.ItemClickListener;
import app.alarm.NavigationFragment;
import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusService;
import app.bus.BusServiceFactory;
import app.bookmark.db.BusDatabase;
import app.jallalin.ApiKeys;
import app.jallalin.BusRouteMatcher;
import app.jallalin.BusRouteStyle;
import app.jallalin.StatusBarStyler;
import app.util.AppUtils;
import app.util.CustomDialog;
import app.util.GeoPoint;
import app.util.GeoProjectionTables;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import app.util.SkinLayoutResolver;

public class RouteFragment extends NavigationFragment implements AppBarLayout.OnOffsetChangedListener, BusCallback, View.OnClickListener, ItemClickListener {

    /**
     * Wraps routeAdapter and also takes this fragment as its listener; refreshDisplayList notifies
     * both adapters after each rebuild.
     */
    private HeaderWrapperAdapter headerAdapter;
    private AppCompatActivity hostActivity;
    private SkinLayoutResolver resourceProvider;

    /**
     * The very list instance given to routeAdapter at construction. refreshDisplayList clears and
     * refills it rather than reassigning it, so the adapter always reads current rows: all of
     * stationRoutes in LIST view, or the condensed rows from buildLocationStations in LOCATION
     * view.
     */
    private ArrayList displayList = new ArrayList<>();
    private BusRouteAdapter routeAdapter;

    private BusDatabase bookmarkStore;
    private Handler uiHandler;

    private Retrofit retrofit;
    private TimetableApi busRouteApi;
    private RouteSearch busRouteInfo;
    /**
     * Pending route-header request. loadRouteInfo cancels it before starting another, and the
     * cancelled call reaches onFailure, which stays silent because isCanceled() is true.
     */
    private Call routeCall;

    private Retrofit retrofitStation;
    private TimetableApi stationApi;
    private Call stationCall;

    private BusRouteMatcher routeTypeResolver;
    private BusRouteStyle colorResolver;

    /**
     * Full stop list kept for openRouteMap. It is cleared before each stop-list request and filled
     * with a copy of the response, so LOCATION-view filtering never affects it.
     */
    private ArrayList allStations  = new ArrayList<>();
    /**
     * Stops in route order as last received. The response handler reassigns it to the response's
     * own list, so unlike displayList it is not shared with the adapter. LIST rows, the condensed
     * view and the nearest-stop search all read it.
     */
    private ArrayList stationRoutes = new ArrayList<>();
    private ArrayList locationList = new ArrayList<>();

    /**
     * Stop list handed to openRouteGrid; it is cleared and refilled alongside allStations.
     */
    private ArrayList gridList = new ArrayList<>();
    /**
     * Reused output buffer of buildLocationStations; refreshDisplayList copies its rows into
     * displayList.
     */
    private ArrayList filteredList = new ArrayList<>();

    /**
     * busLocationMap is the adapter's copy of bus positions. busLocationStatusMap is the source:
     * onDataReceived replaces it with the service's route map, loadBusLocations clears it, and
     * buildLocationStations looks stops up in it by their region-specific key.
     */
    private HashMap busLocationMap = new HashMap<>();
    private HashMap busLocationStatusMap = new HashMap<>();
    /**
     * Same split for station counts: stationCountMap belongs to the adapter, and
     * stationCountSource is replaced in onFinish and cleared by loadStationCounts.
     */
    private HashMap stationCountMap = new HashMap<>();
    private HashMap stationCountSource = new HashMap<>();

    private BusServiceFactory busLocationRepository;
    private BusService busLocationSource;

    /**
     * Play services location client used by fetchGpsLocation for the last known fix.
     */
    private FusedLocationProviderClient locationProvider;
    private Timer refreshTimer;
    /**
     * gpsX holds longitude and gpsY latitude as decimal strings. An empty value means no fix, and
     * sortStationsByDistance then only shows a toast. The last good fix is saved under gps_x and
     * gps_y as a fallback.
     */
    private String gpsX = "";
    private String gpsY = "";
    /**
     * Read from the "timer_second" preference in onResume and passed to Timer.schedule as both
     * delay and period, which that API takes in milliseconds. Zero turns automatic refresh off.
     */
    private int refreshSecond = 0;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private ActionBar actionBarHelper;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private LinearLayout routeInfoLayout;
    private LinearLayout distanceMenu;
    private LinearLayout bookmarkMenu;
    private LinearLayout infoMenu;
    private LinearLayout homeShortcutLayout;
    private LinearLayout busLocationLayout;
    private LinearLayout listLayout;
    private LinearLayout mapLayout;
    private LinearLayout gridLayout;
    private LinearLayout directionLayout;
    private LinearLayout leftDirectionLayout;
    private LinearLayout rightDirectionLayout;

    private TextView routeNameText;
    private TextView toolbarRouteNameText;
    private TextView startStationText;
    private TextView endStationText;
    private TextView busLocationTab;
    private TextView routeTopTitleText;
    private TextView listTab;
    private TextView mapTab;
    private TextView leftDirectionText;
    private TextView rightDirectionText;

    private ImageView directionRotationIcon;
    private ImageView directionOneIcon;
    private ImageView bookmarkStarYellow;
    private ImageView bookmarkStarBlue;

    private Animation refreshAnimation;
    private FloatingActionButton refreshButton;
    private LinearLayout locationButtonLayout;
    private RecyclerView recyclerView;

    /**
     * Set while a bus-position request is out. onRefreshRequested skips new requests until
     * onDataReceived or a failed start clears it.
     */
    private boolean refreshing = false;
    private boolean locationRefreshing = false;
    /**
     * The fields below mirror the fragment arguments; createHomeShortcut writes them back as
     * intent extras under the same keys.
     */
    private String routeId = "";
    private String routeNum = "";
    private String regionCd = "";
    private String ownerRegionCd = "";
    private String routeSubId = "";
    private String stationId = "";
    private String stationId2 = "";
    private String seq = "";
    private String brtType = "";
    private String brtDirection = "";
    private String brtClass = "";
    /**
     * SEQ of the nearest stop found by sortStationsByDistance. It is still empty when the adapter
     * is built, so later results go to the adapter through setSelectedSeq.
     */
    private String distanceSeq = "";
    /**
     * Direction start points from route info. scrollToDirection only reads rightDirectionSeq,
     * because the up direction simply scrolls to the top.
     */
    private String rightDirectionSeq = "";
    private String leftDirectionSeq = "";
    /**
     * True when route info names an up direction. It decides whether the direction bar shows in
     * LIST view.
     */
    private boolean hasDirection = false;
    private boolean bookmarked = false;
    /**
     * One-shot request to scroll near the argument SEQ. It is set in onCreate, consumed by the
     * first refreshDisplayList that has LIST rows, and cancelled by the direction buttons so a
     * late data load won't scroll the user away.
     */
    private boolean scrollToSeq = false;
    /**
     * "LIST" or "LOCATION" picks where displayList comes from. updateTabColors also has a "MAP"
     * branch.
     */
    private String viewMode = "LIST";
    /**
     * Set when a placeholder row is tapped in LOCATION view. buildLocationStations joins them
     * according to mapToGroupCode to find which hidden run to expand.
     */
    private String selectedStationKey = "";
    private String selectedSeqKey = "";

    /**
     * Keys of hidden stops currently expanded in LOCATION view; only the keys matter.
     * buildLocationStations fills it, and onItemClick clears it before a new run is chosen.
     */
    HashMap openedStations = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Assumes the host is an AppCompatActivity; the cast is reused for toolbar setup, dialogs
        // and toasts.
        hostActivity = (AppCompatActivity) getActivity();
        resourceProvider = new SkinLayoutResolver(hostActivity);

        // Each of these keys is expected in the arguments, since seq.length() below and the length
        // and equals calls elsewhere dereference the values directly.
        routeId = getArguments().getString("ROUTE_ID");
        routeNum = getArguments().getString("ROUTE_NUM");
        regionCd = getArguments().getString("REGION_CD");
        ownerRegionCd = getArguments().getString("OWNER_REGION_CD");
        routeSubId = getArguments().getString("ROUTE_SUB_ID");
        stationId = getArguments().getString("STATION_ID");
        stationId2 = getArguments().getString("STATION_ID2");
        seq = getArguments().getString("SEQ");
        brtType = getArguments().getString("BRT_TYPE");
        brtDirection = getArguments().getString("BRT_DIRECTION");
        brtClass = getArguments().getString("BRT_CLASS");
        // Private preferences holding the refresh period and the last GPS fix. The editor is kept
        // for fetchGpsLocation.
        prefs = hostActivity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        locationProvider = LocationServices.getFusedLocationProviderClient(hostActivity);

        // A non-empty SEQ means the screen was opened for a particular stop, so the list scrolls
        // near it once stop data arrives.
        if(seq.length() > 0){
            scrollToSeq = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating through a themed clone makes the views use AppTheme whatever theme the host
        // activity has.
        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        // SkinLayoutResolver chooses which layout resource to inflate.
        ViewGroup rootView = (ViewGroup) localInflater.inflate(resourceProvider.getFragmentBusLocationLayout(), container, false);

        // Colours the status bar for this screen.
        StatusBarStyler.applyStatusBarColor(hostActivity.getWindow(), R.color.primary_dark, hostActivity, rootView);

        appBar = (AppBarLayout) rootView.findViewById(R.id.fbl_appbar);
        routeInfoLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_route_info);
        locationButtonLayout = (LinearLayout) rootView.findViewById(R.id.fbl_location_button_layout);
        toolbar = (Toolbar) rootView.findViewById(R.id.fbl_toolbar);
        routeNameText = (TextView) rootView.findViewById(R.id.fbl_route_nm);
        toolbarRouteNameText = (TextView) rootView.findViewById(R.id.fbl_toolbar_route_nm);
        startStationText = (TextView) rootView.findViewById(R.id.fbl_route_sub_title_st);
        endStationText = (TextView) rootView.findViewById(R.id.fbl_route_sub_title_end);
        busLocationTab = (TextView) rootView.findViewById(R.id.fbl_route_bus_location);
        routeTopTitleText = (TextView) rootView.findViewById(R.id.fbl_route_top_title);
        listTab = (TextView) rootView.findViewById(R.id.fbl_route_list);
        mapTab = (TextView) rootView.findViewById(R.id.fbl_route_map);
        leftDirectionText = (TextView) rootView.findViewById(R.id.fbl_location_direction_left_text);
        rightDirectionText = (TextView) rootView.findViewById(R.id.fbl_location_direction_right_text);
        busLocationLayout = (LinearLayout)rootView.findViewById(R.id.fbl_route_bus_location_layout);
        listLayout = (LinearLayout)rootView.findViewById(R.id.fbl_route_list_layout);
        mapLayout = (LinearLayout)rootView.findViewById(R.id.fbl_route_map_layout);
        gridLayout = (LinearLayout)rootView.findViewById(R.id.fbl_route_grid_layout);
        infoMenu = (LinearLayout)rootView.findViewById(R.id.fbl_info_menu);
        bookmarkMenu = (LinearLayout)rootView.findViewById(R.id.fbl_bookmark_menu);
        distanceMenu = (LinearLayout)rootView.findViewById(R.id.fbl_distance_menu);
        homeShortcutLayout = (LinearLayout)rootView.findViewById(R.id.fbl_home_shortcut);
        directionLayout = (LinearLayout)rootView.findViewById(R.id.fbl_location_direction_layout);
        leftDirectionLayout = (LinearLayout)rootView.findViewById(R.id.fbl_location_direction_left);
        rightDirectionLayout = (LinearLayout)rootView.findViewById(R.id.fbl_location_direction_right);

        // Every clickable region goes to onClick, which dispatches on the view id.
        leftDirectionLayout.setOnClickListener(this);
        rightDirectionLayout.setOnClickListener(this);
        busLocationLayout.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        gridLayout.setOnClickListener(this);
        infoMenu.setOnClickListener(this);
        bookmarkMenu.setOnClickListener(this);
        distanceMenu.setOnClickListener(this);
        homeShortcutLayout.setOnClickListener(this);

        refreshButton = (FloatingActionButton) rootView.findViewById(R.id.fab_fst_refresh);
        refreshButton.setOnClickListener(this);
        directionRotationIcon = (ImageView) rootView.findViewById(R.id.fbl_route_direction_rotation);
        directionOneIcon = (ImageView) rootView.findViewById(R.id.fbl_route_direction_one);
        bookmarkStarYellow = (ImageView) rootView.findViewById(R.id.fbl_bookmark_star_yellow);
        bookmarkStarBlue = (ImageView) rootView.findViewById(R.id.fbl_bookmark_star_blue);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fbl_recyclerView);

        // The adapter keeps references to displayList, busLocationMap and stationCountMap, which
        // is why those collections are only ever cleared and refilled. distanceSeq is still empty
        // and viewMode is "LIST" at this point.
        routeAdapter = new BusRouteAdapter(displayList, busLocationMap, stationCountMap, this, hostActivity, stationId, seq, distanceSeq, viewMode);

        headerAdapter = new HeaderWrapperAdapter(routeAdapter, this);
        recyclerView.setAdapter(headerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));

        bookmarkStore = new BusDatabase(hostActivity);
        routeTypeResolver = new BusRouteMatcher();
        colorResolver = new BusRouteStyle();

        // The service is built from ownerRegionCd. The callback is set before any request so
        // results can reach onDataReceived and onFinish.
        busLocationRepository = new BusServiceFactory(ownerRegionCd, hostActivity);
        busLocationSource = busLocationRepository.createService();
        busLocationSource.setCallback(this);

        // These requests run asynchronously and may finish in any order. Each arrival rebuilds
        // what it affects, so the screen settles after the last one. Bus positions themselves are
        // first requested in onResume.
        loadStationCounts();
        loadStationRoutes();
        loadRouteInfo();
        updateTabColors();

        // The built-in title is blanked because the route name is shown in toolbarRouteNameText.
        toolbar.setTitle("");
        appBar.addOnOffsetChangedListener(this);
        hostActivity.setSupportActionBar(toolbar);

        actionBarHelper = hostActivity.getSupportActionBar();
        actionBarHelper.setDisplayShowHomeEnabled(true);
        actionBarHelper.setDisplayShowTitleEnabled(true);
        actionBarHelper.setDisplayHomeAsUpEnabled(true);
        // Hidden at first; onOffsetChanged raises its alpha as the app bar collapses.
        toolbarRouteNameText.setAlpha(0f);

        return rootView;
    }



    /**
     * Called when bus positions have arrived. It stops the spinner, takes the service's route map
     * as the new position source and rebuilds the rows.
     */
    @Override
    public void onDataReceived() {

        try {

            // The flag is cleared first, so later refreshes still run even if something below
            // throws.
            refreshing = false;
            refreshButton.clearAnimation();
            busLocationStatusMap = busLocationSource.getRouteMap();
            refreshDisplayList();

        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Called when the station-count request finishes; it replaces the count source and rebuilds
     * the rows.
     */
    @Override
    public void onFinish() {

        try {

            locationRefreshing = false;
            stationCountSource = busLocationSource.getStationMap();
            refreshDisplayList();

        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // At this point busRouteInfo is normally still null, so the bookmark check uses the
        // argument regionCd.
        updateBookmarkIcon();

        // The spinner animation is prepared here. onResume, which runs after onViewCreated, is the
        // first to start it through loadBusLocations.
        refreshAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.fab_button_ani);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        // It repeats forever, so each path that ends a load has to call clearAnimation itself.
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setDuration(500);
    }

    @Override
    public void onResume() {

        MainActivity.showNoticeCard();

        // Positions are requested every time the screen comes back, with or without the timer.
        loadBusLocations();
        refreshSecond = prefs.getInt("timer_second", 0);

        // A cancelled Timer can't schedule again, so each resume makes a new one; onPause cancels
        // it.
        refreshTimer = new Timer();
        uiHandler = new Handler();

        if (refreshSecond > 0) {

            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread. Posting through uiHandler, which
                    // is created on the thread running onResume, keeps onRefreshRequested on that
                    // thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onRefreshRequested();
                        }
                    });
                }
            }, refreshSecond, refreshSecond);
        }

        super.onResume();
    }

    @Override
    public void onPause() {

        // onResume creates a Timer (and its thread) even without auto-refresh, so it is always cancelled.
        refreshTimer.cancel();
        refreshTimer = null;

        super.onPause();
    }

    /**
     * Pins a launcher shortcut that reopens this route screen. On API 26 and up it asks
     * ShortcutManager, using routeId as the shortcut id. Older versions get the legacy launcher
     * install broadcast.
     */
    public void createHomeShortcut(){

        Intent shortcutIntent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // These extra keys must match the ones read in onCreate, so the shortcut reopens this route with
        // the same stop and BRT values.
        shortcutIntent.putExtra("SCREEN_NO", "BUS_LOCATION");
        shortcutIntent.putExtra("ROUTE_ID", routeId);
        shortcutIntent.putExtra("ROUTE_NUM", routeNum);
        shortcutIntent.putExtra("REGION_CD", regionCd);
        shortcutIntent.putExtra("OWNER_REGION_CD", ownerRegionCd);
        shortcutIntent.putExtra("ROUTE_SUB_ID", routeSubId);
        shortcutIntent.putExtra("STATION_ID",stationId);
        shortcutIntent.putExtra("STATION_ID2",stationId2);
        shortcutIntent.putExtra("SEQ", seq);
        shortcutIntent.putExtra("BRT_TYPE", brtType);
        shortcutIntent.putExtra("BRT_DIRECTION", brtDirection);
        shortcutIntent.putExtra("BRT_CLASS", brtClass);
        shortcutIntent.putExtra("DISTANCE_SEQ", distanceSeq);
        // NEW_TASK lets the launcher start the activity, and CLEAR_TOP brings an existing
        // MainActivity forward without the screens stacked above it.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);

            // If the launcher doesn't support pinning, nothing happens and no message is shown.
            if (shortcutManager.isRequestPinShortcutSupported()) {

                ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(getContext(), routeId)
                        .setShortLabel(routeNum)
                        .setIcon(Icon.createWithResource(getContext(), R.mipmap.short_cut_bus))
                        .setIntent(shortcutIntent)
                        .build();

                // The broadcast PendingIntent is the callback the system fires once the user
                // accepts the pin.
                Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
                // Android 12 and later require PendingIntents to state their mutability, so
                // FLAG_IMMUTABLE is given.
                PendingIntent successCallback = PendingIntent.getBroadcast(getContext(), 0,
                        pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);

                shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
            }
        }else{

            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, routeNum);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getContext(), R.mipmap.short_cut_bus));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

            hostActivity.sendBroadcast(addIntent);
        }
    }

    /**
     * Shared by the refresh button and the timer. It skips the request while one is already out,
     * and shows a toast instead when there is no network.
     */
    public void onRefreshRequested() {
        try {
            if(!refreshing) {
                if (AppUtils.isNetworkConnected(hostActivity)) {
                    loadBusLocations();
                } else {
                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public void requestLocationPermission(){
        // The permission prompt appears only when neither permission is granted. Request code 1 is
        // matched in onRequestPermissionsResult.
        if ((ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else{
            // With either permission already held, it goes straight to the location lookup.
            fetchGpsLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Needs both results. An interrupted request can deliver empty arrays, which the length
        // check skips.
        if(requestCode == 1 && grantResults.length > 1) { // GPS 권한 요청

            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                fetchGpsLocation();
            } else {
                // shouldShowRequestPermissionRationale returns false once the user has blocked
                // further prompts, so the dialog points them to the app settings page instead.
                if (!(shouldShowRequestPermissionRationale(permissions[0])) || !(shouldShowRequestPermissionRationale(permissions[1]))) {
                    showPermissionDialog();
                }
            }
        }
    }

    /**
     * Uses the cached last location, which can be null when the device has no recent fix. In that
     * case it falls back to the coordinates saved from an earlier success, then searches for the
     * nearest stop.
     */
    @SuppressLint("MissingPermission")
    public void fetchGpsLocation() {

        // The spinner shows while the location lookup runs; sortStationsByDistance clears it.
        refreshButton.startAnimation(refreshAnimation);

        // The fetch proceeds when either fine or coarse location is granted.
        if ((ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationProvider.getLastLocation().addOnSuccessListener(hostActivity, new OnSuccessListener<Location>() {

                @Override
                public void onSuccess(Location location) {

                    if (location != null) {
                        gpsX = Double.toString(location.getLongitude());
                        gpsY = Double.toString(location.getLatitude());
                        // The fix is saved synchronously so later lookups can fall back to it.
                        prefsEditor.putString("gps_x", gpsX);
                        prefsEditor.putString("gps_y", gpsY);
                        prefsEditor.commit();
                    } else {
                        gpsX = prefs.getString("gps_x", "");
                        gpsY = prefs.getString("gps_y", "");
                    }
                    // This also runs when the fallback values are empty, in which case
                    // sortStationsByDistance shows the no-GPS toast.
                    sortStationsByDistance();
                }

            });
        }
    }

    /**
     * Finds the stop nearest the device with a linear scan and writes a formatted distance into
     * each stop. It then switches to LIST view, scrolls near that stop and marks it in the
     * adapter. A stop whose coordinates fail to parse is skipped by the inner catch. Example:
     * distances 0.8, 0.3 and 0.3 km pick the second stop.
     */
    public void sortStationsByDistance(){

        double nowDistance = 0;
        String seq = "";

        try {

            if (gpsX.length() > 0 && gpsY.length() > 0) {

                for (int i = 0; i < stationRoutes.size(); i++) {

                    try{

                        // Both points are built as (longitude, latitude): the stop's GPSX and
                        // GPSY, then the device's gpsX and gpsY.
                        double distance = GeoProjectionTables.distanceBetween(new GeoPoint(Double.parseDouble(((StationRouteSearch) stationRoutes.get(i)).getGPSX()), Double.parseDouble(((StationRouteSearch) stationRoutes.get(i)).getGPSY())), new GeoPoint(Double.parseDouble(gpsX), Double.parseDouble(gpsY)));

                        if(seq.length() == 0){

                            seq = ((StationRouteSearch) stationRoutes.get(i)).getSEQ();
                            nowDistance = distance;
                        }else{

                            // The comparison is strict, so when two stops are equally near, the
                            // earlier one is kept.
                            if((nowDistance - distance) > 0){

                                seq = ((StationRouteSearch) stationRoutes.get(i)).getSEQ();
                                nowDistance = distance;
                            }
                        }

                        try{
                            ((StationRouteSearch) stationRoutes.get(i)).setDISTANCE(AppUtils.formatDistanceKm(distance));
                        } catch (Exception e){

                        }

                    } catch (Exception e){

                    }
                }

                refreshButton.clearAnimation();
                // Kept so createHomeShortcut can store it as DISTANCE_SEQ.
                this.distanceSeq= seq;

                // Same target as the initial scroll, seq + 3 capped at the last row. Example:
                // nearest seq "7" gives 10; on a 9-stop route it gives 8.
                int setNum = (Integer.parseInt(seq) + 3);
                int size = stationRoutes.size();

                if(setNum >= stationRoutes.size()){

                    setNum = stationRoutes.size() - 1;
                }

                // The scroll target is a position in stationRoutes, which matches the rows only in
                // LIST view.
                switchViewMode("LIST");

                recyclerView.scrollToPosition(setNum);
                // collapsed, as for a link's stop, so that a stop near the route's end is on screen
                appBar.setExpanded(false, false);
                // The adapter highlights this stop on the next rebuild.
                routeAdapter.setSelectedSeq(seq);
                refreshDisplayList();

            } else {
                refreshButton.clearAnimation();
                Toast.makeText(hostActivity, R.string.no_gps_info, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e){

        }
    }

    /**
     * Starts a bus-position request; the result arrives in onDataReceived.
     */
    public void loadBusLocations(){

        try {

            // refreshing stays true until onDataReceived clears it. refreshAnimation must already be
            // loaded, which onViewCreated does.
            refreshing = true;
            refreshButton.startAnimation(refreshAnimation);

            // Old positions are dropped before the request goes out, so until onDataReceived runs,
            // nothing from the previous round is shown for buses.
            busLocationStatusMap.clear();

            // Region code "8" uses prepareRequest, which also takes the three BRT values; every
            // other region uses requestLocation.
            if(regionCd.equals("8")){

                busLocationSource.prepareRequest(this.routeNum, this.routeId, this.routeSubId ,this.ownerRegionCd, this.brtType, this.brtDirection, this.brtClass);
            }else{

                busLocationSource.requestLocation(this.routeNum, this.routeId, this.routeSubId, ownerRegionCd);
            }

        } catch (Exception e){
            // If starting the request throws, the flag and spinner are reset so the next refresh
            // isn't blocked.
            refreshing = false;
            refreshButton.clearAnimation();
            Toast.makeText(hostActivity, R.string.data_receive_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests per-stop counts for the route; the result arrives in onFinish.
     */
    public void loadStationCounts(){

        try {

            // The count source is emptied first, so a rebuild before onFinish shows no counts.
            locationRefreshing = true;
            stationCountSource.clear();
            busLocationSource.requestRoute(this.routeId, this.routeSubId, this.ownerRegionCd);

        } catch (Exception e){
            locationRefreshing = false;
            Toast.makeText(hostActivity, R.string.data_receive_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the route header (name, colour, terminal stops, directions) and passes it to
     * applyRouteInfo. It needs non-empty routeId and ownerRegionCd. The two path values are
     * prefixed, e.g. ownerRegionCd "1" and routeId "100" give "city_1" and "route_100".
     */
    public void loadRouteInfo() {

        try {

            if (routeId.length() > 0 && ownerRegionCd.length() > 0) {

                if (AppUtils.isNetworkConnected(hostActivity)) {

                    // A new Retrofit instance with a Gson converter is built for each call.
                    retrofit = new Retrofit.Builder().baseUrl(ApiKeys.commonCall).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
                    busRouteApi = retrofit.create(TimetableApi.class);

                    if (routeCall != null) {
                        routeCall.cancel();
                    }

                    routeCall = busRouteApi.fetchRoute("city_" + ownerRegionCd, "route_" + routeId);

                    routeCall.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // Non-success responses are ignored without any message.
                                if (response.isSuccessful()) {

                                    // Retrofit on Android delivers enqueue callbacks on the main
                                    // thread, so applyRouteInfo can update views directly.
                                    applyRouteInfo((RouteSearch) response.body());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            if (!call.isCanceled()) {
                                Toast.makeText(hostActivity, R.string.data_receive_err, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {

                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(hostActivity, R.string.str_bus_search, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e){
            // do nothing
        }
    }

    /**
     * Loads the stop list for the route, keyed like loadRouteInfo with "station_route_" before
     * routeId. It stores the result in stationRoutes and copies it into allStations and gridList
     * before rebuilding the rows.
     */
    public void loadStationRoutes() {

        try {

            if (routeId.length() > 0 && ownerRegionCd.length() > 0) {

                if (AppUtils.isNetworkConnected(hostActivity)) {

                    // The three lists are emptied before the request, so the map and grid see
                    // nothing until the response arrives.
                    stationRoutes.clear();
                    allStations.clear();
                    gridList.clear();

                    retrofitStation = new Retrofit.Builder().baseUrl(ApiKeys.commonCall).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
                    stationApi = retrofitStation.create(TimetableApi.class);

                    if (stationCall != null) {
                        stationCall.cancel();
                    }

                    stationCall = stationApi.fetchStationRoute("city_" + ownerRegionCd, "station_route_" + routeId);

                    stationCall.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // A 404 is taken to mean the route has no data, and the user gets
                                // a dialog. It is checked first because isSuccessful would simply
                                // be false for it.
                                if (response.code() == 404) {

                                    showNotExistDialog();
                                    return;
                                }

                                if (response.isSuccessful()) {

                                    // stationRoutes is replaced by the response list; the other
                                    // two lists take copies of its entries.
                                    stationRoutes = ((StationRoute) response.body()).getStationRoute();
                                    allStations.addAll(stationRoutes);
                                    gridList.addAll(stationRoutes);
                                    refreshDisplayList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            if (!call.isCanceled()) {
                                Toast.makeText(hostActivity, R.string.data_receive_err, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {

                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(hostActivity, R.string.str_bus_search, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e){
        }
    }

    /**
     * Fills the header from route info and keeps it in busRouteInfo, which the bookmark, info, map
     * and grid actions reuse. The name colour comes from BusRouteStyle by region code and route
     * type. Color.parseColor throws on a malformed value, and the catch then leaves the remaining
     * header fields unset.
     */
    public void applyRouteInfo(RouteSearch routeInfo) {

        try {

            busRouteInfo = routeInfo;

            routeNameText.setTextColor(Color.parseColor(colorResolver.getStyleValue(routeInfo.getRegionCode(), routeInfo.getRouteType(), "BUSLOCATION_COLOR")));
            routeNameText.setText(routeInfo.getRouteNumber());
            toolbarRouteNameText.setTextColor(Color.parseColor(colorResolver.getStyleValue(routeInfo.getRegionCode(), routeInfo.getRouteType(), "BUSLOCATION_COLOR")));
            toolbarRouteNameText.setText(routeInfo.getRouteNumber());
            startStationText.setText(routeInfo.getStartStationName());
            endStationText.setText(routeInfo.getEndStationName());
            routeTopTitleText.setText(AppUtils.combineBusInfo(routeInfo.getRegionName(), routeInfo.getRouteTypeName()));
            toolbarRouteNameText.setSelected(true);

            // "Y" shows the rotation icon; any other value shows the one-way icon.
            if(routeInfo.getRotationYn().equals("Y")){
                directionRotationIcon.setVisibility(View.VISIBLE);
            }else{
                directionOneIcon.setVisibility(View.VISIBLE);
            }

            // An empty up-direction name means no direction buttons. Otherwise both button labels
            // get the " 방면" suffix and both start sequences are stored.
            String strDirection = AppUtils.emptyIfNull(routeInfo.getUpDirectionName());

            if(strDirection.equals("")) {

                hasDirection = false;
            }else{

                leftDirectionText.setText(routeInfo.getUpDirectionName() + " 방면");
                rightDirectionText.setText(routeInfo.getDownDirectionName() + " 방면");
                rightDirectionSeq = routeInfo.getDownDirectionSeq();
                leftDirectionSeq = routeInfo.getUpDirectionSeq();
                hasDirection = true;
            }

            // The direction bar appears only in LIST view and only for routes that have
            // directions; switchViewMode applies the same rule.
            if(viewMode.equals("LIST")) {

                if (hasDirection) {
                    directionLayout.setVisibility(View.VISIBLE);
                } else {
                    directionLayout.setVisibility(View.GONE);
                }
            }else{
                directionLayout.setVisibility(View.GONE);
            }

        } catch (Exception e){
            // do nothing
        }
    }

    /**
     * Rebuilds the displayed rows from the current source data and notifies both adapters. Called
     * after every stop-list, count or position result, after view-mode changes and after a
     * LOCATION-view tap. It also performs the one-time scroll requested through scrollToSeq.
     */
    public synchronized void refreshDisplayList() {

        try {

            displayList.clear();
            busLocationMap.clear();
            stationCountMap.clear();

            locationList.clear();

            // LOCATION view shows the condensed rows; any other mode shows every stop.
            if(viewMode.equals("LOCATION")){

                locationList = buildLocationStations();
                displayList.addAll(locationList);

            }else{

                displayList.addAll(stationRoutes);
            }

            // The maps are copied after the rows, so the adapter sees rows and bus data together
            // when it is notified.
            stationCountMap.putAll(stationCountSource);
            busLocationMap.putAll(busLocationStatusMap);
            // Both the inner adapter and the header wrapper are notified, since the wrapper's item
            // positions follow the inner adapter's.
            routeAdapter.notifyDataSetChanged();
            headerAdapter.notifyDataSetChanged();

            if(scrollToSeq){
                if(viewMode.equals("LIST")) {
                    if (displayList.size() > 0) {
                        // The scroll target is seq + 3, capped at the last row. Example: seq "12"
                        // on a 40-row list gives 15; on a 10-row list it gives 9.
                        int setNum = (Integer.parseInt(seq) + 3);
                        if (setNum >= displayList.size()) {
                            setNum = displayList.size() - 1;
                        }
                        recyclerView.scrollToPosition(setNum);
                        // collapsed, the header leaves the list's bottom rows on screen
                        appBar.setExpanded(false, false);
                        scrollToSeq = false;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Collapses stations without buses into "N stations" rows, keeping the selected group opened
    public ArrayList buildLocationStations(){

        // Any exception stops the loop, and the rows gathered so far are returned.
        try{

            String nowRouteSeq = "";
            String prevRouteSeq = "";

            filteredList.clear();

            // The category code chosen by regionCd decides how each stop's key is formed, and that
            // key is what busLocationStatusMap is looked up with. Example: in the default branch,
            // STATIONID "A" and SEQ "3" give "A_3".
            String gropType = routeTypeResolver.mapToCategoryCode(regionCd);

            // groupSeq is the filteredList index of the placeholder for the current hidden run,
            // displaySeq counts rows added so far, openCount is the number of hidden stops in the
            // run, and stationCount is the number written into the placeholder.
            int groupSeq = 0;
            int displaySeq = 0;
            int openCount = 0;

            String nowOpen = "N";
            String openStation = "N";
            int stationCount = 0;

            // At i = 0 prevRouteSeq stays empty, but that stop is always shown anyway.
            for(int i = 0 ; i < stationRoutes.size() ; i++){

                if(gropType.equals("1")){

                    nowRouteSeq = ((StationRouteSearch)stationRoutes.get(i)).getSTATIONID() +"_"+ ((StationRouteSearch)stationRoutes.get(i)).getUPDOWN();

                    if(i>0){
                        prevRouteSeq = ((StationRouteSearch)stationRoutes.get(i-1)).getSTATIONID() + "_" +((StationRouteSearch)stationRoutes.get(i-1)).getUPDOWN();
                    }

                }else if(gropType.equals("2")){

                    nowRouteSeq = ((StationRouteSearch)stationRoutes.get(i)).getSEQ();

                    if(i>0){
                        prevRouteSeq = ((StationRouteSearch)stationRoutes.get(i-1)).getSEQ();
                    }
                }else if(gropType.equals("3")){

                    nowRouteSeq = ((StationRouteSearch)stationRoutes.get(i)).getSTATIONID2() +"_"+ ((StationRouteSearch)stationRoutes.get(i)).getSEQ();

                    if(i>0){
                        prevRouteSeq = ((StationRouteSearch)stationRoutes.get(i-1)).getSTATIONID2() + "_" +((StationRouteSearch)stationRoutes.get(i-1)).getSEQ();
                    }
                }else if(gropType.equals("4")){

                    nowRouteSeq = ((StationRouteSearch)stationRoutes.get(i)).getSTATIONID();

                    if(i>0){
                        prevRouteSeq = ((StationRouteSearch)stationRoutes.get(i-1)).getSTATIONID();
                    }
                }else if(gropType.equals("5")){

                    nowRouteSeq = ((StationRouteSearch)stationRoutes.get(i)).getMOBILENO();

                    if(i>0){
                        prevRouteSeq = ((StationRouteSearch)stationRoutes.get(i-1)).getMOBILENO();
                    }

                }else{

                    nowRouteSeq = ((StationRouteSearch)stationRoutes.get(i)).getSTATIONID() +"_"+ ((StationRouteSearch)stationRoutes.get(i)).getSEQ();

                    if(i>0){
                        prevRouteSeq = ((StationRouteSearch)stationRoutes.get(i-1)).getSTATIONID() + "_" +((StationRouteSearch)stationRoutes.get(i-1)).getSEQ();
                    }
                }

                // The first and last stops, stops with TRANSYN "Y" and the stop matching the
                // argument SEQ are always shown.
                if(i == 0 || i == (stationRoutes.size()-1) || ((StationRouteSearch)stationRoutes.get(i)).getTRANSYN().equals("Y") || ((StationRouteSearch)stationRoutes.get(i)).getSEQ().equals(seq)){

                    openStation = "Y";
                }else{

                    // A middle stop is shown when its bus record has CenterYn, BottomYn or NextYn
                    // set to "Y", or when the previous stop's record has NextYn "Y".
                    if(busLocationStatusMap.containsKey(nowRouteSeq)){

                        if (((BusArrival) busLocationStatusMap.get(nowRouteSeq)).getCenterYn().equals("Y") || ((BusArrival) busLocationStatusMap.get(nowRouteSeq)).getBottomYn().equals("Y")|| ((BusArrival) busLocationStatusMap.get(nowRouteSeq)).getNextYn().equals("Y")) {

                            openStation = "Y";
                        }else{

                            openStation = "N";
                        }
                    }else{

                        openStation = "N";
                    }

                    if(busLocationStatusMap.containsKey(prevRouteSeq)){

                        if (((BusArrival) busLocationStatusMap.get(prevRouteSeq)).getNextYn().equals("Y")) {

                            openStation = "Y";
                        }
                    }
                }

                // The selection key is built the same way as nowRouteSeq for that region: group
                // "2" uses the sequence only, "4" the station only, and others join station and
                // sequence with "_". If the two forms differ, the tapped run is never found.
                String selectType = routeTypeResolver.mapToGroupCode(regionCd);
                String selectMobileNo;

                if(selectType.equals("2")){

                    selectMobileNo = selectedSeqKey;
                }else if(selectType.equals("4")){

                    selectMobileNo = selectedStationKey;
                }else{

                    selectMobileNo = selectedStationKey +"_"+ selectedSeqKey;
                }

                // A match counts only while nothing is open yet. nowOpen then stays "Y" until the
                // next shown stop resets it, so every hidden stop from the tapped one up to that
                // stop is recorded as open.
                if(nowRouteSeq.equals(selectMobileNo) && openedStations.size() == 0){

                    nowOpen = "Y";
                }

                if(nowOpen.equals("Y")){

                    openedStations.put(nowRouteSeq, "");
                }

                // The stop is shown as a row of its own, and any pending hidden run is closed by
                // writing its size into the placeholder title. Example: three hidden stops make
                // the placeholder read "3개 정류장".
                if(openStation.equals("Y")){

                    ((StationRouteSearch)stationRoutes.get(i)).setGUBN(((StationRouteSearch)stationRoutes.get(i)).getGUBN());
                    filteredList.add(((StationRouteSearch)stationRoutes.get(i)));
                    displaySeq++;
                    if(groupSeq > 0){

                        ((StationRouteSearch)filteredList.get(groupSeq)).setSTATIONNM( stationCount + "개 정류장");
                    }

                    openStation = "N";
                    nowOpen = "N";
                    stationCount =  0;
                    groupSeq = 0;
                    openCount = 0;
                }else{

                    // Stops of an expanded run are listed one by one and marked "OPEN". They don't
                    // count toward the placeholder's number.
                    if(openedStations.containsKey(nowRouteSeq)){

                        ((StationRouteSearch)stationRoutes.get(i)).setGUBN("OPEN");
                        filteredList.add(((StationRouteSearch)stationRoutes.get(i)));
                        displaySeq++;
                    }else{

                        // A hidden stop is counted and its GUBN cleared. Only the first stop of
                        // each run adds a placeholder row.
                        stationCount++;

                        ((StationRouteSearch)stationRoutes.get(i)).setGUBN("");

                        if(openCount == 0){
                            // The placeholder copies this stop's identifiers, so onItemClick can
                            // rebuild selection keys from it. Example: stops 1 to 5 where only the
                            // first and last qualify give rows 1, "3개 정류장", 5.
                            StationRouteSearch vo = new StationRouteSearch();
                            vo.setGUBN("EMPTY");
                            vo.setROUTEID(((StationRouteSearch)stationRoutes.get(i)).getROUTEID());
                            vo.setREGIONCD(((StationRouteSearch)stationRoutes.get(i)).getREGIONCD());
                            vo.setSTATIONNM("");
                            vo.setSTATIONID(((StationRouteSearch)stationRoutes.get(i)).getSTATIONID());
                            vo.setSEQ(((StationRouteSearch)stationRoutes.get(i)).getSEQ());
                            vo.setUPDOWN(((StationRouteSearch)stationRoutes.get(i)).getUPDOWN());
                            vo.setTRANSYN("");
                            vo.setMOBILENO(((StationRouteSearch)stationRoutes.get(i)).getMOBILENO());
                            vo.setTRANSID("");
                            vo.setROUTENUM("");
                            vo.setGPSX("");
                            vo.setGPSY("");
                            vo.setROUTETYPE("");
                            vo.setSTATIONID2(((StationRouteSearch)stationRoutes.get(i)).getSTATIONID2());
                            filteredList.add(vo);
                            // displaySeq is the index this placeholder just took in filteredList,
                            // so groupSeq points at it.
                            groupSeq = displaySeq;
                            displaySeq++;
                        }
                        openCount++;
                    }
                }
            }
        }catch (Exception e){

        }
        // Returns the shared buffer itself; refreshDisplayList copies its rows before the next
        // rebuild clears it.
        return filteredList;
    }

    /**
     * The confirm button opens this app's details page in system settings. NEW_TASK is needed
     * because the page is started from the application context.
     */
    public void showPermissionDialog() {

        CustomDialog dialog = new CustomDialog(hostActivity);
        dialog.setTopColor(R.color.dialog_top_color)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.ic_my_location_white)
                .setTitle(getString(R.string.permission))
                .setMessage(getString(R.string.permission_string))
                .setCancelText(R.string.permission_deny)
                .setConfirmText(R.string.permission_yes)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.fromParts("package", hostActivity.getApplicationContext().getPackageName(), null));
                        hostActivity.getApplicationContext().startActivity(intent);
                    }
                }).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Shown when the stop-list request returns 404. It has only an OK button, which does nothing
     * beyond closing the dialog.
     */
    public void showNotExistDialog() {

        CustomDialog dialog = new CustomDialog(hostActivity);
        dialog.setTopColor(R.color.dialog_top_color)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.ic_delete_forever_white_24dp)
                .setTitle(getString(R.string.not_exist_bus_title))
                .setMessage(getString(R.string.not_exist_bus))
                .hideCancelButton()
                .setConfirmText(android.R.string.ok)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * The offset runs from 0 when fully expanded to minus the total scroll range when collapsed.
     * The title percentage is measured against half the range, so it reaches 1 at half collapse
     * and 2 at full collapse. Example with a range of 400: offset -100 gives a background value of
     * 0.25 and a title value of 0.5; offset -400 gives 1.0 and 2.0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appbar, int offset) {

        try{

            int maxScrollSize = appbar.getTotalScrollRange();
            int maxBackgroundSize = maxScrollSize / 2;
            float percentageForBackground = ((float) Math.abs(offset)) / ((float) maxScrollSize);
            float percentageForTitle = ((float) Math.abs(offset)) / ((float) maxBackgroundSize);

            applyToolbarBackground(percentageForBackground);
            applyInfoAlpha(percentageForTitle);
            applyTitleAlpha(percentageForTitle);

        } catch (Exception e){
            // do nothing
        }
    }

    /**
     * The info block fades out over the first half of the collapse: title value 0 gives alpha 1,
     * and 1 gives alpha 0.
     */
    public void applyInfoAlpha(float percentage) {

        float alpha = 1f - percentage;

        routeInfoLayout.setAlpha(alpha);
    }

    public void applyToolbarBackground(float percentage) {

        // The toolbar turns opaque once the bar is at least half collapsed and stays transparent
        // before that.
        if(percentage>=0.5f) {
            toolbar.setBackgroundResource(R.color.primary);
        }else{
            toolbar.setBackgroundColor(0x00000000);
        }
    }

    /**
     * Subtracting 1 keeps the toolbar title hidden until half collapse, then brings it to full
     * alpha at full collapse (title value 2).
     */
    public void applyTitleAlpha(float percentage) {

        float alpha = percentage - 1f;
        toolbarRouteNameText.setAlpha(alpha);
    }

    /**
     * Highlights the tab matching viewMode. It is used once at creation; switchViewMode does its
     * own colouring afterwards.
     */
    public void updateTabColors() {

        if(viewMode.equals("LIST")){

            listTab.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color_press));
            busLocationTab.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
            mapTab.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
        }else if(viewMode.equals("LOCATION")){

            listTab.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
            busLocationTab.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color_press));
            mapTab.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
        }else if(viewMode.equals("MAP")){

            listTab.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
            busLocationTab.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
            mapTab.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color_press));
        }
    }

    /**
     * Acts on the bookmarked flag from the last updateBookmarkIcon call. Deletion is keyed by
     * regionCd and routeId, while insertion stores the loaded route info. The icon is refreshed
     * from the database afterwards.
     */
    public void toggleBookmark(){

        if (bookmarked) {

            bookmarkStore.deleteRouteBookmark(regionCd, routeId);
            Toast.makeText(hostActivity, R.string.delete_bookmark, Toast.LENGTH_SHORT).show();
        } else {

            bookmarkStore.insertRouteBookmark(busRouteInfo);
            Toast.makeText(hostActivity, R.string.insert_bookmark, Toast.LENGTH_SHORT).show();
        }
        updateBookmarkIcon();
    }

    public void updateBookmarkIcon() {

        // Prefers the region code from loaded route info and falls back to the argument regionCd
        // before that arrives.
        String regionCode = "";

        if(busRouteInfo != null){

            regionCode = busRouteInfo.getRegionCode();
        }else{
            regionCode = regionCd;
        }

        bookmarked = bookmarkStore.isRouteBookmarked(regionCode, routeId);

        if (bookmarked) {
            bookmarkStarYellow.setVisibility(View.VISIBLE);
            bookmarkStarBlue.setVisibility(View.GONE);
        } else {
            bookmarkStarYellow.setVisibility(View.GONE);
            bookmarkStarBlue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only "LIST" and "LOCATION" change the mode, setting tab colours, the direction bar and the
     * adapter's display mode. Any other value, or the current mode, just rebuilds the rows.
     */
    public void switchViewMode(String mode){

        if(viewMode != mode){

            if(mode.equals("LIST")){

                this.listTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.top_button_text_color_press));
                this.busLocationTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.top_button_text_color));
                this.mapTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.top_button_text_color));
                viewMode = "LIST";

                if(hasDirection) {

                    directionLayout.setVisibility(View.VISIBLE);

                }else{

                    directionLayout.setVisibility(View.GONE);
                }

                routeAdapter.setDisplayMode(viewMode);

            }else if(mode.equals("LOCATION")){

                this.listTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.top_button_text_color));
                this.busLocationTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.top_button_text_color_press));
                this.mapTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.top_button_text_color));

                viewMode = "LOCATION";
                directionLayout.setVisibility(View.GONE);
                routeAdapter.setDisplayMode(viewMode);

            }
        }
        refreshDisplayList();
    }

    /**
     * "UP" scrolls to the top. Any other value scrolls the down-direction start to the top of the
     * screen, taking one off its SEQ to get a row index, e.g. "21" gives row 20. The bar is only
     * visible in LIST view, where rows follow stop order. The pressed background moves to the
     * chosen button.
     */
    public void scrollToDirection(String direction){

        if(direction.equals("UP")){

            recyclerView.scrollToPosition(0);
            // A pending one-time scroll is cancelled so a later data load can't pull the list
            // back.
            scrollToSeq = false;
            leftDirectionLayout.setBackgroundResource(R.drawable.direction_button_left_press);
            rightDirectionLayout.setBackgroundResource(R.drawable.direction_button_right);
        }else{

            int seq = Integer.parseInt(this.rightDirectionSeq) -1;

            LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
            if(layoutManager != null){

                layoutManager.scrollToPositionWithOffset(seq, 0);
            }
            scrollToSeq = false;
            leftDirectionLayout.setBackgroundResource(R.drawable.direction_button_left);
            rightDirectionLayout.setBackgroundResource(R.drawable.direction_button_right_press);
        }
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {

            case R.id.fbl_location_direction_left:

                scrollToDirection("UP");
                break;
			
            case R.id.fbl_location_direction_right:

                scrollToDirection("DOWN");
                break;

			case R.id.fbl_route_bus_location_layout:

                switchViewMode("LOCATION");
                break;
				
            case R.id.fbl_route_list_layout:

                switchViewMode("LIST");
                break;  

            case R.id.fab_fst_refresh:

				onRefreshRequested();
                break;

            case R.id.fbl_bookmark_menu:

                toggleBookmark();
                break;

            case R.id.fbl_distance_menu:

                requestLocationPermission();
                break;

            case R.id.fbl_home_shortcut:

                createHomeShortcut();
                break;

            // The info, map and grid screens are opened only with a network connection, and
            // otherwise a toast is shown.
            case R.id.fbl_info_menu:

                if (AppUtils.isNetworkConnected(hostActivity)) {

                    openRouteInfo(busRouteInfo);
                } else {
                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }
                break;
			
            case R.id.fbl_route_map_layout:

                if (AppUtils.isNetworkConnected(hostActivity)) {

                    // The map gets allStations, the full stop list, whatever the current view
                    // mode.
                    openRouteMap(busRouteInfo, allStations, "BUS_LOCATION");
                } else {
                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.fbl_route_grid_layout:

                if (AppUtils.isNetworkConnected(hostActivity)) {

                    // The grid gets every route argument plus gridList and the loaded route info.
                    openRouteGrid(this.regionCd, this.ownerRegionCd, this.routeNum, this.routeId, this.routeSubId ,this.stationId, this.stationId2, this.seq, this.brtType, this.brtDirection, this.brtClass, gridList, busRouteInfo);
                } else {
                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The position indexes displayList, so in LOCATION view it refers to the condensed rows,
     * placeholders included.
     */
    @Override
    public void onItemClick(int position) {

        try{

            // Tapping a placeholder in LOCATION view expands its run; any other row opens the stop
            // detail. Region "30" keys stations by MOBILENO, and regions "5" and "6" key sequences
            // by UPDOWN. These choices must stay in step with mapToGroupCode.
            if(viewMode.equals("LOCATION") && AppUtils.emptyIfNull(((StationRouteSearch) displayList.get(position)).getGUBN()).equals("EMPTY")){
                if(this.regionCd.equals("30")) {
                    selectedStationKey = ((StationRouteSearch) displayList.get(position)).getMOBILENO();
                }else{
                    selectedStationKey = ((StationRouteSearch) displayList.get(position)).getSTATIONID();
                }

                if(this.regionCd.equals("5") || this.regionCd.equals("6")) {
                    selectedSeqKey = ((StationRouteSearch) displayList.get(position)).getUPDOWN();
                }else {
                    selectedSeqKey = ((StationRouteSearch) displayList.get(position)).getSEQ();
                }

                // Clearing the open set lets buildLocationStations match the new selection, since
                // it only matches while the set is empty. Resetting every GUBN collapses the run
                // that was open before.
                openedStations.clear();

                for(int i = 0 ; i < stationRoutes.size() ; i++){

                    ((StationRouteSearch) stationRoutes.get(i)).setGUBN("");
                }

                refreshDisplayList();

            }else {

                if (AppUtils.isNetworkConnected(hostActivity)) {

                    // Opens the stop detail for the tapped row, passing its region, station ids,
                    // MOBILENO, route id and SEQ, with "ALL" as the last argument.
                    openStation(
                            ((StationRouteSearch) displayList.get(position)).getREGIONCD(),
                            ((StationRouteSearch) displayList.get(position)).getSTATIONID(),
                            ((StationRouteSearch) displayList.get(position)).getSTATIONID2(),
                            ((StationRouteSearch) displayList.get(position)).getMOBILENO(),
                            ((StationRouteSearch) displayList.get(position)).getROUTEID(),
                            ((StationRouteSearch) displayList.get(position)).getSEQ(), "", "", "ALL");

                } else {
                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){

        }
    }
}
