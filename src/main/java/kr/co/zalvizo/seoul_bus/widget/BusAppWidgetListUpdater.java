/*
 * Fetches bus arrival data for one widget from a bookmarked stop and hands it to the list widget.
 * The constructor picks a request object through RequestFactory by the bookmark's region code and
 * registers itself as that request's ProgressListener. requestData starts the call, and the
 * request reports back through onProgress, which stores the results for this widget id and
 * broadcasts an update-end action to BusAppWidgetList. If there is no network, or an exception
 * occurs while the request starts, a toast is shown and an error action is broadcast instead.
 */
package kr.co.zalvizo.seoul_bus.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import app.jallalin.ApiKeys;
import app.bookmark.model.Bookmark;
import app.network.BaseApiRequest;
import app.network.ProgressListener;
import app.network.RequestFactory;
import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.R;

/**
 * 정류소 정보 조회
 */
public class BusAppWidgetListUpdater implements ProgressListener {
   public Context context;
   public Bookmark busItem = null;   //버스정보
   public int appWidgetId;
   public HashMap resultMap = new HashMap(); // 버스도착정보
   public RequestFactory loader;
   public BaseApiRequest apiClient;
   public ArrayList routeList = null;

   public BusAppWidgetListUpdater(Context context, Bookmark busBookmarkItem, int appWidgetId, ArrayList routeList) {
      // ApiKeys is constructed only when the static serviceKey is null or empty; the new instance
      // itself is not kept.
      if ((ApiKeys.serviceKey == null) || (ApiKeys.serviceKey.length() == 0)) {
         new ApiKeys();
      }
      this.context = context;
      this.busItem = busBookmarkItem;
      this.appWidgetId = appWidgetId;
      this.routeList = routeList;

      // The listener has to be registered here, before requestData runs, so that the request's
      // result reaches onProgress.
      loader = new RequestFactory(busItem.getRegionCode());
      apiClient = loader.buildRequest();
      apiClient.setListener(this);
   }

   @Override
   public void onProgress(int state) {
      // 버스 도착 정보 데이터 조회
      resultMap = this.apiClient.getParams();

      // 저장
      BusAppWidgetListConfigureActivity.saveStationTime(context, appWidgetId, resultMap);

      // AppWidget의 업데이트를 위한 Intent 전송
      Intent queryIntent = new Intent(context,BusAppWidgetList.class);
      // The results are saved before this broadcast is sent, so the stored times already exist
      // when it goes out.
      queryIntent.setAction("kr.co.zalvizo.seoul_bus.APPWIDGET_DATAUPDATEEND");
      queryIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, this.appWidgetId);
      context.sendBroadcast(queryIntent);
   }

   /*
    * ERROR Broadcast 발생
    */
   public void sendErrorBroadcast() {
      Intent busDataUpdate = new Intent(context, BusAppWidgetList.class);
      busDataUpdate.setAction("kr.co.zalvizo.seoul_bus.APPWIDGET_ERROR");
      busDataUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
      context.sendBroadcast(busDataUpdate);
   }

   /*
    * 버스 도착 정보를 조회. STATION_ID, ROUTE_ID 파라미터 필요
    */
   public void requestData() {
      try {
         if (AppUtils.isNetworkConnected(context)) {
            // Clearing empties the previous results before the new request starts; onProgress
            // later replaces the map with the request's params.
            resultMap.clear();
            // Region code "6" calls onResponseData with the routeList given at construction; every
            // other code calls handleResult with the bookmark's route id instead.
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
