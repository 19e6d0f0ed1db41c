package app.bus.station;

/** Told by StationSearchAdapter when a target stop is picked. */
public interface SelectionListener {
    void onSelectionChanged();
}
