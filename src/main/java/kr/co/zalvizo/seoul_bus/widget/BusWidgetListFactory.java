/*
 * Supplies one row view per saved route to a home-screen list widget. The host calls
 * onDataSetChanged, which runs loadData: it reads two JSON strings stored for this widget id
 * through BusAppWidgetListConfigureActivity and parses them with Gson into the route list and an
 * arrival map. For each position, getViewAt builds a RemoteViews row: it colors and fills the
 * route number and picks a sub line from the region code. It then rebuilds a route key with
 * BusRouteMatcher and fills the first and second arrival and seat texts from the ArrivalInfo
 * stored under that key. getCount reports zero until a load has set the route list.
 */
package kr.co.zalvizo.seoul_bus.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import app.jallalin.BusRouteStyle;
import app.jallalin.BusRouteMatcher;
import app.network.ArrivalInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.bookmark.model.Bookmark;

import kr.co.zalvizo.seoul_bus.R;

public class BusWidgetListFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Route list parsed from the widget's bookmark JSON. It is null until loadData succeeds, and
     * getViewAt indexes it directly, so positions must stay below getCount.
     */
    public ArrayList<Bookmark> routes;
    /**
     * Arrival entries keyed by the string BusRouteMatcher.buildRouteKey produces. When this is
     * null, getViewAt leaves every row's arrival and seat views as the layout defines them.
     */
    public HashMap<String, ArrivalInfo> arrivals;
    /**
     * Chooses which stored bookmark and arrival JSON loadData reads.
     */
    public int widgetId = 0;
    public Gson gson;
    public Context context = null;
    public BusRouteStyle colorHelper;
    public BusRouteMatcher keyBuilder;
    /**
     * Scratch field that each getViewAt call overwrites with the entry for the row it is building.
     */
    public ArrivalInfo arrivalInfo;

    public BusWidgetListFactory(Context context, Intent intent) {
        // The id is read from an int extra named appWidgetIds. If the extra is missing it falls
        // back to 0, and loadData then reads the JSON stored for id 0.
        widgetId = intent.getIntExtra("appWidgetIds", 0);
        this.context = context;
        gson = new Gson();
        colorHelper = new BusRouteStyle();
        keyBuilder = new BusRouteMatcher();
    }

    @Override
    public int getCount() {
        // A null list gives an empty widget. This happens before any load, or when Gson returns
        // null for absent or empty JSON.
        return routes == null ? 0 : routes.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id. hasStableIds returns false, so the host does not rely on
        // these ids.
        return 0;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view while rows are built.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // Each call inflates a fresh row from bus_app_widget_bus_list, so every view below is set
        // for this position only.
        RemoteViews rview = new RemoteViews(context.getPackageName(), R.layout.bus_app_widget_bus_list);

        // Only the position travels, as the fill-in extra POSITION. It is merged into the click
        // template set on the list, so whatever receives the click knows which bookmark was
        // tapped.
        Intent intent = new Intent();
        intent.putExtra("POSITION", position);
        rview.setOnClickFillInIntent(R.id.bus_list_layout, intent);

        // The color string comes from BusRouteStyle, looked up by region code and route type under
        // the key COLOR. Color.parseColor throws IllegalArgumentException if that string is not a
        // color such as "#RRGGBB".
        rview.setTextColor(R.id.widget_route_num,Color.parseColor(
                colorHelper.getStyleValue(
                        routes.get(position).getRegionCode(),
                        routes.get(position).getRouteType(),"COLOR")
        ));

        // City "33" route numbers carry a parenthesised part shown in the sub line
        if(routes.get(position).getRegionCode().equals("33")){
            rview.setTextViewText(R.id.widget_route_num,
                    AppUtils.beforeParen(routes.get(position).getRouteNumber())
            );
        }else{
            rview.setTextViewText(R.id.widget_route_num, routes.get(position).getRouteNumber());
        }

        // The sub line depends on the region code. Region "14" shows the company name. Regions 9,
        // 11, 12, 15 and 16 show the direction text. Region "33" shows the text inside the
        // parentheses. Every other region clears the sub line and hides it with GONE, which also
        // gives up its space.
        if(routes.get(position).getRegionCode().equals("14")){
            rview.setViewVisibility(R.id.stl_route_num_sub, View.VISIBLE);
            rview.setTextViewText(R.id.stl_route_num_sub, routes.get(position).getCompanyName());
        }else if (
                routes.get(position).getRegionCode().equals("9") ||
                        routes.get(position).getRegionCode().equals("11") ||
                        routes.get(position).getRegionCode().equals("12") ||
                        routes.get(position).getRegionCode().equals("15") ||
                        routes.get(position).getRegionCode().equals("16") ){
            rview.setViewVisibility(R.id.stl_route_num_sub, View.VISIBLE);
            rview.setTextViewText(R.id.stl_route_num_sub, routes.get(position).getDirectionStr());
        }else if(routes.get(position).getRegionCode().equals("33")){
            rview.setViewVisibility(R.id.stl_route_num_sub, View.VISIBLE);
            rview.setTextViewText(R.id.stl_route_num_sub,
                    AppUtils.extractParenContent(routes.get(position).getRouteNumber())
            );
        }else{
            rview.setViewVisibility(R.id.stl_route_num_sub, View.GONE);
            rview.setTextViewText(R.id.stl_route_num_sub, "");
        }
        // For the listed region codes the second-arrival block is INVISIBLE, which keeps its space
        // so the rows stay aligned. Its texts are still filled below either way.
        if(routes.get(position).getRegionCode().equals("5") ||
                routes.get(position).getRegionCode().equals("11") ||
                routes.get(position).getRegionCode().equals("12") ||
                routes.get(position).getRegionCode().equals("13") ||
                routes.get(position).getRegionCode().equals("15") ||
                routes.get(position).getRegionCode().equals("18") ||
                routes.get(position).getRegionCode().equals("20") ||
                routes.get(position).getRegionCode().equals("24") ||
                routes.get(position).getRegionCode().equals("31") ||
                routes.get(position).getRegionCode().equals("32") ||
                routes.get(position).getRegionCode().equals("38") ){
            rview.setViewVisibility(R.id.widget_second_bus_info_layout, View.INVISIBLE);
        }else{
            rview.setViewVisibility(R.id.widget_second_bus_info_layout, View.VISIBLE);
        }

        // The lookup key is built from region code, station id, route id, route number, up/down
        // and sequence. It must equal the key used when the arrival JSON was written, or the row
        // falls into the missing-key branch.
        String standardKey = keyBuilder.buildRouteKey(
                routes.get(position).getRegionCode(),
                routes.get(position).getStationId(),
                routes.get(position).getRouteId(),
                routes.get(position).getRouteNumber(),
                routes.get(position).getUpDown(),
                routes.get(position).getSequence()
        );
        routes.get(position).getRouteNumber();

        // With no arrival map loaded, the row keeps only the route fields set above.
        if(arrivals != null){
            if(arrivals.containsKey(standardKey)){
                arrivalInfo = arrivals.get(standardKey);
                routes.get(position).getRouteNumber();
                arrivalInfo.getFirstArrivalMessage();
                routes.get(position).getRouteNumber();
                arrivalInfo.getSecondArrivalMessage();
                // The first arrival is shown in grey when its flag is "N" or its message is empty.
                // An empty message is replaced by fixed text: for region "3", one text when the
                // owner region is "2" and another when it is "1", and the general text for
                // everything else. A non-empty message under flag "N" is shown unchanged.
                if(arrivalInfo.getFirstArrivalFlag().equals("N") || arrivalInfo.getFirstArrivalMessage().length() == 0){

                    rview.setTextColor(R.id.widget_first_bus_time, Color.parseColor("#9E9E9E"));
                    if(arrivalInfo.getFirstArrivalMessage().length() == 0){
                        if(routes.get(position).getRegionCode().equals("3")
                                && routes.get(position).getOwnerRegionCode().equals("2")){
                            rview.setTextViewText(R.id.widget_first_bus_time, "경기버스정보이용");
                        }else if(routes.get(position).getRegionCode().equals("3")
                                && routes.get(position).getOwnerRegionCode().equals("1")){
                            rview.setTextViewText(R.id.widget_first_bus_time, "서울버스정보이용");
                        }else{
                            rview.setTextViewText(R.id.widget_first_bus_time, "도착정보없음");
                        }
                    }else{
                        rview.setTextViewText(R.id.widget_first_bus_time, arrivalInfo.getFirstArrivalMessage());
                    }
                }else{
                    rview.setTextColor(R.id.widget_first_bus_time, Color.parseColor("#313131"));
                    // For a live arrival, the station count is appended in brackets when there is
                    // one. For example, message "5 min" with count "2" gives "5 min[2]", and an
                    // empty count leaves the message alone.
                    String st = arrivalInfo.getFirstStationCount().length() > 0 ? arrivalInfo.getFirstArrivalMessage() + "[" + arrivalInfo.getFirstStationCount() + "]" : arrivalInfo.getFirstArrivalMessage();
                    rview.setTextViewText(R.id.widget_first_bus_time, st);
                }
                // The seat block is visible only when the seat flag is "Y". A status containing
                // one of the four listed words is shown as is. Any other status gets the suffix 석,
                // so "12" becomes "12석".
                if(arrivalInfo.getFirstSeatFlag().equals("Y")){
                    rview.setViewVisibility(R.id.widget_first_bus_seat_layout, View.VISIBLE);
                    if(arrivalInfo.getFirstSeatStatus().contains("여유") ||
                            arrivalInfo.getFirstSeatStatus().contains("보통") ||
                            arrivalInfo.getFirstSeatStatus().contains("혼잡") ||
                            arrivalInfo.getFirstSeatStatus().contains("매우혼잡")){
                        rview.setTextViewText(R.id.widget_first_bus_seat, arrivalInfo.getFirstSeatStatus());
                    }else{
                        rview.setTextViewText(R.id.widget_first_bus_seat, arrivalInfo.getFirstSeatStatus() + "석");
                    }
                }else {
                    rview.setViewVisibility(R.id.widget_first_bus_seat_layout, View.INVISIBLE);
                }
                // The second arrival follows the same rules as the first, using its own flag,
                // message and station count.
                if(arrivalInfo.getSecondArrivalFlag().equals("N") || arrivalInfo.getSecondArrivalMessage().length() == 0){
                    rview.setTextColor(R.id.widget_second_bus_time, Color.parseColor("#9E9E9E"));
                    if(arrivalInfo.getSecondArrivalMessage().length() == 0){
                        if(routes.get(position).getRegionCode().equals("3")
                                && routes.get(position).getOwnerRegionCode().equals("2")){
                            rview.setTextViewText(R.id.widget_second_bus_time, "경기버스정보이용");
                        }else if(routes.get(position).getRegionCode().equals("3")
                                && routes.get(position).getOwnerRegionCode().equals("1")){
                            rview.setTextViewText(R.id.widget_second_bus_time, "서울버스정보이용");
                        }else{
                            rview.setTextViewText(R.id.widget_second_bus_time, "도착정보없음");
                        }
                    }else{
                        rview.setTextViewText(R.id.widget_second_bus_time, arrivalInfo.getSecondArrivalMessage());
                    }
                }else{
                    rview.setTextColor(R.id.widget_second_bus_time, Color.parseColor("#313131"));
                    String st = arrivalInfo.getSecondStationCount().length() > 0 ? arrivalInfo.getSecondArrivalMessage() + "[" + arrivalInfo.getSecondStationCount() + "]" : arrivalInfo.getSecondArrivalMessage();
                    rview.setTextViewText(R.id.widget_second_bus_time, st);
                }

                // The second seat block uses the same rules as the first: shown only for flag "Y",
                // and the suffix is added to any status without one of the listed words.
                if(arrivalInfo.getSecondSeatFlag().equals("Y")){
                    rview.setViewVisibility(R.id.widget_second_bus_seat_layout, View.VISIBLE);
                    if(arrivalInfo.getSecondSeatStatus().contains("여유") ||
                            arrivalInfo.getSecondSeatStatus().contains("보통") ||
                            arrivalInfo.getSecondSeatStatus().contains("혼잡") ||
                            arrivalInfo.getSecondSeatStatus().contains("매우혼잡")){
                        rview.setTextViewText(R.id.widget_second_bus_seat, arrivalInfo.getSecondSeatStatus());
                    }else{
                        rview.setTextViewText(R.id.widget_second_bus_seat, arrivalInfo.getSecondSeatStatus()+ "석");
                    }
                }else {
                    rview.setViewVisibility(R.id.widget_second_bus_seat_layout, View.INVISIBLE);
                }
            }else{
                // The key is not in the map. If the map has other entries, this route simply has
                // no data: the first line gets the same region-based fixed text as above and the
                // second line is cleared. If the map is empty, both lines get the general text and
                // their colors are left unchanged.
                if(arrivals.size() > 0){
                    rview.setTextColor(R.id.widget_first_bus_time, Color.parseColor("#9E9E9E"));
                    if(routes.get(position).getRegionCode().equals("3")
                            && routes.get(position).getOwnerRegionCode().equals("2")){
                        rview.setTextViewText(R.id.widget_first_bus_time, "경기버스정보이용");
                    }else if(routes.get(position).getRegionCode().equals("3")
                            && routes.get(position).getOwnerRegionCode().equals("1")){
                        rview.setTextViewText(R.id.widget_first_bus_time, "서울버스정보이용");
                    }else{
                        rview.setTextViewText(R.id.widget_first_bus_time, "도착정보없음");
                    }
                    rview.setTextColor(R.id.widget_second_bus_time, Color.parseColor("#9E9E9E"));
                    rview.setTextViewText(R.id.widget_second_bus_time, "");
                }else{
                    rview.setTextViewText(R.id.widget_first_bus_time, "도착정보없음");
                    rview.setTextViewText(R.id.widget_second_bus_time, "도착정보없음");
                }
                // In both missing-key cases there is no seat status, so both seat blocks are
                // hidden.
                rview.setViewVisibility(R.id.widget_first_bus_seat_layout, View.INVISIBLE);
                rview.setViewVisibility(R.id.widget_second_bus_seat_layout, View.INVISIBLE);
            }

        }
        return rview;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single bus_app_widget_bus_list layout.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        // Each refresh of the list re-reads both stored JSON strings, so getCount and getViewAt
        // reflect the latest saved data.
        loadData();
    }

    @Override
    public void onDestroy() {

    }

    public void loadData(){
        // Both parses share one try block, and any exception is dropped. If the route parse
        // throws, neither field changes. If only the arrival parse throws, routes is already
        // replaced while arrivals keeps its previous value.
        try {
            String bookmarkListJson = BusAppWidgetListConfigureActivity.getBookmarkListJson(context, widgetId);
            routes = (ArrayList<Bookmark>) gson.fromJson(bookmarkListJson, new TypeToken<ArrayList<Bookmark>>(){}.getType());
            String arrivalJson = BusAppWidgetListConfigureActivity.getStationTimeJson(context, widgetId);
            arrivals = (HashMap<String, ArrivalInfo>) gson.fromJson(arrivalJson, new TypeToken<HashMap<String, ArrivalInfo>>(){}.getType());
        } catch (Exception e) {
        }
    }
}
