/*
 * Fetches live data for one route through two independent Retrofit calls and turns each response
 * into map entries that the listener reads after its callback fires. requestLocation keeps its
 * pending request in call and requestRoute keeps its own in secondCall, so each cancels only its
 * own earlier request before sending a new one. A successful body goes to the matching parser.
 * Errors and unsuccessful responses go to a notify method that sends the same callback as a
 * finished parse. Both requests overwrite the shared routeId, which the parsers copy into each
 * record when the response is handled.
 */
package app.bus4;

import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.bus.BusArrival;
import app.bus.BusCallback;
import app.bus.BusRouteApi;
import app.bus.BusRouteInfo;
import app.bus.BusService;
import app.jallalin.ApiKeys;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import okhttp3.ResponseBody;
import app.network.RetrofitFactory;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads one route from two sources. requestLocation reads bus positions from XML into routeMap and
 * reports with callback.onDataReceived. requestRoute reads stop speeds from an HTML page into stationMap
 * and reports with callback.onFinish.
 */
public class BusArrivalLoader extends BusService {

	/**
	 * Both requests write this on entry, but the parsers read it only when a response arrives, so
	 * records carry whichever id was set most recently.
	 */
	public String routeId = "";

	@Override
	public void requestLocation(String params1, String params2, String params3, String params4) {
		this.routeId = params2;
		try {
			retrofit = new RetrofitFactory(ApiKeys.area02_02).build();
			api = retrofit.create(BusRouteApi.class);
			// Cancelling the previous call keeps an older response from refilling routeMap after a
			// newer request. A cancelled call ends in onFailure, which ignores it.
			if (call != null) {
                call.cancel();
            }

			// This method reads only params2, which is both the route sent to the service and the
			// stored routeId.
			call = api.getBusLocationService(params2, "1234567890");
			call.enqueue(new Callback() {
                // Network failures, unsuccessful responses and exceptions while building the
                // request reach notifyLoadFailed.
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) {
                        notifyLoadFailed();
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    // Exceptions that reach this catch, such as one thrown by the listener inside
                    // a parser's closing callback, are only printed and produce no further signal.
                    try {
                        if (response.isSuccessful()) {
                            parseXmlBusPositions((ResponseBody) response.body());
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
		// This request takes the route id from params1 rather than params2; params2 and params3
		// are not read.
		this.routeId = params1;
		try {
			secondRetrofit = new RetrofitFactory(ApiKeys.area02_01).build();
			secondApi = secondRetrofit.create(BusRouteApi.class);
			// Only secondCall is cancelled, so a route request leaves a pending location request
			// running.
			if (secondCall != null) {
                secondCall.cancel();
            }

			secondCall = secondApi.getSchBusRealtime("byBunNo", "seeBusPos", "", params1, "1", "");
			secondCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) notifyFetchFailed();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        if (response.isSuccessful()) {
                            parseHtmlArrivals((ResponseBody) response.body());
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
		// Must run before either request, because the notify methods and both parsers call
		// callback with no null check.
		this.callback = callback;
	}

	/**
	 * Reports failure through onDataReceived, the same signal a finished parse sends, so the listener
	 * cannot tell the two apart.
	 */
	public void notifyLoadFailed() {
		callback.onDataReceived();
	}

	/**
	 * Route-side failures share onFinish with parseHtmlArrivals, so onFinish alone does not say
	 * whether stationMap was filled.
	 */
	public void notifyFetchFailed() {
		callback.onFinish();
	}

	/**
	 * Builds one BusArrival per busLocationList element, keyed "stationId_stationSeq". Field
	 * values come from text events and are matched by the name of the currently open start tag.
	 */
	public void parseXmlBusPositions(ResponseBody response) {
		routeMap.clear();
		// These hold the fields of the busLocationList element being read and are reset after that
		// element is stored.
		String v_bus_order = "";
		String v_lowplate = "";
		String v_plateno = "";
		String v_crowded = "";
		String v_seats = "";
		String v_nodeno = "";
		String v_nodeord = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(response.byteStream(), null);
			String xmlTag = ""; //current tag
			int eventType = parser.getEventType(); //get current event
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					xmlTag = parser.getName();
				} else if (eventType == XmlPullParser.TEXT) {
					if (xmlTag.equals("stationId")) {
						v_nodeno = parser.getText();
					} else if (xmlTag.equals("stationSeq")) {
						v_nodeord = parser.getText();
					} else if (xmlTag.equals("lowPlate")) {
						v_lowplate = parser.getText();
					} else if (xmlTag.equals("plateNo")) {
						v_plateno = parser.getText();
					} else if (xmlTag.equals("remainSeatCnt")) {
						v_seats = parser.getText();
					} else if (xmlTag.equals("crowded")) {
						v_crowded = parser.getText();
					} else if (xmlTag.equals("stateCd")) {
						v_bus_order = parser.getText();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Clearing the tag on each end tag keeps whitespace text between elements from
					// overwriting the field that just closed.
					xmlTag = "";
					if (parser.getName().equals("busLocationList")) {
						// Center 위치에 차량이 있는 경우...
						if (v_bus_order.equals("1")) {
							v_bus_order = "CENTER";
						} else {
							// Bottom 위치에 차량이 있는 경우...
							if (v_bus_order.equals("2")) {
								v_bus_order = "BOTTOM";
							} else {
								// NextTop 위치에 차량이 있는 경우..
								if (v_bus_order.equals("0")) {
									v_bus_order = "NEXT_TOP";
								} else {
									v_bus_order = "CENTER";
								}
							}
						}
						String v_plateno_mod = "";
						// Only plates longer than four characters keep their last four: "ABC12345"
						// gives "2345", while a four-character plate gives an empty number.
						if (v_plateno.length() > 4) {
							v_plateno_mod = v_plateno.substring(v_plateno.length() - 4);
						}
						String v_lowplate_mod = "";
						// Only lowPlate "1" produces a label; any other value leaves it empty.
						if (v_lowplate.equals("1")) {
							v_lowplate_mod = "저상";
						}
						String v_crowded_mod = "";
						// crowded codes 1, 2 and 3 each map to their own label, and any other code
						// leaves the text empty.
						if (v_crowded.equals("1")) {
							v_crowded_mod = "여유";
						} else {
							if (v_crowded.equals("2")) {
								v_crowded_mod = "보통";
							} else {
								if (v_crowded.equals("3")) {
									v_crowded_mod = "혼잡";
								}
							}
						}
						String v_seats_mod = v_seats;
						// Seat counts "0" and "-1" are shown as empty; any other text passes
						// through unchanged.
						if (v_seats_mod.equals("0") || v_seats_mod.equals("-1")) {
							v_seats_mod = "";
						}
						// Every slot starts with flag "N" and empty text, and the switch fills
						// only the slot chosen by the state, so a new record describes exactly one
						// bus.
						String v_cython_flag = "N", v_cython_flnum = "", v_cython_lowyn = "", v_cython_seats = "", v_cython_crowded = "";
						String v_bottom_flag = "N", v_bottom_flnum = "", v_bottom_lowyn = "", v_bottom_seats = "", v_bottom_crowded = "";
						String v_ntop_flag = "N", v_ntop_flnum = "", v_ntop_lowyn = "", v_ntop_seats = "", v_ntop_crowded = "";
                        switch (v_bus_order) {
                            case "CENTER":
                                v_cython_flag = "Y";
                                v_cython_flnum = v_plateno_mod;
                                v_cython_lowyn = v_lowplate_mod;
                                v_cython_seats = v_seats_mod;
                                v_cython_crowded = v_crowded_mod;
                                break;
                            case "BOTTOM":
                                v_bottom_flag = "Y";
                                v_bottom_flnum = v_plateno_mod;
                                v_bottom_lowyn = v_lowplate_mod;
                                v_bottom_seats = v_seats_mod;
                                v_bottom_crowded = v_crowded_mod;
                                break;
                            case "NEXT_TOP":
                                v_ntop_flag = "Y";
                                v_ntop_flnum = v_plateno_mod;
                                v_ntop_lowyn = v_lowplate_mod;
                                v_ntop_seats = v_seats_mod;
                                v_ntop_crowded = v_crowded_mod;
                                break;
                        }
						// A second bus at the same stop calls only its own slot's setters, so a
						// bus stored earlier in another slot stays, while one in the same slot is
						// overwritten.
						if (routeMap.containsKey(v_nodeno + "_" + v_nodeord)) {
                            if (v_bus_order.equals("CENTER")) {
                                routeMap.get(v_nodeno + "_" + v_nodeord).setCenterYn(v_cython_flag);
                                routeMap.get(v_nodeno + "_" + v_nodeord).setNumberInfoCenter(v_cython_flnum);
                                routeMap.get(v_nodeno + "_" + v_nodeord).setSeatInfoCenter(v_cython_lowyn);
                                routeMap.get(v_nodeno + "_" + v_nodeord).setStatusInfoCenter(v_cython_seats);
                                routeMap.get(v_nodeno + "_" + v_nodeord).setDetailInfoCenter(v_cython_crowded);
                            } else {
                                if (v_bus_order.equals("BOTTOM")) {
                                    routeMap.get(v_nodeno + "_" + v_nodeord).setBottomYn(v_bottom_flag);
                                    routeMap.get(v_nodeno + "_" + v_nodeord).setNumberInfoBottom(v_bottom_flnum);
                                    routeMap.get(v_nodeno + "_" + v_nodeord).setSeatInfoBottom(v_bottom_lowyn);
                                    routeMap.get(v_nodeno + "_" + v_nodeord).setStatusInfoBottom(v_bottom_seats);
                                    routeMap.get(v_nodeno + "_" + v_nodeord).setDetailInfoBottom(v_bottom_crowded);
                                } else {
                                    if (v_bus_order.equals("NEXT_TOP")) {
                                        routeMap.get(v_nodeno + "_" + v_nodeord).setNextYn(v_ntop_flag);
                                        routeMap.get(v_nodeno + "_" + v_nodeord).setNumberInfoNext(v_ntop_flnum);
                                        routeMap.get(v_nodeno + "_" + v_nodeord).setSeatInfoNext(v_ntop_lowyn);
                                        routeMap.get(v_nodeno + "_" + v_nodeord).setStatusInfoNext(v_ntop_seats);
                                        routeMap.get(v_nodeno + "_" + v_nodeord).setDetailInfoNext(v_ntop_crowded);
                                    }
                                }
                            }
                        } else {
							routeMap.put(v_nodeno + "_" + v_nodeord, new BusArrival(routeId, v_nodeno, v_nodeord, v_cython_flag, v_cython_flnum, v_cython_lowyn, v_cython_seats, v_cython_crowded,
									v_bottom_flag, v_bottom_flnum, v_bottom_lowyn, v_bottom_seats, v_bottom_crowded, v_ntop_flag, v_ntop_flnum, v_ntop_lowyn, v_ntop_seats, v_ntop_crowded));
						}
						// Resetting here keeps a field of one element from carrying into the next
						// element when that element omits it.
						xmlTag = "";
						v_bus_order = "";
						v_lowplate = "";
						v_plateno = "";
						v_crowded = "";
						v_seats = "";
						v_nodeno = "";
						v_nodeord = "";
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// A parse error ends the loop but keeps records already added, and onDataReceived is still
			// sent.
			e.printStackTrace();
		}

		callback.onDataReceived();
	}

	/**
	 * Reads stop items from the rt-line list of the HTML page in page order and keys each one as
	 * id_seq in stationMap; onFinish follows even when parsing stops early.
	 */
	public void parseHtmlArrivals(ResponseBody response) {
		stationMap.clear();
		String ids;
		String seq;
		String speedInfo;
		// speed and sv carry the previous item's values into the next iteration, starting at 0 and
		// empty for the first item.
		int speed = 0;
		String sv = "";
		try {
			Iterator iterator = Jsoup.parse(response.string()).select("ol[class=rt-line]").select("li").iterator();
			int seqCount = 0;
			while (iterator.hasNext()) {
				Element busEl = (Element) iterator.next();
				// Counted for every item, linked or not, so the fallback seq is the 1-based
				// position among all items.
				seqCount++;
				if (busEl.select("a").size() > 0) {
					// The onclick text loses its function wrapper and is split on commas. For
					// example, "activateStaFunc('a','b','c','7','e','900');" yields seq "7" from
					// part 3 and id "900" from part 5 once quotes are removed. Fewer than six
					// parts throws and ends the loop, keeping the items read so far.
					String[] strArr = busEl.select("a").first().attr("onclick").replace("activateStaFunc(", "").replace(");", "").split(",");
					ids = strArr[5].replaceAll("'", "").trim();
					seq = strArr[3].replaceAll("'", "").trim();
				} else {
					// Items without a link all share the id "XXXX" and differ only by their
					// position.
					ids = "XXXX";
					seq = Integer.toString(seqCount);
				}
				speedInfo = busEl.select("span[class=speed]").text().replace("km/h", "");
				// The conversion runs only on non-empty text; an item without a speed span counts
				// as 0.
				int currentSpeed = speedInfo.length() > 0 ? AppUtils.getCrowdLevel(speedInfo) : 0;
				// each stop is stored with the speed read from the stop before it
				stationMap.put(ids + "_" + seq, new BusRouteInfo(routeId, ids, seq, sv, speed));
				// Example: items with speeds 30, none and 20 are stored with "", "30" and ""
				// respectively. Each value is kept for the following item, and the item after a
				// missing speed gets the reset.
				if (speedInfo.length() > 0) {
					sv = speedInfo;
					speed = currentSpeed;
				} else {
					sv = "";
					speed = 0;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onFinish();
	}

}
