/*
 * Drives the station side of the app through its UI under Robolectric, starting each test at the
 * main activity with location granted. Screens are reached by tapping views and typing into search
 * boxes, and the tests check what the lists and fragments end up showing. The helpers build on
 * each other: search() opens the station tab and types a name, openStation() clicks the matching
 * first result and waits for the station fragment's rows, and rows() binds every adapter row into
 * text that assertions match, often with regular expressions. Expected names and ids assume the
 * test data, such as one stop 시청앞 with id 101000003.
 */
package app.bus.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.BookmarkFragment;
import app.alarm.NearStationFragment;
import app.bookmark.db.BusDatabase;
import app.busroute.RouteFragment;
import app.subway.StationInfo;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalvizo.seoul_bus.AppTest;
import kr.co.zalvizo.seoul_bus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Station search, the station screen and its tabs, nearby stops and the target search, from the bottom "station" tab. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest extends AppTest {
    @Before
    public void start() {
        launch(new Intent());
        // Both location permissions are granted on the application before any test taps the
        // nearby-stop button; idle() then runs the main-thread work queued by the launch.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        idle();
    }

    ListView search(String name) {
        // The tab is tapped first so the search box exists before its text is set.
        tap(R.id.menu_station);
        ((EditText) view(R.id.edit_search_station)).setText(name);
        idle();
        // Returned at once, before any results arrive, so each caller waits on the list itself.
        return view(R.id.fs_station_listview);
    }

    void openStation(String name) throws Exception {
        ListView list = search(name);
        // Checking the first item's name, not just a non-empty list, keeps the click off a
        // leftover result from an earlier search.
        waitFor(() -> list.getCount() > 0 && ((StationInfo) list.getAdapter().getItem(0)).getStationName().equals(name));
        // A null view and position 0 are enough for performItemClick to call the list's item
        // listener.
        list.performItemClick(null, 0, 0);
        idle();
        waitFor(() -> screen() instanceof StationFragment && rows().size() > 0);
    }

    /** Each route row (every row bound, seen or not) as "number|first bus|route time or stops to the target". */
    List<String> rows() {
        RecyclerView list = view(R.id.fst_recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A null adapter, before the fragment has set one, yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Rows are created and bound through the adapter rather than read from the
            // RecyclerView's children, which only holds rows that are laid out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(text(row.itemView, R.id.stl_route_num) + "|" + text(row.itemView, R.id.stl_first_bus_time) + "|" + text(row.itemView, R.id.stl_route_time));
        }
        return rows;
    }

    @Test
    public void shortcutAndStarDoNothingWhileTheStationIsUnknown() throws Exception {
        // The station screen is opened straight from a launch intent with a stop id that the data
        // doesn't hold.
        launch(new Intent().putExtra("SCREEN_NO", "STATION_TIME").putExtra("STATION_ID", "999999999").putExtra("STATION_ID2", "99999")
                .putExtra("REGION_CD", "1").putExtra("MOBILE_NO", "99999").putExtra("ROUTE_ID", "").putExtra("SEQ", ""));
        waitFor(() -> screen() instanceof StationFragment);
        // settle(500) gives the lookup time to finish before the shortcut and star are tapped, so
        // the taps hit the screen's state after the lookup.
        settle(500);
        tap(R.id.fst_home_shortcut);
        tap(R.id.fst_bookmark_menu);
        assertTrue(!new BusDatabase(activity).isStationBookmarked("1", "999999999"));
    }

    @Test
    public void anAlarmCancelledWhileTheScreensArePausedStartsNoTimer() throws Exception {
        BookmarkFragment home = (BookmarkFragment) screen();
        openStation("시청앞");
        StationFragment station = (StationFragment) screen();
        // Opening a route from the station screen leaves both the home bookmark fragment and the
        // station fragment paused under the route fragment.
        station.onItemClick(0);
        waitFor(() -> screen() instanceof RouteFragment);
        // setPackage limits the broadcast to the app's own receivers.
        app.sendBroadcast(new Intent("kr.co.zalvizo.seoul_bus.ACTION_CANCEL_NOTI_GETON").setPackage(app.getPackageName()));
        idle();
        // Neither paused fragment may have created its refresh timer in response to the cancel.
        assertTrue(home.refreshTimer == null && station.refreshTimer == null);
    }

    @Test
    public void searchListsTheStopByNameAndNothingForAnUnknownOne() throws Exception {
        ListView list = search("시청앞");
        waitFor(() -> list.getCount() == 1);
        assertEquals("101000003", ((StationInfo) list.getAdapter().getItem(0)).getStationId());
        // A name the data lacks must bring up the not-exist view instead of results.
        search("없는정류장");
        waitFor(() -> view(R.id.fs_search_notexist).getVisibility() == View.VISIBLE);
    }

    @Test
    public void stationScreenShowsArrivalsForStopsOfTwoRegions() throws Exception {
        openStation("시청앞");
        assertEquals("시청앞", ((TextView) view(R.id.fst_station_nm)).getText().toString());
        // The pattern needs "101|" followed by a digit before the next "|", so route 101's
        // first-bus field must hold a number, not just be present.
        waitFor(() -> rows().toString().matches(".*101\\|[^|]*\\d.*"));
        openStation("수원시청");
        // 수원시청 is in a second region; both of its rows need a digit in the first-bus field, so
        // each region's loader filled its own rows.
        waitFor(() -> rows().size() == 2 && rows().get(0).matches("[^|]*\\|[^|]*\\d.*") && rows().get(1).matches("[^|]*\\|[^|]*\\d.*"));
    }

    @Test
    public void arrivingTabKeepsOnlyRoutesWithABus() throws Exception {
        openStation("시청앞");
        // 시청앞 has three route rows; the arriving tab must drop exactly one, route 7016.
        waitFor(() -> rows().size() == 3);
        tap(R.id.fst_arrive_bus_layout);
        waitFor(() -> rows().size() == 2);
        assertTrue(rows().toString(), !rows().toString().contains("7016"));
    }

    @Test
    public void nearbyListsTheStopsWithinTheRadiusNearestFirst() throws Exception {
        search("");
        tap(R.id.fs_surround_station);
        // The first wait is on the default radius; fns_km2 then switches it, and the list must
        // settle at two stops.
        waitFor(() -> screen() instanceof NearStationFragment && ((NearStationFragment) screen()).nearbyStations.size() > 0);
        tap(R.id.fns_km2);
        NearStationFragment near = (NearStationFragment) screen();
        waitFor(() -> near.nearbyStations.size() == 2);
        // The list is nearest first, so 시청앞 at index 1 is the second nearest stop.
        assertEquals("시청앞", near.nearbyStations.get(1).getStationName());
        waitFor(() -> ((TextView) view(R.id.fns_near_station_nm)).getText().toString().startsWith("시청앞"));
    }

    boolean ringsShown() {
        ArrayList<View> rings = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, so an empty result
        // means no ring label is drawn.
        screen().requireView().findViewsWithText(rings, "circle 100 m", View.FIND_VIEWS_WITH_TEXT);
        return !rings.isEmpty();
    }

    @Test
    public void aTouchOnTheRulersWordHidesTheRingsAndASecondShowsThem() throws Exception {
        search("");
        tap(R.id.fs_surround_station);
        waitFor(() -> screen() instanceof NearStationFragment && ringsShown());
        View word = view(R.id.fns_distance_show);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // The first tap must hide the rings and the second bring them back.
        for (boolean shown : new boolean[]{false, true}) {
            long t = SystemClock.uptimeMillis();
            // The touch goes through the decor view at a point 4 px inside the word's top-left
            // corner, so the screen's own touch handling picks the view that gets it; DOWN then UP
            // 50 ms later at the same point makes a tap.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 4, at[1] + 4, 0));
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 4, at[1] + 4, 0));
            idle();
            assertEquals(shown, ringsShown());
        }
    }

    @Test
    public void theRulerTouchedTwiceBeforeTheMapLoadedLeavesTheRingsShown() throws Exception {
        search("");
        view(R.id.fs_surround_station).performClick();
        // Running the pending transaction attaches NearStationFragment at once, so the ruler can
        // be clicked before any idle() lets the map load.
        activity.getSupportFragmentManager().executePendingTransactions();
        view(R.id.fns_distance_ruler).performClick();
        // Two clicks cancel each other, so once stations arrive the rings must still be shown.
        view(R.id.fns_distance_ruler).performClick();
        waitFor(() -> ((NearStationFragment) screen()).nearbyStations.size() > 0 && ringsShown());
    }

    @Test
    public void targetSearchListsTheRouteWithItsStopCount() throws Exception {
        openStation("시청앞");
        tap(R.id.fst_search_bus_layout);
        waitFor(() -> screen() instanceof SearchTargetStationFragment);
        ((EditText) view(R.id.edit_search_station)).setText("동대문");
        RecyclerView found = view(R.id.fs_station_listview);
        waitFor(() -> found.findViewHolderForAdapterPosition(0) != null);
        // The found stop is picked by clicking its radio button; the same layout tap then confirms
        // the target and returns to the station screen.
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sslt_radio).performClick();
        tap(R.id.fst_search_bus_layout);
        // Rows then show the stop count to the target, and route 101 must come first.
        waitFor(() -> screen() instanceof StationFragment && rows().toString().contains("목적지까지 4 정류장"));
        assertTrue(rows().toString(), rows().get(0).startsWith("101|"));
    }
}
