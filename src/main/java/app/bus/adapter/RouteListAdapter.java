/*
 * Binds RouteStationInfo entries into rows showing the route number in its style color, the bus
 * type name, a region-dependent sub line and a bookmark star. listType picks one of two row
 * layouts from SkinLayoutResolver. When a route's key is in bookmarkMap, its star area is tagged
 * with its position and wired to the remove listener. Otherwise it goes to the add listener, so
 * the caller's handlers toggle the bookmark.
 */
package app.bus.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.jallalin.BusRouteMatcher;
import app.jallalin.BusRouteStyle;
import app.bus.station.RouteStationInfo;
import app.util.AppUtils;
import app.util.SkinLayoutResolver;

import androidx.appcompat.app.AppCompatActivity;

import app.listener.ItemClickListener;

import kr.co.zalvizo.seoul_bus.R;

public class RouteListAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {
    public ArrayList<RouteStationInfo> routes;
    /**
     * Keys are the route id and sequence joined with "_", and only whether a key is present is
     * read here.
     */
    public HashMap bookmarkMap;
    public View.OnClickListener addClickListener;
    public View.OnClickListener removeClickListener;
    public ItemClickListener dataHelper;
    public AppCompatActivity source;
    public BusRouteStyle busInfoHelper;
    public BusRouteMatcher textHelper;
    public SkinLayoutResolver layoutResolver;
    /**
     * "BOOKMARK" selects the dialog layout; any other non-null value selects the widget layout.
     */
    public String listType;

    public RouteListAdapter(ArrayList<RouteStationInfo> data, ItemClickListener listener, AppCompatActivity anActivity,
                            HashMap bookmarkMapObj,
                            View.OnClickListener addClickObj, View.OnClickListener removeClickObj,
                            CompoundButton.OnCheckedChangeListener checkClickObj, String listTypeObj) {
        routes = data;
        bookmarkMap = bookmarkMapObj;
        busInfoHelper = new BusRouteStyle();
        textHelper = new BusRouteMatcher();
        dataHelper = listener;
        addClickListener = addClickObj;
        removeClickListener = removeClickObj;
        source = anActivity;
        busInfoHelper = new BusRouteStyle();
        textHelper = new BusRouteMatcher();
        layoutResolver = new SkinLayoutResolver(source);
        listType = listTypeObj;
    }

    @Override
    public int getItemCount() {
        // routes must be non-null, because its size is read directly.
        return routes.size();
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // listType must be non-null, or equals throws here.
        if (listType.equals("BOOKMARK")) {//BOOKMARK 경로에서
            view = LayoutInflater.from(parent.getContext()).inflate(
                    layoutResolver.getBusListDialogLayout(), parent, false/*attachToRoot*/);
        } else {//그 외 경로에서
            view = LayoutInflater.from(parent.getContext()).inflate(
                    layoutResolver.getBusListDialogWidgetLayout(), parent, false);
        }
        RouteViewHolder holder = new RouteViewHolder(view);
        // The whole row reports clicks to this adapter, while the star area gets its own listener
        // in bindItem.
        holder.itemView.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RouteViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
    }

