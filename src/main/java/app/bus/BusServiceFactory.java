/*
 * Turns a city id string into a new BusService subclass instance. A caller builds the factory with
 * the id, optionally with an Android Context, and then calls createService. That method picks the
 * class by exact string match and both returns the instance and keeps it in the service field.
 * Many ids share one class and differ only in constructor arguments: StateEventLoader gets a code
 * and the id, BusLocationXmlLoader two codes and the id, and EventListLoader a code, a key from
 * ApiKeys and the id.
 */
package app.bus;

import android.content.Context;

import app.jallalin.ApiKeys;

import app.bus4.BusArrivalLoader;
import app.bus4.BusEntityFetcher;
import app.bus4.BusListLoader;
import app.bus4.BusLocationJsonLoader;
import app.bus4.BusLocationXmlLoader;
import app.bus4.BusNodeLoader;
import app.bus4.BusPlateRepository;
import app.bus4.BusPositionFetcher;
import app.bus4.BusPositionLoader;
import app.bus4.GyeongsanBusPositionLoader;
import app.bus4.ChangwonBusPositionLoader;
import app.bus4.BusPositionRepository;
import app.bus4.BusRealLocFetcher;
import app.bus4.BusRouteLocationLoader;
import app.bus4.BusRowLoader;
import app.bus4.BusStandardLoader;
import app.bus4.BusStopPageLoader;
import app.bus4.BrtRouteLoader;
import app.bus4.EmptyStopLoader;
import app.bus4.EventListLoader;
import app.bus4.InjeStopFetcher;
import app.bus4.JeongseonStopFetcher;
import app.bus4.JsonArrivalLoader;
import app.bus4.LineJsonLoader;
import app.bus4.LineStopLoader;
import app.bus4.PlateListLoader;
import app.bus4.IksanBusPositionLoader;
import app.bus4.PyeongchangBusLoader;
import app.bus4.RealLocationLoader;
import app.bus4.RouteArrivalRepository;
import app.bus4.RouteJsonLoader;
import app.bus4.RouteSocketLoader;
import app.bus4.RouteStopLoader;
import app.bus4.BusanRouteStopLoader;
import app.bus4.ChilgokRouteStopLoader;
import app.bus4.SokchoBusLoader;
import app.bus4.StateEventLoader;
import app.bus4.StationArrivalFetcher;
import app.bus4.StationBusLoader;
import app.bus4.StationLoader;
import app.bus4.UlsanBusLoader;
import app.bus4.XmlArrivalLoader;
import app.bus4.XmlBusLoader;
import app.bus4.YangguStopFetcher;

// Creates the bus service that belongs to a city id.
public class BusServiceFactory {

    /**
     * Set only by the two-argument constructor; it stays null when the one-argument constructor is
     * used.
     */
    public Context context;
    /**
     * Holds the last service createService built, and each later call that matches a case replaces
     * it. An id with no case leaves the field as it was.
     */
    public BusService service;
    /**
     * The switch compares it with String.equals, so only an exact match selects a case: "05" or "
     * 5" matches nothing. A null id makes the switch throw NullPointerException.
     */
    public String cityId;

    /**
     * service and context keep their default null values here.
     */
    public BusServiceFactory(String cityId) {

        this.cityId = cityId;
    }

    /**
     * Setting service to null matches the field default and only makes the starting state
     * explicit.
     */
    public BusServiceFactory(String cityId, Context cxt) {

        service = null;
        this.cityId = cityId;
        this.context = cxt;
    }

