package kr.co.zalvizo.seoul_bus.widget;

import kr.co.zalvizo.seoul_bus.R;

/**
 * 가로형(2x1)
 * Implementation of App Widget functionality.
 */
public class BusAppWidget21 extends BusAppWidgetProvider {

    /**
     * Selects the 2x1 layout through a static shared by every provider.
     */
    public BusAppWidget21() {
        BusAppWidgetProvider.setLastWidgetId(R.layout.bus_app_widget21);
    }
}
