/*
 * Sets bus alarms for one route at one station: a get-on alarm for the chosen station and a
 * get-off alarm for a later stop picked from the route's stop list. Arrival data comes from a
 * request object whose listener is this fragment, and the stop list comes from a Retrofit call.
 * Both feed rebuildStationList, which reads the saved settings from BusDatabase and refreshes a
 * RecyclerView adapter that shares this fragment's map, list and four AlarmSetting objects. Taps
 * pass through permission checks (notifications on Android 13 and later, then GPS and location for
 * get-off) before settings are saved and a service is started or stopped. A non-exported receiver
 * reacts to cancel and location-refresh broadcasts by redrawing or reloading.
 */
package app.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.ProgressListener;
import app.network.RequestFactory;

import app.bookmark.list.HeaderWrapperAdapter;
import app.alarm.ui.AlarmAdapter;
import app.alarm.ui.AlarmSetting;
import app.bookmark.db.BusDatabase;
import app.bus.station.RouteStationInfo;
import app.busroute.TimetableApi;
import app.jallalin.ApiKeys;
import app.jallalin.BusRouteStyle;
import app.jallalin.StatusBarStyler;
import app.util.AppUtils;
import app.util.CustomDialog;
import app.util.SkinLayoutResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;
import kr.co.zalvizo.seoul_bus.service.alarm.AlarmGetOffService;
import kr.co.zalvizo.seoul_bus.service.alarm.AlarmGetOnService;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRoute;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRouteSearch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ProgressListener so arrival loading reports back through onProgress, and
 * View.OnClickListener only for the refresh button.
 */
