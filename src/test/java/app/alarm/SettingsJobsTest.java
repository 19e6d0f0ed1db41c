/*
 * Robolectric tests of the settings screens. Each test starts from a launch with an empty intent
 * and reaches its page through openSetting. It then checks what the page saved in prefs or
 * BusDatabase, which intent it started, or what it shows. Served values come from FakeServer, and
 * one test changes FakeServer's static version and puts it back. withText finds a view by its
 * exact text where no id is at hand.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.db.BusDatabase;
import app.model.FourPartLabel;

import fake.FakeServer;


import kr.co.zalvizo.seoul_bus.AppTest;
import kr.co.zalvizo.seoul_bus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings jobs, each started from the app's start screen and its bottom "setting" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTest {
    @Before
    public void start() {
        // The empty intent opens the start screen, and idle runs the posted work before each test.
        launch(new Intent());
        idle();
    }

    /**
     * Row 0 stops at the settings tab itself; any other value is an id tapped next.
     */
    void openSetting(int row) {
        tap(R.id.menu_setting);
        if (row != 0) tap(row);
    }

    static View withText(View v, String text) {
        // Depth-first search in child order. Returns the first TextView whose text equals text
        // exactly, or null when none does.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void settingsShowCurrentAndLatestVersion() throws Exception {
        // FakeServer.version is static, so it is restored in finally even when an assertion fails,
        // which keeps later tests on the served value.
        String served = FakeServer.version;
        FakeServer.version = "1.5";
        try {
            openSetting(0);
            TextView version = view(R.id.fs_version);
            waitFor(() -> version.getText().toString().endsWith("/최신:1.5"));
            assertTrue(version.getText().toString().startsWith("현재:1.0"));
        } finally {
            FakeServer.version = served;
        }
    }

    @Test
    public void checkingACitySavesItForTheSearches() throws Exception {
        openSetting(R.id.TableRow_1);
        ((androidx.viewpager.widget.ViewPager) view(R.id.region_pager)).setCurrentItem(2);
        idle();
        View sokcho = withText(screen().requireView(), "속초시");
        sokcho.performClick();
        idle();
        // The first part of the saved city selection must hold the city code quoted as '54'.
        assertTrue(new BusDatabase(activity).getCitySelection().getFirst().contains("'54'"));
    }

    @Test
    public void regionSearchFindsCitiesByTheStartOfTheName() throws Exception {
        openSetting(R.id.TableRow_1);
        tap(R.id.region_search);
        EditText input = view(R.id.edit_search_region);
        ListView list = view(R.id.listview_search_region);
        input.setText("초");
        idle();
        // A character from the middle of a city name must find nothing; a name start must find the
        // city.
        assertEquals(0, list.getAdapter().getCount());
        input.setText("속초");
        idle();
        assertEquals("속초시", ((FourPartLabel) list.getAdapter().getItem(0)).getSecond());
    }

    @Test
    public void refreshIntervalAndTextSizeAreSavedAndUsed() throws Exception {
        openSetting(R.id.TableRow_8);
        tap(R.id.fst_radio_30);
        // Choosing 30 is stored as 30000, and the bookmark screen must read the same value.
        assertEquals(30000, prefs().getInt("timer_second", 0));
        tap(R.id.menu_bookmark);
        assertEquals(30000, ((BookmarkFragment) screen()).timerSecond);
        openSetting(R.id.TableRow_9);
        tap(R.id.fst_radio_2);
        assertEquals(2, prefs().getInt("skin_type", 0));
        tap(R.id.menu_station);
        // Text size 2 must select the station list's station_search_list_l row layout.
        assertEquals(R.layout.station_search_list_l, ((StationSearchFragment) screen()).stationAdapter.layoutResId);
    }

    @Test
    public void alarmTypeAndTrafficSwitchAreSavedAndMailIsSent() throws Exception {
        openSetting(R.id.TableRow_14);
        tap(R.id.fsa_radio_s);
        // The s option is saved as alarm_type 2.
        assertEquals(2, prefs().getInt("alarm_type", 0));
        openSetting(0);
        tap(R.id.set_traffic_show_yn);
        assertEquals("N", prefs().getString("trafficInfoDisplay", ""));
        tap(R.id.TableRow_3);
        // The first tap must start an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).checkActivities(true); // a phone with no mail app: the settings stay
        tap(R.id.TableRow_3);
        assertTrue(screen() instanceof SettingFragment);
    }

    @Test
    public void noticesListShowsTheServersNoticesAndExpandsOne() throws Exception {
        openSetting(R.id.TableRow_2);
        RecyclerView list = view(R.id.fn_recyclerView);
        // The fake server serves two notices, and tapping the first one expands its content.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("운행 지역 안내", text(row, R.id.notice_title));
        row.performClick();
        idle();
        row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.nl_content_layout).getVisibility());
        assertTrue(text(row, R.id.notice_content).contains("운행 지역 안내"));
    }

    @Test
    public void privacyLocationTermsAndInfoPagesLoad() throws Exception {
        // rows and pages are parallel arrays: each row must open fp_webview on the asset page at
        // the same index.
        int[] rows = {R.id.TableRow_4, R.id.TableRow_10, R.id.TableRow_11};
        String[] pages = {"personal_privice.html", "bus_location_doc.html", "bus_info.html"};
        for (int i = 0; i < rows.length; i++) {
            openSetting(rows[i]);
            WebView web = view(R.id.fp_webview);
            assertEquals("file:///android_asset/www/" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void weatherSearchListsAreasAndSavesThePick() throws Exception {
        tap(R.id.fbm_weather_choice);
        idle();
        ListView list = view(R.id.fw_area_listview);
        // Three areas are listed at first, and one remains after filtering by the typed name.
        waitFor(() -> list.getAdapter().getCount() == 3);
        ((EditText) view(R.id.edit_search_area)).setText("수원");
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        // Picking the area saves both its name and its grid X in prefs.
        assertEquals("인계동", prefs().getString("WeatherAreaName", ""));
        assertEquals("61", prefs().getString("WeatherGridX", ""));
    }
}
