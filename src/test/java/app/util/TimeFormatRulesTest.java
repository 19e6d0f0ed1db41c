/*
 * Checks the parsing and formatting helpers for arrival times, clock times and crowd levels, one
 * test per concern, using literal inputs paired with the exact results expected. Bad or missing
 * minute-second text parses to 9999, above any real value such as 185, so it sorts last.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Arrival times: parsed for sorting and formatted for the rows. */
public class TimeFormatRulesTest {

    @Test
    public void minuteSecondTextSortsBadInputLast() {
        // "3:05" is 3 × 60 + 5 = 185, while "5:" has no seconds part and counts as bad input.
        assertEquals(185, TimeParser.parseMinutes("3:05"));
        assertEquals(9999, TimeParser.parseMinutes("5:"));
        assertEquals(9999, TimeParser.parseMinutes(null));
        // "3분 20초" is 3 minutes and 20 seconds, so 3 × 60 + 20 = 200 seconds; the "arriving soon"
        // text maps to 1 and the end-of-service text maps to 10000.
        assertEquals(200, AppUtils.parseArrivalSeconds("3분 20초"));
        assertEquals(1, AppUtils.parseArrivalSeconds("곧 도착"));
        assertEquals(10000, AppUtils.parseArrivalSeconds("운행종료"));
    }

    @Test
    public void secondsAndClockTimesFormatForDisplay() {
        // 125 seconds is 2 minutes and 5 seconds; an exact 120 drops the seconds part, and text
        // that is not a number gives "".
        assertEquals("2분 5초", AppUtils.formatMinSec("125"));
        assertEquals("2분", AppUtils.formatMinSec("120"));
        assertEquals("", AppUtils.formatMinSec("x"));
        assertEquals("", AppUtils.formatMinSecIfPresent(null));
        // A three-digit clock time is padded to four digits before the colon goes in, so "930"
        // becomes "09:30".
        assertEquals("09:30", AppUtils.formatHhMm("930"));
        assertEquals("", AppUtils.formatHhMm("정보없음"));
        assertEquals(12, AppUtils.parseLeadingInt("12-34"));
    }

    @Test
    public void crowdLevelFallsAsRidersRise() {
        // Zero riders and text that is not a number both give 0, and the level then drops from 3
        // to 1 as the count rises past 10 and past 20.
        assertEquals(0, AppUtils.getCrowdLevel("0"));
        assertEquals(3, AppUtils.getCrowdLevel("10"));
        assertEquals(2, AppUtils.getCrowdLevel("20"));
        assertEquals(1, AppUtils.getCrowdLevel("21"));
        assertEquals(0, AppUtils.getCrowdLevel("x"));
    }
}
