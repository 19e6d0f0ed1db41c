/*
 * Turns a list of routes serving a station into RecyclerView rows. Each row shows the route
 * number, its next stop or end stations, bookmark and alarm controls, and live arrival info for
 * the next two buses. onCreateViewHolder inflates a row and sends every row tap through onClick to
 * the ItemClickListener. bindItem fills a row from the RouteStationInfo at that position and from
 * the ArrivalInfo found in timeInfoMap under a key built by BusRouteMatcher. Star and alarm taps
 * go to listeners supplied by the caller, which read the row position from the tapped view's tag.
 * The caller fills items, timeInfoMap and selectedKeys, and this code only reads them, so changes
 * appear only after the RecyclerView rebinds the rows.
 */
package app.bus.station;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.alarm.ui.AlarmSetting;
import app.jallalin.BusRouteMatcher;
import app.jallalin.BusRouteStyle;
import app.listener.ItemClickListener;
import app.network.ArrivalInfo;
import app.util.AppUtils;
import app.util.EventLogger;
import app.util.SkinLayoutResolver;

import kr.co.zalvizo.seoul_bus.R;

/**
 * The adapter is also the click listener for whole rows, so one onClick serves every row and turns
 * the tapped view back into a position.
 */
public class StationTimeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Raw list whose elements are cast to RouteStationInfo on each bind. An element of another
     * type throws inside bindItem's try, and that row stays as it was.
     */
    public ArrayList items;
    public ItemClickListener itemClickListener;
    public View.OnClickListener addClickListener;
    public View.OnClickListener removeClickListener;
    public View.OnClickListener alarmClickListener;
    /**
     * Activity used to resolve the background drawables and to build the SkinLayoutResolver.
     */
    public AppCompatActivity context;
    /**
     * Together with directionCode, picks the one highlighted row: the item whose getRouteId equals
     * this and whose getSequence equals directionCode.
     */
    public String routeId;
    public String directionCode;
    /**
     * Scratch slot overwritten on every bind that finds arrival info. Afterwards it holds the data
     * of whichever row was bound last, not of any fixed row.
     */
    public ArrivalInfo currentTimeInfo;
    /**
     * Bookmarked keys in the form routeId_sequence. Only whether a key is present is checked; the
     * values are never read here.
     */
    public HashMap selectedKeys;
    /**
     * ArrivalInfo values keyed by the string buildRouteKey returns for an item. An empty map and a
     * missing key lead to different placeholder texts in bindItem.
     */
    public HashMap timeInfoMap;
    /**
     * Alarm bounds handed to matchesRoute. The constructor replaces both initial values with its
     * arguments, so a null argument leaves the field null.
     */
    public AlarmSetting filterStart = new AlarmSetting();
    public AlarmSetting filterEnd = new AlarmSetting();
    /**
     * Created in the constructor. It supplies the color string that Color.parseColor reads, so a
     * value that is not a color string throws during bind.
     */
    public BusRouteStyle colorResolver;
    /**
     * Region-code rules: bookmark support, subtitle category, next-station style, alarm support
     * and the arrival-map key.
     */
    public BusRouteMatcher typeChecker;
    public SkinLayoutResolver layoutProvider;

    /**
     * Holds every view of one row, looked up once per inflated layout so that bindItem never
     * searches the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView routeNum;
        public TextView routeNumSub;
        public TextView busTypeName;
        public TextView nextStation;
        public TextView startEndTime;
        public TextView firstBusTime;
        public TextView secondBusTime;
        public TextView routeTime;
        public LinearLayout mainLayout;
        public TextView firstBusSeatCount;
        public TextView secondBusSeatCount;
        public LinearLayout secondBusInfoLayout;
        public LinearLayout addBookmarkLayout;
        public ImageView bookmarkStarBlank;
        public ImageView bookmarkStarYellow;
        public LinearLayout firstStationCountLayout;
        public LinearLayout secondStationCountLayout;
        public TextView firstStationCountText;
        public TextView secondStationCountText;
        public LinearLayout alarmLayout;
        public ImageView alarmIcon;
        public ImageView alarmIconOn;

        /**
         * An id missing from the skin layout leaves that field null. The first bind that touches
         * it then throws and is swallowed, so the row is only partly filled.
         */
        public ViewHolder(View v) {
            super(v);
            this.routeNum = (TextView) v.findViewById(R.id.stl_route_num);
            this.routeNumSub = (TextView) v.findViewById(R.id.stl_route_num_sub);
            this.busTypeName = (TextView) v.findViewById(R.id.stl_bus_type_nm);
            this.nextStation = (TextView) v.findViewById(R.id.stl_next_station);
            this.startEndTime = (TextView) v.findViewById(R.id.stl_start_end_time);
            this.routeTime = (TextView) v.findViewById(R.id.stl_route_time);
            this.firstBusTime = (TextView) v.findViewById(R.id.stl_first_bus_time);
            this.secondBusTime = (TextView) v.findViewById(R.id.stl_second_bus_time);
            this.mainLayout = (LinearLayout) v.findViewById(R.id.stl_main_layout);
            this.firstBusSeatCount = (TextView) v.findViewById(R.id.stl_first_bus_seat_cnt);
            this.secondBusSeatCount = (TextView) v.findViewById(R.id.stl_second_bus_seat_cnt);
            this.secondBusInfoLayout = (LinearLayout) v.findViewById(R.id.stl_second_bus_info_layout);
            this.addBookmarkLayout = (LinearLayout) v.findViewById(R.id.stl_add_route_bookmark);
            this.bookmarkStarBlank = (ImageView) v.findViewById(R.id.stl_bookmark_star_blank);
            this.bookmarkStarYellow = (ImageView) v.findViewById(R.id.stl_bookmark_star_yellow);
            this.firstStationCountLayout = (LinearLayout) v.findViewById(R.id.stl_first_station_cnt_ly);
            this.secondStationCountLayout = (LinearLayout) v.findViewById(R.id.stl_second_station_cnt_ly);
            this.firstStationCountText = (TextView) v.findViewById(R.id.stl_first_station_cnt_txt);
            this.secondStationCountText = (TextView) v.findViewById(R.id.stl_second_station_cnt_txt);
            this.alarmLayout = (LinearLayout) v.findViewById(R.id.stl_alarm_layout);
            this.alarmIcon = (ImageView) v.findViewById(R.id.stl_alarm_icon);
            this.alarmIconOn = (ImageView) v.findViewById(R.id.stl_alarm_icon_on);
        }

        public LinearLayout getAddBookmarkLayout() {
            return addBookmarkLayout;
        }

        public ImageView getAlarmIcon() {
            return alarmIcon;
        }

        public ImageView getAlarmIconOn() {
            return alarmIconOn;
        }

        public LinearLayout getAlarmLayout() {
            return alarmLayout;
        }

        public ImageView getBookmarkStarBlank() {
            return bookmarkStarBlank;
        }

        public ImageView getBookmarkStarYellow() {
            return bookmarkStarYellow;
        }

        public TextView getFirstBusSeatCount() {
            return firstBusSeatCount;
        }

        public TextView getFirstBusTime() {
            return firstBusTime;
        }

        public LinearLayout getFirstStationCountLayout() {
            return firstStationCountLayout;
        }

        public TextView getFirstStationCountText() {
            return firstStationCountText;
        }

        public LinearLayout getMainLayout() {
            return mainLayout;
        }

        public TextView getNextStation() {
            return nextStation;
        }

        public TextView getRouteNum() {
            return routeNum;
        }

        public TextView getRouteNumSub() {
            return routeNumSub;
        }

        public TextView getRouteTime() {
            return routeTime;
        }

        public LinearLayout getSecondBusInfoLayout() {
            return secondBusInfoLayout;
        }

        public TextView getSecondBusSeatCount() {
            return secondBusSeatCount;
        }

        public TextView getSecondBusTime() {
            return secondBusTime;
        }

        public LinearLayout getSecondStationCountLayout() {
            return secondStationCountLayout;
        }

        public TextView getSecondStationCountText() {
            return secondStationCountText;
        }

        public TextView getStartEndTime() {
            return startEndTime;
        }
    }

    /**
     * The three View.OnClickListener arguments are matched by position: the first is used to add a
     * bookmark, the second to remove one, the third for the alarm. Swapping them at the call site
     * swaps the star actions.
     */
    public StationTimeAdapter(ArrayList items, HashMap scheduleMap, ItemClickListener listener, AppCompatActivity act, String routeId, String direction, HashMap keys, View.OnClickListener favoriteClickListener, View.OnClickListener clickListener, View.OnClickListener clickListener1, AlarmSetting setting1, AlarmSetting setting2) {
        this.items = items;
        this.selectedKeys = keys;
        this.timeInfoMap = scheduleMap;
        this.filterStart = setting1;
        this.filterEnd = setting2;
        this.routeId = routeId;
        this.directionCode = direction;
        this.colorResolver = new BusRouteStyle();
        this.typeChecker = new BusRouteMatcher();
        this.itemClickListener = listener;
        this.addClickListener = favoriteClickListener;
        this.removeClickListener = clickListener;
        this.alarmClickListener = clickListener1;
        this.context = act;
        this.layoutProvider = new SkinLayoutResolver(act);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id comes from the SkinLayoutResolver, so the skin picks the row layout.
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutProvider.getStationTimeListLayout(), parent, false);
        StationTimeAdapter.ViewHolder vh = new StationTimeAdapter.ViewHolder(v);
        // Installs this adapter as the row's listener once at creation. Recycled rows keep it, so
        // bindItem never needs to set it again.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to this adapter's ViewHolder
        // holds.
        bindItem((StationTimeAdapter.ViewHolder) holder, position);

    }

    @Override
    public void onClick(View v) {
        // The tapped view is a row root, so its parent RecyclerView can map it back to its holder
        // and position.
        final RecyclerView parent = RecyclerViewAdapterUtils.getParentRecyclerView(v);
        // getAdapterPosition is NO_POSITION while the row is being removed or the adapter data is
        // pending, so such taps are dropped below.
        final int position = parent.getChildViewHolder(v).getAdapterPosition();

        if (position != RecyclerView.NO_POSITION) {
            // When this adapter is wrapped by another adapter, the library maps the outer position
            // to an index into this adapter's items. The listener therefore always gets an index
            // into items.
            final int relativePosition = WrapperAdapterUtils.unwrapPosition(parent.getAdapter(), this, position);

            // The listener may be null, in which case taps are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(relativePosition);
            }
        }
    }

    // Fills one row: route number, bookmark star, arrival info of the next two buses and alarm icon.
    // Any failure while binding leaves the rest of the row as it was.
    public void bindItem(final ViewHolder holder, final int position) {
            try {
            // Both comparisons are string equals on the item's route id and sequence. For example,
            // routeId "100" with directionCode "2" highlights only the item whose route id is
            // "100" and whose sequence is "2". The else branch resets recycled rows to the plain
            // background.
            if (routeId.equals(((RouteStationInfo) items.get(position)).getRouteId()) &&
                    directionCode.equals(((RouteStationInfo) items.get(position)).getSequence())) {
                holder.getMainLayout().setBackground(ContextCompat.getDrawable(context, R.drawable.select_change_color_postion));
            } else {
                holder.getMainLayout().setBackground(ContextCompat.getDrawable(context, R.drawable.select_change_color));
            }
            // The route number color is looked up by region code and route type with the "COLOR"
            // style name.
            holder.getRouteNum().setTextColor(Color.parseColor(colorResolver.getStyleValue(((RouteStationInfo) items.get(position)).getRegionCode(), ((RouteStationInfo) items.get(position)).getRouteType(), "COLOR")));
            // For region "33" only the part returned by beforeParen is shown here. The
            // GARO_ROUTENUM subtitle below can show the parenthesized part separately.
            if (((RouteStationInfo) items.get(position)).getRegionCode().equals("33")) {
                holder.getRouteNum().setText(AppUtils.beforeParen(((RouteStationInfo) items.get(position)).getRouteNumber()));
            } else {
                holder.getRouteNum().setText(((RouteStationInfo) items.get(position)).getRouteNumber());
            }
            // A non-empty target count switches the row to destination mode: routeTime shows "N
            // stops to destination" in purple and the first and last times are hidden. With an
            // empty count, routeTime is loaded with the time range but stays hidden, and
            // startEndTime is shown.
            String targetStopCnt = AppUtils.emptyIfNull(((RouteStationInfo) items.get(position)).getTargetCount());
            if (targetStopCnt.length() > 0) {
                holder.getRouteTime().setVisibility(View.VISIBLE);
                holder.getRouteTime().setTextColor(Color.parseColor("#7c4dff"));
                holder.getRouteTime().setText("목적지까지 " + targetStopCnt + " 정류장");
                holder.getStartEndTime().setVisibility(View.GONE);
            } else {
                holder.getStartEndTime().setVisibility(View.VISIBLE);
                holder.getRouteTime().setVisibility(View.GONE);
                holder.getRouteTime().setTextColor(Color.parseColor("#757575"));
                holder.getRouteTime().setText(AppUtils.formatTimeRange(((RouteStationInfo) items.get(position)).getFirstTime(), ((RouteStationInfo) items.get(position)).getLastTime()));
            }
            // Regions that the matcher does not support get no star at all and keep whatever click
            // listener the bookmark layout already had.
            if (typeChecker.isSupportedCode(((RouteStationInfo) items.get(position)).getRegionCode())) {
                // Bookmarks are keyed by route id and sequence
                String key = ((RouteStationInfo) items.get(position)).getRouteId() + "_" + ((RouteStationInfo) items.get(position)).getSequence();
                // An empty set and a missing key lead to the same blank-star state. Both branches
                // set visibility, tag and listener, so a recycled row never keeps another row's
                // star.
                if (selectedKeys.size() > 0) {
                    if (selectedKeys.containsKey(key)) {
                        holder.getBookmarkStarBlank().setVisibility(View.GONE);
                        holder.getBookmarkStarYellow().setVisibility(View.VISIBLE);
                        // The shared add and remove listeners receive only the view, so the row
                        // position travels as its tag.
                        holder.getAddBookmarkLayout().setTag(position);
                        holder.getAddBookmarkLayout().setOnClickListener(removeClickListener);
                    } else {
                        holder.getBookmarkStarBlank().setVisibility(View.VISIBLE);
                        holder.getBookmarkStarYellow().setVisibility(View.GONE);
                        holder.getAddBookmarkLayout().setTag(position);
                        holder.getAddBookmarkLayout().setOnClickListener(addClickListener);
                    }
                } else {
                    holder.getBookmarkStarBlank().setVisibility(View.VISIBLE);
                    holder.getBookmarkStarYellow().setVisibility(View.GONE);
                    holder.getAddBookmarkLayout().setTag(position);
                    holder.getAddBookmarkLayout().setOnClickListener(addClickListener);
                }

            } else {
                holder.getBookmarkStarBlank().setVisibility(View.GONE);
                holder.getBookmarkStarYellow().setVisibility(View.GONE);
            }
            if (targetStopCnt.length() == 0) {
                if (typeChecker.isSpecialType(((RouteStationInfo) items.get(position)).getRegionCode())) {
                    holder.getRouteTime().setVisibility(View.GONE);
                }
            }
            // Only these three categories write the subtitle. Any other category hides
            // routeNumSub.
            String subDispStyle = typeChecker.getCategory(((RouteStationInfo) items.get(position)).getRegionCode());
            if (subDispStyle.equals("COMPANY")) {
                holder.getRouteNumSub().setVisibility(View.VISIBLE);
                holder.getRouteNumSub().setText(((RouteStationInfo) items.get(position)).getCompanyName());
            } else if (subDispStyle.equals("DIRECTIONSTR")) {
                holder.getRouteNumSub().setVisibility(View.VISIBLE);
                holder.getRouteNumSub().setText(((RouteStationInfo) items.get(position)).getDirectionStr());
            } else if (subDispStyle.equals("GARO_ROUTENUM")) {
                holder.getRouteNumSub().setVisibility(View.VISIBLE);
                holder.getRouteNumSub().setText(AppUtils.extractParenContent(((RouteStationInfo) items.get(position)).getRouteNumber()));
            } else {
                holder.getRouteNumSub().setVisibility(View.GONE);
                holder.getRouteNumSub().setText("");
            }
            // The matcher's station type picks how the next-station line is built. Every branch
            // sets the text, so recycled rows never show stale text.
            String styleOfNextStation = typeChecker.getStationType(((RouteStationInfo) items.get(position)).getRegionCode());
            if (styleOfNextStation.equals("DIRECTIONSTR")) {
                // Uses the direction string when it is non-empty, otherwise the next station
                // passed through appendDirection.
                if (((RouteStationInfo) items.get(position)).getDirectionStr().length() > 0) {
                    holder.getNextStation().setText(((RouteStationInfo) items.get(position)).getDirectionStr());
                } else {
                    holder.getNextStation().setText(AppUtils.appendDirection(((RouteStationInfo) items.get(position)).getNextStation()));
                }
            } else if (styleOfNextStation.equals("EMPTY")) {
                holder.getNextStation().setText("");
            } else if (styleOfNextStation.equals("START_END_STATION")) {
                // Shows "start→end" when either name is non-empty, so one empty name still gives a
                // line such as "→end".
                if (((RouteStationInfo) items.get(position)).getStartStationName().length() > 0 || ((RouteStationInfo) items.get(position)).getEndStationName().length() > 0) {
                    holder.getNextStation().setText(((RouteStationInfo) items.get(position)).getStartStationName() + "→" + ((RouteStationInfo) items.get(position)).getEndStationName());
                } else {
                    holder.getNextStation().setText(AppUtils.appendDirection(((RouteStationInfo) items.get(position)).getNextStation()));
                }
            } else {
                holder.getNextStation().setText(AppUtils.appendDirection(((RouteStationInfo) items.get(position)).getNextStation()));
            }
            // The arrival lookup hits only if whoever filled timeInfoMap built its keys from the
            // same six fields in the same order. The key is logged before the lookup so that
            // mismatches can be traced.
            String duplKey = typeChecker.buildRouteKey(((RouteStationInfo) items.get(position)).getRegionCode(), ((RouteStationInfo) items.get(position)).getStationId(),
                    ((RouteStationInfo) items.get(position)).getRouteId(), ((RouteStationInfo) items.get(position)).getRouteNumber(), ((RouteStationInfo) items.get(position)).getUpDown(), ((RouteStationInfo) items.get(position)).getSequence());
                EventLogger.logEvent("BUSDATACHECK_stationTimeCheck(StationTimeAdapter)", "stationTimeCheck(StationTimeAdapter기반정보)key_value=" + duplKey);
            if (timeInfoMap.containsKey(duplKey)) {
                currentTimeInfo = (ArrivalInfo) timeInfoMap.get(duplKey);
                // For region "18" the next-station text set earlier is overridden by the name from
                // the arrival info (the region 18 loader puts it in the first station-count slot).
                if (((RouteStationInfo) items.get(position)).getRegionCode().equals("18")) {
                    holder.getNextStation().setText(currentTimeInfo.getFirstStationCount());
                }

                // A bus counts as arriving only when its flag is not "N" and its message is
                // non-empty. Then the message is shown in dark text and the view is selected,
                // which is what starts scrolling if the layout uses marquee ellipsizing.
                if (!currentTimeInfo.getFirstArrivalFlag().equals("N") && currentTimeInfo.getFirstArrivalMessage().length() != 0) {
                    currentTimeInfo.getFirstArrivalFlag();
                    holder.getFirstBusTime().setTextColor(Color.parseColor("#313131"));
                    holder.getFirstBusTime().setText(currentTimeInfo.getFirstArrivalMessage());
                    holder.getFirstBusTime().setSelected(true);

                    // The station-count slot is shown only when the count is non-empty. Otherwise
                    // it is hidden and cleared, so a recycled row shows no old count.
                    if (currentTimeInfo.getFirstStationCount().length() > 0) {
                        holder.getFirstStationCountLayout().setVisibility(View.VISIBLE);
                        holder.getFirstStationCountText().setText(currentTimeInfo.getFirstStationCount());
                    } else {
                        holder.getFirstStationCountLayout().setVisibility(View.GONE);
                        holder.getFirstStationCountText().setText("");
                    }

                    // Seat info is shown only when the seat flag is "Y". Region "3" shows the
                    // status raw. Elsewhere a status containing a crowding word ("spare",
                    // "normal", "crowded") is shown as is, and any other status gets the seat
                    // suffix, so "12" becomes "12석".
                    if (currentTimeInfo.getFirstSeatFlag().equals("Y")) {
                        holder.getFirstBusSeatCount().setVisibility(View.VISIBLE);
                        if (((RouteStationInfo) items.get(position)).getRegionCode().equals("3")) {
                            holder.getFirstBusSeatCount().setText(currentTimeInfo.getFirstSeatStatus());
                        } else {
                            if (currentTimeInfo.getFirstSeatStatus().contains("여유") || currentTimeInfo.getFirstSeatStatus().contains("보통") || currentTimeInfo.getFirstSeatStatus().contains("혼잡") || currentTimeInfo.getFirstSeatStatus().contains("매우혼잡")) {
                                holder.getFirstBusSeatCount().setText(currentTimeInfo.getFirstSeatStatus());
                            } else {
                                holder.getFirstBusSeatCount().setText(currentTimeInfo.getFirstSeatStatus() + "석");
                            }
                        }
                    } else {
                        holder.getFirstBusSeatCount().setVisibility(View.GONE);
                        holder.getFirstBusSeatCount().setText("");
                    }
                } else {
                    // Here the flag is "N" or the message is empty. The text turns grey and is
                    // cleared before a placeholder or the message is written.
                    currentTimeInfo.getFirstArrivalFlag();
                    holder.getFirstBusTime().setTextColor(Color.parseColor("#9E9E9E"));
                    holder.getFirstBusTime().setText("");
                    // An empty message gets a label. Region "3" with owner region "2" or "1" shows
                    // one of two labels pointing to the other region's bus info, and every other
                    // case shows "no arrival info". A non-empty message under flag "N" is shown as
                    // is, in grey.
                    if (currentTimeInfo.getFirstArrivalMessage().length() == 0) {
                        if (((RouteStationInfo) items.get(position)).getRegionCode().equals("3") &&
                                ((RouteStationInfo) items.get(position)).getOwnerRegionCode().equals("2")) {
                            holder.getFirstBusTime().setText("경기버스정보이용");
                        } else if (((RouteStationInfo) items.get(position)).getRegionCode().equals("3") &&
                                ((RouteStationInfo) items.get(position)).getOwnerRegionCode().equals("1")) {
                            holder.getFirstBusTime().setText("서울버스정보이용");
                        } else {
                            holder.getFirstBusTime().setText("도착정보없음");
                        }
                    } else {
                        holder.getFirstBusTime().setText(currentTimeInfo.getFirstArrivalMessage());
                        holder.getFirstBusTime().setSelected(true);
                    }
                    // Seat and station-count slots are always hidden when there is no arriving
                    // first bus, so recycled rows drop them.
                    holder.getFirstBusSeatCount().setVisibility(View.GONE);
                    holder.getFirstBusSeatCount().setText("");

                    holder.getFirstStationCountLayout().setVisibility(View.GONE);
                    holder.getFirstStationCountText().setText("");
                }

                // Same arriving test as for the first bus. Here the whole second-bus layout is
                // also shown, because the branches below can hide it.
                if (!currentTimeInfo.getSecondArrivalFlag().equals("N") && currentTimeInfo.getSecondArrivalMessage().length() != 0) {

                    holder.getSecondBusInfoLayout().setVisibility(View.VISIBLE);

                    holder.getSecondBusTime().setVisibility(View.VISIBLE);
                    holder.getSecondBusTime().setTextColor(Color.parseColor("#313131"));
                    holder.getSecondBusTime().setText(currentTimeInfo.getSecondArrivalMessage());
                    holder.getSecondBusTime().setSelected(true);

                    if (currentTimeInfo.getSecondStationCount().length() > 0) {
                        holder.getSecondStationCountLayout().setVisibility(View.VISIBLE);
                        holder.getSecondStationCountText().setText(currentTimeInfo.getSecondStationCount());
                    } else {
                        holder.getSecondStationCountLayout().setVisibility(View.GONE);
                        holder.getSecondStationCountText().setText("");
                    }

                    // Same seat rule as for the first bus: region "3" raw, a crowding word as is,
                    // otherwise the seat suffix.
                    if (currentTimeInfo.getSecondSeatFlag().equals("Y")) {
                        holder.getSecondBusSeatCount().setVisibility(View.VISIBLE);
                        if (((RouteStationInfo) items.get(position)).getRegionCode().equals("3")) {
                            holder.getSecondBusSeatCount().setText(currentTimeInfo.getSecondSeatStatus());
                        } else {
                            if (currentTimeInfo.getSecondSeatStatus().contains("여유") || currentTimeInfo.getSecondSeatStatus().contains("보통") || currentTimeInfo.getSecondSeatStatus().contains("혼잡") || currentTimeInfo.getSecondSeatStatus().contains("매우혼잡")) {
                                holder.getSecondBusSeatCount().setText(currentTimeInfo.getSecondSeatStatus());
                            } else {
                                holder.getSecondBusSeatCount().setText(currentTimeInfo.getSecondSeatStatus() + "석");
                            }
                        }
                    } else {
                        holder.getSecondBusSeatCount().setVisibility(View.GONE);
                        holder.getSecondBusSeatCount().setText("");
                    }
                } else {

                    holder.getSecondBusTime().setTextColor(Color.parseColor("#9E9E9E"));
                    holder.getSecondBusTime().setText("");
                    // With no second message the whole second-bus block is hidden. With a message
                    // but flag "N", the block stays visible and shows the message in grey.
                    if (currentTimeInfo.getSecondArrivalMessage().length() == 0) {
                        holder.getSecondBusInfoLayout().setVisibility(View.GONE);

                        // The other-region labels are written into the second slot only when the
                        // first bus's flag is also "N".
                        if (currentTimeInfo.getFirstArrivalFlag().equals("N")) {


                            if (((RouteStationInfo) items.get(position)).getRegionCode().equals("3") &&
                                    ((RouteStationInfo) items.get(position)).getOwnerRegionCode().equals("2")) {
                                holder.getSecondBusTime().setText("경기버스정보이용");
                            } else if (((RouteStationInfo) items.get(position)).getRegionCode().equals("3") &&
                                    ((RouteStationInfo) items.get(position)).getOwnerRegionCode().equals("1")) {
                                holder.getSecondBusTime().setText("서울버스정보이용");
                            }
                        }
                    } else {
                        holder.getSecondBusInfoLayout().setVisibility(View.VISIBLE);
                        holder.getSecondBusTime().setText(currentTimeInfo.getSecondArrivalMessage());
                        holder.getSecondBusTime().setSelected(true);
                    }
                    // Seat and station-count slots for the second bus are always hidden in this
                    // non-arriving branch.
                    holder.getSecondBusSeatCount().setVisibility(View.GONE);
                    holder.getSecondBusSeatCount().setText("");

                    holder.getSecondStationCountLayout().setVisibility(View.GONE);
                    holder.getSecondStationCountText().setText("");
                }

                // Only rows without a target count take the time text from the arrival info. A
                // null or empty text hides startEndTime, even though it was made visible earlier
                // in this bind.
                if (targetStopCnt.length() == 0) {
                    if (currentTimeInfo.getStartEndTimeText() != null) {
                        if (currentTimeInfo.getStartEndTimeText().length() > 0) {
                            holder.getStartEndTime().setVisibility(View.VISIBLE);
                            holder.getStartEndTime().setText(currentTimeInfo.getStartEndTimeText());
                        } else {
                            holder.getStartEndTime().setVisibility(View.GONE);
                            holder.getStartEndTime().setText("");
                        }
                    } else {
                        holder.getStartEndTime().setVisibility(View.GONE);
                        holder.getStartEndTime().setText("");
                    }
                }
            } else {

                // No arrival entry for this row: every count, seat and time slot is hidden and
                // cleared, whatever the destination mode.
                holder.getSecondBusInfoLayout().setVisibility(View.GONE);

                holder.getFirstStationCountLayout().setVisibility(View.GONE);
                holder.getSecondStationCountLayout().setVisibility(View.GONE);

                holder.getFirstStationCountText().setText("");
                holder.getSecondStationCountText().setText("");

                holder.getFirstBusSeatCount().setVisibility(View.GONE);
                holder.getSecondBusSeatCount().setVisibility(View.GONE);
                holder.getFirstBusSeatCount().setText("");
                holder.getSecondBusSeatCount().setText("");

                holder.getStartEndTime().setVisibility(View.GONE);
                holder.getStartEndTime().setText("");

                // A non-empty map without this row's key gets the grey placeholder labels, with
                // the same region "3" and owner-region rule as the first bus. An empty map leaves
                // both bus texts blank instead.
                if (timeInfoMap.size() > 0) {
                    holder.getFirstBusTime().setTextColor(Color.parseColor("#9E9E9E"));

                    if (((RouteStationInfo) items.get(position)).getRegionCode().equals("3") &&
                            ((RouteStationInfo) items.get(position)).getOwnerRegionCode().equals("2")) {
                        holder.getFirstBusTime().setText("경기버스정보이용");
                    } else if (((RouteStationInfo) items.get(position)).getRegionCode().equals("3") &&
                            ((RouteStationInfo) items.get(position)).getOwnerRegionCode().equals("1")) {
                        holder.getFirstBusTime().setText("서울버스정보이용");
                    } else {
                        holder.getFirstBusTime().setText("도착정보없음");
                    }

                    holder.getSecondBusTime().setTextColor(Color.parseColor("#9E9E9E"));
                    holder.getSecondBusTime().setText("");
                } else {
                    holder.getFirstBusTime().setText("");
                    holder.getSecondBusTime().setText("");
                }
            }

            // Rows in regions that pass isValidCode get an alarm control. Both icons are hidden
            // first so that exactly one of them ends up visible.
            if (typeChecker.isValidCode(((RouteStationInfo) items.get(position)).getRegionCode())) {
                holder.getAlarmLayout().setVisibility(View.VISIBLE);
                holder.getAlarmIcon().setVisibility(View.GONE);
                holder.getAlarmIconOn().setVisibility(View.GONE);
                // The shared alarm listener reads the row position from this tag, in the same way
                // as the bookmark star.
                holder.getAlarmLayout().setTag(position);
                holder.getAlarmLayout().setOnClickListener(alarmClickListener);

                // The sequence is parsed as an int here. A non-numeric sequence throws, and the
                // catch leaves the alarm layout visible and clickable with both icons hidden. When
                // matchesRoute accepts the owner region, station, route and sequence against the
                // two bounds, the "on" icon is shown.
                if (typeChecker.matchesRoute(filterStart, filterEnd, ((RouteStationInfo) items.get(position)).getOwnerRegionCode(),
                        ((RouteStationInfo) items.get(position)).getStationId(), ((RouteStationInfo) items.get(position)).getRouteId(),
                        Integer.parseInt(((RouteStationInfo) items.get(position)).getSequence()))) {
                    holder.getAlarmIconOn().setVisibility(View.VISIBLE);
                } else {
                    holder.getAlarmIcon().setVisibility(View.VISIBLE);
                }
            } else {
                holder.getAlarmLayout().setVisibility(View.GONE);
            }

            } catch(Exception e) {}
    }
}
