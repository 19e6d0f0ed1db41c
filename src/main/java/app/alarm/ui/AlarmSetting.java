/*
 * Serializable value holder for one alarm target: region, station name, id and number, route id,
 * index and seq. AlarmAdapter reads it in three ways. routeId length says whether an alarm is set,
 * stationNo and seq select the matching station row, and regionCode, routeId, stationId and index
 * place the location marker.
 */
package app.alarm.ui;

import java.io.Serializable;

public class AlarmSetting implements Serializable {

    public String stationName;
    public int seq;
    public String stationNo;
    public int index;
    public String stationId;
    public String regionCode;
    public String routeId;

    /**
     * Only routeId is initialised here, to "", so the adapter's routeId length test reads "no
     * alarm". The strings left null would fail the adapter's equals calls if those tests were
     * reached.
     */
    public AlarmSetting(){
        routeId = "";
    }

    /**
     * Stores every argument as given, with no checks; a null routeId would break the adapter's
     * length test.
     */
    public AlarmSetting(String RegionCode, String StationName, String RouteID, String StationID, int Index, String StationNo, int SEQ) {
        this.regionCode = RegionCode;
        this.stationName = StationName;
        this.routeId = RouteID;
        this.stationId = StationID;
        this.index = Index;
        this.stationNo = StationNo;
        this.seq = SEQ;
    }

    public String getStationName() {
        return stationName;
    }

    public int getSeq() {
        return seq;
    }

    public String getStationNo() {
        return stationNo;
    }

    public int getIndex() {
        return index;
    }

    public String getStationId() {
        return stationId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setStationName(String StationName) {
        this.stationName = StationName;
    }

    public void setSeq(int SEQ) {
        this.seq = SEQ;
    }

    public void setStationNo(String StationNo) {
        this.stationNo = StationNo;
    }

    public void setIndex(int Index) {
        this.index = Index;
    }

    public void setStationId(String StationID) {
        this.stationId = StationID;
    }

    public void setRegionCode(String RegionCode) {
        this.regionCode = RegionCode;
    }

    public void setRouteId(String RouteID) {
        this.routeId = RouteID;
    }
}
