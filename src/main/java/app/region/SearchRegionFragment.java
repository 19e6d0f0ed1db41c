/*
 * Searches cities by name and lists the matches with the same CityListAdapter rows and listener
 * behaviour as the group pages. onCreateView inflates the layout, tints the status bar and wires
 * the input and clear button. onViewCreated sets up the toolbar, the adapter and the keyboard, and
 * onResume attaches the text watcher. Non-empty text and the keyboard search action both call
 * refreshList, which queries BusDatabase with the trimmed input and refills the shared items list.
 * Toggling a city or tapping its sort area writes to the database and reruns the current query.
 */
package app.region;

import android.content.Context;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.alarm.NavigationFragment;
import app.bookmark.db.BusDatabase;
import app.jallalin.StatusBarStyler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import kr.co.zalvizo.seoul_bus.R;

/**
 * 지역 검색 화면
 */
public class SearchRegionFragment extends NavigationFragment implements View.OnClickListener {


    public ArrayList items = new ArrayList();
    public ArrayList results = new ArrayList();

    /**
     * Holds the trimmed text of the most recent search, set on each refreshList call.
     */
    public String query = "";

    // UI
    public ListView listView;
    public EditText searchInput;
    public ImageView clearButton;
    public AppCompatActivity activity;
    public InputMethodManager inputMethodManager;
    public BusDatabase repository;
    public CityListAdapter adapter;


    //
    // Override methods
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (AppCompatActivity) this.getActivity();
        // Created in onCreate because onCreateView and both listeners use activity and repository.
        this.repository = new BusDatabase(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_setting_search_region, container, false);
        StatusBarStyler.applyStatusBarColor(this.activity.getWindow(), R.color.primary_dark_setting, this.activity, rootView);

        // 키패드 상태
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);


        // Initialize
        this.searchInput = (EditText) rootView.findViewById(R.id.edit_search_region);
        this.searchInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.searchInput.setOnEditorActionListener(this.editorActionListener);

        this.clearButton = (ImageView) rootView.findViewById(R.id.setting_search_region_clear);
        this.clearButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        // Removing before adding keeps exactly one watcher attached when onResume runs again, so
        // one keystroke triggers one refresh.
        this.searchInput.removeTextChangedListener(this.textWatcher);
        this.searchInput.addTextChangedListener(this.textWatcher);
        super.onResume();
    }

    //
    // implements OnClickListener
    //

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_search_region_clear:
                // Clearing goes through the text watcher in the same way as typed input.
                this.searchInput.setText(null);
                break;
        }
    }


    //
    // listeners
    //

    public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String cityCode = buttonView.getTag().toString();
            String checkedYn = isChecked ? "CHECKED" : "UNCHECKED";

            repository.updateCityChecked(cityCode, checkedYn);
            refreshList();

        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String cityCode = v.getTag(R.string.key_1).toString();
            repository.updateCityChecked(cityCode, "FIRST_YN");

            refreshList();
            Toast.makeText(activity, v.getTag(R.string.key_2) + " 버스정보가 " + "\r\n" + "우선 표시됩니다.", Toast.LENGTH_LONG).show();


        }
    };


    //
    // Methods
    //

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Empty text only hides the clear button and does not call refreshList, so the
            // previous matches stay listed.
            if (s.toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                refreshList();
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

            boolean result = false;

            // Only the search action is consumed. For any other action this returns false, so the
            // default handling still runs.
            switch (i) {
                case EditorInfo.IME_ACTION_SEARCH:
                    result = true;
                    // Hides the keyboard before showing results so the list is not covered.
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                    refreshList();
                    break;
            }

            return result;
        }
    };

    /**
     * Requires the adapter from onViewCreated. The watcher is attached in onResume, which runs
     * after onViewCreated, and the search action needs the created view, so both callers find the
     * adapter set.
     */
    public void refreshList() {

        // Read the input
        query = searchInput.getText().toString().trim();

        // Clear results
        items.clear();

        // Search city from input
        results = repository.getCitiesByName(query);
        // results is replaced on each call, while items stays the object the adapter holds.
        items.addAll(results);

        // Refresh
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_search_region);
        this.activity.setSupportActionBar(toolbar);

        ActionBar actionBar = this.activity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.setting_search_region);

        this.listView = (ListView) view.findViewById(R.id.listview_search_region);
        this.adapter = new CityListAdapter(activity, items, this.checkListener, this.clickListener);

        listView.setAdapter(adapter);
        // Focuses the input and asks for the keyboard when the screen opens. SHOW_IMPLICIT is only
        // a hint, which the system may ignore.
        searchInput.requestFocus();
        inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);


    }
}
