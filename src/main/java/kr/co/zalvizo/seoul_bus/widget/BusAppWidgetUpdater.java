/*
 * Fetches bus arrival data for a single bookmarked route at a stop and turns it into six display
 * strings for one widget. The constructor picks a request object through RequestFactory by the
 * bookmark's region code and registers itself as its listener. requestData starts the call;
 * onProgress then takes the request's result map, runs buildWidgetTexts against it and broadcasts
 * the strings as extras to BusAppWidget21. resultMap is shared by the request, onProgress and
 * buildWidgetTexts, and resultItem keeps the last matched arrival entry. Failures before the
 * callback show a toast and send an error broadcast.
 */
package kr.co.zalvizo.seoul_bus.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import app.jallalin.ApiKeys;
import app.jallalin.BusRouteMatcher;
import app.bookmark.model.Bookmark;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.ProgressListener;
import app.network.RequestFactory;
import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.R;

public class BusAppWidgetUpdater implements ProgressListener {
   public Context context;
   public Bookmark busItem = null;
   public int appWidgetId;
   public HashMap resultMap = new HashMap();
   /**
    * Arrival entry matched by buildWidgetTexts; it is not assigned when the route key is absent
    * from resultMap.
    */
   public ArrivalInfo resultItem;
   public RequestFactory loader;
   public BaseApiRequest apiClient;
   public ArrayList routeList = null;

   public BusAppWidgetUpdater(Context context, Bookmark busBookmarkItem, int appWidgetId, ArrayList routeList) {
      // ApiKeys is constructed only when the static serviceKey is null or empty; the instance
      // itself is discarded.
      if ((ApiKeys.serviceKey == null) || (ApiKeys.serviceKey.length() == 0)) {
         new ApiKeys();
      }
      this.context = context;
      this.busItem = busBookmarkItem;
      this.appWidgetId = appWidgetId;
      this.routeList = routeList;

      loader = new RequestFactory(busItem.getRegionCode());
      apiClient = loader.buildRequest();
      apiClient.setListener(this);
   }

   @Override
   public void onProgress(int state) {
      // 버스 도착 정보 데이터 조회
      resultMap = this.apiClient.getParams();
      // 위젯에 표시할 도착 정보 문구 생성
      String[] datas = this.buildWidgetTexts();
      // AppWidget의 업데이트를 위한 Intent 전송
      Intent busDataUpdate = new Intent(context, BusAppWidget21.class);
      // The extras map to the array slots one to one: 0 and 1 are the first and second arrival
      // texts, 2 and 3 the first bus's seat flag and seat status, and 4 and 5 the second bus's.
      busDataUpdate.setAction("kr.co.zalvizo.seoul_bus.APPWIDGET_DATAUPDATEEND");
      busDataUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
      busDataUpdate.putExtra("bus_time_1", datas[0]);
      busDataUpdate.putExtra("bus_time_2", datas[1]);
      busDataUpdate.putExtra("bus_seat_1_yn", datas[2]);
      busDataUpdate.putExtra("bus_seat_1", datas[3]);
      busDataUpdate.putExtra("bus_seat_2_yn", datas[4]);
      busDataUpdate.putExtra("bus_seat_2", datas[5]);
      context.sendBroadcast(busDataUpdate);
   }

   /*
    * ERROR Broadcast 발생
    */
   public void sendErrorBroadcast() {
      Intent busDataUpdate = new Intent(context, BusAppWidget21.class);
      busDataUpdate.setAction("kr.co.zalvizo.seoul_bus.APPWIDGET_ERROR");
      busDataUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
      context.sendBroadcast(busDataUpdate);
   }

