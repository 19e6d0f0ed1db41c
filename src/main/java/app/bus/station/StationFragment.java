/*
 * Shows one bus stop's routes with live arrival times under a collapsing app bar, and lets the
 * user switch between all routes, only arriving routes, and routes toward a chosen target stop.
 * Arguments read in onCreate drive three Retrofit requests: the stop's route list, the target-stop
 * route list and the stop details. A region-specific arrival loader also runs, and its result
 * comes back through onProgress. Each result lands in its own field, and updateList then rebuilds
 * busList, stationStatusMap and bookmarkStatusMap in place for the adapter built in onCreateView.
 * onResume starts an arrival load and an optional repeating Timer that posts refreshes to the main
 * thread; onPause cancels the timer, and a receiver registered in onCreate and removed in
 * onDestroy reruns onResume when an alarm notification is cancelled.
 */
package app.bus.station;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.bookmark.list.HeaderWrapperAdapter;
import app.listener.ItemClickListener;
import app.alarm.NavigationFragment;
import app.alarm.ui.AlarmSetting;
import app.bookmark.db.BusDatabase;
import app.jallalin.ApiKeys;
import app.jallalin.BusRouteMatcher;
import app.jallalin.BusRouteStyle;
import app.jallalin.StatusBarStyler;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.ProgressListener;
import app.network.RequestFactory;
import app.subway.StationInfo;
import app.util.AppUtils;
import app.util.CustomDialog;
import app.util.EventLogger;
import app.util.SkinLayoutResolver;

/**
 * 정류장 조회 화면 Fragment
 */
public class StationFragment extends NavigationFragment implements AppBarLayout.OnOffsetChangedListener, ProgressListener, View.OnClickListener, ItemClickListener {

	/**
	 * Picks the skin-dependent fragment layout inflated in onCreateView; it is built in onCreate
	 * so it exists before the view is made.
	 */
	public SkinLayoutResolver layoutResolver;
	/**
	 * Host activity captured in onCreate; it is the Context for toasts, network checks, the
	 * receiver, preferences and the database.
	 */
	public AppCompatActivity activity;

	/**
	 * Counts empty-result retries for region code "23" in onProgress; it only ever holds 0 or 1.
	 */
	public int retryCount = 0;

	/* Request */
	public RequestFactory stationTimeRepository;
	/**
	 * Region-specific arrival loader built from stationTimeRepository in onCreateView; this
	 * fragment is its listener, so each handleResult call ends in onProgress.
	 */
	public BaseApiRequest stationTimeLoader;

	/* GUI */
	public FloatingActionButton refreshButton;
	public LinearLayout stationInfoLayout, stationTimeButtonLayout, targetResetLayout, subwayInfoLayout;
	public Toolbar toolbar;
	public TextView toolbarStationNameText, targetStationNameText, subwaySplitText;
	public AppBarLayout appBar;
	public TextView stationNameText, stationSubTitleText, stationTopTitleText;

	public TextView arriveBusButton, allBusButton, searchBusButton;
	public LinearLayout allBusLayout, arriveBusLayout, searchBusLayout, targetStationLayout; // 전체 , 도착 보기
	public LinearLayout mapMenuLayout, homeShortcutLayout, bookmarkMenuLayout; // 맨아래 버튼
	public RecyclerView recyclerView;

	/**
	 * The adapter receives busList, stationStatusMap, bookmarkStatusMap, summaryAll and
	 * summaryGetOff2 by reference, so this class only mutates those objects and never replaces
	 * them after onCreateView.
	 */
	public StationTimeAdapter busAdapter;
	/**
	 * Wraps busAdapter with a header tied to this fragment; both are notified on every redraw.
	 */
	public HeaderWrapperAdapter concatAdapter;

	/* Variable */
	public ArrayList<RouteStationInfo> busList = new ArrayList<RouteStationInfo>();
	/**
	 * These are the source lists for each menu: allBusList comes from the route-station request,
	 * targetBusList from the target request, and arriveBusList is filtered from allBusList.
	 * updateList copies one of them into busList, the list the adapter shows.
	 */
	public ArrayList<RouteStationInfo> allBusList = new ArrayList<RouteStationInfo>();
	public ArrayList<RouteStationInfo> arriveBusList = new ArrayList<RouteStationInfo>();
	public ArrayList<RouteStationInfo> targetBusList = new ArrayList<RouteStationInfo>();
	/**
	 * Reused output buffer of filterArriveBuses; after an ARRIVAL redraw, arriveBusList refers to
	 * this same object.
	 */
	public ArrayList<RouteStationInfo> filteredArriveList = new ArrayList<>();
	/**
	 * Adapter-facing copy of bookmarkMap, refilled on each updateList.
	 */
	public HashMap<String, Boolean> bookmarkStatusMap = new HashMap<>();
	/**
	 * Per-route bookmark flags for this stop loaded by reloadBookmarks; each database read
	 * replaces it as a whole.
	 */
	public HashMap<String, Boolean> bookmarkMap = new HashMap<>();
	/**
	 * Adapter-facing copy of arrivalInfoMap, refilled on each updateList so clearing
	 * arrivalInfoMap does not empty visible rows before the next redraw.
	 */
	public HashMap<String, ArrivalInfo> stationStatusMap = new HashMap<>();
	/**
	 * Latest arrival results keyed by the BusRouteMatcher route key; assigned from the loader in
	 * onProgress and cleared when a new load starts.
	 */
	public HashMap<String, ArrivalInfo> arrivalInfoMap = new HashMap<>();
	/**
	 * True from startArrivalRefresh until onProgress or a start failure; refreshArrivals skips
	 * requests while it is set, so manual taps and timer ticks do not overlap.
	 */
	public boolean loading = false;
	/**
	 * Set in onCreate when a route id was passed, so the first non-empty list scrolls toward that
	 * route; cleared after that single scroll.
	 */
	public boolean scrollToRouteOnLoad = false;
	/**
	 * Stop details from the station request; null until that request answers, and the map,
	 * shortcut and bookmark-insert actions check for that.
	 */
	public StationInfo stationInfo;

