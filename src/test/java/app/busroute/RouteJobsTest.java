/*
 * Exercises the bus route side of the app through its UI under Robolectric, starting each test at
 * the main activity. search() and openRoute() type a route number into the bus tab and open the
 * first matching result, and busStops() binds every row of the route list to collect the stops
 * showing a bus in the given image slots. Most assertions compare those stop names with stops the
 * test data does or doesn't put buses at, for Seoul and Gyeonggi routes. Further tests cover
 * refresh, the grid view, the route info screen's hours, its layout and timetables from two city
 * APIs.
 */
package app.busroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.db.BusDatabase;
import fake.DataSet;
import fake.FakeServer;

import java.util.HashSet;
import java.util.Set;

import okhttp3.mockwebserver.MockWebServer;

import kr.co.zalvizo.seoul_bus.AppTest;
import kr.co.zalvizo.seoul_bus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import route.RouteSearch;

/** Route search, the route screen, its grid and route info, each started from the app's bottom "bus" tab. */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest extends AppTest {
    @Before
    public void start() {
        launch(new Intent());
        idle();
    }

    ListView search(String number) {
        // The tab is tapped first so the search box exists; setting its text is what starts the
        // search, and the list is returned before results arrive.
        tap(R.id.menu_bus);
        ((EditText) view(R.id.edit_search_bus)).setText(number);
        idle();
        return view(R.id.fb_bus_listview);
    }

    void openRoute(String number) throws Exception {
        ListView list = search(number);
        // Matching the first item's number guards against clicking a result left from an earlier
        // search.
        waitFor(() -> list.getCount() > 0 && ((RouteSearch) list.getAdapter().getItem(0)).getRouteNumber().equals(number));
        list.performItemClick(null, 0, 0);
        idle();
        // The route screen counts as ready only when some stop shows a bus in one of the three
        // image slots.
        waitFor(() -> screen() instanceof RouteFragment && !busStops(R.id.bll_bus_image, R.id.bll_bus_image_bottom, R.id.bll_bus_image_next).isEmpty());
    }

    /** Names of the stops whose row (every row bound, seen or not) shows a bus in one of the image slots. */
    Set<String> busStops(int... images) {
        RecyclerView list = view(R.id.fbl_recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        Set<String> names = new HashSet<>();
        // A null adapter yields an empty set; rows are created and bound through the adapter so
        // rows off screen count too.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // A stop is added once if any of the given slots is VISIBLE in its row; the set drops
            // repeats.
            for (int image : images)
                if (row.itemView.findViewById(image).getVisibility() == View.VISIBLE)
                    names.add(((TextView) row.itemView.findViewById(R.id.bll_station_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void searchListsTheRouteOfTheNumberAndNothingForAnUnknownOne() throws Exception {
        ListView list = search("472");
        waitFor(() -> list.getCount() == 1);
        assertEquals("100100002", ((RouteSearch) list.getAdapter().getItem(0)).getRouteId());
        ((EditText) view(R.id.edit_search_bus)).setText("999");
        waitFor(() -> view(R.id.fb_search_notexist).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void routeScreenShowsTheBusesOfTwoRegions() throws Exception {
        openRoute("472");
        Set<String> seoul = busStops(R.id.bll_bus_image, R.id.bll_bus_image_bottom, R.id.bll_bus_image_next);
        // At least one of two named stops must show a bus while the named stop without one shows
        // none, first for a Seoul route and then for a Gyeonggi one.
        assertTrue(seoul.toString(), seoul.contains("을지로입구") || seoul.contains("시청앞"));
        assertFalse(seoul.contains("종로1가"));
        openRoute("13");
        Set<String> gyeonggi = busStops(R.id.bll_bus_image, R.id.bll_bus_image_bottom, R.id.bll_bus_image_next);
        assertTrue(gyeonggi.toString(), gyeonggi.contains("수원역") || gyeonggi.contains("수원시청"));
        assertFalse(gyeonggi.contains("광교중앙역"));
    }

    @Test
    public void aRouteOpenedAtItsLastStopScrollsToIt() throws Exception {
        DataSet.Route route = DataSet.route("100100001");
        // The stop count is passed to routeLink as the stop to open at, which is the last stop's
        // sequence.
        launch(routeLink(String.valueOf(route.stops.size())));
        waitFor(() -> screen() instanceof RouteFragment && !busStops(R.id.bll_bus_image, R.id.bll_bus_image_bottom, R.id.bll_bus_image_next).isEmpty());
        settle(500);
        RecyclerView list = view(R.id.fbl_recyclerView);
        // findViewHolderForAdapterPosition only finds holders that are laid out, so getting one
        // here already means the list scrolled to the last row.
        View name = list.findViewHolderForAdapterPosition(route.stops.size() - 1).itemView.findViewById(R.id.bll_station_name);
        Rect seen = new Rect();
        // The height check demands the whole stop name be visible, not just a clipped part of it.
        assertTrue(name.getGlobalVisibleRect(seen) && seen.height() == name.getHeight());
    }

    @Test
    public void refreshAsksAgainAndRedraws() throws Exception {
        openRoute("101");
        // start() is used for the server's handle; the count taken before the click lets the wait
        // see a new request.
        MockWebServer server = FakeServer.start();
        int asked = server.getRequestCount();
        view(R.id.fab_fst_refresh).performClick();
        // The refresh button's animation being null marks the refresh as ended, and the list must
        // still show buses after the redraw.
        waitFor(() -> server.getRequestCount() > asked && view(R.id.fab_fst_refresh).getAnimation() == null);
        assertFalse(busStops(R.id.bll_bus_image, R.id.bll_bus_image_bottom, R.id.bll_bus_image_next).isEmpty());
    }

    @Test
    public void gridShowsTheSameBuses() throws Exception {
        openRoute("101");
        tap(R.id.fbl_route_grid_layout);
        // The grid's rows have a single image slot, so only bll_bus_image is checked.
        waitFor(() -> screen() instanceof RouteGridFragment && !busStops(R.id.bll_bus_image).isEmpty());
        assertFalse(busStops(R.id.bll_bus_image).contains("동대문"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen, with room under the hours for the timetable
    public void routeInfoShowsHoursAndATimetable() throws Exception {
        openRoute("101");
        tap(R.id.fbl_info_menu);
        waitFor(() -> screen() instanceof RouteInfoFragment && ((TextView) view(R.id.rid_time_term)).getText().length() > 0);
        RouteInfoFragment info = (RouteInfoFragment) screen();
        // The timetable arrives after the hours text, so the wait is on 04:30 in the presenter's
        // HTML, and by then the progress bar must be gone.
        waitFor(() -> info.timeTablePresenter.getHtml().contains("04:30"));
        assertEquals(View.GONE, view(R.id.fri_progressBar).getVisibility());
        View box = view(R.id.rid_timetable_layout), content = (View) box.getParent(); // the timetable's box takes the rest
        // The box's bottom must reach the parent's content edge above its bottom padding, proving
        // it takes all the height left under the hours.
        assertEquals(content.getHeight() - content.getPaddingBottom(), box.getBottom());
    }

    @Test
    public void routeInfoShowsTheTimetablesOfTheTwoCityApis() throws Exception {
        // Ulsan (BusTimeTableTab) and Gwangju (LineTimeTableTab), picked in the region settings
        BusDatabase db = new BusDatabase(activity);
        // Regions 7 and 8 are marked CHECKED in the database before searching, as the region
        // settings would do.
        db.updateCityChecked("7", "CHECKED");
        db.updateCityChecked("8", "CHECKED");
        for (String[] route : new String[][]{{"401", "05:40"}, {"518", "광주송정역발"}}) {
            openRoute(route[0]);
            tap(R.id.fbl_info_menu);
            // Each route's timetable HTML must contain its expected text, a time for 401 and a
            // departure label for 518.
            waitFor(() -> screen() instanceof RouteInfoFragment && ((RouteInfoFragment) screen()).timeTablePresenter.getHtml().contains(route[1]));
            assertTrue(((RouteInfoFragment) screen()).timeTablePresenter.hasTimetable());
        }
    }
}
