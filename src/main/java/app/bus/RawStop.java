/*
 * Mutable holder for one parsed record: seq and order arrive as ints, every other value stays the
 * String it was given, and the constructor neither parses nor validates.
 */
package app.bus;

// One "^"-separated record of the RealBus.aspx reply: stop seq, bus order, then fields 2-10.
public class RawStop {

    /**
     * stationSeq, stopName, crowd, field8 to field10 and extra have no getter and are read through
     * these public fields.
     */
    public String stationSeq, stopType, stopId, plateNo, stopName, crowd, lowFloor, field8, field9, field10, extra;
    public int seq, order;

    public RawStop(String stationSeq, int seq, int order, String stopType, String stopId, String plateNo, String stopName,
                   String crowd, String lowFloor, String field8, String field9, String field10, String extra) {
        this.stationSeq = stationSeq; this.seq = seq; this.order = order;
        this.stopType = stopType; this.stopId = stopId; this.plateNo = plateNo; this.stopName = stopName;
        this.crowd = crowd; this.lowFloor = lowFloor; this.field8 = field8; this.field9 = field9; this.field10 = field10;
        this.extra = extra;
    }

    public int getSeq() { return seq; }
    public int getOrder() { return order; }
    public String getStopType() { return stopType; }
    public String getStopId() { return stopId; }
    public String getPlateNo() { return plateNo; }
    public String getLowFloor() { return lowFloor; }
}