	/**
	 * Times of the last insert and delete toasts; a new toast shows only when more than 2000 ms
	 * have passed, so rapid taps produce one toast.
	 */
	public long lastInsertToastTime = 0;
	public long lastDeleteToastTime = 0;

	/**
	 * summaryAll and summaryGetOff2 are the objects the adapter holds; updateSummaries copies
	 * fields of the freshly read summaryGetOn and summaryGetOff into them instead of replacing
	 * them.
	 */
	public AlarmSetting summaryAll = new AlarmSetting();
	public AlarmSetting summaryGetOff = new AlarmSetting();
	public AlarmSetting summaryGetOn = new AlarmSetting();
	public AlarmSetting summaryGetOff2 = new AlarmSetting();

	/**
	 * Broadcast actions for cancelling the get-on and get-off alarm notifications; cancelReceiver
	 * is registered for both.
	 */
	public final String actionCancelGetOn = "kr.co.zalvizo.seoul_bus.ACTION_CANCEL_NOTI_GETON";
	public final String actionCancelGetOff = "kr.co.zalvizo.seoul_bus.ACTION_CANCEL_NOTI_GETOFF";
	/**
	 * Whether this stop is bookmarked; updateBookmarkStar refreshes it from the database, and
	 * toggleBookmark reads it to choose delete or insert.
	 */
	public boolean bookmarked = false;
	public Animation refreshAnimation;

	// 즐겨찾기 저장 DB
	public BusDatabase bookmarkRepository;

	// 자동조회 관련 변수
	public SharedPreferences prefs;
	/**
	 * Editor opened in onCreateView; the auto-refresh interval is read from prefs under
	 * timer_second in onResume.
	 */
	public SharedPreferences.Editor prefsEditor;

	/**
	 * Auto-refresh timer, recreated on every onResume and cancelled in onPause.
	 */
	public Timer refreshTimer;
	/**
	 * Auto-refresh interval read from prefs; 0 means no timer task is scheduled.
	 */
	public int timerSecond = 0;
	public String screenNo = "StationTime";

	/**
	 * Main-thread handler created in onResume; timer ticks post refreshArrivals through it because
	 * a TimerTask runs on the timer's own thread.
	 */
	public Handler handler;

	// Retrofit
	public Retrofit stationRetrofit;
	/**
	 * Each request kind keeps its own Retrofit, api and Call, so a new request cancels only the
	 * previous call of the same kind.
	 */
	public Retrofit routeRetrofit;
	public Retrofit targetRetrofit;
	public Call stationCall;
	public Call routeStationCall;
	public Call targetCall;
	public BusApi stationApi;
	public BusApi routeStationApi;
	public BusApi targetApi;

	// 파라미터 Intent
	public String stationId = "";
	/**
	 * Argument values read in onCreate and passed on unchanged to arrival loading, shortcuts,
	 * route navigation and target search.
	 */
	public String stationId2 = "";
	public String regionCode = "";
	public String mobileNo = "";
	public String routeId = "";
	public String sequence = "";
	public String currentStationName = ""; // 다른 버스 조회시 사용하는 정류소명 셋팅
	/**
	 * Target stop chosen on another screen; an empty id makes the TARGET menu open the target
	 * search instead of switching lists.
	 */
	public String targetStationId = "", targetStationName = "";
	/**
	 * Current sub menu, one of menuAll, menuArrival or menuTarget; onCreate defaults it to menuAll
	 * when the argument is missing or empty.
	 */
	public String subMenuFlag = "";
	public final String menuAll = "ALL";
	public final String menuArrival = "ARRIVAL";
	public final String menuTarget = "TARGET";

	/**
	 * Maps a region code and a subway entry to a layout resource that bindStationInfo inflates
	 * into subwayInfoLayout.
	 */
	public BusRouteStyle subwayIconResolver;

	/**
	 * Builds the key used to look up each route's entry in arrivalInfoMap.
	 */
	public BusRouteMatcher busLocationKeyBuilder;

