/*
 * Checks BusRouteStyle lookups in plain JUnit. Style values are keyed by region, route type and a
 * property name, congestion colours by level, and icons return drawable or layout resource ids.
 */
package app.jallalin;

import static org.junit.Assert.assertEquals;

import kr.co.zalvizo.seoul_bus.R;

import org.junit.Test;

/** Route colours, labels and icons shown by the route, station and widget rows. */
public class BusRouteStyleTest {
    BusRouteStyle style = new BusRouteStyle();

    @Test
    public void routeTypeAndKeyPickColourAndLabel() {
        // Both "03" and "3" are accepted as route types for region 1.
        assertEquals("#2196F3", style.getStyleValue("1", "03", "COLOR"));
        assertEquals("간선", style.getStyleValue("1", "3", "BUS_TYPE_NAME"));
        assertEquals("#E57373", style.getStyleValue("1", "6", "STROKE_COLOR"));
        // An unknown region such as 999 still gets a type label.
        assertEquals("일반", style.getStyleValue("999", "1", "BUS_TYPE_NAME"));
        assertEquals("#FF8A65", style.getCongestionColor(3));
    }

    @Test
    public void iconsFallBackToSlotZero() {
        assertEquals(R.drawable.ic_if_bus_2, style.getBusIcon("1", "3", "BUS_NORMAL"));
        // A low-floor icon request for the same route type falls back to the slot 0 drawable.
        assertEquals(R.drawable.ic_if_bus_0, style.getBusIcon("1", "3", "BUS_LOW"));
        assertEquals(R.layout.subway_icon_16, style.getSubwayIcon("1", "1_A"));
        // The key is matched by case: "1_a" finds no icon and falls back to slot 0.
        assertEquals(R.layout.subway_icon_0, style.getSubwayIcon("1", "1_a"));
    }
}
