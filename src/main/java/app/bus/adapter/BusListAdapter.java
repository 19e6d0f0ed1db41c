/*
 * Shows saved Bookmark entries in a RecyclerView as three kinds of row, chosen by each bookmark's
 * type string: a station, a route, and a route at a station. getItemViewType and
 * onCreateViewHolder map that string to a holder built from a layout that SkinLayoutResolver
 * picks. onBindViewHolder then fills the holder from the bookmark: BusRouteStyle gives route
 * colours, and BusRouteMatcher decides direction text, route keys and alarm state. Station-route
 * rows read live arrivals from the shared arrivalMap by route key. Row clicks, bus-list clicks and
 * alarm clicks go to listeners the caller supplies. Because RecyclerView reuses holders, the bind
 * code sets visibility and text on both sides of most branches, so no earlier row's values remain.
 */
package app.bus.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.appcompat.app.AppCompatActivity;
import app.alarm.ui.AlarmSetting;
import app.bookmark.ui.IconResolver;
import app.jallalin.BusRouteMatcher;
import app.jallalin.BusRouteStyle;
import app.listener.ItemClickListener;
import app.bookmark.model.Bookmark;
import app.network.ArrivalInfo;
import app.util.AppUtils;
import app.util.SkinLayoutResolver;

import kr.co.zalvizo.seoul_bus.R;

/**
 * Acts as its own click listener for whole rows: onCreateViewHolder attaches this adapter to each
 * itemView, and onClick turns a click into a position in items for itemClickListener.
 */
public class BusListAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {

    /**
     * The bookmarks to show, held as the list the caller passed in. Every element is cast to
     * Bookmark on use, so an element of any other type throws ClassCastException when its row is
     * counted as a type or bound.
     */
    public ArrayList items;
    /**
     * Arrival data keyed by the strings that BusRouteMatcher.buildRouteKey builds, with
     * ArrivalInfo values. Its size also decides what a station-route row with no entry shows: a
     * fallback message when other entries exist, and blank times when the map is empty.
     */
    public HashMap arrivalMap;

    public ItemClickListener itemClickListener;
    /**
     * Holds the ArrivalInfo of the last station-route row bound with a matching key. Each such
     * bind overwrites it, so it keeps nothing for any one row beyond the bind that set it.
     */
    public ArrivalInfo arrivalInfo;
    public BusRouteStyle busRouteStyle;
    public BusRouteMatcher busRouteMatcher;
    /**
     * Receives clicks on a station-route row's alarm area; the bind code tags that area with the
     * row position as an Integer so the listener can tell which row was tapped.
     */
    public View.OnClickListener alarmClickListener;
    public AppCompatActivity mainActivity;
    public SkinLayoutResolver skinLayoutResolver;
    public IconResolver iconResolver;
    /**
     * Receives clicks on a station row's bus-list area; the bind code tags that area with the
     * row's Bookmark.
     */
    public View.OnClickListener showBusListClickListener;
    /**
     * The constructor replaces both defaults with its arguments. BusRouteMatcher.matchesRoute
     * reads the pair to decide which station-route rows show the alarm-on icon.
     */
    public AlarmSetting firstRouteAlarmInfo = new AlarmSetting();
    public AlarmSetting secondRouteAlarmInfo = new AlarmSetting();

    /**
     * Stores the list, map, listeners and both alarm settings as given, then builds its own style,
     * matcher and icon helpers. The layout resolver is built from the activity, so the skin is
     * fixed when the adapter is created.
     */
    public BusListAdapter(ArrayList arrayList, HashMap hashMap, AppCompatActivity activity,
                          ItemClickListener itemClickListener, View.OnClickListener showBusListClickListener,
                          View.OnClickListener alarmClickListener,
                          AlarmSetting inputFirstRouteAlarmInfo, AlarmSetting inputSecondRouteAlarmInfo) {
        this.items = arrayList;
        this.arrivalMap = hashMap;
        busRouteStyle = new BusRouteStyle();
        busRouteMatcher = new BusRouteMatcher();
        this.mainActivity = activity;
        this.itemClickListener = itemClickListener;
        this.showBusListClickListener = showBusListClickListener;
        this.alarmClickListener = alarmClickListener;
        this.firstRouteAlarmInfo = inputFirstRouteAlarmInfo;
        this.secondRouteAlarmInfo = inputSecondRouteAlarmInfo;
        this.iconResolver = new IconResolver();
        this.skinLayoutResolver = new SkinLayoutResolver(activity);
    }

