/*
 * Drives each region's arrival loader as the station screen does and checks the ArrivalInfo map it
 * leaves. load() builds a request with RequestFactory, sets status 3 and a progress listener,
 * calls handleResult with a stop's ids and waits for a progress report, which must be 3;
 * getParams() then holds entries keyed by region, stop id and route id, with regions 1 and 2
 * adding the route's stop sequence. Expected texts are built from DataSet's arrivals, buses and
 * timetables rather than written as fixed strings. Other tests cover a server that is down and
 * timetable rows in the wrong order under a clock fixed at midnight.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bus2.BusTimeTableFetcher;
import app.bus2.DetailStopLoader;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import fake.DataSet;
import fake.DataSet.Arrival;
import fake.DataSet.Route;
import fake.DataSet.Stop;
import fake.FakeServer;
import kr.co.zalvizo.seoul_bus.AppTest;
import okhttp3.ResponseBody;

/**
 * Live arrivals as the station screen gets them: RequestFactory(region).buildRequest() -> handleResult ->
 * onProgress -> getParams(), against the fake server, one test per reply shape.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrivalLoadersTest extends AppTest {
    // 종로3가: route 101 has two buses coming, 7016 one. 서울역: no bus coming.
    static final Stop BUSY = DataSet.stop("101000006"), EMPTY = DataSet.stop("101000001");
    static final Route R101 = DataSet.route("100100001"), R7016 = DataSet.route("100100003");

    static HashMap<String, ArrivalInfo> load(String region, Stop stop) throws Exception {
        new ApiKeys();
        BaseApiRequest request = new RequestFactory(region).buildRequest();
        // Progress starts at -1, so the wait can tell a report from none.
        int[] progress = {-1};
        request.status = 3;
        request.setListener(p -> progress[0] = p);
        // The stop's id fills the first two arguments and id2 the third.
        request.handleResult(stop.id, stop.id, stop.id2);
        waitFor(() -> progress[0] >= 0);
        assertEquals("region " + region, 3, progress[0]);
        // The map is read only after the progress report, when the loader has filled it.
        return request.getParams();
    }

    /** Seconds as most loaders show them: up to 60 "곧 도착", else "M분 S초". */
    static String seconds(Arrival a) {
        // Example: 60 seconds gives "곧 도착", while 61 goes through formatMinSec.
        return a.seconds <= 60 ? "곧 도착" : AppUtils.formatMinSec("" + a.seconds);
    }

    /** Whether a time of the stop's timetable is still to come today: the time table regions show only those. */
    static boolean timesToCome(Stop stop) {
        // The time is an int of HHmm, so 08:05 becomes 805 and comparisons are numeric.
        int now = Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
        for (Route r : stop.routes)
            for (String t : DataSet.timetable(r, 0))
                if (Integer.parseInt(DataSet.hhmm(DataSet.minutes(t) + r.minutesTo(r.seq(stop) - 1)).replace(":", "")) > now) return true;
        return false;
    }

    /**
     * Empty strings for the second pair assert that no second bus is shown.
     */
    static void assertBuses(ArrivalInfo info, String first, String firstCount, String second, String secondCount) {
        assertEquals(first, info.getFirstArrivalMessage());
        assertEquals(firstCount, info.getFirstStationCount());
        assertEquals(second, info.getSecondArrivalMessage());
        assertEquals(secondCount, info.getSecondStationCount());
    }

    @Test
    public void everyKnownRegionGetsDataAndAStopWithNoBusGetsNoEntry() throws Exception {
        for (int code = 1; code <= 117; code++) {
            String region = "" + code;
            // Codes 1 to 117 are tried; a null request means the code has no loader.
            if (new RequestFactory(region).buildRequest() == null) continue;
            // the time table regions show the day's times still to come, with or without a bus on the road
            boolean timetable = region.equals("55") || region.equals("63");
            // For regions 55 and 63 an entry at BUSY is expected only while a time is still to
            // come; every other region must have one, and EMPTY, with no bus coming, must give
            // none.
            assertEquals("region " + region, !timetable || timesToCome(BUSY), !load(region, BUSY).isEmpty());
            if (!timetable) assertTrue("region " + region, load(region, EMPTY).isEmpty());
        }
    }

    @Test
    public void everyLoaderStillEndsItsLoadWhenTheServerIsDown() throws Exception {
        // the station screen refreshes again only once the last load ended
        FakeServer.shutdown();
        // Restarting in finally brings the server back for later tests even when an assertion
        // fails.
        try {
            for (int code = 1; code <= 117; code++)
                if (new RequestFactory("" + code).buildRequest() != null) assertTrue("region " + code, load("" + code, BUSY).isEmpty());
        } finally {
            FakeServer.start();
        }
    }

    @Test
    public void jsonListWithSecondsAndStopSequences() throws Exception {
        HashMap<String, ArrivalInfo> map = load("54", BUSY);
        List<Arrival> a = DataSet.arrivals(BUSY, R101), b = DataSet.arrivals(BUSY, R7016);
        // Region 54's keys carry no sequence, and both routes through BUSY must appear.
        assertEquals(2, map.size());
        assertBuses(map.get("54_" + BUSY.id + "_" + R101.id), seconds(a.get(0)), a.get(0).stops + "번째전",
                seconds(a.get(1)), a.get(1).stops + "번째전");
        // R101 has two buses, so its second flag is Y; R7016 has one, empty second fields and flag
        // N.
        assertEquals("Y", map.get("54_" + BUSY.id + "_" + R101.id).getSecondArrivalFlag());
        assertBuses(map.get("54_" + BUSY.id + "_" + R7016.id), seconds(b.get(0)), b.get(0).stops + "번째전", "", "");
        assertEquals("N", map.get("54_" + BUSY.id + "_" + R7016.id).getSecondArrivalFlag());
    }

    @Test
    public void jsonLineListShowsTheNearestBus() throws Exception {
        Arrival a = DataSet.arrivals(BUSY, R101).get(0);
        ArrivalInfo info = load("7", BUSY).get("7_" + BUSY.id + "_" + R101.id);
        // Region 7 shows whole minutes, for example 4 gives "4분", with the stop count as "N번째전".
        assertEquals(a.minutes() + "분", info.getFirstArrivalMessage());
        assertEquals(a.stops + "번째전", info.getFirstStationCount());
        assertEquals(a.bus.lowFloor ? "저상" : "", info.getFirstLowFloor());
    }

    @Test
    public void jsonStopRouteListKeepsTheTwoSoonest() throws Exception {
        List<Arrival> a = DataSet.arrivals(BUSY, R101);
        // Region 10 keeps the two soonest buses of the route.
        assertBuses(load("10", BUSY).get("10_" + BUSY.id + "_" + R101.id), a.get(0).minutes() + "분", a.get(0).stops + "번째전",
                a.get(1).minutes() + "분", a.get(1).stops + "번째전");
    }

    @Test
    public void jsonResultListBySectionAndThroughTheCallbackClient() throws Exception {
        List<Arrival> a = DataSet.arrivals(BUSY, R101);
        // Regions 44 and 19 must give the same two minute texts for R101.
        assertBuses(load("44", BUSY).get("44_" + BUSY.id + "_" + R101.id), a.get(0).minutes() + "분", a.get(0).stops + "번째전",
                a.get(1).minutes() + "분", a.get(1).stops + "번째전");
        ArrivalInfo info = load("19", BUSY).get("19_" + BUSY.id + "_" + R101.id);
        assertEquals(a.get(0).minutes() + "분", info.getFirstArrivalMessage());
        assertEquals(a.get(1).minutes() + "분", info.getSecondArrivalMessage());
    }

    @Test
    public void seoulJsonWithMessagesCrowdingAndFirstLastBus() throws Exception {
        List<Arrival> a = DataSet.arrivals(BUSY, R101);
        ArrivalInfo info = load("1", BUSY).get("1_" + BUSY.id + "_" + R101.id + "_" + R101.seq(BUSY));
        // Crowding levels 1 to 3 read 여유, 보통, 혼잡, and level 0 gives an empty label.
        String[] crowd = {"", "여유", "보통", "혼잡"};
        // Seoul shows the raw seconds split up, for example 125 s gives "2분 5초".
        assertBuses(info, a.get(0).seconds / 60 + "분 " + a.get(0).seconds % 60 + "초", a.get(0).stops + "번째전",
                a.get(1).seconds / 60 + "분 " + a.get(1).seconds % 60 + "초", a.get(1).stops + "번째전");
        assertEquals(crowd[a.get(0).bus.crowding], info.getFirstSeatStatus());
        assertEquals(crowd[a.get(1).bus.crowding], info.getSecondSeatStatus());
        // Region 1 adds the route's first and last bus times in one text.
        assertEquals("[전일]첫차:" + R101.first + "~막차:" + R101.last, info.getStartEndTimeText());
    }

    @Test
    public void jsonWithSeatsOrCrowding() throws Exception {
        Stop stop = DataSet.stop("200000005");
        Route route = DataSet.route("200000013");
        List<Arrival> a = DataSet.arrivals(stop, route);
        // Region 2's key has the sequence and reports crowding per bus.
        ArrivalInfo info = load("2", stop).get("2_" + stop.id + "_" + route.id + "_" + route.seq(stop));
        String[] crowd = {"", "여유", "보통", "혼잡"};
        assertBuses(info, a.get(0).minutes() + "분", a.get(0).stops + "번째전", a.get(1).minutes() + "분", a.get(1).stops + "번째전");
        assertEquals(crowd[a.get(0).bus.crowding], info.getFirstSeatStatus());
        assertEquals(crowd[a.get(1).bus.crowding], info.getSecondSeatStatus());
        // Region 3's key has no sequence, and its seat status is the seats left, for example 12
        // gives "12석".
        info = load("3", stop).get("3_" + stop.id + "_" + route.id);
        assertEquals(a.get(0).minutes() + "분", info.getFirstArrivalMessage());
        assertEquals(a.get(0).bus.seats + "석", info.getFirstSeatStatus());
        assertEquals(a.get(1).bus.seats + "석", info.getSecondSeatStatus());
    }

    @Test
    public void jsonCommaListsMergedPerRoute() throws Exception {
        List<Arrival> a = DataSet.arrivals(BUSY, R101);
        // Region 13's separate comma lists must be merged into one entry per route.
        assertBuses(load("13", BUSY).get("13_" + BUSY.id + "_" + R101.id), a.get(0).minutes() + "분", a.get(0).stops + "번째전",
                a.get(1).minutes() + "분", a.get(1).stops + "번째전");
    }

    @Test
    public void compactTagTextXml() throws Exception {
        List<Arrival> a = DataSet.arrivals(BUSY, R101);
        ArrivalInfo info = load("38", BUSY).get("38_" + BUSY.id + "_" + R101.id);
        // Region 38 uses the same seconds text as region 54 and also gives the low-floor label.
        assertBuses(info, seconds(a.get(0)), a.get(0).stops + "번째전", seconds(a.get(1)), a.get(1).stops + "번째전");
        assertEquals(a.get(0).bus.lowFloor ? "저상" : "", info.getFirstLowFloor());
    }

    @Test
    public void attributeXml() throws Exception {
        Arrival a = DataSet.arrivals(BUSY, R101).get(0);
        ArrivalInfo info = load("26", BUSY).get("26_" + BUSY.id + "_" + R101.id);
        // Region 26's second message is the name of the stop where the first bus is, with an empty
        // stop count.
        assertBuses(info, a.minutes() + "분", a.stops + "번째전", a.bus.stop().name, "");
        // getRouteId holds the route number, not its id.
        assertEquals(R101.number, info.getRouteId());
    }

    @Test
    public void timeTableTextInData() throws Exception {
        // the loader reads the clock: load again when a minute turned meanwhile
        SimpleDateFormat clock = new SimpleDateFormat("HHmm");
        String before;
        ArrivalInfo info;
        // The minute is read before and after the load, and the loop repeats if it changed, so now
        // matches the minute the loader used.
        do {
            before = clock.format(new Date());
            info = load("55", BUSY).get("55_" + BUSY.id + "_" + R101.id);
        } while (!before.equals(clock.format(new Date())));
        int now = Integer.parseInt(before);
        List<String> times = new ArrayList<>();
        // Expected messages are the departures moved to the stop, kept when later than now, with
        // "도착예정" added.
        for (String t : DataSet.timetable(R101, 0)) {
            String at = DataSet.hhmm(DataSet.minutes(t) + R101.minutesTo(R101.seq(BUSY) - 1));
            if (Integer.parseInt(at.replace(":", "")) > now) times.add(at + " 도착예정");
        }
        assertEquals(times.isEmpty(), info == null); // after the day's last bus there is nothing to show
        if (info != null) assertEquals(times.get(0), info.getFirstArrivalMessage());
        if (info != null) assertEquals(times.size() > 1 ? times.get(1) : "", info.getSecondArrivalMessage());
    }

    @Test
    public void timeTableRowsOutOfOrderShowTheEarlierTimeFirst() throws Exception {
        // the route's 09:10 row comes before its 08:05 row; with the clock at midnight both are still to come
        String xml = "<response><data>{\"BUS_TIME\":{\"0\":{\"K0\":\"R1\",\"K1\":\"1\",\"K2\":\"c\",\"K3\":\"09:10\"},"
                + "\"1\":{\"K0\":\"R1\",\"K1\":\"1\",\"K2\":\"c\",\"K3\":\"08:05\"}}}</data></response>";
        // Overriding each loader's clock to 0 sets it at midnight, so both rows are still to come.
        BusTimeTableFetcher area55 = new BusTimeTableFetcher() { @Override public int getCurrentTime() { return 0; } };
        DetailStopLoader area63 = new DetailStopLoader() { @Override public int currentTime() { return 0; } };
        area55.setListener(p -> {});
        area63.setListener(p -> {});
        // The parse methods are called on the XML directly, with no request; a null media type
        // just wraps the string.
        area55.parseTimeTable(ResponseBody.create(xml, null));
        area63.parseResponse(ResponseBody.create(xml, null));
        // The keys have an empty stop part, as in "55__R1", and both loaders must put 08:05 first.
        for (ArrivalInfo info : List.of((ArrivalInfo) area55.getParams().get("55__R1"), (ArrivalInfo) area63.getParams().get("63__R1"))) {
            assertEquals("08:05 도착예정", info.getFirstArrivalMessage());
            assertEquals("09:10 도착예정", info.getSecondArrivalMessage());
        }
    }

    @Test
    public void htmlTableAndList() throws Exception {
        Arrival a = DataSet.arrivals(BUSY, R101).get(0), b = DataSet.arrivals(BUSY, R7016).get(0);
        HashMap<String, ArrivalInfo> map = load("20", BUSY);
        // Region 20 gives minutes and stop count in separate fields and no second bus.
        assertBuses(map.get("20_" + BUSY.id + "_" + R101.id), a.minutes() + "분", a.stops + "번째전", "", "");
        assertBuses(map.get("20_" + BUSY.id + "_" + R7016.id), b.minutes() + "분", b.stops + "번째전", "", "");
        map = load("15", BUSY);
        // Region 15 joins them into one message, for example "4분[3번째전]".
        assertEquals(a.minutes() + "분[" + a.stops + "번째전]", map.get("15_" + BUSY.id + "_" + R101.id).getFirstArrivalMessage());
        assertEquals(b.minutes() + "분[" + b.stops + "번째전]", map.get("15_" + BUSY.id + "_" + R7016.id).getFirstArrivalMessage());
    }
}
