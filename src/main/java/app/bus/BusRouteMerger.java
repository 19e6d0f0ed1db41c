package app.bus;

import java.util.HashMap;

// Merges an arrival into the map under the given key: a known key gets the
// arrival's values in one of its two slots, a new key gets a fresh entry.
public abstract class BusRouteMerger {

    /**
     * map is changed in place and the same instance is returned. The entry stored under rTp and
     * its getCenterYn() must not be null, or the next line throws NullPointerException.
     */
    public static HashMap mergeRoute(HashMap map, BusArrival mArrival, String rTp) {

        if (map.containsKey(rTp)) {

            if (!((BusArrival)map.get(rTp)).getCenterYn().equals("Y")) {

                ((BusArrival)map.get(rTp)).setCenterYn("Y");
                ((BusArrival)map.get(rTp)).setNumberInfoCenter(mArrival.getNumberInfoCenter());
                ((BusArrival)map.get(rTp)).setSeatInfoCenter(mArrival.getSeatInfoCenter());
                ((BusArrival)map.get(rTp)).setStatusInfoCenter(mArrival.getStatusInfoCenter());
                ((BusArrival)map.get(rTp)).setDetailInfoCenter(mArrival.getDetailInfoCenter());

                return map;

            } else {

                ((BusArrival)map.get(rTp)).setBottomYn("Y");
                ((BusArrival)map.get(rTp)).setNumberInfoBottom(mArrival.getNumberInfoCenter());
                ((BusArrival)map.get(rTp)).setSeatInfoBottom(mArrival.getSeatInfoCenter());
                ((BusArrival)map.get(rTp)).setStatusInfoBottom(mArrival.getStatusInfoCenter());
                ((BusArrival)map.get(rTp)).setDetailInfoBottom(mArrival.getDetailInfoCenter());

                return map;
            }

        } else {

            // A new entry starts with flag "Y" and the arrival's values; the ten remaining
            // arguments are empty strings.
            map.put(rTp, new BusArrival(mArrival.getRouteId(), mArrival.getStationId(), mArrival.getOrder(),
                    "Y", mArrival.getNumberInfoCenter(), mArrival.getSeatInfoCenter(), mArrival.getStatusInfoCenter(), mArrival.getDetailInfoCenter(), "", "", "", "", "", "", "", "", "", ""));

            return map;
        }
    }
}
