/*
 * Binds a list of Bookmark items to RecyclerView rows for a widget list, with two kinds of row:
 * stop rows for "STATION" bookmarks and route rows for "STATION_ROUTE" bookmarks. getItemViewType
 * maps the bookmark type to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills in the text and uses viewMode to decide whether a row shows its radio
 * button. Both holder classes are inner classes, so their click handlers can write the adapter's
 * selectedPosition and call notifyDataSetChanged. That call rebinds every row, so only the row at
 * selectedPosition ends up checked.
 */
package kr.co.zalvizo.seoul_bus.widget;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.jallalin.BusRouteMatcher;
import app.jallalin.BusRouteStyle;
import app.bookmark.model.Bookmark;
import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.R;

public class StationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Supplied by the three-argument constructor; only the click on the stop row's radio button
    * forwards to it.
    */
   public View.OnClickListener itemClickListener; // 아이템 클릭 리스너
   /**
    * Shared by both kinds of row; it stays at RecyclerView.NO_POSITION until a row is clicked, so
    * no radio button starts out checked.
    */
   public int selectedPosition = RecyclerView.NO_POSITION; // 선택된 위치 (없으면 -1)
   public ArrayList items;
   public BusRouteStyle infoResolver;
   public BusRouteMatcher queryKeyBuilder;
   /**
    * Compared with "LIST" for stop rows and with "ONE" for route rows to decide whether the radio
    * button is visible.
    */
   public String viewMode;

   public StationListAdapter(ArrayList items, String viewMode) {
      super();
      this.items = items;
      this.infoResolver = new BusRouteStyle();
      this.queryKeyBuilder = new BusRouteMatcher();
      this.viewMode = viewMode;
   }

   public StationListAdapter(ArrayList items, String viewMode, View.OnClickListener listener) {
      super();
      this.items = items;
      this.infoResolver = new BusRouteStyle();
      this.queryKeyBuilder = new BusRouteMatcher();
      this.viewMode = viewMode;
      this.itemClickListener = listener; // 리스너 초기화
   }

   /**
    * Casts the item to Bookmark but returns it as Object; onBindViewHolder uses it as the radio
    * button's tag.
    */
   public Object getItem(int position) {
      return (Bookmark)items.get(position);
   }

   public int getSelectedPosition() {
      return this.selectedPosition;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public int getItemViewType(int position) {
      // These numbers must match the cases in onCreateViewHolder: 1 inflates the stop layout and 3
      // the route layout.
      String favoritesType = ((Bookmark)this.items.get(position)).getBookmarkType();
      switch (favoritesType) {
         case "STATION":
            return 1;
         case "STATION_ROUTE":
            return 3;
         default:
            return -1;
      }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
      // Branches on the bookmark type again rather than on the holder type, so the casts below
      // rely on getItemViewType having chosen the same kind for this position.
      String favoritesType = ((Bookmark)this.items.get(adapterPosition)).getBookmarkType();

      if (favoritesType.equals("STATION")) {
         StationListAdapter.StationViewHolder stationHolder = (StationListAdapter.StationViewHolder)holder;
         String stationSeq = AppUtils.emptyIfNull(((Bookmark)this.items.get(adapterPosition)).getStationName());
         String mobileNo = AppUtils.emptyIfZeroOrNull(((Bookmark)this.items.get(adapterPosition)).getMobileNo());
         // Trimmed first, so a next stop made only of whitespace counts as empty and gets no
         // suffix.
         String nextStationInfo = AppUtils.emptyIfNull(((Bookmark)this.items.get(adapterPosition)).getNextStation()).trim();
         if (mobileNo.length() > 0) {
            if (nextStationInfo.length() > 0) {
               nextStationInfo = nextStationInfo + "";
            }
         }

         if (nextStationInfo.length() > 0) {
            // For example, next stop "시청" shows as "시청 방면"; an empty value stays empty.
            nextStationInfo = nextStationInfo + " 방면";
         }

         StationViewHolder.getRegionNameView(stationHolder).setText(((Bookmark)this.items.get(adapterPosition)).getRegionName());
         StationViewHolder.getStationNameView(stationHolder).setText(stationSeq);
         StationViewHolder.getNextStationView(stationHolder).setText(nextStationInfo);

         // viewMode에 따라 라디오 버튼 보이기/숨기기 처리
         if (this.viewMode.equals("LIST")) {
            StationViewHolder.getRadioLayout(stationHolder).setVisibility(View.VISIBLE); // 라디오 버튼 보이기
            // 현재 선택된 위치와 클릭된 위치를 비교하여 선택 상태를 업데이트
            StationViewHolder.getRadioButton(stationHolder).setChecked(this.selectedPosition == adapterPosition); // 선택 상태 업데이트
            // RadioButton 설정
            StationViewHolder.getRadioButton(stationHolder).setTag(this.getItem(adapterPosition));
         } else {
            StationViewHolder.getRadioLayout(stationHolder).setVisibility(View.GONE); // 라디오 버튼 숨기기
         }
      } else if (favoritesType.equals("STATION_ROUTE")) {
         StationListAdapter.StationRouteViewHolder infoHolder = (StationListAdapter.StationRouteViewHolder)holder;
         // The text color comes from the "COLOR" style value for the bookmark's region and route
         // type, parsed with Color.parseColor.
         StationRouteViewHolder.getRouteNumView(infoHolder).setTextColor(Color.parseColor(this.infoResolver.getStyleValue(((Bookmark)this.items.get(adapterPosition)).getRegionCode(), ((Bookmark)this.items.get(adapterPosition)).getRouteType(), "COLOR")));
         // Region code "33" shows the route number passed through AppUtils.beforeParen; other
         // regions show it unchanged.
         if (((Bookmark)this.items.get(adapterPosition)).getRegionCode().equals("33")) {
            StationRouteViewHolder.getRouteNumView(infoHolder).setText(AppUtils.beforeParen(((Bookmark)this.items.get(adapterPosition)).getRouteNumber()));
         } else {
            StationRouteViewHolder.getRouteNumView(infoHolder).setText(((Bookmark)this.items.get(adapterPosition)).getRouteNumber());
         }

         StationRouteViewHolder.getBusTypeNameView(infoHolder).setText(this.infoResolver.getStyleValue(((Bookmark)this.items.get(adapterPosition)).getRegionCode(), ((Bookmark)this.items.get(adapterPosition)).getRouteType(), "BUS_TYPE_NAME"));
         // The region's category from BusRouteMatcher picks what the sub label shows: the company
         // name, the direction text, or the route number passed through extractParenContent.
         String routNumViewMode = this.queryKeyBuilder.getCategory(((Bookmark)this.items.get(adapterPosition)).getRegionCode());
         if (routNumViewMode.equals("COMPANY")) {
            StationRouteViewHolder.getRouteNumSubView(infoHolder).setVisibility(View.VISIBLE);
            StationRouteViewHolder.getRouteNumSubView(infoHolder).setText(((Bookmark)this.items.get(adapterPosition)).getCompanyName());
         } else if (routNumViewMode.equals("DIRECTIONSTR")) {
            StationRouteViewHolder.getRouteNumSubView(infoHolder).setVisibility(View.VISIBLE);
            StationRouteViewHolder.getRouteNumSubView(infoHolder).setText(((Bookmark)this.items.get(adapterPosition)).getDirectionStr());
         } else if (routNumViewMode.equals("GARO_ROUTENUM")) {
            StationRouteViewHolder.getRouteNumSubView(infoHolder).setVisibility(View.VISIBLE);
            String firstDirection = AppUtils.extractParenContent(((Bookmark)this.items.get(adapterPosition)).getRouteNumber());
            StationRouteViewHolder.getRouteNumSubView(infoHolder).setText(firstDirection);
         } else {
            // A hidden label also gets empty text, so a recycled view doesn't carry an earlier
            // route's label.
            StationRouteViewHolder.getRouteNumSubView(infoHolder).setVisibility(View.GONE);
            StationRouteViewHolder.getRouteNumSubView(infoHolder).setText("");
         }

         // viewMode에 따라 라디오 버튼 보이기/숨기기 처리
         if (this.viewMode.equals("ONE")) {
            StationRouteViewHolder.getRadioLayout(infoHolder).setVisibility(View.VISIBLE); // 라디오 버튼 보이기
            // 현재 선택된 위치와 클릭된 위치를 비교하여 선택 상태를 업데이트
            StationRouteViewHolder.getRadioButton(infoHolder).setChecked(this.selectedPosition == adapterPosition); // 선택 상태 업데이트
         } else {
            StationRouteViewHolder.getRadioLayout(infoHolder).setVisibility(View.GONE); // 라디오 버튼 숨기기
         }
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view;
      // Types 1 and 3 match the values from getItemViewType; any other type returns null here.
      switch (viewType) {
         case 1:
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_list_station, parent, false);
            return new StationListAdapter.StationViewHolder(view);
         case 2:
         default:
            return null;
         case 3:
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_list_station_route, parent, false);
            return new StationListAdapter.StationRouteViewHolder(view);
      }
   }

   /**
    * Holds one stop row's views and wires both the radio button and the layout around it to the
    * adapter's selection.
    */
   public class StationViewHolder extends RecyclerView.ViewHolder {
      public TextView regionNameView;
      public TextView stationNameView;
      public TextView mobileNoView;
      public TextView nextStationView;
      public RadioButton radioButton;
      public LinearLayout radioLayout; // 클릭이 가능한 레이아웃

      public StationViewHolder(View view) {
         super(view);
         this.regionNameView = view.findViewById(R.id.ssl_region_name);
         this.stationNameView = view.findViewById(R.id.ssl_station_name);
         this.mobileNoView = view.findViewById(R.id.ssl_mobile_no);
         this.nextStationView = view.findViewById(R.id.ssl_next_station);
         this.radioButton = view.findViewById(R.id.widget_radio);
         this.radioLayout = view.findViewById(R.id.widget_radio_layout); // widget_radio_layout ID 참조
         // 클릭 리스너 추가
         radioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // 선택된 위치 업데이트
               selectedPosition = getBindingAdapterPosition();
               // Rebinding every row is what unchecks the previously selected one. The position
               // comes from getBindingAdapterPosition, which is NO_POSITION when the holder is no
               // longer bound, and then no row ends up checked.
               notifyDataSetChanged(); // 데이터셋 변경 알림
            }
         });
         radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // 선택된 위치 업데이트
               selectedPosition = getBindingAdapterPosition();
               // Unlike the layout click, the button click also calls itemClickListener, after the
               // selection has been updated and the rows rebound.
               notifyDataSetChanged(); // 데이터셋 변경 알림
               // 클릭 리스너 호출
               itemClickListener.onClick(v);
            }
         });
      }

      /**
       * These static accessors take the holder explicitly; onBindViewHolder reads the stop row's
       * views only through them.
       */
      public static TextView getRegionNameView(StationListAdapter.StationViewHolder viewHolder) {
         return viewHolder.regionNameView;
      }

      public static TextView getStationNameView(StationListAdapter.StationViewHolder viewHolder) {
         return viewHolder.stationNameView;
      }

      public static TextView getNextStationView(StationListAdapter.StationViewHolder viewHolder) {
         return viewHolder.nextStationView;
      }

      public static RadioButton getRadioButton(StationListAdapter.StationViewHolder viewHolder) {
         return viewHolder.radioButton;
      }

      public static LinearLayout getRadioLayout(StationListAdapter.StationViewHolder viewHolder) {
         return viewHolder.radioLayout;
      }
   }

   /**
    * Holds one route row's views; its radio button and layout clicks update selectedPosition but,
    * unlike the stop row, never call itemClickListener.
    */
   public class StationRouteViewHolder extends RecyclerView.ViewHolder {
      public TextView routeNumView;
      public TextView busTypeNameView;
      public TextView routeNumSubView;
      public RadioButton radioButton;
      public LinearLayout radioLayout; // 클릭이 가능한 레이아웃

      public StationRouteViewHolder(View view) {
         super(view);
         this.routeNumView = view.findViewById(R.id.stl_route_num);
         this.routeNumSubView = view.findViewById(R.id.stl_route_num_sub);
         this.busTypeNameView = view.findViewById(R.id.stl_bus_type_nm);
         this.radioLayout = view.findViewById(R.id.widget_radio_layout);
         this.radioButton = view.findViewById(R.id.widget_radio);

         // 클릭 리스너 추가
         radioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // 선택된 위치 업데이트
               selectedPosition = getBindingAdapterPosition();
               notifyDataSetChanged(); // 데이터셋 변경 알림
            }
         });
         radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // 선택된 위치 업데이트
               selectedPosition = getBindingAdapterPosition();
               // The same rebind as in the stop row: notifyDataSetChanged redraws all rows so that
               // only the new selection is checked.
               notifyDataSetChanged(); // 데이터셋 변경 알림
            }
         });
      }

      /**
       * These accessors mirror the stop holder's and are used by the route branch of
       * onBindViewHolder.
       */
      public static TextView getRouteNumView(StationListAdapter.StationRouteViewHolder viewHolder) {
         return viewHolder.routeNumView;
      }

      public static TextView getBusTypeNameView(StationListAdapter.StationRouteViewHolder viewHolder) {
         return viewHolder.busTypeNameView;
      }

      public static TextView getRouteNumSubView(StationListAdapter.StationRouteViewHolder viewHolder) {
         return viewHolder.routeNumSubView;
      }

      public static RadioButton getRadioButton(StationListAdapter.StationRouteViewHolder viewHolder) {
         return viewHolder.radioButton;
      }

      public static LinearLayout getRadioLayout(StationListAdapter.StationRouteViewHolder viewHolder) {
         return viewHolder.radioLayout;
      }

   }
}
