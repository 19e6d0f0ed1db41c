/*
 * Merges one arrival report into a map of ArrivalInfo entries keyed by a caller-given string,
 * keeping up to two arrivals per key. A lower first-arrival value takes the first slot and pushes
 * the previous first arrival into the second slot. Otherwise the report can fill the second slot
 * only once. The map is changed in place and also returned.
 */
package app.network;

import java.util.HashMap;

public abstract class EntryMerger {
    /**
     * Map values must be ArrivalInfo, or the casts below throw ClassCastException. A null info
     * throws NullPointerException at its first getter call in either branch.
     */
    public static HashMap mergeEntry(HashMap map, ArrivalInfo info, String key) {
        if (map.containsKey(key)) {
            // Only first-arrival values are compared, so the second slot's value never affects
            // which branch runs. In the displacement branch the old second arrival is dropped even
            // when its flag is "Y".
            int existingPriority = ((ArrivalInfo)map.get(key)).getFirstArrivalValue();
            // Equal priorities take this branch. For example, with stored priority 2, an incoming
            // 2 or 3 goes here, while 1 moves the stored first arrival into the second slot and
            // takes the first.
            if (info.getFirstArrivalValue() >= existingPriority) {
                // The second slot is filled only while its flag is not "Y", so a later arrival
                // cannot overwrite it.
                if (!"Y".equals(((ArrivalInfo)map.get(key)).getSecondArrivalFlag())) {
                    ((ArrivalInfo)map.get(key)).setSecondArrivalMessage(info.getFirstArrivalMessage());
                    ((ArrivalInfo)map.get(key)).setSecondStationCount(info.getFirstStationCount());
                    ((ArrivalInfo)map.get(key)).setSecondArrivalFlag("Y");
                    ((ArrivalInfo)map.get(key)).setSecondSeatStatus(info.getFirstSeatStatus());
                    ((ArrivalInfo)map.get(key)).setSecondSeatFlag(info.getFirstSeatFlag());
                    ((ArrivalInfo)map.get(key)).setSecondArrivalValue(info.getFirstArrivalValue());
                    ((ArrivalInfo)map.get(key)).setSecondLowFloor(info.getFirstLowFloor());
                }
            } else {
                ((ArrivalInfo)map.get(key)).setSecondArrivalMessage(((ArrivalInfo)map.get(key)).getFirstArrivalMessage());
                ((ArrivalInfo)map.get(key)).setSecondStationCount(((ArrivalInfo)map.get(key)).getFirstStationCount());
                ((ArrivalInfo)map.get(key)).setSecondArrivalFlag(((ArrivalInfo)map.get(key)).getFirstArrivalFlag());
                ((ArrivalInfo)map.get(key)).setSecondSeatStatus(((ArrivalInfo)map.get(key)).getFirstSeatStatus());
                ((ArrivalInfo)map.get(key)).setSecondSeatFlag(((ArrivalInfo)map.get(key)).getFirstSeatFlag());
                ((ArrivalInfo)map.get(key)).setSecondArrivalValue(((ArrivalInfo)map.get(key)).getFirstArrivalValue());
                ((ArrivalInfo)map.get(key)).setSecondLowFloor(((ArrivalInfo)map.get(key)).getFirstLowFloor());
                ((ArrivalInfo)map.get(key)).setFirstArrivalMessage(info.getFirstArrivalMessage());
                ((ArrivalInfo)map.get(key)).setFirstStationCount(info.getFirstStationCount());
                ((ArrivalInfo)map.get(key)).setFirstArrivalFlag("Y");
                ((ArrivalInfo)map.get(key)).setFirstSeatStatus(info.getFirstSeatStatus());
                ((ArrivalInfo)map.get(key)).setFirstSeatFlag(info.getFirstSeatFlag());
                ((ArrivalInfo)map.get(key)).setFirstArrivalValue(info.getFirstArrivalValue());
                ((ArrivalInfo)map.get(key)).setFirstLowFloor(info.getFirstLowFloor());
            }
        } else {
            // A new key gets a single arrival: the second-slot strings start empty, both second
            // flags start as "N" and the second value starts at 9999. The first flag is copied
            // from info rather than forced to "Y" as in the displacement branch.
            map.put(key, new ArrivalInfo(info.getStationId(), info.getRouteId(), info.getFirstArrivalMessage(), "", info.getFirstArrivalFlag(), "N", info.getFirstSeatStatus(), "", info.getFirstSeatFlag(), "N", info.getFirstBusTime(), info.getLastBusTime(), info.getBusInterval(), info.getFirstArrivalValue(), 9999, info.getFirstLowFloor(), "", info.getFirstStationCount(), "", info.getDirection(), info.getStopId()));
        }

        return map;
    }
}
