/*
 * Drives a station search screen: typed text queries a remote station search API through Retrofit,
 * and an empty field shows the station history kept in the local database instead. Typed text, the
 * keyboard search action, the match-mode toggle and a search text passed in at creation all lead
 * to searchStations, whose response lands in searchResults and is copied by showSearchResults into
 * displayList, the list the adapter renders. Tapping a row's inner control loads the map
 * asynchronously, and onMapReady places a marker and raises a bottom sheet whose tap opens the
 * station screen. The text watcher is attached only in onResume, so text set earlier triggers no
 * search on its own.
 */
package app.alarm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;


import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;


import app.subway.StationAdapter;
import app.subway.StationApi;
import app.subway.StationInfo;
import app.subway.StationSearchResult;

import app.bookmark.db.BusDatabase;

import app.model.PairLabel;

import app.util.AppUtils;
import app.util.CustomDialog;
import app.util.SkinLayoutResolver;

import app.jallalin.ApiKeys;
import app.jallalin.StatusBarStyler;



import java.util.ArrayList;
import java.util.HashMap;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import retrofit2.Retrofit;

/**
 * Acts as its own click handler for the screen's buttons and as the map-ready callback, so every
 * getMapAsync call returns here.
 */
public class StationSearchFragment extends NavigationFragment implements View.OnClickListener, OnMapReadyCallback {

    public LinearLayout historyTitleLayout, historyDeleteLayout, busTabLayout, surroundStationLayout, messageLayout, sheetLayout;
    public TextView notExistText, sheetStationName, sheetNextText;
    public ImageView searchConditionIcon, searchClearIcon;
    public ListView stationListView;
    public EditText searchInput;
    public AppCompatActivity activity;
    public InputMethodManager inputMethodManager;
    public SkinLayoutResolver helper;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public Retrofit retrofit;
    public StationApi stationApi;
    public BusDatabase stationDb;
    /**
     * The most recent search request, kept so a newer search or a switch to history can cancel it
     * before its response arrives.
     */
    public Call searchCall;

    /**
     * City selection read once in onCreate; its first value is sent as search_city and must be
     * non-empty for any search, and its second is sent as first_city.
     */
    public PairLabel cityInfo;
    public StationAdapter stationAdapter;
    /**
     * Either LIKE or EQUAL; it mirrors the stored preference and picks the condition icon, while
     * searchStations reads the preference itself.
     */
    public String searchOption = "LIKE";
    /**
     * The list object handed to the adapter; it is refilled in place with clear and addAll and
     * never reassigned, so the adapter keeps seeing the same instance.
     */
    public ArrayList<StationInfo> displayList = new ArrayList<>();
    /**
     * Holds either the latest server results or the history rows; unlike displayList it is
     * reassigned to whatever list the database or the response returns.
     */
    public ArrayList<StationInfo> searchResults = new ArrayList<>();

    public String searchText = "";
    /**
     * True while the list shows history, which stops a tapped row from being saved to history
     * again.
     */
    public boolean isHistoryMode = false;

    public LinearLayoutCompat bottomSheetLayout;
    public LinearLayout sheetCloseLayout;
    public BottomSheetBehavior bottomSheetBehavior;

    public SupportMapFragment mapFragment;
    public GoogleMap googleMap;
    /**
     * The station waiting to be drawn once the map is ready; set by the row control click before
     * getMapAsync.
     */
    public StationInfo selectedStation;
    /**
     * Screen height in pixels, used to size the map to a third of it.
     */
    public int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        helper = new SkinLayoutResolver(activity);
        // Preferences under the seoul_bus name hold the chosen match mode across sessions; the
        // editor is kept for later toggles.
        prefs = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        searchOption = prefs.getString("station_search_option", "LIKE");
        stationDb = new BusDatabase(activity);
        cityInfo = stationDb.getCitySelection();

