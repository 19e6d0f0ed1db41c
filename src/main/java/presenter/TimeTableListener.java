package presenter;

/** Told by a timetable presenter when its HTML table is built. */
public interface TimeTableListener {
    void onTableReady();
}