	// 알람 생성 -> 버스 노선 정류장 목록 요청
	public View.OnClickListener alarmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag holds the row position, which indexes busList.
			int position = (Integer) v.getTag();
			EventLogger.logEvent("BUSDATACHECK_ALARMCheck(alarmClickListener)", "BusLocationCheck(alarmClickListener )" + "position=" + position);
			RouteStationInfo info = busList.get(position);
			// 버스 노선의 정류소 목록을 표시
			openAlarm(info, mobileNo);
		}
	};

	// 즐겨찾기 추가 이벤트
	public View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same tag convention: the row position in busList.
			int position = (Integer) v.getTag();
			addBookmark(position);
		}
	};

	// 즐겨찾기 삭제 이벤트
	public View.OnClickListener deleteBookmarkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			RouteStationInfo info = busList.get(position);
			// Deletes the route-at-stop bookmark; reloadBookmarks then rereads the flags and
			// redraws the list.
			bookmarkRepository.deleteStationTime(info);
			reloadBookmarks();
			// 즐겨찾기 메시지
			if (System.currentTimeMillis() > (lastDeleteToastTime + (long) 2000)) {
				// Updated only when a toast is shown, so a second delete within 2000 ms shows no
				// toast.
				lastDeleteToastTime = System.currentTimeMillis();
				Toast.makeText(activity, R.string.delete_bookmark, Toast.LENGTH_SHORT).show();
			}
		}
	};
	public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isResumed() && (intent.getAction().equals(actionCancelGetOn) || intent.getAction().equals(actionCancelGetOff))) {
				// Restarts the refresh and the timer so the list redraws after an alarm
				// notification is cancelled. A paused screen redraws in its own onResume.
				onResume();
			}
		}
	};


	@Override
	public void onProgress(int percent) {
		// 작업후 로딩 중 true / 작업종료 false
		loading = false;
		// Stops the spinning refresh button started in startArrivalRefresh.
		refreshButton.clearAnimation();
		// 도착 정보가 없는 경우 한 번 재시도
		arrivalInfoMap = stationTimeLoader.getParams();
		// For region code "23", the first empty answer sets retryCount to 1 and reloads, while an
		// empty answer with retryCount at 1 resets it to 0 without reloading. Either way, this
		// call still falls through to the redraw below.
		if(regionCode.equals("23") && arrivalInfoMap.size() == 0){
			if(retryCount < 1) {
				retryCount++;
				startArrivalRefresh();
			} else {
				retryCount = 0;
			}
		}
		// 없는 노선 회색 X 처리를 위한
		ArrivalInfo tempInfoNotExist = new ArrivalInfo();
		// The empty entry means the map is never empty after a load, so updateList's ARRIVAL
		// branch still runs its filter and no-arrival toast. For example, an empty loader result
		// reaches size 1 here.
		arrivalInfoMap.put("XXXXXX",tempInfoNotExist);
		updateList();
	}

	/**
	 * 즐겨찾기 추가/삭제
	 */
	public void toggleBookmark(){
		// 이미 즐겨찾기 된 정류장일 경우
		if(bookmarked){
			// Removes the whole-stop bookmark; the star is then recomputed from the database
			// rather than flipped locally.
			bookmarkRepository.deleteStationBookmark(regionCode, stationId);
			Toast.makeText(activity, R.string.delete_bookmark, Toast.LENGTH_SHORT).show();
			// 즐겨찾기 추가
		} else if (stationInfo != null) {
			// Inserting needs the stop details; before they arrive nothing is written, but the
			// reload and star refresh below still run.
			bookmarkRepository.insertStationBookmark(stationInfo);
			Toast.makeText(activity, R.string.insert_bookmark, Toast.LENGTH_SHORT).show();
		}
		reloadBookmarks();
		updateBookmarkStar();
	}


	/**
	 * 기본정보 수집
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Captured once here; later callbacks use this field instead of calling getActivity again.
		activity = (AppCompatActivity) getActivity();

		layoutResolver = new SkinLayoutResolver(activity);

		// 파라미터로 넘어온 rid 획득
		stationId = getArguments().getString("STATION_ID");
		stationId2 = getArguments().getString("STATION_ID2"); // 연동 다른 검색
		regionCode = getArguments().getString("REGION_CD");
		mobileNo = getArguments().getString("MOBILE_NO");
		routeId = getArguments().getString("ROUTE_ID");
		sequence = getArguments().getString("SEQ");
		// Optional arguments pass through emptyIfNull, so later length() and equals() calls work
		// when they are absent.
		targetStationId = AppUtils.emptyIfNull(getArguments().getString("TARGET_STATION_ID"));
		targetStationName = AppUtils.emptyIfNull(getArguments().getString("TARGET_STATION_NAME"));
		subMenuFlag = AppUtils.emptyIfNull(getArguments().getString("SUB_MENU_FLAG"));
		// A missing or empty flag starts the screen on the all-routes list.
		if (subMenuFlag == null || subMenuFlag.equals("")) {
			subMenuFlag = menuAll;
		}
		if(routeId.length() > 0){
			//현재 선택된 버스를 위로 올려주기 위함
			scrollToRouteOnLoad = true;
		}

		// The route list request starts before the view exists; its callback redraws only through
		// updateList, which does nothing until busAdapter is created in onCreateView.
		fetchRouteStations();

		// target 버스 조회
		if(subMenuFlag.equals(menuTarget) && targetStationId.length() > 0){
			fetchTargetBuses();
		}

		// 알람 지우기 시 이벤트
		IntentFilter intentFilter = new IntentFilter();
		// Registered here and unregistered in onDestroy; RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps from reaching it.
		intentFilter.addAction(actionCancelGetOn);
		intentFilter.addAction(actionCancelGetOff);

		// Both branches pass RECEIVER_NOT_EXPORTED; ContextCompat maps the flag for the running
		// platform.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			ContextCompat.registerReceiver(activity, cancelReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(cancelReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	public void selectMenu(String menu){
		// TARGET without a chosen target stop navigates to the target search screen and leaves the
		// current menu unchanged.
		if(menu.equals(menuTarget) && targetStationId.equals("")) {
			// 타겟 검색하기 -> 다른 버스 조회 화면으로 이동
			openTargetSearch(regionCode, stationId, stationId2, mobileNo, routeId, sequence, "STATION_TIME", currentStationName);
		} else {
			// Otherwise the switch is local: the buttons are recolored, and busList is rebuilt
			// from the matching source list without a new request.
			subMenuFlag = menu;
			updateMenuColors();
			updateList();
		}
	}

	/**
	 * 홈 바로가기 등록 기능
	 */
	public void createHomeShortcut(StationInfo station){
		// Launch intent that reopens MainActivity on this stop with the same arguments the
		// fragment was opened with.
		Intent shortcutIntent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.putExtra("SCREEN_NO", "STATION_TIME");
		shortcutIntent.putExtra("STATION_ID", stationId);
		shortcutIntent.putExtra("STATION_ID2", stationId2);
		shortcutIntent.putExtra("REGION_CD", regionCode);
		shortcutIntent.putExtra("MOBILE_NO", mobileNo);
		shortcutIntent.putExtra("ROUTE_ID", routeId);
		shortcutIntent.putExtra("SEQ", sequence);
		// NEW_TASK lets the shortcut start the activity from outside the app; CLEAR_TOP removes
		// activities above an existing MainActivity.
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// API 26+ asks the launcher to pin a shortcut whose id is the stop id, using the callback
		// PendingIntent the system fires when pinning succeeds. If pinning is unsupported, nothing
		// happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
			if (shortcutManager.isRequestPinShortcutSupported()) {
				ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(getContext(), station.getStationId()).setShortLabel(station.getStationName())
						.setIcon(Icon.createWithResource(getContext(), R.mipmap.short_cut_station))
						.setIntent(shortcutIntent)
						.build();
				Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
				PendingIntent successCallback = PendingIntent.getBroadcast(getContext(), 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
				shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
			}
		} else {
			// Older platforms use the launcher install-shortcut broadcast, with the name, icon and
			// launch intent as extras.
			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, station.getStationName());
			Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getContext(), R.mipmap.short_cut_station);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			activity.sendBroadcast(intent);
		}
	}

	/**
	 * Reads the get-on and get-off alarm summaries; when either is null, the adapter-held copy
	 * keeps its previous values.
	 */
	public void updateSummaries(){
		// 노선 알람설정 요약
		summaryGetOn = bookmarkRepository.getAlarmSettings("ALL", "GET_ON","", "", 0 );
		summaryGetOff = bookmarkRepository.getAlarmSettings("ALL", "GET_OFF","", "", 0 );
		// 멀티알람 설정 기법
		if(summaryGetOn != null){
			// Fields are copied into summaryAll instead of assigning the new object, because the
			// adapter holds the original reference.
			summaryAll.setRegionCode(summaryGetOn.getRegionCode());
			summaryAll.setStationName(summaryGetOn.getStationName());
			summaryAll.setRouteId(summaryGetOn.getRouteId());
			summaryAll.setStationId(summaryGetOn.getStationId());
			summaryAll.setIndex(summaryGetOn.getIndex());
			summaryAll.setStationNo(summaryGetOn.getStationNo());
			summaryAll.setSeq(summaryGetOn.getSeq());
		}
		if(summaryGetOff!= null){
			summaryGetOff2.setRegionCode(summaryGetOff.getRegionCode());
			summaryGetOff2.setStationName(summaryGetOff.getStationName());
			summaryGetOff2.setRouteId(summaryGetOff.getRouteId());
			summaryGetOff2.setStationId(summaryGetOff.getStationId());
			summaryGetOff2.setIndex(summaryGetOff.getIndex());
			summaryGetOff2.setStationNo(summaryGetOff.getStationNo());
			summaryGetOff2.setSeq(summaryGetOff.getSeq());
		}
	}

	public ArrayList<RouteStationInfo> filterArriveBuses(){
		// Any exception stops the scan, and the list built so far is returned.
		try {
			// One buffer is reused: it is emptied and refilled from allBusList on each call.
			filteredArriveList.clear();
			for (int i = 0; i < allBusList.size(); i++) {
				// Only routes whose built key is present in arrivalInfoMap can be kept.
				String key = busLocationKeyBuilder.buildRouteKey(regionCode, allBusList.get(i).getStationId(),
						allBusList.get(i).getRouteId(), allBusList.get(i).getRouteNumber(), allBusList.get(i).getUpDown(), allBusList.get(i).getSequence());
				// 도착 정보가 있으면 노선 도착시간 출력
				if (arrivalInfoMap.containsKey(key)) {
					String isLastBus = arrivalInfoMap.get(key).getFirstArrivalFlag();
					String adirection = arrivalInfoMap.get(key).getFirstArrivalMessage();
					// A route is kept only when its first-arrival flag is "Y" and its first
					// message is not "도착정보없음".
					if (!AppUtils.isNullOrEmpty(isLastBus) && isLastBus.equals("Y") && !adirection.equals("도착정보없음")) {
						filteredArriveList.add(allBusList.get(i));
					}
				}
			}
		} catch (Exception e){
		}
		return filteredArriveList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with the station theme, so themed attributes in the layout resolve to the
		// station colors.
		LayoutInflater customInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppThemeStation));
		int fragmentLayout = layoutResolver.getFragmentStationTimeLayout();
		ViewGroup rootView = (ViewGroup) customInflater.inflate(fragmentLayout, container, false);

		// StatusBar 커스텀
		StatusBarStyler.applyStatusBarColor(activity.getWindow(), R.color.color_primary_dark_station, activity, rootView);

		appBar = rootView.findViewById(R.id.fst_appbar);
		stationInfoLayout = rootView.findViewById(R.id.linearlayout_station_info);
		stationTimeButtonLayout = rootView.findViewById(R.id.fst_stationtime_button_layout);
		targetResetLayout = rootView.findViewById(R.id.fst_target_reset_layout);
		subwayInfoLayout = rootView.findViewById(R.id.bll_subway_info);
		toolbar = rootView.findViewById(R.id.fst_toolbar);
		toolbarStationNameText = rootView.findViewById(R.id.fst_toolbar_station_nm);
		targetStationNameText = rootView.findViewById(R.id.fst_target_station_nm);
		subwaySplitText = rootView.findViewById(R.id.bll_split);
		stationNameText = rootView.findViewById(R.id.fst_station_nm);
		stationSubTitleText = rootView.findViewById(R.id.fst_station_sub_title);
		stationTopTitleText = rootView.findViewById(R.id.fst_station_top_title);
		arriveBusButton = rootView.findViewById(R.id.fst_arrive_bus);
		allBusButton = rootView.findViewById(R.id.fst_all_bus);
		searchBusButton = rootView.findViewById(R.id.fst_search_bus);
		allBusLayout = rootView.findViewById(R.id.fst_all_bus_layout);
		arriveBusLayout = rootView.findViewById(R.id.fst_arrive_bus_layout);
		searchBusLayout = rootView.findViewById(R.id.fst_search_bus_layout);
		targetStationLayout = rootView.findViewById(R.id.fst_target_station_layout);
		mapMenuLayout = rootView.findViewById(R.id.fst_map_menu);
		homeShortcutLayout = rootView.findViewById(R.id.fst_home_shortcut);
		bookmarkMenuLayout = rootView.findViewById(R.id.fst_bookmark_menu);
		allBusLayout.setOnClickListener(this);
		arriveBusLayout.setOnClickListener(this);
		searchBusLayout.setOnClickListener(this);
		mapMenuLayout.setOnClickListener(this); // 지도보기
		homeShortcutLayout.setOnClickListener(this); // 홈 바로가기
		bookmarkMenuLayout.setOnClickListener(this); // 즐겨찾기 등록
		targetResetLayout.setOnClickListener(this); // 타겟 버스 초기화
		refreshButton = rootView.findViewById(R.id.fab_fst_refresh);
		refreshButton.setOnClickListener(this);
		bookmarkStarYellow = rootView.findViewById(R.id.fst_bookmark_star_yellow);
		bookmarkStarBlue = rootView.findViewById(R.id.fst_bookmark_star_blue);
		recyclerView = rootView.findViewById(R.id.fst_recyclerView);
		busAdapter = new StationTimeAdapter(busList, stationStatusMap, this, activity, routeId, sequence, bookmarkStatusMap,
				bookmarkClickListener, deleteBookmarkClickListener, alarmClickListener, summaryAll, summaryGetOff2);
		concatAdapter = new HeaderWrapperAdapter(busAdapter, this);
		recyclerView.setAdapter(concatAdapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		// subway icon resolve
		subwayIconResolver = new BusRouteStyle();

		// The database, route key builder and arrival loader are created here, so updateList,
		// startArrivalRefresh and onResume rely on onCreateView having run first.
		bookmarkRepository = new BusDatabase(activity);

		busLocationKeyBuilder = new BusRouteMatcher();

		// The factory picks the loader for this region code; results reach this fragment through
		// onProgress.
		stationTimeRepository = new RequestFactory(regionCode);
		stationTimeLoader = stationTimeRepository.buildRequest();
		stationTimeLoader.setListener(this);

		prefs = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// The views must already be bound, because this sets button colors and the target-stop
		// row.
		updateMenuColors();

		// Toolbar 세팅
		toolbar.setTitle("");
		// Collapse progress of the app bar drives the fades in onOffsetChanged.
		appBar.addOnOffsetChangedListener(this);
		activity.setSupportActionBar(toolbar);
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// 타이틀이 초기에 보여지지 않게 하기위해
		toolbarStationNameText.setAlpha(0);
		updateBookmarkStar();
		return rootView;
	}

	/**
	 * 즐겨찾기 목록으로부터 다시 로딩
	 */
	public void reloadBookmarks(){
		// Clears the old map before replacing it; the adapter sees only its own copy,
		// bookmarkStatusMap, which updateList refills.
		bookmarkMap.clear();
		bookmarkMap = bookmarkRepository.getStationTimeChecks(regionCode, stationId);
		updateList();
	}

	/**
	 * Fragment 종료
	 */
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		activity.unregisterReceiver(cancelReceiver);
		super.onDestroy();
	}

	/**
	 * Call API 조회
	 */
	public void fetchRouteStations(){
		try {
			// Needs both a stop id and a region code; otherwise only a toast is shown.
			if (stationId.length() > 0 && regionCode.length() > 0) {
				if (AppUtils.isNetworkConnected(activity)) {
					// Old routes are dropped before the request, so a failed request leaves the
					// all-routes source empty.
					allBusList.clear();
					// Retrofit 설정
					routeRetrofit = new Retrofit.Builder()
							.baseUrl(ApiKeys.commonCall)
							.addConverterFactory(GsonConverterFactory.create())
							.build();
					routeStationApi = routeRetrofit.create(BusApi.class);
					// 이전 요청 취소
					if(routeStationCall != null) {
						routeStationCall.cancel();
					}
					// 정류소 클릭 정보 수신
					routeStationCall = routeStationApi.getRouteStations("city_" + regionCode, "route_station_" + stationId);
					routeStationCall.enqueue(new Callback() {

						@Override
						public void onResponse(Call call, Response response) {
							try {
								// A 404 shows the stop-not-found dialog and leaves the list
								// unchanged.
								if (response.code() == 404) {
									showStationNotFoundDialog();
									return;
								}
								if(response.isSuccessful()){
									RouteStationResponse routeStationResponse = (RouteStationResponse)response.body();
									allBusList = routeStationResponse.getRouteStations();
									// In TARGET mode the screen shows targetBusList, so the new
									// routes are stored for later menu switches without a redraw.
									if(!subMenuFlag.equals(menuTarget)){
										updateList();
									}
								}
							} catch (Exception e){
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(Call call, Throwable t) {
							// A call cancelled by a newer request also lands here; this check
							// keeps it from showing the network toast.
							if (!call.isCanceled()) {
								Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show(); // 네트워크 상태를 확인해주세요.
							}
						}
					});
				} else {
					Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show(); // 네트워크 상태를 확인해주세요.
				}
			} else {
				Toast.makeText(activity, R.string.str_station_search, Toast.LENGTH_SHORT).show(); // 검색 정류장하시기 바랍니다.
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 도착하는 버스만 조회
	 */
	public void fetchTargetBuses(){
		try {
			if (targetStationId.length() > 0 && regionCode.length() > 0) {
				if (AppUtils.isNetworkConnected(activity)) {
					// The target request sends the target stop plus the current stop and its
					// region as named values.
					targetBusList.clear();
					HashMap<String, String> mapData = new HashMap<>();
					mapData.put("target_station_id", targetStationId);
					mapData.put("now_station_region_cd", regionCode);
					mapData.put("now_station_id", stationId);
					// Retrofit 설정
					targetRetrofit = new Retrofit.Builder()
							.baseUrl(ApiKeys.commonCall)
							.addConverterFactory(GsonConverterFactory.create())
							.build();
					targetApi = targetRetrofit.create(BusApi.class);
					// 이전 요청 취소
					if(targetCall != null) {
						targetCall.cancel();
					}
					// 정류소 클릭 정보 수신
					targetCall = targetApi.getTargetRouteStations(mapData);
					targetCall.enqueue(new Callback() {

						@Override
						public void onResponse(Call call, Response response) {
							try {
								if(response.isSuccessful()){
									RouteStationResponse routeStationResponse = (RouteStationResponse)response.body();
									targetBusList  = routeStationResponse.getRouteStations();
									// Redraws whatever menu is active; the result is visible only
									// in TARGET mode.
									updateList();
								}
							} catch (Exception e){
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(Call call, Throwable t) {
							if (!call.isCanceled()) {
								// Redraws on failure too, so the cleared target list shows as
								// empty.
								updateList();
								Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show(); // 네트워크 상태를 확인해주세요.
							}
						}
					});
				} else {
					Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show(); // 네트워크 상태를 확인해주세요.
				}
			} else {
				Toast.makeText(activity, R.string.str_station_search, Toast.LENGTH_SHORT).show(); // 검색 정류장하시기 바랍니다.
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Call API 조회
	 */
	public void fetchStationInfo(){
		try {
			if (stationId.length() > 0 && regionCode.length() > 0) {
				if (AppUtils.isNetworkConnected(activity)) {
					// Retrofit 설정
					stationRetrofit = new Retrofit.Builder()
							.baseUrl(ApiKeys.commonCall)
							.addConverterFactory(GsonConverterFactory.create())
							.build();
					stationApi = stationRetrofit.create(BusApi.class);
					// 이전 요청 취소
					if(stationCall != null) {
						stationCall.cancel();
					}
					// 정류소 클릭 정보 수신
					stationCall = stationApi.getStationInfo("city_" + regionCode, "station_" + stationId);
					stationCall.enqueue(new Callback() {

						@Override
						public void onResponse(Call call, Response response) {
							try {
								if(response.isSuccessful()){
									StationInfo result = (StationInfo) response.body();
									// A successful answer fills the header and sets stationInfo; a
									// failure is ignored.
									bindStationInfo(result);
								}
							} catch (Exception e){
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(Call call, Throwable t) {

						}
					});
				} else {
					Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show(); // 네트워크 상태를 확인해주세요.
				}
			} else {
				Toast.makeText(activity, R.string.str_station_search, Toast.LENGTH_SHORT).show(); // 검색 정류장하시기 바랍니다.
			}
		} catch (Exception e) {
		}
	}

	public void startArrivalRefresh() {
		try {
			// Set before the request, so refreshArrivals ignores taps and timer ticks until
			// onProgress clears it. Needs refreshAnimation from onViewCreated.
			loading = true;
			// 로딩 버튼 시작
			refreshButton.startAnimation(refreshAnimation);
			// 리스트 초기화
			arrivalInfoMap.clear();
			// Results return through onProgress; any exception while starting stops the spinner
			// and shows a receive-error toast.
			stationTimeLoader.handleResult(stationId, stationId2, mobileNo);
		} catch (Exception e) {
			loading = false;
			refreshButton.clearAnimation();
			Toast.makeText(activity, R.string.data_receive_err, Toast.LENGTH_SHORT).show(); // 데이터 수신을 확인해주세요.
		}
	}



	public void updateMenuColors(){
		// Highlights the active menu button; the target-stop row is visible only in TARGET mode,
		// where it shows targetStationName.
		if(subMenuFlag.equals(menuArrival)){
			arriveBusButton.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color_press));
			allBusButton.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
			searchBusButton.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
			targetStationLayout.setVisibility(View.GONE);
		} else if(subMenuFlag.equals(menuTarget)){
			arriveBusButton.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
			allBusButton.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
			searchBusButton.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color_press));
			targetStationLayout.setVisibility(View.VISIBLE);
			targetStationNameText.setText(targetStationName);
		} else {
			arriveBusButton.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
			allBusButton.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color_press));
			searchBusButton.setTextColor(ContextCompat.getColor(getContext(), R.color.top_button_text_color));
			targetStationLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Example with a scroll range of 400: at offset -100, alpha is 0.25 and toolbarAlpha is
		// 0.5, so the header is half transparent, the title is hidden and the toolbar is clear. At
		// -200 the values are 0.5 and 1.0, which turns on the toolbar color. At -400 they are 1.0
		// and 2.0, and the title is fully shown.
		int collapsingToolbarLayoutHeight = appBarLayout.getTotalScrollRange();
		// Half the range, so the second ratio reaches 1 halfway through collapsing and 2 when
		// fully collapsed.
		int minHeightCollapsed = collapsingToolbarLayoutHeight / 2;
		float alpha = (float) Math.abs(verticalOffset) / (float) collapsingToolbarLayoutHeight;
		float toolbarAlpha = (float) Math.abs(verticalOffset) / (float) minHeightCollapsed;
		updateToolbarBackground(alpha); //: 앱바의 배경 색을 업데이트합니다.
		setContentAlpha(toolbarAlpha); //: 콘텐츠의 알파 값을 업데이트합니다.
		updateTitleAlpha(toolbarAlpha); //: 타이틀의 알파 값을 업데이트합니다.
	}

	public void addBookmark(int position){
		// Saves the route-at-stop bookmark together with the stop details, then refreshes the
		// flags, list and star.
		RouteStationInfo info = busList.get(position);
		// 버스 도착 즐겨찾기 등록
		bookmarkRepository.insertStationTime(info, stationInfo);
		reloadBookmarks();
		updateBookmarkStar();
		// 즐겨찾기 메시지
		if (System.currentTimeMillis() > (lastInsertToastTime + (long) 2000)) { // 2초내에 중복 표시 방지
			lastInsertToastTime = System.currentTimeMillis();
			Toast.makeText(activity, R.string.insert_bookmark, Toast.LENGTH_SHORT).show();
		}
	}

	public ImageView bookmarkStarYellow, bookmarkStarBlue;

	public void refreshArrivals(){
		// Ignored while a load is in progress.
		if(!loading) {
			if (AppUtils.isNetworkConnected(activity)) {
				startArrivalRefresh();
			} else {
				Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show(); // 네트워크 상태를 확인해주세요.
			}
		}
	}

	/**
	 * 정류장 정보 영역의 투명도를 업데이트합니다.
	 */
	public void setContentAlpha(float alpha){
		stationInfoLayout.setAlpha(1 - alpha);
	}

	public void updateToolbarBackground(float alpha){
		// : 앱바의 배경 색을 업데이트합니다.
		if(alpha >= 0.5f){ // 1에 가까워짐으로 0.5f 기준으로 작으면 배경색
			toolbar.setBackgroundResource(R.color.color_primary_station);
		} else {
			toolbar.setBackgroundColor(0);
		}
	}

	/* Toolbar */
	public void updateTitleAlpha(float alpha) {
		// Subtracting 1 keeps the title transparent until the app bar has collapsed halfway, and
		// fully opaque when fully collapsed.
		toolbarStationNameText.setAlpha(alpha - 1);
	}

	@Override
	public void onPause() {
		// Stops auto-refresh while the screen is not in front; onResume creates a new timer.
		refreshTimer.cancel();
		refreshTimer = null;
		super.onPause();
	}

	public void updateBookmarkStar(){
		// The star follows the database, so it stays correct after both the stop toggle and
		// per-route bookmark changes.
		bookmarked = bookmarkRepository.isStationBookmarked(regionCode, stationId);
		if(bookmarked){
			bookmarkStarYellow.setVisibility(View.VISIBLE);
			bookmarkStarBlue.setVisibility(View.GONE);
		} else {
			bookmarkStarYellow.setVisibility(View.GONE);
			bookmarkStarBlue.setVisibility(View.VISIBLE);
		}
	}

	public void showStationNotFoundDialog(){
		new CustomDialog(activity)
				.setTopColor(R.color.dialog_top_color)
				.setTextColor(R.color.dialog_button_color)
				.setImageRes(R.drawable.ic_delete_forever_white_24dp)
				.setTitle(getString(R.string.not_exist_station_title))
				.setMessage(getString(R.string.not_exist_station))
				.setCancelText(android.R.string.no)
				.setConfirmText(android.R.string.ok)
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				})
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	public void bindStationInfo(StationInfo stationData){
		// 다른 버스 조회시 사용
		currentStationName = stationData.getStationName();
		stationNameText.setText(stationData.getStationName());
		toolbarStationNameText.setText(stationData.getStationName());
		// The subtitle is built from the next stop's name with an empty first part.
		stationSubTitleText.setText(AppUtils.combineDirectionInfo("", stationData.getNextStationName()));
		stationTopTitleText.setText(AppUtils.emptyIfZeroOrNull(stationData.getMobileNo()));
		String subway = stationData.getSubwayInfo();
		String mobile = AppUtils.emptyIfZeroOrNull(stationData.getMobileNo());
		int stationNoLength = mobile.length();
		// The separator between the stop number and the subway icons shows only when both are
		// non-empty; for example, a number with no subway entries hides it.
		if(stationNoLength > 0 && subway.length() > 0){
			subwaySplitText.setVisibility(View.VISIBLE);
		} else {
			subwaySplitText.setVisibility(View.GONE);
		}
		if(subway.length() > 0){
			// Subway entries are split on '|', which is escaped because split takes a regex. Each
			// entry appends one icon layout to subwayInfoLayout, so a second call would add the
			// icons again.
			String[] subwayList = subway.split("\\|");
			for(int i=0; i<subwayList.length; i++) {
				int subwayResId = subwayIconResolver.getSubwayIcon(regionCode, subwayList[i]);
				getLayoutInflater().inflate(subwayResId, subwayInfoLayout, true);
			}
		}
		toolbarStationNameText.setSelected(true);
		// Assigned last, so stationInfo becomes non-null only after the header has been filled.
		stationInfo = stationData;
	}

	/**
	 * Synchronized on this fragment; called from request callbacks, onProgress, menu switches and
	 * bookmark actions.
	 */
	public final synchronized void updateList(){
		try {
			// adapter가 생성된 경우에만 갱신
			if (busAdapter != null) {
				// 멀티 알람 설정 알람 표출
				updateSummaries();
				// 전체 출력 초기화
				busList.clear();
				stationStatusMap.clear();
				bookmarkStatusMap.clear();
				arriveBusList.clear();
				// ARRIVAL filters only after some arrival data exists. Before the first answer,
				// its list stays empty and no toast is shown.
				if (subMenuFlag.equals(menuArrival) && arrivalInfoMap.size() > 0) {
					arriveBusList = filterArriveBuses();
					busList.addAll(arriveBusList);

					if (busList.size() == 0) {
						Toast.makeText(activity, R.string.no_arrival_bus, Toast.LENGTH_SHORT).show(); // 도착버스가 없습니다.
					}
				} else if (subMenuFlag.equals(menuTarget)) {
					busList.addAll(targetBusList);
				} else if (subMenuFlag.equals(menuAll)) {
					busList.addAll(allBusList);
				}
				// 즐겨찾기 계산
				bookmarkStatusMap.putAll(bookmarkMap);
				// Copies go into the adapter's maps, so the visible rows keep their values until
				// the next redraw.
				stationStatusMap.putAll(arrivalInfoMap);

				// Both adapters are notified: the inner one for its rows, and the header wrapper
				// for the combined list.
				busAdapter.notifyDataSetChanged();
				concatAdapter.notifyDataSetChanged();

				// 선택된 노선 위치로 한 번만 스크롤
				if (scrollToRouteOnLoad && busList.size() > 0) {
					int scrollPosition = 0;
					for (int i = 0; i < busList.size(); i++) {
						// The last row matching both route id and sequence wins. For example, a
						// match at row 8 of 10 gives 11, which is capped to 10 below. With no
						// match, the list scrolls to row 0.
						if (busList.get(i).getRouteId().equals(routeId) && busList.get(i).getSequence().equals(sequence)) {
							// 노선 ID와 SEQ가 같은 버스가 보이도록 3칸 아래로 스크롤
							scrollPosition = i + 3;
						}
					}
					if (scrollPosition > busList.size()) {
						scrollPosition = busList.size();
					}
					recyclerView.scrollToPosition(scrollPosition);
					// Cleared only after a non-empty list, so an empty first result keeps the
					// scroll pending.
					scrollToRouteOnLoad = false;
				}
			}
		} catch (Exception e){

		}
	}

	/**
	 * 지도보기
	 */
	public void openMap(){
		// Needs the stop details with non-empty coordinates.
		if(stationInfo != null && stationInfo.getGpsX().length() > 0 && stationInfo.getGpsY().length() > 0){
			openStationMap(stationInfo, "STATION_TIME");
		} else {
			Toast.makeText(activity, R.string.no_location_station_info, Toast.LENGTH_SHORT).show(); // 위치정보가 없습니다.
		}
	}

	@Override
	public void onResume() {
		MainActivity.showCardView();
		// 자동 갱신 버스 도착 버스 초기화
		startArrivalRefresh();

		// 자동 갱신 주기
		timerSecond = prefs.getInt("timer_second", 0);
		// 이전 Timer 정리
		if (refreshTimer != null) {
			// Cancels any timer still alive, so two timers never run at once.
			refreshTimer.cancel();
		}
		// Timer 초기화
		refreshTimer = new Timer();
		// Handler() binds to the calling thread's looper, and onResume runs on the main thread, so
		// posts from the timer thread run there.
		handler = new Handler();
		// 자동 갱신 기능이 활성화된 경우
		if(timerSecond > 0){
			// 백그라운드 작업 스케줄 설정
			refreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// UI 업데이트를 위해 Handler를 사용
					handler.post(new Runnable() {
						@Override
						public void run() {
							refreshArrivals();
						}
					});
				}
			}, timerSecond, timerSecond);
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Handles every click listener registered in onCreateView, dispatched by view id.
		switch(v.getId()){
			case R.id.fab_fst_refresh: // 새로고침
				refreshArrivals();
				break;
			case R.id.fst_all_bus_layout: // 전체버스
				selectMenu(menuAll);
				break;
			case R.id.fst_arrive_bus_layout: // 도착버스
				selectMenu(menuArrival);
				break;
			case R.id.fst_search_bus_layout: // 다른 버스 조회
				selectMenu(menuTarget);
				break;
			case R.id.fst_map_menu: // 지도보기
				if (AppUtils.isNetworkConnected(activity)) {
					openMap();
				} else {
					Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show(); // 네트워크 상태를 확인해주세요.
				}
				break;
			case R.id.fst_home_shortcut: // 홈 바로가기
				// stationInfo stays null until the station info request answers with the station.
				if (stationInfo != null) createHomeShortcut(stationInfo);
				break;
			case R.id.fst_bookmark_menu: // 즐겨찾기 등록
				toggleBookmark();
				break;
			case R.id.fst_target_reset_layout: // 대상 버스 제거
				openTargetSearch(regionCode, stationId, stationId2, mobileNo, routeId, sequence, "STATION_TIME", currentStationName);
				break;
		}
	}

	@Override
	public void onItemClick(int position) {
		// Opens the route screen for the tapped row, passing that row's route and stop fields.
		if(AppUtils.isNetworkConnected(activity)) {
			openRoute(
					busList.get(position).getRegionCode(), // 지역 코드
					busList.get(position).getOwnerRegionCode(), // 노선 소유 지역 코드
					busList.get(position).getRouteNumber(), // 노선번호
					busList.get(position).getRouteId(), // 노선ID
					busList.get(position).getRouteSubId(), // 노선Sub ID
					busList.get(position).getStationId(), // 정류소ID
					busList.get(position).getStationId2(), // 정류소ID2
					busList.get(position).getSequence(), // 노선 순번
					busList.get(position).getRouteType(), // 노선 타입
					busList.get(position).getBrtDirection(),  // BRT 노선 방향
					busList.get(position).getBrtClass()// BRT 정류장 번호
			);
		} else {
			Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show(); // 네트워크 상태를 확인해주세요.
		}
	}

	/**
	 * Fragment 초기화 완료
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 버스 조회 버튼 처리
		refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_button_ani);
		// Linear, endlessly repeating 500 ms animation; startArrivalRefresh starts it, and
		// onProgress or a start failure clears it.
		refreshAnimation.setInterpolator(new LinearInterpolator());
		refreshAnimation.setRepeatCount(Animation.INFINITE);
		refreshAnimation.setDuration(500);

		// Loaded here because bindStationInfo writes into the views and reloadBookmarks redraws
		// the list, and both need the views to exist.
		fetchStationInfo();
		reloadBookmarks();
	}

}
