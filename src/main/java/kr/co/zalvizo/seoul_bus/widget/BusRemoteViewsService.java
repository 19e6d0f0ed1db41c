/*
 * Serves the list widget's rows by giving each request a BusWidgetListFactory built from the
 * application context and that intent.
 */
package kr.co.zalvizo.seoul_bus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class BusRemoteViewsService extends RemoteViewsService {

    public BusRemoteViewsService() {
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        intent.getIntExtra("appWidgetIds", 0);

        return new BusWidgetListFactory(this.getApplicationContext(), intent);
    }
}