public class AlarmFragment extends NavigationFragment implements
        ProgressListener, View.OnClickListener {
    private String alarmTag = "Alarm";

    private AppCompatActivity hostActivity;
    private TextView routeNameView;
    private TextView stationNameView;

    private BusRouteStyle colorHelper;
    private RouteStationInfo routeSearch;
    private SkinLayoutResolver progressHelper;

    /**
     * Read from the "alarm_type" preference in onCreate and passed unchanged to both services.
     * Method parameters also named alarmType shadow it and carry action or setting strings
     * instead.
     */
    private int alarmType = 0;
    private String stationId = "", routeName = "", routeId = "", cityCode = "", mobileNo = "";
    /**
     * stationOrder is parsed with Integer.parseInt wherever it is used, so it must hold a decimal
     * number before any save, delete or list rebuild. rebuildStationList treats it as 1-based: "5"
     * starts the copy at index 4.
     */
    String routeNumber = "", stationOrder = "";
    private int timerSeconds = 0;
    ArrayList searchList = new ArrayList();

    private AlarmAdapter routeAdapter;
    private HeaderWrapperAdapter alarmAdapter;
    private RecyclerView recyclerView;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * arrivalMap is the instance handed to AlarmAdapter, so it is only cleared and refilled, never
     * reassigned. pendingArrivalMap holds the newest result from onProgress until
     * rebuildStationList copies it across.
     */
    HashMap arrivalMap = new HashMap();
    HashMap pendingArrivalMap = new HashMap();
    private Retrofit retrofit;
    private TimetableApi busApiService;
    /**
     * Kept so loadRouteStations can cancel an in-flight stop-list request before starting another.
     */
    private Call routeCall;
    private AlarmSetting getOnArrival, getOffArrival, historyArrival, currentArrival;
    private BaseApiRequest arrivalRepository;
    private RequestFactory arrivalSession;
    private FloatingActionButton refreshButton;
    private Animation refreshAnimation;
    /**
     * stationList is the adapter's list: the tail of routeStations from the chosen station onward.
     * routeStations is the full stop list from the server and is replaced on each response.
     */
    private ArrayList stationList = new ArrayList();
    private ArrayList routeStations = new ArrayList();
    /**
     * True from startArrivalLoading until onProgress or a thrown exception clears it.
     * refreshArrivals skips while it is true, so button taps and timer ticks do not start
     * overlapping loads.
     */
    private boolean refreshing = false;
    private BusDatabase alarmStore;

    // 승차 알림
    AlarmSetting getOnArrivalView = new AlarmSetting();
    // 하차 알림
    AlarmSetting getOffArrivalView = new AlarmSetting();
    // 하차 깨우기
    AlarmSetting historyArrivalView = new AlarmSetting();
    // 현재 정류장
    AlarmSetting currentArrivalView = new AlarmSetting();

    private LocationManager locationManager;
    private Intent alarmIntent;
    private PendingIntent alarmPendingIntent;
    private ActivityResultLauncher notificationPermissionLauncher;
    private ActivityResultLauncher notificationReleaseLauncher;
    private ActivityResultLauncher getOffNotificationLauncher;
    private ActivityResultLauncher getOffReleaseLauncher;
    private ActivityResultLauncher locationPermissionLauncher;
    private ActivityResultLauncher locationReleaseLauncher;
    private final String cancelGetOnAction = "kr.co.zalvizo.seoul_bus.ACTION_CANCEL_NOTI_GETON";
    private final String cancelGetOffAction = "kr.co.zalvizo.seoul_bus.ACTION_CANCEL_NOTI_GETOFF";
    private final String locationRefreshAction = "kr.co.zalvizo.seoul_bus.ACTION_LOCATION_REFRESH";
    // Set by 알람 재등록 until the old get-on service's cancel broadcast arrives.
    private boolean reregisterGetOn;
    /**
     * Created once in onResume and cancelled in onDestroy. uiHandler carries its ticks to the main
     * thread.
     */
    private Timer refreshTimer;
    private Handler uiHandler;

    @Override
    public synchronized void onProgress(int percent) {
        // Runs when the arrival request reports back: clears the loading flag and spinner, takes
        // the request's params map as the new arrival data, adds a new ArrivalInfo under a fixed
        // key, and redraws. It is synchronized like rebuildStationList, so the map swap and the
        // redraw cannot interleave with another rebuild.
        refreshing = false;
        refreshButton.clearAnimation();

        pendingArrivalMap = arrivalRepository.getParams();
        pendingArrivalMap.put("XXXXXX", new ArrivalInfo());
        rebuildStationList();
    }

    /**
     * 알림 취소 버튼 동작 BroadcastReceiver
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(cancelGetOnAction) || intent.getAction().equals(cancelGetOffAction) || intent.getAction().equals(locationRefreshAction)) {
                // A location refresh only redraws from stored settings and already loaded data.
                // Either cancel action reruns onResume, which reloads arrivals and the stop list.
                if(intent.getAction().equals(locationRefreshAction)) {
                    rebuildStationList();
                } else {
                    // Only the get-on cancel completes a pending re-registration. The flag is
                    // cleared first so a later cancel does not save and start again.
                    if (reregisterGetOn && intent.getAction().equals(cancelGetOnAction)) {
                        reregisterGetOn = false;
                        saveStationAlarm("GET_ON");
                        startGetOnService();
                    }
                    onResume();
                }
            }
        }
    };

    View.OnClickListener onAlarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The get-on row's tag is a single string: "3" registers, "2" re-registers and "1"
            // cancels. On Android 13 and later the first two go through the notification
            // permission check first; cancel needs no permission. Any other tag does nothing.
            switch ((String) view.getTag()) {
                case "3": // 알람 등록
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestNotificationThenAlarm("alarmRgist");
                    } else {
                        startGetOnAlarm();
                    }
                    break;
                case "2": // 알람 재등록
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestNotificationThenAlarm("alarmReleaseRegist");
                    } else {
                        showReregisterGetOnDialog();
                    }
                    break;
                case "1": // 알람 취소
                    showReleaseGetOnDialog(); // 알림 해제
                    break;
            }

        }
    };

    View.OnClickListener onStationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Station rows carry a String[] tag of {action code, position in stationList}.
            // selectedIndex is set before dispatch because saveStationAlarm and saveGetOffStation
            // read it later, possibly after a permission prompt returns. Example: {"3","2"}
            // registers a get-off alarm at the third entry of stationList.
            String tagType = ((String[]) view.getTag())[0];
            selectedIndex = Integer.parseInt(((String[]) view.getTag())[1]);

            // An unknown code leaves -1, which matches no case, so nothing happens; selectedIndex
            // has still been updated.
            int action = -1;
            switch (tagType) {
                case "2": action = 1; break; // 하차 알람 재등록
                case "3": action = 2; break; // 하차 알람 등록
                case "1": action = 0; break; // 하차 취소
            }

            switch (action) {
                case 0: showReleaseGetOffDialog(); break; // 하차 취소

                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestNotificationThenAlarm("alarmGetOffReleaseRegist"); // 하차 알람 → 재등록으로 생성
                    } else {
                        requestGetOffAlarm("alarmGetOffReleaseRegist");
                    }
                    break; // 하차
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestNotificationThenAlarm("alarmGetOffRgist"); // 알림 권한 후 위치 권한 순차 처리
                    } else {
                        requestGetOffAlarm("alarmGetOffRgist");
                    }
                    break; // 하차 알람
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = ((AppCompatActivity)getActivity());
        progressHelper = new SkinLayoutResolver(hostActivity);
        colorHelper = new BusRouteStyle();

        // The arguments must carry a RouteStationInfo under "RouteStationSearch" and a "MOBILE_NO"
        // string. The identifier fields below are copied from that object here and are not
        // reassigned anywhere else.
        routeSearch = (RouteStationInfo) getArguments().getSerializable("RouteStationSearch");
        searchList.add(routeSearch);

        stationId = routeSearch.getStationId();
        routeName = routeSearch.getStationId2();
        routeId = routeSearch.getRegionCode();
        cityCode = routeSearch.getOwnerRegionCode();
        routeNumber = routeSearch.getRouteId();
        stationOrder = routeSearch.getSequence();
        mobileNo = getArguments().getString("MOBILE_NO");
        alarmStore = new BusDatabase(hostActivity);
        locationManager = (LocationManager) hostActivity.getSystemService(Context.LOCATION_SERVICE);
        alarmIntent = new Intent(cancelGetOnAction);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmPendingIntent = PendingIntent.getBroadcast(hostActivity, 1, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            alarmPendingIntent = PendingIntent.getBroadcast(hostActivity, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // 알람 BroadcastReceiver 초기화
        IntentFilter filter = new IntentFilter();
        filter.addAction(cancelGetOnAction);
        filter.addAction(cancelGetOffAction);
        filter.addAction(locationRefreshAction);
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the
        // fragment's whole life, including while it is paused. Both branches pass
        // RECEIVER_NOT_EXPORTED, so only this app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(hostActivity, alarmReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            hostActivity.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        // Preference 초기화
        prefs = hostActivity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The "alarm_type" value defaults to 0 when absent and is read once here; both services
        // receive it as an extra.
        alarmType = prefs.getInt("alarm_type", 0);

        // 권한 요청 초기화
        registerPermissionLaunchers();
    }

    /**
     * 시간 알림 취소 대화상자
     */
    void showReleaseGetOnDialog() {
        new CustomDialog(hostActivity)
                .setTopColor(R.color.color_primary_alarm)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.get_on_bus_24)
                .setTitle(getString(R.string.alarm_release))
                .setMessage(getString(R.string.alarm_release_geton))
                .setCancelText(android.R.string.no)
                .setConfirmText(android.R.string.ok)
                .setConfirmListener(new View.OnClickListener() { // 알람 승차 취소
                    @Override
                    public void onClick(View view) {
                        // The stored get-on setting is deleted before the service is stopped, so
                        // the redraw that follows no longer shows it.
                        recordAlarmStatus("GET_ON");
                        stopGetOnService();
                        rebuildStationList();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * 승차 알림 재등록 대화상자
     */
    void showReregisterGetOnDialog() {
        new CustomDialog(hostActivity)
                .setTopColor(R.color.color_primary_alarm)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.get_on_bus_24)
                .setTitle(getString(R.string.alarm_reregist))
                .setMessage(getString(R.string.alarm_reregist_geton))
                .setCancelText(android.R.string.no)
                .setConfirmText(android.R.string.ok)
                .setConfirmListener(new View.OnClickListener() { // 기존 알림 취소하고 새 알림 재등록
                    @Override
                    public void onClick(View view) {
                        // Order matters: the stored setting is deleted and the service stopped
                        // before the new setting is saved and the service started again. The old
                        // service's onDestroy runs after this handler and deletes every GET_ON
                        // setting, so alarmReceiver saves and starts the new one on its cancel
                        // broadcast, then redraws the rows from the store.
                        recordAlarmStatus("GET_ON");
                        reregisterGetOn = true;
                        stopGetOnService();
                        rebuildStationList();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * 하차 알림 취소 대화상자
     */
    void showReleaseGetOffDialog() {
        new CustomDialog(hostActivity)
                .setTopColor(R.color.color_primary_alarm)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.get_off_bus)
                .setTitle(getString(R.string.alarm_release))
                .setMessage(getString(R.string.alarm_release_getoff))
                .setCancelText(android.R.string.no)
                .setConfirmText(android.R.string.ok)
                .setConfirmListener(new View.OnClickListener() { // 알람 하차 취소
                    public void onClick(View view) {
                        // Cancelling get-off deletes the setting, clears the stored get-off stop
                        // data and the current-station record, stops the service, then redraws.
                        recordAlarmStatus("GET_OFF");
                        clearArrivalData();
                        stopGetOffService();
                        rebuildStationList();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * 하차 재등록 대화상자
     */
    void showReregisterGetOffDialog() {
        new CustomDialog(hostActivity)
                .setTopColor(R.color.color_primary_alarm)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.get_off_bus)
                .setTitle(getString(R.string.alarm_reregist))
                .setMessage(getString(R.string.alarm_reregist_getoff))
                .setCancelText(android.R.string.no)
                .setConfirmText(android.R.string.ok)
                .setConfirmListener(new View.OnClickListener() { // 기존 알림 취소하고 새 알림 재등록
                    @Override
                    public void onClick(View view) {
                        // Deletes the old setting and stored stop data, then saves the newly
                        // selected stop from selectedIndex and starts the service. If the service
                        // is already running, Android delivers the new intent to its
                        // onStartCommand rather than creating a second instance.
                        recordAlarmStatus("GET_OFF");
                        clearArrivalData();
                        saveStationAlarm("GET_OFF");
                        saveGetOffStation();
                        startGetOffService();
                        rebuildStationList();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a cloned inflater wrapped in the AppThemeStation theme, so this
        // screen's views take that theme regardless of the activity's.
        Context themedContext = new ContextThemeWrapper(getActivity(), R.style.AppThemeStation);
        LayoutInflater themedInflater = inflater.cloneInContext(themedContext);
        ViewGroup rootView = (ViewGroup) themedInflater.inflate(R.layout.fragment_alarm, container, false);
        StatusBarStyler.applyStatusBarColor(hostActivity.getWindow(), R.color.color_primary_dark_alarm, hostActivity, rootView);


        routeNameView = (TextView) rootView.findViewById(R.id.alarm_routenm);
        stationNameView = (TextView) rootView.findViewById(R.id.alarm_stationnm);

        String styleText = "COLOR";
        // The route colour comes back as a string for Color.parseColor, which throws
        // IllegalArgumentException on any text it cannot parse.
        String colorInfo = colorHelper.getStyleValue(routeSearch.getRegionCode(), routeSearch.getRouteType(), styleText);

        routeNameView.setTextColor(Color.parseColor(colorInfo));
        routeNameView.setText(routeSearch.getRouteNumber());
        stationNameView.setText(routeSearch.getStationName());


        // The arrival request is built from routeId each time the view is created, and this
        // fragment becomes its listener, so results arrive in onProgress.
        arrivalSession = new RequestFactory(routeId);
        arrivalRepository = arrivalSession.buildRequest();
        arrivalRepository.setListener(this);

        refreshButton = (FloatingActionButton) rootView.findViewById(R.id.fab_alarm_refresh);
        // The button's clicks go to this fragment's onClick, which filters by view id.
        refreshButton.setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_alarm);
        hostActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = hostActivity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.str_alarm_title);

        recyclerView = (RecyclerView) view.findViewById(R.id.alarm_recyclerView);

        // The adapter keeps references to arrivalMap, stationList and the four AlarmSetting
        // objects. Later code therefore updates those objects in place and calls
        // notifyDataSetChanged instead of handing the adapter new ones.
        routeAdapter = new AlarmAdapter(hostActivity,routeSearch,arrivalMap,stationList,
                onAlarmClickListener,onStationClickListener,
                getOnArrivalView,getOffArrivalView,historyArrivalView,currentArrivalView);

        // Wrapped with a null header; rebuildStationList notifies both the inner and the wrapping
        // adapter.
        alarmAdapter = new HeaderWrapperAdapter(routeAdapter, null);

        recyclerView.setAdapter(alarmAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));

        // Spin animation for the refresh button: it repeats indefinitely with a 500 ms linear
        // cycle until clearAnimation runs in onProgress or after a load error.
        refreshAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.fab_button_ani);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setDuration(500);

    }

    private void startArrivalLoading() {
        // The flag and spinner are set before the request so a second trigger sees refreshing. The
        // map is emptied so the adapter shows no stale arrivals in the meantime. If handleResult
        // throws, the flag and spinner are reset here and a toast is shown.
        try {
            refreshing = true;
            refreshButton.startAnimation(refreshAnimation);

            arrivalMap.clear();
            arrivalRepository.handleResult(stationId, routeName, mobileNo);
        } catch (Exception e) {
            refreshing = false;
            refreshButton.clearAnimation();
            Toast.makeText(hostActivity, R.string.data_receive_err, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     *  승차, 하차, 하차 깨우기, 현재 정류장 알림 설정 조회
     */
    void updateArrivalInfo() {
        // Three lookups are keyed by city, route, station and the parsed stationOrder, plus the
        // single current-station record. A non-numeric stationOrder throws here, and
        // rebuildStationList catches it.
        getOnArrival = alarmStore.getAlarmSettings(cityCode, "GET_ON", routeNumber, stationId, Integer.parseInt(stationOrder));
        getOffArrival = alarmStore.getAlarmSettings(cityCode, "GET_OFF", routeNumber, stationId, Integer.parseInt(stationOrder));
        historyArrival = alarmStore.getAlarmHistory(cityCode, "HISTORY", routeNumber, stationId, Integer.parseInt(stationOrder));
        currentArrival = alarmStore.getNowStationAlarm();

        // Copies field by field into the objects the adapter holds instead of assigning new ones,
        // so the adapter sees the values without being rebuilt.
        if(currentArrival != null){
            currentArrivalView.setRegionCode(currentArrival.getRegionCode());
            currentArrivalView.setStationName(currentArrival.getStationName());
            currentArrivalView.setRouteId(currentArrival.getRouteId());
            currentArrivalView.setStationId(currentArrival.getStationId());
            currentArrivalView.setIndex(currentArrival.getIndex());
            currentArrivalView.setStationNo(currentArrival.getStationNo());
            currentArrivalView.setSeq(currentArrival.getSeq());
        }

        if(getOnArrival != null){
            getOnArrivalView.setRegionCode(getOnArrival.getRegionCode());
            getOnArrivalView.setStationName(getOnArrival.getStationName());
            getOnArrivalView.setRouteId(getOnArrival.getRouteId());
            getOnArrivalView.setStationId(getOnArrival.getStationId());
            getOnArrivalView.setIndex(getOnArrival.getIndex());
            getOnArrivalView.setStationNo(getOnArrival.getStationNo());
            getOnArrivalView.setSeq(getOnArrival.getSeq());
         }
        if(getOffArrival != null) {
            getOffArrivalView.setRegionCode(getOffArrival.getRegionCode());
            getOffArrivalView.setStationName(getOffArrival.getStationName());
            getOffArrivalView.setRouteId(getOffArrival.getRouteId());
            getOffArrivalView.setStationId(getOffArrival.getStationId());
            getOffArrivalView.setIndex(getOffArrival.getIndex());
            getOffArrivalView.setStationNo(getOffArrival.getStationNo());
            getOffArrivalView.setSeq(getOffArrival.getSeq());
        }
        if(historyArrival != null) {
            historyArrivalView.setRegionCode(historyArrival.getRegionCode());
            historyArrivalView.setStationName(historyArrival.getStationName());
            historyArrivalView.setRouteId(historyArrival.getRouteId());
            historyArrivalView.setStationId(historyArrival.getStationId());
            historyArrivalView.setIndex(historyArrival.getIndex());
            historyArrivalView.setStationNo(historyArrival.getStationNo());
            historyArrivalView.setSeq(historyArrival.getSeq());
        }
    }

    /**
     * GPS가 꺼져 있으면 위치 설정 화면으로 이동
     */
    boolean checkGpsEnabled() {
        // When GPS is off, the user is sent to the location settings screen and false is returned.
        // The caller then stops, so the alarm must be requested again after GPS is turned on.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent window = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            window.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(window);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Index into stationList, not routeStations, of the get-off stop the user last tapped;
     * onStationClickListener sets it.
     */
    public int selectedIndex = 0;

    // 하차 알림 등록 (2단계 권한 체크 및 등록)
   void requestGetOffAlarm(String alarmType) {

        // The parameter shadows the field: it is "alarmGetOffRgist" for a new alarm or
        // "alarmGetOffReleaseRegist" for re-registration, and any other string does nothing. Both
        // fine and coarse location must be granted; otherwise the matching launcher asks for both,
        // and its callback continues along the same path.
        if (checkGpsEnabled()) {

            boolean permissionGranted =
                    ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (permissionGranted) {
                if(alarmType.equals("alarmGetOffRgist")) {
                    startGetOffAlarm();
                } else if(alarmType.equals("alarmGetOffReleaseRegist")) {
                    showReregisterGetOffDialog();
                }

            } else {
                // 런타임 2차
                if (alarmType.equals("alarmGetOffRgist")) {
                    locationPermissionLauncher.launch(new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    });

                } else if(alarmType.equals("alarmGetOffReleaseRegist")) {
                    locationReleaseLauncher.launch(new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    });
                }
            }
        }
    }

    // “푸시 알림 → 위치 권한” 순서를 정확히 보장하려면, 푸시 알림 권한 승인 후에 위치 권한만 후속으로 요청
    void requestNotificationThenAlarm(String alarmType) {
         // Each action needs POST_NOTIFICATIONS first, and the callers only use this method on
         // Android 13 and later. Each action has its own launcher so the result callback knows
         // which step to continue. Get-off actions then go through requestGetOffAlarm for the GPS
         // and location checks.
         if (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            if(alarmType.equals("alarmRgist")) {
                startGetOnAlarm();
            } else if(alarmType.equals("alarmReleaseRegist")) {
                showReregisterGetOnDialog();
            } else if(alarmType.equals("alarmGetOffRgist")) {
                requestGetOffAlarm("alarmGetOffRgist");
            } else if(alarmType.equals("alarmGetOffReleaseRegist")){
                requestGetOffAlarm("alarmGetOffReleaseRegist");
            }
        } else {

            if(alarmType.equals("alarmRgist")) {
                notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            } else if(alarmType.equals("alarmReleaseRegist")) {
                notificationReleaseLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            } else if(alarmType.equals("alarmGetOffRgist")) {
                getOffNotificationLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            } else if(alarmType.equals("alarmGetOffReleaseRegist")){
                getOffReleaseLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    // 모든 launcher를 런칭 시점에 등록
    void registerPermissionLaunchers() {

        // registerForActivityResult must run before the fragment reaches STARTED, which is why
        // onCreate calls this method; registering later throws IllegalStateException. There is one
        // launcher per pending action, so each callback resumes exactly that action.
        notificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            granted -> {
                if (granted) {
                    startGetOnAlarm(); // 동의 하면 알람 생성 및 데이터 저장 서비스 시작
                } else {
                    // On denial, a dialog is shown whose confirm button opens the app's
                    // notification settings.
                    showGetOnPermissionDialog();
                }
            }
        );
        notificationReleaseLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> {
                    if (granted) {
                        showReregisterGetOnDialog();
                    } else {
                        showGetOnPermissionDialog();
                    }
                }
        );
        getOffNotificationLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> {
                    if (granted) {
                        requestGetOffAlarm("alarmGetOffRgist");
                    } else {
                        // A denied notification request on the get-off path shows the bus-location
                        // dialog, which also opens notification settings, and location permission
                        // is then not requested.
                        showBusLocationPermissionDialog();
                    }
                }
        );
        getOffReleaseLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> {
                    if (granted) {
                        requestGetOffAlarm("alarmGetOffReleaseRegist");
                    } else {
                        showBusLocationPermissionDialog();
                    }
                }
        );
        locationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // getOrDefault turns a permission missing from the result into false. Both
                    // fine and coarse must be true to proceed; otherwise the rationale dialog
                    // offers the app's settings page.
                    Boolean fine = result.getOrDefault(android.Manifest.permission.ACCESS_FINE_LOCATION, Boolean.FALSE);
                    Boolean coarse = result.getOrDefault(android.Manifest.permission.ACCESS_COARSE_LOCATION, Boolean.FALSE);
                    if (fine != null && fine && coarse != null && coarse) {
                        startGetOffAlarm();// 위치 동의함 서비스 시작
                    } else {
                        showLocationPermissionRationale();
                    }
                }
        );
        locationReleaseLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    Boolean fine = result.getOrDefault(android.Manifest.permission.ACCESS_FINE_LOCATION, Boolean.FALSE);
                    Boolean coarse = result.getOrDefault(android.Manifest.permission.ACCESS_COARSE_LOCATION, Boolean.FALSE);
                    if (fine != null && fine && coarse != null && coarse) {
                        showReregisterGetOffDialog();
                    } else {
                        showLocationPermissionRationale();
                    }
                }
        );
    }

    /**
     * 알림 설정과 정류장 목록으로 화면 갱신
     */
    private synchronized void rebuildStationList() {
        // Called from onProgress, the Retrofit callback, the receiver, dialogs and registrations,
        // so it is synchronized. Any exception, such as a non-numeric stationOrder or a
        // stationOrder beyond the end of routeStations, is printed, and the rebuild stops before
        // the adapters are notified.
        try {
            // 기존 알림 설정 조회
            updateArrivalInfo();
            // 기존 리스트 정리
            stationList.clear();

            if (routeStations.size() > 0) {
                // Copies the chosen station and every stop after it. With stationOrder "5" and 20
                // stops, indices 4 to 19 give 16 entries, so stationList index 0 is the chosen
                // station. An empty routeStations leaves stationList empty.
                for (int i = Integer.parseInt(stationOrder) - 1; i < routeStations.size(); i++) {
                    stationList.add(routeStations.get(i));
                }
            }

            // Copied into the adapter's map rather than reassigned.
            arrivalMap.clear();
            arrivalMap.putAll(pendingArrivalMap);

            routeAdapter.notifyDataSetChanged();
            alarmAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 승차 알림 등록
     */
    void startGetOnAlarm() {
        // The setting is saved before the service starts, so it is already in the store when the
        // service runs, and the redraw shows it.
        saveStationAlarm("GET_ON");
        startGetOnService();
        rebuildStationList();
    }

    /**
     * 하차 알림 등록
     */
    void startGetOffAlarm() {
        // Needs a loaded stationList and a valid selectedIndex, since both saves read
        // stationList.get(selectedIndex). An out-of-range index throws before the service starts.
        saveStationAlarm("GET_OFF");
        saveGetOffStation();
        startGetOffService();
        rebuildStationList();
    }

    /**
     * 하차 알림 데이터 정리
     */
    void clearArrivalData(){
        // Removes the stored get-off stop data and the current-station record, so the cancel and
        // re-register flows begin from an empty state.
        alarmStore.clearGetOffAlarms();
        alarmStore.clearNowStationAlarm();
    }

    /**
     * 알림 설정 해제
     */
    void recordAlarmStatus(String alarmType) {

        // Builds a setting for this city, route, station and order with an empty get-off station
        // and sequence 0, and passes it to deleteAlarmSettings. Here the parameter is "GET_ON" or
        // "GET_OFF" and shadows the field.
        AlarmSetting alarmSetting = new AlarmSetting(cityCode, alarmType, routeNumber,
                stationId, Integer.parseInt(stationOrder), "", 0);
        alarmStore.deleteAlarmSettings(alarmSetting);
    }

    /**
     * 하차 알림 시 정류장 데이터 저장
     */
    void saveGetOffStation() {
        // Stores the selected stop together with the whole stationList and selectedIndex. getSEQ
        // is parsed as an integer, so a non-numeric sequence throws.
        AlarmSetting alarmSetting = new AlarmSetting(cityCode, "GET_OFF", routeNumber,
                stationId, Integer.parseInt(stationOrder),
                ((StationRouteSearch) stationList.get(selectedIndex)).getSTATIONID(),
                Integer.parseInt(((StationRouteSearch) stationList.get(selectedIndex)).getSEQ()));
        alarmStore.saveAlarmGetOffList(stationList, alarmSetting, selectedIndex);
    }

    /**
     * 승하차  저장
     */
    void saveStationAlarm(String alarmType) {
        AlarmSetting alarmSetting;
        // GET_ON records no get-off stop (empty id, sequence 0). Any other value is treated as
        // GET_OFF and reads the selected stop from stationList.
        if (alarmType.equals("GET_ON")) {
            alarmSetting = new AlarmSetting(cityCode, alarmType, routeNumber,
                    stationId, Integer.parseInt(stationOrder), "", 0);
        } else { //GET_OFF
            alarmSetting = new AlarmSetting(cityCode, alarmType, routeNumber,
                    stationId, Integer.parseInt(stationOrder),
                    ((StationRouteSearch) stationList.get(selectedIndex)).getSTATIONID(),
                    Integer.parseInt(((StationRouteSearch) stationList.get(selectedIndex)).getSEQ()));
        }
        alarmStore.saveAlarmSetting(alarmSetting);
    }

    /**
     * 서버에서 조회된 버스 정류장 순서
     */
    void loadRouteStations() {
        try {
            // Requires a non-empty routeNumber and cityCode; otherwise a toast asks for a bus
            // number. With no network, a toast is shown and routeStations keeps its old content.
            if (routeNumber.length() > 0 && cityCode.length() > 0) {
                if(AppUtils.isNetworkConnected(hostActivity)){
                    // 기존 데이터 정리
                    routeStations.clear();

                    // retrofit 세션 설정
                    retrofit = new Retrofit.Builder()
                            .baseUrl(ApiKeys.commonCall)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    busApiService = retrofit.create(TimetableApi.class);

                    // 기존 호출 취소
                    if(routeCall != null) {
                        routeCall.cancel();
                    }

                    // Both path values are prefixed strings; for example, routeNumber "100"
                    // becomes "station_route_100". Any earlier call still in flight has just been
                    // cancelled, so its late response cannot replace routeStations after this one.
                    routeCall = busApiService.fetchStationRoute("city_" + cityCode,"station_route_" + routeNumber);
                    routeCall.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                if(response.isSuccessful()){
                                    // Reassigning routeStations is fine because the adapter only
                                    // holds stationList, and rebuildStationList copies the tail
                                    // into it. Unsuccessful responses and failures leave both
                                    // lists as they were.
                                    routeStations = ((StationRoute)response.body()).getStationRoute();
                                    rebuildStationList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }
                    });
                }else{
                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(hostActivity, R.string.str_bus_search, Toast.LENGTH_SHORT).show(); //버스번호를 입력해 주세요
            }
        } catch (Exception e) {
        }
    }

    // permission 거부시 권한 안내창
    public void showGetOnPermissionDialog() {
        // Shown when notification permission is denied for a get-on alarm. Confirm opens
        // notification settings; cancel just closes the dialog.
        new CustomDialog(hostActivity)
                .setTopColor(R.color.color_primary_alarm)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.get_on_bus_24)
                .setTitle(getString(R.string.str_alarm_stationtime))
                .setMessage(getString(R.string.alarm_not_allowed))
                .setCancelText(R.string.alarm_no)
                .setConfirmText(R.string.alarm_yes)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openNotificationSettings();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }
    public void showBusLocationPermissionDialog() {
        // The same notification-settings dialog for the get-off path, with the bus-location title
        // and icon.
        new CustomDialog(hostActivity)
                .setTopColor(R.color.color_primary_alarm)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.get_off_bus)
                .setTitle(getString(R.string.str_alarm_buslocation))
                .setMessage(getString(R.string.alarm_not_allowed))
                .setCancelText(R.string.alarm_no)
                .setConfirmText(R.string.alarm_yes)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openNotificationSettings();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }
    public void showLocationPermissionRationale() {
        // Shown when location permission is denied. Confirm opens this app's details page through
        // a "package:" URI, where permissions can be granted by hand.
        new CustomDialog(hostActivity)
                .setTopColor(R.color.color_primary_alarm)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.get_off_bus)
                .setTitle(getString(R.string.str_alarm_buslocation))
                .setMessage(getString(R.string.permission_string2))
                .setCancelText(R.string.cancel)
                .setConfirmText(R.string.permission)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + hostActivity.getPackageName())));
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * 알림 서비스 시작
     */
    void startGetOnService() {
        // The service receives the route argument, the phone number and the preference alarm type.
        // From Android 8.0, startForegroundService is used, which requires the service to call
        // startForeground soon after it starts.
        Intent intent = new Intent(hostActivity, AlarmGetOnService.class);
        intent.putExtra("RouteStationSearch", routeSearch);
        intent.putExtra("MOBILE_NO", mobileNo);
        intent.putExtra("alarm_type", alarmType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hostActivity.startForegroundService(intent);
        } else {
            hostActivity.startService(intent);
        }
    }

    /**
     * 하차 알림 서비스 시작
     */
    void startGetOffService() {
        // Same extras and start rule as the get-on service. The chosen get-off stop is not passed;
        // it lives in the store written by saveStationAlarm and saveGetOffStation.
        Intent intent = new Intent(hostActivity, AlarmGetOffService.class);

        intent.putExtra("RouteStationSearch", routeSearch);
        intent.putExtra("MOBILE_NO", mobileNo);
        intent.putExtra("alarm_type", alarmType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hostActivity.startForegroundService(intent);
        } else {
            hostActivity.startService(intent);
        }
    }

    /**
     * 시간 알림 중단
     */
    void stopGetOnService() {
        // Stops the service by class only. Nothing is deleted here, so callers remove the stored
        // setting first with recordAlarmStatus.
        Intent intent = new Intent(hostActivity, AlarmGetOnService.class);
        hostActivity.stopService(intent);
    }

    /**
     * 하차 알림 중단
     */
    void stopGetOffService() {
        Intent intent = new Intent(hostActivity, AlarmGetOffService.class);
        hostActivity.stopService(intent);
    }

     /**
     * 화면 리프레시 : 도착 정보 등
     */
    private void refreshArrivals() {
        // Guard used by the button and the timer: it skips while a load runs, and without a
        // network it shows a toast instead of starting one. onResume calls startArrivalLoading
        // directly and bypasses this guard.
        if (!refreshing) {
            if(AppUtils.isNetworkConnected(hostActivity)){
                startArrivalLoading();
            }else{
                Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 화면 리프레시
     */
    @Override
    public void onClick(View view) {
        // Only the refresh button is registered with this listener; the id check ignores any other
        // view.
        if (view.getId() == R.id.fab_alarm_refresh) {  // 화면 새로고침
            refreshArrivals();
        }
    }

    @Override
    public void onResume() {
        // Every resume reloads arrivals and the stop list. The receiver's cancel path also calls
        // onResume to reuse this reload.
        MainActivity.showCardView();
        startArrivalLoading();
        loadRouteStations();

        // 정류장표시 timer_second 설정
        timerSeconds = prefs.getInt("timer_second", 0);

        // The timer is created only on the first resume, so later resumes do not stack timers, and
        // a stored value of 0 or less schedules nothing. The Handler is created here on the main
        // thread, so each tick posts refreshArrivals back to it rather than running it on the
        // timer thread.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            uiHandler = new Handler();

            if(timerSeconds > 0){
                // The stored value is passed as both the initial delay and the repeat period.
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshArrivals();
                            }
                        });
                    }
                }, timerSeconds, timerSeconds);
            }
        }

        super.onResume();
    }

    // 알림 권한 설정 이동 (SDK 분기)
    public void openNotificationSettings() {
        // From Android 8.0 the package goes in EXTRA_APP_PACKAGE. Below that, the package and uid
        // are put in "app_package" and "app_uid" extras on the same action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getActivity().getPackageName());
            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. The timer is cancelled here so its thread stops
        // posting refreshes once the fragment is gone.
        hostActivity.unregisterReceiver(alarmReceiver);
        if (refreshTimer != null) refreshTimer.cancel();
        super.onDestroy();
    }
}
