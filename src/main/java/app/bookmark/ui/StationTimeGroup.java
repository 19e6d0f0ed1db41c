/*
 * Immutable holder for the four strings of one station's arrival request: the constructor stores
 * them unchecked, so any may be null, and the getters return them unchanged.
 */
package app.bookmark.ui;

/** A bookmarked station with saved routes: one arrival request each. */
public class StationTimeGroup {
    private final String regionCode, stationId, stationId2, mobileNo;

    public StationTimeGroup(String regionCode, String stationId, String stationId2, String mobileNo) {
        this.regionCode = regionCode; this.stationId = stationId; this.stationId2 = stationId2; this.mobileNo = mobileNo;
    }

    public String getRegionCode() { return regionCode; }
    public String getStationId() { return stationId; }
    public String getStationId2() { return stationId2; }
    public String getMobileNo() { return mobileNo; }
}
