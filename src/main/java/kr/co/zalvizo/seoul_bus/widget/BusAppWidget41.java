/*
 * Provider variant that, on construction, hands layout bus_app_widget41 to BusAppWidgetProvider's
 * static setLastWidgetId.
 */
package kr.co.zalvizo.seoul_bus.widget;

import kr.co.zalvizo.seoul_bus.R;

/**
 * Implementation of App Widget functionality.
 */
public class BusAppWidget41 extends BusAppWidgetProvider {

    public BusAppWidget41() {
        BusAppWidgetProvider.setLastWidgetId(R.layout.bus_app_widget41);
    }
}
