/*
 * Fetches an HTML page of bus positions for one line and rebuilds routeMap from its table cells,
 * keyed by a running count. requestLocation stores the line id, cancels any pending call and
 * enqueues the page request. parseStopPage scans the two location divs in order, turns each marked
 * cell into a BusArrival and then calls callback.onDataReceived, as failures also do.
 */
package app.bus4;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import app.util.AppLogger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BusStopPageLoader extends BusService {
    /**
     * Set by each request and written into every entry that parseStopPage creates.
     */
    public String lineId = "";
    @Override
    public void requestRoute(String cityCode, String routeId, String orderId){
    }
    @Override
    public void requestLocation(String cityCode, String lineId, String nodeId, String nodeOrder){
        this.lineId = lineId;
        try{
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area25).build();
            api = retrofit.create(BusRouteApi.class);
            if(call != null) call.cancel();
            call = api.getResultBusLocation("L", "ID_L", "", lineId);
                call.enqueue(new Callback(){
                     // Network failures and cancelled calls end here; only failures of calls that
                     // were not cancelled are reported to the callback.
                     @Override
        public void onFailure(Call call, Throwable t) { if (!call.isCanceled()) notifyFailure(); }
	    		@Override
		    	public void onResponse(Call call, Response response) {
			    		try{
				    		if(response.isSuccessful()){ 
									final ResponseBody result = (ResponseBody)response.body();
									parseStopPage(result);
								} else {
									notifyFailure();
								}
							}
							catch(Exception e){e.printStackTrace();}
					}
				});

		}catch(Exception ex){
			notifyFailure();
		}
	}
	@Override
	public void setCallback(BusCallback e) {
		callback = e;
	}
	public void notifyFailure() {
		callback.onDataReceived();
	}
	public void parseStopPage(ResponseBody response)
	{
		routeMap.clear();
		try {
            Element dom = Jsoup.parse(response.string());
            // Both divs share the running count, so cells of the second div continue from where
            // the first stopped; e.g. three cells in the first div make the next key "4".
            int routeCount = 0;
            String[] divSetting = {"tblLocationU", "tblLocationD"};
            for (int i = 0; i < divSetting.length; i++) {
                String divTxt = divSetting[i];
                ArrayList<Element> divArray = dom.select("div[id='" + divTxt + "']");
                for (Element div : divArray) {
                    ArrayList<Element> tableArray = div.select("tr");
                    // Here table is each tr row, and tr is each td cell within that row.
                    for (Element table : tableArray) {
                        ArrayList<Element> trArray = table.select("td");
                        for (Element tr : trArray) {
                            String busStopNm = "";
                            String plainNo = "";
                            if (tr.attr("class").equals("al")) {
                                // The count goes up before the split check, so a cell skipped for
                                // lacking a <br> still uses up a number.
                                routeCount += 1;
                                // the cell holds the stop line and the bus info line separated by <br>
                                String[] cellSplit = tr.html().split("(?i)<br\\s*/?>", 2);
                                if(cellSplit.length < 2) continue;
                                busStopNm = Jsoup.parse(cellSplit[0]).text().trim();
                                // Non-breaking spaces become ordinary spaces before trimming,
                                // because trim does not strip U+00A0.
                                plainNo = Jsoup.parse(cellSplit[1]).text().replace('\u00A0', ' ').trim();
                                String busStopNo = null;
                                String plainNo2 = null;
                                String busStopNmPoly = "\\[(\\d+)]\\s*(.+)";
                                Pattern busStopPattern = Pattern.compile(busStopNmPoly);
                                Matcher busStopmatcher = busStopPattern.matcher(busStopNm);
                                // The stop line looks like "[12345] Name"; group 1, here "12345",
                                // is used only in the debug log.
                                if (busStopmatcher.find()) {
                                    busStopNo = busStopmatcher.group(1);
                                }
                                String poly = "(\\d+)\\s*\\(([^)]+)\\)";
                                Pattern pattern = Pattern.compile(poly);
                                Matcher matcher = pattern.matcher(plainNo);
                                // Takes the leading number that is followed by text in
                                // parentheses, e.g. "3456 (x)" gives "3456". Without a match
                                // plainNo2 stays null and is stored as the bus number.
                                if (matcher.find()) {
                                    plainNo2 = matcher.group(1);
                                    matcher.group(2);
                                }
                                // No stop id is given, and the count serves as both the node order
                                // and the map key.
                                BusArrival selectedArrivalObj = new BusArrival(lineId, "", Integer.toString(routeCount), "Y", plainNo2, "", "", "", "", "", "", "", "", "", "", "", "", "");
                                routeMap.put(Integer.toString(routeCount), selectedArrivalObj);
                                AppLogger.logDebug("김해버스", "stopLine=" + busStopNm + "/infoLine=" + plainNo + "/mobileId=" + busStopNo + "/busNo=" + plainNo2 + "/seq=" + routeCount);

                            }
                        }
                    }
                }
            }
		}
		catch(Exception e){
            e.printStackTrace();
		}
		callback.onDataReceived();
	}
}
