/*
 * Runs a foreground alarm that follows the device along a bus route and notifies as the stations
 * left run out. onStartCommand reads the route and station from the intent, loads the route's
 * stations from BusDatabase and wires the cancel receiver and the tap intent. It then starts two
 * Timers: one begins fused location updates after 1 ms, the other schedules a stop after 15
 * minutes if no station was reached. Each fix goes to findNearestStation, which moves nearestIndex
 * forward, saves and broadcasts the matched station and calls updateNotification. Stopping runs
 * onDestroy, which releases everything and deletes the saved GET_OFF setting.
 */
package kr.co.zalvizo.seoul_bus.service.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import app.bus.station.RouteStationInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRouteSearch;

import app.alarm.ui.AlarmSetting;
import app.alarm.ui.AlarmSoundPlayer;

import app.bookmark.db.BusDatabase;

public class AlarmGetOffService extends Service {

    public String tag = "AlarmGetOffService";
    // 위치정보 요청 주기 (밀리초)
    public long refreshInterval = 5000; // 5초
    // 노티 등록시 사용하는 아이디
    public int notificationId = 2;
    // 노티를 만들기 위해 필요한 객체들
    public Notification notification;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder = null;
    public NotificationChannel startChannel, statusChannel, getOnOffChannel;
    public String startChannelId = "alarmSTART", getOnOffChannelId = "alarmGetOnOff", statusChannelId = "alarmStatus";
    public String startChannelName = "알람시작", getOnOffChannelName = "승하차알람";
    // 알람 유형 0:1+2, 1:하차, 2:현재상태
    public int alarmType = 0;
    // 노티 클릭시 메인으로 넘어가는 pendingintent
    public PendingIntent mainPendingIntent;
    // 기존 알람을 버리기 위한 intent pending
    public PendingIntent cancelPendingIntent;
    public Intent cancelIntent;
    // 노티 타이틀
    public String mobileNo = "", notificationTitle = "";
    public String routeName = "";
    public String routeId = "";
    public String stationName = "";
    public String stationNo = "";

    /**
     * locationTimer first starts the location updates and is later reused for the 20 s auto-stop.
     * arrivalTimer runs the 15-minute check.
     */
    public Timer locationTimer, arrivalTimer;
    public TimerTask locationTask, arrivalTask;
    /**
     * Keeps the 20 s stop from being scheduled more than once, however often startAutoStopTimer is
     * called.
     */
    public boolean autoStopScheduled = false;

