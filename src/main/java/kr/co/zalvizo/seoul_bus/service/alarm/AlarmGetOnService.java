/*
 * Runs as a foreground service that watches one bus route at one stop and tells the rider when the
 * bus is close, then stops itself. onStartCommand reads the route and stop from the intent, builds
 * a request session whose listener is this service, registers a cancel receiver, and starts the
 * first timer tick after 1 ms. Each tick calls cancelAlarmTracking, which asks the session for
 * results; these arrive in onProgress, which copies them into pendingInfoMap and calls
 * updateArrivalStatus. That method posts a notification and schedules either the next tick or a
 * stop, using fields such as firstRun, alarmStage, expectedMinutes and lastArrivalTime that carry
 * state between ticks.
 */
package kr.co.zalvizo.seoul_bus.service.alarm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import app.alarm.ui.AlarmSetting;
import app.alarm.ui.AlarmSoundPlayer;
import app.bookmark.db.BusDatabase;
import app.jallalin.ApiKeys;
import app.jallalin.BusRouteMatcher;
import app.bus.station.RouteStationInfo;
import app.network.BaseApiRequest;
import app.network.ArrivalInfo;
import app.network.ProgressListener;
import app.network.RequestFactory;
import app.util.AppUtils;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import androidx.core.content.ContextCompat;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;

public class AlarmGetOnService extends Service implements ProgressListener {

	/**
	 * LOG TAG LABEL
	 */
	public String logTag = AlarmGetOnService.class.getSimpleName();

	/**
	 * Both are built in onStartCommand for cancelAction, the PendingIntent with request code 1.
	 */
	public Intent cancelIntent;
	public PendingIntent cancelPendingIntent;
	/**
	 * Matched by cancelReceiver; sendCancelBroadcast sends it only to this app's package.
	 */
	public final String cancelAction = "kr.co.zalvizo.seoul_bus.ACTION_CANCEL_NOTI_GETON";

	/**
	 * Opens MainActivity when the notification is tapped, and is attached to every notification
	 * that showNotification builds.
	 */
	public PendingIntent contentPendingIntent;
	public Notification notification;
	public NotificationManager notificationManager;
	public AlarmSoundPlayer notifier;

	/**
	 * A single id is used for notify, startForeground and the cancel in onDestroy, so each new
	 * notification replaces the one before it.
	 */
	public int notificationId = 1;
	public NotificationCompat.Builder builder = null;

	/**
	 * showNotification creates these objects again on each call, but it registers a channel with
	 * the system only when its id is not yet known.
	 */
	public NotificationChannel startChannel, getOnOffChannel, statusChannel;
	public String startChannelId = "alarmSTART", startChannelName = "알람시작";
	public String getOnOffChannelId = "alarmGetOnOff", getOnOffChannelName = "승하차알람";
	public String statusChannelId = "alarmStatus", statusChannelName = "알람현재상태";

	/**
	 * Built for regionCode in onStartCommand; this service is its listener, so its progress
	 * callbacks reach onProgress.
	 */
	public BaseApiRequest alarmSession;
	public RequestFactory alarmFactory;

	/**
	 * Builds the key that updateArrivalStatus looks up in arrivalInfoMap for this route and stop.
	 */
	public BusRouteMatcher arrivalKeyBuilder;
	public String alarmTitle = "";
	public int alarmType = 0;
	public BusDatabase requestSender;
	public String mobileNo = "", regionCode = "";
	public String stationId = "", stationId2 = "";
	public RouteStationInfo routeStation;
	public ArrayList routeSearchList = new ArrayList();

	/**
	 * pendingInfoMap holds the latest session result and is cleared before each request;
	 * arrivalInfoMap is a copy of it that updateArrivalStatus rebuilds on every tick.
	 */
	public HashMap arrivalInfoMap = new HashMap();
	public HashMap pendingInfoMap = new HashMap();

