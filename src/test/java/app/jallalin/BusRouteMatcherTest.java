/*
 * Checks BusRouteMatcher's string mappings in plain JUnit with no Android runner. buildRouteKey
 * joins region, stop id and an extra part that depends on the region, and the mapping methods turn
 * a region code into a category or group code.
 */
package app.jallalin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Arrival map keys and region categories that the station, route and alarm screens look up. */
public class BusRouteMatcherTest {
    BusRouteMatcher matcher = new BusRouteMatcher();

    @Test
    public void routeKeyTakesTheRegionsExtraPart() {
        // Same inputs each time: region 1 appends route id and sequence, 33 route id and
        // direction, 4 only the route number, and 7 only the route id.
        assertEquals("1_S1_R1_3", matcher.buildRouteKey("1", "S1", "R1", "101", "UP", "3"));
        assertEquals("33_S1_R1_UP", matcher.buildRouteKey("33", "S1", "R1", "101", "UP", "3"));
        assertEquals("4_S1_101", matcher.buildRouteKey("4", "S1", "R1", "101", "UP", "3"));
        assertEquals("7_S1_R1", matcher.buildRouteKey("7", "S1", "R1", "101", "UP", "3"));
    }

    @Test
    public void categoryCodeFollowsListOrder() {
        assertEquals("1", matcher.mapToCategoryCode("6"));
        assertEquals("2", matcher.mapToCategoryCode("68"));
        assertEquals("4", matcher.mapToCategoryCode("47"));
        assertEquals("5", matcher.mapToCategoryCode("30"));
        // Region 30's group code differs from its category code, so the two lookups use separate
        // lists.
        assertEquals("4", matcher.mapToGroupCode("30"));
        // A region in no list falls back to category 0.
        assertEquals("0", matcher.mapToCategoryCode("99"));
    }
}
