/*
 * Drives a list-style home-screen widget through broadcasts addressed to itself. buildViews
 * rebuilds the complete RemoteViews from the stored bookmark JSON (station title, tap targets,
 * remote list adapter), and each state method starts from it and then only toggles the progress
 * bar, refresh-info and arrival-time layouts. A refresh tap sends APPWIDGET_DATAUPDATE:
 * startDataUpdate shows the progress bar and hands the bookmark to BusAppWidgetListUpdater, while
 * the DATAUPDATEEND and ERROR actions redraw with the list shown or the refresh prompt restored.
 * Taps on the header or a list row open MainActivity on the station-time or bus-location screen,
 * and deleting a widget clears its stored prefs.
 */
package kr.co.zalvizo.seoul_bus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import app.bookmark.model.Bookmark;
import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;
import com.google.gson.Gson;
import app.bus.station.RouteStationInfo;
import com.google.gson.reflect.TypeToken;

public class BusAppWidgetList extends AppWidgetProvider {


    @Override
    public void onReceive(Context context, Intent intent){
        // The superclass call runs first so the standard widget broadcasts still reach onUpdate
        // and onDeleted; the custom actions are matched afterwards.
        super.onReceive(context, intent);

        String action = intent.getAction();

        if (action.equals("kr.co.zalvizo.seoul_bus.APPWIDGET_DATAUPDATE")){
        	this.startDataUpdate(context, intent);
        } else if (action.equals("kr.co.zalvizo.seoul_bus.APPWIDGET_DATAUPDATEEND")){
        	this.finishDataUpdate(context, intent);
        } else if (action.equals("kr.co.zalvizo.seoul_bus.APPWIDGET_ERROR")){
        	this.showError(context, intent);
        }  else if (action.equals("kr.co.zalvizo.seoul_bus.APPWIDGET_GOTOSTATIONTIME")){
			this.openStationTime(context, intent);
        }  else if (action.equals("kr.co.zalvizo.seoul_bus.APPWIDGET_GOTOBUSLOCATION")){
			this.openBusLocation(context, intent);

		} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            // When options change, for example on a resize, every instance of this provider is
            // redrawn, not only the one named in the intent.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, this.getClass());
            int ids[] = appWidgetManager.getAppWidgetIds(componentName);
            for (int i=0; i<ids.length; i++) {
            	updateWidget(context, appWidgetManager, ids[i]);
            }
        }
    }

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] ids){
		super.onUpdate(context, appWidgetManager, ids);
        // Each id gets its own full rebuild from its own stored bookmark.
        for (int i=0; i<ids.length; i++) {
        	updateWidget(context, appWidgetManager, ids[i]);
        }
	}

	public static void updateWidget(
			final Context context, 
			final AppWidgetManager appWidgetManager, 
			final int appWidgetId){
        // Replaces the widget's whole view state, which leaves it in buildViews' idle state.
        appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, appWidgetId));
	}

	/**
	 * The whole widget in its idle state: texts, taps and list adapter; every update pushes all of it.
	 */
	static RemoteViews buildViews(final Context context, final int appWidgetId) {
		
		// An empty string skips all the text and tap setup below, leaving the bare layout with no
		// click targets.
		String sBookmarkBean = BusAppWidgetListConfigureActivity.getBookmarkBeanJson(context, appWidgetId);
        
	    RemoteViews updateViews;
        updateViews = new RemoteViews(context.getPackageName(), R.layout.bus_app_widget_list);

		// Idle state: progress bar hidden, refresh prompt shown, arrival times hidden. The state
		// methods change these three after calling buildViews.
		updateViews.setViewVisibility(R.id.progressBar, View.GONE);
		updateViews.setViewVisibility(R.id.refresh_info_layout, View.VISIBLE);
		updateViews.setViewVisibility(R.id.arr_time_layout, View.GONE);
		
        if (!sBookmarkBean.equals("")) {
            Gson gson = new Gson();
            Bookmark bookmark = gson.fromJson(sBookmarkBean, Bookmark.class);

			String sstationnm = bookmark.getStationName();
			// The mobile number is appended in parentheses when present, so station "City Hall"
			// with number "01234" shows as "City Hall(01234)".
			if (bookmark.getMobileNo().length() > 0) {
				sstationnm += "(" + bookmark.getMobileNo() + ")";
			}
	        updateViews.setTextViewText(R.id.widget_station_nm, sstationnm);
			// With no next station the text is not set, so the layout's own text stays.
			if (bookmark.getNextStation().length() > 0) {
				String sNextStation = bookmark.getNextStation() + " 방면";
				updateViews.setTextViewText(R.id.widget_next_station, sNextStation);
			}
			
	        Intent intent = new Intent(context, BusAppWidgetList.class);
	        intent.setAction("kr.co.zalvizo.seoul_bus.APPWIDGET_DATAUPDATE");
	        // The single widget id travels as an int under EXTRA_APPWIDGET_IDS; the receiving
	        // methods read it back with getIntExtra and a default of 0.
	        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
			PendingIntent pendingIntent;

			// From Android 12 (S) a PendingIntent must state its mutability, so FLAG_MUTABLE is
			// added there; older versions take the plain flag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent =
						PendingIntent.getBroadcast(context, appWidgetId * 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			} else {
				pendingIntent =
						PendingIntent.getBroadcast(context, appWidgetId * 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

	        // Tapping any of the three areas starts a refresh.
	        updateViews.setOnClickPendingIntent(R.id.refresh_layout, pendingIntent);
	        updateViews.setOnClickPendingIntent(R.id.arr_time_layout, pendingIntent);
	        updateViews.setOnClickPendingIntent(R.id.refresh_info_layout, pendingIntent);

			Intent stationTimeIntent = new Intent(context, BusAppWidgetList.class);
			stationTimeIntent.setAction("kr.co.zalvizo.seoul_bus.APPWIDGET_GOTOSTATIONTIME");
			stationTimeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
			PendingIntent spendingIntent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				spendingIntent =
						PendingIntent.getBroadcast(context, appWidgetId * 1000, stationTimeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			} else {
				spendingIntent =
						PendingIntent.getBroadcast(context, appWidgetId * 1000, stationTimeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
	        // Tapping the header opens the station-time screen for the bookmarked station.
	        updateViews.setOnClickPendingIntent(R.id.widget_top_layout, spendingIntent);


            Intent serviceIntent = new Intent(context, BusRemoteViewsService.class);
	        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
	        
            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
	        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
			updateViews.setRemoteAdapter(R.id.widget_bus_listview, serviceIntent);
	
			// openBusLocation reads a "POSITION" extra that this template does not carry, so it
			// falls back to 0 when a tapped row supplies none.
			Intent templateIntent = new Intent(context, BusAppWidgetList.class);
			templateIntent.setAction("kr.co.zalvizo.seoul_bus.APPWIDGET_GOTOBUSLOCATION");
			templateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);

			PendingIntent templatePendingIntent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				templatePendingIntent =
						PendingIntent.getBroadcast(context, appWidgetId * 1000, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			} else {
				templatePendingIntent =
						PendingIntent.getBroadcast(context, appWidgetId * 1000, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			// Set the PendingIntent template for the Items in the collection.
			updateViews.setPendingIntentTemplate(R.id.widget_bus_listview, templatePendingIntent);
        }
        
        return updateViews;
	}
	
	public void startDataUpdate(
			final Context context, 
			final Intent mainIntent){
        final Gson gson = new Gson();
	    
	    // A missing id reads as 0.
	    int appWidgetId = mainIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0);
	    
        String sBookmarkBean = BusAppWidgetListConfigureActivity.getBookmarkBeanJson(context, appWidgetId);
        // Unlike buildViews, there is no check for an empty string before parsing here.
        Bookmark bookmark = gson.fromJson(sBookmarkBean, Bookmark.class);

        // 도착버스정보를 가져온다.
        ArrayList displayedItems = null;
        // Only region "6" passes its saved arrival entries to the updater; every other region
        // passes null.
        if (bookmark.getRegionCode().equals("6")) {
        	String sRouteStationSearch = BusAppWidgetListConfigureActivity.getRouteStationSearchJson(context, appWidgetId);
        	displayedItems = (ArrayList) gson.fromJson(sRouteStationSearch, new TypeToken<ArrayList<RouteStationInfo>>(){}.getType());
        }

        // Starts from the idle views and switches them to the loading state: arrival times and
        // refresh prompt hidden, progress bar shown.
        RemoteViews updateViews = buildViews(context, appWidgetId);
		updateViews.setViewVisibility(R.id.arr_time_layout, View.GONE);
		updateViews.setViewVisibility(R.id.refresh_info_layout, View.GONE);
		updateViews.setViewVisibility(R.id.progressBar, View.VISIBLE);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);

        final BusAppWidgetListUpdater task = new BusAppWidgetListUpdater(context, bookmark, appWidgetId, displayedItems);
        // The loading state is pushed before the request starts, so the spinner is visible while
        // data is fetched.
        task.requestData();
	}

	public void finishDataUpdate(
			final Context context, 
			final Intent mainIntent){
	    // Shows the arrival-time layout and hides both the progress bar and the refresh prompt.
	    int appWidgetId = mainIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0);
        RemoteViews updateViews = buildViews(context, appWidgetId);
		updateViews.setViewVisibility(R.id.progressBar, View.GONE);
		updateViews.setViewVisibility(R.id.refresh_info_layout, View.GONE);
		updateViews.setViewVisibility(R.id.arr_time_layout, View.VISIBLE);
        
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Makes the list collection ask its factory for fresh rows before the updated views are
		// pushed.
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_bus_listview);
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	}

	public void showError(final Context context, final Intent mainIntent) {
	    // On error the views return to the idle layout so the user can tap to retry.
	    int appWidgetId = mainIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0);
        RemoteViews updateViews = buildViews(context, appWidgetId);
		updateViews.setViewVisibility(R.id.progressBar, View.GONE);
		updateViews.setViewVisibility(R.id.refresh_info_layout, View.VISIBLE);
		updateViews.setViewVisibility(R.id.arr_time_layout, View.GONE);
        
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	}
	
	public void openStationTime(final Context context, final Intent mainIntent) {
        final Gson gson = new Gson();
	    int appWidgetId = mainIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0);

        String sBookmarkBean = BusAppWidgetListConfigureActivity.getBookmarkBeanJson(context, appWidgetId);

		// With no stored bookmark the tap is ignored.
		if (!sBookmarkBean.equals("")) {
			Bookmark bookmark = gson.fromJson(sBookmarkBean, Bookmark.class);

			Intent mainActivity = new Intent(context, MainActivity.class);
			mainActivity.setAction(Intent.ACTION_MAIN);
			mainActivity.putExtra("SCREEN_NO", "STATION_TIME");
			mainActivity.putExtra("STATION_ID", bookmark.getStationId());
			mainActivity.putExtra("STATION_ID2", bookmark.getStationId2());
			mainActivity.putExtra("REGION_CD", bookmark.getRegionCode());
			mainActivity.putExtra("MOBILE_NO", bookmark.getMobileNo());
			// The route id is sent empty because this screen is opened for the station, not for
			// one route.
			mainActivity.putExtra("ROUTE_ID", "");
			mainActivity.putExtra("SEQ", bookmark.getSequence());

			// NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP reuses an
			// existing MainActivity in the task instead of stacking another one on top.
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(mainActivity);
		}
	}

	public void openBusLocation(final Context context, final Intent mainIntent) {
        final Gson gson = new Gson();
        int position = mainIntent.getIntExtra("POSITION", 0);
	    int appWidgetId = mainIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0);

        // Reads the bookmark list JSON, not the single bookmark used elsewhere, because the tapped
        // row's position indexes into that list.
        String sBookmarkBean = BusAppWidgetListConfigureActivity.getBookmarkListJson(context, appWidgetId);
		if (!sBookmarkBean.equals("")) {
            ArrayList displayedItems = (ArrayList) gson.fromJson(sBookmarkBean, new TypeToken<ArrayList<Bookmark>>(){}.getType());
			// The row position picks the bookmark; position 2 selects the third entry of the
			// parsed list.
			Bookmark bookmark = (Bookmark) displayedItems.get(position);

			Intent mainActivity = new Intent(context, MainActivity.class);
			mainActivity.setAction(Intent.ACTION_MAIN);
			mainActivity.putExtra("SCREEN_NO", "BUS_LOCATION");
			mainActivity.putExtra("ROUTE_ID", bookmark.getRouteId());
			mainActivity.putExtra("ROUTE_NUM", bookmark.getRouteNumber());
			mainActivity.putExtra("REGION_CD", bookmark.getRegionCode());
			mainActivity.putExtra("OWNER_REGION_CD", bookmark.getOwnerRegionCode());
			mainActivity.putExtra("ROUTE_SUB_ID", bookmark.getRouteSubId());
			mainActivity.putExtra("STATION_ID", bookmark.getStationId());
			mainActivity.putExtra("STATION_ID2", bookmark.getStationId2());
			mainActivity.putExtra("SEQ", bookmark.getSequence());
			mainActivity.putExtra("BRT_TYPE", bookmark.getRouteType());
			mainActivity.putExtra("BRT_DIRECTION", bookmark.getBrtDirection());
			mainActivity.putExtra("BRT_CLASS", bookmark.getBrtClass());

			mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(mainActivity);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		for (int appWidgetId : appWidgetIds) {
			BusAppWidgetListConfigureActivity.clearWidgetPrefs(context, appWidgetId);
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
}
