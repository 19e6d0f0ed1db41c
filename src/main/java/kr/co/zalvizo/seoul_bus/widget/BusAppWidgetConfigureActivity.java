/*
 * Lets the user pick one bookmark from the "WIDGET_LIST_1" list for a newly placed widget and
 * stores that choice under the widget's id. onCreate sets a cancelled result, builds the toolbar
 * and list, reads the widget id from the launching intent and only then loads bookmarks. Pressing
 * save writes the bookmark, and for region code "6" its matching arrival entries, as JSON into a
 * private SharedPreferences file, redraws the widget and returns RESULT_OK with the id. The static
 * helpers read and delete the same keys, each suffixed with the widget id, so they work without an
 * activity instance.
 */
package kr.co.zalvizo.seoul_bus.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.bookmark.model.Bookmark;
import app.bookmark.db.BusDatabase;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import kr.co.zalvizo.seoul_bus.R;
import com.google.gson.Gson;
import app.bus.station.RouteStationInfo;
import app.util.AppUtils;

public class BusAppWidgetConfigureActivity extends AppCompatActivity implements android.view.View.OnClickListener {

	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent supplies an id; in that case onCreate
	 * finishes before any bookmarks are loaded.
	 */
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	public BusDatabase store;

	public RecyclerView recyclerView;
	/**
	 * Passed to the adapter in onCreate and changed in place by refreshList; saveWidget indexes it
	 * with the adapter's selected position.
	 */
	public ArrayList displayedItems = new ArrayList();

	public LinearLayout messageLayout;
	public TextView messageText;

	public StationListAdapter adapter;

	public LinearLayout saveButton;

	public ArrayList bookmarkList = new ArrayList();
	/**
	 * Station id mapped to a list of RouteStationInfo, as the cast in saveWidget expects; it is
	 * only read for region code "6" bookmarks.
	 */
	public HashMap stationArrivals = new HashMap();
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the save button is handled; clicks from any other view fall through and do nothing.
		switch (viewId) {
		case R.id.widget_save:
			saveWidget();
			break;
		}
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set before anything else, so leaving by back or the up button reports the widget
        // placement as cancelled to the host.
        setResult(Activity.RESULT_CANCELED); 

