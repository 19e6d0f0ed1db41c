/*
 * Robolectric tests that drive the get-on and get-off alarms end to end. openAlarmScreen launches
 * MainActivity with the ALARM extras for one stop of route 101 and waits for the list to load.
 * startFromBell taps a bell and builds the service the screen asked to start, and notifications()
 * reads what was posted. The list field is set by openAlarmScreen and read by row(), so each test
 * opens the screen first. Timer and location tasks are run by hand to move the services forward
 * without real waiting.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import app.bookmark.db.BusDatabase;
import app.bus.station.RouteStationInfo;
import fake.DataSet;
import kr.co.zalvizo.seoul_bus.AppTest;
import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;
import kr.co.zalvizo.seoul_bus.service.alarm.AlarmGetOffService;
import kr.co.zalvizo.seoul_bus.service.alarm.AlarmGetOnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The alarm jobs from MainActivity's ALARM deep link, against the fake server (Seoul route 101). */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest extends AppTest {
    /**
     * Route taken from the fake data set. Its stops list is indexed from 0, while the screen's seq
     * starts at 1.
     */
    static final DataSet.Route ROUTE = DataSet.route("100100001");
    RecyclerView list;

    @Before
    public void grant() {
        // Notification and location permissions are granted before each test, and the GPS provider
        // is switched on.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Opens the alarm screen for route 101 at its stop number seq, as a notification or a bookmark does. */
    void openAlarmScreen(int seq) throws Exception {
        // seq is 1-based: seq 3 picks stops.get(2).
        DataSet.Stop stop = ROUTE.stops.get(seq - 1);
        RouteStationInfo routeStation = routeAtStop(stop, ROUTE.id);
        Intent intent = new Intent(app, MainActivity.class).putExtra("SCREEN_NO", "ALARM")
                .putExtra("RouteStationSearch", routeStation).putExtra("MOBILE_NO", stop.id2);
        launch(intent);
        list = activity.findViewById(R.id.alarm_recyclerView);
        // Waits until the list holds three rows plus one per stop from seq on, and the first
        // arrival time has text. For example, with 10 stops and seq 3 that is 3 + 10 - 2 = 11
        // rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3 + ROUTE.stops.size() - (seq - 1)
                && text(row(1), R.id.stl_first_bus_time).length() > 0);
    }

    @Test
    public void alarmScreenListsLaterStopsAndArrivals() throws Exception {
        openAlarmScreen(3);
        // With the screen opened at seq 3, row 4 shows stops.get(3), the stop after the chosen
        // one.
        assertEquals(ROUTE.stops.get(3).name, text(row(4), R.id.bll_station_name));
        DataSet.Arrival next = DataSet.arrivals(ROUTE.stops.get(2), ROUTE).get(0);
        // Minutes come from integer division, so 185 seconds must appear as "3분".
        assertTrue(text(row(1), R.id.stl_first_bus_time).contains(next.seconds / 60 + "분"));
    }

    @Test
    public void getOnAlarmNotifiesFromArrivalsAndStopsOnArrival() throws Exception {
        openAlarmScreen(2);
        // Row 1 holds the get-on bell. startFromBell also checks that the screen started
        // AlarmGetOnService.
        ServiceController<AlarmGetOnService> service = startFromBell(row(1).findViewById(R.id.ast_add_geton), AlarmGetOnService.class);
        waitFor(() -> !notifications().isEmpty());
        assertEquals("101 승차알람", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("버스가 곧 도착합니다.", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // the expected time passes: the next poll finds the bus arrived and the service stops
        AlarmGetOnService s = service.get();
        // Moves the last arrival back by (expectedMinutes + 1) * 1000 ms; for an expected 3
        // minutes that is 4000 ms.
        s.lastArrivalTime -= (s.expectedMinutes + 1) * 1000L;
        // The old task is kept so the wait below can tell when the service has put a new task in
        // timerTask.
        java.util.TimerTask poll = s.timerTask;
        poll.run();
        // Waits for both the notification on the alarmGetOnOff channel and a replaced timerTask
        // before the new task is run.
        waitFor(() -> "alarmGetOnOff".equals(notifications().get(0).getChannelId()) && s.timerTask != poll);
        s.timerTask.run();
        assertTrue(shadowOf(s).isStoppedBySelf());
        // Destroying the service must leave no notification behind.
        service.destroy();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void getOffAlarmFollowsTheLocation() throws Exception {
        openAlarmScreen(3);
        // Get-off bell on row 6 of the screen opened at seq 3.
        ServiceController<AlarmGetOffService> service = startFromBell(row(6).findViewById(R.id.bll_add_getoff), AlarmGetOffService.class);
        String[] expected = {"2정류장후 하차", "1정류장후 하차", "이번 정류장 하차"};
        for (int i = 0; i < 3; i++) {
            // Each pass sets the location to stops.get(3), then stops.get(4), then stops.get(5),
            // and expects the text at the same index of expected.
            DataSet.Stop at = ROUTE.stops.get(3 + i);
            // The location is handed over through the seoul_bus.location system property as
            // "lat,lng". The property is cleared at the end of the test.
            System.setProperty("seoul_bus.location", at.lat + "," + at.lng);
            String text = expected[i];
            waitFor(() -> {
                // Each check first advances the main looper by five seconds of clock, so delayed
                // work on it runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                return !notifications().isEmpty() && text.equals(notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
            });
            // the screen's marker follows the stop the service found
            assertEquals(View.VISIBLE, row(4 + i).findViewById(R.id.bll_location_point_layout).getVisibility());
        }
        // One more location run after the last stop must make the service stop itself.
        service.get().locationTask.run();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        System.clearProperty("seoul_bus.location");
    }

    @Test
    public void cancelRemovesNotificationAndSetting() throws Exception {
        openAlarmScreen(3);
        ServiceController<AlarmGetOnService> service = startFromBell(row(1).findViewById(R.id.ast_add_geton), AlarmGetOnService.class);
        waitFor(() -> !notifications().isEmpty());
        // The notification text must start with the whole minutes of the first arrival at
        // stops.get(2), the stop at seq 3.
        int seconds = DataSet.arrivals(ROUTE.stops.get(2), ROUTE).get(0).seconds;
        assertTrue(notifications().get(0).extras.getString(Notification.EXTRA_TEXT).startsWith(seconds / 60 + "분"));
        // Tapping a bell that is already set asks for confirmation, and confirming must stop
        // AlarmGetOnService.
        row(1).findViewById(R.id.ast_add_geton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals(AlarmGetOnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(notifications().isEmpty());
        // After the cancel, the stored get-on setting has an empty route id.
        assertEquals("", new BusDatabase(app).getAlarmSettings("ALL", "GET_ON", "", "", 0).getRouteId());
    }

    @Test
    public void reregisteringTheGetOnAlarmKeepsTheNewOneSet() throws Exception {
        openAlarmScreen(2);
        ServiceController<AlarmGetOnService> old = startFromBell(row(1).findViewById(R.id.ast_add_geton), AlarmGetOnService.class);
        // Makes the shadow ActivityManager list the old service as running when the screen is
        // opened again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AlarmGetOnService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        // Reopening at seq 3 registers the alarm for stops.get(2) instead of stops.get(1).
        openAlarmScreen(3);
        row(1).findViewById(R.id.ast_add_geton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // Android destroys the stopped service after the handler returns
        assertEquals(AlarmGetOnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The old service is destroyed by hand and the looper idled before a new start is
        // expected.
        old.destroy();
        idle();
        assertEquals(AlarmGetOnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The saved station must become stops.get(2), and the bell's tag must turn to "1".
        waitFor(() -> ROUTE.stops.get(2).id.equals(new BusDatabase(app).getAlarmSettings("ALL", "GET_ON", "", "", 0).getStationId()));
        waitFor(() -> "1".equals(row(1).findViewById(R.id.ast_add_geton).getTag()));
    }

    /** Taps a bell and starts the service the screen asked for, as Android would. */
    <T extends android.app.Service> ServiceController<T> startFromBell(View bell, Class<T> type) {
        // The bell must be visible before it is tapped; a hidden bell fails the test here.
        assertEquals(View.VISIBLE, bell.getVisibility());
        bell.performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the service from the same intent, then runs onCreate and onStartCommand with
        // flags 0 and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    List<Notification> notifications() {
        // All notifications currently posted, read from the shadow NotificationManager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    View row(int position) {
        return row(list, position);
    }
}
