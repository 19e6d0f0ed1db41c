package app.timetable;

import androidx.appcompat.app.AppCompatActivity;

import bus.timetable.BusTimeTableTab;
import bus.timetable.LineTimeTableTab;
import bus.timetable.TimeTable2Tab;

import presenter.TimeTablePresenter;

/** Picks the timetable presenter of a city: 8 its BIS (area08_01), 7 its line API (area07_01), else the app's Timetable2.jsp. */
public class TimeTableLoader {
    public TimeTablePresenter presenter;

    public TimeTableLoader(String cityCode, AppCompatActivity activity) {
        switch (cityCode) {
            case "8": presenter = new BusTimeTableTab(); break;
            case "7": presenter = new LineTimeTableTab(); break;
            default: presenter = new TimeTable2Tab();
        }
    }

    public TimeTablePresenter getPresenter() {
        return presenter;
    }
}