        // getArguments returns null when the fragment was created without a bundle; the resulting
        // exception is swallowed and searchText keeps its empty default. A bundle without the key
        // leaves searchText null, which onCreateView checks for.
        try {
            searchText = getArguments().getString("SEARCH_TEXT");
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates through a themed clone of the inflater so the layout picks up the station theme
        // without changing the activity's own theme.
        LayoutInflater v = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppThemeStation));
        ViewGroup carLayout = (ViewGroup) v.inflate(R.layout.fragment_station, container, false);

        StatusBarStyler.applyStatusBarColor(activity.getWindow(), R.color.color_primary_dark_station, activity, carLayout);

        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput = carLayout.findViewById(R.id.edit_search_station);
        //키보드 기본 입력 모드를 한국어로 설정
        searchInput.setPrivateImeOptions("defaultInputmode=korean");
        // Plain text without suggestions; the keyboard's search action is handled by
        // editorActionListener.
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchInput.setOnEditorActionListener(editorActionListener);//검색 버튼 이벤트 리스너

        searchConditionIcon = carLayout.findViewById(R.id.fs_iv_search_condition);
        // Shows the icon for the stored match mode: the equal sign for EQUAL and the percent sign
        // for anything else, matching the LIKE default.
        if (searchOption.equals("EQUAL")) {
            searchConditionIcon.setImageResource(R.drawable.ic_equal_circle);
        } else {
            searchConditionIcon.setImageResource(R.drawable.ic_percent_circle);
        }

        searchConditionIcon.setOnClickListener(this);

        searchClearIcon = carLayout.findViewById(R.id.fs_iv_search_clear);
        searchClearIcon.setOnClickListener(this);

        stationListView = carLayout.findViewById(R.id.fs_station_listview);
        stationListView.setOnScrollListener(scrollListener);
        stationListView.setOnItemClickListener(itemClickListener);
        stationListView.setOnItemLongClickListener(itemLongClickListener);
        // The adapter is bound to displayList and given the initial search text as its keyword
        // from the first result set on.
        stationAdapter = new StationAdapter(activity, helper.getStationSearchListLayout(), displayList, adapterClickListener, searchText);
        stationListView.setAdapter(stationAdapter);

        notExistText = carLayout.findViewById(R.id.fs_search_notexist);
        historyTitleLayout = carLayout.findViewById(R.id.fs_station_history_title);
        historyDeleteLayout = carLayout.findViewById(R.id.fs_station_history_del);
        historyDeleteLayout.setOnClickListener(this);

        busTabLayout = carLayout.findViewById(R.id.fb_tab_bus);
        busTabLayout.setOnClickListener(this);
        surroundStationLayout = carLayout.findViewById(R.id.fs_surround_station);
        surroundStationLayout.setOnClickListener(this);

        sheetLayout = carLayout.findViewById(R.id.fl_bottom_sheet_layout);
        sheetLayout.setOnClickListener(this);
        messageLayout = carLayout.findViewById(R.id.fs_station_message);

        sheetStationName = carLayout.findViewById(R.id.fl_bottom_sheet_station_nm);
        sheetNextText = carLayout.findViewById(R.id.fl_bottom_sheet_next);

        screenHeight = activity.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        bottomSheetLayout = carLayout.findViewById(R.id.rl_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        // Starts hidden; it appears only after a station is placed on the map.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Forces the sheet back to its collapsed height whenever the user drags or expands
                // it, so it never grows past its peek height.
                if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

                // Hidden restores the main card view and any other state switches to the notice
                // card, so the main activity's card follows the sheet.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    MainActivity.showCardView();
                } else {
                    MainActivity.showNoticeCard();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        sheetCloseLayout = carLayout.findViewById(R.id.fl_sheet_close);
        sheetCloseLayout.setOnClickListener(this);
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fs_map);

        // Sizes the map to a third of the screen, for example 640 pixels on a display 1920 pixels
        // tall; integer division drops any remainder.
        ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
        params.height = screenHeight / 3;
        mapFragment.getView().setLayoutParams(params);

        // A search text passed in arguments is filled in and searched right away, so the screen
        // opens with results for it.
        if (searchText != null && searchText.length() > 0) {
            searchInput.setText(searchText);
            searchStations();
        }

        return carLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focuses the search field and asks for the keyboard so typing can start at once;
        // SHOW_IMPLICIT lets the system decline.
        searchInput.requestFocus();
        inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    //검색 결과로 나온 정류장을 선택 하였을 때 표시됨
    public void moveMapToStation(StationInfo stationInfo) {

        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        // Both coordinate strings must be non-empty or only a toast is shown; googleMap must
        // already be set, which holds on the onMapReady path that calls this.
        if (stationInfo.getGpsY().length() > 0 && stationInfo.getGpsX().length() > 0) {

            // The station is stored on the sheet view so a later sheet tap knows which station to
            // open.
            sheetLayout.setTag(stationInfo);
            sheetStationName.setText(stationInfo.getStationName());
            // Removes the marker of any previous selection so only one station is marked.
            googleMap.clear();

            // GPS Y is used as latitude and GPS X as longitude, and the camera jumps without
            // animation to zoom level 15.
            LatLng latLng = new LatLng(Double.parseDouble(stationInfo.getGpsY()), Double.parseDouble(stationInfo.getGpsX()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            googleMap.getUiSettings().setZoomControlsEnabled(true);

            MarkerOptions makerOptions = new MarkerOptions();
            makerOptions.position(new LatLng(Double.parseDouble(stationInfo.getGpsY()), Double.parseDouble(stationInfo.getGpsX())));
            googleMap.addMarker(makerOptions).showInfoWindow();

            // The direction text combines the mobile number and the next station name, each turned
            // into an empty string if null before combining.
            String routeDirInfo = AppUtils.combineDirectionInfo(
                    AppUtils.emptyIfNull(stationInfo.getMobileNo()),
                    AppUtils.emptyIfNull(stationInfo.getNextStationName()));

            sheetNextText.setText(routeDirInfo);

            // Collapsed is the only visible state the sheet callback allows, so this is how the
            // sheet is shown.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        } else {
            Toast.makeText(activity, R.string.no_location_station_info, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // getMapAsync calls back here on each loadMap, so each row control tap redraws the map for
        // the newly selected station.
        moveMapToStation(selectedStation);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.fs_iv_search_clear:
                //검색식 텍스트 초기화
                searchInput.setText(null);
                break;

            case R.id.fb_tab_bus:
                // Passes the trimmed current text so the bus search starts with the same query.
                openBusSearch(searchInput.getText().toString().trim());
                break;

            case R.id.fs_station_history_del:
                showDeleteAllDialog();
                break;

            case R.id.fl_bottom_sheet_layout:
                //지도 하단 시트를 눌렀을 때 이벤트 처리.
                StationInfo stationInfo = (StationInfo) sheetLayout.getTag();
                // Tapping the sheet records the station in history before opening it; the tag is
                // the station stored by moveMapToStation.
                stationDb.saveHistoryStation(stationInfo);

                // Uses the same arguments as a row click: region code, both station ids, mobile
                // number, four blank strings and ALL.
                openStation(stationInfo.getRegionCode(), stationInfo.getStationId(), stationInfo.getStationId2(),
                        stationInfo.getMobileNo(), "", "", "", "", "ALL");
                break;

            case R.id.fl_sheet_close:
                //지도 화면에서 닫기 버튼을 눌렀을 때 이벤트 처리.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.fs_surround_station:
                checkLocationPermission();
                break;

            case R.id.fs_iv_search_condition:

                //검색 조건 변경 처리
                if (searchOption.equals("LIKE")) {

                    // commit writes synchronously, so the new mode is stored before searchStations
                    // reads it from preferences below.
                    prefsEditor.putString("station_search_option", "EQUAL");
                    prefsEditor.commit();
                    searchConditionIcon.setImageResource(R.drawable.ic_equal_circle);
                    Toast.makeText(activity, R.string.equil_str, Toast.LENGTH_SHORT).show();
                    // Re-runs the search only when the field has non-blank text, so a toggle on an
                    // empty field only changes the mode.
                    if (searchInput.getText().toString().trim().length() > 0)
                        searchStations();

                } else {
                    prefsEditor.putString("station_search_option", "LIKE");
                    prefsEditor.commit();
                    searchConditionIcon.setImageResource(R.drawable.ic_percent_circle);
                    Toast.makeText(activity, R.string.like_str, Toast.LENGTH_SHORT).show();
                    if (searchInput.getText().toString().trim().length() > 0)
                        searchStations();
                }

                // The field is refreshed from preferences after the branch; searchStations never
                // reads it, so this order does not affect a request already sent.
                searchOption = prefs.getString("station_search_option", "LIKE");
                break;

            default:
                break;
        }

    }

    /**
     * Registered as a field initializer so registration happens while the fragment is constructed,
     * before it is started, as the activity result API requires.
     */
    public ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                // Only fine location counts as granted; coarse alone falls into the other branch,
                // which shows a message and opens this app's system settings page so the user can
                // grant it there.
                if (Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION))) {
                    onLocationPermitted();
                } else {
                    Toast.makeText(activity, R.string.permission_string2, Toast.LENGTH_LONG).show();
                    Intent settingIntent = new Intent();
                    settingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    settingIntent.setData(uri);
                    settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingIntent);
                }
            });

    /**
     * An existing grant goes straight to the nearby search; otherwise the system dialog is
     * launched and its result arrives in permissionLauncher.
     */
    public void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            onLocationPermitted();
        } else {
            // Android 12+ ignores a fine location request made without coarse location.
            permissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }


    public void onLocationPermitted() {

        // The nearby screen opens with the Station argument only when a network connection is
        // present.
        if (AppUtils.isNetworkConnected(activity)) {
            //외부에서 키패드를 숨김.
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            openNearStations("Station");
        } else {
            Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
        }
    }

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

            // Only the keyboard search action runs a search and is consumed; other actions return
            // false so default handling continues.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //외부에서 키패드를 숨김.
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                searchStations();
                return true;
            }

            return false;
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Each keystroke that leaves text starts a new search, and searchStations cancels the
            // previous request. Text of only spaces still counts here, so searchStations trims it
            // and shows its empty-text toast. An emptied field hides the clear icon and switches
            // to history.
            if (charSequence.toString().length() > 0) {
                searchClearIcon.setVisibility(View.VISIBLE);
                searchStations();
            } else {
                searchClearIcon.setVisibility(View.GONE);
                showHistory();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    public void showSearchResults() {

        try {
            // Leaving history mode means tapped rows will be saved to history again.
            isHistoryMode = false;
            historyTitleLayout.setVisibility(View.GONE);

            // Any open map sheet is hidden whenever results are redrawn.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            // With results, the list is refilled from searchResults and scrolled to the top; with
            // none, the not-found text replaces the list. Both branches hide the empty-history
            // message.
            if (searchResults.size() > 0) {
                stationListView.setVisibility(View.VISIBLE);
                notExistText.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                // The keyword is updated before the refresh so the adapter sees the current search
                // text.
                stationAdapter.setKeyword(searchText);
                displayList.clear();
                displayList.addAll(searchResults);
                stationAdapter.notifyDataSetChanged();
                stationListView.setSelection(0);

            } else {
                stationListView.setVisibility(View.GONE);
                notExistText.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    public void showHistory() {

        isHistoryMode = true;
        searchResults.clear();
        // searchResults is replaced by the history list from the database; the clear above only
        // empties the previous list object.
        searchResults = stationDb.getHistoryStations();
        if (searchResults.size() > 0) {
            historyTitleLayout.setVisibility(View.VISIBLE);
            stationListView.setVisibility(View.VISIBLE);
            notExistText.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            // Cancels any in-flight search so its response cannot replace the history with server
            // results; the canceled call's failure callback does nothing.
            if (searchCall != null) searchCall.cancel();
            displayList.clear();
            displayList.addAll(searchResults);
            stationAdapter.notifyDataSetChanged();
            stationListView.setSelection(0);

        } else {
            // With no history, the message layout replaces both the list and the not-found text.
            historyTitleLayout.setVisibility(View.GONE);
            stationListView.setVisibility(View.GONE);
            notExistText.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            if (searchCall != null) searchCall.cancel();
        }
    }

    public void deleteAllHistory() {

        isHistoryMode = true;
        // After the database is cleared the list is refreshed directly, then showHistory reloads
        // the history and sets the final visibility, so with no rows left the message layout ends
        // up showing.
        stationDb.clearHistoryStations();
        searchResults.clear();
        searchResults = stationDb.getHistoryStations();
        historyTitleLayout.setVisibility(View.GONE);
        stationListView.setVisibility(View.VISIBLE);
        notExistText.setVisibility(View.GONE);
        displayList.clear();
        displayList.addAll(searchResults);
        stationAdapter.notifyDataSetChanged();
        showHistory();
    }

    public void deleteOneHistory(String regionCode, String stationId) {

        isHistoryMode = true;
        // Removes the single row identified by region code and station id; the rest mirrors
        // deleteAllHistory, with showHistory deciding what stays visible.
        stationDb.deleteHistoryStation(regionCode, stationId);
        searchResults.clear();
        searchResults = stationDb.getHistoryStations();
        historyTitleLayout.setVisibility(View.GONE);
        stationListView.setVisibility(View.VISIBLE);
        notExistText.setVisibility(View.GONE);
        displayList.clear();
        displayList.addAll(searchResults);
        stationAdapter.notifyDataSetChanged();
        showHistory();
    }

    public void showDeleteAllDialog() {

        // Confirming clears all history; the cancel listener adds no action of its own.
        new CustomDialog(activity)
                .setTopColor(R.color.dialog_top_color)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.ic_delete_forever_white_24dp)
                .setTitle(getString(R.string.history_all_del_str))
                .setMessage(getString(R.string.history_del_str))
                .setCancelText(android.R.string.no)
                .setConfirmText(android.R.string.ok).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllHistory();
            }
        })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    public void showDeleteOneDialog(String regionCode, String stationId) {

        // Same dialog style for a single row; the confirm listener captures the region code and
        // station id of the long-pressed row.
        new CustomDialog(activity)
                .setTopColor(R.color.dialog_top_color)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.ic_delete_forever_white_24dp)
                .setTitle(getString(R.string.history_one_del_str))
                .setMessage(getString(R.string.history_del_one_str))
                .setCancelText(android.R.string.no)
                .setConfirmText(android.R.string.ok).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOneHistory(regionCode, stationId);
            }
        })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    //검색 리스트 아이템을 선택 했을 때 정류장 상세 화면으로 이동한다.
    //길게 누르면 목록에서 삭제 한다.
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // Hides the keyboard before leaving the screen.
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            // The item comes from the adapter at the clicked position, so it is a server result or
            // a history row depending on the current mode.
            StationInfo stationInfo = (StationInfo) adapterView.getAdapter().getItem(position);

            // Only search results are saved to history; a row taken from history is not saved
            // again.
            if (!isHistoryMode) {
                stationDb.saveHistoryStation(stationInfo);
            }

            // Saving happens before the network check, so a result tapped offline is still
            // recorded even though the station screen does not open.
            if (AppUtils.isNetworkConnected(activity)) {
                openStation(stationInfo.getRegionCode(), stationInfo.getStationId(), stationInfo.getStationId2(),
                        stationInfo.getMobileNo(), "", "", "", "", "ALL");
            } else {
                Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

            StationInfo stationInfo = (StationInfo) adapterView.getAdapter().getItem(position);

            // The delete dialog opens only when a network connection is present; otherwise a toast
            // is shown.
            if (AppUtils.isNetworkConnected(activity)) {
                showDeleteOneDialog(stationInfo.getRegionCode(), stationInfo.getStationId());
            } else {
                Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
            }

            // Returning true consumes the long press so the regular item click does not also fire.
            return true;
        }
    };

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            // Only a finger-driven scroll hides the keyboard and the map sheet; flinging and idle
            // states are ignored.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                //외부에서 키패드를 숨김.
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    //입력한 이름으로 정류장을 서버에서 검색한다.
    public void searchStations() {

        try {

            // The trimmed field text becomes searchText, which showSearchResults later passes to
            // the adapter as its keyword.
            searchText = searchInput.getText().toString().trim();

            // Three guards run in order: non-blank text, a non-empty city code, then a network
            // connection. Each failure shows its own toast and sends nothing.
            if (searchText.length() > 0) {

                if (cityInfo.getFirst().length() > 0) {

                    if (AppUtils.isNetworkConnected(activity)) {

                        // Results are cleared before sending, so if the request fails the screen
                        // shows the not-found text instead of stale rows.
                        searchResults.clear();
                        HashMap<String, String> searchParams = new HashMap<String, String>();
                        // The match mode is read from preferences rather than the searchOption
                        // field, so a toggle takes effect even before that field is refreshed.
                        searchParams.put("search_option", prefs.getString("station_search_option", "LIKE"));
                        searchParams.put("search_station", searchText);
                        searchParams.put("search_city", cityInfo.getFirst());
                        searchParams.put("first_city", cityInfo.getSecond());

                        // A new Retrofit instance and API proxy are built on each search, pointed
                        // at the common base URL with Gson conversion.
                        retrofit = new Retrofit.Builder()
                                .baseUrl(ApiKeys.commonCall)
                                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                                .build();


                        stationApi = retrofit.create(StationApi.class);

                        // Canceling the previous call stops an older, slower response from
                        // overwriting newer results; the canceled call's onFailure ignores it.
                        if (searchCall != null) searchCall.cancel();

                        // The new call is stored before it is enqueued so the next search or
                        // showHistory can cancel it.
                        searchCall = stationApi.searchStation(searchParams);

                        searchCall.enqueue(new Callback<StationSearchResult>() {
                            @Override
                            public void onResponse(Call call, Response response) {

                                try {

                                    // Only a successful HTTP status replaces the results; other
                                    // statuses leave the screen as it was, and exceptions such as
                                    // a null body are printed and dropped.
                                    if (response.isSuccessful()) {
                                        StationSearchResult result = (StationSearchResult) response.body();
                                        // searchResults is reassigned to the response list, which
                                        // showSearchResults then copies into displayList.
                                        searchResults = result.getStationSearch();
                                        showSearchResults();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                // A canceled call lands here too; skipping it keeps an abandoned
                                // query from redrawing the list or showing a network toast. Other
                                // failures show the cleared results, which means the not-found
                                // text.
                                if (!call.isCanceled()) {
                                    showSearchResults();
                                    Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } else {

                        Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(activity, R.string.setting_city_code_not_msg, Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(activity, R.string.str_station_search, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    //검색 아답터에서 검색결과를 선택 하였을 때 처리
    public View.OnClickListener adapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The view's tag is expected to carry the row's StationInfo; it is stored before
            // loadMap because the map callback reads it later.
            if (AppUtils.isNetworkConnected(activity)) {
                selectedStation = (StationInfo) v.getTag();
                loadMap();
            } else {
                Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * getMapAsync hands the map to onMapReady, which draws selectedStation; the map object is used
     * only after that callback.
     */
    public void loadMap() {
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onResume() {

        // Resuming shows the main card view, the same call the sheet callback makes when the sheet
        // is hidden.
        MainActivity.showCardView();

        // An empty field shows history on each resume; a non-empty one keeps whatever list is
        // already shown.
        if (searchInput.getText().toString().length() == 0) {
            searchClearIcon.setVisibility(View.GONE);
            showHistory();
        } else {
            searchClearIcon.setVisibility(View.VISIBLE);
        }

        // Removing before adding keeps a single watcher across repeated resumes, so one keystroke
        // never fires two searches.
        searchInput.removeTextChangedListener(textWatcher);
        searchInput.addTextChangedListener(textWatcher);

        super.onResume();
    }

}
