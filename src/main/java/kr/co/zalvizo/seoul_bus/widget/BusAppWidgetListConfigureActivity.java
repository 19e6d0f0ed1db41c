/*
 * Lets the user pick one stored bookmark plus a set of routes or stations for a list widget, then
 * stores that choice and publishes the widget. onCreate marks the result as canceled, reads the
 * widget id and loads bookmarks from BusDatabase into the list the adapter shows. Tapping a row
 * opens RouteSelectionDialog, whose confirm callback fills the two selection lists. The save
 * button needs a non-empty selection and a selected adapter row; saveWidgetData then writes
 * SharedPreferences entries keyed by a prefix plus the widget id, and the widget is drawn before
 * the activity returns RESULT_OK. The static getters and clearWidgetPrefs read and remove those
 * same keys.
 */
package kr.co.zalvizo.seoul_bus.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import app.bookmark.db.BusDatabase;
import com.google.gson.Gson;
import kr.co.zalvizo.seoul_bus.R;
import app.bookmark.model.Bookmark;
import app.util.AppUtils;

public class BusAppWidgetListConfigureActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Widget id taken from the launch intent; 0 means none was supplied, and onCreate then
     * finishes at once.
     */
    public int m_iAppWidgetId = 0;
    /**
     * List handed to the adapter in onCreate; the adapter's selected position indexes into it, so
     * it is refilled in place rather than replaced.
     */
    public ArrayList m_myCursorList = new ArrayList();
    public BusDatabase m_myDbHelper;
    /**
     * Bookmarks last read from the database; refreshList copies them into m_myCursorList.
     */
    public ArrayList m_myBookArrayList = new ArrayList();
    public HashMap _stationTimeMap = new HashMap();
    public LinearLayout mButton_Save;
    public StationListAdapter listAdapter;
    public LinearLayout m_LinearLayout_Fst_Message;
    public TextView m_TextView_Fst_Message_One;
    /**
     * Routes and stations from the last confirmed dialog. Both lists are emptied whenever a dialog
     * opens and replaced on confirm, and saving needs at least one of them to be non-empty.
     */
    public ArrayList selectRouteInfoArrList = new ArrayList();
    public ArrayList selectStationInfoArrList = new ArrayList();
    public RecyclerView recyclerView;

    public BusAppWidgetListConfigureActivity() {
    }

    /**
     * Removes all five per-widget entries, including the layout int and the station-time map, so a
     * removed widget id leaves none of them in the preferences file. Keys are the prefix plus the
     * id, e.g. widget 12 uses "appwidget__BOOKMARKBEAN12".
     */
    public static void clearWidgetPrefs(Context ctx, int appWidgetId) {
        SharedPreferences prefs = ctx.getSharedPreferences("kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.remove("appwidget__BOOKMARKBEAN" + appWidgetId);
        prefsEditor.remove("appwidget__ARR_BOOKMARKBEAN" + appWidgetId);
        prefsEditor.remove("appwidget__ROUTESTATIONSEARCH" + appWidgetId);
        prefsEditor.remove("appwidget__WIDGETLAYOUT" + appWidgetId);
        prefsEditor.remove("appwidget__STATIONTIM" + appWidgetId);
        prefsEditor.apply();
    }

    /**
     * Returns the station-time JSON written by saveStationTime, or "" when this widget has none,
     * so callers test for "" rather than null.
     */
    public static String getStationTimeJson(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE);
        String bookmarkBeanJson = prefs.getString("appwidget__STATIONTIM" + appWidgetId, (String) null);
        if (bookmarkBeanJson != null) {
            return bookmarkBeanJson;
        } else {
            return "";
        }
    }

    /**
     * Returns the selected bookmark's JSON stored by saveWidgetData, or "" when nothing was saved
     * for this widget id.
     */
    public static String getBookmarkBeanJson(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE);
        String bookmarkBeanJson = prefs.getString("appwidget__BOOKMARKBEAN" + appWidgetId, (String) null);
        if (bookmarkBeanJson != null) {
            return bookmarkBeanJson;
        } else {
            return "";
        }
    }

    /**
     * Holds the JSON of the list that saveWidgetData receives as bookArrList, which saveAndFinish
     * fills with the selected routes; "" when absent.
     */
    public static String getBookmarkListJson(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE);
        String bookmarkBeanJson = prefs.getString("appwidget__ARR_BOOKMARKBEAN" + appWidgetId, (String) null);
        if (bookmarkBeanJson != null) {
            return bookmarkBeanJson;
        } else {
            return "";
        }
    }

    /**
     * Only written for bookmarks whose region code is "6", so for other regions this normally
     * returns "".
     */
    public static String getRouteStationSearchJson(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE);
        String bookmarkBeanJson = prefs.getString("appwidget__ROUTESTATIONSEARCH" + appWidgetId, (String) null);
        if (bookmarkBeanJson != null) {
            return bookmarkBeanJson;
        } else {
            return "";
        }
    }

    /**
     * Serializes the whole map with Gson and overwrites any earlier value for this widget id;
     * apply() writes to disk asynchronously.
     */
    public static void saveStationTime(Context ctx, int appWidgetId, HashMap stationTimeHm) {
        SharedPreferences prefs = ctx.getSharedPreferences("kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String bookmarkBeanJson = gson.toJson(stationTimeHm);
        prefsEditor.putString("appwidget__STATIONTIM" + appWidgetId, bookmarkBeanJson);
        prefsEditor.apply();
    }

    /**
     * Writes the bookmark, the layout id and the route list for one widget through one editor, so
     * a single apply() commits them together. The station list is written only when the region
     * code is "6"; for other regions an earlier value under that key is left as it was.
     */
    public static void saveWidgetData(Context context, int appWidgetId, Bookmark bookmarkBean, ArrayList bookArrList, ArrayList selectStationArrList) {
        SharedPreferences prefs = context.getSharedPreferences("kr.co.zalvizo.seoul_bus.widget.BusAppWidget", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String bookmarkBeanJson = gson.toJson(bookmarkBean);
        prefsEditor.putString("appwidget__BOOKMARKBEAN" + appWidgetId, bookmarkBeanJson);
        // Records the list layout resource id under the WIDGETLAYOUT key for this widget.
        prefsEditor.putInt("appwidget__WIDGETLAYOUT" + appWidgetId, R.layout.bus_app_widget_list);
        String arrBookListJson = gson.toJson(bookArrList);
        prefsEditor.putString("appwidget__ARR_BOOKMARKBEAN" + appWidgetId, arrBookListJson);
        if (bookmarkBean.getRegionCode().equals("6")) {
            String busRouteStationSearchJson = gson.toJson(selectStationArrList);
            prefsEditor.putString("appwidget__ROUTESTATIONSEARCH" + appWidgetId, busRouteStationSearchJson);
        }
        prefsEditor.apply();
    }

    /**
     * Refills the adapter's list in place and then notifies it, so the RecyclerView keeps the list
     * object it was given in onCreate.
     */
    private synchronized void refreshList() {
        this.m_myCursorList.clear();
        this.m_myCursorList.addAll(this.m_myBookArrayList);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.widget_save:

            // Both lists are emptied whenever a dialog opens, so this check also catches a dialog
            // that was closed without confirming.
            if (this.selectRouteInfoArrList.size() <= 0 && this.selectStationInfoArrList.size() <= 0) {
                Toast.makeText(this, R.string.select_bus, Toast.LENGTH_SHORT).show();
                break;
            }

            this.saveAndFinish();
        }

    }

    /**
     * The adapter's selected row picks the bookmark, and a negative position means no row is
     * chosen. On success the widget is drawn at once through BusAppWidgetList.updateWidget, and
     * RESULT_OK (-1) with the "appWidgetId" extra tells the host that configuration succeeded.
     */
    public void saveAndFinish() {
        int selectedPositon = listAdapter.getSelectedPosition();

        if (selectedPositon >= 0) {
            final Context context = BusAppWidgetListConfigureActivity.this;
            Bookmark bookmarkBean = (Bookmark) this.m_myCursorList.get(selectedPositon);
            saveWidgetData(context, this.m_iAppWidgetId, bookmarkBean, this.selectRouteInfoArrList, this.selectStationInfoArrList);
            BusAppWidgetList.updateWidget(context, AppWidgetManager.getInstance(context), this.m_iAppWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra("appWidgetId", this.m_iAppWidgetId);
            this.setResult(-1, resultValue);
            this.finish();
        } else {
            Toast.makeText(this, R.string.widget_select_msg2, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESULT_CANCELED is set first, so leaving by back or the up arrow, or finishing for a
        // missing id, tells the host that the widget was not configured.
        this.setResult(0);
        this.setContentView(R.layout.bus_app_widget_configure);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_navigate_before);
        setSupportActionBar(toolbar);

        ActionBar actionBarHelper = getSupportActionBar();
        actionBarHelper.setDisplayShowHomeEnabled(true);
        actionBarHelper.setDisplayHomeAsUpEnabled(true);
        actionBarHelper.setDisplayShowTitleEnabled(true);
        actionBarHelper.setTitle(R.string.widget_title);


        this.m_myDbHelper = new BusDatabase(this);

        m_LinearLayout_Fst_Message = findViewById(R.id.fst_bookmark_message);
        m_TextView_Fst_Message_One = findViewById(R.id.fst_bookmark_message_list_one);

        this.mButton_Save = (LinearLayout) this.findViewById(R.id.widget_save);
        this.mButton_Save.setOnClickListener(this);

        this.recyclerView = findViewById(R.id.fbm_recyclerView);
        // The adapter is attached before the widget id is checked, so it is in place with an empty
        // list when loadData fills it.
        listAdapter = new StationListAdapter(this.m_myCursorList, "LIST", itemClickListener);
        this.recyclerView.setAdapter(listAdapter);
        this.recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID; a missing extra
            // leaves the id at 0.
            this.m_iAppWidgetId = extras.getInt("appWidgetId", 0);
        }

        if (this.m_iAppWidgetId == 0) {
            this.finish();
        } else {
            this.loadData();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 뒤로가기 버튼 이벤트
        int id = item.getItemId();
        // The up arrow only finishes, leaving the canceled result set in onCreate.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queries bookmarks for the current HH:mm time with an empty id and the "WIDGET_LIST_2" caller
     * tag, and reloads the station-time map; both replace the previous contents. If any bookmark
     * comes back the list is shown, otherwise the RecyclerView is hidden and the empty message
     * appears.
     */
    public void loadBookmarks() {
        String AID = "";
        String CALLER = "WIDGET_LIST_2";
        String currentTime = AppUtils.currentTimeHHmm();
        this.m_myBookArrayList.clear();
        this.m_myBookArrayList = this.m_myDbHelper.getBookmarks(AID, CALLER, currentTime);

        this._stationTimeMap.clear();
        this._stationTimeMap = this.m_myDbHelper.getStationTimeMap();

        int bookCount =  this.m_myBookArrayList.size();

        if (bookCount > 0) {
            refreshList();
        } else {
            this.showEmptyMessage();
        }
    }

    public void showEmptyMessage() {
        recyclerView.setVisibility(View.GONE);
        m_TextView_Fst_Message_One.setText(R.string.not_bookmark_list_3);
        m_LinearLayout_Fst_Message.setVisibility(View.VISIBLE);
    }
    
    /**
     * The row's tag is cast to the Bookmark it stands for, and the route selection dialog opens
     * for it.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bookmark bookmarkBean = (Bookmark) v.getTag();
            showBusSelectDialog(bookmarkBean);
        }
    };

    /**
     * On confirm the old selections are cleared and both fields then point at the lists the dialog
     * passes in.
     */
    public RouteSelectionDialog.SelectionCallback selectDialogListener = new RouteSelectionDialog.SelectionCallback() {
        @Override
        public void onConfirm(ArrayList selectedRoutes, ArrayList selectedStations) {
            selectRouteInfoArrList.clear();
            selectRouteInfoArrList = selectedRoutes;

            selectStationInfoArrList.clear();
            selectStationInfoArrList = selectedStations;
        }
    };

    /**
     * Without a network connection only a toast appears and the current selection is kept.
     * Otherwise both selections are emptied first, so a dialog closed without confirming leaves
     * nothing to save.
     */
    public void showBusSelectDialog(Bookmark bookmarkBean) {


        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.network_check, Toast.LENGTH_SHORT).show();
            return;
        }

        selectRouteInfoArrList.clear();
        selectStationInfoArrList.clear();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog takes 85% of the screen width and 70% of its height, truncated to whole
        // pixels; e.g. a 1000x2000 screen gives an 850x1400 dialog.
        int width  = (int) (dm.widthPixels * 0.85);
        int height = (int) (dm.heightPixels * 0.7);

        RouteSelectionDialog dialog = new RouteSelectionDialog(this, width, height, bookmarkBean, selectDialogListener);
        dialog.setCanceledOnTouchOutside(false); // 주변 클릭으로 dismiss 방지 처리

        dialog.show();
        // The listener is set after show(); onDismiss does nothing, so selections arrive only
        // through the confirm callback.
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }


    /**
     * Only loads bookmarks; onCreate calls it once a non-zero widget id is known.
     */
    public void loadData() {
        loadBookmarks();
    }
}
