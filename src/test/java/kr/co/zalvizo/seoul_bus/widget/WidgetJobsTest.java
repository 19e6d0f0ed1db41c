/*
 * Drives the home-screen widgets through Robolectric's widget manager shadow. configure binds a
 * widget with the provider info read from the manifest, sends it its first update, and opens its
 * configure activity. The tests seed a bookmark into BusDatabase from the fake server's files,
 * pick it there and save. They then check the widget's views, tap refresh, rebuild the views as
 * the launcher would, and follow the click into MainActivity. The list widget's rows are read from
 * its RemoteViewsService factory.
 */
package kr.co.zalvizo.seoul_bus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.RemoteViewsService;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.db.BusDatabase;
import app.bus.station.RouteStationInfo;
import fake.DataSet;
import kr.co.zalvizo.seoul_bus.AppTest;
import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

/** The home-screen widgets through Robolectric's widget host, against the fake server (Seoul stop 시청앞). */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest extends AppTest {
    static final DataSet.Stop STOP = DataSet.stop("101000003");
    /**
     * The attribute namespace used to read the provider XML.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * The shadow of this app's widget manager; it holds the bound widgets and their current views.
     */
    final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    public void fixedSizeWidgetsShowRefreshedArrivalsAndOpenTheStation() throws Exception {
        RouteStationInfo route = routeAtStop(STOP, "100100001");
        // Saves route 101 at the stop as a bookmark so the configure list has a row to pick.
        new BusDatabase(app).insertStationTime(route, station(STOP));
        int id = 0;
        // Each provider type gets a fresh widget id (1, 2, 3), so the bindings never collide.
        for (Class<? extends AppWidgetProvider> type : java.util.List.of(BusAppWidget21.class, BusAppWidget41.class, BusAppWidget32.class)) {
            int widgetId = ++id;
            Activity configure = configure(type, widgetId);
            row(configure.findViewById(R.id.fbm_recyclerView), 1).findViewById(R.id.widget_radio_layout).performClick();
            configure.findViewById(R.id.widget_save).performClick();
            // Saving sets RESULT_OK and updates the widget with the chosen route and stop.
            assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
            assertEquals("101", text(host.getViewFor(widgetId), R.id.widget_route_num));
            assertEquals(STOP.name, text(host.getViewFor(widgetId), R.id.widget_station_nm));

            host.getViewFor(widgetId).findViewById(R.id.refresh_layout).performClick();
            // The refresh reply arrives asynchronously, so this waits until the arrival area
            // becomes visible.
            waitFor(() -> host.getViewFor(widgetId).findViewById(R.id.arr_time_layout).getVisibility() == View.VISIBLE);
            DataSet.Arrival next = DataSet.arrivals(STOP, DataSet.route(route.getRouteId())).get(0);
            // The widget shows whole minutes, for example 185 seconds gives "3분".
            assertTrue(text(host.getViewFor(widgetId), R.id.widget_first_bus_time).contains(next.seconds / 60 + "분"));

            host.reconstructWidgetViewAsIfPhoneWasRotated(widgetId); // the launcher rebuilds it from the last update
            assertEquals(STOP.name, text(host.getViewFor(widgetId), R.id.widget_station_nm));
            // Tapping the route number launches MainActivity at this stop's STATION_TIME screen.
            host.getViewFor(widgetId).findViewById(R.id.widget_route_num_layout).performClick();
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("STATION_TIME", opened.getStringExtra("SCREEN_NO"));
            assertEquals(STOP.id, opened.getStringExtra("STATION_ID"));
        }
    }

    @Test
    public void listWidgetShowsOneRowPerChosenRoute() throws Exception {
        // A stop bookmark, not a route one: the list widget picks its routes in a dialog.
        new BusDatabase(app).insertStationBookmark(station(STOP));
        Activity configure = configure(BusAppWidgetList.class, 7);
        // Choosing the stop opens a dialog whose route list fills from the server, which is why
        // the next step waits for its count.
        row(configure.findViewById(R.id.fbm_recyclerView), 0).findViewById(R.id.widget_radio).performClick();
        RecyclerView routes = ShadowDialog.getLatestDialog().findViewById(R.id.fst_recyclerView);
        waitFor(() -> routes.getAdapter().getItemCount() == STOP.routes.size());
        row(routes, 0).findViewById(R.id.stl_add_route_bookmark).performClick();
        row(routes, 1).findViewById(R.id.stl_add_route_bookmark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rid_close).performClick();
        configure.findViewById(R.id.widget_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        // The list widget titles itself with the stop name followed by the second id in
        // parentheses.
        assertEquals(STOP.name + "(" + STOP.id2 + ")", text(host.getViewFor(7), R.id.widget_station_nm));

        host.getViewFor(7).findViewById(R.id.refresh_info_layout).performClick();
        waitFor(() -> host.getViewFor(7).findViewById(R.id.arr_time_layout).getVisibility() == View.VISIBLE);
        host.reconstructWidgetViewAsIfPhoneWasRotated(7); // the launcher rebuilds it from the last update
        assertEquals(STOP.name + "(" + STOP.id2 + ")", text(host.getViewFor(7), R.id.widget_station_nm));
        // the rows, as the host gets them from the widget's RemoteViewsService
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(BusRemoteViewsService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 7));
        // The factory loads its rows here, and their count of 2 matches the two routes added
        // above.
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
        for (int i = 0; i < 2; i++) {
            View view = rows.getViewAt(i).apply(app, null);
            DataSet.Route route = STOP.routes.get(i);
            assertEquals(route.number, text(view, R.id.widget_route_num));
            String time = text(view, R.id.widget_first_bus_time);
            int seconds = DataSet.arrivals(STOP, route).get(0).seconds;
            // Under 60 seconds the row says arriving soon; otherwise it shows minutes, for example
            // 130 seconds gives "2분".
            assertTrue(time, time.contains(seconds < 60 ? "곧 도착" : seconds / 60 + "분"));
        }
    }

    /** The host binds the widget with the provider info of the manifest, updates it and runs the configure screen it names. */
    Activity configure(Class<? extends AppWidgetProvider> type, int widgetId) throws Exception {
        ComponentName provider = new ComponentName(app, type);
        // GET_META_DATA is needed for metaData to carry the provider XML's resource id.
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips forward to the root element, whose attributes describe the widget.
        while (xml.next() != XmlPullParser.START_TAG) { }
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        // Falls back to 0 if the XML has no initialLayout.
        info.initialLayout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
        // The configure attribute is read as a class name within the app's package.
        info.configure = new ComponentName(app.getPackageName(), xml.getAttributeValue(ANDROID, "configure"));
        host.addBoundWidget(widgetId, info);
        // the launcher shows the new widget's first update under its configure screen
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        // Idling runs the provider's update before the configure screen opens.
        idle();
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Builds the configure class named in the XML with the standard configure intent carrying
        // the widget id.
        return Robolectric.buildActivity(Class.forName(info.configure.getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
