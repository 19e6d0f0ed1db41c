/*
 * Maps a string type code to a new BaseApiRequest loader. buildRequest switches on the typeCode
 * field, constructs the matching loader, stores it in the request field and returns it;
 * buildRequestFor sets the code first and then builds. Many codes share one loader class,
 * XmlArrivalLoader or ArrivalInfoLoader, and are told apart only by fixed string arguments and the
 * code itself. A code with no case leaves request untouched, so the call returns whatever was
 * built before, or null on a fresh factory.
 */
package app.network;

import app.bus2.StopArrivalLoader;
import app.bus2.StationArrivalLoader;
import app.bus2.BusStopArrivalLoader;
import app.bus2.XmlBusLoader;
import app.bus2.XmlItemListLoader;
import app.bus2.DaeguStopArrivalLoader;
import app.bus2.HtmlSearchLoader;
import app.bus2.RouteStopLoader;
import app.bus2.ArrivalTimeLoader;
import app.bus2.ProvideCodeLoader;
import app.bus2.ArrivalListLoader;
import app.bus2.StopArrivalListLoader;
import app.bus2.RouteSectionLoader;
import app.bus2.BusArrivalLoader;
import app.bus2.BusStopRouteLoader;
import app.bus2.RouteStationLoader;
import app.bus2.StationTimeLoader;
import app.bus2.StopRouteFetcher;
import app.bus2.XmlStopTimeFetcher;
import app.bus2.StationArrivalFetcher;
import app.bus2.RouteArrivalFetcher;
import app.bus2.RoutePredictionFetcher;
import app.bus2.BusTimeTableFetcher;
import app.bus2.BusPredictionLoader;
import app.bus2.RouteArrivalLoader;
import app.bus2.StopRouteArrivalLoader;
import app.bus2.JeongseonStopArrivalLoader;
import app.bus2.HtmlStopArrivalLoader;
import app.bus2.RouteTimeArrivalLoader;
import app.bus2.StationTopRowsLoader;
import app.bus2.InjeRouteArrivalLoader;
import app.bus2.AsanBusStopRouteLoader;
import app.bus2.DetailStopLoader;
import app.bus2.JecheonRouteStopLoader;
import app.bus2.StationPredictionLoader;
import app.bus2.StopRouteLoader;
import app.bus2.MuanRouteSectionLoader;
import app.bus2.HtmlStopTimeLoader;
import app.bus2.ArrivalInfoLoader;
import app.bus2.BusLineLoader;
import app.bus2.XmlArrivalLoader;
import app.bus2.BusRouteArrivalLoader;
import app.bus2.BusArrivalXmlLoader;
import app.bus2.StationLineArrivalLoader;
import app.bus2.StationBusArrivalLoader;
import app.bus2.AllBusArrivalJsonLoader;
import app.bus2.RouteTravelTimeLoader;
import app.jallalin.ApiKeys;

/**
 * Each instance remembers one code and one built request at a time, and every build overwrites
 * both.
 */
public class RequestFactory {
    /**
     * Null until a known code is built. Each successful build replaces it with a fresh instance
     * and never reuses the previous one.
     */
    public BaseApiRequest request = null;
    /**
     * Starts empty, which matches no case, so buildRequest on a factory made with the no-arg
     * constructor returns null.
     */
    public String typeCode = "";

