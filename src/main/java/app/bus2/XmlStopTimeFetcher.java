/*
 * Requests arrival data for a stop and folds each XML list record into at most two arrivals per
 * stop and route, keeping the two smallest times. handleResult replaces any pending call with
 * getBrtArrivalList and sends ApiKeys.serviceKey along with the stop id; a successful body goes to
 * parseXmlStopTimes, and failures and non-success responses go to reportError. The parser collects
 * brtStdid, RTime, RStop and busLow from the child elements. At each closing list tag it builds
 * display strings and merges them into the shared params map under "50_" + stopId + "_" +
 * brtStdid. The listener is called with status after parsing or after an error.
 */
package app.bus2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.jallalin.ApiKeys;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.BusApi;
import app.network.ProgressListener;
import app.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class XmlStopTimeFetcher extends BaseApiRequest {
    /**
     * Set by handleResult and used by the parser for keys and entries.
     */
    public String stopId = "";

    @Override
    public void handleResult(String stopId, String extra1, String extra2) {
        this.stopId = stopId;
        try {
            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.area50).build();
            handler = retrofit.create(BusApi.class);
            // After cancellation the previous call's onFailure sees isCanceled() and stays silent.
            if (this.call != null) {
                this.call.cancel();
            }
            call = handler.getBrtArrivalList(stopId, ApiKeys.serviceKey);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, Throwable t) {
                    if (!call.isCanceled()) {
                        reportError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // 요청 결과
                            ResponseBody result = (ResponseBody) response.body();
                            // 데이터파싱
                            parseXmlStopTimes(result);
                        } else {
                            reportError();
                        }
                    } catch (Exception ex) {
                        // Only printed; the listener is not called on this path.
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            reportError();
        }
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void reportError() {
        this.listener.onProgress(status);
    }

    public void parseXmlStopTimes(ResponseBody body) {
        // Results of the previous fetch are cleared before parsing, so an error leaves only the
        // records merged before it.
        this.params.clear();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(body.byteStream(), null);
            int parserEvent = parser.getEventType();
            String tag = "";

            // These hold the field values of the current list record. They are reset after each
            // record, so a record missing a field sees it empty rather than keeping the previous
            // record's value.
            String RTime = "";
            String RStop = "";
            String busLow = "";
            String brtStdid = "";

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG: {
                        tag = parser.getName();
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        if (tag.equals("brtStdid")) {
                            brtStdid = parser.getText();
                        } else if (tag.equals("RTime")) {
                            RTime = parser.getText();
                        } else if (tag.equals("RStop")) {
                            RStop = parser.getText();
                        } else if (tag.equals("busLow")) {
                            busLow = parser.getText();
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        // Clearing tag at every end tag keeps whitespace text between elements
                        // from overwriting the last field read.
                        tag = "";
                        if (parser.getName().equals("list")) {
                            String arrivalTime = "";
                            String destinationStopCountToArrivalBus = "";
                            String lowFlagBus = "";

                            // An RTime of "0" or empty leaves the message empty; otherwise
                            // AppUtils.formatMinSecIfPresent formats it. An RStop of "0" or empty
                            // leaves the count empty, and otherwise "4" becomes "4번째전". A busLow
                            // of "1" gives "저상".
                            if (RTime.length() > 0 && !RTime.equals("0")) {
                                arrivalTime = AppUtils.formatMinSecIfPresent(RTime);
                            }
                            if (RStop.length() > 0 && !RStop.equals("0")) {
                                RStop += "번째전";
                                destinationStopCountToArrivalBus = RStop;
                            }
                            if (busLow.equals("1")) {
                                lowFlagBus = "저상";
                            }
                            // The first slot holds the smallest time and the second slot the next
                            // smallest. Example for one route with times 300, 120 and 200: 300
                            // creates the entry. 120 is smaller, so 300 moves to second and 120
                            // becomes first. 200 is not below 120 but is below 300, so it replaces
                            // the second slot.
                            if (params.containsKey("50_" + stopId + "_" + brtStdid)) {
                                // 새 도착시간이 첫 번째 버스보다 늦으면 두 번째 버스 자리를 갱신한다.
                                if (AppUtils.parseLeadingInt(RTime) >= params.get("50_" + stopId + "_" + brtStdid).getFirstArrivalValue()) {
                                    // Until a record has set the second flag to "Y", the second
                                    // slot is filled without comparison.
                                    if (params.get("50_" + stopId + "_" + brtStdid).getSecondArrivalFlag().equals("Y")) {
                                        // 두 번째 자리에 이미 값이 있으면 새로 입력된 값이 더 작을 때만 교체한다.
                                        if (AppUtils.parseLeadingInt(RTime) < params.get("50_" + stopId + "_" + brtStdid).getSecondArrivalValue()) {
                                            params.get("50_" + stopId + "_" + brtStdid).setSecondArrivalMessage(arrivalTime);
                                            params.get("50_" + stopId + "_" + brtStdid).setSecondStationCount(destinationStopCountToArrivalBus);
                                            params.get("50_" + stopId + "_" + brtStdid).setSecondArrivalFlag("Y");
                                            params.get("50_" + stopId + "_" + brtStdid).setSecondLowFloor(lowFlagBus);
                                            params.get("50_" + stopId + "_" + brtStdid).setSecondArrivalValue(AppUtils.parseLeadingInt(RTime));
                                        }
                                    } else {
                                        // 새로 저장한다.
                                        params.get("50_" + stopId + "_" + brtStdid).setSecondArrivalMessage(arrivalTime);
                                        params.get("50_" + stopId + "_" + brtStdid).setSecondStationCount(destinationStopCountToArrivalBus);
                                        params.get("50_" + stopId + "_" + brtStdid).setSecondArrivalFlag("Y");
                                        params.get("50_" + stopId + "_" + brtStdid).setSecondLowFloor(lowFlagBus);
                                        params.get("50_" + stopId + "_" + brtStdid).setSecondArrivalValue(AppUtils.parseLeadingInt(RTime));
                                    }
                                } else {
                                    // The new time is below the first, so the whole first slot,
                                    // value included, shifts down before the new record takes its
                                    // place.
                                    params.get("50_" + stopId + "_" + brtStdid).setSecondArrivalMessage(params.get("50_" + stopId + "_" + brtStdid).getFirstArrivalMessage());
                                    params.get("50_" + stopId + "_" + brtStdid).setSecondStationCount(params.get("50_" + stopId + "_" + brtStdid).getFirstStationCount());
                                    params.get("50_" + stopId + "_" + brtStdid).setSecondArrivalFlag("Y");
                                    params.get("50_" + stopId + "_" + brtStdid).setSecondLowFloor(params.get("50_" + stopId + "_" + brtStdid).getFirstLowFloor());
                                    params.get("50_" + stopId + "_" + brtStdid).setSecondArrivalValue(params.get("50_" + stopId + "_" + brtStdid).getFirstArrivalValue());

                                    params.get("50_" + stopId + "_" + brtStdid).setFirstArrivalMessage(arrivalTime);
                                    params.get("50_" + stopId + "_" + brtStdid).setFirstStationCount(destinationStopCountToArrivalBus);
                                    params.get("50_" + stopId + "_" + brtStdid).setFirstArrivalFlag("Y");
                                    params.get("50_" + stopId + "_" + brtStdid).setFirstLowFloor(lowFlagBus);
                                    params.get("50_" + stopId + "_" + brtStdid).setFirstArrivalValue(AppUtils.parseLeadingInt(RTime));
                                }
                            } else {
                                // A new entry takes its first value from RTime so that later
                                // records of the same route can be compared against it.
                                params.put("50_" + stopId + "_" + brtStdid, new ArrivalInfo(stopId, brtStdid, arrivalTime, "", "Y", "N", "", "", "N", "N", "", "", "", lowFlagBus, "", destinationStopCountToArrivalBus, ""));
                                this.params.get("50_" + stopId + "_" + brtStdid).setFirstArrivalValue(AppUtils.parseLeadingInt(RTime));
                            }
                            // Clearing the collected fields here prepares for the next list
                            // record.
                            tag = "";
                            RTime = "";
                            RStop = "";
                            busLow = "";
                            brtStdid = "";
                        }
                        break;
                    }
                    default:
                        break;
                }
                parserEvent = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after parsing ends or after a caught exception, so the listener hears back after
        // each parse attempt.
        this.listener.onProgress(status);
    }

}
