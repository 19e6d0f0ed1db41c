/*
 * Lets the user look up bus routes by number in the selected city and reopen routes from a stored
 * history. Typing, the keyboard's search key, or a search text passed in as an argument calls
 * runSearch. runSearch sends a map of query options through Retrofit and hands the returned list
 * to showSearchResults. An empty field shows history through refreshHistoryView instead.
 * resultItems holds the latest data and shownItems is the list bound to the adapter, so each
 * refresh copies one into the other. Only one search call is kept: each new search or history
 * refresh cancels the pending one.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import app.route.BusListAdapter;
import app.route.BusSearchResponse;
import app.route.BusSearchService;
import route.RouteSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.model.PairLabel;
import app.util.AppUtils;
import app.util.CustomDialog;
import app.util.SkinLayoutResolver;
import app.jallalin.ApiKeys;
import app.jallalin.StatusBarStyler;
import app.bookmark.db.BusDatabase;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BusSearchFragment extends NavigationFragment implements View.OnClickListener {
    /**
     * Preferences file "seoul_bus". Key "bus_search_option" holds the match mode, either "EQUAL"
     * or "LIKE", and is read again on every search.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public SkinLayoutResolver repository;

    public AppCompatActivity hostActivity;
    public InputMethodManager inputMethodManager;

    /**
     * getFirst() is sent as search_city and must be non-empty before any search runs. getSecond()
     * is sent as first_city.
     */
    public PairLabel cityCodeStore;

    public EditText searchInput;
    /**
     * Overwritten in onCreate with the stored mode, or "EQUAL" if none is stored. It picks the
     * icon in onCreateView and decides which mode onClick switches to.
     */
    public String searchOption = "LIKE";

    public ImageView searchConditionIcon;

    public ImageView clearIcon;

    public ListView busListView;
    public BusListAdapter listAdapter;

    public TextView notExistText;
    public LinearLayout messageLayout;
    public LinearLayout historyTitleLayout;
    public LinearLayout historyDelButton;

    public LinearLayout stationTabButton;

    public Retrofit retrofit;
    public BusSearchService searchService;
    /**
     * The one pending search, kept so the next search or a history refresh can cancel it.
     */
    public Call searchCall;

    /**
     * shownItems is handed to the adapter in onCreateView, so it must stay the same instance.
     * resultItems is replaced by whole new lists from the response or the database, which is why
     * its contents are copied across rather than assigned.
     */
    public ArrayList shownItems = new ArrayList<RouteSearch>();
    public ArrayList resultItems = new ArrayList<RouteSearch>();

    public BusDatabase historyDb;
    /**
     * True while the list shows history, false while it shows search results. The item click
     * listener uses it to decide whether to save a tapped route.
     */
    public boolean showingHistory = false;

    /**
     * Holds the SEARCH_TEXT argument until the view exists, then the last trimmed query.
     */
    public String searchText = "";

    /**
     * A long press offers to delete that entry from history, passing its region code and route id,
     * but only with a network connection. Returning true consumes the long press, so the normal
     * click is not delivered as well.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            RouteSearch item = (RouteSearch) parent.getAdapter().getItem(position);
            if (AppUtils.isNetworkConnected(hostActivity)) {
                showDeleteOneDialog(item.getRegionCode(), item.getRouteId());
            } else {
                Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    /**
     * Hides the keyboard, then opens the tapped route with three empty strings in the middle
     * arguments.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

            RouteSearch item = (RouteSearch) parent.getAdapter().getItem(position);

            // A tapped search result is stored in history. A tapped history entry is not saved a
            // second time.
            if (!showingHistory)
                historyDb.saveHistoryRoute(item);

            if (AppUtils.isNetworkConnected(hostActivity)){
                openRoute(item.getRegionCode(), item.getOwnerRegionCode(), item.getRouteNumber(), item.getRouteId(), item.getRouteSubId(), "", "", "", item.getRouteType(), item.getBrtDirection(), item.getBrtClass());
            } else {
                Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The keyboard closes only when the user starts dragging the list, not on flings or
            // when scrolling stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };


    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search action is consumed. Other editor actions return false and fall
            // through to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                runSearch();
                handled = true;
            }
            return handled;
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke, so each character starts a new search that cancels the
            // previous one. Emptying the field switches back to history.
            if (s.toString().length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
                runSearch();
            } else {
                clearIcon.setVisibility(View.GONE);
                refreshHistoryView();
            }
        }
    };

    /**
     * Checks three preconditions in order, each with its own toast on failure: a non-empty trimmed
     * query, a selected city, and a network connection. For example, input " 143 " is searched as
     * "143", while "   " only shows the toast asking for a bus number.
     */
    public void runSearch() {
        try {
            searchText = searchInput.getText().toString().trim();

            if (searchText.length() > 0) {
                // city code가 있어야 ...
                if (cityCodeStore.getFirst().length() > 0) {
                    if (AppUtils.isNetworkConnected(hostActivity)) {
                        // Emptying the list here matters on failure: onFailure then calls
                        // showSearchResults with zero items, which shows the not-found text.
                        resultItems.clear();

                        Map<String, String> searchBusOptions = new HashMap<>();

                        // The mode is read from preferences rather than from searchOption. onClick
                        // commits a new mode before calling runSearch, so the toggled value takes
                        // effect at once.
                        searchBusOptions.put("search_option", prefs.getString("bus_search_option", "EQUAL"));
                        searchBusOptions.put("search_route", searchText);
                        searchBusOptions.put("search_city", cityCodeStore.getFirst());
                        searchBusOptions.put("first_city", cityCodeStore.getSecond());

                        // A new Retrofit client and service are built for every search, using the
                        // ApiKeys.commonCall base URL and Gson to parse the response.
                        retrofit = new Retrofit.Builder()
                            .baseUrl(ApiKeys.commonCall)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                        searchService = retrofit.create(BusSearchService.class);

                        // Cancelling the older call keeps a slow response for an earlier query
                        // from overwriting the newer one.
                        if (searchCall != null) {
                            searchCall.cancel();
                        }

                        searchCall = searchService.searchRoute(searchBusOptions);

                        searchCall.enqueue(new Callback() {
                            // Also reached for calls cancelled above; those are dropped, while
                            // network errors empty the list and show a message.
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                if (!call.isCanceled()) {
                                    showSearchResults();
                                    Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    // Unsuccessful HTTP responses are ignored, so whatever was on
                                    // screen stays there.
                                    if (response.isSuccessful()) {
                                        BusSearchResponse resp = (BusSearchResponse) response.body();
                                        // The response list replaces resultItems.
                                        // showSearchResults then copies it into the adapter's
                                        // list.
                                        resultItems = resp.getRouteList();
                                        showSearchResults();
                                    }
                                } catch (Exception e) {
                                    // A failure while reading the body is only printed, and the
                                    // list is left unchanged.
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(hostActivity, R.string.setting_city_code_not_msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(hostActivity, R.string.str_bus_search, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception in building or sending the request is printed and not shown to the
            // user.
            e.printStackTrace();
        }
    }

    /**
     * Deletes one history entry, reloads history, and shows it straight away. refreshHistoryView
     * then reloads once more and either restores the history title or, when the last entry was
     * removed, hides the list and shows the message layout.
     */
    public void deleteHistoryItem(String routeID, String routeNM) {
        showingHistory = true;

        historyDb.deleteHistoryRoute(routeID, routeNM);
        resultItems.clear();
        resultItems = historyDb.getHistoryRoutes();

        historyTitleLayout.setVisibility(View.GONE);
        busListView.setVisibility(View.VISIBLE);
        notExistText.setVisibility(View.GONE);

        shownItems.clear();
        shownItems.addAll(resultItems);

        listAdapter.notifyDataSetChanged();

        refreshHistoryView();
    }

    /**
     * Same flow as deleteHistoryItem but clears every history entry, so refreshHistoryView always
     * ends on the empty message layout.
     */
    public void deleteAllHistory() {
        showingHistory = true;

        historyDb.clearHistoryRoutes();
        resultItems.clear();
        resultItems = historyDb.getHistoryRoutes();

        historyTitleLayout.setVisibility(View.GONE);
        busListView.setVisibility(View.VISIBLE);
        notExistText.setVisibility(View.GONE);

        shownItems.clear();
        shownItems.addAll(resultItems);

        listAdapter.notifyDataSetChanged();

        refreshHistoryView();
    }

    /**
     * Confirming deletes all history. The cancel listener does nothing of its own.
     */
    public void showDeleteAllDialog() {
        new CustomDialog(hostActivity)
            .setTopColor(R.color.dialog_top_color)
            .setTextColor(R.color.dialog_button_color)
            .setImageRes(R.drawable.ic_delete_forever_white_24dp)
            .setTitle(getString(R.string.history_all_del_str))
            .setMessage(getString(R.string.history_del_str))
            .setCancelText(android.R.string.no)
            .setConfirmText(android.R.string.ok)
            .setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAllHistory();
                }
            }).setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            }).show();
    }

    /**
     * routeID and routeNM are captured by the confirm listener. The long-click caller passes the
     * region code and route id in that order.
     */
    public void showDeleteOneDialog(String routeID, String routeNM) {
        new CustomDialog(hostActivity)
            .setTopColor(R.color.dialog_top_color)
            .setTextColor(R.color.dialog_button_color)
            .setImageRes(R.drawable.ic_delete_forever_white_24dp)
            .setTitle(getString(R.string.history_one_del_str))
            .setMessage(getString(R.string.history_del_one_str))
            .setCancelText(android.R.string.no)
            .setConfirmText(android.R.string.ok)
            .setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteHistoryItem(routeID, routeNM);
                }
            }).setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must finish before onCreateView, which relies on hostActivity, prefs, historyDb and
        // cityCodeStore set here.
        super.onCreate(savedInstanceState);

        hostActivity = (AppCompatActivity) requireActivity();

        repository = new SkinLayoutResolver(hostActivity);

        prefs = hostActivity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        searchOption = prefs.getString("bus_search_option", "EQUAL");

        historyDb = new BusDatabase(hostActivity);

        // The city selection is read once per fragment creation. A change made elsewhere is only
        // seen after the fragment is created again.
        cityCodeStore = historyDb.getCitySelection();

        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // A missing key yields null here, which the check in onCreateView allows for. Any
                // exception leaves searchText as "".
                searchText = arguments.getString("SEARCH_TEXT");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the stored history in place of search results and sets the flag that stops taps from
     * saving entries again.
     */
    public void refreshHistoryView() {
        showingHistory = true;

        resultItems.clear();
        resultItems = historyDb.getHistoryRoutes();

        // Stops a pending search so its late response cannot replace the history or the empty
        // message that is now shown.
        if (searchCall != null) {
            searchCall.cancel();
        }

        // With entries, the history title and list are shown. With none, only messageLayout is
        // visible and the not-found text stays hidden.
        if (resultItems.size() > 0) {
            historyTitleLayout.setVisibility(View.VISIBLE);
            busListView.setVisibility(View.VISIBLE);
            notExistText.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);

            shownItems.clear();
            shownItems.addAll(resultItems);

            listAdapter.notifyDataSetChanged();
            // Scrolls back to the first row so a refreshed list starts at the top.
            busListView.setSelection(0);
        } else {
            historyTitleLayout.setVisibility(View.GONE);
            busListView.setVisibility(View.GONE);
            notExistText.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showSearchResults() {
        try {
            // Used for both results and failures. An empty list shows notExistText rather than the
            // history message layout.
            showingHistory = false;

            historyTitleLayout.setVisibility(View.GONE);

            if (resultItems.size() > 0) {
                busListView.setVisibility(View.VISIBLE);
                notExistText.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);

                shownItems.clear();
                shownItems.addAll(resultItems);

                listAdapter.notifyDataSetChanged();
                busListView.setSelection(0);
            } else {
                busListView.setVisibility(View.GONE);
                notExistText.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContextThemeWrapper localWrapper = new ContextThemeWrapper(requireActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(localWrapper);
        // Inflates through a wrapper with R.style.AppTheme so the layout gets that theme whatever
        // the activity's theme is.
        ViewGroup v = (ViewGroup) localInflater.inflate(R.layout.fragment_bus, container, false);

        StatusBarStyler.applyStatusBarColor(hostActivity.getWindow(), R.color.primary_dark, hostActivity, v);

        inputMethodManager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        searchInput = (EditText) v.findViewById(R.id.edit_search_bus);
        // Asks the keyboard to open in numeric mode, while the text input type still lets the user
        // type letters.
        searchInput.setPrivateImeOptions("defaultInputmode=numeric");
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        searchInput.setOnEditorActionListener(editorActionListener);

        searchConditionIcon = (ImageView) v.findViewById(R.id.fb_iv_search_condition);
        // Any stored value other than "EQUAL" shows the percent icon.
        if (searchOption.equals("EQUAL")) {
            searchConditionIcon.setImageResource(R.drawable.ic_equal_circle);
        } else {
            searchConditionIcon.setImageResource(R.drawable.ic_percent_circle);
        }
        searchConditionIcon.setOnClickListener(this);

        clearIcon = (ImageView) v.findViewById(R.id.fb_iv_search_clear);
        clearIcon.setOnClickListener(this);

        busListView = (ListView) v.findViewById(R.id.fb_bus_listview);

        busListView.setOnScrollListener(scrollListener);
        busListView.setOnItemClickListener(itemClickListener);
        busListView.setOnItemLongClickListener(itemLongClickListener);

        // The adapter gets shownItems itself, which is why later updates change its contents and
        // call notifyDataSetChanged instead of swapping lists.
        listAdapter = new BusListAdapter(hostActivity, repository.getBusSearchListLayout(), shownItems);

        busListView.setAdapter(listAdapter);

        notExistText = (TextView) v.findViewById(R.id.fb_search_notexist);

        messageLayout = (LinearLayout) v.findViewById(R.id.fb_bus_message);
        historyTitleLayout = (LinearLayout) v.findViewById(R.id.fb_bus_history_title);

        historyDelButton = (LinearLayout) v.findViewById(R.id.fb_bus_history_del);
        historyDelButton.setOnClickListener(this);

        stationTabButton = (LinearLayout) v.findViewById(R.id.fb_tab_station);
        stationTabButton.setOnClickListener(this);

        // The text watcher is attached only in onResume, so this setText does not trigger it. The
        // search runs once, through the explicit call.
        if (searchText != null && searchText.length() > 0) {
            searchInput.setText(searchText);
            runSearch();
        }

        return v;
    }

    @Override
    public void onResume() {
        MainActivity.showCardView();

        // An empty field on return shows history. Otherwise the typed query and its list are left
        // as they were.
        if (searchInput.getText().toString().length() == 0) {
            clearIcon.setVisibility(View.GONE);
            refreshHistoryView();
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }

        // Removing before adding keeps repeated resumes from attaching the same watcher more than
        // once.
        searchInput.removeTextChangedListener(textWatcher);
        searchInput.addTextChangedListener(textWatcher);

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_bus_history_del:
                showDeleteAllDialog();
                break;
            case R.id.fb_iv_search_clear:
                // Clearing the text fires the watcher with empty text, which hides the clear icon
                // and shows history.
                searchInput.setText(null);
                break;
            case R.id.fb_iv_search_condition:
                // Switches LIKE to EQUAL or the reverse. commit writes synchronously, so the
                // runSearch below already reads the new mode. For example, with "LIKE" stored and
                // "143" typed, the icon becomes the equal circle and "143" is searched again with
                // EQUAL.
                if (searchOption.equals("LIKE")) {
                    prefsEditor.putString("bus_search_option", "EQUAL");
                    prefsEditor.commit();

                    searchConditionIcon.setImageResource(R.drawable.ic_equal_circle);
                    Toast.makeText(hostActivity, R.string.equil_str, Toast.LENGTH_SHORT).show();

                    if (searchInput.getText().toString().trim().length() > 0) {
                        runSearch();
                    }
                } else {
                    prefsEditor.putString("bus_search_option", "LIKE");
                    prefsEditor.commit();

                    searchConditionIcon.setImageResource(R.drawable.ic_percent_circle);
                    Toast.makeText(hostActivity, R.string.like_str, Toast.LENGTH_SHORT).show();

                    if (searchInput.getText().toString().trim().length() > 0) {
                        runSearch();
                    }
                }

                // Reloads the field from preferences so the next toggle starts from the value just
                // written.
                searchOption = prefs.getString("bus_search_option", "LIKE");
                break;

            case R.id.fb_tab_station:
                // Passes the trimmed query to the station search, so text typed here is carried
                // over to it.
                openStationSearch(searchInput.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focuses the search field and asks for the keyboard as soon as the view is created.
        searchInput.requestFocus();
        inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