    public void bindItem(RouteViewHolder holder, int position) {
        String colorInfo;
        // Both the color and the bus type name come from the same region code and route type,
        // using the "COLOR" and "BUS_TYPE_NAME" keys.
        colorInfo = busInfoHelper.getStyleValue(routes.get(position).getRegionCode(),
                    routes.get(position).getRouteType(), "COLOR");
        holder.routeNumView.setTextColor(Color.parseColor(colorInfo));
        //지역 코드 33인 경우 괄호 앞 부분만 표시
        if (routes.get(position).getRegionCode().equals("33"))
            holder.routeNumView.setText(AppUtils.beforeParen(routes.get(position).getRouteNumber()));
        else
            holder.routeNumView.setText(routes.get(position).getRouteNumber());
        holder.busTypeView.setText(busInfoHelper.getStyleValue(routes.get(position).getRegionCode(),
                routes.get(position).getRouteType(), "BUS_TYPE_NAME"));
        // getCategory picks the sub line per region: company name, direction string, or
        // extractParenContent of the route number. Any other category falls through to the
        // station-type choice below.
        switch (textHelper.getCategory(routes.get(position).getRegionCode())) {
            case "COMPANY":
                holder.routeNumSubView.setVisibility(View.VISIBLE);
                holder.routeNumSubView.setText(routes.get(position).getCompanyName());
                break;
            case "DIRECTIONSTR":
                holder.routeNumSubView.setVisibility(View.VISIBLE);
                holder.routeNumSubView.setText(routes.get(position).getDirectionStr());
                break;
            case "GARO_ROUTENUM":
                holder.routeNumSubView.setVisibility(View.VISIBLE);
                holder.routeNumSubView.setText(AppUtils.extractParenContent(routes.get(position).getRouteNumber()));
                break;
            default:
                switch (textHelper.getStationType(routes.get(position).getRegionCode())) {
                    case "DIRECTIONSTR":
                        // A non-empty direction string wins. Otherwise the next stop passes
                        // through appendDirection. getDirectionStr() must not return null.
                        if (routes.get(position).getDirectionStr().length() > 0) {
                            holder.routeNumSubView.setText(routes.get(position).getDirectionStr());
                        } else {
                            holder.routeNumSubView.setText(AppUtils.appendDirection(routes.get(position).getNextStation()));
                        }
                        break;
                    case "EMPTY":
                        holder.routeNumSubView.setText("");
                        break;
                    case "START_END_STATION":
                        // Either name being non-empty is enough, so a missing side leaves a blank
                        // beside the arrow. For example, start "A" with an empty end gives "A→".
                        if (routes.get(position).getStartStationName().length() > 0 ||
                                routes.get(position).getEndStationName().length() > 0) {
                            holder.routeNumSubView.setText(routes.get(position).getStartStationName() + "→" + routes.get(position).getEndStationName());
                        } else {
                            holder.routeNumSubView.setText(AppUtils.appendDirection(routes.get(position).getNextStation()));
                        }
                        break;
                    default:
                        holder.routeNumSubView.setText(AppUtils.appendDirection(routes.get(position).getNextStation()));
                        break;
                }
                break;
        }
        //북마크 표시
        String bookMarkKey;
        // The key matches bookmarkMap's form: route id "R1" with sequence 3 gives "R1_3".
        bookMarkKey = routes.get(position).getRouteId() + "_" + routes.get(position).getSequence();
        // Every branch sets both stars and the listener, because the row may be recycled from a
        // route with the other state.
        if (bookmarkMap.size() > 0) {
            if (bookmarkMap.containsKey(bookMarkKey)) {
                //북마크 됨
                holder.bookmarkStarBlank.setVisibility(View.GONE);
                holder.bookmarkStarYellow.setVisibility(View.VISIBLE);
                // The tag holds only the adapter position, so the remove and add listeners must
                // map it back to a route themselves.
                holder.addBookmarkLayout.setTag(position);
                holder.addBookmarkLayout.setOnClickListener(removeClickListener);
            } else {
                holder.bookmarkStarBlank.setVisibility(View.VISIBLE);
                holder.bookmarkStarYellow.setVisibility(View.GONE);
                holder.addBookmarkLayout.setTag(position);
                holder.addBookmarkLayout.setOnClickListener(addClickListener);
            }
        } else {
            holder.bookmarkStarBlank.setVisibility(View.VISIBLE);
            holder.bookmarkStarYellow.setVisibility(View.GONE);
            holder.addBookmarkLayout.setTag(position);
            holder.addBookmarkLayout.setOnClickListener(addClickListener);
        }
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    public class RouteViewHolder extends RecyclerView.ViewHolder {
        public TextView routeNumView;
        public TextView busTypeView;
        public TextView routeNumSubView;
        public LinearLayout addBookmarkLayout;
        public ImageView bookmarkStarBlank;
        public ImageView bookmarkStarYellow;

        public RouteViewHolder(View itemView) {
            super(itemView);
            routeNumView = itemView.findViewById(R.id.stl_route_num);
            busTypeView = itemView.findViewById(R.id.stl_bus_type_nm);
            routeNumSubView = itemView.findViewById(R.id.stl_route_num_sub);
            addBookmarkLayout = itemView.findViewById(R.id.stl_add_route_bookmark);
            bookmarkStarBlank = itemView.findViewById(R.id.stl_bookmark_star_blank);
            bookmarkStarYellow = itemView.findViewById(R.id.stl_bookmark_star_yellow);
        }
    }
}
