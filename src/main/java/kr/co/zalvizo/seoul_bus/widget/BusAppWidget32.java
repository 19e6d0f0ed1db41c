/*
 * Provider variant that, on construction, hands layout bus_app_widget32 to BusAppWidgetProvider's
 * static setLastWidgetId.
 */
package kr.co.zalvizo.seoul_bus.widget;

import kr.co.zalvizo.seoul_bus.R;

/**
 * Implementation of App Widget functionality.
 */
public class BusAppWidget32 extends BusAppWidgetProvider {

    public BusAppWidget32() {
        BusAppWidgetProvider.setLastWidgetId(R.layout.bus_app_widget32);
    }
}
