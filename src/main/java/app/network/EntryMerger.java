package app.network;

import java.util.HashMap;

/**
 * Combines several arrivals for one key into a single ArrivalInfo with a first and a second slot.
 * The map is changed in place.
 */
public abstract class EntryMerger {
    /**
     * Every map value must be an ArrivalInfo, or the casts throw. A null map or info throws a
     * NullPointerException.
     */
    public static HashMap mergeEntry(HashMap map, ArrivalInfo info, String key) {
        if (map.containsKey(key)) {
            int existingPriority = ((ArrivalInfo)map.get(key)).getPriority();
            // Equal priorities take this branch. For example, with stored priority 2, an incoming
            // 2 or 3 goes here, while 1 moves the stored entry's own values into the first slot
            // and puts the incoming arrival in the second.
            if (info.getPriority() >= existingPriority) {
                // The first slot is filled only while the stored flag is not "Y", so a later
                // arrival cannot overwrite it.
                if (!"Y".equals(((ArrivalInfo)map.get(key)).getFlag())) {
                    ((ArrivalInfo)map.get(key)).setFirstTime(info.getTime());
                    ((ArrivalInfo)map.get(key)).setFirstDestination(info.getDestination());
                    ((ArrivalInfo)map.get(key)).setFirstFlag("Y");
                    ((ArrivalInfo)map.get(key)).setFirstStatus(info.getStatus());
                    ((ArrivalInfo)map.get(key)).setFirstRemark(info.getRemark());
                    ((ArrivalInfo)map.get(key)).setFirstPriority(info.getPriority());
                    ((ArrivalInfo)map.get(key)).setFirstCongestion(info.getCongestion());
                }
            } else {
                ((ArrivalInfo)map.get(key)).setFirstTime(((ArrivalInfo)map.get(key)).getTime());
                ((ArrivalInfo)map.get(key)).setFirstDestination(((ArrivalInfo)map.get(key)).getDestination());
                ((ArrivalInfo)map.get(key)).setFirstFlag(((ArrivalInfo)map.get(key)).getDefaultFlag());
                ((ArrivalInfo)map.get(key)).setFirstStatus(((ArrivalInfo)map.get(key)).getStatus());
                ((ArrivalInfo)map.get(key)).setFirstRemark(((ArrivalInfo)map.get(key)).getRemark());
                ((ArrivalInfo)map.get(key)).setFirstPriority(((ArrivalInfo)map.get(key)).getPriority());
                ((ArrivalInfo)map.get(key)).setFirstCongestion(((ArrivalInfo)map.get(key)).getCongestion());
                ((ArrivalInfo)map.get(key)).setSecondTime(info.getTime());
                ((ArrivalInfo)map.get(key)).setSecondDestination(info.getDestination());
                ((ArrivalInfo)map.get(key)).setSecondFlag("Y");
                ((ArrivalInfo)map.get(key)).setSecondStatus(info.getStatus());
                ((ArrivalInfo)map.get(key)).setSecondRemark(info.getRemark());
                ((ArrivalInfo)map.get(key)).setSecondPriority(info.getPriority());
                ((ArrivalInfo)map.get(key)).setSecondCongestion(info.getCongestion());
            }
        } else {
            // A new key takes the incoming values, with empty strings, "N" markers and 9999 in the
            // remaining positions. Later calls for the same key fill the first or second fields.
            map.put(key, new ArrivalInfo(info.getRouteType(), info.getLineNo(), info.getTime(), "", info.getDefaultFlag(), "N", info.getStatus(), "", info.getRemark(), "N", info.getRouteId(), info.getRouteName(), info.getVehicle(), info.getPriority(), 9999, info.getCongestion(), "", info.getDestination(), "", info.getDirection(), info.getStopId()));
        }

        // The same map that was passed in, returned for chaining.
        return map;
    }
}
