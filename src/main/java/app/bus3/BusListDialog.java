/*
 * Shows, in a dimmed window of the given size, the routes the API returns for one station, with
 * each route's bookmark state taken from BusDatabase. onCreate opens the database, starts
 * fetchRoutes, loads the bookmark map and then builds the views. The asynchronous response later
 * replaces fetchedItems and calls updateList, which copies fetchedItems and dbMarks into
 * displayedItems and displayedMarks, the two collections handed to RouteListAdapter. The insert
 * and delete row listeners change the database and then call reloadBookmarks, so marks refresh
 * without a new network request.
 */
package app.bus3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.bookmark.db.BusDatabase;
import app.bus.adapter.RouteListAdapter;
import app.bus.station.BusApi;
import app.bus.station.RouteStationInfo;
import app.bus.station.RouteStationResponse;
import app.jallalin.ApiKeys;
import app.listener.ItemClickListener;
import app.bookmark.model.Bookmark;
import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.zalvizo.seoul_bus.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BusListDialog extends Dialog implements View.OnClickListener, ItemClickListener {
    public String cityCode = "";
    public Context context;
    /**
     * Latest route list from the API; a successful response assigns a new list here rather than
     * filling the old one.
     */
    public ArrayList fetchedItems = new ArrayList();
    /**
     * Passed to RouteListAdapter in onCreate; updateList clears and refills it in place so the
     * adapter keeps seeing the same object.
     */
    public ArrayList displayedItems = new ArrayList();
    public RecyclerView recyclerView;
    public RouteListAdapter adapter;
    public int height;
    public int width;
    public String stationId = "";
    public String routeDirection = "";
    public String stationName = "";
    public String routeId = "";
    public Bookmark routeInfo;
    /**
     * Times in milliseconds of the last insert and delete toasts, used to show each message at
     * most once per 2000 ms.
     */
    public long lastInsertTime = 0l;
    public long lastDeleteTime = 0l;
    /**
     * The in-flight route request; a new fetchRoutes cancels it before replacing it.
     */
    public Call pendingCall;
    public String routeType = "";
    /**
     * Shared with the adapter like displayedItems, so updateList refills this map and never
     * reassigns it.
     */
    public HashMap displayedMarks = new HashMap();
    /**
     * Bookmark state read from the database for this city and station; reassigned by each
     * reloadBookmarks and copied into displayedMarks by updateList.
     */
    public HashMap dbMarks = new HashMap();
    public BusDatabase bookmarkDb;
    public AppCompatActivity activity;
    public LinearLayout closeButton;
    public TextView stationNameView;
    public BusApi api;
    public Retrofit retrofit;

    /**
     * context must be an AppCompatActivity, otherwise the cast throws. fetchRoutes calls length() on the station
     * and city ids, so routeInfo must not return null for them.
     */
    public BusListDialog(Context context, int width, int height, Bookmark routeInfo) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        activity = (AppCompatActivity)context;
        this.width = width;
        this.height = height;
        this.routeInfo = routeInfo;

        stationId = routeInfo.getStationId();
        stationName = routeInfo.getStationName();
        cityCode = routeInfo.getRegionCode();
        routeId = routeInfo.getRouteId();
        routeType = routeInfo.getRouteType();
        routeDirection = routeInfo.getDirectionStr();
    }

    public static long getLastDeleteTime(BusListDialog dialog) {
        return dialog.lastDeleteTime;
    }

    public static void setLastDeleteTime(BusListDialog dialog, long time) {
        dialog.lastDeleteTime = time;
    }

    /**
     * Rebuilds what the adapter shows from fetchedItems and dbMarks. Both displayed collections
     * are always cleared, but they are refilled and the adapter notified only when fetchedItems
     * has at least one item. It is reached from reloadBookmarks and, through refresh, from the
     * response callback, and is synchronized on this dialog.
     */
    private synchronized void updateList() {
        this.fetchedItems.size();
        this.displayedItems.clear();
        this.displayedMarks.clear();
        if (this.fetchedItems.size() > 0) {
            this.displayedItems.addAll(this.fetchedItems);
            this.displayedMarks.putAll(this.dbMarks);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The old map is cleared and then replaced by the map the database returns for cityCode and
     * stationId; updateList then copies it into displayedMarks.
     */
    public void reloadBookmarks() {
        this.dbMarks.clear();
        this.dbMarks = this.bookmarkDb.getStationTimeChecks(this.cityCode, this.stationId);
        this.updateList();
    }

    /**
     * Shows a station-search toast when either id is empty, a network-check toast when offline,
     * and otherwise requests the routes for this station. A new Retrofit and BusApi are built on
     * each call, and the query values get prefixes, e.g. cityCode "1" and stationId "100" become
     * "city_1" and "route_station_100".
     */
    public void fetchRoutes() {
        if (this.stationId.length() <= 0 || this.cityCode.length() <= 0) {
            Toast.makeText(this.activity, R.string.str_station_search, Toast.LENGTH_SHORT).show();
        } else if (AppUtils.isNetworkConnected(this.activity)) {
            // Cleared before the request so a later updateList, such as one from reloadBookmarks,
            // does not reuse routes from an earlier fetch.
            this.fetchedItems.clear();
            this.retrofit = new Retrofit.Builder().baseUrl(ApiKeys.commonCall)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            this.api = this.retrofit.create(BusApi.class);
            // Cancelling the previous call keeps an older response from overwriting fetchedItems
            // after a newer request; its onFailure then sees isCanceled and stays silent.
            if (this.pendingCall != null) {
                this.pendingCall.cancel();
            }
            this.pendingCall = this.api.getRouteStations("city_" + this.cityCode, "route_station_" + this.stationId);
            this.pendingCall.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // Only successful responses replace fetchedItems. Other responses
                            // leave the list as it was and show a message; exceptions such as a
                            // null body are printed and show the same message.
                            fetchedItems = ((RouteStationResponse) response.body()).getRouteStations();
                            refresh(BusListDialog.this);
                        } else {
                            Toast.makeText(BusListDialog.this.activity, R.string.network_check, Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(BusListDialog.this.activity, R.string.network_check, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Calls cancelled by a later fetchRoutes end here without a message.
                    if (!call.isCanceled()) {
                        Toast.makeText(BusListDialog.this.activity, R.string.network_check, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this.activity, R.string.network_check, Toast.LENGTH_SHORT).show();
        }
    }

    public void insertBookmark(int pos) {
        // pos is a row position from the adapter, so it must index displayedItems. The insert
        // always happens; only the toast below is throttled.
        this.bookmarkDb.insertStationTime((RouteStationInfo) this.displayedItems.get(pos), null);
        this.reloadBookmarks();
        // Example: a toast at t = 10000 sets lastInsertTime to 10000; an insert at 11500 is silent
        // because 11500 is not above 12000, and one at 12001 shows the toast again.
        if (System.currentTimeMillis() > this.lastInsertTime + 2000) {
            this.lastInsertTime = System.currentTimeMillis();
            Toast.makeText(this.activity, R.string.insert_bookmark, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.rid_close:
                this.dismiss();
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.width = this.width;
        lpWindow.height = this.height;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        this.getWindow().setAttributes(lpWindow);
        // setContentView must come before the findViewById calls below, which look up views in
        // this layout.
        this.setContentView(R.layout.bus_list_dlg);
        this.bookmarkDb = new BusDatabase(this.context);
        // fetchRoutes and reloadBookmarks run before the adapter exists; updateList then skips
        // notifyDataSetChanged because fetchedItems is still empty, and the Retrofit callback is
        // delivered later, after onCreate has set the adapter.
        this.fetchRoutes();
        this.reloadBookmarks();
        this.closeButton = this.findViewById(R.id.rid_close);
        this.closeButton.setOnClickListener(this);
        this.stationNameView = this.findViewById(R.id.bld_station_nm);
        this.stationNameView.setText(this.routeInfo.getStationName());
        this.recyclerView = this.findViewById(R.id.fst_recyclerView);
        // The adapter receives displayedItems and displayedMarks by reference, which is why
        // updateList refills them in place; the two row listeners are passed for insert and
        // delete.
        this.adapter = new RouteListAdapter(this.displayedItems, this, this.activity, this.displayedMarks, this.insertClickListener, this.deleteClickListener, null, "BOOKMARK");
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
    }

    public View.OnClickListener insertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row button carries its position as an Integer tag.
            int pos = ((Integer) v.getTag()).intValue();
            // For city code "6" an insert first needs isStationTimeUnderLimit for this station;
            // when that fails a toast is shown and nothing is stored. Other cities insert with no
            // limit check.
            if (BusListDialog.this.cityCode.equals("6")) {
                if (BusListDialog.this.bookmarkDb.isStationTimeUnderLimit(BusListDialog.this.stationId)) {
                    BusListDialog.this.insertBookmark(pos);
                } else {
                    Toast.makeText(BusListDialog.this.activity, R.string.insert_bookmark_daegu, Toast.LENGTH_SHORT).show();
                }
            } else {
                BusListDialog.this.insertBookmark(pos);
            }
        }
    };
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = ((Integer) v.getTag()).intValue();
            // Deletes the row's route from the database, then reloads marks; the toast uses the
            // same 2000 ms throttle as insertBookmark, with its own timestamp.
            RouteStationInfo selectedItem = (RouteStationInfo) BusListDialog.this.displayedItems.get(pos);
            BusListDialog.this.bookmarkDb.deleteStationTime(selectedItem);
            BusListDialog.this.reloadBookmarks();
            if (System.currentTimeMillis() > BusListDialog.getLastDeleteTime(BusListDialog.this) + 2000) {
                BusListDialog.setLastDeleteTime(BusListDialog.this, System.currentTimeMillis());
                Toast.makeText(BusListDialog.this.activity, R.string.delete_bookmark, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Static entry to the private updateList, used by the response callback.
     */
    public static void refresh(BusListDialog dialog) {
        dialog.updateList();
    }

    /**
     * Plain item clicks are ignored here.
     */
    @Override
    public void onItemClick(int position) {}
}