    /**
     * True until the first updateNotification, which then posts the starting count. It also limits
     * the cancelling of arrivalTimer to the first arrival.
     */
    public boolean firstRun = true;
    public BusDatabase alarmDb;
    public RouteStationInfo routeStationSearch;
    public final String cancelAction = "kr.co.zalvizo.seoul_bus.ACTION_CANCEL_NOTI_GETOFF";
    public final String locationRefreshAction = "kr.co.zalvizo.seoul_bus.ACTION_LOCATION_REFRESH";
    public boolean arrived = false;
    /**
     * Holds the last station matched within the gap of findNearestStation, while arrivedStationId
     * holds the last one matched within 100 m. getRemainingStations compares the two.
     */
    public String candidateStationId = "";
    /**
     * Start of the scan in findNearestStation. It moves only on an arrival within 100 m, so
     * stations before it are never checked again.
     */
    public int nearestIndex = 0;
    public int nearestDistance = 0;
    public int lastNearestDistance = 0;
    public String arrivedStationId = "";
    public String lastArrivedStationId = "";
    /**
     * Each flag lets its notice post once per run of the service.
     */
    public boolean sentTwoLeftNotice = false, sentOneLeftNotice = false, sentArrivedNotice = false;
    public int remainingStations;
    public AlarmSetting alarmSetting = new AlarmSetting();
    public AlarmSoundPlayer alarmNotifier;
    /**
     * The order of this list is the order findNearestStation walks and getRemainingStations
     * counts.
     */
    public ArrayList<StationRouteSearch> stationRoutes = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        alarmNotifier = new AlarmSoundPlayer(getApplicationContext());
    }

    @Override
    public void onDestroy()
    {
        // 위치정보 타이머 삭제
        if(locationTimer != null){
            locationTimer.cancel();
        }
        if(arrivalTimer != null){
            arrivalTimer.cancel();
        }
        // 노티 삭제
        if(notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        // 노티 닫기 브로드캐스트 수신 해제
        try{
            // Throws IllegalArgumentException when the receiver was never registered, as when no
            // intent reached onStartCommand; that case is ignored.
            getApplicationContext().unregisterReceiver(cancelReceiver);
        }catch (IllegalArgumentException e){

        }
        Toast.makeText(this, getString(R.string.alarm_getoff_close), Toast.LENGTH_SHORT).show();
        // 실시간 위치정보 요청 해제
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        // Removes the GET_OFF setting and then closes alarmDb, so no database call may follow it.
        saveGetOffRecord();
        // Sends the last matched station setting after its record has been deleted.
        broadcastAlarmSetting(alarmSetting);
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId)
    {
        // With a null intent no extras are read, no receiver is registered and no timer starts.
        if(i != null){
            alarmType = i.getIntExtra("alarm_type", 0);
            mobileNo = i.getStringExtra("MOBILE_NO");
            // RouteStationSearch 선언
            routeStationSearch = (RouteStationInfo)i.getSerializableExtra("RouteStationSearch");
            routeName = routeStationSearch.getRouteNumber();
            routeId = routeStationSearch.getRouteId();
            stationName = routeStationSearch.getStationName();
            stationNo = routeStationSearch.getStationId2();

            alarmDb = new BusDatabase(this);
            // The region code and route id choose which stations are loaded.
            stationRoutes = alarmDb.getGetOffAlarms(routeStationSearch.getOwnerRegionCode(), routeId);
        }else{
            return START_REDELIVER_INTENT;
        }
        // The cast keeps the low 32 bits of the clock, so each start gets its own request code and
        // its tap intent does not overwrite an earlier one. The cancel intent instead reuses code
        // 1.
        int requestID = (int) System.currentTimeMillis();

        // 노티를 닫기 위한 인텐트
        cancelIntent = new Intent(cancelAction);
        // Android 12 and later require every PendingIntent to state its mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            cancelPendingIntent = PendingIntent.getBroadcast(this, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            cancelPendingIntent = PendingIntent.getBroadcast(this, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Not exported, so only broadcasts sent from inside this app reach this receiver.
        ContextCompat.registerReceiver(getApplicationContext(), cancelReceiver, new IntentFilter(cancelAction), ContextCompat.RECEIVER_NOT_EXPORTED);

        // 푸시 발송후 클릭 인텐트 정의 : 노티 클릭시 메인으로 연결
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("SCREEN_NO", "ALARM");
        mainIntent.putExtra("RouteStationSearch", routeStationSearch); // 정보 함께 전달
        mainIntent.putExtra("MOBILE_NO", mobileNo); // 정보 함께 전달
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP reuses a
        // MainActivity already on the stack.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mainPendingIntent = PendingIntent.getActivity(this, requestID, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            mainPendingIntent = PendingIntent.getActivity(this, requestID, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // 위치정보 요청 및 알람 서비스 자동종료 타이머 가동
        startLocationTimer(1);
        // A repeated start replaces the 15-minute check instead of adding a second one.
        if(arrivalTimer != null){
            arrivalTimer.cancel();
        }
        startArrivalTimer();
        // Asks the system to restart the service with the last intent if its process is killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * Runs on the arrival timer's thread 15 minutes after start. If no station has come within 100
     * m by then, the service stops 20 s later.
     */
    public void onArrivalTimeout(){
        if(!arrived) {
            startAutoStopTimer();
        }
    }

    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(cancelAction)) {
                stopAlarmService();
            }
        }
    };


    // 실시간 위치정보 비동기 처리
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Fixes arrive on the main looper, as requested in startLocationUpdates, and only the
            // last location of each batch is used.
            super.onLocationResult(locationResult);

            // 실시간 위치정보
            if (locationResult != null && locationResult.getLastLocation() != null) {
                double mLatitude = locationResult.getLastLocation().getLatitude();
                double mLongitude = locationResult.getLastLocation().getLongitude();
                findNearestStation(mLatitude, mLongitude);
            }
        }
    };


    // 실시간 위치정보 요청 시작
    public void startLocationUpdates(){
        // Runs on the location timer's thread, and cancels that one-shot timer once it has fired.
        if(locationTimer != null){
            locationTimer.cancel();
        }

        LocationRequest mLocationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, refreshInterval).setMinUpdateIntervalMillis(refreshInterval).build();

        // Both location permissions must be granted. Otherwise no updates are requested, arrived
        // stays false, and the 15-minute check stops the service.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper());
            notificationTitle = routeStationSearch.getRouteNumber()+" 하차알람";
            // 알람시작시 노티
            showNotification(notificationTitle, getString(R.string.alarm_search_locaion), "CHANNEL_ID_START");
        }else{
            // The toast is posted to the main looper because this method runs on a timer thread
            // that has none.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, getString(R.string.permission_string2), Toast.LENGTH_SHORT).show());
        }

    }

    // 가장 가까운 정류장 비교
    public void findNearestStation(double startLatitude, double startLongitude){
        // Scans from nearestIndex to the end and keeps the smallest rounded distance in meters.
        // The test is <=, so a tie goes to the later station. alarmSetting is overwritten at each
        // new minimum, so after the loop it describes the nearest station. The GPS and SEQ strings
        // must parse as numbers, or the exception leaves the location callback. With no stations
        // left to scan, the distance stays 1000000 and neither branch below runs.
        int distance;
        int nearestMinDistance = 1000000;
        String stationCode="";
        int index = nearestIndex;

        for(int i = nearestIndex; i < stationRoutes.size(); i++){
            double endLatitude = Double.parseDouble(stationRoutes.get(i).getGPSY());
            double endLongitude = Double.parseDouble(stationRoutes.get(i).getGPSX());
            distance = Math.round(AppUtils.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude));
            if(distance <= nearestMinDistance){
                nearestMinDistance = distance;
                stationCode = stationRoutes.get(i).getSTATIONID();
                index = i;
                alarmSetting.setRegionCode(stationRoutes.get(i).getREGIONCD());
                alarmSetting.setStationName("GET_OFF");
                alarmSetting.setRouteId(stationRoutes.get(i).getROUTEID());
                alarmSetting.setStationId(stationRoutes.get(i).getSTATIONID());
                alarmSetting.setIndex(Integer.parseInt(stationRoutes.get(i).getSEQ()));
            }
        }
        // 남은 정류장이 1개 이하이면 100미터, 아니면 60미터 이내를 기준으로 한다
        int enableGap;
        // Computed from the state left by the previous fix, before this fix changes
        // candidateStationId or nearestIndex.
        int remainStations = getRemainingStations();
        if(remainStations <= 1){
            enableGap = 100;
        }else{
            enableGap = 60;
        }
        // 기준 거리 이내인 경우 알람 대상 등록
        if(nearestMinDistance < enableGap){
            // Example: with three stations left, a station 80 m away misses the 60 m gap, so it is
            // neither saved nor broadcast. The 100 m branch below still records it as arrived, and
            // because the ids now differ, getRemainingStations counts one station fewer.
            candidateStationId = stationCode;
            // 코드를 찾은경우 디비에 저장
            alarmDb.saveAlarmNowStation(alarmSetting);
            broadcastAlarmSetting(alarmSetting);
        }
        // 100미터 이내 도달한 경우 하차 알람 집계
        if(nearestMinDistance < 100){
            // Only the first arrival cancels the 15-minute timer, since firstRun turns false in
            // updateNotification.
            if(arrivalTimer != null && firstRun){
                arrivalTimer.cancel(); // 타이머 종료
            }
            // nearestIndex advances only here, so the next scan starts at this station.
            nearestIndex = index;
            arrived = true;
            nearestDistance = nearestMinDistance;
            arrivedStationId = stationCode;
            updateNotification();
        }
    }

    // 남은 정류장 수에 따라 노티 갱신
    public void updateNotification(){
        // Posts at most one notice per call, chosen by the stations left. The first arrival always
        // posts the count, counts above 2 refresh the low-importance status channel, 2 and 1 post
        // once each, and 0 posts the get-off notice. A negative count matches no case and posts
        // nothing.
        int remaining = getRemainingStations();
        notificationTitle = routeStationSearch.getRouteNumber()+" 하차알람";
        String notiBody = "";
        if(firstRun){
            notiBody = remaining+"정류장후 하차";
            showNotification(notificationTitle, notiBody, "CHANNEL_ID_START");
        }else{
            if(remaining <= 2){
                switch (remaining){
                    case 2:
                        if(!sentTwoLeftNotice) {
                            notiBody = remaining + "정류장후 하차";
                            // The start channel is high importance, but showNotification plays no
                            // alarm for it.
                            showNotification(notificationTitle, notiBody, "CHANNEL_ID_START");
                        }
                        sentTwoLeftNotice = true;
                        break;
                    case 1:
                        if(!sentOneLeftNotice) {
                            notiBody = remaining + "정류장후 하차";
                            showNotification(notificationTitle, notiBody, "CHANNEL_ID_GETONOFF");
                        }
                        sentOneLeftNotice = true;
                        break;
                    case 0:
                        // Within 60 m, every fix re-posts this notice; only the first schedules
                        // the 20 s stop. Farther out, the notice fires only once.
                        if(nearestDistance <= 60){
                            showNotification(notificationTitle, "이번 정류장 하차", "CHANNEL_ID_GETONOFF");
                            // 하차 알람이면 20초후 서비스 종료
                            startAutoStopTimer();
                        }else{
                            if(!sentArrivedNotice) {
                                showNotification(notificationTitle, "이번 정류장 하차", "CHANNEL_ID_GETONOFF");
                            }
                            sentArrivedNotice = true;
                        }
                        break;
                }
            }else{
                notiBody = remaining+"정류장후 하차";
                showNotification(notificationTitle, notiBody, "CHANNEL_ID_STATUS");
            }
        }

        // 현재 거리와 도착 정류장을 기억한다
        firstRun = false;
        lastNearestDistance = nearestDistance;
        lastArrivedStationId = arrivedStationId;
    }

    /**
     * Creates a fresh Timer on each call, after onStartCommand has cancelled the previous one. The
     * delay is 15 × 60 × 1000 = 900000 ms.
     */
    public final void startArrivalTimer(){
        arrivalTimer = new Timer();
        arrivalTask = new TimerTask() {
            @Override
            public void run() {
                onArrivalTimeout();
            }
        };
        arrivalTimer.schedule(arrivalTask, 15 * 60 * 1000); // 15분 후에 작업 실행
    }

    // 위치정보 요청 타이머
    public final void startLocationTimer(long time){
        // Schedules startLocationUpdates once, after time milliseconds, on a new Timer thread.
        locationTimer = new Timer();
        locationTask = new TimerTask() {
            @Override
            public void run() {
                startLocationUpdates();
            }
        };
        locationTimer.schedule(locationTask, time);
    }

    // 서비스 자동 종료
    public final void startAutoStopTimer(){
        if(autoStopScheduled){
            return;
        }
        autoStopScheduled = true;
        // The field now points to the stop timer, so onDestroy cancels a stop that is still
        // pending.
        locationTimer = new Timer();
        locationTask = new TimerTask() {
            @Override
            public void run() {
                stopAlarmService();
            }
        };
        locationTimer.schedule(locationTask, 20000);
    }

    // 변경된 알람 정보를 브로드 캐스트 한다.
    public void broadcastAlarmSetting(AlarmSetting alramSettingBeanGetOffLoc){
        Intent intent = new Intent(locationRefreshAction);
        intent.putExtra("alarmSettingBeanGetOffLoc", alramSettingBeanGetOffLoc);
        // Limiting the broadcast to this package keeps the station setting from reaching other
        // apps.
        intent.setPackage("kr.co.zalvizo.seoul_bus");
        sendBroadcast(intent);
    }

    // 노티서비스 시작
    public final void showNotification(String contentTitle, String contentMsg, String type){
        try{
            // Builds and posts a notice on the channel chosen by type, then keeps the service in
            // the foreground with that notice.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // On Android 8 and later each channel is created only when absent. Changes made here
            // to its importance or vibration therefore reach only devices that do not have the
            // channel yet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (type.equals("CHANNEL_ID_START")) {
                    startChannel = new NotificationChannel(startChannelId, startChannelName, NotificationManager.IMPORTANCE_HIGH);
                    if (notificationManager.getNotificationChannel(startChannelId) == null) {
                        notificationManager.createNotificationChannel(startChannel);
                    }
                    notificationBuilder = new NotificationCompat.Builder(this, startChannelId);
                    notificationBuilder.setChannelId(startChannelId);
                }else if(type.equals("CHANNEL_ID_GETONOFF")) {
                    if (alarmType == 2) {//노티중요도 하
                        statusChannel = new NotificationChannel(statusChannelId, "알람현재상태", NotificationManager.IMPORTANCE_LOW);
                        if (notificationManager.getNotificationChannel(statusChannelId) == null) {
                            notificationManager.createNotificationChannel(statusChannel);
                        }
                        notificationBuilder = new NotificationCompat.Builder(this, statusChannelId);
                        notificationBuilder.setChannelId(statusChannelId);
                    }else if(alarmType == 0 || alarmType == 1){ //노티중요도 상
                        getOnOffChannel = new NotificationChannel(getOnOffChannelId, getOnOffChannelName, NotificationManager.IMPORTANCE_HIGH);
                        // Alternates off and on times in ms, starting with a 500 ms pause: four
                        // buzzes totalling 7 s over 9 s.
                        long[] patterns = new long[]{500, 1000, 500, 2000, 500, 2000, 500, 2000};
                        getOnOffChannel.setVibrationPattern(patterns);

                        if(notificationManager.getNotificationChannel(getOnOffChannelId) == null) {
                            notificationManager.createNotificationChannel(getOnOffChannel);
                        }
                        notificationBuilder = new NotificationCompat.Builder(this, getOnOffChannelId);
                        notificationBuilder.setChannelId(getOnOffChannelId);
                    }
                }else{
                    statusChannel = new NotificationChannel(statusChannelId, "알람현재상태", NotificationManager.IMPORTANCE_LOW);
                    if (notificationManager.getNotificationChannel(statusChannelId) == null) {
                        notificationManager.createNotificationChannel(statusChannel);
                    }
                    notificationBuilder = new NotificationCompat.Builder(this, statusChannelId);
                    notificationBuilder.setChannelId(statusChannelId);
                }
            } else {
                // Before Android 8 there are no channels, so the builder is given none.
                notificationBuilder = new NotificationCompat.Builder(this);
            }

            notificationBuilder.setContentTitle(contentTitle);
            notificationBuilder.setSmallIcon(R.drawable.alarm_bus_icon);
            notificationBuilder.setColor(Color.parseColor("#6547e6"));
            notificationBuilder.setContentIntent(mainPendingIntent); // intent 추가
            notificationBuilder.setContentText(contentMsg);

            notification = notificationBuilder.build(); // notification 빌드

            notificationManager.notify(notificationId, notification); // notification 발행
            // The first call makes this a foreground service, and later calls replace its notice.
            startForeground(notificationId, notification);
            // 하차 알람인 경우
            if(type.equals("CHANNEL_ID_GETONOFF")){
                // Only get-on/off posts make sound. alarmType 0 vibrates and plays the sound, 1
                // only vibrates, and 2 only plays the sound.
                switch (alarmType){
                    case 0:
                        alarmNotifier.vibratePattern(type);
                        alarmNotifier.playSuccessSound(type);
                        break;
                    case 1:
                        alarmNotifier.vibratePattern(type);
                        break;
                    case 2:
                        alarmNotifier.playSuccessSound(type);
                        break;
                }
            }

        }
        catch (Exception e) {
        }
    }

    public void saveGetOffRecord(){
        // Removes the GET_OFF row of ALARM_SETTING, as the get-on service does for GET_ON.
        AlarmSetting getOffSetting = new AlarmSetting(routeStationSearch.getRegionCode(), "GET_OFF", routeId, routeStationSearch.getStationId(), Integer.parseInt(routeStationSearch.getSequence()), "", 0);
        alarmDb.deleteAlarmSettings(getOffSetting);
        alarmDb.dbHelper.close();
    }

    /**
     * Counts from the destination index to the last list index, and stores the result in
     * remainingStations. destIndex is nearestIndex when the last arrival also met the gap test,
     * else one past it. Example: with 10 stations and nearestIndex 5, the count is 9 − 5 = 4 when
     * the ids match and 9 − 6 = 3 when not. Before any arrival both ids are empty, so the count is
     * 9.
     */
    public int getRemainingStations(){
        int destIndex;
        int totalCount = stationRoutes.size()-1;
        if(arrivedStationId.equals(candidateStationId)){
            destIndex = nearestIndex;
        }else{
            destIndex = nearestIndex+1;
        }
        remainingStations = totalCount - destIndex;
        return remainingStations;
    }

    // 서비스 종료
    public void stopAlarmService(){
        // Only asks the system to stop; the cleanup itself runs in onDestroy.
        stopSelf();
    }
    
}
