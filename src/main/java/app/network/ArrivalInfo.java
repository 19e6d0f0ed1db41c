/*
 * Holds one arrival record as string fields that default to empty text, plus two int sort values.
 * The two shorter constructors both end in the 21-argument one. The 17-argument form supplies 0
 * and 9999 as sort values and an empty direction and stop id. The 18-argument form then sets the
 * start/end text, which no other constructor writes. Setters cover only the per-bus values that
 * can change after a record is built; identity, schedule, direction and stop id are fixed once
 * constructed.
 */
package app.network;

/**
 * Arrivals of the first and second bus of one route at one stop, as a loader of app/bus2 builds them.
 * Gson writes and reads it by field (widgets keep it in preferences).
 */
public class ArrivalInfo {
    /**
     * Every string field starts as empty text, so a record built with the no-argument constructor
     * returns "" rather than null from its getters.
     */
    private String stationId = "";
    private String routeId = "";
    private String firstArrivalMessage = "";
    private String secondArrivalMessage = "";
    private String firstArrivalFlag = "";
    private String secondArrivalFlag = "";
    private String firstSeatStatus = "";
    private String secondSeatStatus = "";
    private String firstSeatFlag = "";
    private String secondSeatFlag = "";
    private String firstBusTime = "";
    private String lastBusTime = "";
    private String busInterval = "";
    private String firstLowFloor = "";
    private String secondLowFloor = "";
    private String firstStationCount = "";
    private String secondStationCount = "";
    /**
     * Set only by the 18-argument constructor; every other path leaves it empty.
     */
    private String startEndTimeText = "";
    // Sort values (minutes or seconds) of the first and second bus: the loaders keep the two soonest.
    private int firstArrivalValue;
    /**
     * Starts at 9999 while firstArrivalValue starts at 0; the 17-argument constructor passes the
     * same two numbers, so both paths agree.
     */
    private int secondArrivalValue = 9999;
    /**
     * direction and stopId are written only by the 21-argument constructor.
     */
    private String direction = "";
    private String stopId = "";

    /**
     * Gson uses this constructor when present, so any field absent from stored JSON keeps its
     * initializer: empty text, 0, or 9999.
     */
    public ArrivalInfo() { }

    public ArrivalInfo(String stationId, String routeId, String firstArrivalMessage, String secondArrivalMessage,
                       String firstArrivalFlag, String secondArrivalFlag, String firstSeatStatus, String secondSeatStatus,
                       String firstSeatFlag, String secondSeatFlag, String firstBusTime, String lastBusTime,
                       String busInterval, String firstLowFloor, String secondLowFloor,
                       String firstStationCount, String secondStationCount) {
        // Note the order switch: in the full constructor the two ints come before the low-floor
        // and station-count strings, so the 0 and 9999 land in the sort fields.
        this(stationId, routeId, firstArrivalMessage, secondArrivalMessage, firstArrivalFlag, secondArrivalFlag,
                firstSeatStatus, secondSeatStatus, firstSeatFlag, secondSeatFlag, firstBusTime, lastBusTime,
                busInterval, 0, 9999, firstLowFloor, secondLowFloor, firstStationCount, secondStationCount, "", "");
    }

    public ArrivalInfo(String stationId, String routeId, String firstArrivalMessage, String secondArrivalMessage,
                       String firstArrivalFlag, String secondArrivalFlag, String firstSeatStatus, String secondSeatStatus,
                       String firstSeatFlag, String secondSeatFlag, String firstBusTime, String lastBusTime,
                       String busInterval, String firstLowFloor, String secondLowFloor,
                       String firstStationCount, String secondStationCount, String startEndTimeText) {
        // Delegates first, because this() must be the first statement; startEndTimeText is still
        // empty after that call and is only filled on the next line.
        this(stationId, routeId, firstArrivalMessage, secondArrivalMessage, firstArrivalFlag, secondArrivalFlag,
                firstSeatStatus, secondSeatStatus, firstSeatFlag, secondSeatFlag, firstBusTime, lastBusTime,
                busInterval, firstLowFloor, secondLowFloor, firstStationCount, secondStationCount);
        this.startEndTimeText = startEndTimeText;
    }