   public String[] buildWidgetTexts() {
      // All six slots start as empty strings, so an exception part way through returns whatever
      // was filled so far and blanks for the rest, because the catch below swallows it.
      String[] returnArr = {"", "", "", "", "", ""};
      try {
         BusRouteMatcher queryKeyBuilder = new BusRouteMatcher();
         String queryTime2 = "";
         String queryTime1 = "";

         // A result counts only when a key built from the bookmark's region, stop, route, route
         // number, direction and sequence is present in resultMap.
         String routeKey = queryKeyBuilder.buildRouteKey(busItem.getRegionCode(), busItem.getStationId(), busItem.getRouteId(), busItem.getRouteNumber(), busItem.getUpDown(), busItem.getSequence());
         if (resultMap.containsKey(routeKey) == true) {
            resultItem = (ArrivalInfo) resultMap.get(routeKey);
            // 왼쪽(칸) 도착시간 문구
            if ((resultItem.getFirstArrivalFlag().equals("N")) || resultItem.getFirstArrivalMessage().length() == 0) {
               if (resultItem.getFirstArrivalMessage().length() == 0) {
                  // The fallback label depends on city code "3" with owner region "2" or "1". Every
                  // other combination gets "도착정보없음".
                  if (busItem.getRegionCode().equals("3") && busItem.getOwnerRegionCode().equals("2")) {
                     queryTime1 = "경기버스정보이용";
                  } else if (busItem.getRegionCode().equals("3") && busItem.getOwnerRegionCode().equals("1")) {
                     queryTime1 = "서울버스정보이용";
                  } else {
                     queryTime1 = "도착정보없음";
                  }
               } else {
                  queryTime1 = resultItem.getFirstArrivalMessage();
               }
            } else {
               // Otherwise the stop count is appended in brackets when present; for example,
               // message "5 min" with count "2" gives "5 min[2]".
               if (resultItem.getFirstStationCount().length() > 0) {
                  queryTime1 = resultItem.getFirstArrivalMessage() + "[" + resultItem.getFirstStationCount() + "]";
               } else {
                  queryTime1 = resultItem.getFirstArrivalMessage();
               }
            }
            returnArr[0] = queryTime1;
            // 왼쪽(칸) 좌석 유무
            String querySeatYn1 = resultItem.getFirstSeatFlag();
            // 왼쪽(칸) 좌석 정보
            String queryCrowded1 = resultItem.getFirstSeatStatus();
            // The seat flag and seat status are copied without checks into slots 2 and 3.
            returnArr[2] = querySeatYn1;
            returnArr[3] = queryCrowded1;
            // 오른쪽(칸) 도착 시간 문구
            if ((resultItem.getSecondArrivalFlag().equals("N")) || resultItem.getSecondArrivalMessage().length() == 0) {
               if (resultItem.getSecondArrivalMessage().length() == 0) {
                  if (busItem.getRegionCode().equals("3") && busItem.getOwnerRegionCode().equals("2")) {
                     queryTime2 = "경기버스정보이용";
                  } else if (busItem.getRegionCode().equals("3") && busItem.getOwnerRegionCode().equals("1")) {
                     queryTime2 = "서울버스정보이용";
                  } else {
                     queryTime2 = "도착정보없음";
                  }
               } else {
                  queryTime2 = resultItem.getSecondArrivalMessage();
               }
            } else {
               if (resultItem.getSecondStationCount().length() > 0) {
                  queryTime2 = resultItem.getSecondArrivalMessage() + "[" + resultItem.getSecondStationCount() + "]";
               } else {
                  queryTime2 = resultItem.getSecondArrivalMessage();
               }
            }
            returnArr[1] = queryTime2;
            // 오른쪽(칸) 좌석 유무
            String queryTime3 = resultItem.getSecondSeatFlag();
            // 오른쪽(칸) 좌석 정보
            String queryCrowded2 = resultItem.getSecondSeatStatus();
            returnArr[4] = queryTime3;
            returnArr[5] = queryCrowded2;
         } else {
            // When there is no entry for this route, a non-empty map still lets the first text use
            // the region label, while an empty map gives "도착정보없음" to both texts.
            if (resultMap.size() > 0) {
               if (busItem.getRegionCode().equals("3") && busItem.getOwnerRegionCode().equals("2")) {
                  queryTime1 = "경기버스정보이용";
               } else if (busItem.getRegionCode().equals("3") && busItem.getOwnerRegionCode().equals("1")) {
                  queryTime1 = "서울버스정보이용";
               } else {
                  queryTime1 = "도착정보없음";
               }
               queryTime2 = "도착정보없음";
            } else {
               queryTime1 = "도착정보없음";
               queryTime2 = "도착정보없음";
            }
            returnArr[0] = queryTime1;
            returnArr[1] = queryTime2;
            // With no entry, both seat flags are forced to "N" and both statuses to empty strings.
            returnArr[2] = "N";
            returnArr[3] = "";
            returnArr[4] = "N";
            returnArr[5] = "";
         }
      } catch (Exception e) {
      }
      return returnArr;
   }

   /*
    * 버스 도착 정보를 조회. STATION_ID, ROUTE_ID 파라미터 필요
    */
   public void requestData() {
      try {
         if (AppUtils.isNetworkConnected(context)) {
            // Old results are cleared before the new request; onProgress later replaces the map
            // with the request's params.
            resultMap.clear();
            // Region code "6" calls onResponseData with routeList; all other codes call
            // handleResult with the route id.
            if (busItem.getRegionCode().equals("6")) {
               apiClient.onResponseData(busItem.getStationId(), busItem.getMobileNo(), routeList);
            } else {
               apiClient.handleResult(busItem.getStationId(), busItem.getRouteId(), busItem.getMobileNo());
            }
         } else {
            Toast.makeText(context, R.string.network_check, Toast.LENGTH_SHORT).show();
            sendErrorBroadcast();
         }
      } catch (Exception e) {
         Toast.makeText(context, R.string.data_receive_err, Toast.LENGTH_SHORT).show();
         sendErrorBroadcast();
      }
   }
}
