package app.bus;

import java.util.HashMap;

// Merges an arrival into the map under the given key: a known key gets the
// arrival's values in one of its two slots, a new key gets a fresh entry.
public abstract class BusRouteMerger {

    /**
     * map is changed in place and the same instance is returned. The entry stored under rTp and
     * its getFlag() must not be null, or the next line throws NullPointerException.
     */
    public static HashMap mergeRoute(HashMap map, BusArrival mArrival, String rTp) {

        if (map.containsKey(rTp)) {

            if (((BusArrival)map.get(rTp)).getFlag().equals("Y")) {

                ((BusArrival)map.get(rTp)).setFlag("Y");
                ((BusArrival)map.get(rTp)).setArrivalTime(mArrival.getArrivalTime());
                ((BusArrival)map.get(rTp)).setPlateNumber(mArrival.getPlateNumber());
                ((BusArrival)map.get(rTp)).setStationName(mArrival.getStationName());
                ((BusArrival)map.get(rTp)).setRemainStops(mArrival.getRemainStops());

                return map;

            } else {

                ((BusArrival)map.get(rTp)).setFlagAlt("Y");
                ((BusArrival)map.get(rTp)).setArrivalTimeAlt(mArrival.getArrivalTime());
                ((BusArrival)map.get(rTp)).setPlateNumberAlt(mArrival.getPlateNumber());
                ((BusArrival)map.get(rTp)).setStationNameAlt(mArrival.getStationName());
                ((BusArrival)map.get(rTp)).setRemainStopsAlt(mArrival.getRemainStops());

                return map;
            }

        } else {

            // A new entry starts with flag "Y" and the arrival's values; the ten remaining
            // arguments are empty strings.
            map.put(rTp, new BusArrival(mArrival.getRouteId(), mArrival.getRouteName(), mArrival.getRouteType(),
                    "Y", mArrival.getArrivalTime(), mArrival.getPlateNumber(), mArrival.getStationName(), mArrival.getRemainStops(), "", "", "", "", "", "", "", "", "", ""));

            return map;
        }
    }
}