    public ArrivalInfo(String stationId, String routeId, String firstArrivalMessage, String secondArrivalMessage,
                       String firstArrivalFlag, String secondArrivalFlag, String firstSeatStatus, String secondSeatStatus,
                       String firstSeatFlag, String secondSeatFlag, String firstBusTime, String lastBusTime,
                       String busInterval, int firstArrivalValue, int secondArrivalValue, String firstLowFloor,
                       String secondLowFloor, String firstStationCount, String secondStationCount,
                       String direction, String stopId) {
        // Arguments are stored as given, so a null argument replaces the empty-string default and
        // later getters return null.
        this.stationId = stationId;
        this.routeId = routeId;
        this.firstArrivalMessage = firstArrivalMessage;
        this.secondArrivalMessage = secondArrivalMessage;
        this.firstArrivalFlag = firstArrivalFlag;
        this.secondArrivalFlag = secondArrivalFlag;
        this.firstSeatStatus = firstSeatStatus;
        this.secondSeatStatus = secondSeatStatus;
        this.firstSeatFlag = firstSeatFlag;
        this.secondSeatFlag = secondSeatFlag;
        this.firstBusTime = firstBusTime;
        this.lastBusTime = lastBusTime;
        this.busInterval = busInterval;
        this.firstArrivalValue = firstArrivalValue;
        this.secondArrivalValue = secondArrivalValue;
        this.firstLowFloor = firstLowFloor;
        this.secondLowFloor = secondLowFloor;
        this.firstStationCount = firstStationCount;
        this.secondStationCount = secondStationCount;
        this.direction = direction;
        this.stopId = stopId;
    }

    /**
     * stationId and routeId have no setters, so a record's stop and route never change after
     * construction.
     */
    public String getStationId() { return stationId; }
    public String getRouteId() { return routeId; }
    public String getFirstArrivalMessage() { return firstArrivalMessage; }
    public void setFirstArrivalMessage(String firstArrivalMessage) { this.firstArrivalMessage = firstArrivalMessage; }
    public String getSecondArrivalMessage() { return secondArrivalMessage; }
    public void setSecondArrivalMessage(String secondArrivalMessage) { this.secondArrivalMessage = secondArrivalMessage; }
    /**
     * Flags and seat values are kept as raw strings; nothing here parses or validates them.
     */
    public String getFirstArrivalFlag() { return firstArrivalFlag; }
    public void setFirstArrivalFlag(String firstArrivalFlag) { this.firstArrivalFlag = firstArrivalFlag; }
    public String getSecondArrivalFlag() { return secondArrivalFlag; }
    public void setSecondArrivalFlag(String secondArrivalFlag) { this.secondArrivalFlag = secondArrivalFlag; }
    public String getFirstSeatStatus() { return firstSeatStatus; }
    public void setFirstSeatStatus(String firstSeatStatus) { this.firstSeatStatus = firstSeatStatus; }
    public String getSecondSeatStatus() { return secondSeatStatus; }
    public void setSecondSeatStatus(String secondSeatStatus) { this.secondSeatStatus = secondSeatStatus; }
    public String getFirstSeatFlag() { return firstSeatFlag; }
    public void setFirstSeatFlag(String firstSeatFlag) { this.firstSeatFlag = firstSeatFlag; }
    public String getSecondSeatFlag() { return secondSeatFlag; }
    public void setSecondSeatFlag(String secondSeatFlag) { this.secondSeatFlag = secondSeatFlag; }
    /**
     * Schedule fields (first bus, last bus, interval) are read-only, like startEndTimeText.
     */
    public String getFirstBusTime() { return firstBusTime; }
    public String getLastBusTime() { return lastBusTime; }
    public String getBusInterval() { return busInterval; }
    public String getFirstLowFloor() { return firstLowFloor; }
    public void setFirstLowFloor(String firstLowFloor) { this.firstLowFloor = firstLowFloor; }
    public void setSecondLowFloor(String secondLowFloor) { this.secondLowFloor = secondLowFloor; }
    /**
     * Station counts are strings too, so ordering them needs parsing by the caller.
     */
    public String getFirstStationCount() { return firstStationCount; }
    public void setFirstStationCount(String firstStationCount) { this.firstStationCount = firstStationCount; }
    public String getSecondStationCount() { return secondStationCount; }
    public void setSecondStationCount(String secondStationCount) { this.secondStationCount = secondStationCount; }
    public String getStartEndTimeText() { return startEndTimeText; }
    /**
     * Returned as stored; nothing here checks that it stays below secondArrivalValue.
     */
    public int getFirstArrivalValue() { return firstArrivalValue; }
    public void setFirstArrivalValue(int firstArrivalValue) { this.firstArrivalValue = firstArrivalValue; }
    public int getSecondArrivalValue() { return secondArrivalValue; }
    /**
     * Replacing a sort value leaves the matching message, flag and count fields untouched; they
     * are separate fields set one by one.
     */
    public void setSecondArrivalValue(int secondArrivalValue) { this.secondArrivalValue = secondArrivalValue; }
    public String getDirection() { return direction; }
    public String getStopId() { return stopId; }
}
