/*
 * Lets the user pick a target station reachable from the current stop. Typing in searchEdit or
 * pressing the keyboard's search action runs searchStations, which posts the keyword together with
 * the current station's region and id. The response list is then copied into targetStations by
 * updateStationList. Tapping a row shows that station on the map in a bottom sheet, and the
 * search-bus layout then calls addTargetStation. That method hands the adapter's selected row,
 * together with the argument values read in onCreate, to openStation. onCreate must run before
 * onCreateView, and googleMap is usable only after onMapReady.
 */
package app.bus.station;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;

import app.alarm.NavigationFragment;
import app.jallalin.ApiKeys;
import app.jallalin.StatusBarStyler;
import app.subway.StationApi;
import app.subway.StationInfo;
import app.subway.StationSearchResult;
import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchTargetStationFragment extends NavigationFragment implements View.OnClickListener, OnMapReadyCallback, SelectionListener {

    public LinearLayout bottomSheetLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    public LinearLayoutCompat bottomSheetView;

    public StationApi busApi;
    /**
     * Holds the request in flight, so the next search can cancel it before starting another.
     */
    public Call searchCall;
    /**
     * stations is reassigned to each response's list. targetStations is the list instance the
     * adapter was built with and must never be reassigned, only cleared and refilled.
     */
    public ArrayList stations = new ArrayList();
    public ArrayList targetStations = new ArrayList();

    public LinearLayout sheetCloseLayout;
    public SupportMapFragment mapFragment;
    public GoogleMap googleMap;

    public EditText searchEdit;
    public ImageView clearButton;

    public AppCompatActivity activity;
    public View.OnClickListener clickListener;
    public StationInfo selectedStation;
    public RecyclerView stationList;
    public TextView notExistText;

    /**
     * These defaults are overwritten in onCreate by Bundle.getString, which yields null for a missing
     * key.
     */
    public String stationName = "";
    public String stationId = "";
    public String stationId2 = "";
    public String regionCode = "";
    public String mobileNo = "";
    public String routeId = "";
    public String sequence = "";
    /**
     * The value "STATION_TIME" makes onCreateView show the target message instead of the list. The
     * field is then reset to "".
     */
    public String fromScreen = "";
    public String searchText = "";

    public StationSearchAdapter adapter;
    public InputMethodManager inputMethodManager;
    public TextWatcher textWatcher;
    public TextView.OnEditorActionListener editorActionListener;
    public RecyclerView.OnScrollListener scrollListener;

    public TextView stationNameText;
    public TextView nextStationText;
    public TextView nowStationText;
    public Retrofit retrofit;

    public LinearLayout searchBusLayout;
    public LinearLayout targetMessageLayout;

    /**
     * Display height in pixels, used to give the map a third of the screen.
     */
    public int screenHeight;

    /**
     * The adapter holds a reference to targetStations, so results are copied into that same list
     * rather than replacing it. The selection is cleared before the copy so an old position cannot
     * index the new rows. On an empty result, the selection and targetStations are cleared and the
     * list is hidden.
     */
    public void updateStationList() {
        if (stations.size() > 0) {
            stationList.setVisibility(View.VISIBLE);
            notExistText.setVisibility(View.GONE);
            targetMessageLayout.setVisibility(View.GONE);
            // The keyword is set before notifyDataSetChanged, so rows rebound by that call see the
            // current searchText.
            adapter.setKeyword(searchText);
            adapter.clearSelection();
            targetStations.clear();
            targetStations.addAll(stations);
            adapter.notifyDataSetChanged();
            // Each new result starts at the top instead of keeping the previous scroll offset.
            stationList.scrollToPosition(0);
        } else {
            adapter.clearSelection();
            targetStations.clear();
            adapter.notifyDataSetChanged();
            stationList.setVisibility(View.GONE);
            targetMessageLayout.setVisibility(View.GONE);
            notExistText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called through SelectionListener by the adapter. A changed selection hides the map sheet and
     * the keyboard.
     */
    @Override
    public void onSelectionChanged() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    public void addTargetStation() {

        adapter.getSelectedPosition();
        int selectedPosition = adapter.getSelectedPosition();

        // A value of -1 means no row is selected, which shows a toast instead. Any other value
        // indexes targetStations, which updateStationList keeps in step by clearing the selection
        // whenever the rows are replaced.
        if (selectedPosition > -1) {
            // The first six arguments come from this fragment's arguments and the next two from
            // the chosen row. "TARGET" tags the call's origin.
            openStation(regionCode, stationId, stationId2,
                    mobileNo, routeId, sequence,
                    ((StationInfo) targetStations.get(selectedPosition)).getStationId(),
                    ((StationInfo) targetStations.get(selectedPosition)).getStationName(),
                    "TARGET");

        } else {
            Toast.makeText(activity, R.string.target_station_msg, Toast.LENGTH_SHORT).show();
        }

    }

    public void showStationOnMap(StationInfo stationInfo) {
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        // Coordinates arrive as strings, and only their non-emptiness is checked before parsing. A
        // station missing either value gets the toast and no map update.
        if (stationInfo.getGpsY().length() > 0 && stationInfo.getGpsX().length() > 0) {
            // Stores the shown station on the sheet layout, so later code can recover which
            // station the sheet describes.
            bottomSheetLayout.setTag(stationInfo);

            stationNameText.setText(stationInfo.getStationName());

            // googleMap is assigned only in onMapReady, so this path needs the map-ready callback to have
            // run first.
            googleMap.clear();

            // gpsY is used as latitude and gpsX as longitude, because LatLng takes latitude first.
            CameraUpdate cameraUpdate =
                    CameraUpdateFactory.newLatLng(new LatLng(
                            Double.parseDouble(stationInfo.getGpsY()),
                            Double.parseDouble(stationInfo.getGpsX())));

            googleMap.moveCamera(cameraUpdate);

            // The zoom is a second camera move after centring. Level 16.0 is applied regardless of
            // the previous zoom.
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(16.0f);
            googleMap.moveCamera(zoom);
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            MarkerOptions markerOptions = new MarkerOptions();

            markerOptions.position(new LatLng(
                    Double.parseDouble(stationInfo.getGpsY()),
                    Double.parseDouble(stationInfo.getGpsX())));

            googleMap.addMarker(markerOptions).showInfoWindow();

            // Both values pass through emptyIfNull, so combineDirectionInfo never receives null.
            String nowStation = AppUtils.emptyIfNull(stationInfo.getMobileNo());
            String nextStation = AppUtils.emptyIfNull(stationInfo.getNextStationName());

            nextStationText.setText(AppUtils.combineDirectionInfo(nowStation, nextStation));

            // Collapsed is the only visible state the sheet keeps, because the state callback in
            // onCreateView turns expanded or dragging back into collapsed.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        } else {
            Toast.makeText(activity, R.string.no_location_station_info, Toast.LENGTH_SHORT).show();
        }
    }

    public void searchStations() {
        // The text is trimmed first, so whitespace-only input counts as empty and gets the prompt
        // toast.
        searchText = searchEdit.getText().toString().trim();

        if (searchText.length() > 0) {
            if (AppUtils.isNetworkConnected(activity)) {
                // Clearing happens before the request. If the request fails, updateStationList in
                // onFailure then sees an empty list and shows the no-result text.
                stations.clear();

                HashMap<String, String> params = new HashMap<>();
                params.put("search_station", searchText);
                params.put("now_station_region_cd", regionCode);
                params.put("now_station_id", stationId);

                // A new Retrofit instance and API proxy are built on every search, using
                // ApiKeys.commonCall as the base URL.
                retrofit = new Retrofit.Builder()
                        .baseUrl(ApiKeys.commonCall)
                        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                        .build();
                busApi = retrofit.create(StationApi.class);

                // A search can run on every keystroke, so the earlier call is cancelled. Retrofit
                // reports a cancelled call through onFailure with isCanceled true, which is
                // ignored there.
                if (searchCall != null) {
                    searchCall.cancel();
                }

                searchCall = busApi.searchTargetStation(params);
                searchCall.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // A non-2xx response changes nothing on screen. Any exception from
                            // reading the body or updating the list is only printed.
                            if (response.isSuccessful()) {
                                StationSearchResult searchResult = (StationSearchResult) response.body();
                                // The response's list object replaces stations outright.
                                // updateStationList copies it into targetStations.
                                stations = searchResult.getStationSearch();

                                updateStationList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A cancelled earlier search is ignored; other failures empty the list and show
                    // a message.
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        if (!call.isCanceled()) {
                            updateStationList();
                            Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, R.string.str_station_search, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);

        // The host activity is cast to AppCompatActivity, because onViewCreated installs a support
        // action bar on it.
        activity = (AppCompatActivity) getActivity();

        // Keys come from the fragment arguments. FROM must be present because onCreateView calls equals on
        // it.
        stationId = getArguments().getString("STATION_ID");
        stationId2 = getArguments().getString("STATION_ID2");
        regionCode = getArguments().getString("REGION_CD");
        mobileNo = getArguments().getString("MOBILE_NO");
        routeId = getArguments().getString("ROUTE_ID");
        sequence = getArguments().getString("SEQ");
        fromScreen = getArguments().getString("FROM");
        stationName = getArguments().getString("STATION_NM");

        // Attached in onResume, not here, because searchEdit does not exist until onCreateView.
        textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty change both shows the clear button and runs a search. An empty
                // field only hides the button and leaves the current list in place.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchStations();
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        };

        // Only IME_ACTION_SEARCH is consumed. Returning false for other actions leaves them to the
        // default handling.
        editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        searchStations();
                        return true;

                    default:
                        return false;
                }
            }
        };

        // Each row carries its StationInfo as the view tag. The tag is read only when a network
        // connection is present, otherwise a toast is shown.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(activity)){
                    selectedStation = (StationInfo) v.getTag();
                    showStationOnMap(selectedStation);
                } else{
                    Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }
            }
        };

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Starting to drag the list hides the keyboard and the map sheet, so the list is
                // not covered while scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        };
    }

    @Override
    public void onResume() {
        // The notice card is shown before super.onResume runs.
        MainActivity.showNoticeCard();
        super.onResume();
        // Removing before adding keeps exactly one watcher attached. Without it, every resume
        // would add another, and each keystroke would trigger that many searches.
        searchEdit.removeTextChangedListener(textWatcher);
        searchEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden when the fragment pauses, so it does not stay open over the next
        // screen.
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Depends on onCreate having run: activity and the listeners attached here are created there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_search_target_station, container, false);

        StatusBarStyler.applyStatusBarColor(
                activity.getWindow(),
                R.color.color_primary_dark_station,
                activity,
                root);

        // Keyboard hiding in this class goes through this manager and searchEdit's window token,
        // so both must be set before any listener fires.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        searchEdit = (EditText) root.findViewById(R.id.edit_search_station);
        searchEdit.setPrivateImeOptions("defaultInputmode=korean");
        searchEdit.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchEdit.setOnEditorActionListener(editorActionListener);

        clearButton = (ImageView) root.findViewById(R.id.fs_iv_search_clear);
        clearButton.setOnClickListener(this);

        notExistText = (TextView) root.findViewById(R.id.fs_search_notexist);

        nowStationText = (TextView) root.findViewById(R.id.now_station_nm);
        // Prefixes the current station name to a fixed Korean phrase. stationName comes from the
        // STATION_NM argument.
        nowStationText.setText(stationName + " 정류장에 정차하는 버스중 ");

        stationList = (RecyclerView) root.findViewById(R.id.fs_station_listview);

        // The adapter receives targetStations by reference and this fragment as its
        // SelectionListener. searchText is still "" at this point on first creation.
        adapter = new StationSearchAdapter(activity, targetStations, clickListener, searchText, this);
        // The value 1 is DividerItemDecoration.VERTICAL, which draws dividers between rows of a
        // vertical list.
        stationList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getActivity(), 1));
        stationList.setAdapter(adapter);
        stationList.setHasFixedSize(true);
        stationList.setLayoutManager(new LinearLayoutManager(activity));
        stationList.addOnScrollListener(scrollListener);

        searchBusLayout = (LinearLayout) root.findViewById(R.id.fst_search_bus_layout);
        searchBusLayout.setOnClickListener(this);

        targetMessageLayout = (LinearLayout) root.findViewById(R.id.fsts_target_message);

        stationNameText = (TextView) root.findViewById(R.id.fl_bottom_sheet_station_nm);
        nextStationText = (TextView) root.findViewById(R.id.fl_bottom_sheet_next);

        bottomSheetLayout = (LinearLayout) root.findViewById(R.id.fl_bottom_sheet_layout);
        bottomSheetLayout.setOnClickListener(this);

        screenHeight = activity.getApplicationContext().getResources().getDisplayMetrics().heightPixels;

        bottomSheetView = (LinearLayoutCompat) root.findViewById(R.id.rl_bottom_sheet);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The sheet starts hidden. This callback limits it to hidden and collapsed.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Expanded and dragging are both turned straight back into collapsed, so the sheet
                // never grows past its peek height.
                if (newState == BottomSheetBehavior.STATE_EXPANDED
                        || newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        sheetCloseLayout = (LinearLayout) root.findViewById(R.id.fl_sheet_close);
        sheetCloseLayout.setOnClickListener(this);

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fs_map);
        // Registers this fragment. googleMap stays null until onMapReady is called.
        mapFragment.getMapAsync(this);

        // The map fragment's view gets one third of the display height. For example, 2400 pixels
        // gives a map 800 pixels tall.
        ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
        params.height = screenHeight / 3;
        mapFragment.getView().setLayoutParams(params);

        // Only the STATION_TIME origin shows the target message first. Every other origin shows
        // the empty list area.
        if (fromScreen.equals("STATION_TIME")) {
            targetMessageLayout.setVisibility(View.VISIBLE);
            stationList.setVisibility(View.GONE);
            notExistText.setVisibility(View.GONE);
            // Resetting to "" means a later recreation of this view shows the list, not the
            // message again.
            fromScreen = "";
        } else{
            targetMessageLayout.setVisibility(View.GONE);
            stationList.setVisibility(View.VISIBLE);
            notExistText.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_fsts);
        // The toolbar is installed as the activity's action bar here, because the view exists only
        // after onCreateView returns.
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.hint_search_target_title);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is kept for showStationOnMap. Until this runs, googleMap is null.
        this.googleMap = googleMap;
    }

    @Override
    public void onClick(View v) {
        // Ids are matched against the three views registered with this listener that have a case
        // here.
        switch (v.getId()) {
            case R.id.fs_iv_search_clear:
                // Setting null empties the field. That fires the watcher's empty branch, which
                // hides the clear button but keeps the list.
                searchEdit.setText(null);
                break;
            case R.id.fst_search_bus_layout:
                addTargetStation();
                break;
            case R.id.fl_sheet_close:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }
    }
}
