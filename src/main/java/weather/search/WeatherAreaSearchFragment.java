/*
 * Lets the user search weather areas by keyword and save the chosen one. Typing, the search key,
 * the clear button and resuming with an empty box all call searchWeatherAreas. It posts the
 * keyword through Retrofit and, on reply, showSearchResults copies the results into
 * displayedAreas, the list the adapter shares. Each search cancels the previous Call, so only the
 * newest request updates the list. Tapping a row writes the area name and grid values to shared
 * preferences and goes back. Listeners are built in the constructor, but the views, editor and
 * activity they use are set in onCreate and onCreateView.
 */
package weather.search;

import androidx.core.content.ContextCompat;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import app.alarm.NavigationFragment;
import app.jallalin.ApiKeys;
import app.util.AppUtils;
import kr.co.zalvizo.seoul_bus.R;
import app.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WeatherAreaSearchFragment extends NavigationFragment implements View.OnClickListener, ItemClickListener {

    public WeatherAreaAdapter resultAdapter;
    public EditText searchEditText;
    public TextView emptyView;
    public ListView resultListView;
    public ImageView clearButton;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public WeatherAreaService areaService;
    /**
     * Holds the request in flight so the next search can cancel it.
     */
    public Call searchCall;
    public ArrayList displayedAreas;
    public ArrayList searchResults;
    public InputMethodManager inputMethodManager;
    public AppCompatActivity activity;
    public Retrofit retrofit;
    /**
     * The last keyword searched, trimmed or defaulted; the adapter highlights it.
     */
    public String searchKeyword;


    public WeatherAreaSearchFragment() {
        this.displayedAreas = new ArrayList();
        this.searchResults = new ArrayList();
        this.searchKeyword = "";
        // Only the keyboard search action is handled; other actions return false so default
        // handling continues.
        this.editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                searchWeatherAreas();
                return true;
            }
        };
        this.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches search. An emptied box falls back to the default keyword inside
                // searchWeatherAreas, so clearing the text reloads results for that keyword.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchWeatherAreas();
                    return;
                }
                clearButton.setVisibility(View.GONE);
                searchWeatherAreas();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        this.scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so the keyboard hides once the
                // user starts dragging the list.
                if (scrollState == 1) {
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }
        };
        this.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                WeatherAreaItem selectedArea = (WeatherAreaItem) parent.getAdapter().getItem(position);
                // A blank third step means the area is named by its second step; for example,
                // steps A, B and " " store B. getStep3 must be non-null here.
                String areaName = selectedArea.getStep3().trim().length() == 0 ? selectedArea.getStep2() : selectedArea.getStep3();

                // The nowLocationWeather flag is set to Y along with the area. commit writes
                // synchronously, so the values are saved before onBackPressed leaves the screen.
                preferencesEditor.putString("nowLocationWeather", "Y");
                preferencesEditor.putString("WeatherAreaName", areaName);
                preferencesEditor.putString("WeatherGridX", selectedArea.getGridX());
                preferencesEditor.putString("WeatherGridY", selectedArea.getGridY());
                preferencesEditor.commit();
                activity.onBackPressed();
            }
        };
    }

    public TextWatcher textWatcher;
    public TextView.OnEditorActionListener editorActionListener;
    public AbsListView.OnScrollListener scrollListener;
    public AdapterView.OnItemClickListener itemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity for this cast; the activity and the editor fetched
        // here are used by every listener.
        activity = (AppCompatActivity) getActivity();
        preferences = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        preferencesEditor = this.preferences.edit();
    }


    @Override
    public android.view.View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The themed clone makes the layout's attributes resolve against AppThemeStation layered
        // over the activity context.
        LayoutInflater themedInflater = inflater.cloneInContext(
                new ContextThemeWrapper(
                        getActivity(),
                        R.style.AppThemeStation
                )
        );
        android.view.View v = themedInflater.inflate(R.layout.fragment_weather_area, container, false);
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with the second flag set and the first cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.color_primary_dark_station));
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.searchEditText = (EditText) v.findViewById(R.id.edit_search_area);
        // Requests a Korean default input mode from input methods that read this private option,
        // and disables suggestions.
        this.searchEditText.setPrivateImeOptions("defaultInputmode=korean");
        this.searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.searchEditText.setOnEditorActionListener(this.editorActionListener);
        this.emptyView = (TextView) v.findViewById(R.id.fs_search_notexist);
        this.clearButton = (ImageView) v.findViewById(R.id.fb_iv_search_clear);
        this.clearButton.setOnClickListener(this);
        this.resultListView = (ListView) v.findViewById(R.id.fw_area_listview);
        this.resultListView.setOnScrollListener(this.scrollListener);
        this.resultListView.setOnItemClickListener(this.itemClickListener);
        // The adapter receives displayedAreas itself, so showSearchResults can refill that list in
        // place and just notify.
        this.resultAdapter = new WeatherAreaAdapter(activity, R.layout.weather_area_search_list, this.displayedAreas, this.searchKeyword);
        this.resultListView.setAdapter(this.resultAdapter);
        return v;
    }

    @Override
    public void onResume() {
        // An empty box triggers a default search on each resume; a non-empty box keeps its current
        // results.
        if (this.searchEditText.getText().toString().length() == 0) {
            this.clearButton.setVisibility(View.GONE);
            searchWeatherAreas();
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }
        // Removing before adding keeps exactly one copy of the watcher attached across repeated
        // resumes.
        this.searchEditText.removeTextChangedListener(this.textWatcher);
        this.searchEditText.addTextChangedListener(this.textWatcher);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.fb_iv_search_clear) {
            return;
        }
        // Clearing the text also reaches the text watcher, which runs its own search. Because each
        // search cancels the previous Call, only the later request's reply is applied.
        this.searchEditText.setText(null);
        searchWeatherAreas();
    }

    public void searchWeatherAreas() {
        try {
            this.searchKeyword = this.searchEditText.getText().toString().trim();

            if (this.searchKeyword.length() == 0) {
                // An empty or blank box searches a fixed default keyword instead of showing
                // nothing.
                this.searchKeyword = "종로";
            }

            if (this.searchKeyword.length() > 0) {
                // Without a connection, no request is made and the current list stays as it is.
                if (AppUtils.isNetworkConnected(this.activity)) {

                    // Clearing first means a failed request shows the empty view, because
                    // showSearchResults then finds no results.
                    this.searchResults.clear();
                    HashMap<String, String> weatherParams = new HashMap<>();
                    weatherParams.put("search_weather_area", this.searchKeyword);

                    retrofit = new Retrofit.Builder()
                            .baseUrl(ApiKeys.commonCall)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    this.areaService = retrofit.create(WeatherAreaService.class);

                    // A cancelled Call reports cancellation to onFailure, which ignores it, so an
                    // older, slower reply cannot overwrite newer results.
                    if (this.searchCall != null) {
                        this.searchCall.cancel();
                    }
                    this.searchCall = this.areaService.searchAreas(weatherParams);
                    this.searchCall.enqueue(new Callback() {
                        // Cancellations leave the current list as it is; failures empty it and show a message.
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            if (!call.isCanceled()) {
                                showSearchResults();
                                Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // A reply that is not successful is ignored, leaving the previous
                                // list shown.
                                if (response.isSuccessful()) {
                                    searchResults = ((WeatherAreaResponse) response.body()).getWeatherGrids();
                                    showSearchResults();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this.activity, R.string.network_check, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.activity, R.string.str_area_search, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    public void showSearchResults() {
        try {
            // Results are copied into displayedAreas, the list the adapter reads, rather than
            // handed over as a new list. The highlight is set first so the redrawn rows colour the
            // new keyword.
            if (this.searchResults.size() > 0) {
                this.resultListView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                this.resultAdapter.setHighlightText(this.searchKeyword);
                this.displayedAreas.clear();
                this.displayedAreas.addAll(this.searchResults);
                this.resultAdapter.notifyDataSetChanged();
                // Scrolls back to the first row so a new result set starts at the top.
                this.resultListView.setSelection(0);
                return;
            }
            // Empty results hide the list and show the not-found view, leaving displayedAreas
            // unchanged.
            this.resultListView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_weather_area);
        // Makes this fragment's toolbar the activity's action bar so the up arrow and title apply
        // to it; this runs after onCreateView has inflated the layout.
        this.activity.setSupportActionBar(toolbar);
        ActionBar actionBar = this.activity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.weather_choice_title);
    }
}
