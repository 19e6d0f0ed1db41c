/*
 * Fills the alarm screen's RecyclerView with rows in a fixed order. Position 0 is the boarding
 * title, position 1 is the arrival-time row for the chosen route at its station, position 2 is the
 * alighting title, and position 3 onward is one row per element of stationRoutes. getItemViewType
 * and onCreateViewHolder pick the holder class from the position, and onBindViewHolder casts the
 * holder to match. Binding reads arrival data from alarmInfoMap, alarm state from the AlarmSetting
 * fields and from the running-service checks. It attaches the passed-in listeners and stores a
 * state tag on each alarm button.
 */
package app.alarm.ui;

import android.app.ActivityManager;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;

import app.bus.station.RouteStationInfo;
import app.jallalin.BusRouteMatcher;
import app.jallalin.BusRouteStyle;
import app.network.ArrivalInfo;
import app.util.AppUtils;
import app.util.SkinLayoutResolver;

import kr.co.zalvizo.seoul_bus.R;
import kr.co.zalvizo.seoul_bus.service.alarm.AlarmGetOffService;
import kr.co.zalvizo.seoul_bus.service.alarm.AlarmGetOnService;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRouteSearch;

public class AlarmAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public AppCompatActivity context;

    public RouteStationInfo busRouteInfo;
    public BusRouteStyle busRouteStyle;
    public BusRouteMatcher busRouteMatcher;
    /**
     * Overwritten with the map entry each time position 1 is bound with a matching key; it keeps
     * the last value after binding.
     */
    public ArrivalInfo alarmInfo;
    /**
     * Keys are the strings built by busRouteMatcher.buildRouteKey, and values are cast to
     * ArrivalInfo when read.
     */
    public HashMap alarmInfoMap;
    /**
     * Elements are cast to StationRouteSearch; element i is shown at adapter position i + 3.
     */
    public ArrayList stationRoutes;

    public View.OnClickListener onAlarmClickListener;
    public View.OnClickListener onStationClickListener;

    /**
     * A non-empty routeId marks the boarding alarm as set and turns the position-1 button on;
     * binding calls getRouteId without a null check.
     */
    public AlarmSetting firstAlarmSetting;
    /**
     * May be null; when present, the station row whose region, route, station and SEQ match it
     * shows the location marker.
     */
    public AlarmSetting alarmSetting;
    /**
     * Compared against each station row by stationNo and seq to decide whether that row's
     * alighting button is shown as on.
     */
    public AlarmSetting secondAlarmSetting;
    public AlarmSetting thirdAlarmSetting;

    public SkinLayoutResolver alarmNotifier;

    public String logTag = "AlarmAdapter";

    /**
     * Keeps references to the given map, list and settings as passed. Binding reads them later, so
     * changes to them show only after the adapter is notified.
     */
    public AlarmAdapter(
            AppCompatActivity context,
            RouteStationInfo routeStationInfo,
            HashMap alarmInfoMap,
            ArrayList stationRoutes,
            View.OnClickListener onAlarmClickListener,
            View.OnClickListener onStationClickListener,
            AlarmSetting firstAlarmSetting,
            AlarmSetting secondAlarmSetting,
            AlarmSetting thirdAlarmSetting,
            AlarmSetting alarmSetting
    ) {
        this.context = context;

        this.busRouteStyle = new BusRouteStyle();
        this.busRouteMatcher = new BusRouteMatcher();

        this.context = context;

        // 버튼리스너
        this.onAlarmClickListener = onAlarmClickListener;
        this.onStationClickListener = onStationClickListener;

        this.busRouteInfo = routeStationInfo;
        this.stationRoutes = stationRoutes;
        this.alarmInfoMap = alarmInfoMap;

        // 알람설정
        this.firstAlarmSetting = firstAlarmSetting;
        this.secondAlarmSetting = secondAlarmSetting;
        this.thirdAlarmSetting = thirdAlarmSetting;

        this.alarmSetting = alarmSetting;

        this.alarmNotifier = new SkinLayoutResolver(context);
    }

    /**
     * Used for both section headers, positions 0 and 2, which share the alarm_title layout.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        // 타이틀
        public TextView titleView;
        public ImageView iconView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.alarm_title);
            iconView = (ImageView) itemView.findViewById(R.id.alarm_icon);
        }

        public ImageView getIconView() {
            return iconView;
        }
        public TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Used only for position 1 and holds the first and second approaching bus, their stop counts
     * and the boarding alarm button.
     */
    public class StationTimeViewHolder extends RecyclerView.ViewHolder {

        // 타이틀
        public TextView routeNumView;

        // 첫번째 차량 행선지, 도착시간
        public TextView firstBusTimeView;

        // 두번째 차량 행선지, 도착시간
        public TextView secondBusTimeView;

        public LinearLayout secondBusInfoLayout;

        // 첫번째 차량 위치 이미지, 정거장정보

        public LinearLayout firstStationCntLayout;
        public TextView firstStationCntView;

        // 두번째 차량 위치 이미지, 정거장정보

        public LinearLayout secondStationCntLayout;
        public TextView secondStationCntView;

        public LinearLayout addGetOnLayout;
        public LinearLayout addGetOnBgLayout;
        public ImageView alarmIconView;

        /**
         * Every id looked up here must exist in alarm_stationtime, otherwise the field stays null
         * and binding fails on it.
         */
        public StationTimeViewHolder(View itemView) {
            super(itemView);

            routeNumView = (TextView) itemView.findViewById(R.id.stl_route_num);

            firstBusTimeView = (TextView) itemView.findViewById(R.id.stl_first_bus_time);

            firstStationCntView = (TextView) itemView.findViewById(R.id.stl_first_station_cnt_txt);

            secondBusTimeView = (TextView) itemView.findViewById(R.id.stl_second_bus_time);

            secondStationCntView = (TextView) itemView.findViewById(R.id.stl_second_station_cnt_txt);

            firstStationCntLayout = (LinearLayout) itemView.findViewById(R.id.stl_first_station_cnt_ly);
            secondStationCntLayout = (LinearLayout) itemView.findViewById(R.id.stl_second_station_cnt_ly);

            // 두번째 차량 정보
            secondBusInfoLayout = (LinearLayout) itemView.findViewById(R.id.stl_second_bus_info_layout);

            // 알람설정
            addGetOnLayout = (LinearLayout) itemView.findViewById(R.id.ast_add_geton);
            addGetOnBgLayout = (LinearLayout) itemView.findViewById(R.id.ast_add_geton_bg);
            alarmIconView = (ImageView) itemView.findViewById(R.id.stl_alarm_icon);
        }

        public LinearLayout getAddGetOnLayout()
        {
            return addGetOnLayout;
        }

        public LinearLayout getAddGetOnBgLayout()
        {
            return addGetOnBgLayout;
        }

        public ImageView getAlarmIconView()
        {
            return alarmIconView;
        }

        public TextView getRouteNumView()
        {
            return routeNumView;
        }

        public TextView getFirstBusTimeView()
        {
            return firstBusTimeView;
        }

        public TextView getFirstStationCntView()
        {
            return firstStationCntView;
        }

        public TextView getSecondBusTimeView()
        {
            return secondBusTimeView;
        }

        public TextView getSecondStationCntView()
        {
            return secondStationCntView;
        }

        public LinearLayout getFirstStationCntLayout()
        {
            return firstStationCntLayout;
        }
        public LinearLayout getSecondStationCntLayout()
        {
            return secondStationCntLayout;
        }

        public LinearLayout getSecondBusInfoLayout()
        {
            return secondBusInfoLayout;
        }
    }

    /**
     * Used for every station row from position 3 on, with the route line, transfer point, location
     * marker and alighting alarm button.
     */
    public class BusLocationViewHolder extends RecyclerView.ViewHolder {
        // 정류장 명
        public TextView stationNameView;
        public TextView mobileNoView;

        // 위치 이미지
        public LinearLayout mainLayout;
        public ImageView stationImageView;

        // 라인
        public LinearLayout routeLineBottomLayout;
        public LinearLayout routeLineTopLayout;
        public LinearLayout returnPointLayout;

        // 하차알람
        public LinearLayout addGetOffLayout;
        public LinearLayout addGetOffBgLayout;
        public ImageView alarmIconView;

        // 위치버스
        public LinearLayout locationPointLayout;

        public BusLocationViewHolder(View itemView) {
            super(itemView);

            alarmIconView = (ImageView) itemView.findViewById(R.id.bll_alarm_icon);
            stationNameView = (TextView) itemView.findViewById(R.id.bll_station_name);
            mobileNoView = (TextView) itemView.findViewById(R.id.bll_mobile_no);
            stationImageView = (ImageView) itemView.findViewById(R.id.bll_station_image);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.bll_main_layout);
            routeLineTopLayout = (LinearLayout) itemView.findViewById(R.id.bll_route_line_top);
            routeLineBottomLayout = (LinearLayout) itemView.findViewById(R.id.bll_route_line_bottom);

            returnPointLayout = (LinearLayout) itemView.findViewById(R.id.bll_return_point_layout);

            addGetOffLayout = (LinearLayout) itemView.findViewById(R.id.bll_add_getoff);
            addGetOffBgLayout = (LinearLayout) itemView.findViewById(R.id.bll_add_getoff_bg);
            locationPointLayout = (LinearLayout) itemView.findViewById(R.id.bll_location_point_layout);
        }

        public ImageView getAlarmIconView()
        {
            return alarmIconView;
        }

        public LinearLayout getAddGetOffLayout()
        {
            return addGetOffLayout;
        }

        public LinearLayout getAddGetOffBgLayout()
        {
            return addGetOffBgLayout;
        }

        public LinearLayout getReturnPointLayout()
        {
            return returnPointLayout;
        }

        public LinearLayout getRouteLineTopLayout()
        {
            return routeLineTopLayout;
        }

        public LinearLayout getRouteLineBottomLayout() { return routeLineBottomLayout; }

        public TextView getMobileNoView()
        {
            return mobileNoView;
        }

        public LinearLayout getLocationPointLayout()
        {
            return locationPointLayout;
        }

        public TextView getStationNameView(){ return stationNameView; }
    }

    @Override
    public int getItemCount() {
        // The three fixed rows come before the stations; for example 10 stations give 13 items,
        // with stations at positions 3 to 12.
        return ( stationRoutes.size() + 3 );
    }

    /**
     * Only the two titles share a type. Every other position is its own type, so type 1 exists
     * only at position 1 and a station row at position 7 has type 7. RecyclerView pools holders
     * per type, so a station holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {

        // title 처리
        if(position == 0)
            return 0;
        if(position == 2)
            return 2;

        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //기본칸
        if(viewType == 0 || viewType == 2){
            // Types 0 and 2 both inflate the title layout; onBindViewHolder sets their text and
            // icon per position.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_title, parent, false);
            return new TitleViewHolder(view);
        }
        else if(viewType == 1) // 정류장 시간
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_stationtime, parent, false);
            return new StationTimeViewHolder(view);
        }
        else
        {
            //버스 위치
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_buslocation, parent, false);
            // Any type other than 0, 1 or 2 is a station row, which matches getItemViewType
            // returning the position for positions 3 and up.
            return new BusLocationViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only the station-row branch uses this; it is replaced with "0", "1", "2" or "3" before
        // it goes into the button tag.
        String strPosition = "2";

        // The casts in each branch rely on getItemViewType and onCreateViewHolder giving this
        // position the matching holder class.
        if(position == 0) {
            ((TitleViewHolder) holder).getTitleView().setText(context.getResources().getString(R.string.str_alarm_stationtime));
            ((TitleViewHolder) holder).getIconView().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.get_on_bus));
        }
        else if(position == 1) {
            ((StationTimeViewHolder) holder).getAddGetOnLayout().setVisibility(View.VISIBLE);
            // Three states share one listener and differ only in their tag. "1" means a boarding
            // alarm is stored for this route and gets the highlighted icon and background. "2"
            // means no alarm is stored but a boarding-alarm service is running. "3" means neither.
            // The layout is made visible first because the no-arrival branches below may hide it
            // again.
            if (firstAlarmSetting.getRouteId().length() > 0 ) {
                ((StationTimeViewHolder) holder).getAlarmIconView().setImageResource(R.drawable.ic_alarm_clock_white);
                ((StationTimeViewHolder) holder).getAddGetOnBgLayout().setBackgroundResource(R.drawable.surround_button_alarm_on);
                ((StationTimeViewHolder) holder).getAddGetOnLayout().setOnClickListener(onAlarmClickListener);
                ((StationTimeViewHolder) holder).getAddGetOnLayout().setTag("1");
            }else if (isGetOnServiceRunning()) {
                ((StationTimeViewHolder) holder).getAddGetOnBgLayout().setBackgroundResource(R.drawable.surround_button_alarm);
                ((StationTimeViewHolder) holder).getAlarmIconView().setImageResource(R.drawable.ic_alarm_clock);
                ((StationTimeViewHolder) holder).getAddGetOnLayout().setOnClickListener(onAlarmClickListener);
                ((StationTimeViewHolder) holder).getAddGetOnLayout().setTag("2");
            }else{
                ((StationTimeViewHolder) holder).getAddGetOnBgLayout().setBackgroundResource(R.drawable.surround_button_alarm);
                ((StationTimeViewHolder) holder).getAlarmIconView().setImageResource(R.drawable.ic_alarm_clock);
                ((StationTimeViewHolder) holder).getAddGetOnLayout().setOnClickListener(onAlarmClickListener);
                ((StationTimeViewHolder) holder).getAddGetOnLayout().setTag("3");
            }

            ((StationTimeViewHolder) holder).getRouteNumView().setTextColor(Color.parseColor(busRouteStyle.getStyleValue(this.busRouteInfo.getRegionCode(),this.busRouteInfo.getRouteType(),"COLOR")));

            // The route number is coloured from the style lookup, which must return a string
            // Color.parseColor accepts, or it throws IllegalArgumentException. For region code
            // "33" only the part AppUtils.beforeParen returns is shown.
            if(busRouteInfo.getRegionCode().equals("33")){
                ((StationTimeViewHolder) holder).getRouteNumView().setText(AppUtils.beforeParen(this.busRouteInfo.getRouteNumber()));
            }
            else{
                ((StationTimeViewHolder) holder).getRouteNumView().setText(this.busRouteInfo.getRouteNumber());
            }

            // The key is built from the same six route and station fields, so it only finds an
            // entry if alarmInfoMap was keyed the same way.
            String routeSearchKey = busRouteMatcher.buildRouteKey(
                    this.busRouteInfo.getRegionCode(),
                    this.busRouteInfo.getStationId(),
                    this.busRouteInfo.getRouteId(),
                    this.busRouteInfo.getRouteNumber(),
                    this.busRouteInfo.getUpDown(),
                    this.busRouteInfo.getSequence());

            // 버스정보 키값 체크
            if(this.alarmInfoMap.containsKey(routeSearchKey)) {
                // The next test treats the first bus as absent when its flag is "N" or its message
                // is empty. It then hides the boarding button with INVISIBLE, which keeps its
                // space, and greys the text.
                alarmInfo = (ArrivalInfo)this.alarmInfoMap.get(routeSearchKey);

                // 버스정보가 없을 경우
                if (alarmInfo.getFirstArrivalFlag().equals("N") || alarmInfo.getFirstArrivalMessage().length() == 0) {
                    ((StationTimeViewHolder) holder).getAddGetOnLayout().setVisibility(View.INVISIBLE);
                    ((StationTimeViewHolder) holder).getFirstBusTimeView().setTextColor(Color.parseColor("#9E9E9E"));
                    ((StationTimeViewHolder) holder).getFirstBusTimeView().setText("");
                    // An empty message gets a fixed notice picked from the region and owner-region
                    // codes, or a generic text otherwise. A flag of "N" with a non-empty message
                    // still shows that message, greyed.
                    if (alarmInfo.getFirstArrivalMessage().length() == 0) {
                        if (busRouteInfo.getRegionCode().equals("3") && busRouteInfo.getOwnerRegionCode().equals("2")) {
                            ((StationTimeViewHolder) holder).getFirstBusTimeView().setText("경기버스정보이용");
                        }else if( busRouteInfo.getRegionCode().equals("3") && busRouteInfo.getOwnerRegionCode().equals("1")){
                            ((StationTimeViewHolder) holder).getFirstBusTimeView().setText("서울버스정보이용");
                        }else{
                            ((StationTimeViewHolder) holder).getFirstBusTimeView().setText("도착정보없음");
                        }
                    } else {
                        ((StationTimeViewHolder) holder).getFirstBusTimeView().setText(alarmInfo.getFirstArrivalMessage());
                        ((StationTimeViewHolder) holder).getFirstBusTimeView().setSelected(true);
                    }
                    ((StationTimeViewHolder) holder).getFirstStationCntLayout().setVisibility(View.GONE);
                    ((StationTimeViewHolder) holder).getFirstStationCntView().setText("");
                } else {
                    ((StationTimeViewHolder) holder).getFirstBusTimeView().setTextColor(Color.parseColor("#313131"));
                    ((StationTimeViewHolder) holder).getFirstBusTimeView().setText(alarmInfo.getFirstArrivalMessage());
                    ((StationTimeViewHolder) holder).getFirstBusTimeView().setSelected(true);

                    // The stop-count box shows only when the count string is non-empty; otherwise
                    // it is hidden and cleared so a reused holder shows no old count.
                    if (alarmInfo.getFirstStationCount().length() > 0) {
                        ((StationTimeViewHolder) holder).getFirstStationCntLayout().setVisibility(View.VISIBLE);
                        ((StationTimeViewHolder) holder).getFirstStationCntView().setText(alarmInfo.getFirstStationCount());
                    } else {
                        ((StationTimeViewHolder) holder).getFirstStationCntLayout().setVisibility(View.GONE);
                        ((StationTimeViewHolder) holder).getFirstStationCntView().setText("");
                    }
                }

                // The second bus uses the same test as the first, but here the whole second-bus
                // layout is hidden and the boarding button is left alone.
                if (alarmInfo.getSecondArrivalFlag().equals("N") || alarmInfo.getSecondArrivalMessage().length() == 0) {
                    ((StationTimeViewHolder) holder).getSecondBusTimeView().setTextColor(Color.parseColor("#9E9E9E"));
                    ((StationTimeViewHolder) holder).getSecondBusTimeView().setText("");
                    if (alarmInfo.getSecondArrivalMessage().length() == 0) {
                        // When the second message is empty and the first bus was not flagged "N",
                        // the second text stays blank. A notice appears only if the first flag is
                        // also "N", and unlike the first bus there is no generic fallback.
                        if (!alarmInfo.getFirstArrivalFlag().equals("N")) {

                        } else if(busRouteInfo.getRegionCode().equals("3") && busRouteInfo.getOwnerRegionCode().equals("2")) {
                            ((StationTimeViewHolder) holder).getSecondBusTimeView().setText("경기버스정보이용");
                        }else if( busRouteInfo.getRegionCode().equals("3") && busRouteInfo.getOwnerRegionCode().equals("1")){
                            ((StationTimeViewHolder) holder).getSecondBusTimeView().setText("서울버스정보이용");
                        }
                    } else {
                        ((StationTimeViewHolder) holder).getSecondBusTimeView().setText(alarmInfo.getSecondArrivalMessage());
                        ((StationTimeViewHolder) holder).getSecondBusTimeView().setSelected(true);
                    }

                    ((StationTimeViewHolder) holder).getSecondBusInfoLayout().setVisibility(View.GONE);
                    ((StationTimeViewHolder) holder).getSecondStationCntLayout().setVisibility(View.GONE);
                    ((StationTimeViewHolder) holder).getSecondStationCntView().setText("");
                } else {
                    ((StationTimeViewHolder) holder).getSecondBusInfoLayout().setVisibility(View.VISIBLE);
                    ((StationTimeViewHolder) holder).getSecondBusTimeView().setVisibility(View.VISIBLE);
                    ((StationTimeViewHolder) holder).getSecondBusTimeView().setTextColor(Color.parseColor("#313131"));
                    ((StationTimeViewHolder) holder).getSecondBusTimeView().setText(alarmInfo.getSecondArrivalMessage());
                    ((StationTimeViewHolder) holder).getSecondBusTimeView().setSelected(true);
                    // Same non-empty rule as the first bus's stop count.
                    if (alarmInfo.getSecondStationCount().length() > 0) {
                        ((StationTimeViewHolder) holder).getSecondStationCntLayout().setVisibility(View.VISIBLE);
                        ((StationTimeViewHolder) holder).getSecondStationCntView().setText(alarmInfo.getSecondStationCount());
                    } else {
                        ((StationTimeViewHolder) holder).getSecondStationCntLayout().setVisibility(View.GONE);
                        ((StationTimeViewHolder) holder).getSecondStationCntView().setText("");
                    }
                }

            }
            else // 버스정보가 없을 경우
            {
                ((StationTimeViewHolder) holder).getAddGetOnLayout().setVisibility(View.INVISIBLE);
                ((StationTimeViewHolder) holder).getSecondBusInfoLayout().setVisibility(View.GONE);
                ((StationTimeViewHolder) holder).getFirstStationCntLayout().setVisibility(View.GONE);
                ((StationTimeViewHolder) holder).getSecondStationCntLayout().setVisibility(View.GONE);
                ((StationTimeViewHolder) holder).getFirstStationCntView().setText("");
                ((StationTimeViewHolder) holder).getSecondStationCntView().setText("");

                // The key is missing: the button and both counts are hidden. If the map holds
                // other entries, the first line shows the region notice or generic text. If the
                // map is empty, both lines are blanked instead.
                if (alarmInfoMap.size() > 0) {
                    ((StationTimeViewHolder) holder).getFirstBusTimeView().setTextColor(Color.parseColor("#9E9E9E"));
                    if (busRouteInfo.getRegionCode().equals("3") && busRouteInfo.getOwnerRegionCode().equals("2")) {
                        ((StationTimeViewHolder) holder).getFirstBusTimeView().setText("경기버스정보이용");
                    }else if( busRouteInfo.getRegionCode().equals("3") && busRouteInfo.getOwnerRegionCode().equals("1")){
                        ((StationTimeViewHolder) holder).getFirstBusTimeView().setText("서울버스정보이용");
                    }else{
                        ((StationTimeViewHolder) holder).getFirstBusTimeView().setText("도착정보없음");
                    }


                    ((StationTimeViewHolder) holder).getSecondBusTimeView().setTextColor(Color.parseColor("#9E9E9E"));
                    ((StationTimeViewHolder) holder).getSecondBusTimeView().setText("");
                } else {
                    ((StationTimeViewHolder) holder).getFirstBusTimeView().setText("");
                    ((StationTimeViewHolder) holder).getSecondBusTimeView().setText("");
                }
            }
        }
        else if (position == 2){
            ((TitleViewHolder) holder).getTitleView().setText(context.getResources().getString(R.string.str_alarm_buslocation));
            ((TitleViewHolder) holder).getIconView().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.get_off_bus));

        }
        else {
            // Converts the adapter position back to a stationRoutes index; position 3 is index 0.
            int stationRoutePosition = position - 3;

            // The first station gets no usable alighting button: it is INVISIBLE and tagged "0",
            // though the listener is still attached below.
            if (stationRoutePosition == 0) {
                ((BusLocationViewHolder) holder).getAddGetOffLayout().setVisibility(View.INVISIBLE);
                strPosition = "0";
            } else {
                ((BusLocationViewHolder) holder).getAddGetOffLayout().setVisibility(View.VISIBLE);
                // A stored alighting alarm matches this row only if a route is set, stationNo
                // equals the row's STATIONID, and seq equals SEQ parsed as an int. SEQ must be
                // numeric, or Integer.parseInt throws NumberFormatException. Otherwise "2" means
                // an alighting service is running and "3" means neither.
                if (secondAlarmSetting.getRouteId().length() > 0
                        && secondAlarmSetting.getStationNo().equals(((StationRouteSearch) this.stationRoutes.get(stationRoutePosition)).getSTATIONID())
                        && secondAlarmSetting.getSeq() == Integer.parseInt(((StationRouteSearch) this.stationRoutes.get(stationRoutePosition)).getSEQ())) {
                    strPosition = "1";
                    ((BusLocationViewHolder) holder).getAlarmIconView().setImageResource(R.drawable.ic_alarm_clock_white);
                    ((BusLocationViewHolder) holder).getAddGetOffBgLayout().setBackgroundResource(R.drawable.surround_button_alarm_on);
                } else if (isGetOffServiceRunning()){
                    strPosition = "2";
                    ((BusLocationViewHolder) holder).getAlarmIconView().setImageResource(R.drawable.ic_alarm_clock);
                    ((BusLocationViewHolder) holder).getAddGetOffBgLayout().setBackgroundResource(R.drawable.surround_button_alarm);
                }else{
                    strPosition = "3";
                    ((BusLocationViewHolder) holder).getAlarmIconView().setImageResource(R.drawable.ic_alarm_clock);
                    ((BusLocationViewHolder) holder).getAddGetOffBgLayout().setBackgroundResource(R.drawable.surround_button_alarm);
                }
            }

            ((BusLocationViewHolder) holder).getAddGetOffLayout().setOnClickListener(onStationClickListener);

            ((BusLocationViewHolder) holder).getAddGetOffLayout().setTag(new String[] {strPosition, Integer.toString(stationRoutePosition)});

            // The route line is grey except past the ends: index 0 gets a fully transparent top
            // half and the last index a transparent bottom half. With a single station, both
            // halves are transparent.
            String top = "#BDBDBD";
            String bottom = "#BDBDBD";
            if(stationRoutePosition == 0) top = "#00000000";
            if(stationRoutePosition == this.stationRoutes.size() - 1) bottom = "#00000000";
            // A GUBN of "EMPTY" replaces both halves with the dotted drawable and ignores the end
            // colours; emptyIfNull makes a null GUBN compare as "".
            if(AppUtils.emptyIfNull(((StationRouteSearch) this.stationRoutes.get(stationRoutePosition)).getGUBN()).equals("EMPTY")) {
                ((BusLocationViewHolder) holder).getRouteLineTopLayout().setBackgroundResource(R.drawable.ic_dot_line_vertical);
                ((BusLocationViewHolder) holder).getRouteLineBottomLayout().setBackgroundResource(R.drawable.ic_dot_line_vertical);
            }
            else
            {
                ((BusLocationViewHolder) holder).getRouteLineTopLayout().setBackgroundColor(Color.parseColor(top));
                ((BusLocationViewHolder) holder).getRouteLineBottomLayout().setBackgroundColor(Color.parseColor(bottom));
            }

            ((BusLocationViewHolder) holder).getMobileNoView().setText(AppUtils.emptyIfZeroOrNull(((StationRouteSearch) this.stationRoutes.get(stationRoutePosition)).getMOBILENO()));
            ((BusLocationViewHolder) holder).getStationNameView().setText(((StationRouteSearch) this.stationRoutes.get(stationRoutePosition)).getSTATIONNM());
            // The transfer marker shows only when TRANSYN is "Y", and getTRANSYN must not return
            // null. INVISIBLE keeps the row width the same either way.
            if(((StationRouteSearch) this.stationRoutes.get(stationRoutePosition)).getTRANSYN().equals("Y"))
                ((BusLocationViewHolder) holder).getReturnPointLayout().setVisibility(View.VISIBLE);
            else
                ((BusLocationViewHolder) holder).getReturnPointLayout().setVisibility(View.INVISIBLE);

            // When alarmSetting is null, the marker's visibility is not touched, so it keeps
            // whatever the layout or an earlier bind left.
            if(alarmSetting != null){
                // SEQ is compared as text against the setting's index, so index 12 matches only
                // the string "12", not "012".
                if (((StationRouteSearch) this.stationRoutes.get(stationRoutePosition)).getREGIONCD().equals(alarmSetting.getRegionCode())
                        && ((StationRouteSearch) this.stationRoutes.get(stationRoutePosition)).getROUTEID().equals(alarmSetting.getRouteId())
                        && ((StationRouteSearch) this.stationRoutes.get(stationRoutePosition)).getSTATIONID().equals(alarmSetting.getStationId())
                        && ((StationRouteSearch) this.stationRoutes.get(stationRoutePosition)).getSEQ().equals(Integer.toString(alarmSetting.getIndex()))) {
                    ((BusLocationViewHolder) holder).getLocationPointLayout().setVisibility(View.VISIBLE);
                } else {
                    ((BusLocationViewHolder) holder).getLocationPointLayout().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Scans ActivityManager's running services for AlarmGetOffService by class name. It runs once
     * per station row bound, other than index 0, whenever that row has no matching stored alarm.
     */
    public boolean isGetOffServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AlarmGetOffService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan for AlarmGetOnService; it is reached only while binding position 1 when
     * firstAlarmSetting has an empty routeId.
     */
    public boolean isGetOnServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AlarmGetOnService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