    // Returns null for an unknown city id.
    public BusService createService() {

        // For cityId "20", the switch constructs BusLocationXmlLoader("33020", "CHB", "20"),
        // breaks and returns it. For "21", which has no case, control falls to default.
        switch(cityId) {
            // Every call constructs a fresh object, and each one gets its own empty routeMap and
            // stationMap from BusService's field initializers. Services from two calls therefore
            // never share results.
            case "1": service = new BusPositionRepository(); break;
            case "2": service = new BusArrivalLoader(); break;
            case "3": service = new RouteStopLoader(); break;
            case "4": service = new BusanRouteStopLoader(); break;
            case "5": service = new XmlArrivalLoader(); break;
            case "6": service = new BusPositionLoader(); break;
            case "7": service = new LineJsonLoader(); break;
            case "8": service = new UlsanBusLoader(); break;
            case "9": service = new StationBusLoader(); break;
            case "10": service = new BusRealLocFetcher(); break;

            case "11": service = new BusPositionFetcher(); break;
            case "12": service = new BusEntityFetcher(); break;
            // StateEventLoader takes a code and the city id. The same class serves ids 13, 34, 47,
            // 67, 69, 80, 89, 91, 98, 100, 104, 112 and 113, each with its own code.
            case "13": service = new StateEventLoader("257", cityId); break;
            case "14": service = new RouteSocketLoader(); break;
            case "15": service = new StationLoader(); break;
            case "16": service = new BusRowLoader(); break;
            case "17": service = new BusRouteLocationLoader(); break;
            case "18": service = new BusLocationJsonLoader(); break;
            case "19": service = new BusNodeLoader(); break;
            // BusLocationXmlLoader receives two codes, passed as they stand, plus the city id. The
            // second code repeats across many cases, TSB most often, so these cases differ mainly
            // in the first code.
            case "20": service = new BusLocationXmlLoader("33020", "CHB", cityId); break;
            case "22": service = new BusLocationXmlLoader("38090", "GJB", cityId); break;
            case "23": service = new GyeongsanBusPositionLoader(); break;

            case "24": service = new BusStandardLoader(); break;
            case "25": service = new BusStopPageLoader(); break;
            case "26": service = new BusLocationXmlLoader("38080", "MYB", cityId); break;
            case "27": service = new BusLocationXmlLoader("38060", "SAB", cityId); break;
            case "28": service = new LineStopLoader(); break;

            case "30": service = new BrtRouteLoader(); break;
            case "31": service = new ChangwonBusPositionLoader(); break;
            case "32": service = new ChilgokRouteStopLoader(); break;
            case "33": service = new BusLocationXmlLoader("37010", "PHB", cityId); break;
            case "34": service = new StateEventLoader("383", cityId); break;
            case "35": service = new BusLocationXmlLoader("37030", "GCB", cityId); break;
            case "36": service = new RouteArrivalRepository(); break;
            case "37": service = new BusPlateRepository(); break;
            case "38": service = new BusLocationXmlLoader("35020", "GUB", cityId); break;
            case "39": service = new BusListLoader(); break;
            case "42": service = new BusLocationXmlLoader("36430", "HPB", cityId); break;
            case "43": service = new PlateListLoader(); break;
            case "44": service = new JsonArrivalLoader(); break;
            // The only case that passes a key: ApiKeys.area45 is read when this case runs and is
            // passed between the code and the id.
            case "45": service =  new EventListLoader("339", ApiKeys.area45, cityId); break;
            case "46": service = new BusLocationXmlLoader("36480", "TSB", cityId); break;
            case "47": service = new StateEventLoader("338", cityId); break;
            case "48": service = new RealLocationLoader(); break;
            case "49": service = new RouteJsonLoader(); break;
            case "50": service = new XmlBusLoader(); break;
            case "51": service = new BusLocationXmlLoader("34020", "GOB", cityId); break;
            // Ids 52 and 53 share the class and the second code and differ only in the first code.
            case "52": service = new BusLocationXmlLoader("32040", "TSB", cityId); break;
            case "53": service = new BusLocationXmlLoader("32050", "TSB", cityId); break;
            case "54": service = new SokchoBusLoader(); break;
            case "55": service = new EmptyStopLoader(); break;
            case "56": service = new BusLocationXmlLoader("32330", "TSB", cityId); break;
            case "57": service = new PyeongchangBusLoader(); break;
            case "58": service = new JeongseonStopFetcher(); break;
            case "59": service = new BusLocationXmlLoader("32360", "TSB", cityId); break;
            case "60": service = new BusLocationXmlLoader("32370", "TSB", cityId); break;
            case "61": service = new YangguStopFetcher(); break;
            case "62": service = new InjeStopFetcher(); break;
            case "63": service = new BusLocationXmlLoader("32400", "TSB", cityId); break;
            case "64": service = new BusLocationXmlLoader("32410", "TSB", cityId); break;
            case "65": service = new BusLocationXmlLoader("34050", "SSB", cityId); break;
            case "66": service = new BusLocationXmlLoader("34060", "TSB", cityId); break;
            case "67": service = new StateEventLoader("294", cityId); break;
            case "68": service = new IksanBusPositionLoader(); break;
            case "69": service = new StateEventLoader("309", cityId); break;
            case "70": service = new BusLocationXmlLoader("35320", "TSB", cityId); break;
            case "71": service = new BusLocationXmlLoader("35330", "TSB", cityId); break;
            case "72": service = new BusLocationXmlLoader("35340", "TSB", cityId); break;
            case "73": service = new BusLocationXmlLoader("35350", "TSB", cityId); break;
            case "74": service = new BusLocationXmlLoader("35360", "TSB", cityId); break;

            case "76": service = new BusLocationXmlLoader("36440", "TSB", cityId); break;
            case "77": service = new BusLocationXmlLoader("37060", "TSB", cityId); break;
            case "78": service = new BusLocationXmlLoader("33340", "TSB", cityId); break;
            case "79": service = new BusLocationXmlLoader("33350", "TSB", cityId); break;

            case "80": service = new StateEventLoader("282", cityId); break;
            case "81": service = new BusLocationXmlLoader("34390", "TSB", cityId); break;
            case "82": service = new BusLocationXmlLoader("33370", "TSB", cityId); break;
            case "83": service = new BusLocationXmlLoader("37080", "TSB", cityId); break;
            case "84": service = new BusLocationXmlLoader("35380", "TSB", cityId); break;
            case "85": service = new BusLocationXmlLoader("36350", "TSB", cityId); break;
            case "86": service = new BusLocationXmlLoader("35370", "TSB", cityId); break;
            case "87": service = new BusLocationXmlLoader("37070", "YCB", cityId); break;
            case "88": service = new BusLocationXmlLoader("38320", "TSB", cityId); break;
            case "89": service = new StateEventLoader("398", cityId); break;
            case "90": service = new BusLocationXmlLoader("38390", "TSB", cityId); break;
            case "91": service = new StateEventLoader("396", cityId); break;
            case "92": service = new BusLocationXmlLoader("38370", "TSB", cityId); break;
            case "93": service = new BusLocationXmlLoader("38360", "TSB", cityId); break;
            case "94": service = new BusLocationXmlLoader("38350", "TSB", cityId); break;
            case "95": service = new BusLocationXmlLoader("38330", "TSB", cityId); break;
            case "96": service = new BusLocationXmlLoader("38310", "TSB", cityId); break;
            case "97": service = new BusLocationXmlLoader("37430", "TSB", cityId); break;
            case "98": service = new StateEventLoader("372", cityId); break;
            case "99": service = new BusLocationXmlLoader("37410", "TSB", cityId); break;
            case "100": service = new StateEventLoader("367", cityId); break;
            case "101": service = new BusLocationXmlLoader("37360", "TSB", cityId); break;
            case "102": service = new BusLocationXmlLoader("37350", "YDB", cityId); break;
            case "103": service = new BusLocationXmlLoader("37330", "YDB", cityId); break;
            case "104": service = new StateEventLoader("362", cityId); break;
            case "105": service = new BusLocationXmlLoader("37310", "TSB", cityId); break;
            case "106": service = new BusLocationXmlLoader("37090", "TSB", cityId); break;
            case "107": service = new BusLocationXmlLoader("36470", "TSB", cityId); break;
            case "108": service = new BusLocationXmlLoader("36400", "TSB", cityId); break;
            case "109": service = new BusLocationXmlLoader("36330", "TSB", cityId); break;
            case "110": service = new BusLocationXmlLoader("35060", "TSB", cityId); break;
            case "111": service = new BusLocationXmlLoader("35050", "NWB", cityId); break;
            case "112": service = new StateEventLoader("281", cityId); break;
            case "113": service = new StateEventLoader("280", cityId); break;
            case "114": service = new BusLocationXmlLoader("33330", "OCB", cityId); break;
            case "115": service = new BusLocationXmlLoader("33320", "BEB", cityId); break;
            case "116": service = new StationArrivalFetcher(); break;
            case "117": service = new BusLocationXmlLoader("38340", "TSB", cityId); break;
            // Ids with no case end here, such as 21, 29, 40, 41, 75, 0 or 118. Nothing is built
            // and service keeps its previous value, which is null on a fresh factory.
            default: break;
         }
        // The returned reference is also kept in the service field, so a later read of that field
        // sees the same object.
        return service;
     }


}