    public BaseApiRequest buildRequest() {
        // Matching is exact string equality, so "01" or " 1" reach the default case. A null
        // typeCode throws NullPointerException, as any Java switch on a null String does.
        switch (this.typeCode) {
            // No-argument loaders such as this one get nothing from the factory, not even the type
            // code.
            case "1":
                this.request = new StopArrivalLoader();
                break;
            case "2":
                this.request = new StationArrivalLoader();
                break;
            case "3":
                this.request = new BusStopArrivalLoader();
                break;
            case "4":
                this.request = new XmlBusLoader();
                break;
            case "5":
                this.request = new XmlItemListLoader();
                break;
            case "6":
                this.request = new DaeguStopArrivalLoader();
                break;
            case "7":
                this.request = new BusArrivalLoader();
                break;
            case "8":
                // This is the first of many XmlArrivalLoader cases. Each one passes two fixed
                // strings and the current typeCode, so code "8" builds XmlArrivalLoader("26",
                // "USB", "8"). Keep both strings paired with their code when adding or moving a
                // case.
                this.request = new XmlArrivalLoader("26", "USB", this.typeCode);
                break;
            case "9":
                this.request = new RouteStationLoader();
                break;
            case "10":
                this.request = new StopRouteFetcher();
                break;
            case "11":
                this.request = new StationArrivalFetcher();
                break;
            case "12":
                this.request = new BusPredictionLoader();
                break;
            case "13":
                // ArrivalInfoLoader takes one fixed string plus the type code, so code "13" builds
                // ArrivalInfoLoader("257", "13"). The class recurs below with other strings.
                this.request = new ArrivalInfoLoader("257", this.typeCode);
                break;
            case "14":
                this.request = new StopRouteArrivalLoader();
                break;
            case "15":
                this.request = new HtmlStopArrivalLoader();
                break;
            case "16":
                this.request = new StationTopRowsLoader();
                break;
            case "17":
                this.request = new AsanBusStopRouteLoader();
                break;
            case "18":
                this.request = new JecheonRouteStopLoader();
                break;
            case "19":
                this.request = new StopRouteLoader();
                break;
            case "20":
                this.request = new HtmlStopTimeLoader();
                break;
            case "22":
                // There is no case "21", so that code falls to default and returns the previously
                // built request, or null.
                this.request = new XmlArrivalLoader("38090", "GJB", this.typeCode);
                break;
            case "23":
                this.request = new BusLineLoader();
                break;
            case "24":
                this.request = new BusRouteArrivalLoader();
                break;
            case "25":
                this.request = new BusArrivalXmlLoader();
                break;
            case "26":
                this.request = new StationLineArrivalLoader();
                break;
            case "27":
                this.request = new XmlArrivalLoader("38060", "SAB", this.typeCode);
                break;
            case "28":
                this.request = new StationBusArrivalLoader();
                break;
            case "30":
                // There is no case "29", so it falls to default like any unlisted code.
                this.request = new AllBusArrivalJsonLoader();
                break;
            case "31":
                this.request = new RouteTravelTimeLoader();
                break;
            case "32":
                this.request = new HtmlSearchLoader();
                break;
            case "33":
                this.request = new RouteStopLoader();
                break;
            case "34":
                // Same class as code "13" with a different string: code "34" builds
                // ArrivalInfoLoader("383", "34").
                this.request = new ArrivalInfoLoader("383", this.typeCode);
                break;
            case "35":
                this.request = new XmlArrivalLoader("37030", "GCB", this.typeCode);
                break;
            case "36":
                this.request = new ArrivalTimeLoader();
                break;
            case "37":
                this.request = new ProvideCodeLoader();
                break;
            case "38":
                this.request = new XmlArrivalLoader("35020", "GUB", this.typeCode);
                break;
            case "39":
                this.request = new ArrivalListLoader();
                break;
            case "42":
                // Codes "40" and "41" have no case and fall to default.
                this.request = new XmlArrivalLoader("36430", "HPB", this.typeCode);
                break;
            case "43":
                this.request = new StopArrivalListLoader();
                break;
            case "44":
                this.request = new RouteSectionLoader();
                break;
            case "45":
                // This is the only case that reads a value from ApiKeys: its second argument is
                // the area45 field rather than a literal. No other code uses this loader class.
                this.request = new MuanRouteSectionLoader("339", ApiKeys.area45, this.typeCode);
                break;
            case "46":
                this.request = new XmlArrivalLoader("36480", "TSB", this.typeCode);
                break;
            case "47":
                this.request = new ArrivalInfoLoader("338", this.typeCode);
                break;
            case "48":
                this.request = new BusStopRouteLoader();
                break;
            case "49":
                this.request = new StationTimeLoader();
                break;
            case "50":
                this.request = new XmlStopTimeFetcher();
                break;
            case "51":
                this.request = new XmlArrivalLoader("34020", "GOB", this.typeCode);
                break;
            case "52":
                // Many cases from here on share the second string "TSB" and differ only in the
                // first string and the type code.
                this.request = new XmlArrivalLoader("32040", "TSB", this.typeCode);
                break;
            case "53":
                this.request = new XmlArrivalLoader("32050", "TSB", this.typeCode);
                break;
            case "54":
                this.request = new RouteArrivalFetcher();
                break;
            case "55":
                this.request = new BusTimeTableFetcher();
                break;
            case "56":
                this.request = new XmlArrivalLoader("32330", "TSB", this.typeCode);
                break;
            case "57":
                this.request = new RouteArrivalLoader();
                break;
            case "58":
                this.request = new JeongseonStopArrivalLoader();
                break;
            case "59":
                this.request = new XmlArrivalLoader("32360", "TSB", this.typeCode);
                break;
            case "61":
                // There is no case "60".
                this.request = new RouteTimeArrivalLoader();
                break;
            case "62":
                this.request = new InjeRouteArrivalLoader();
                break;
            case "63":
                this.request = new DetailStopLoader();
                break;
            case "64":
                this.request = new XmlArrivalLoader("32410", "TSB", this.typeCode);
                break;
            case "65":
                this.request = new XmlArrivalLoader("34050", "SSB", this.typeCode);
                break;
            case "66":
                this.request = new XmlArrivalLoader("34060", "TSB", this.typeCode);
                break;
            case "67":
                this.request = new ArrivalInfoLoader("294", this.typeCode);
                break;
            case "68":
                this.request = new StationPredictionLoader();
                break;
            case "69":
                this.request = new ArrivalInfoLoader("309", this.typeCode);
                break;
            case "70":
                this.request = new XmlArrivalLoader("35320", "TSB", this.typeCode);
                break;
            case "71":
                this.request = new XmlArrivalLoader("35330", "TSB", this.typeCode);
                break;
            case "72":
                this.request = new XmlArrivalLoader("35340", "TSB", this.typeCode);
                break;
            case "73":
                this.request = new XmlArrivalLoader("35350", "TSB", this.typeCode);
                break;
            case "74":
                this.request = new XmlArrivalLoader("35360", "TSB", this.typeCode);
                break;
            case "76":
                // There is no case "75".
                this.request = new XmlArrivalLoader("36440", "TSB", this.typeCode);
                break;
            case "77":
                this.request = new XmlArrivalLoader("37060", "TSB", this.typeCode);
                break;
            case "78":
                this.request = new XmlArrivalLoader("33340", "TSB", this.typeCode);
                break;
            case "79":
                this.request = new XmlArrivalLoader("33350", "TSB", this.typeCode);
                break;
            case "80":
                this.request = new ArrivalInfoLoader("282", this.typeCode);
                break;
            case "81":
                this.request = new XmlArrivalLoader("34390", "TSB", this.typeCode);
                break;
            case "82":
                this.request = new XmlArrivalLoader("33370", "TSB", this.typeCode);
                break;
            case "83":
                this.request = new XmlArrivalLoader("37080", "TSB", this.typeCode);
                break;
            case "84":
                this.request = new XmlArrivalLoader("35380", "TSB", this.typeCode);
                break;
            case "85":
                this.request = new XmlArrivalLoader("36350", "TSB", this.typeCode);
                break;
            case "86":
                this.request = new XmlArrivalLoader("35370", "TSB", this.typeCode);
                break;
            case "87":
                // Not every XmlArrivalLoader case uses "TSB"; here the second string differs as
                // well, so copy both strings exactly when editing.
                this.request = new XmlArrivalLoader("37070", "YCB", this.typeCode);
                break;
            case "88":
                this.request = new XmlArrivalLoader("38320", "TSB", this.typeCode);
                break;
            case "89":
                this.request = new ArrivalInfoLoader("398", this.typeCode);
                break;
            case "90":
                this.request = new XmlArrivalLoader("38390", "TSB", this.typeCode);
                break;
            case "91":
                this.request = new ArrivalInfoLoader("396", this.typeCode);
                break;
            case "92":
                this.request = new XmlArrivalLoader("38370", "TSB", this.typeCode);
                break;
            case "93":
                this.request = new XmlArrivalLoader("38360", "TSB", this.typeCode);
                break;
            case "94":
                this.request = new XmlArrivalLoader("38350", "TSB", this.typeCode);
                break;
            case "95":
                this.request = new XmlArrivalLoader("38330", "TSB", this.typeCode);
                break;
            case "96":
                this.request = new XmlArrivalLoader("38310", "TSB", this.typeCode);
                break;
            case "97":
                this.request = new XmlArrivalLoader("37430", "TSB", this.typeCode);
                break;
            case "98":
                this.request = new ArrivalInfoLoader("372", this.typeCode);
                break;
            case "99":
                this.request = new XmlArrivalLoader("37410", "TSB", this.typeCode);
                break;
            case "100":
                this.request = new ArrivalInfoLoader("367", this.typeCode);
                break;
            case "101":
                this.request = new XmlArrivalLoader("37360", "TSB", this.typeCode);
                break;
            case "102":
                // Codes "102" and "103" share the second string "YDB" and differ only in the
                // first.
                this.request = new XmlArrivalLoader("37350", "YDB", this.typeCode);
                break;
            case "103":
                this.request = new XmlArrivalLoader("37330", "YDB", this.typeCode);
                break;
            case "104":
                this.request = new ArrivalInfoLoader("362", this.typeCode);
                break;
            case "105":
                this.request = new XmlArrivalLoader("37310", "TSB", this.typeCode);
                break;
            case "106":
                this.request = new XmlArrivalLoader("37090", "TSB", this.typeCode);
                break;
            case "107":
                this.request = new XmlArrivalLoader("36470", "TSB", this.typeCode);
                break;
            case "108":
                this.request = new XmlArrivalLoader("36400", "TSB", this.typeCode);
                break;
            case "109":
                this.request = new XmlArrivalLoader("36330", "TSB", this.typeCode);
                break;
            case "110":
                this.request = new XmlArrivalLoader("35060", "TSB", this.typeCode);
                break;
            case "111":
                this.request = new XmlArrivalLoader("35050", "NWB", this.typeCode);
                break;
            case "112":
                // Codes "112" and "113" build the same class and differ only in the fixed string.
                this.request = new ArrivalInfoLoader("281", this.typeCode);
                break;
            case "113":
                this.request = new ArrivalInfoLoader("280", this.typeCode);
                break;
            case "114":
                this.request = new XmlArrivalLoader("33330", "OCB", this.typeCode);
                break;
            case "115":
                this.request = new XmlArrivalLoader("33320", "BEB", this.typeCode);
                break;
            case "116":
                this.request = new RoutePredictionFetcher();
                break;
            case "117":
                // This is the highest code handled; anything above it, like any unlisted code,
                // goes to default.
                this.request = new XmlArrivalLoader("38340", "TSB", this.typeCode);
                break;
            default:
                // The default case neither clears request nor reports an error. The return value
                // alone therefore cannot tell an unknown code apart from a repeat of the last
                // known one.
                break;
        }

        // Returns the field rather than a local, which is why the default case yields the earlier
        // result.
        return this.request;
    }

    /**
     * Leaves typeCode empty; call buildRequestFor, or set typeCode before calling buildRequest.
     */
    public RequestFactory() {}

    public BaseApiRequest buildRequestFor(String typeCode) {
        // Overwrites the stored code, so a later plain buildRequest call also rebuilds for this
        // code.
        this.typeCode = typeCode;
        return this.buildRequest();
    }

    /**
     * Stores the code only; nothing is built until buildRequest is called.
     */
    public RequestFactory(String typeCode) {
        this.typeCode = typeCode;
    }
}
