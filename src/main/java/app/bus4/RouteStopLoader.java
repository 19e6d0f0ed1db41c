/*
 * Places each bus reported for a route at a stop by comparing path sequence numbers, and
 * separately collects per-stop speeds. parseRouteStops first fills viaStopTable from the stop list
 * and then calls findNearestStopIndex for each bus, so the table must be filled before any search.
 * requestLocation keeps its pending request in call and requestRoute keeps its own in secondCall,
 * so each cancels only its own earlier request. Failures report through the same callback as the
 * matching parser: onDataReceived for locations and onFinish for speeds.
 */
package app.bus4;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusRouteInfo;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import okhttp3.ResponseBody;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Both requests post routeid with isPc=true to the same base address. requestLocation reads stops
 * and bus positions into routeMap (onDataReceived), and requestRoute reads per-stop average speed into
 * stationMap (onFinish).
 */
public class RouteStopLoader extends BusService {

	public String routeId = "";
	/**
	 * Holds one row per stop in list order: column 0 is pathseq, column 1 is bstopid and column 2
	 * is the 1-based position. It stays null until a location response is parsed, and each later
	 * parse replaces it.
	 */
	public String[][] viaStopTable;

	@Override
	public void requestLocation(String params1, String params2, String params3, String params4) {
		// Only params2 is read, both as the route id in the post body and as routeId.
		this.routeId = params2;
		try {
			HashMap<String, String> param = new HashMap<>();
			param.put("routeid", params2);
			param.put("isPc", String.valueOf(true));
			retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area03_01).build();
			api = retrofit.create(BusRouteApi.class);
			if (call != null) {
                call.cancel();
            }
			// the request is built once and discarded
			api.postRouteDetail(param).request().url().toString();

			call = api.postRouteDetail(param);
			call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyLoadFailed();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseRouteStops((ResponseBody) response.body());
                        } else {
                            notifyLoadFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
		} catch (Exception e) {
            notifyLoadFailed();
		}
	}

	@Override
	public void requestRoute(String params1, String params2, String params3) {
		// This request takes the route id from params1; params2 and params3 are not read.
		this.routeId = params1;
		try {
			HashMap<String, String> param = new HashMap<>();
			param.put("routeid", params1);
			param.put("isPc", String.valueOf(true));
			// Uses the same base address and post body as requestLocation, but goes through
			// secondApi and secondCall so the two requests do not cancel each other.
			secondRetrofit = new Retrofit.Builder().baseUrl(ApiKeys.area03_01).build();
			secondApi = secondRetrofit.create(BusRouteApi.class);
			if (secondCall != null) {
                secondCall.cancel();
            }
			// the request is built once and discarded
			secondApi.postRouteDetailInfo(param).request().url().toString();

			secondCall = secondApi.postRouteDetailInfo(param);
			secondCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFetchFailed();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseViaStopSpeeds((ResponseBody) response.body());
                        } else {
                            notifyFetchFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
		} catch (Exception e) {
            notifyFetchFailed();
		}
	}

	@Override
	public void setCallback(BusCallback callback) {
		// Must run before either request, since the notify methods and parsers call callback with
		// no null check.
		this.callback = callback;
	}

	// ret[0] = {stop index, 1 = at the stop, 2 = bottom, 3 = next top}
	public int[][] findNearestStopIndex(String v_pathseq_busloc) {
		// The minimum starts at 100, so only stops within 99 sequence steps can be chosen. If none
		// is, ret stays {0, 0}, and slot code 0 sets no flag in parseRouteStops.
		int v_distance_diff = 0;
		int v_distance_min = 100;
		int[][] ret = new int[1][2];
		// Every stop is checked unless an exact match breaks early. With stops 10, 20 and 30 and a
		// bus at 18, stop 0 gives diff 8 with the bus past it (slot 2). Stop 1 then gives diff 2
		// with the stop ahead, so the result is {0, 3}.
		for (int i = 0; i < viaStopTable.length; i++) {
			// A non-numeric pathseq throws here, outside the inner try, which ends the bus loop in
			// parseRouteStops.
			v_distance_diff = Math.abs(Integer.parseInt(viaStopTable[i][0]) -
					Integer.parseInt(v_pathseq_busloc));
			int v_distance_sign = Integer.parseInt(viaStopTable[i][0]) -
					Integer.parseInt(v_pathseq_busloc);
			if (v_distance_diff == 0) {
				ret[0][0] = i;
				ret[0][1] = 1;
				break;
			} else {
				// The strict comparison keeps the earlier stop on a tie: a bus at 15 between stops
				// 10 and 20 stays at {0, 2}.
				if (v_distance_min > v_distance_diff) {
					try {
						if (v_distance_sign < 0) {
							ret[0][0] = i;
							ret[0][1] = 2;
						} else {
							// When the first stop is already ahead of the bus this gives -1, which
							// parseRouteStops skips.
							ret[0][0] = i - 1;                             //-1: 차량 바로 아래 정류장
							ret[0][1] = 3;
						}
						v_distance_min = v_distance_diff;
					} catch (Exception e) {
						ret[0][0] = i;
						ret[0][1] = 1;
					}
				}
			}
		}
		return ret;
	}

	public void notifyLoadFailed() {
		callback.onDataReceived();
	}

	public void notifyFetchFailed() {
		callback.onFinish();
	}

	/**
	 * Stores each bus under the "bstopid_position" key of the stop chosen by findNearestStopIndex,
	 * then sends onDataReceived.
	 */
	public void parseRouteStops(ResponseBody response) {
		routeMap.clear();
		String v_bus_nodeid;
		String v_bus_order;
		String v_plateno_mod;
		String v_pathseq_busloc;
		String v_bus_seats;
		String v_bus_congestion;
		String v_cython_flag, v_cython_flnum, v_cython_seats, v_cython_lowyn;
		String v_bottom_flag, v_bottom_flnum, v_bottom_seats, v_bottom_lowyn;
		String v_ntop_flag, v_ntop_flnum, v_ntop_seats, v_ntop_lowyn;
		try {
			JSONParser parser = new JSONParser();
			JSONObject o = (JSONObject) parser.parse(response.string());
			//정유장(노드)정보 //차량 위치정보
            JSONArray viaStopList = (JSONArray) o.get("viaStopList"), busLocList = (JSONArray) o.get("busLocList");
			//정유장(노드)의 순서대로 노선구성 정보를 2차원배열로 생성한다.
			viaStopTable = new String[viaStopList.size()][3];
			// A missing viaStopList or busLocList throws here or in the loops below, which ends
			// the parse; onDataReceived still follows.
			int viaStopCount = 0;
			for (Object aViaStopList : viaStopList) {
				JSONObject jsonObj = (JSONObject) aViaStopList;
				viaStopTable[viaStopCount][0] = AppUtils.safeToString(jsonObj.get("pathseq")); //경로순번(정류장 순서번호)
				viaStopTable[viaStopCount][1] = AppUtils.safeToString(jsonObj.get("bstopid"));   //정류장아이디
				viaStopCount++;
				// The counter is incremented before this store, so positions start at 1 and match
				// the key used in routeMap.
				viaStopTable[viaStopCount - 1][2] = Integer.toString(viaStopCount); //순번
			}
			for (Object aBusLocList : busLocList) {
				JSONObject jsonObj = (JSONObject) aBusLocList;
				v_pathseq_busloc = AppUtils.safeToString(jsonObj.get("pathseq"));
				int[][] ret = findNearestStopIndex(v_pathseq_busloc);
				// A negative index comes only from the next-top case at the first stop, so such a
				// bus is dropped.
				if (ret[0][0] < 0) {
					continue;
				}
				v_bus_nodeid = viaStopTable[ret[0][0]][1];
				v_bus_order = viaStopTable[ret[0][0]][2];
				v_plateno_mod = AppUtils.safeToString(jsonObj.get("carregno"));
				v_bus_seats = AppUtils.safeToString(jsonObj.get("remaind_seat"));
				v_bus_congestion = AppUtils.safeToString(jsonObj.get("congestion"));
				String v_plateno_mod2 = "";
				if (v_plateno_mod.length() > 4) {
					v_plateno_mod2 = v_plateno_mod.substring(v_plateno_mod.length() - 4);
				}
				String v_bus_seats2 = v_bus_seats;
				// Seat text is used when it is present and not "255", so "12" becomes "12석".
				// Otherwise congestion 1, 2 or 3 selects a label, and any other congestion leaves
				// the raw seat text, which may be "" or "255".
				if (!v_bus_seats.equals("") && !v_bus_seats.equals("255")) {
                    v_bus_seats2 = v_bus_seats + "석";
                } else {
					if (!v_bus_congestion.equals("") && !v_bus_congestion.equals("255")) {
						if (v_bus_congestion.equals("1")) {
                            v_bus_seats2 = "여유";
                        } else {
							if (v_bus_congestion.equals("2")) {
                                v_bus_seats2 = "보통";
                            } else {
								if (v_bus_congestion.equals("3")) {
                                    v_bus_seats2 = "혼잡";
                                }
							}
						}
					}
				}

				// Slots that are not chosen keep an empty flag here, not "N".
				v_cython_flag = "";
				v_cython_flnum = "";
				v_cython_seats = "";
				v_cython_lowyn = "";

				v_bottom_flag = "";
				v_bottom_flnum = "";
				v_bottom_seats = "";
				v_bottom_lowyn = "";

				v_ntop_flag = "";
				v_ntop_flnum = "";
				v_ntop_seats = "";
				v_ntop_lowyn = "";


				if (ret[0][1] == 1) {
					//Center 위치에 차량이 있는 경우...
					v_cython_flag = "Y";
					v_cython_flnum = v_plateno_mod2;
					v_cython_seats = v_bus_seats2;
					v_cython_lowyn = "";
				} else {
					//Bottom 위치에 차량이 있는 경우...
					if (ret[0][1] == 2) {
						v_bottom_flag = "Y";
						v_bottom_flnum = v_plateno_mod2;
						v_bottom_seats = v_bus_seats2;
						v_bottom_lowyn = "";
					} else {
						//NextTop 위치에 차량이 있는 경우..
						if (ret[0][1] == 3) {
							v_ntop_flag = "Y";
							v_ntop_flnum = v_plateno_mod2;
							v_ntop_seats = v_bus_seats2;
							v_ntop_lowyn = "";
						}
					}
				}


				// A stop already holding a bus gets only the new bus's slot updated, and that
				// slot's SeatInfo and DetailInfo are written empty.
				if (routeMap.containsKey(v_bus_nodeid + "_" + v_bus_order)) {
					if (ret[0][1] == 1) {
                        routeMap.get(v_bus_nodeid + "_" + v_bus_order).setCenterYn("Y");
                        routeMap.get(v_bus_nodeid + "_" + v_bus_order).setNumberInfoCenter(v_plateno_mod2);
                        routeMap.get(v_bus_nodeid + "_" + v_bus_order).setSeatInfoCenter("");
                        routeMap.get(v_bus_nodeid + "_" + v_bus_order).setStatusInfoCenter(v_bus_seats2);
                        routeMap.get(v_bus_nodeid + "_" + v_bus_order).setDetailInfoCenter("");
                    } else {
						if (ret[0][1] == 2) {
                            routeMap.get(v_bus_nodeid + "_" + v_bus_order).setBottomYn("Y");
                            routeMap.get(v_bus_nodeid + "_" + v_bus_order).setNumberInfoBottom(v_plateno_mod2);
                            routeMap.get(v_bus_nodeid + "_" +  v_bus_order).setSeatInfoBottom("");
                            routeMap.get(v_bus_nodeid + "_" +  v_bus_order).setStatusInfoBottom(v_bus_seats2);
                            routeMap.get(v_bus_nodeid + "_" + v_bus_order).setDetailInfoBottom("");
                        } else {
							if (ret[0][1] == 3) {
                                routeMap.get(v_bus_nodeid + "_" + v_bus_order).setNextYn("Y");
                                routeMap.get(v_bus_nodeid + "_" + v_bus_order).setNumberInfoNext(v_plateno_mod2);
                                routeMap.get(v_bus_nodeid + "_" + v_bus_order).setSeatInfoNext("");
                                routeMap.get(v_bus_nodeid + "_" + v_bus_order).setStatusInfoNext(v_bus_seats2);
                                routeMap.get(v_bus_nodeid + "_" + v_bus_order).setDetailInfoNext("");
                            }
						}
					}
				} else {
					// A new record fills only the chosen slot's flag, plate and seat text; every
					// other text argument is empty.
					routeMap.put(v_bus_nodeid + "_" + v_bus_order, new BusArrival(routeId, v_bus_nodeid, v_bus_order, v_cython_flag, v_cython_flnum, v_cython_lowyn, v_cython_seats, "",
							v_bottom_flag, v_bottom_flnum, v_bottom_lowyn, v_bottom_seats, "", v_ntop_flag, v_ntop_flnum, v_ntop_lowyn, v_ntop_seats, ""));

				}
			}

		} catch (Exception e) {
			// An error stops processing the remaining buses. Entries already added stay, and
			// onDataReceived is still sent.
			e.printStackTrace();
		}
		callback.onDataReceived();
	}

	/**
	 * Stores each stop of viaStopList under nodeid plus its 1-based list position, keeping the raw
	 * movavg_trvspd text next to the value AppUtils.getCrowdLevel returns for it.
	 */
	public void parseViaStopSpeeds(ResponseBody response) {
		stationMap.clear();
		String v_speed;
		String v_bus_nodeid;
		String station_seq;
		int bus_speed;
		int indexCount = 0;
		try {
			JSONParser parser = new JSONParser();
			JSONObject o = (JSONObject) parser.parse(response.string());
			JSONArray viaStopList = (JSONArray) o.get("viaStopList");
			for (Object aViaStopList : viaStopList) {
				JSONObject jsonObj = (JSONObject) aViaStopList;
				v_bus_nodeid = AppUtils.safeToString(jsonObj.get("nodeid"));
				v_speed = AppUtils.safeToString(jsonObj.get("movavg_trvspd"));
				// Called even when movavg_trvspd is missing and the text is empty.
				bus_speed = AppUtils.getCrowdLevel(v_speed);
				indexCount++;
				station_seq = Integer.toString(indexCount);
				stationMap.put(v_bus_nodeid + "_" + station_seq, new BusRouteInfo(routeId, v_bus_nodeid, station_seq, v_speed, bus_speed));
			}

		} catch (Exception e) {
			// A parse error keeps the stops stored so far.
			e.printStackTrace();
		}
		// Sent after a parse error as well, so onFinish alone does not show whether stationMap is
		// complete.
		callback.onFinish();
	}

}
