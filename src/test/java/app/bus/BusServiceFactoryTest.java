package app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.jallalin.ApiKeys;
import app.jallalin.BusRouteMatcher;
import fake.DataSet;
import fake.FakeServer;
import kr.co.zalvizo.seoul_bus.AppTest;

/**
 * Each region's service, as BusServiceFactory picks it, asks the fake server for a route and puts every bus of the
 * data set under the key the route screen looks up (BusRouteMatcher's category), one test per reply shape.
 */
@RunWith(RobolectricTestRunner.class)
public class BusServiceFactoryTest extends AppTest {

    /** Shapes that carry no low-floor flag. */
    static final List<String> NO_LOW = Arrays.asList("3", "5", "11", "14", "15", "20", "22", "24", "25", "38", "43", "54", "57", "58", "61", "62", "68", "116");

    /** Runs the region's service on the route and checks each bus's plate end and low-floor label at its stop. */
    static BusService placesBuses(String region, DataSet.Route route) throws Exception {
        new ApiKeys();
        BusService service = new BusServiceFactory(region).createService();
        AtomicBoolean done = new AtomicBoolean();
        service.setCallback(new BusCallback() {
            @Override public void onDataReceived() { done.set(true); }
            @Override public void onFinish() { }
        });
        if (region.equals("8")) service.prepareRequest(route.number, route.id, "", region, "", "", "");
        else service.requestLocation(route.number, route.id, "", region);
        waitFor(done::get);
        String category = new BusRouteMatcher().mapToCategoryCode(region);
        for (DataSet.Bus bus : route.buses) {
            DataSet.Stop stop = bus.stop();
            String key = category.equals("0") ? stop.id + "_" + bus.seq() : category.equals("1") ? stop.id + "_" + route.upDown(bus.seq())
                    : category.equals("2") ? "" + bus.seq() : category.equals("5") ? stop.id2 : stop.id;
            BusArrival at = service.getRouteMap().get(key);
            assertNotNull(region + " " + key + " " + service.getRouteMap().keySet(), at);
            List<String> plates = Arrays.asList(at.getNumberInfoCenter(), at.getNumberInfoBottom(), at.getNumberInfoNext());
            int slot = 0;
            while (slot < 3 && (plates.get(slot).length() < 4 || !bus.plate.endsWith(plates.get(slot)))) slot++;
            assertTrue(region + " " + plates, slot < 3);
            if (!NO_LOW.contains(region)) assertEquals(region, bus.lowFloor ? "저상"
                    : "", Arrays.asList(at.getSeatInfoCenter(), at.getSeatInfoBottom(), at.getSeatInfoNext()).get(slot));
        }
        return service;
    }

    /** Runs the region's requestRoute as the route screen does and returns the stop speeds it reported. */
    static int speeds(String region, DataSet.Route route) throws Exception {
        BusService service = new BusServiceFactory(region).createService();
        AtomicBoolean done = new AtomicBoolean();
        service.setCallback(new BusCallback() {
            @Override public void onDataReceived() { }
            @Override public void onFinish() { done.set(true); }
        });
        service.requestRoute(route.id, route.id, region);
        waitFor(done::get);
        return service.getStationMap().size();
    }

    @Test
    public void jsonRepliesPlaceBusesAndSpeeds() throws Exception {
        for (String region : new String[]{"3", "6", "8", "9", "10", "11", "12", "13", "15", "16", "17", "18", "19",
                "23", "24", "30", "31", "32", "36", "37", "39", "43", "44", "45", "48", "49", "68", "116", "7"})
            placesBuses(region, DataSet.route("200000013"));
        // Seoul's and Ulsan's replies also carry the road speed at every stop, and Seoul's the crowding of each bus
        int stops = DataSet.route("200000013").stops.size();
        assertEquals(stops, placesBuses("8", DataSet.route("200000013")).getStationMap().size());
        BusService seoul = placesBuses("1", DataSet.route("100100001"));
        assertEquals(DataSet.route("100100001").stops.size(), seoul.getStationMap().size());
        assertEquals(stops, speeds("3", DataSet.route("200000013")));
        assertEquals(stops, speeds("9", DataSet.route("200000013")));
        assertEquals(stops - 1, speeds("30", DataSet.route("200000013")));
        assertEquals("여유", seoul.getRouteMap().get("101000001_1").getDetailInfoNext());
    }

    @Test
    public void everyServiceStillReportsWhenTheServerIsDown() throws Exception {
        // the route screen's refresh spinner stops and its auto-refresh goes on only once the service reported
        new ApiKeys();
        FakeServer.shutdown();
        try {
            for (int code = 1; code <= 117; code++) {
                String region = "" + code;
                BusService service = new BusServiceFactory(region).createService();
                if (service == null) continue;
                AtomicBoolean done = new AtomicBoolean();
                service.setCallback(new BusCallback() {
                    @Override public void onDataReceived() { done.set(true); }
                    @Override public void onFinish() { }
                });
                if (region.equals("8")) service.prepareRequest("101", "0", "", region, "", "", "");
                else service.requestLocation("101", "0", "", region);
                waitFor(done::get);
                assertTrue(region, service.getRouteMap().isEmpty());
            }
        } finally {
            FakeServer.start();
        }
    }

    @Test
    public void xmlItemListsPlaceBuses() throws Exception {
        // TAGO cities: 20 keys by stop id, 22 keeps nodeord, 38 adds one to it
        for (String region : new String[]{"5", "50", "20", "22", "38"}) placesBuses(region, DataSet.route("200000013"));
        // Gyeonggi's list gives the seats left and the crowding of each bus
        BusArrival first = placesBuses("2", DataSet.route("200000013")).getRouteMap().get("200000001_1");
        assertEquals("12", first.getStatusInfoNext());
        assertEquals("여유", first.getDetailInfoNext());
    }

    @Test
    public void htmlPagesPlaceBusesAndSpeeds() throws Exception {
        placesBuses("25", DataSet.route("200000013"));
        placesBuses("28", DataSet.route("200000013"));
        assertEquals(DataSet.route("200000013").stops.size(), speeds("2", DataSet.route("200000013")));
    }

    @Test
    public void plainTextRecordsPlaceBuses() throws Exception {
        placesBuses("4", DataSet.route("200000013"));
        assertEquals(DataSet.route("200000013").stops.size(), speeds("4", DataSet.route("200000013")));
    }

    @Test
    public void webSocketFeedsPlaceBuses() throws Exception {
        for (String region : new String[]{"14", "54", "57", "58", "61", "62"}) placesBuses(region, DataSet.route("1300001"));
    }
}