	/**
	 * 추적 시작 시각
	 */
	public long lastArrivalTime = 0;
	/**
	 * 현재 시간, 알람 간 경과시간 구간에 사용
	 */
	public long currentTime = 0, elapsedTime = 0;
	/**
	 * 첫번째 또는 두번째 차량의 도착 잔여시간(초)
	 */
	public int expectedMinutes = 0;
	/**
	 * Vehicles still to wait for: set to 2 on the first run when the second vehicle is known, else
	 * 1; lowered by one on each "soon" tick. At 0, a tick past expectedMinutes ends the alarm.
	 */
	public int alarmStage = 0;
	/**
	 * Delay in ms before the next tick: 60000 while the first vehicle is more than 60 seconds
	 * away, otherwise (firstMinutes + 10) * 1000.
	 */
	public long pollIntervalMs = 10000;
	/**
	 * 도착 잔여시간 - 초(second)환산
	 * 
	 * 첫번째 차량, 두번째 차량
	 */
	public int firstMinutes = 0, secondMinutes = 0;
	/**
	 * Stays true until the first notification is posted; while true, updateArrivalStatus uses the
	 * START channel and records lastArrivalTime as the baseline.
	 */
	public boolean firstRun = true;
	public int reserved = 0;
	/**
	 * scheduleUpdate and scheduleStop each replace this with a new Timer; onDestroy and
	 * onStartCommand cancel whichever one is current.
	 */
	public Timer timer;
	public TimerTask timerTask;
	/**
	 * Registered in onStartCommand; on cancelAction it calls stopAlarm, and the cleanup then runs
	 * in onDestroy.
	 */
	public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(cancelAction)) {
				stopAlarm();
			}
		}
	};

	/**
	 * Ignores percent: copies the session params, adds an empty ArrivalInfo under a fixed key,
	 * then works out the new status.
	 */
	@Override
	public void onProgress (int percent) {
		try {
			pendingInfoMap = alarmSession.getParams();
			pendingInfoMap.put("XXXXXX", new ArrivalInfo());
			updateArrivalStatus();
		} catch (Exception e) {
		}
	}


	/**
	 * DB 관련 METHODS
	 */
	public void sendGetOnRequest () {
		// Rebuilds the stored GET_ON setting for this route, stop and sequence, then deletes it
		// from the database; the route's sequence must parse as an int.
		AlarmSetting alarmInfo = new AlarmSetting(regionCode, "GET_ON", routeStation.getRouteId()
				, stationId, Integer.parseInt(routeStation.getSequence()), "", 0);
		requestSender.deleteAlarmSettings(alarmInfo);
	}

	/**
	 * Runs on each timer tick. It cancels the current Timer so that timer fires no more, and
	 * clears pendingInfoMap so old data is not used again. It then asks the session for fresh
	 * results for both station ids and the mobile number.
	 */
	public void cancelAlarmTracking () {
		if (timer != null) {
			timer.cancel();
		}
		try {
			pendingInfoMap.clear();
			alarmSession.handleResult(stationId, stationId2, mobileNo);
		} catch (Exception e) {

		}
	}

	/**
	 * Picks a channel from the channel string and alarmType, builds the notification, posts it and
	 * makes it the foreground one under notificationId. On the get-on/off channel it then vibrates
	 * and plays a sound for type 0, only vibrates for 1, and only plays a sound for 2. On API 26+,
	 * type 2 sends get-on/off messages to the low-importance status channel, and any unknown
	 * channel string, such as "CHANNEL_ID_STATUS", also falls to the status channel.
	 */
	public final void showNotification (String title, String text, String channel) {
		try {
			NotificationCompat.Builder default_builder;

			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// Notification channels exist only from API 26, so below it the builder takes no
			// channel id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (channel.equals("CHANNEL_ID_START")) {

					// 시작알림
					createNotificationGetOnStartChannel();

					if (notificationManager.getNotificationChannel(startChannelId) == null) {
						createNotificationChannel(startChannel);
					}
					default_builder = new NotificationCompat.Builder(this, startChannelId);
					default_builder.setChannelId(startChannelId);
					builder = default_builder;

				} else if (channel.equals("CHANNEL_ID_GETONOFF")) {

					// 승하차 알림
					if (alarmType == 2) {
						createNotificationGetOnStatusChannel();

						if (notificationManager.getNotificationChannel(statusChannelId) == null) {
							createNotificationChannel(statusChannel);
						}
						default_builder = new NotificationCompat.Builder(this, statusChannelId);
						default_builder.setChannelId(statusChannelId);
						builder = default_builder;

					} else if (alarmType == 0 || alarmType == 1) {
						// 0=전체 알림, 1=진동 알림
						createNotificationGetOnOffChannel();

						if (notificationManager.getNotificationChannel(getOnOffChannelId) == null) {
							createNotificationChannel(getOnOffChannel);
						}
						default_builder = new NotificationCompat.Builder(this, getOnOffChannelId);
						default_builder.setChannelId(getOnOffChannelId);
						builder = default_builder;
					}

				} else {

					// 진행정보 알림
					createNotificationGetOnStatusChannel();

					if (notificationManager.getNotificationChannel(statusChannelId) == null) {
						createNotificationChannel(statusChannel);
					}
					default_builder = new NotificationCompat.Builder(this, statusChannelId);
					default_builder.setChannelId(statusChannelId);
					builder = default_builder;

				}
			} else {
				default_builder = new NotificationCompat.Builder(this);
				builder = default_builder;
			}

			builder.setContentTitle(title);
			builder.setSmallIcon(R.drawable.alarm_bus_icon);
			builder.setColor(Color.parseColor("#6547e6"));
			builder.setContentIntent(contentPendingIntent);
			builder.setContentText(text);

			notification = builder.build();

			notificationManager.notify(notificationId, notification);
			// Passing the same id as notify keeps the foreground notification and the posted one
			// the same.
			startForeground(notificationId, notification);

			if (channel.equals("CHANNEL_ID_GETONOFF")) {
				if (alarmType == 0) {
					notifier.vibratePattern(channel);
					notifier.playSuccessSound(channel);
				} else if (alarmType == 1) {
					notifier.vibratePattern(channel);
				} else if (alarmType == 2) {
					notifier.playSuccessSound(channel);
				}
			}
		} catch (Exception e) {
		}
	}

	public void sendCancelBroadcast() {
		Intent broadcastIntent = new Intent(cancelAction);
		broadcastIntent.setPackage("kr.co.zalvizo.seoul_bus");
		sendBroadcast(broadcastIntent);
	}

	/**
	 * The start channel uses high importance.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private void createNotificationGetOnStartChannel () {
		// 시작알림
		startChannel = new NotificationChannel(startChannelId, startChannelName, NotificationManager.IMPORTANCE_HIGH);
	}

	/**
	 * High importance with a pattern of alternating pause and vibration in ms: wait 500, vibrate
	 * 1000, then three 2000 ms vibrations, each after a 500 ms pause.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private void createNotificationGetOnOffChannel () {
		// 승하차 알림
		NotificationChannel channel = new NotificationChannel(getOnOffChannelId, getOnOffChannelName, NotificationManager.IMPORTANCE_HIGH);
		channel.setVibrationPattern(new long[]{
				500, 1000, 500, 2000, 500, 2000, 500, 2000
		});

		getOnOffChannel = channel;
	}

	/**
	 * Progress updates go to a low-importance channel.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private void createNotificationGetOnStatusChannel () {
		// 진행정보 알림
		statusChannel = new NotificationChannel(statusChannelId, statusChannelName, NotificationManager.IMPORTANCE_LOW);
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void createNotificationChannel (NotificationChannel channel) {
		notificationManager.createNotificationChannel(channel);
	}


	/**
	 * One-shot tick after delay ms that starts a new request through cancelAlarmTracking.
	 */
	public final void scheduleUpdate (long delay) {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				cancelAlarmTracking();
			}
		};
		timer.schedule(timerTask, delay);
	}

	/**
	 * Stops the service 10000 ms later on a new Timer.
	 */
	public final void scheduleStop () {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				stopAlarm();
			}
		};
		timer.schedule(timerTask, 10000);
	}

	/**
	 * Decides what to show and when to check next, using the row for this route and stop; if that
	 * row is missing, the service stops.
	 */
	public void updateArrivalStatus () {
		String nextMessage = "";

		// Reset on each tick, so when the first vehicle has no data it counts as 0 and takes the
		// "soon" branch.
		firstMinutes = 0; // 남은시간 초단위
		arrivalInfoMap.clear();
		// Must match the key the session uses in its result map, or the lookup fails and the
		// service stops.
		String rowKey = arrivalKeyBuilder.buildRouteKey(routeStation.getRegionCode(), routeStation.getStationId()
				, routeStation.getRouteId(), routeStation.getRouteNumber(), routeStation.getUpDown(), routeStation.getSequence());
		arrivalInfoMap.putAll(pendingInfoMap);

		try {
			if (arrivalInfoMap.containsKey(rowKey) == true) {
				ArrivalInfo info = (ArrivalInfo)arrivalInfoMap.get(rowKey);
				// Needs flag "Y" and a non-empty message. A time message M with station count C
				// gives "M 후 도착 예정(C)"; "곧 도착" keeps no suffix.
				if (info.getFirstArrivalFlag().equals("Y") == true && info.getFirstArrivalMessage().length() > 0) { // 첫번째 차량 정보
					nextMessage = info.getFirstArrivalMessage(); // 남은시간 or 곧 도착
					if (!info.getFirstArrivalMessage().equals("곧 도착")) nextMessage += " 후 도착 예정";
					if (info.getFirstStationCount().length() > 0) nextMessage += "(" + info.getFirstStationCount() + ")";
					// "곧 도착" counts as 30 seconds for the first vehicle and 60 for the second; a
					// message that fails to parse counts as 0.
					if (info.getFirstArrivalMessage().equals("곧 도착")) {
						firstMinutes = 30;
					} else {
						try {
							firstMinutes = AppUtils.parseArrivalSeconds(info.getFirstArrivalMessage());
						} catch (Exception e) {
							firstMinutes = 0;
						}
					}
				}
				if (info.getSecondArrivalFlag().equals("Y") == true && info.getSecondArrivalMessage().length() > 0) { // 두번째 차량 정보
					if (info.getSecondArrivalMessage().equals("곧 도착")) {
						secondMinutes = 60;
					} else {
						try {
							secondMinutes = AppUtils.parseArrivalSeconds(info.getSecondArrivalMessage());
						} catch (Exception e) {
							secondMinutes = 0;
						}
					}
				}

				alarmTitle = routeStation.getRouteNumber() + " 승차알람";

				// On the first run the wait is measured against the second vehicle when it is
				// known, else the first, starting from now.
				if (firstRun == true) {
					if (info.getSecondArrivalFlag().equals("Y") == true && info.getSecondArrivalMessage().length() > 0) {
						expectedMinutes = secondMinutes;
						alarmStage = 2;
					} else {
						expectedMinutes = firstMinutes;
						alarmStage = 1;
					}
					lastArrivalTime = System.currentTimeMillis();
				} else { // 도착/탑승 구간값 설정
					currentTime = System.currentTimeMillis();
					// Example: with expectedMinutes 600, a stop is scheduled once elapsedTime
					// passes (600 + 300) * 1000 = 900000 ms. On the first run elapsedTime stays 0.
					elapsedTime = currentTime - lastArrivalTime;
					if (elapsedTime > (expectedMinutes+300)*1000) { // 예상시간 + 5분 초과시 대기중지
						scheduleStop();
					}
				}

				// Example: firstMinutes 30 posts "soon" and, while time remains, sets the next
				// tick to (30 + 10) * 1000 = 40000 ms.
				if (firstMinutes <= 60) { // 1분 이내: 곧 도착 알림
					if (firstRun == true) {
						showNotification(alarmTitle, "버스가 곧 도착합니다.", "CHANNEL_ID_START");
						firstRun = false;
					} else {
						showNotification(alarmTitle, "버스가 곧 도착합니다.", "CHANNEL_ID_GETONOFF");
					}
					if (alarmStage > 0) {
						alarmStage--;
					}
					// After the expected time has passed, a stage of 0 ends the alarm in 10 s;
					// otherwise polling goes on.
					if (elapsedTime > (expectedMinutes*1000)) {
						if (alarmStage == 0) {
							scheduleStop();
						} else {
							// 잔여시간 + 10초 후 재조회
							pollIntervalMs = (long)(Math.floor(firstMinutes + 10) * 1000);
							scheduleUpdate(pollIntervalMs);
						}
					} else {
						pollIntervalMs = (long)(Math.floor(firstMinutes + 10) * 1000);
						scheduleUpdate(pollIntervalMs);
					}
				} else { // 1분 이후: 1분 간격 업데이트
					if (firstRun == true) {
						showNotification(alarmTitle, nextMessage, "CHANNEL_ID_START");
						firstRun = false;
					} else {
						showNotification(alarmTitle, nextMessage, "CHANNEL_ID_STATUS");
					}
					// Here a stage of 0 stops at once, not after the 10 s delay.
					if (elapsedTime > (expectedMinutes*1000)) { // 예상 소요시간 초과시 종료
						if (alarmStage == 0) {
							stopAlarm();
						} else {
							pollIntervalMs = 60000;
							scheduleUpdate(pollIntervalMs);
						}
					} else {
						pollIntervalMs = 60000;
						scheduleUpdate(pollIntervalMs);
					}
				}
			} else {
				stopAlarm();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * stopSelf leads to onDestroy, which does the cleanup.
	 */
	public void stopAlarm () {
		this.stopSelf();
	}
	
	/**
	 * The service is only started, never bound.
	 */
	@Override
	public IBinder onBind (Intent intent) {
		return null;
	}

	/**
	 * One sound player is created per service instance and used by showNotification.
	 */
	@Override
	public void onCreate () {
		super.onCreate();
		notifier = new AlarmSoundPlayer(getApplicationContext());
	}

	/**
	 * Order: stop the timer, remove the notification, and unregister the receiver, ignoring
	 * IllegalArgumentException if it was never registered. Then it shows a toast, deletes the
	 * stored alarm setting and broadcasts cancelAction.
	 */
	@Override
	public void onDestroy () {
		if (timer != null) timer.cancel();
		if (notificationManager != null) notificationManager.cancel(notificationId);
		try {
			getApplicationContext().unregisterReceiver(cancelReceiver);
		} catch (IllegalArgumentException e) {   }
		Toast.makeText(this, getString(R.string.alarm_geton_close), Toast.LENGTH_SHORT).show();
		sendGetOnRequest();
		sendCancelBroadcast();

		stopSelf();

		super.onDestroy();
	}

	/**
	 * A null intent returns early. Otherwise each start overwrites the route fields, appends to
	 * routeSearchList, rebuilds the session and intents, and restarts ticking;
	 * START_REDELIVER_INTENT asks the system to deliver the last intent again if the process is
	 * killed.
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_REDELIVER_INTENT;
		}

		alarmType = intent.getIntExtra("alarm_type", 0);
		mobileNo = intent.getStringExtra("MOBILE_NO");
		routeStation = (RouteStationInfo)intent.getSerializableExtra("RouteStationSearch");
		regionCode = routeStation.getRegionCode();
		stationId = routeStation.getStationId();
		stationId2 = routeStation.getStationId2();
		routeSearchList.add(routeStation);

		new ApiKeys();
		arrivalKeyBuilder = new BusRouteMatcher();
		requestSender = new BusDatabase(this);

		alarmFactory = new RequestFactory(this.regionCode);
		alarmSession = alarmFactory.buildRequest();
		alarmSession.setListener(this);

		// The current time, truncated to int, is the request code, so each start gets its own
		// content PendingIntent.
		int id = (int)System.currentTimeMillis();
		cancelIntent = new Intent(cancelAction);
		// From API 31 a PendingIntent must state whether it is mutable, so FLAG_IMMUTABLE is added
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			cancelPendingIntent = PendingIntent.getBroadcast(this, 1, cancelIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			cancelPendingIntent = PendingIntent.getBroadcast(this, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Registered on the application context and not exported, so only broadcasts from inside
		// the app reach it.
		ContextCompat.registerReceiver(getApplicationContext(), cancelReceiver, new IntentFilter(cancelAction), ContextCompat.RECEIVER_NOT_EXPORTED);
		
		// A tap opens MainActivity on the alarm screen with this route and mobile number.
		Intent mainIntent = new Intent(this, MainActivity.class);
		mainIntent.putExtra("SCREEN_NO", "ALARM");
		mainIntent.putExtra("RouteStationSearch", routeStation);
		mainIntent.putExtra("MOBILE_NO", mobileNo);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			contentPendingIntent = PendingIntent.getActivity(this, id, mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			contentPendingIntent = PendingIntent.getActivity(this, id, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// Cancels any tick chain left from an earlier start before the first tick of this one.
		if (timer != null) timer.cancel();
		scheduleUpdate(1);
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * The platform creates services through this public no-argument constructor.
	 */
	public AlarmGetOnService () {
	}
}
