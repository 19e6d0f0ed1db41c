/*
 * Dialog that lists the routes serving one station and lets the user tick the routes to hand back
 * through a SelectionCallback. onCreate sizes the window, queues a Retrofit fetch of the station's
 * routes, loads saved picks from BusDatabase into selectedMap, and binds a RouteListAdapter to
 * displayedItems and checkedMap. When the fetch succeeds, syncDisplay copies the result into those
 * shared collections and re-adds every saved route through addRoute. The add and remove listeners
 * keep selectedItems, selectedRoutes and selectedMap in step. The close button passes both lists
 * to the callback only when something is selected.
 */
package kr.co.zalvizo.seoul_bus.widget;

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

import androidx.appcompat.app.AppCompatActivity;

import app.jallalin.ApiKeys;
import app.util.AppUtils;
import app.bus.station.BusApi;
import app.bus.station.RouteStationInfo;
import app.bus.station.RouteStationResponse;
import app.bookmark.db.BusDatabase;
import app.bus.adapter.RouteListAdapter;
import app.bookmark.model.Bookmark;
import app.listener.ItemClickListener;

import kr.co.zalvizo.seoul_bus.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RouteSelectionDialog extends Dialog implements View.OnClickListener, ItemClickListener {

    /**
     * Receives the picks as bookmarks. The raw route entries are filled only when the city code is
     * "6"; for every other city that list is empty.
     */
    public interface SelectionCallback {
        void onConfirm(ArrayList<Bookmark> selectedList, ArrayList<RouteStationInfo> selectedRoutes);
    }

    public String stationId = "";
    public String routeName = "";
    public String cityCode = "";
    public String regionCode = "";
    public String busType = "";
    public String stationKey = "";

    public AppCompatActivity hostActivity;
    public Context context;
    public int dialogWidth;
    public int dialogHeight;
    public Bookmark stationInfo;
    public SelectionCallback callback;

    public LinearLayout closeButton;
    public LinearLayout cancelButton;
    public TextView stationNameView;
    public RecyclerView recyclerView;
    public RouteListAdapter adapter;

    public Retrofit retrofit;
    public BusApi busApi;
    /**
     * The request in flight. fetchStations cancels it before starting a new one, and onFailure
     * shows no toast for a cancelled call.
     */
    public Call pendingCall;

    public BusDatabase selectionStore;

    /**
     * displayedItems and checkedMap are the very objects handed to the adapter, so they are
     * cleared and refilled in place, never replaced. fetchedItems holds the last server result.
     */
    public ArrayList displayedItems = new ArrayList();
    public ArrayList fetchedItems = new ArrayList();

    public HashMap checkedMap = new HashMap();
    /**
     * Keys are route id plus "_" plus sequence, so route "100" at sequence "7" gives "100_7". The
     * value "Y" marks a pick.
     */
    public HashMap selectedMap = new HashMap();

    /**
     * When the city code is "6", index i of selectedRoutes matches index i of selectedItems; for
     * other cities only selectedItems grows.
     */
    public ArrayList<Bookmark> selectedItems = new ArrayList();
    public ArrayList<RouteStationInfo> selectedRoutes = new ArrayList();

    /**
     * context must be an AppCompatActivity, or the cast throws ClassCastException. stationInfo must
     * not be null, since its fields are read here.
     */
    public RouteSelectionDialog(Context context, int width, int height,
                                Bookmark stationInfo, SelectionCallback callback) {
        // The translucent no-title theme leaves the look to the custom layout and to the window
        // attributes set in onCreate.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.hostActivity = (AppCompatActivity) context;
        this.dialogWidth = width;
        this.dialogHeight = height;
        this.stationInfo = stationInfo;
        this.stationId = stationInfo.getStationId();
        this.routeName = stationInfo.getRouteNumber();
        this.cityCode = stationInfo.getRegionCode();
        this.regionCode = stationInfo.getRegionCode();
        this.busType = stationInfo.getRouteId();
        this.stationKey = stationInfo.getSequence();
        this.callback = callback;
        this.selectedItems.clear();
        this.selectedRoutes.clear();
    }

    @Override
    public void onClick(View view) {
        // Cancel closes without a callback. Close calls the callback only when the pick list is
        // non-empty, so closing with nothing picked behaves like cancel.
        switch (view.getId()) {
            case R.id.rid_cancel:
                dismiss();
                break;
            case R.id.rid_close:
                if (selectedItems.size() > 0) {
                    callback.onConfirm(selectedItems, selectedRoutes);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fresh LayoutParams replaces the window's attributes, giving the size passed to the
        // constructor and a 0.5 dim amount.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = dialogWidth;
        params.height = dialogHeight;
        params.flags = 2;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        setContentView(R.layout.bus_list_widget_dlg);

        // The store must exist before loadSelections reads the saved picks from it.
        selectionStore = new BusDatabase(this.context);

        // Order matters. fetchStations clears fetchedItems and only queues the request, so the
        // syncDisplay inside loadSelections finds no items and never touches the adapter, which is
        // still null here. Retrofit delivers the response on the main thread after onCreate
        // returns, when the adapter exists.
        fetchStations();
        loadSelections();

        closeButton = findViewById(R.id.rid_close);
        closeButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.rid_cancel);
        cancelButton.setOnClickListener(this);

        stationNameView = findViewById(R.id.bld_station_nm);
        stationNameView.setText(stationInfo.getStationName());

        recyclerView = findViewById(R.id.fst_recyclerView);
        // The adapter shares displayedItems and checkedMap by reference and receives the add and
        // remove listeners below.
        adapter = new RouteListAdapter(displayedItems, this, hostActivity, checkedMap, onAddClick, onRemoveClick, null, "WIDGET");
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
    }

    @Override
    public void onItemClick(int position) {
    }

    // Click listeners that add or remove the route at the list position stored in the view's tag
    public View.OnClickListener onAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view's tag must hold an Integer list position. Any other tag throws
            // ClassCastException, and a null tag throws NullPointerException on unboxing.
            int position = (int) view.getTag();
            addRoute(position);
        }
    };

    public View.OnClickListener onRemoveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            removeRoute(position);
        }
    };

    /**
     * Selected entries are matched on route id and sequence, the key addRoute stores in
     * selectedMap. Removing index i from selectedRoutes keeps it aligned with selectedItems,
     * because both lists only grow together when cityCode is "6".
     */
    public void removeRoute(int position) {
        RouteStationInfo item = (RouteStationInfo) displayedItems.get(position);
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getRouteId().equals(item.getRouteId()) && selectedItems.get(i).getSequence().equals(item.getSequence())) {
                selectedItems.remove(i);
                if (cityCode.equals("6")) {
                    selectedRoutes.remove(i);
                }
                // Stepping back re-checks the element that slid into index i, so repeated entries
                // for the same route are all removed.
                i--;
            }
        }
        String key = "" + item.getRouteId() + "_" + item.getSequence();
        selectedMap.remove(key);
        refreshAdapter();
    }

    public void loadSelections() {
        selectedMap.clear();
        // The saved picks for this city and station replace selectedMap wholesale.
        selectedMap = selectionStore.getStationTimeChecks(cityCode, stationId);
        syncDisplay();
    }

    public void fetchStations() {
        // A missing station id or city code, or no network, shows a toast and returns before any
        // request. fetchedItems is left as it was, so the list stays empty.
        if (stationId.length() <= 0 || cityCode.length() <= 0) {
            Toast.makeText(hostActivity, R.string.str_station_search, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppUtils.isNetworkConnected(hostActivity)) {
            Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
            return;
        }
        fetchedItems.clear();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiKeys.commonCall)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        busApi = retrofit.create(BusApi.class);
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        // Path parts are built as "city_" plus the city code and "route_station_" plus the station
        // id. City "6" and station "123" give "city_6" and "route_station_123".
        pendingCall = busApi.getRouteStations("city_" + cityCode, "route_station_" + stationId);
        pendingCall.enqueue(new Callback() {
            public void onFailure(Call call, Throwable th) {
                if (!call.isCanceled()) {
                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }
            }

            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // A successful response with no body throws when getRouteStations is
                        // called on it. That lands in the catch, which shows the network toast.
                        fetchedItems = ((RouteStationResponse) response.body()).getRouteStations();
                        onFetchComplete(RouteSelectionDialog.this);
                    } else {
                        Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void addRoute(int position) {
        RouteStationInfo routeInfo = (RouteStationInfo) displayedItems.get(position);
        // Builds a STATION_ROUTE bookmark from the route entry and fills the remaining constructor
        // slots with empty strings. Its route id and sequence are what removeRoute later matches
        // on.
        Bookmark selectedBookmark = new Bookmark(
                "", routeInfo.getRegionCode(), "",
                routeInfo.getOwnerRegionCode(), "STATION_ROUTE", routeInfo.getRouteId(),
                routeInfo.getRouteNumber(), routeInfo.getDirectionStr(), routeInfo.getRouteType(),
                "", "", routeInfo.getStartStationName(), "", routeInfo.getRouteSubId(), routeInfo.getRotationYn(),
                routeInfo.getBrtDirection(), routeInfo.getBrtClass(), "",
                routeInfo.getStationId(), routeInfo.getStationName(), "", "", "", "",
                routeInfo.getStationId2(), "", "", "", "",
                routeInfo.getUpDown(), routeInfo.getSequence(), "", "", "",
                routeInfo.getRouteNumInt(), "", "", "");
        selectedItems.add(selectedBookmark);
        if (cityCode.equals("6")) {
            selectedRoutes.add((RouteStationInfo) displayedItems.get(position));
        }
        // The key matches the one removeRoute deletes and syncDisplay looks up.
        String key = "" + routeInfo.getRouteId() + "_" + routeInfo.getSequence();
        selectedMap.put(key, "Y");
        refreshAdapter();
    }

    /**
     * Rebuilds displayedItems and checkedMap in place from fetchedItems and selectedMap. With no
     * fetched items both stay empty and the adapter is not notified.
     */
    public final synchronized void refreshAdapter() {
        int count = fetchedItems.size();
        displayedItems.clear();
        checkedMap.clear();
        if (count > 0) {
            displayedItems.addAll(fetchedItems);
            checkedMap.putAll(selectedMap);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Performs the same rebuild as refreshAdapter, then calls addRoute for each row whose key is
     * already checked. This fills selectedItems, and for city "6" selectedRoutes, with the saved
     * picks. Each addRoute refills displayedItems with the same items, so the size and index i
     * stay valid. Java locks are reentrant, so the nested synchronized refreshAdapter call does
     * not block.
     */
    private synchronized void syncDisplay() {
        int count = fetchedItems.size();
        displayedItems.clear();
        checkedMap.clear();
        if (count > 0) {
            displayedItems.addAll(fetchedItems);
            checkedMap.putAll(selectedMap);
            adapter.notifyDataSetChanged();
            // Re-select the routes that were already saved for this station
            for (int i = 0; i < displayedItems.size(); i++) {
                String key = "" + ((RouteStationInfo) displayedItems.get(i)).getRouteId()
                        + "_" + ((RouteStationInfo) displayedItems.get(i)).getSequence();
                if (checkedMap.containsKey(key)) {
                    addRoute(i);
                }
            }
        }
    }

    /**
     * The response callback uses this to run syncDisplay on the dialog once fetchedItems is set.
     */
    public static void onFetchComplete(RouteSelectionDialog dialog) {
        dialog.syncDisplay();
    }
}
