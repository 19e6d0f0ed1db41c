/*
 * Holds every column of a bookmark row as a String, set once through the positional constructor.
 * Afterwards only the show-time window, icon and memo can change, through their setters, so a
 * dialog edit can update the row in memory.
 */
package app.bookmark.model;

/**
 * One row of BOOKMARK, or of BOOKMARK_STATION_TIME shown under its station (type "STATION_ROUTE").
 * The constructor takes the columns in the order BusDatabase.getBookmarks passes them.
 */
public class Bookmark {
    /**
     * None of these fields is typed as a number. Values such as sortOrder, sequence, routeNumInt
     * or gpsX and gpsY stay strings and must be parsed by whoever needs them. Nothing here rejects
     * null.
     */
    private String bookmarkId, regionCode, regionName, ownerRegionCode, stationRouteGubn, routeId, routeNumber,
            directionStr, routeType, routeTypeName, regionSubName, startStationName, endStationName, routeSubId,
            rotationYn, brtDirection, brtClass, timetableYn, stationId, stationName, gpsX, gpsY, mobileNo,
            nextStation, stationId2, groupId, sortOrder, showFirstTime, showLastTime, upDown, sequence,
            companyName, firstTime, lastTime, routeNumInt, bookmarkType, icon, memo;

    /**
     * All 38 parameters are Strings, so swapping two of them still compiles. The argument order
     * must match this declaration exactly.
     */
    public Bookmark(String bookmarkId, String regionCode, String regionName, String ownerRegionCode,
                    String stationRouteGubn, String routeId, String routeNumber, String directionStr, String routeType,
                    String routeTypeName, String regionSubName, String startStationName, String endStationName,
                    String routeSubId, String rotationYn, String brtDirection, String brtClass, String timetableYn,
                    String stationId, String stationName, String gpsX, String gpsY, String mobileNo,
                    String nextStation, String stationId2, String groupId, String sortOrder, String showFirstTime,
                    String showLastTime, String upDown, String sequence, String companyName, String firstTime,
                    String lastTime, String routeNumInt, String bookmarkType, String icon, String memo) {
        // Each parameter is stored as passed, with no trimming, defaulting or validation.
        this.bookmarkId = bookmarkId; this.regionCode = regionCode; this.regionName = regionName;
        this.ownerRegionCode = ownerRegionCode; this.stationRouteGubn = stationRouteGubn; this.routeId = routeId;
        this.routeNumber = routeNumber; this.directionStr = directionStr; this.routeType = routeType;
        this.routeTypeName = routeTypeName; this.regionSubName = regionSubName; this.startStationName = startStationName;
        this.endStationName = endStationName; this.routeSubId = routeSubId; this.rotationYn = rotationYn;
        this.brtDirection = brtDirection; this.brtClass = brtClass; this.timetableYn = timetableYn;
        this.stationId = stationId; this.stationName = stationName; this.gpsX = gpsX; this.gpsY = gpsY;
        this.mobileNo = mobileNo; this.nextStation = nextStation; this.stationId2 = stationId2; this.groupId = groupId;
        this.sortOrder = sortOrder; this.showFirstTime = showFirstTime; this.showLastTime = showLastTime;
        this.upDown = upDown; this.sequence = sequence; this.companyName = companyName; this.firstTime = firstTime;
        this.lastTime = lastTime; this.routeNumInt = routeNumInt; this.bookmarkType = bookmarkType; this.icon = icon;
        this.memo = memo;
    }

    /**
     * Getters return the stored references as they are, or null if the constructor got null. Some
     * stored columns, such as gpsX, gpsY, groupId and sortOrder, have no getter and can be read
     * only inside this class.
     */
    public String getBookmarkId() { return bookmarkId; }
    public String getRegionCode() { return regionCode; }
    public String getRegionName() { return regionName; }
    public String getOwnerRegionCode() { return ownerRegionCode; }
    public String getRouteId() { return routeId; }
    public String getRouteNumber() { return routeNumber; }
    public String getDirectionStr() { return directionStr; }
    public String getRouteType() { return routeType; }
    public String getStartStationName() { return startStationName; }
    public String getEndStationName() { return endStationName; }
    public String getRouteSubId() { return routeSubId; }
    public String getRotationYn() { return rotationYn; }
    public String getBrtDirection() { return brtDirection; }
    public String getBrtClass() { return brtClass; }
    public String getStationId() { return stationId; }
    public String getStationName() { return stationName; }
    public String getMobileNo() { return mobileNo; }
    public String getNextStation() { return nextStation; }
    public String getStationId2() { return stationId2; }
    /**
     * These hold the daily window in which the bookmark is listed. The home page's "LIST" query is
     * filtered by the current HHmm time.
     */
    public String getShowFirstTime() { return showFirstTime; }
    public String getShowLastTime() { return showLastTime; }
    public String getUpDown() { return upDown; }
    public String getSequence() { return sequence; }
    public String getCompanyName() { return companyName; }
    public String getRouteNumInt() { return routeNumInt; }
    /**
     * The home page opens "STATION" as a station, and both "STATION_ROUTE" and "ROUTE" as a route.
     * Any other value opens nothing there, and a null value throws in its String switch.
     */
    public String getBookmarkType() { return bookmarkType; }
    public String getIcon() { return icon; }
    public String getMemo() { return memo; }

    /**
     * BookmarkEditPageFragment writes the database first, then calls these setters on the
     * in-memory row and redraws that position without a reload. The times are kept as given, with
     * no format check.
     */
    public void setShowFirstTime(String showFirstTime) { this.showFirstTime = showFirstTime; }
    public void setShowLastTime(String showLastTime) { this.showLastTime = showLastTime; }
    /**
     * Same pattern as the time setters. The icon name and memo are stored as passed.
     */
    public void setIcon(String icon) { this.icon = icon; }
    public void setMemo(String memo) { this.memo = memo; }
}
