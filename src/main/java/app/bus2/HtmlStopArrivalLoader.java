/*
 * Scrapes arrival information for one stop from an HTML page at the area15 endpoint and stores one
 * ArrivalInfo per list item in the inherited params map. handleResult starts an asynchronous
 * Retrofit call and passes the stop id as the second argument. A successful response goes to
 * parseResponse, which cleans the HTML with HtmlCleaner, walks the stop list items by XPath and
 * then notifies the listener. Other failures go through reportFailure to the same listener, so
 * setListener has to be called before handleResult.
 */
package app.bus2;

import java.util.ArrayList;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.jallalin.ApiKeys;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HtmlStopArrivalLoader extends BaseApiRequest {

  public String stopId = "";

  @Override
  public void handleResult(String stationId, String busRouteId, String shapeVersion) {

    stopId = stationId;

    try {
      retrofit = new Retrofit.Builder()
          .baseUrl(ApiKeys.area15)
          .build();

      handler = retrofit.create(BusApi.class);

      // Cancelling the earlier call keeps a stale page from being parsed for a new stop. Cancelled
      // calls go to onFailure, which ignores them.
      if(call != null) call.cancel();

      call = handler.getArrivals15("", stationId);
      call.enqueue(new Callback<ResponseBody>() {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
          if (!call.isCanceled()) reportFailure();
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          try {
            if (response.isSuccessful()) {
              parseResponse(response.body()); /** 데이터 받아서 전달 **/
            } else {
              reportFailure();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

    } catch (Exception e) {
      reportFailure();
    }

  }

  @Override
  public void setListener(ProgressListener mListener) {
    listener = mListener;
  }

  public void reportFailure() {
    listener.onProgress(status);
  }

  public void parseResponse(ResponseBody responseBody) {

    params.clear();
    try {
      HtmlCleaner cleaner = new HtmlCleaner();
      TagNode node = cleaner.clean(responseBody.string());
      // Each li under the stops_list01 div becomes one entry; if nothing matches, params stays
      // empty.
      Object[] hse = node.evaluateXPath("//div  [@class='stops_list01']//ul//li");

      int iTotalLoc = hse.length;
      for (int i = 0; i < iTotalLoc; i++) {
        String t_stationId = "";
        String stateText = "";
        String t_time1 = "";
        String t_item1 = "";
        String ctext = "";
        String runningState = "";

        Object[] tnode1 = ((TagNode) hse[i]).evaluateXPath("//div");
        int t_itotalloc = tnode1.length;
        for(int j=0; j < t_itotalloc; j++) {
          TagNode t_node = (TagNode) tnode1[j];
          String object = t_node.getAttributeByName("class").toString().trim();
          switch (object) {
            case "con_view01":
              // The div id is split at "_" and only its first part is kept. That part becomes the
              // last part of the map key and the second ArrivalInfo argument.
              String stop = t_node.getAttributeByName("id").toString().trim().replaceAll(" ", "");
              String[] tstop = stop.split("_");
              t_stationId = tstop[0];
              break;
            case "con_view02":
              ctext = t_node.getText().toString().trim().replaceAll(" ", "");
              // Spaces are removed before comparing, so the no-information text matches however it
              // is spaced. ctext is set only here, so the con_view03 case depends on con_view02
              // coming before it in the same item.
              if(ctext.equals("도착예정정보없음")) {
                runningState = "N";
                t_item1 = "";
              }
              else {
                // Takes the first matching strong element. If there is none, indexing [0] throws
                // and the outer catch ends the loop over all remaining items.
                TagNode t_node2 = (TagNode) t_node.evaluateXPath("//p//strong [@class='cl_blue']")[0];
                t_item1 = t_node2.getText().toString().trim();
                runningState = "Y";
              }
              break;
            case "con_view03":
              if(ctext.equals("도착예정정보없음")) {
                t_time1 = "";
              }
              else {
                TagNode t_node2 = (TagNode) t_node.evaluateXPath("//p//strong [@class='cl_blue']")[0];
                t_time1 = t_node2.getText().toString().trim();
              }
              break;
          }
        }

        // A time of "0" or "잠시후 도착" shows "곧 도착", and any other time gets "분" appended. Example:
        // time "5" with count "3" gives "5분[3번째전]".
        if(t_time1.length() > 0) {
          stateText = "곧 도착";
          if(!t_time1.equals("0") && !t_time1.equals("잠시후 도착")) stateText = t_time1+"분";
        }

        if(t_item1.length() > 0) stateText = stateText + "["+t_item1+"번째전]";

        // Items that yield the same id overwrite each other, so the last one in the page is kept.
        params.put("15_" + stopId + "_" + t_stationId, new ArrivalInfo(stopId, t_stationId, stateText, "", runningState, "N", "", "", "N", "N", "", "", "", "", "", "", ""));

      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    listener.onProgress(status);
  }

}
