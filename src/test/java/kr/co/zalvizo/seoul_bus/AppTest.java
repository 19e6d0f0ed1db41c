/*
 * Provides the shared set-up for Robolectric tests of the app. The fake server starts once before
 * a test class and stops after it, and each test calls launch first, because screen, view, tap and
 * settle all work through the activity it stores. The looper helpers run posted work, and waitFor
 * and settle also pass real time so the server's replies can arrive. The get family reads the fake
 * server's JSON files directly to supply expected values.
 */
package kr.co.zalvizo.seoul_bus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.bus.station.RouteStationInfo;
import app.bus.station.RouteStationResponse;
import app.jallalin.ApiKeys;
import app.subway.StationInfo;
import fake.DataSet;
import fake.FakeServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the job tests share: the fake server for the class, MainActivity and its screen, the main looper, the server's files. */
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until launch runs.
     */
    protected MainActivity activity;

    /**
     * Static and run once for the whole class, so every test in the class shares the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        FakeServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        FakeServer.shutdown();
    }

    protected MainActivity launch(Intent intent) {
        // setup() drives the activity through create, start and resume, and the result is stored
        // for the helpers that follow.
        return activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The link (a shortcut's or a widget's) that opens route 101's screen, at the stop of seq ("" for none). */
    protected static Intent routeLink(String seq) {
        return new Intent().putExtra("SCREEN_NO", "BUS_LOCATION").putExtra("ROUTE_ID", "100100001")
                .putExtra("ROUTE_NUM", "101").putExtra("REGION_CD", "1").putExtra("OWNER_REGION_CD", "1").putExtra("ROUTE_SUB_ID", "")
                .putExtra("STATION_ID", "").putExtra("STATION_ID2", "").putExtra("SEQ", seq).putExtra("BRT_TYPE", "3")
                .putExtra("BRT_CLASS", "").putExtra("BRT_DIRECTION", "");
    }

    protected static void idle() {
        // Runs only the main looper's tasks that are already due; it does not advance the looper's
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Allows at most 400 rounds of 25 ms, about 10 seconds of real time. The looper is idled
        // each round so replies posted to it get handled. The final assert makes a condition that
        // never holds fail the test instead of hanging it.
        for (int i = 0; i < 400 && !ok.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(ok.getAsBoolean());
    }

    /** Runs the main looper, its clock and the screen's frames along with real time, so replies arrive. */
    protected void settle(long millis) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps of 50 ms, so settle(1500) gives 30 rounds, each sleeping 50 ms and then advancing
        // the looper clock by 50 ms.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(frame);
        }
    }

    /** The screen: the fragment in R.id.content. */
    protected Fragment screen() {
        // Returns whatever fragment is currently in the container, or null if there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    protected <T extends View> T view(int id) {
        // requireView throws if the current fragment has no view yet.
        return screen().requireView().findViewById(id);
    }

    protected void tap(int id) {
        activity.findViewById(id).performClick();
        // Idles afterwards so the work the click posts runs before the caller checks anything.
        idle();
    }

    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    protected SharedPreferences prefs() {
        // The tests read app flags such as updateNoFlag from this preferences file.
        return app.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
    }

    /** The row at position, with the whole list laid out. */
    protected static View row(RecyclerView list, int position) {
        // Measuring exactly at 1080 × 20000 and laying out lets the list bind holders for far more
        // than a screen's worth of rows. A position that still gets no holder makes the next line
        // throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A file of the fake server's commonCall, read as type. */
    protected static <T> T get(String path, Class<T> type) throws Exception {
        // The instance is created before commonCall is read; commonCall is the base URL that path
        // is appended to.
        new ApiKeys();
        // try-with-resources closes the response once the body has been read in full and mapped by
        // Gson.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(ApiKeys.commonCall + path).build()).execute()) {
            return new Gson().fromJson(r.body().string(), type);
        }
    }

    protected static StationInfo station(DataSet.Stop stop) throws Exception {
        return get("bus_data/city_1/station/station_" + stop.id + ".json", StationInfo.class);
    }

    /** The route at the Seoul stop, as the stop's route list gives it. */
    protected static RouteStationInfo routeAtStop(DataSet.Stop stop, String routeId) throws Exception {
        // The list holds plain Objects, so each one is cast. The first row whose route id matches
        // is returned, and null comes back when none does.
        for (Object o : get("bus_data/city_1/route_station/route_station_" + stop.id + ".json", RouteStationResponse.class).getRouteStations())
            if (((RouteStationInfo) o).getRouteId().equals(routeId)) return (RouteStationInfo) o;
        return null;
    }
}
