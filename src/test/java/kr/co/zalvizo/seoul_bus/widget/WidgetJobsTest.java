package kr.co.zalvizo.seoul_bus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import app.bookmark.db.BusDatabase;
import app.bus.station.RouteStationInfo;
import app.bus.station.RouteStationResponse;
import app.jallalin.ApiKeys;
import app.subway.StationInfo;
import fake.DataSet;
import fake.FakeServer;
import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

/** The home-screen widgets through Robolectric's widget host, against the fake server (Seoul stop 시청앞). */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    static final DataSet.Stop STOP = DataSet.stop("101000003");
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

    @BeforeClass
    public static void startServer() throws Exception {
        FakeServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        FakeServer.shutdown();
    }

    @Test
    public void fixedSizeWidgetsShowRefreshedArrivalsAndOpenTheStation() throws Exception {
        RouteStationInfo route = routeAtStop("100100001");
        new BusDatabase(app).insertStationTime(route, station());
        int id = 0;
        for (Class<? extends AppWidgetProvider> type : java.util.List.of(BusAppWidget21.class, BusAppWidget41.class, BusAppWidget32.class)) {
            int widgetId = ++id;
            Activity configure = configure(type, widgetId);
            row(configure.findViewById(R.id.fbm_recyclerView), 1).findViewById(R.id.widget_radio_layout).performClick();
            configure.findViewById(R.id.widget_save).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
            assertEquals("101", text(host.getViewFor(widgetId), R.id.widget_route_num));
            assertEquals(STOP.name, text(host.getViewFor(widgetId), R.id.widget_station_nm));

            host.getViewFor(widgetId).findViewById(R.id.refresh_layout).performClick();
            waitFor(() -> host.getViewFor(widgetId).findViewById(R.id.arr_time_layout).getVisibility() == View.VISIBLE);
            DataSet.Arrival next = DataSet.arrivals(STOP, DataSet.route(route.getRouteId())).get(0);
            assertTrue(text(host.getViewFor(widgetId), R.id.widget_first_bus_time).contains(next.seconds / 60 + "분"));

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
        new BusDatabase(app).insertStationBookmark(station());
        Activity configure = configure(BusAppWidgetList.class, 7);
        row(configure.findViewById(R.id.fbm_recyclerView), 0).findViewById(R.id.widget_radio).performClick();
        RecyclerView routes = ShadowDialog.getLatestDialog().findViewById(R.id.fst_recyclerView);
        waitFor(() -> routes.getAdapter().getItemCount() == STOP.routes.size());
        row(routes, 0).findViewById(R.id.stl_add_route_bookmark).performClick();
        row(routes, 1).findViewById(R.id.stl_add_route_bookmark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rid_close).performClick();
        configure.findViewById(R.id.widget_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(STOP.name + "(" + STOP.id2 + ")", text(host.getViewFor(7), R.id.widget_station_nm));

        host.getViewFor(7).findViewById(R.id.refresh_info_layout).performClick();
        waitFor(() -> host.getViewFor(7).findViewById(R.id.arr_time_layout).getVisibility() == View.VISIBLE);
        // the rows, as the host gets them from the widget's RemoteViewsService
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(BusRemoteViewsService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 7));
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
        for (int i = 0; i < 2; i++) {
            View view = rows.getViewAt(i).apply(app, null);
            DataSet.Route route = STOP.routes.get(i);
            assertEquals(route.number, text(view, R.id.widget_route_num));
            String time = text(view, R.id.widget_first_bus_time);
            int seconds = DataSet.arrivals(STOP, route).get(0).seconds;
            assertTrue(time, time.contains(seconds < 60 ? "곧 도착" : seconds / 60 + "분"));
        }
    }

    /** The host binds the widget with the provider info of the manifest and runs the configure screen it names. */
    Activity configure(Class<? extends AppWidgetProvider> type, int widgetId) throws Exception {
        ComponentName provider = new ComponentName(app, type);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != XmlPullParser.START_TAG) { }
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.initialLayout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
        info.configure = new ComponentName(app.getPackageName(), xml.getAttributeValue(ANDROID, "configure"));
        host.addBoundWidget(widgetId, info);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(Class.forName(info.configure.getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    String get(String path) throws Exception {
        new ApiKeys();
        return new OkHttpClient().newCall(new Request.Builder().url(ApiKeys.commonCall + path).build()).execute().body().string();
    }

    StationInfo station() throws Exception {
        return new Gson().fromJson(get("bus_data/city_1/station/station_" + STOP.id + ".json"), StationInfo.class);
    }

    RouteStationInfo routeAtStop(String routeId) throws Exception {
        for (Object o : new Gson().fromJson(get("bus_data/city_1/route_station/route_station_" + STOP.id + ".json"),
                RouteStationResponse.class).getRouteStations())
            if (((RouteStationInfo) o).getRouteId().equals(routeId)) return (RouteStationInfo) o;
        return null;
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
