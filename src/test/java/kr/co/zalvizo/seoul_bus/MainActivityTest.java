/*
 * Tests MainActivity the way Android would launch it: each test launches with some intent, lets
 * 1500 ms of looper and real time pass for the fake server's replies, and then checks the current
 * screen, dialogs, toasts or preferences. Within one test, repeated launches share the same
 * application and preferences, which is what makes once-only prompts testable. FakeServer.version
 * is static, so it is reset after every test.
 */
package kr.co.zalvizo.seoul_bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.alarm.AlarmFragment;
import app.alarm.BookmarkFragment;
import app.alarm.BusSearchFragment;
import app.alarm.SettingFragment;
import app.alarm.StationSearchFragment;
import app.bus.station.RouteStationInfo;
import app.bus.station.StationFragment;
import app.busroute.RouteFragment;
import app.region.NoticeDialog;
import app.util.CustomDialog;
import fake.FakeServer;

/** The app's start: MainActivity as Android launches it, against the fake server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    @After
    public void resetVersion() {
        // Puts the version back after each test so a newer version set in one test does not reach
        // the next.
        FakeServer.version = "1.0";
    }

    void launchAndSettle(Intent intent) throws InterruptedException {
        launch(intent);
        settle(1500);
    }

    static Dialog shown(Class<?> type) {
        // Returns the latest still-showing dialog only when it is of the given type, and null
        // otherwise.
        return type.isInstance(dialog()) ? dialog() : null;
    }

    @Test
    public void launchOpensTheBookmarkHomeWithTheCheckedCities() throws Exception {
        launchAndSettle(new Intent());
        assertTrue(screen() instanceof BookmarkFragment);
        String cities = ((TextView) activity.findViewById(R.id.fbm_selectedArea_text)).getText().toString();
        // The shown text is used as the failure message, so a failure reports which cities were
        // actually listed.
        assertTrue(cities, cities.contains("서울특별시") && cities.contains("인천광역시"));
    }

    @Test
    public void tabsAndDrawerItemsSwitchTheScreen() throws Exception {
        launchAndSettle(new Intent());
        activity.findViewById(R.id.menu_bus).performClick();
        settle(300);
        assertTrue(screen() instanceof BusSearchFragment);
        activity.findViewById(R.id.menu_station).performClick();
        settle(300);
        assertTrue(screen() instanceof StationSearchFragment);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navigation_config, 0);
        settle(300);
        assertTrue(screen() instanceof SettingFragment);
    }

    @Test
    public void backClosesTheDrawerThenPopsThenExitsOnASecondPressWithinTwoSeconds() throws Exception {
        launchAndSettle(new Intent());
        MainActivity.openDrawer();
        settle(500);
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(Gravity.START));
        // The first back press only closes the open drawer.
        activity.onBackPressed();
        settle(500);
        assertFalse(MainActivity.drawerLayout.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.menu_bus).performClick();
        settle(300);
        // With a tab screen open, back pops to the bookmark home.
        activity.onBackPressed();
        settle(300);
        assertTrue(screen() instanceof BookmarkFragment);
        activity.onBackPressed();
        // The press on the home screen shows the exit toast. Waiting 2.1 seconds then takes the
        // next press beyond the two-second window, so it counts as a new first press and does not
        // finish. Only the press right after it finishes the activity.
        settle(2100);
        assertEquals(activity.getString(R.string.app_close_msg), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updatePromptWhenTheServerHasANewerVersionAndNotAfterLater() throws Exception {
        // 2.0 is newer than the app's 1.0, so launching shows the update dialog.
        FakeServer.version = "2.0";
        launchAndSettle(new Intent());
        shown(CustomDialog.class).findViewById(R.id.btnConfirm).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // Confirming starts an activity whose data uses the samsungapps scheme.
        assertEquals("samsungapps", store.getData().getScheme());
        launchAndSettle(new Intent());
        shown(CustomDialog.class).findViewById(R.id.btnCancel).performClick();
        // Choosing later saves the server version with a _Y suffix, and the next launch then shows
        // no prompt for 2.0.
        assertEquals("2.0_Y", prefs().getString("updateNoFlag", ""));
        launchAndSettle(new Intent());
        assertEquals(null, shown(CustomDialog.class));
        FakeServer.version = "1.0.1"; // a three-part name, newer than the app's 1.0
        launchAndSettle(new Intent());
        // The saved flag names 2.0, so a different newer version prompts again.
        assertTrue(shown(CustomDialog.class) != null);
    }

    @Test
    public void theNoticePopupShowsOnce() throws Exception {
        launchAndSettle(new Intent());
        Dialog notice = shown(NoticeDialog.class);
        assertTrue(((TextView) notice.findViewById(R.id.notice_content)).getText().toString().contains("서울특별시"));
        // Once the notice is dismissed, a relaunch in the same test does not show it again.
        notice.dismiss();
        launchAndSettle(new Intent());
        assertEquals(null, shown(NoticeDialog.class));
    }

    @Test
    public void theAdBannerSitsInItsContainer() throws Exception {
        launchAndSettle(new Intent());
        // The container's first child must be the ad view, here a placeholder that shows "AD" once
        // loaded.
        assertTrue(((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void deepLinksOpenTheScreenNamedByScreenNo() throws Exception {
        // A stop link whose SCREEN_NO is STATION_TIME opens the stop's screen, and BUS_LOCATION
        // from routeLink opens the route screen.
        Intent station = new Intent().putExtra("SCREEN_NO", "STATION_TIME").putExtra("STATION_ID", "101000006")
                .putExtra("STATION_ID2", "01006").putExtra("REGION_CD", "1").putExtra("MOBILE_NO", "01006")
                .putExtra("ROUTE_ID", "").putExtra("SEQ", "");
        launchAndSettle(station);
        assertTrue(screen() instanceof StationFragment);
        launchAndSettle(routeLink(""));
        assertTrue(screen() instanceof RouteFragment);
        RouteStationInfo info = new RouteStationInfo();
        info.setRegionCode("1");
        info.setRouteId("100100001");
        info.setStationId("101000006");
        // ALARM carries the route at the stop as a RouteStationInfo extra and opens the alarm
        // screen.
        Intent alarm = new Intent().putExtra("SCREEN_NO", "ALARM").putExtra("RouteStationSearch", info).putExtra("MOBILE_NO", "01006");
        launchAndSettle(alarm);
        assertTrue(screen() instanceof AlarmFragment);
    }
}
