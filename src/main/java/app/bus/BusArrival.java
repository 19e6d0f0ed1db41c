/*
 * Plain mutable record of one stop on one route: the constructor copies its eighteen string
 * arguments straight into public non-final fields, and each getter and setter pair reads or writes
 * one of them with no checks or conversion.
 */
package app.bus;

// Buses at one stop of a route, in three slots: center (at the stop), bottom (just left it) and
// next (nearing the next stop); each slot holds its flag "Y", plate, low-floor label, seats and crowding.
public class BusArrival {

    /**
     * These three have only getters, yet being public and non-final they can still be reassigned
     * directly.
     */
    public String routeId, stationId, order;
    /**
     * Each slot line lists its five fields in the same order, flag first, and the constructor's
     * parameters follow that order.
     */
    public String centerYn, numberInfoCenter, seatInfoCenter, statusInfoCenter, detailInfoCenter;
    public String bottomYn, numberInfoBottom, seatInfoBottom, statusInfoBottom, detailInfoBottom;
    public String nextYn, numberInfoNext, seatInfoNext, statusInfoNext, detailInfoNext;

    /**
     * Since every parameter is a String, a swapped pair still compiles and lands in the wrong
     * field; pass the three keys, then center, bottom and next, five values each.
     */
    public BusArrival(String routeId, String stationId, String order,
                      String centerYn, String numberInfoCenter, String seatInfoCenter, String statusInfoCenter, String detailInfoCenter,
                      String bottomYn, String numberInfoBottom, String seatInfoBottom, String statusInfoBottom, String detailInfoBottom,
                      String nextYn, String numberInfoNext, String seatInfoNext, String statusInfoNext, String detailInfoNext) {
        this.routeId = routeId; this.stationId = stationId; this.order = order;
        this.centerYn = centerYn; this.numberInfoCenter = numberInfoCenter; this.seatInfoCenter = seatInfoCenter;
        this.statusInfoCenter = statusInfoCenter; this.detailInfoCenter = detailInfoCenter;
        this.bottomYn = bottomYn; this.numberInfoBottom = numberInfoBottom; this.seatInfoBottom = seatInfoBottom;
        this.statusInfoBottom = statusInfoBottom; this.detailInfoBottom = detailInfoBottom;
        this.nextYn = nextYn; this.numberInfoNext = numberInfoNext; this.seatInfoNext = seatInfoNext;
        this.statusInfoNext = statusInfoNext; this.detailInfoNext = detailInfoNext;
    }

    public String getRouteId() { return routeId; }
    public String getStationId() { return stationId; }
    public String getOrder() { return order; }

    /**
     * Setters let one slot be overwritten after construction; nothing keeps a slot's flag in step
     * with its other four values, so updating a slot means setting each field.
     */
    public String getCenterYn() { return centerYn; }
    public void setCenterYn(String v) { centerYn = v; }
    public String getNumberInfoCenter() { return numberInfoCenter; }
    public void setNumberInfoCenter(String v) { numberInfoCenter = v; }
    public String getSeatInfoCenter() { return seatInfoCenter; }
    public void setSeatInfoCenter(String v) { seatInfoCenter = v; }
    public String getStatusInfoCenter() { return statusInfoCenter; }
    public void setStatusInfoCenter(String v) { statusInfoCenter = v; }
    public String getDetailInfoCenter() { return detailInfoCenter; }
    public void setDetailInfoCenter(String v) { detailInfoCenter = v; }

    public String getBottomYn() { return bottomYn; }
    public void setBottomYn(String v) { bottomYn = v; }
    public String getNumberInfoBottom() { return numberInfoBottom; }
    public void setNumberInfoBottom(String v) { numberInfoBottom = v; }
    public String getSeatInfoBottom() { return seatInfoBottom; }
    public void setSeatInfoBottom(String v) { seatInfoBottom = v; }
    public String getStatusInfoBottom() { return statusInfoBottom; }
    public void setStatusInfoBottom(String v) { statusInfoBottom = v; }
    public String getDetailInfoBottom() { return detailInfoBottom; }
    public void setDetailInfoBottom(String v) { detailInfoBottom = v; }

    /**
     * The next slot follows the same flag-then-four-values pattern; no method copies or clears a
     * whole slot at once.
     */
    public String getNextYn() { return nextYn; }
    public void setNextYn(String v) { nextYn = v; }
    public String getNumberInfoNext() { return numberInfoNext; }
    public void setNumberInfoNext(String v) { numberInfoNext = v; }
    public String getSeatInfoNext() { return seatInfoNext; }
    public void setSeatInfoNext(String v) { seatInfoNext = v; }
    public String getStatusInfoNext() { return statusInfoNext; }
    public void setStatusInfoNext(String v) { statusInfoNext = v; }
    public String getDetailInfoNext() { return detailInfoNext; }
    public void setDetailInfoNext(String v) { detailInfoNext = v; }
}