    /**
     * Returns the bookmark at index i, typed as Object. The station bind uses it as the bus-list
     * area's tag, so the listener receives the whole Bookmark rather than a position.
     */
    public Object getItem(int i) {
        return (Bookmark) this.items.get(i);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // 1: station, 2: route, 3: route at a station
    @Override
    public int getItemViewType(int position) {
        // The codes returned here must match the cases in onCreateViewHolder; any type string
        // other than the three listed gives -1.
        String type = ((Bookmark) this.items.get(position)).getBookmarkType();
        switch (type) {
            case "STATION":
                return 1;
            case "ROUTE":
                return 2;
            case "STATION_ROUTE":
                return 3;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type string is read again here instead of using the holder's view type. It must
        // still equal what getItemViewType saw for this position, or the cast to the holder class
        // fails.
        String type = ((Bookmark) this.items.get(position)).getBookmarkType();
        switch (type) {
            case "STATION":
                StationViewHolder stationViewHolder = (StationViewHolder) viewHolder;
                // emptyIfNull turns a null station name into an empty string, so setText never
                // receives null from this value.
                String stationName = AppUtils.emptyIfNull(((Bookmark) this.items.get(position)).getStationName());
                String mobileNo = AppUtils.emptyIfZeroOrNull(((Bookmark) this.items.get(position)).getMobileNo());
                // The next station is trimmed, so a value made only of spaces counts as empty and
                // gets no suffix below.
                String str = AppUtils.emptyIfNull(((Bookmark) this.items.get(position)).getNextStation()).trim();
                if (mobileNo.length() > 0) {
                    str.length();
                }
                // A stored memo replaces the next-station text. Otherwise a non-empty trimmed
                // next station gets the suffix, e.g. "  A " shows as "A 방면", and both being empty
                // leaves the field blank.
                String direction = AppUtils.emptyIfNull(((Bookmark) this.items.get(position)).getMemo());
                if (direction.length() > 0) {
                    str = direction;
                } else if (str.length() > 0) {
                    str = str + " 방면";
                }
                // A stored icon must be a decimal integer string, because parseInt throws
                // NumberFormatException on anything else. An empty or null icon hides the image
                // and resets it to no_image, so a reused holder never shows the previous row's
                // icon.
                if (AppUtils.emptyIfNull(((Bookmark) this.items.get(position)).getIcon()).length() > 0) {
                    stationViewHolder.getIcon(stationViewHolder).setVisibility(View.VISIBLE);
                    stationViewHolder.getIcon(stationViewHolder).setImageResource(this.iconResolver.getIconResource(Integer.parseInt(((Bookmark) this.items.get(position)).getIcon())));
                } else {
                    stationViewHolder.getIcon(stationViewHolder).setVisibility(View.GONE);
                    stationViewHolder.getIcon(stationViewHolder).setImageResource(R.drawable.no_image);
                }
                stationViewHolder.getRegionName(stationViewHolder).setText(((Bookmark) this.items.get(position)).getRegionName());
                stationViewHolder.getStationName(stationViewHolder).setText(stationName);
                // Only region codes the matcher supports get a bus-list button. INVISIBLE rather
                // than GONE keeps the button's space, so rows keep the same layout whether or not
                // the button shows.
                if (this.busRouteMatcher.isSupportedCode(((Bookmark) this.items.get(position)).getRegionCode())) {
                    stationViewHolder.getBusListLayout(stationViewHolder).setVisibility(View.VISIBLE);
                    stationViewHolder.getBusListLayout(stationViewHolder).setOnClickListener(this.showBusListClickListener);
                    stationViewHolder.getBusListLayout(stationViewHolder).setTag(getItem(position));
                } else {
                    stationViewHolder.getBusListLayout(stationViewHolder).setVisibility(View.INVISIBLE);
                }
                stationViewHolder.getNextStation(stationViewHolder).setText(str);
                return;
            case "ROUTE":
                RouteViewHolder routeViewHolder = (RouteViewHolder) viewHolder;
                // The style lookup under the key COLOR must return a string that Color.parseColor
                // accepts, such as #RRGGBB; otherwise the bind throws IllegalArgumentException.
                routeViewHolder.getRouteNum(routeViewHolder).setTextColor(Color.parseColor(this.busRouteStyle.getStyleValue(((Bookmark) this.items.get(position)).getRegionCode(), ((Bookmark) this.items.get(position)).getRouteType(), "COLOR")));
                String type2 = this.busRouteMatcher.getDisplayDirection(((Bookmark) this.items.get(position)).getRegionCode(), ((Bookmark) this.items.get(position)).getDirectionStr());
                // When the matcher answers DISPLAY_DIRECTION_STR, the direction string is appended
                // in parentheses, so route 100 with direction X reads 100(X). Any other answer
                // shows the route number alone.
                switch (type2) {
                    case "DISPLAY_DIRECTION_STR":
                        routeViewHolder.getRouteNum(routeViewHolder).setText(((Bookmark) this.items.get(position)).getRouteNumber() + "(" + ((Bookmark) this.items.get(position)).getDirectionStr() + ")");
                        break;
                    default:
                        routeViewHolder.getRouteNum(routeViewHolder).setText(((Bookmark) this.items.get(position)).getRouteNumber());
                        break;
                }
                // All four direction views are hidden first, so each branch below only shows the
                // views it uses and a reused holder keeps none from its last row.
                routeViewHolder.getDirectionOne(routeViewHolder).setVisibility(View.GONE);
                routeViewHolder.getDirectionRotation(routeViewHolder).setVisibility(View.GONE);
                routeViewHolder.getStartStation(routeViewHolder).setVisibility(View.INVISIBLE);
                routeViewHolder.getEndStation(routeViewHolder).setVisibility(View.INVISIBLE);
                String routeDirection = AppUtils.emptyIfNull(((Bookmark) this.items.get(position)).getMemo());
                // A stored memo wins over the matcher's boarding direction and is shown in
                // the start-station field, with the end station left invisible.
                if (routeDirection.length() > 0) {
                    routeViewHolder.getStartStation(routeViewHolder).setVisibility(View.VISIBLE);
                    routeViewHolder.getStartStation(routeViewHolder).setText(routeDirection);
                } else {
                    // On DISPLAY_DIRECTION_STR only the start field shows, and it holds the
                    // direction string. Any other answer shows the start and end station names,
                    // with one of two direction icons chosen by the rotation flag.
                    String type3 = this.busRouteMatcher.getBoardingDirection(((Bookmark) this.items.get(position)).getRegionCode(), ((Bookmark) this.items.get(position)).getDirectionStr());
                    switch (type3) {
                        case "DISPLAY_DIRECTION_STR":
                            routeViewHolder.getStartStation(routeViewHolder).setVisibility(View.VISIBLE);
                            routeViewHolder.getStartStation(routeViewHolder).setText(((Bookmark) this.items.get(position)).getDirectionStr());
                            break;
                        default:
                            // Only the exact value N shows directionOne. Any other value,
                            // including lower-case n or an empty string, shows directionRotation.
                            if (((Bookmark) this.items.get(position)).getRotationYn().equals("N")) {
                                routeViewHolder.getDirectionOne(routeViewHolder).setVisibility(View.VISIBLE);
                            } else {
                                routeViewHolder.getDirectionRotation(routeViewHolder).setVisibility(View.VISIBLE);
                            }
                            routeViewHolder.getStartStation(routeViewHolder).setVisibility(View.VISIBLE);
                            routeViewHolder.getEndStation(routeViewHolder).setVisibility(View.VISIBLE);
                            routeViewHolder.getStartStation(routeViewHolder).setText(AppUtils.emptyIfNull(((Bookmark) this.items.get(position)).getStartStationName()));
                            routeViewHolder.getEndStation(routeViewHolder).setText(AppUtils.emptyIfNull(((Bookmark) this.items.get(position)).getEndStationName()));
                            break;
                    }
                }
                // Same icon rule as the station row: the value must parse as an integer, and an
                // empty value hides the image and resets it.
                if (AppUtils.emptyIfNull(((Bookmark) this.items.get(position)).getIcon()).length() > 0) {
                    routeViewHolder.getBusIcon(routeViewHolder).setVisibility(View.VISIBLE);
                    routeViewHolder.getBusIcon(routeViewHolder).setImageResource(this.iconResolver.getIconResource(Integer.parseInt(((Bookmark) this.items.get(position)).getIcon())));
                } else {
                    routeViewHolder.getBusIcon(routeViewHolder).setVisibility(View.GONE);
                    routeViewHolder.getBusIcon(routeViewHolder).setImageResource(R.drawable.no_image);
                }
                routeViewHolder.getRegionName(routeViewHolder).setText(((Bookmark) this.items.get(position)).getRegionName());
                return;
            case "STATION_ROUTE":
                StationRouteViewHolder stationRouteViewHolder = (StationRouteViewHolder) viewHolder;
                // Colour comes from the same style lookup as the route row, with the same
                // requirement that the value parses as a colour.
                stationRouteViewHolder.getRouteNum(stationRouteViewHolder).setTextColor(Color.parseColor(this.busRouteStyle.getStyleValue(((Bookmark) this.items.get(position)).getRegionCode(), ((Bookmark) this.items.get(position)).getRouteType(), "COLOR")));
                // For region code 33 the route number is passed through AppUtils.beforeParen
                // before display; every other region shows the number unchanged.
                if (((Bookmark) this.items.get(position)).getRegionCode().equals("33")) {
                    stationRouteViewHolder.getRouteNum(stationRouteViewHolder).setText(AppUtils.beforeParen(((Bookmark) this.items.get(position)).getRouteNumber()));
                } else {
                    stationRouteViewHolder.getRouteNum(stationRouteViewHolder).setText(((Bookmark) this.items.get(position)).getRouteNumber());
                }
                // key under which the arrival info of this route at this station is stored
                String routeKey = this.busRouteMatcher.buildRouteKey(((Bookmark) this.items.get(position)).getRegionCode(), ((Bookmark) this.items.get(position)).getStationId(), ((Bookmark) this.items.get(position)).getRouteId(), ((Bookmark) this.items.get(position)).getRouteNumber(), ((Bookmark) this.items.get(position)).getUpDown(), ((Bookmark) this.items.get(position)).getSequence());

                // A row whose key is in the map fills both the first and second bus slots from its
                // ArrivalInfo. A row without a key clears both slots in the else branch.
                if (this.arrivalMap.containsKey(routeKey)) {
                    this.arrivalInfo = (ArrivalInfo) this.arrivalMap.get(routeKey);
                    // The first bus counts as missing when its flag is N or its message is empty.
                    // A flag of N with a message still shows that message, but in grey. An empty
                    // message shows a fallback picked by region and owner region: region 3 with
                    // owner 2 shows 경기버스정보이용, region 3 with owner 1 shows 서울버스정보이용, and any other
                    // pair shows 도착정보없음.
                    if (this.arrivalInfo.getFirstArrivalFlag().equals("N") || this.arrivalInfo.getFirstArrivalMessage().length() == 0) {
                        stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setTextColor(Color.parseColor("#9E9E9E"));
                        stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setText("");
                        if (this.arrivalInfo.getFirstArrivalMessage().length() == 0) {
                            if (((Bookmark) this.items.get(position)).getRegionCode().equals("3") && ((Bookmark) this.items.get(position)).getOwnerRegionCode().equals("2")) {
                                stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setText("경기버스정보이용");
                            } else if (((Bookmark) this.items.get(position)).getRegionCode().equals("3") && ((Bookmark) this.items.get(position)).getOwnerRegionCode().equals("1")) {
                                stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setText("서울버스정보이용");
                            } else {
                                stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setText("도착정보없음");
                            }
                        } else {
                            stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setText(this.arrivalInfo.getFirstArrivalMessage());
                        }
                        // Seat text and station count are cleared and the count layout is hidden,
                        // because a reused holder may still show the last row's values.
                        stationRouteViewHolder.getFirstBusSeatCount(stationRouteViewHolder).setText("");
                        stationRouteViewHolder.getFirstStationCountLayout(stationRouteViewHolder).setVisibility(View.GONE);
                        stationRouteViewHolder.getFirstStationCount(stationRouteViewHolder).setText("");
                    } else {
                        // An arriving first bus is drawn in the dark colour #313131, in contrast
                        // to the grey #9E9E9E used for missing data.
                        stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setTextColor(Color.parseColor("#313131"));
                        stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setText(this.arrivalInfo.getFirstArrivalMessage());
                        stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setSelected(true);
                        // An empty station count hides its layout and clears its text, so only a
                        // non-empty count is shown.
                        if (this.arrivalInfo.getFirstStationCount().length() > 0) {
                            stationRouteViewHolder.getFirstStationCountLayout(stationRouteViewHolder).setVisibility(View.VISIBLE);
                            stationRouteViewHolder.getFirstStationCount(stationRouteViewHolder).setText(this.arrivalInfo.getFirstStationCount());
                        } else {
                            stationRouteViewHolder.getFirstStationCountLayout(stationRouteViewHolder).setVisibility(View.GONE);
                            stationRouteViewHolder.getFirstStationCount(stationRouteViewHolder).setText("");
                        }
                        // Seat text is shown only when the seat flag is Y. Region 3 shows the
                        // status unchanged. Elsewhere, a status containing any of the listed
                        // crowding words is shown unchanged, and anything else gets 석 appended, so
                        // a status of 12 becomes 12석.
                        if (this.arrivalInfo.getFirstSeatFlag().equals("Y")) {
                            if (((Bookmark) this.items.get(position)).getRegionCode().equals("3")) {
                                stationRouteViewHolder.getFirstBusSeatCount(stationRouteViewHolder).setText(this.arrivalInfo.getFirstSeatStatus());
                            } else if (this.arrivalInfo.getFirstSeatStatus().contains("여유") || this.arrivalInfo.getFirstSeatStatus().contains("보통") || this.arrivalInfo.getFirstSeatStatus().contains("혼잡") || this.arrivalInfo.getFirstSeatStatus().contains("매우혼잡")) {
                                stationRouteViewHolder.getFirstBusSeatCount(stationRouteViewHolder).setText(this.arrivalInfo.getFirstSeatStatus());
                            } else {
                                stationRouteViewHolder.getFirstBusSeatCount(stationRouteViewHolder).setText(this.arrivalInfo.getFirstSeatStatus() + "석");
                            }
                        } else {
                            stationRouteViewHolder.getFirstBusSeatCount(stationRouteViewHolder).setText("");
                        }
                    }
                    // The second bus uses the same missing test as the first. Unlike the first, an
                    // empty message outside the two region-3 owner cases stays blank with no
                    // 도착정보없음 fallback, and the whole second-info layout is hidden.
                    if (this.arrivalInfo.getSecondArrivalFlag().equals("N") || this.arrivalInfo.getSecondArrivalMessage().length() == 0) {
                        stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setTextColor(Color.parseColor("#9E9E9E"));
                        stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setText("");
                        if (this.arrivalInfo.getSecondArrivalMessage().length() == 0) {
                            if (((Bookmark) this.items.get(position)).getRegionCode().equals("3") && ((Bookmark) this.items.get(position)).getOwnerRegionCode().equals("2")) {
                                stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setText("경기버스정보이용");
                            } else if (((Bookmark) this.items.get(position)).getRegionCode().equals("3") && ((Bookmark) this.items.get(position)).getOwnerRegionCode().equals("1")) {
                                stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setText("서울버스정보이용");
                            }
                        } else {
                            stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setText(this.arrivalInfo.getSecondArrivalMessage());
                        }
                        stationRouteViewHolder.getSecondBusInfoLayout(stationRouteViewHolder).setVisibility(View.GONE);
                        stationRouteViewHolder.getSecondBusSeatCount(stationRouteViewHolder).setText("");
                        stationRouteViewHolder.getSecondStationCountLayout(stationRouteViewHolder).setVisibility(View.GONE);
                        stationRouteViewHolder.getSecondStationCount(stationRouteViewHolder).setText("");
                    } else {
                        // The layout is made visible again here, undoing the GONE set on the
                        // missing-bus path or the no-entry path during an earlier bind of this
                        // holder.
                        stationRouteViewHolder.getSecondBusInfoLayout(stationRouteViewHolder).setVisibility(View.VISIBLE);
                        stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setVisibility(View.VISIBLE);
                        stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setTextColor(Color.parseColor("#313131"));
                        stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setText(this.arrivalInfo.getSecondArrivalMessage());
                        stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setSelected(true);
                        // An empty second station count hides its layout, the same way as for the
                        // first bus.
                        if (this.arrivalInfo.getSecondStationCount().length() > 0) {
                            stationRouteViewHolder.getSecondStationCountLayout(stationRouteViewHolder).setVisibility(View.VISIBLE);
                            stationRouteViewHolder.getSecondStationCount(stationRouteViewHolder).setText(this.arrivalInfo.getSecondStationCount());
                        } else {
                            stationRouteViewHolder.getSecondStationCountLayout(stationRouteViewHolder).setVisibility(View.GONE);
                            stationRouteViewHolder.getSecondStationCount(stationRouteViewHolder).setText("");
                        }
                        // Same seat rule as the first bus: flag Y, then the region-3 check, then
                        // the crowding-word check, and otherwise the 석 suffix.
                        if (this.arrivalInfo.getSecondSeatFlag().equals("Y")) {
                            if (((Bookmark) this.items.get(position)).getRegionCode().equals("3")) {
                                stationRouteViewHolder.getSecondBusSeatCount(stationRouteViewHolder).setText(this.arrivalInfo.getSecondSeatStatus());
                            } else if (this.arrivalInfo.getSecondSeatStatus().contains("여유") || this.arrivalInfo.getSecondSeatStatus().contains("보통") || this.arrivalInfo.getSecondSeatStatus().contains("혼잡") || this.arrivalInfo.getSecondSeatStatus().contains("매우혼잡")) {
                                stationRouteViewHolder.getSecondBusSeatCount(stationRouteViewHolder).setText(this.arrivalInfo.getSecondSeatStatus());
                            } else {
                                stationRouteViewHolder.getSecondBusSeatCount(stationRouteViewHolder).setText(this.arrivalInfo.getSecondSeatStatus() + "석");
                            }
                        } else {
                            stationRouteViewHolder.getSecondBusSeatCount(stationRouteViewHolder).setText("");
                        }
                    }
                } else {
                    // There is no entry for this route key, so every count, seat text and the
                    // second-info layout are cleared before the times are set.
                    stationRouteViewHolder.getSecondBusInfoLayout(stationRouteViewHolder).setVisibility(View.GONE);
                    stationRouteViewHolder.getFirstStationCountLayout(stationRouteViewHolder).setVisibility(View.GONE);
                    stationRouteViewHolder.getSecondStationCountLayout(stationRouteViewHolder).setVisibility(View.GONE);
                    stationRouteViewHolder.getFirstStationCount(stationRouteViewHolder).setText("");
                    stationRouteViewHolder.getSecondStationCount(stationRouteViewHolder).setText("");
                    stationRouteViewHolder.getFirstBusSeatCount(stationRouteViewHolder).setText("");
                    stationRouteViewHolder.getSecondBusSeatCount(stationRouteViewHolder).setText("");
                    // When the map holds other entries, the first slot shows the same owner-based
                    // fallback as the keyed path and the second slot is blank. An empty map leaves
                    // both times blank, without a message.
                    if (this.arrivalMap.size() > 0) {
                        stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setTextColor(Color.parseColor("#9E9E9E"));
                        if (((Bookmark) this.items.get(position)).getRegionCode().equals("3") && ((Bookmark) this.items.get(position)).getOwnerRegionCode().equals("2")) {
                            stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setText("경기버스정보이용");
                        } else if (((Bookmark) this.items.get(position)).getRegionCode().equals("3") && ((Bookmark) this.items.get(position)).getOwnerRegionCode().equals("1")) {
                            stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setText("서울버스정보이용");
                        } else {
                            stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setText("도착정보없음");
                        }
                        stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setTextColor(Color.parseColor("#9E9E9E"));
                        stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setText("");
                    } else {
                        stationRouteViewHolder.getFirstBusTime(stationRouteViewHolder).setText("");
                        stationRouteViewHolder.getSecondBusTime(stationRouteViewHolder).setText("");
                    }
                }
                // The alarm area appears only for region codes that isValidCode accepts. Both
                // icons are hidden before exactly one is shown, so a reused holder never shows
                // both.
                if (this.busRouteMatcher.isValidCode(((Bookmark) this.items.get(position)).getRegionCode())) {
                    stationRouteViewHolder.getAlarmLayout(stationRouteViewHolder).setVisibility(View.VISIBLE);
                    stationRouteViewHolder.getAlarmIconOn(stationRouteViewHolder).setVisibility(View.GONE);
                    stationRouteViewHolder.getAlarmIcon(stationRouteViewHolder).setVisibility(View.GONE);
                    // The position is stored as an Integer tag, which alarmClickListener reads to
                    // find the row.
                    stationRouteViewHolder.getAlarmLayout(stationRouteViewHolder).setTag(Integer.valueOf(position));
                    stationRouteViewHolder.getAlarmLayout(stationRouteViewHolder).setOnClickListener(this.alarmClickListener);
                    // getSequence must parse as a decimal integer or parseInt throws. A match
                    // against either stored alarm setting shows alarmIconOn, and no match shows
                    // alarmIcon. Both branches return, so the GONE below runs only for region
                    // codes that isValidCode rejects.
                    if (this.busRouteMatcher.matchesRoute(this.firstRouteAlarmInfo, this.secondRouteAlarmInfo, ((Bookmark) this.items.get(position)).getOwnerRegionCode(), ((Bookmark) this.items.get(position)).getStationId(), ((Bookmark) this.items.get(position)).getRouteId(), Integer.parseInt(((Bookmark) this.items.get(position)).getSequence()))) {
                        stationRouteViewHolder.getAlarmIconOn(stationRouteViewHolder).setVisibility(View.VISIBLE);
                        return;
                    } else {
                        stationRouteViewHolder.getAlarmIcon(stationRouteViewHolder).setVisibility(View.VISIBLE);
                        return;
                    }
                }
                stationRouteViewHolder.getAlarmLayout(stationRouteViewHolder).setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view types are the codes from getItemViewType. Each case inflates the matching skin
        // layout without attaching it to the parent, as RecyclerView expects, and sets this
        // adapter as the row's click listener. Any other value returns null.
        switch (viewType) {
            case 1:
                StationViewHolder stationViewHolder = new StationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.skinLayoutResolver.getBookmarkListStationLayout(), viewGroup, false));
                stationViewHolder.itemView.setOnClickListener(this);
                return stationViewHolder;
            case 2:
                RouteViewHolder routeViewHolder = new RouteViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.skinLayoutResolver.getBookmarkListRouteLayout(), viewGroup, false));
                routeViewHolder.itemView.setOnClickListener(this);
                return routeViewHolder;
            case 3:
                StationRouteViewHolder stationRouteViewHolder = new StationRouteViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.skinLayoutResolver.getBookmarkListStationRouteLayout(), viewGroup, false));
                stationRouteViewHolder.itemView.setOnClickListener(this);
                return stationRouteViewHolder;
            default:
                return null;
        }
    }

    @Override
    public void onClick(View view) {
        // The click arrives on the row view itself, so its position is found through the parent
        // RecyclerView and the holder that contains the view.
        RecyclerView parentRecyclerView = RecyclerViewAdapterUtils.getParentRecyclerView(view);
        int adapterPosition = parentRecyclerView.findContainingViewHolder(view).getAdapterPosition();
        // RecyclerView reports NO_POSITION for a holder whose row is being removed or whose data
        // changed before the next layout. Such clicks are dropped.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            // If this adapter sits inside a wrapping adapter from the advrecyclerview library, the
            // outer position is mapped back to this adapter's own index, which is the index into
            // items.
            int unwrapPosition = WrapperAdapterUtils.unwrapPosition(parentRecyclerView.getAdapter(), this, adapterPosition);
            // The listener may be null, in which case row clicks do nothing.
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(unwrapPosition);
            }
        }
    }

    /**
     * Holds the views of a route row. Each is looked up by id once, when the holder is created,
     * and not on every bind.
     */
    public class RouteViewHolder extends RecyclerView.ViewHolder {
        public TextView routeNum;
        public TextView startStation;
        public TextView endStation;
        public TextView regionName;
        public ImageView busIcon;
        public ImageView directionOne;
        public ImageView directionRotation;
        public TextView routeTypeName;

        public RouteViewHolder(View view) {
            super(view);
            this.routeNum = (TextView) view.findViewById(R.id.bsl_route_num);
            this.startStation = (TextView) view.findViewById(R.id.bsl_route_sstation);
            this.endStation = (TextView) view.findViewById(R.id.bsl_route_estation);
            this.regionName = (TextView) view.findViewById(R.id.bsl_region_name);
            this.routeTypeName = (TextView) view.findViewById(R.id.bsl_route_type_nm);
            this.directionRotation = (ImageView) view.findViewById(R.id.bsl_route_direction_rotation);
            this.directionOne = (ImageView) view.findViewById(R.id.bsl_route_direction_one);
            this.busIcon = (ImageView) view.findViewById(R.id.bsl_icon);
        }

        /**
         * Each getter returns the view of the holder passed in, not of this holder. The bind code
         * always passes the same holder it calls the getter on, so the two are the same object
         * there.
         */
        public TextView getRouteNum(RouteViewHolder routeViewHolder) {
            return routeViewHolder.routeNum;
        }

        public TextView getStartStation(RouteViewHolder routeViewHolder) {
            return routeViewHolder.startStation;
        }

        public TextView getEndStation(RouteViewHolder routeViewHolder) {
            return routeViewHolder.endStation;
        }

        public TextView getRegionName(RouteViewHolder routeViewHolder) {
            return routeViewHolder.regionName;
        }

        public ImageView getDirectionRotation(RouteViewHolder routeViewHolder) {
            return routeViewHolder.directionRotation;
        }

        public ImageView getDirectionOne(RouteViewHolder routeViewHolder) {
            return routeViewHolder.directionOne;
        }

        public ImageView getBusIcon(RouteViewHolder routeViewHolder) {
            return routeViewHolder.busIcon;
        }
    }

    /**
     * Holds the views of a station-route row: the route number, first and second bus times with
     * their seat and station-count slots, and the alarm area with its two icons. All are found by
     * id once, at creation.
     */
    public class StationRouteViewHolder extends RecyclerView.ViewHolder {
        public TextView nextStation;
        public TextView routeNum;
        public TextView routeNumSub;
        public TextView firstBusTime;
        public TextView secondBusTime;
        public LinearLayout mainLayout;
        public TextView firstBusSeatCount;
        public TextView secondBusSeatCount;
        public LinearLayout secondBusInfoLayout;
        public ImageView bookmarkBlank;
        public ImageView bookmarkYellow;
        public LinearLayout firstStationCountLayout;
        public LinearLayout secondStationCountLayout;
        public TextView firstStationCount;
        public TextView secondStationCount;
        public LinearLayout alarmLayout;
        public ImageView alarmIcon;
        public ImageView alarmIconOn;

        public StationRouteViewHolder(View view) {
            super(view);
            this.nextStation = (TextView) view.findViewById(R.id.stl_next_station);
            this.routeNum = (TextView) view.findViewById(R.id.stl_route_num);
            this.routeNumSub = (TextView) view.findViewById(R.id.stl_route_num_sub);
            this.firstBusTime = (TextView) view.findViewById(R.id.stl_first_bus_time);
            this.secondBusTime = (TextView) view.findViewById(R.id.stl_second_bus_time);
            this.mainLayout = (LinearLayout) view.findViewById(R.id.stl_main_layout);
            this.firstBusSeatCount = (TextView) view.findViewById(R.id.stl_first_bus_seat_cnt);
            this.secondBusSeatCount = (TextView) view.findViewById(R.id.stl_second_bus_seat_cnt);
            this.secondBusInfoLayout = (LinearLayout) view.findViewById(R.id.stl_second_bus_info_layout);
            this.bookmarkBlank = (ImageView) view.findViewById(R.id.stl_bookmark_star_blank);
            this.bookmarkYellow = (ImageView) view.findViewById(R.id.stl_bookmark_star_yellow);
            this.firstStationCountLayout = (LinearLayout) view.findViewById(R.id.stl_first_station_cnt_ly);
            this.secondStationCountLayout = (LinearLayout) view.findViewById(R.id.stl_second_station_cnt_ly);
            this.firstStationCount = (TextView) view.findViewById(R.id.stl_first_station_cnt_txt);
            this.secondStationCount = (TextView) view.findViewById(R.id.stl_second_station_cnt_txt);
            this.alarmLayout = (LinearLayout) view.findViewById(R.id.stl_alarm_layout);
            this.alarmIcon = (ImageView) view.findViewById(R.id.stl_alarm_icon);
            this.alarmIconOn = (ImageView) view.findViewById(R.id.stl_alarm_icon_on);
        }

        /**
         * As in the other holders, each getter reads the field of the holder argument, which the
         * bind code passes as the holder itself.
         */
        public TextView getRouteNum(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.routeNum;
        }

        public TextView getFirstBusTime(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.firstBusTime;
        }

        public TextView getSecondBusTime(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.secondBusTime;
        }

        public TextView getFirstBusSeatCount(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.firstBusSeatCount;
        }

        public TextView getSecondBusSeatCount(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.secondBusSeatCount;
        }

        public LinearLayout getSecondBusInfoLayout(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.secondBusInfoLayout;
        }

        public LinearLayout getFirstStationCountLayout(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.firstStationCountLayout;
        }

        public LinearLayout getSecondStationCountLayout(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.secondStationCountLayout;
        }

        public TextView getFirstStationCount(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.firstStationCount;
        }

        public TextView getSecondStationCount(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.secondStationCount;
        }

        public ImageView getAlarmIcon(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.alarmIcon;
        }

        public ImageView getAlarmIconOn(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.alarmIconOn;
        }

        public LinearLayout getAlarmLayout(StationRouteViewHolder stationRouteViewHolder) {
            return stationRouteViewHolder.alarmLayout;
        }
    }

    /**
     * Holds the views of a station row, looked up by id once when the holder is created.
     */
    public class StationViewHolder extends RecyclerView.ViewHolder {
        public TextView regionName;
        public TextView stationName;
        public TextView mobileNo;
        public TextView nextStation;
        public ImageView busIcon;
        public LinearLayout busListLayout;

        public StationViewHolder(View view) {
            super(view);
            this.regionName = (TextView) view.findViewById(R.id.ssl_region_name);
            this.stationName = (TextView) view.findViewById(R.id.ssl_station_name);
            this.mobileNo = (TextView) view.findViewById(R.id.ssl_mobile_no);
            this.nextStation = (TextView) view.findViewById(R.id.ssl_next_station);
            this.busListLayout = (LinearLayout) view.findViewById(R.id.ssl_show_buslist);
            this.busIcon = (ImageView) view.findViewById(R.id.bel_icon);
        }

        public TextView getRegionName(StationViewHolder stationViewHolder) {
            return stationViewHolder.regionName;
        }

        public TextView getStationName(StationViewHolder stationViewHolder) {
            return stationViewHolder.stationName;
        }

        public TextView getNextStation(StationViewHolder stationViewHolder) {
            return stationViewHolder.nextStation;
        }

        public LinearLayout getBusListLayout(StationViewHolder stationViewHolder) {
            return stationViewHolder.busListLayout;
        }

        /**
         * Returns the image that the station bind sets from the bookmark's stored icon, or hides
         * and resets when the bookmark has no icon.
         */
        public ImageView getIcon(StationViewHolder stationViewHolder) {
            return stationViewHolder.busIcon;
        }

    }
}