        setContentView(R.layout.bus_app_widget_configure);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_navigate_before);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.widget_title);

        store = new BusDatabase(this);

        messageLayout = (LinearLayout) findViewById(R.id.fst_bookmark_message);
        messageText = (TextView) findViewById(R.id.fst_bookmark_message_list_one);

        saveButton = (LinearLayout) findViewById(R.id.widget_save);
        saveButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.fbm_recyclerView);
        // The adapter wraps the still-empty displayedItems, so the list shows nothing until
        // loadBookmarks fills it.
        adapter = new StationListAdapter(displayedItems,"ONE");
        recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras the id stays invalid and the check below closes the screen.
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // Only reached with a valid widget id.
        reloadBookmarks();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The up button closes the screen with the cancelled result still in place.
		if (itemId == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void loadBookmarks() {
		bookmarkList.clear();
		// The list and map are replaced by whatever the database returns, not merged; the
		// arguments are passed through unchanged, including the current time from
		// AppUtils.currentTimeHHmm().
		bookmarkList = store.getBookmarks("", "WIDGET_LIST_1", AppUtils.currentTimeHHmm());
		stationArrivals.clear();
		stationArrivals = store.getStationTimeMap();
    	// An empty result hides the list and shows the no-bookmark message instead.
    	if (bookmarkList.size() > 0) {
    		refreshList();
    	} else {
    		showEmptyMessage();
    	}
	}
	private synchronized void refreshList() {
    	displayedItems.clear();
    	displayedItems.addAll(bookmarkList);
    	adapter.notifyDataSetChanged();
	}
	public void showEmptyMessage() {
		recyclerView.setVisibility(View.GONE);
		messageText.setText(R.string.not_bookmark_list_1);
		messageLayout.setVisibility(View.VISIBLE);
	}

    public void saveWidget() {
		// A negative position means no row is selected, so a toast is shown and the screen stays
		// open.
		int position = adapter.getSelectedPosition();
    	if (position >= 0) {
			Bookmark bean = (Bookmark) displayedItems.get(position);
			ArrayList arrivalList = new ArrayList();
			// region code 6 also keeps the route station entries of the selected route
			if (bean.getRegionCode().equals("6")) {
				// Keeps only the entries for the bookmarked route: if the station has entries for
				// routes A, B and A and the bookmark is route A, arrivalList holds the two A
				// entries.
				ArrayList<RouteStationInfo > timeList = (ArrayList<RouteStationInfo >) stationArrivals.get(bean.getStationId());
				for (int i = 0; i < timeList.size(); i++) {
					RouteStationInfo s = timeList.get(i);
					if (s.getRouteId().equals(bean.getRouteId())) {
						arrivalList.add(s);
					}
				}
			}
			// The prefs are written before the widget is redrawn; apply updates the in-memory
			// SharedPreferences at once, so a read in the same process right after sees the new
			// values.
			saveWidgetPrefs(this, appWidgetId, bean, arrivalList);

	    	// Make sure we pass back the original appWidgetId
	        BusAppWidgetProvider.updateWidget(this, AppWidgetManager.getInstance(this), appWidgetId);
			// Returning RESULT_OK with the same id confirms the placement to the host.
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(Activity.RESULT_OK, resultValue);
			finish();
		} else {
	    	Toast.makeText(this, R.string.widget_select_msg, Toast.LENGTH_SHORT).show();
		}
    }
    /**
     * Keys are a fixed prefix plus the id, so widget 42 gets "appwidget__BOOKMARKBEAN42". The
     * layout value is whatever BusAppWidgetProvider.lastWidgetId holds at save time. The
     * route-station key is only written for region "6"; for other regions an earlier value under
     * that key is left as it was.
     */
    public static void saveWidgetPrefs(
    		Context context, 
    		int appWidgetId, 
    		Bookmark bookmark, 
    		ArrayList saveArrivals) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
        		"kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE).edit();
        
        Gson gson = new Gson();
       
        String json = gson.toJson(bookmark);
        prefs.putString("appwidget__BOOKMARKBEAN" + appWidgetId, json);
        
        // 화면레이아웃정보
        prefs.putInt("appwidget__WIDGETLAYOUT" + appWidgetId, BusAppWidgetProvider.lastWidgetId);
        
        if (bookmark.getRegionCode().equals("6")) {
            String jsonSearch = gson.toJson(saveArrivals);
            prefs.putString("appwidget__ROUTESTATIONSEARCH" + appWidgetId, jsonSearch);
        }
        
        prefs.apply();
    }
	/**
	 * Reads the initial layout the system registered for this widget id, not the layout stored in
	 * the prefs.
	 */
	public static int getInitialLayout(Context context, int appWidgetId) {
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    	AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
    	return appWidgetInfo.initialLayout;
    }
    /**
     * Returns an empty string rather than null when nothing is stored, so callers compare with "".
     */
    public static String getBookmarkBean(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE);
        String json = prefs.getString("appwidget__BOOKMARKBEAN" + appWidgetId, null);
        if (json != null) {
            return json;
        } else {
            return "";
        }
    }
    public static String getRouteStationSearch(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE);
        String json = prefs.getString("appwidget__ROUTESTATIONSEARCH" + appWidgetId, null);
        if (json != null) {
            return json;
        } else {
            return "";
        }
    }
    /**
     * Removes all three per-widget keys; apply writes them to disk in the background.
     */
    public static void clearWidgetPrefs(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
        		"kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE).edit();
        prefs.remove("appwidget__BOOKMARKBEAN" + appWidgetId);
        prefs.remove("appwidget__ROUTESTATIONSEARCH" + appWidgetId);
        prefs.remove("appwidget__WIDGETLAYOUT" + appWidgetId);
        prefs.apply();
    }
    /**
     * Only delegates to loadBookmarks.
     */
    public void reloadBookmarks() {
    	loadBookmarks();
	}
}
