package kr.co.zalvizo.seoul_bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
public class MainActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        FakeServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        FakeServer.shutdown();
    }

    @After
    public void resetVersion() {
        FakeServer.version = "1.0";
    }

    static MainActivity current;

    /** Runs the main looper, its clock and the screen's frames along with real time, so replies arrive. */
    static void settle(long millis) throws InterruptedException {
        View decor = current.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(frame);
        }
    }

    static MainActivity launch(Intent intent) throws InterruptedException {
        current = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(1500);
        return current;
    }

    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static Dialog shown(Class<?> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && type.isInstance(d) ? d : null;
    }

    @Test
    public void launchOpensTheBookmarkHomeWithTheCheckedCities() throws Exception {
        MainActivity activity = launch(new Intent());
        assertTrue(content(activity) instanceof BookmarkFragment);
        String cities = ((TextView) activity.findViewById(R.id.fbm_selectedArea_text)).getText().toString();
        assertTrue(cities, cities.contains("서울특별시") && cities.contains("인천광역시"));
    }

    @Test
    public void tabsAndDrawerItemsSwitchTheScreen() throws Exception {
        MainActivity activity = launch(new Intent());
        activity.findViewById(R.id.menu_bus).performClick();
        settle(300);
        assertTrue(content(activity) instanceof BusSearchFragment);
        activity.findViewById(R.id.menu_station).performClick();
        settle(300);
        assertTrue(content(activity) instanceof StationSearchFragment);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navigation_config, 0);
        settle(300);
        assertTrue(content(activity) instanceof SettingFragment);
    }

    @Test
    public void backClosesTheDrawerThenPopsThenExitsOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity activity = launch(new Intent());
        MainActivity.openDrawer();
        settle(500);
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        settle(500);
        assertFalse(MainActivity.drawerLayout.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.menu_bus).performClick();
        settle(300);
        activity.onBackPressed();
        settle(300);
        assertTrue(content(activity) instanceof BookmarkFragment);
        activity.onBackPressed();
        settle(2100);
        assertEquals(activity.getString(R.string.app_close_msg), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updatePromptWhenTheServerHasANewerVersionAndNotAfterLater() throws Exception {
        FakeServer.version = "2.0";
        launch(new Intent());
        shown(CustomDialog.class).findViewById(R.id.btnConfirm).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("samsungapps", store.getData().getScheme());
        launch(new Intent());
        shown(CustomDialog.class).findViewById(R.id.btnCancel).performClick();
        assertEquals("2.0_Y", RuntimeEnvironment.getApplication().getSharedPreferences("seoul_bus", Context.MODE_PRIVATE)
                .getString("updateNoFlag", ""));
        launch(new Intent());
        assertEquals(null, shown(CustomDialog.class));
    }

    @Test
    public void theNoticePopupShowsOnce() throws Exception {
        launch(new Intent());
        Dialog notice = shown(NoticeDialog.class);
        assertTrue(((TextView) notice.findViewById(R.id.notice_content)).getText().toString().contains("서울특별시"));
        notice.dismiss();
        launch(new Intent());
        assertEquals(null, shown(NoticeDialog.class));
    }

    @Test
    public void theAdBannerSitsInItsContainer() throws Exception {
        MainActivity activity = launch(new Intent());
        assertTrue(((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void deepLinksOpenTheScreenNamedByScreenNo() throws Exception {
        Intent station = new Intent().putExtra("SCREEN_NO", "STATION_TIME").putExtra("STATION_ID", "101000006")
                .putExtra("STATION_ID2", "01006").putExtra("REGION_CD", "1").putExtra("MOBILE_NO", "01006")
                .putExtra("ROUTE_ID", "").putExtra("SEQ", "");
        assertTrue(content(launch(station)) instanceof StationFragment);
        Intent route = new Intent().putExtra("SCREEN_NO", "BUS_LOCATION").putExtra("ROUTE_ID", "100100001")
                .putExtra("ROUTE_NUM", "101").putExtra("REGION_CD", "1").putExtra("OWNER_REGION_CD", "1").putExtra("ROUTE_SUB_ID", "")
                .putExtra("STATION_ID", "").putExtra("STATION_ID2", "").putExtra("SEQ", "").putExtra("BRT_TYPE", "3")
                .putExtra("BRT_CLASS", "").putExtra("BRT_DIRECTION", "");
        assertTrue(content(launch(route)) instanceof RouteFragment);
        RouteStationInfo info = new RouteStationInfo();
        info.setRegionCode("1");
        info.setRouteId("100100001");
        info.setStationId("101000006");
        Intent alarm = new Intent().putExtra("SCREEN_NO", "ALARM").putExtra("RouteStationSearch", info).putExtra("MOBILE_NO", "01006");
        assertTrue(content(launch(alarm)) instanceof AlarmFragment);
    }
}
