/*
 * Draws and refreshes home-screen bus widgets from the bookmark stored for each widget id, with
 * concrete subclasses receiving the broadcasts. buildViews renders the idle state from that
 * bookmark and wires taps to two broadcasts sent back to the subclass that matches the layout: a
 * refresh request and an open-station request. onReceive routes these and the end and error
 * broadcasts. startDataUpdate shows the spinner and hands the bookmark to BusAppWidgetUpdater,
 * finishDataUpdate shows arrival times and seats, and showError returns to the refresh prompt.
 * Each handler rebuilds the whole widget through buildViews before changing visibility, and
 * onDeleted removes the stored entries of removed ids.
 */
package kr.co.zalvizo.seoul_bus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;
import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;
import app.bookmark.model.Bookmark;
import com.google.gson.reflect.TypeToken;
import app.bus.station.RouteStationInfo;
import app.jallalin.BusRouteStyle;

public abstract class BusAppWidgetProvider extends AppWidgetProvider {
    public static int lastWidgetId = 0;

    public BusAppWidgetProvider() {
    }

    /**
     * When buildViews returns null nothing is pushed, so the widget keeps whatever it showed
     * before.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = buildViews(context, appWidgetId);
        if (views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * The whole widget in its idle state: texts and taps; every update pushes all of it. Returns
     * null when building threw.
     */
    static RemoteViews buildViews(Context context, int appWidgetId) {
        try {
            BusRouteStyle busRouteClass = new BusRouteStyle();

            // "" means no bookmark was saved for this id; the returned views then carry only the
            // visibility settings below, with no texts and no tap targets.
            String bookmarkBeanJson = BusAppWidgetConfigureActivity.getBookmarkBean(context, appWidgetId);

            // The stored layout id picks the RemoteViews layout and, further down, which subclass
            // receives the tap broadcasts.
            int iWidgetLayout = BusAppWidgetConfigureActivity.getInitialLayout(context, appWidgetId);
            RemoteViews views = new RemoteViews(context.getPackageName(), iWidgetLayout);
            // Idle state: spinner and arrival times hidden, refresh prompt shown.
            views.setViewVisibility(R.id.progressBar, View.GONE);
            views.setViewVisibility(R.id.refresh_info_layout, View.VISIBLE);
            views.setViewVisibility(R.id.arr_time_layout, View.GONE);

            if (!bookmarkBeanJson.equals("")) {
                Gson gson = new Gson();
                Bookmark bookmarkBean = gson.fromJson(bookmarkBeanJson, Bookmark.class);

                // The route number is tinted with the colour BusRouteStyle gives for the
                // bookmark's region code and route type.
                String color = busRouteClass.getStyleValue(bookmarkBean.getRegionCode(), bookmarkBean.getRouteType(), "COLOR");
                // parseColor throws on a malformed colour string; the catch below then returns
                // null and nothing is pushed.
                views.setTextColor(R.id.widget_route_num, Color.parseColor(color));

                views.setTextViewText(R.id.widget_route_num, bookmarkBean.getRouteNumber());
                views.setTextViewText(R.id.widget_station_nm, bookmarkBean.getStationName());


                Intent dataUpdateIntent = null;
                // Layouts other than these three leave the intent null; the exception from
                // setAction then sends buildViews to its catch, and it returns null.
                if (iWidgetLayout == R.layout.bus_app_widget21) {
                    // 2x1 위젯
                    dataUpdateIntent = new Intent(context, BusAppWidget21.class);
                } else if (iWidgetLayout == R.layout.bus_app_widget41) {
                    // 4x1 위젯
                    dataUpdateIntent = new Intent(context, BusAppWidget41.class);
                } else if (iWidgetLayout == R.layout.bus_app_widget32) {
                    // 3x2 위젯
                    dataUpdateIntent = new Intent(context, BusAppWidget32.class);
                }
                dataUpdateIntent.setAction("kr.co.zalvizo.seoul_bus.APPWIDGET_DATAUPDATE");
                // A single int goes under "appWidgetIds", and the receive handlers read it back
                // with getIntExtra.
                dataUpdateIntent.putExtra("appWidgetIds", appWidgetId);
                int sdk = Build.VERSION.SDK_INT;
                PendingIntent dataUpdatePendingIntent;
                if (sdk >= Build.VERSION_CODES.S) {
                    // Android 12 (S) and later need an explicit mutability flag;
                    // FLAG_UPDATE_CURRENT replaces the extras of a matching existing
                    // PendingIntent. The request code is the widget id times 1000, e.g. widget 7
                    // gives 7000.
                    dataUpdatePendingIntent = PendingIntent.getBroadcast(context, appWidgetId * 1000, dataUpdateIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    dataUpdatePendingIntent = PendingIntent.getBroadcast(context, appWidgetId * 1000, dataUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // Tapping the refresh area, the arrival times or the refresh prompt all send the
                // same update broadcast.
                views.setOnClickPendingIntent(R.id.refresh_layout, dataUpdatePendingIntent);
                views.setOnClickPendingIntent(R.id.arr_time_layout, dataUpdatePendingIntent);
                views.setOnClickPendingIntent(R.id.refresh_info_layout, dataUpdatePendingIntent);


                Intent stationTimeIntent = null;
                if (iWidgetLayout == R.layout.bus_app_widget21) {
                    // 2x1 위젯
                    stationTimeIntent = new Intent(context, BusAppWidget21.class);
                } else if (iWidgetLayout == R.layout.bus_app_widget41) {
                    // 4x1 위젯
                    stationTimeIntent = new Intent(context, BusAppWidget41.class);
                } else if (iWidgetLayout == R.layout.bus_app_widget32) {
                    // 3x2 위젯
                    stationTimeIntent = new Intent(context, BusAppWidget32.class);
                }
                stationTimeIntent.setAction("kr.co.zalvizo.seoul_bus.APPWIDGET_GOTOSTATIONTIME");
                stationTimeIntent.putExtra("appWidgetIds", appWidgetId);
                PendingIntent stationTimePendingIntent;
                if (sdk >= Build.VERSION_CODES.S) {
                    // Same request code as the refresh intent, but the action differs, so the
                    // system keeps two separate PendingIntents and neither overwrites the other.
                    stationTimePendingIntent = PendingIntent.getBroadcast(context, appWidgetId * 1000, stationTimeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    stationTimePendingIntent = PendingIntent.getBroadcast(context, appWidgetId * 1000, stationTimeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // Only the route-number area opens the station screen.
                views.setOnClickPendingIntent(R.id.widget_route_num_layout, stationTimePendingIntent);
            }
            return views;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static void setLastWidgetId(int appWidgetId) {
        lastWidgetId = appWidgetId;
    }

    /**
     * Reads the bookmark saved for the widget id and opens MainActivity on its station-time
     * screen, passing the station ids, region code, mobile number, route id and sequence. Nothing
     * happens when no bookmark is stored.
     */
    public void openStationTime(Context ctx, Intent intent) {
        try {
            int appWidgetId = intent.getIntExtra("appWidgetIds", 0);
            String bookmarkJson = BusAppWidgetConfigureActivity.getBookmarkBean(ctx, appWidgetId);
            if (!bookmarkJson.equals("")) {
                Gson gson = new Gson();
                Bookmark bookmarkBean = gson.fromJson(bookmarkJson, Bookmark.class);
                Intent mainIntent = new Intent(ctx, MainActivity.class);
                mainIntent.setAction("android.intent.action.MAIN");
                mainIntent.putExtra("SCREEN_NO", "STATION_TIME");
                mainIntent.putExtra("STATION_ID", bookmarkBean.getStationId());
                mainIntent.putExtra("STATION_ID2", bookmarkBean.getStationId2());
                mainIntent.putExtra("REGION_CD", bookmarkBean.getRegionCode());
                mainIntent.putExtra("MOBILE_NO", bookmarkBean.getMobileNo());
                mainIntent.putExtra("ROUTE_ID", bookmarkBean.getRouteId());
                mainIntent.putExtra("SEQ", bookmarkBean.getSequence());
                // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP
                // closes any activities above an existing MainActivity in that task.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(mainIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the end-of-update broadcast. It rebuilds the whole widget with the arrival times
     * visible and the spinner and refresh prompt hidden.
     */
    public void finishDataUpdate(Context ctx, Intent intent) {
        try {
            int appWidgetId = intent.getIntExtra("appWidgetIds", 0);
            String arrtime1 = intent.getStringExtra("bus_time_1");
            String arrTime2 = intent.getStringExtra("bus_time_2");
            String seat1_yn = intent.getStringExtra("bus_seat_1_yn");
            String seat1 = intent.getStringExtra("bus_seat_1");
            String seat2_yn = intent.getStringExtra("bus_seat_2_yn");
            String seat2 = intent.getStringExtra("bus_seat_2");

            // A null from buildViews or any missing string extra throws here or below and is
            // caught, and then nothing is pushed.
            RemoteViews remoteView = buildViews(ctx, appWidgetId);
            remoteView.setViewVisibility(R.id.progressBar, View.GONE);
            remoteView.setViewVisibility(R.id.refresh_info_layout, View.GONE);
            remoteView.setViewVisibility(R.id.arr_time_layout, View.VISIBLE);

            // Both seat rows start hidden; RemoteViews applies its actions in order, so a later
            // VISIBLE for the same view wins.
            remoteView.setViewVisibility(R.id.widget_first_bus_seat_layout, View.GONE);
            remoteView.setViewVisibility(R.id.widget_second_bus_seat_layout, View.GONE);

            // A blank first time shows the "도착정보없음" placeholder instead.
            if (arrtime1.trim().length() > 0) {
                remoteView.setTextViewText(R.id.widget_first_bus_time, arrtime1);
            } else {
                remoteView.setTextViewText(R.id.widget_first_bus_time, "도착정보없음");
            }

            String seatText = "";
            if (seat1_yn.equals("Y")) {
                remoteView.setViewVisibility(R.id.widget_first_bus_seat_layout, View.VISIBLE);

                seatText = seat1;
                // Crowding words such as "여유" or "혼잡" are shown as they are; any other value gets
                // "석" appended, e.g. "12" becomes "12석".
                if (!seatText.contains("여유") && !seatText.contains("보통") && !seatText.contains("혼잡") && !seatText.contains("매우혼잡")) {
                    seatText = seatText + "석";
                }
                remoteView.setTextViewText(R.id.widget_first_bus_seat, seatText);
            } else {
                remoteView.setViewVisibility(R.id.widget_first_bus_seat_layout, View.GONE);
            }

            // The second bus and its separator dot appear only when its time is not blank and is
            // not the same placeholder used for the first bus.
            if (arrTime2.trim().length() > 0 && !arrTime2.trim().equals("도착정보없음")) {
                remoteView.setViewVisibility(R.id.widget_second_bus_dot, View.VISIBLE);
                remoteView.setViewVisibility(R.id.widget_second_bus_time, View.VISIBLE);
                remoteView.setTextViewText(R.id.widget_second_bus_time, arrTime2);
            } else {
                remoteView.setViewVisibility(R.id.widget_second_bus_dot, View.GONE);
                remoteView.setViewVisibility(R.id.widget_second_bus_time, View.GONE);
            }

            if (seat2_yn.equals("Y")) {
                remoteView.setViewVisibility(R.id.widget_second_bus_seat_layout, View.VISIBLE);
                seatText = seat2;
                if (!seatText.contains("여유") && !seatText.contains("보통") && !seatText.contains("혼잡") && !seatText.contains("매우혼잡")) {
                    seatText = seatText + "석";
                }
                remoteView.setTextViewText(R.id.widget_second_bus_seat, seatText);
            } else {
                remoteView.setViewVisibility(R.id.widget_second_bus_seat_layout, View.GONE);
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the idle views with the refresh prompt visible, so the user can tap again to retry.
     */
    public void showError(Context ctx, Intent intent) {
        try {
            int appWidgetId = intent.getIntExtra("appWidgetIds", 0);

            RemoteViews remoteView = buildViews(ctx, appWidgetId);
            remoteView.setViewVisibility(R.id.progressBar, View.GONE);
            remoteView.setViewVisibility(R.id.refresh_info_layout, View.VISIBLE);
            remoteView.setViewVisibility(R.id.arr_time_layout, View.GONE);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pushes the spinner state before the request starts, so the widget shows progress while
     * BusAppWidgetUpdater fetches data.
     */
    public void startDataUpdate(Context ctx, Intent intent) {
        try {
            Gson gson = new Gson();

            int appWidgetId = intent.getIntExtra("appWidgetIds", 0);

            String bookmarkBeanJson = BusAppWidgetConfigureActivity.getBookmarkBean(ctx, appWidgetId);
            // Gson returns null for an empty string, so a widget with no saved bookmark fails at
            // getRegionCode. The catch then ends the update before the spinner is shown.
            Bookmark bookmarkBean = gson.fromJson(bookmarkBeanJson, Bookmark.class);

            ArrayList arrRouteStationList = null;
            // Only region "6" loads the stored route-station list, parsed into RouteStationInfo
            // objects through a TypeToken; other regions pass null to the updater.
            if (bookmarkBean.getRegionCode().equals("6")) {
                String rsJson = BusAppWidgetConfigureActivity.getRouteStationSearch(ctx, appWidgetId);
                Type type = new TypeToken<ArrayList<RouteStationInfo>>() {
                }.getType();
                arrRouteStationList = (ArrayList) gson.fromJson(rsJson, type);
            }

            RemoteViews remoteView = buildViews(ctx, appWidgetId);
            remoteView.setViewVisibility(R.id.arr_time_layout, View.GONE);
            remoteView.setViewVisibility(R.id.refresh_info_layout, View.GONE);
            remoteView.setViewVisibility(R.id.progressBar, View.VISIBLE);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);

            BusAppWidgetUpdater bus = new BusAppWidgetUpdater(ctx, bookmarkBean, appWidgetId, arrRouteStationList);
            bus.requestData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            super.onDeleted(context, appWidgetIds);

            for (int appWidgetId : appWidgetIds) {
                // Deletes the stored entries of each removed widget through
                // BusAppWidgetConfigureActivity.clearWidgetPrefs.
                BusAppWidgetConfigureActivity.clearWidgetPrefs(context, appWidgetId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisabled(Context context) {
        try {
            super.onDisabled(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEnabled(Context context) {
        try {
            super.onEnabled(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The base class first dispatches the standard widget broadcasts, such as update,
            // deleted, enabled, disabled and options changed, to their callbacks; the custom
            // actions are checked afterwards. A null action throws and is caught.
            super.onReceive(context, intent);
            final String action = intent.getAction();
            AppWidgetManager appWidgetManager;
            int[] appWidgetIds;
            int i;

            if (action.equals("kr.co.zalvizo.seoul_bus.APPWIDGET_DATAUPDATE")) {
                startDataUpdate(context, intent);
            } else if (action.equals("kr.co.zalvizo.seoul_bus.APPWIDGET_DATAUPDATEEND")) {
                finishDataUpdate(context, intent);
            } else if (action.equals("kr.co.zalvizo.seoul_bus.APPWIDGET_ERROR")) {
                showError(context, intent);
            } else if (action.equals("kr.co.zalvizo.seoul_bus.APPWIDGET_GOTOSTATIONTIME")) {
                openStationTime(context, intent);
            } else if (action.equals("android.appwidget.action.APPWIDGET_UPDATE_OPTIONS")) {
                appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));

                for(i = 0; i < appWidgetIds.length; ++i) {
                    updateWidget(context, appWidgetManager, appWidgetIds[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds);
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
