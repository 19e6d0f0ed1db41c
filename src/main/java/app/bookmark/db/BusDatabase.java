/*
 * Stores and reads the app's bookmarks, bookmark groups, per-station route times, city settings,
 * search history and bus alarm records in a local SQLite database reached through CityDbHelper.
 * Most methods take a handle from the helper into the shared database field, run raw SQL, and
 * close the handle afterward when autoClose is set. Bookmark and group order is kept as a 1-based
 * SORT_ORDER or GROUP_ORDER sequence: inserts take max+1, moves and deletes shift neighbours, and
 * the renumber methods rewrite it to 1..n. getBookmarks fills stationList and stationTimeMap as a
 * side effect, and the two matching getters return those results afterward. nextGroupOrder,
 * nextSortOrder and closeSortOrderGap use the database field without opening it, so their caller
 * must set it first.
 */
package app.bookmark.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import route.RouteSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.stream.Collectors;

import app.util.AppLogger;
import app.util.AppUtils;

import app.model.FourPartLabel;
import app.model.PairLabel;

import app.alarm.ui.AlarmSetting;
import app.bookmark.ui.StationTimeGroup;
import app.bus.station.RouteStationInfo;
import app.subway.StationInfo;

import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRouteSearch;

import app.bookmark.model.Bookmark;
import app.bookmark.model.BookmarkEntry;

public class BusDatabase {
    public String TAG = "BusDBQuery";

    /**
     * Shared handle that most methods overwrite from dbHelper before use; the ordering helpers
     * read it as-is, so it must already be open when they are called.
     */
    public SQLiteDatabase database;
    /**
     * Supplies the readable and writable handles; it is created once in the constructor and never
     * replaced.
     */
    public CityDbHelper dbHelper;
    /**
     * When true, most write and read methods close the shared handle on their way out; the
     * ordering helpers, renumber methods and a few clear and read methods never close it.
     */
    public boolean autoClose = false;
    
    /**
     * Holds the most recent SQL text a method built, kept as a field so it stays inspectable after
     * the call; some statements run without being stored here.
     */
    public String lastSql;
    /**
     * Shared cursor reused by nearly every query; each method closes it before returning, so no
     * cursor stays open across calls.
     */
    public Cursor cursor;
    /**
     * Second cursor used only inside getBookmarks, where it iterates a station's route times while
     * the outer cursor is still open on the bookmark row.
     */
    public Cursor stationTimeCursor;

	/**
	 * Filled by getBookmarks with one StationTimeGroup per station bookmark that has route-time
	 * rows; it is null until getBookmarks first runs.
	 */
	public ArrayList stationList;
	/**
	 * Filled by getBookmarks, mapping a region "6" station id to its list of RouteStationInfo
	 * keys; null until getBookmarks first runs.
	 */
	public HashMap stationTimeMap;
        
    /**
     * Only builds the helper with the database file name and schema version; no handle is opened
     * until a method asks for one.
     */
    public BusDatabase(Context context) {        
        dbHelper = new CityDbHelper(context, "mybus.db", null, 32);
    }

    /**
     * Finds the first group, by GROUP_ORDER, whose show window contains the given time and returns
     * its zero-based position. The time string must parse as an int, otherwise Integer.parseInt
     * throws NumberFormatException. It uses its own local cursor and a fresh writable handle, and
     * leaves the shared fields untouched.
     */
    public int findGroupOrderByTime(String time) {
        int currTime = Integer.parseInt(time);
        Cursor logCursor = dbHelper.getWritableDatabase().rawQuery("SELECT GROUP_ORDER FROM BOOKMARK_GROUP WHERE SHOW_FIRST_TIME <=" + currTime + " AND SHOW_LAST_TIME>=" + currTime +" ORDER BY GROUP_ORDER LIMIT 1", null);
        if (logCursor != null && logCursor.moveToFirst()) {
            // GROUP_ORDER is 1-based, so subtracting one gives a list index; a group with
            // GROUP_ORDER 2 whose window is 800 to 900 yields 1 for time "830".
            int groupOrder = logCursor.getInt(logCursor.getColumnIndexOrThrow("GROUP_ORDER")) - 1;
            logCursor.close();
            return groupOrder;
        }
        if (logCursor != null) {
            logCursor.close();
        }
        // With no matching group, position 0 (the first group) is returned, which is the same
        // value the first group itself would produce.
        return 0;
    }

    /**
     * Returns the GROUP_ORDER to give a newly appended group; it runs on the database field and so
     * needs a caller that has already opened it.
     */
    public int nextGroupOrder() {
        // ifnull turns the NULL that MAX yields on an empty table into 0, so the first group gets
        // 1; with orders 1, 2 and 3 present the result is 4.
        lastSql = "SELECT ifnull(MAX(GROUP_ORDER),0)+1 MAXNO FROM BOOKMARK_GROUP ";
        cursor = database.rawQuery(lastSql, null);
        cursor.moveToNext();
        int maxNo = cursor.getInt(cursor.getColumnIndexOrThrow("MAXNO"));
        cursor.close();
        return maxNo;
    }

    /**
     * Returns the next SORT_ORDER for a group, that is the group's current maximum plus one, or 1
     * when the group is empty. Like nextGroupOrder it relies on an already opened database field.
     */
    public int nextSortOrder(String groupId) {
        // An empty groupId drops the WHERE clause, so the maximum is then taken over every
        // bookmark in all groups.
        lastSql = "SELECT ifnull(MAX(SORT_ORDER),0)+1 MAXNO FROM BOOKMARK " + (groupId.length() > 0 ? "WHERE GROUP_ID=" + groupId : "");
        cursor = database.rawQuery(lastSql, null);
        cursor.moveToNext();
        int maxNo = cursor.getInt(cursor.getColumnIndexOrThrow("MAXNO"));
        cursor.close();
        return maxNo;
    }

    /**
     * Reads the checked cities as a single SQL-ready list and the first city code, and returns
     * both in one PairLabel with the list first.
     */
    public PairLabel getCitySelection() {
        database = dbHelper.getReadableDatabase();

        String selectedCities = "";
        String firstCity = "";
        
        lastSql = "SELECT CITY_CODE FROM CITY_SETTING WHERE CITY_CHECKED='Y'";
        cursor = database.rawQuery(lastSql, null);
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            // Each code is wrapped in single quotes and followed by a comma, so codes 11 and 23
            // build "'11','23',".
            selectedCities += "'" + cursor.getString(cursor.getColumnIndexOrThrow("CITY_CODE")) + "',";
            cursor.moveToNext();
        }
        cursor.close();
        
        // Drops the trailing comma left by the loop; with no checked city the string stays empty
        // and nothing is cut.
        if (selectedCities.length() > 0) {
            selectedCities = selectedCities.substring(0, selectedCities.length() - 1);
        }

        lastSql = "SELECT CITY_CODE FROM CITY_SETTING WHERE FIRST_YN='Y'";
        cursor = database.rawQuery(lastSql, null);
        cursor.moveToFirst();
        
        // If several rows carry FIRST_YN='Y' the last one read wins; with none, firstCity remains
        // an empty string.
        while (!cursor.isAfterLast()) {
            firstCity = cursor.getString(cursor.getColumnIndexOrThrow("CITY_CODE"));
            cursor.moveToNext();
        }
        cursor.close();
        
        return new PairLabel(selectedCities, firstCity);
    }

    /**
     * Replaces the whole get-off alarm list with the stations from index 0 through onSequence of
     * routes, each row tagged with the alarm setting's station name in ALARM_GUBN.
     */
    public void saveAlarmGetOffList(ArrayList routes, AlarmSetting alarmSetting, int onSequence) {
        database = dbHelper.getWritableDatabase();
        String deleteSql = "DELETE FROM ALARM_GETOFF ";
        lastSql = deleteSql;
        // The table is emptied first, so only one route's get-off list is stored at any time.
        database.execSQL(deleteSql);
        
        // The bound is inclusive: onSequence 3 inserts four rows, and onSequence must be below
        // routes.size() or routes.get throws IndexOutOfBoundsException.
        for (int i = 0; i <= onSequence; i++) {
            StationRouteSearch route = (StationRouteSearch) routes.get(i);
            lastSql = "INSERT INTO ALARM_GETOFF (REGION_CD,ALARM_GUBN,ROUTE_ID,STATION_ID,STATION_NM,SEQ,GPS_X,GPS_Y)" +
                    "VALUES (?,?,?,?,?,?,?,?)";
            database.execSQL(lastSql, textArgs(route.getREGIONCD(), alarmSetting.getStationName(), route.getROUTEID(), route.getSTATIONID(), route.getSTATIONNM(), route.getSEQ(), route.getGPSX(), route.getGPSY()));
        }
        
        if (autoClose) database.close();
    }

    /**
     * Keeps at most one row in ALARM_NOW_STATION by deleting every row before inserting the
     * current station, its region, route and index.
     */
    public void saveAlarmNowStation(AlarmSetting alarmSetting) {
        database = dbHelper.getWritableDatabase();
        String deleteSql = "DELETE FROM ALARM_NOW_STATION ";
        lastSql = deleteSql;
        database.execSQL(deleteSql);
        
        lastSql = "INSERT INTO ALARM_NOW_STATION (REGION_CD,ALARM_GUBN,ROUTE_ID,STATION_ID,SEQ)" +
                "VALUES (?,?,?,?,?)";
        database.execSQL(lastSql, textArgs(alarmSetting.getRegionCode(), alarmSetting.getStationName(), alarmSetting.getRouteId(), alarmSetting.getStationId(), alarmSetting.getIndex()));
        
        if (autoClose) database.close();
    }

    /**
     * Acts as an upsert for one boarding point: any row with the same region, kind, route,
     * boarding station and boarding sequence is removed, then the new get-off station and sequence
     * are inserted.
     */
    public void saveAlarmSetting(AlarmSetting alarmSetting) {
        database = dbHelper.getWritableDatabase();
        // The boarding sequence is an int appended directly into the SQL text, while the other
        // four keys are bound through textArgs.
        String deleteSql = "DELETE FROM ALARM_SETTING WHERE REGION_CD=? AND ALARM_GUBN=? AND ROUTE_ID=? AND GETON_STATION_ID=? AND GETON_SEQ=" + alarmSetting.getIndex();
        lastSql = deleteSql;
        database.execSQL(deleteSql, textArgs(alarmSetting.getRegionCode(), alarmSetting.getStationName(), alarmSetting.getRouteId(), alarmSetting.getStationId()));
        
        lastSql = "INSERT INTO ALARM_SETTING (REGION_CD,ALARM_GUBN,ROUTE_ID,GETON_STATION_ID,GETON_SEQ,GETOFF_STATION_ID,GETOFF_SEQ)" +        
                "VALUES (?,?,?,?,?,?,?)";
        database.execSQL(lastSql, textArgs(alarmSetting.getRegionCode(), alarmSetting.getStationName(), alarmSetting.getRouteId(), alarmSetting.getStationId(), alarmSetting.getIndex(), alarmSetting.getStationNo(), alarmSetting.getSeq()));
        
        if (autoClose) database.close();
    }

    public void insertRouteBookmark(RouteSearch route) {
        // The handle is assigned before the INSERT text is built because nextSortOrder, called
        // while building it, reads the database field.
        database = dbHelper.getWritableDatabase();
        // The new route bookmark always lands at the end of group 1 with empty show times; if
        // group 1 has SORT_ORDER values up to 4, it gets 5.
        String insertSql = "INSERT INTO BOOKMARK (REGION_CD,REGION_NAME,OWNER_REGION_CD,STATION_ROUTE_GUBN,ROUTE_ID,ROUTE_NUM,DIRECTION_STR,ROUTE_TYPE,ROUTE_TYPE_NM,REGION_SUB_NAME,S_STATION_NM,E_STATION_NM,ROUTE_SUB_ID,ROTATION_YN,BRT_DIRECTION,BRT_CLASS,TIMETABLE_YN,SORT_ORDER,SHOW_FIRST_TIME,SHOW_LAST_TIME,GROUP_ID) " +                
                "VALUES (?,?,?,'ROUTE',?,?,?,?,?,?,?,?,?,?,?,?,?," + nextSortOrder("1") + ",'','',1)";
        lastSql = insertSql;
        database.execSQL(insertSql, textArgs(route.getRegionCode(), route.getRegionName(), route.getOwnerRegionCode(), route.getRouteId(), route.getRouteNumber(), route.getDirectionStr(), route.getRouteType(), route.getRouteTypeName(), route.getRegionSubName(), route.getStartStationName(), route.getEndStationName(), route.getRouteSubId(), route.getRotationYn(), route.getBrtDirection(), route.getBrtClass(), route.getTimetableYn()));
        
        if (autoClose) database.close();
    }

    /**
     * Adds a station bookmark at the end of group 1 with empty show times, following the same
     * sequence as insertRouteBookmark.
     */
    public void insertStationBookmark(StationInfo station) {
        database = dbHelper.getWritableDatabase();
        String insertSql = "INSERT INTO BOOKMARK (REGION_CD,REGION_NAME,OWNER_REGION_CD,STATION_ROUTE_GUBN,STATION_ID,STATION_NM,GPSX,GPSY,MOBILE_NO,NEXT_STATION_NM,STATION_ID2,SORT_ORDER,SHOW_FIRST_TIME,SHOW_LAST_TIME,GROUP_ID) " +                
                "VALUES (?,?,?,'STATION',?,?,?,?,?,?,?," + nextSortOrder("1") + ",'','',1)";
        lastSql = insertSql;
        database.execSQL(insertSql, textArgs(station.getRegionCode(), station.getRegionName(), station.getOwnerRegionCode(), station.getStationId(), station.getStationName(), station.getGpsX(), station.getGpsY(), station.getMobileNo(), station.getNextStationName(), station.getStationId2()));
        
        if (autoClose) database.close();
    }

    /**
     * Saves one route-time row for a station and, when a StationInfo is supplied and the station
     * is not yet bookmarked, first creates the station bookmark it belongs to.
     */
    public void insertStationTime(RouteStationInfo routeStation, StationInfo station) {
        // The bookmark check uses the route-station's region and station id, so a station bookmark
        // is created only when no row with that pair exists in BOOKMARK.
        if (station != null && !isStationBookmarked(routeStation.getRegionCode(), routeStation.getStationId())) {
            insertStationBookmark(station);
        }
        
        // The writable handle is fetched again here because isStationBookmarked and
        // insertStationBookmark may have closed the shared handle when autoClose is set.
        database = dbHelper.getWritableDatabase();
        // Twenty-two columns are bound in the same order as the getter list below; adding a column
        // means changing both lists together.
        lastSql = "INSERT INTO BOOKMARK_STATION_TIME (REGION_CD,OWNER_REGION_CD,ROUTE_ID,STATION_ID,ROUTE_NUM, ROUTE_TYPE,STATION_NM,STATION_ID2,DIRECTION_STR,UPDOWN,SEQ,COMPANY_NM,ROUTE_SUB_ID,ROTATION_YN,BRT_DIRECTION,BRT_CLASS,NEXT_STATION,FIRST_TIME,LAST_TIME,S_STATION_NM,E_STATION_NM,ROUTE_NUM_INT)" +               
                " VALUES(?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
        database.execSQL(lastSql, textArgs(routeStation.getRegionCode(), routeStation.getOwnerRegionCode(), routeStation.getRouteId(), routeStation.getStationId(), routeStation.getRouteNumber(), routeStation.getRouteType(), routeStation.getStationName(), routeStation.getStationId2(), routeStation.getDirectionStr(), routeStation.getUpDown(), routeStation.getSequence(), routeStation.getCompanyName(), routeStation.getRouteSubId(), routeStation.getRotationYn(), routeStation.getBrtDirection(), routeStation.getBrtClass(), routeStation.getNextStation(), routeStation.getFirstTime(), routeStation.getLastTime(), routeStation.getStartStationName(), routeStation.getEndStationName(), routeStation.getRouteNumInt()));
        
        if (autoClose) database.close();
    }

    /**
     * Appends a new group with the given name at the end of the group order, with empty show times
     * and icon; the name is the only bound argument.
     */
    public void insertBookmarkGroup(String groupName) {
        database = dbHelper.getWritableDatabase();
        String insert = "INSERT INTO BOOKMARK_GROUP (GROUP_NAME,SHOW_FIRST_TIME,SHOW_LAST_TIME,GROUP_ORDER,ICON) " +
                "VALUES (?,'',''," + nextGroupOrder() + ",'')";
        database.execSQL(insert, new Object[]{groupName});
        
        if (autoClose) database.close();
    }

    /**
     * Stores a route in search history once: an earlier row with the same region and route id is
     * deleted before the fresh row is inserted.
     */
    public void saveHistoryRoute(RouteSearch route) {
        database = dbHelper.getWritableDatabase();
        String deleteQuery = "DELETE FROM HISTORY_ROUTE WHERE REGION_CD=? AND ROUTE_ID=?";
        lastSql = deleteQuery;
        database.execSQL(deleteQuery, textArgs(route.getRegionCode(), route.getRouteId()));
        
        lastSql = "INSERT INTO HISTORY_ROUTE (REGION_CD,OWNER_REGION_CD,ROUTE_ID,ROUTE_NUM,DIRECTION_STR,ROUTE_TYPE,ROUTE_TYPE_NM,REGION_NAME,REGION_SUB_NAME,S_STATION_NM,E_STATION_NM,ROUTE_SUB_ID,ROTATION_YN,BRT_DIRECTION,BRT_CLASS)" +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        database.execSQL(lastSql, textArgs(route.getRegionCode(), route.getOwnerRegionCode(), route.getRouteId(), route.getRouteNumber(), route.getDirectionStr(), route.getRouteType(), route.getRouteTypeName(), route.getRegionName(), route.getRegionSubName(), route.getStartStationName(), route.getEndStationName(), route.getRouteSubId(), route.getRotationYn(), route.getBrtDirection(), route.getBrtClass()));
        
        if (autoClose) database.close();
    }

    /**
     * Stores a station in search history once, deleting an earlier row with the same region and
     * station id before inserting.
     */
    public void saveHistoryStation(StationInfo station) {
        database = dbHelper.getWritableDatabase();
        String deleteQuery = "DELETE FROM HISTORY_STATION WHERE REGION_CD=? AND STATION_ID=?";
        lastSql = deleteQuery;
        database.execSQL(deleteQuery, textArgs(station.getRegionCode(), station.getStationId()));
        
        lastSql = "INSERT INTO HISTORY_STATION (REGION_CD,OWNER_REGION_CD,STATION_ID,STATION_NM,MOBILE_NO,GPSX,GPSY,REGION_NAME,STATION_ID2,NEXT_STATION_NM)" +
                "VALUES (?,?,?,?,?,?,?,?,?,?)";
        database.execSQL(lastSql, textArgs(station.getRegionCode(), station.getOwnerRegionCode(), station.getStationId(), station.getStationName(), station.getMobileNo(), station.getGpsX(), station.getGpsY(), station.getRegionName(), station.getStationId2(), station.getNextStationName()));
        
        if (autoClose) database.close();
    }

    /**
     * Reassigns each selected bookmark to the group given as sourceGroupId, appending it at that
     * group's end, then compacts the sort order of the group given as destGroupId. deleteGroup
     * calls it with "1" as the target and the removed group's id for compacting.
     */
    public void moveBookmarksToGroup(HashSet selectedBookmarks, String sourceGroupId, String destGroupId) {
        // Unlike most methods it reuses an existing handle and only opens one when the field is
        // still null.
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }

        for (String bookmarkId : (HashSet<String>) selectedBookmarks) {
            // nextSortOrder runs once per bookmark, so each moved row sees the previous one's new
            // order: if the target's maximum is 3, two moved bookmarks get 4 and 5, in HashSet
            // iteration order.
            lastSql = "UPDATE BOOKMARK SET GROUP_ID='" + sourceGroupId + "',SORT_ORDER=" + nextSortOrder(sourceGroupId) + " WHERE BOOKMARK_ID='" + bookmarkId + "'";
            AppLogger.logDebug("groupgtest", "sql:"+lastSql);
            database.execSQL(lastSql);
        }

        // Closes the gaps the moved bookmarks left in the other group by rewriting its orders to
        // 1..n.
        renumberBookmarks(destGroupId);

        if (autoClose) {
            database.close();
        }
    }

    /**
     * Rewrites the SORT_ORDER values of one group to 1..n in their current order, so orders 2, 5
     * and 9 become 1, 2 and 3. It leaves the handle open whatever autoClose says.
     */
    public void renumberBookmarks(String groupId) {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        
        lastSql = "SELECT * FROM BOOKMARK WHERE GROUP_ID="+groupId+" ORDER BY SORT_ORDER";
        cursor = database.rawQuery(lastSql, null);
        
        // Numbering restarts at 1 so the result matches the 1-based positions used by moveBookmark
        // and nextSortOrder.
        int sortOrder = 1;
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            database.execSQL("UPDATE BOOKMARK SET SORT_ORDER=" + sortOrder + " WHERE BOOKMARK_ID=" + cursor.getString(cursor.getColumnIndexOrThrow("BOOKMARK_ID")));
            sortOrder++;
            cursor.moveToNext();
        }
        
        cursor.close();
    }

    /**
     * Rewrites GROUP_ORDER over all groups to 1..n in their current order, closing gaps such as
     * those left by deleteGroup.
     */
    public void renumberGroups() {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        
        lastSql = "SELECT * FROM BOOKMARK_GROUP ORDER BY GROUP_ORDER";
        cursor = database.rawQuery(lastSql, null);
        
        int groupOrder = 1;
        cursor.moveToFirst();
                
        while (!cursor.isAfterLast()) {
            database.execSQL("UPDATE BOOKMARK_GROUP SET GROUP_ORDER=" + groupOrder + " WHERE GROUP_ID=" + cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID")));
            groupOrder++;
            cursor.moveToNext();
        }
        
        cursor.close();
    }

    /**
     * Returns the cities whose name starts with the given text, in display order, each as a
     * FourPartLabel of code, name, checked flag and first-city flag.
     */
    public ArrayList getCitiesByName(String cityName) {
        ArrayList cityList = new ArrayList();
        database = dbHelper.getReadableDatabase();
        
        lastSql = "SELECT * FROM CITY_SETTING WHERE CITY_NAME LIKE ? ORDER BY DISP_ORDER ASC";
        // The percent sign is appended to a bound argument, so "Se" searches for names starting
        // with "Se"; an empty string matches every city.
        cursor = database.rawQuery(lastSql, new String[]{cityName + "%"});
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            cityList.add(new FourPartLabel(
                    cursor.getString(cursor.getColumnIndexOrThrow("CITY_CODE")),
                    cursor.getString(cursor.getColumnIndexOrThrow("CITY_NAME")),
                    cursor.getString(cursor.getColumnIndexOrThrow("CITY_CHECKED")),
                    cursor.getString(cursor.getColumnIndexOrThrow("FIRST_YN"))
            ));
            cursor.moveToNext();
        }
        
        cursor.close();
        
        if (autoClose) {
            database.close();
        }
        
        return cityList;
    }

    /**
     * Rebuilds RouteSearch objects from the route history, newest HISTORY_ID first.
     */
    public ArrayList getHistoryRoutes() {
        ArrayList<RouteSearch> historyRoutes = new ArrayList();
        database = dbHelper.getReadableDatabase();
        lastSql = "SELECT * FROM HISTORY_ROUTE ORDER BY HISTORY_ID DESC";
        cursor = database.rawQuery(lastSql, null);
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            RouteSearch route = new RouteSearch();
            route.setRegionCode(cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")));
            route.setOwnerRegionCode(cursor.getString(cursor.getColumnIndexOrThrow("OWNER_REGION_CD")));
            route.setRouteId(cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_ID")));
            route.setRouteNumber(cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_NUM")));
            route.setDirectionStr(cursor.getString(cursor.getColumnIndexOrThrow("DIRECTION_STR")));
            route.setRouteType(cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_TYPE")));
            route.setRouteTypeName(cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_TYPE_NM")));
            route.setRegionName(cursor.getString(cursor.getColumnIndexOrThrow("REGION_NAME")));
            route.setRegionSubName(cursor.getString(cursor.getColumnIndexOrThrow("REGION_SUB_NAME")));
            route.setStartStationName(cursor.getString(cursor.getColumnIndexOrThrow("S_STATION_NM")));
            route.setEndStationName(cursor.getString(cursor.getColumnIndexOrThrow("E_STATION_NM")));
            route.setRouteSubId(cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_SUB_ID")));
            route.setRotationYn(cursor.getString(cursor.getColumnIndexOrThrow("ROTATION_YN")));
            route.setBrtDirection(cursor.getString(cursor.getColumnIndexOrThrow("BRT_DIRECTION")));
            route.setBrtClass(cursor.getString(cursor.getColumnIndexOrThrow("BRT_CLASS")));
            historyRoutes.add(route);
            cursor.moveToNext();
        }
        
        cursor.close();
        
        if (autoClose) {
            database.close();
        }

        return historyRoutes;
    }

    /**
     * Rebuilds StationInfo objects from the station history, newest HISTORY_ID first, mirroring
     * getHistoryRoutes.
     */
    public ArrayList getHistoryStations() {
        ArrayList<StationInfo> historyStations = new ArrayList();
        database = dbHelper.getReadableDatabase();
        lastSql = "SELECT * FROM HISTORY_STATION ORDER BY HISTORY_ID DESC";
        cursor = database.rawQuery(lastSql, null);
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            StationInfo station = new StationInfo();
            station.setRegionCode(cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")));
            station.setOwnerRegionCode(cursor.getString(cursor.getColumnIndexOrThrow("OWNER_REGION_CD")));
            station.setStationId(cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID")));
            station.setStationName(cursor.getString(cursor.getColumnIndexOrThrow("STATION_NM")));
            station.setMobileNo(cursor.getString(cursor.getColumnIndexOrThrow("MOBILE_NO")));
            station.setGpsX(cursor.getString(cursor.getColumnIndexOrThrow("GPSX")));
            station.setGpsY(cursor.getString(cursor.getColumnIndexOrThrow("GPSY")));
            station.setRegionName(cursor.getString(cursor.getColumnIndexOrThrow("REGION_NAME")));
            station.setNextStationName(cursor.getString(cursor.getColumnIndexOrThrow("NEXT_STATION_NM")));
            station.setStationId2(cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID2")));
            historyStations.add(station);
            cursor.moveToNext();
        }
        
        cursor.close();
        
        if (autoClose) {
            database.close();
        }
        
        return historyStations;
    }

    /**
     * Returns cities for one CITY_GROUP in display order, with "-1" meaning the checked cities
     * rather than a group.
     */
    public ArrayList getCitiesByGroup(String groupType) {
        ArrayList cityList = new ArrayList();
        database = dbHelper.getReadableDatabase();
        
        if (groupType.equals("-1")) {
            lastSql = "SELECT * FROM CITY_SETTING WHERE CITY_CHECKED='Y' ORDER BY DISP_ORDER ASC";
        } else {
            lastSql = "SELECT * FROM CITY_SETTING WHERE CITY_GROUP='" + groupType + "' ORDER BY DISP_ORDER ASC";
        }
        
        cursor = database.rawQuery(lastSql, null);
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            cityList.add(new FourPartLabel(
                    cursor.getString(cursor.getColumnIndexOrThrow("CITY_CODE")),
                    cursor.getString(cursor.getColumnIndexOrThrow("CITY_NAME")),
                    cursor.getString(cursor.getColumnIndexOrThrow("CITY_CHECKED")),
                    cursor.getString(cursor.getColumnIndexOrThrow("FIRST_YN"))
            ));
            cursor.moveToNext();
        }
        
        cursor.close();
        
        if (autoClose) {
            database.close();
        }
        
        return cityList;
    }

    /**
     * Updates one attribute of a group chosen by updateType: "name" binds the new name, "icon"
     * writes the icon, and "time" writes both show-time bounds.
     */
    public void updateBookmarkGroup(BookmarkEntry entry, String updateType) {
        database = dbHelper.getWritableDatabase();
        // The self-assignment of GROUP_ID gives the SET list a first item, so each case can append
        // its column after a comma.
        String updateSql = "UPDATE BOOKMARK_GROUP SET GROUP_ID=GROUP_ID,";
        // Starts as an empty argument array because only the "name" case uses a placeholder;
        // execSQL then receives as many arguments as the text has question marks.
        Object[] bindArgs = new Object[0];
        
        switch (updateType) {
            case "name":
                updateSql += "GROUP_NAME=? ";
                bindArgs = new Object[]{entry.getName()};
                break;
            case "icon":
                updateSql += "ICON='" + entry.getIcon() + "' ";
                break;
            case "time":
                updateSql += "SHOW_FIRST_TIME='" + entry.getShowFirstTime() + "'," + "SHOW_LAST_TIME='" + entry.getShowLastTime() + "' ";
                break;
        }
        
        // The group id is appended directly after the chosen column text, so every case targets
        // the same single group.
        updateSql += " WHERE GROUP_ID=" + entry.getGroupId();
        database.execSQL(updateSql, bindArgs);
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Sets ICON_INDEX on every bookmark of the given region that matches the station id when
     * stationRouteGubn is "STATION", or the route id for any other value.
     */
    public void updateBookmarkIcon(String regionCode, String stationRouteGubn, String routeId, String stationId, String iconIndex) {
        database = dbHelper.getWritableDatabase();
        
        if (stationRouteGubn.equals("STATION")) {
            lastSql = "UPDATE BOOKMARK SET ICON_INDEX=? WHERE REGION_CD=? AND STATION_ID=?";
        } else {
            lastSql = "UPDATE BOOKMARK SET ICON_INDEX=? WHERE REGION_CD=? AND ROUTE_ID=?";
        }
        
        database.execSQL(lastSql, textArgs(iconIndex, regionCode, stationRouteGubn.equals("STATION") ? stationId : routeId));
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Sets MEMO the same way updateBookmarkIcon sets the icon, keyed by station or route id; the
     * memo is bound as given, so null stays SQL NULL here.
     */
    public void updateBookmarkMemo(String regionCode, String stationRouteGubn, String routeId, String stationId, String memo) {
        database = dbHelper.getWritableDatabase();
        
        if (stationRouteGubn.equals("STATION")) {
            lastSql = "UPDATE BOOKMARK SET MEMO=? WHERE REGION_CD=? AND STATION_ID=?";
        } else {
            lastSql = "UPDATE BOOKMARK SET MEMO=? WHERE REGION_CD=? AND ROUTE_ID=?";
        }
        
        database.execSQL(lastSql, new Object[]{memo, regionCode, stationRouteGubn.equals("STATION") ? stationId : routeId});
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Shifts down every bookmark in a group that sits after the given bookmark, closing the gap
     * its removal will leave. It needs the database field already open and must run before the
     * DELETE, since it reads the doomed row's SORT_ORDER.
     */
    public void closeSortOrderGap(String regionCode, String stationId, String routeId, String stationRouteGubn, String groupId) {
        int sortOrder = 0;
        
        if (stationRouteGubn.equals("STATION")) {
            lastSql = "SELECT SORT_ORDER FROM BOOKMARK WHERE REGION_CD=? AND STATION_ID=? AND GROUP_ID=" + groupId;
        } else {
            lastSql = "SELECT SORT_ORDER FROM BOOKMARK WHERE REGION_CD=? AND ROUTE_ID=? AND GROUP_ID=" + groupId;
        }
        
        cursor = database.rawQuery(lastSql, textArgs(regionCode, stationRouteGubn.equals("STATION") ? stationId : routeId));
        cursor.moveToFirst();
        
        // If several rows match, the last one read decides the position.
        while (!cursor.isAfterLast()) {
            sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("SORT_ORDER"));
            cursor.moveToNext();
        }
        cursor.close();
        
        // With no matching row sortOrder stays 0 and nothing moves; otherwise a bookmark at 3 with
        // neighbours at 4 and 5 leaves those at 3 and 4.
        if (sortOrder > 0) {
            lastSql = "UPDATE BOOKMARK SET SORT_ORDER=SORT_ORDER-1 WHERE GROUP_ID=" + groupId + " AND SORT_ORDER>" + sortOrder;
            database.execSQL(lastSql);
        }
    }

    /**
     * Sets both show-time bounds on every bookmark of the region that matches the station or route
     * id, keyed as in updateBookmarkIcon.
     */
    public void updateBookmarkShowTime(String regionCode, String stationRouteGubn, String routeId, String stationId, String firstTime, String lastTime) {
        database = dbHelper.getWritableDatabase();
        
        if (stationRouteGubn.equals("STATION")) {
            lastSql = "UPDATE BOOKMARK SET SHOW_FIRST_TIME=?,SHOW_LAST_TIME=? WHERE REGION_CD=? AND STATION_ID=?";
        } else {
            lastSql = "UPDATE BOOKMARK SET SHOW_FIRST_TIME=?,SHOW_LAST_TIME=? WHERE REGION_CD=? AND ROUTE_ID=?";
        }
        
        database.execSQL(lastSql, textArgs(firstTime, lastTime, regionCode, stationRouteGubn.equals("STATION") ? stationId : routeId));
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Moves one bookmark within a group from one zero-based list position to another, shifting the
     * bookmarks in between by one so the 1-based SORT_ORDER sequence stays contiguous.
     */
    public void moveBookmark(int fromPosition, int toPosition, String bookmarkId, String groupId) {
        database = dbHelper.getWritableDatabase();
        
        if (fromPosition != toPosition) {
            // List positions are zero-based while SORT_ORDER starts at 1, so both ends are shifted
            // up by one.
            int fromPos = fromPosition + 1;
            int toPos = toPosition + 1;
            
            if (fromPosition < toPosition) {
                // Moving down, from position 1 to 3 gives fromPos 2 and toPos 4: the rows at 3 and
                // 4 move up to 2 and 3, and the moved row is outside the range because the lower
                // bound is strict.
                database.execSQL("UPDATE BOOKMARK SET SORT_ORDER=SORT_ORDER-1 WHERE GROUP_ID=" + groupId + " AND SORT_ORDER>" + fromPos + " AND SORT_ORDER<=" + toPos);
                // The moved row is set only after the shift; set first, it would fall inside the
                // range and be decremented along with the others.
                database.execSQL("UPDATE BOOKMARK SET SORT_ORDER=" + toPos + " WHERE GROUP_ID=" + groupId + " AND BOOKMARK_ID=" + bookmarkId);
            }
            
            if (fromPosition > toPosition) {
                // Moving up, from position 3 to 1 gives fromPos 4 and toPos 2: the rows at 2 and 3
                // move down to 3 and 4, then the moved row takes 2.
                database.execSQL("UPDATE BOOKMARK SET SORT_ORDER=SORT_ORDER+1 WHERE GROUP_ID=" + groupId + " AND SORT_ORDER>=" + toPos + " AND SORT_ORDER<" + fromPos);
                database.execSQL("UPDATE BOOKMARK SET SORT_ORDER=" + toPos + " WHERE GROUP_ID=" + groupId + " AND BOOKMARK_ID=" + bookmarkId);
            }
            
        }
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Reorders a group in the group list, using the same shift-then-place steps and 1-based
     * conversion as moveBookmark, but over all groups.
     */
    public void moveBookmarkGroup(int fromPosition, int toPosition, String groupId) {
        database = dbHelper.getWritableDatabase();
        
        if (fromPosition != toPosition) {
            int fromPos = fromPosition + 1;
            int toPos = toPosition + 1;
            
            if (fromPosition < toPosition) {
                database.execSQL("UPDATE BOOKMARK_GROUP SET GROUP_ORDER=GROUP_ORDER-1 WHERE GROUP_ORDER>" + fromPos + " AND GROUP_ORDER<=" + toPos);
                database.execSQL("UPDATE BOOKMARK_GROUP SET GROUP_ORDER=" + toPos + " WHERE GROUP_ID=" + groupId);
            }
            
            if (fromPosition > toPosition) {
                database.execSQL("UPDATE BOOKMARK_GROUP SET GROUP_ORDER=GROUP_ORDER+1 WHERE GROUP_ORDER>=" + toPos + " AND GROUP_ORDER<" + fromPos);
                database.execSQL("UPDATE BOOKMARK_GROUP SET GROUP_ORDER=" + toPos + " WHERE GROUP_ID=" + groupId);
            }
        }
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Reports whether BOOKMARK holds at least one row; COUNT always yields exactly one row, so the
     * loop reads it once.
     */
    public boolean hasBookmarks() {
        boolean hasAny = false;
        database = dbHelper.getReadableDatabase();
        String countSql = "SELECT COUNT(*) CNT FROM BOOKMARK";
        lastSql = countSql;
        cursor = database.rawQuery(countSql, null);
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            if (cursor.getInt(0) > 0) {
                hasAny = true;
            }
            cursor.moveToNext();
        }
        
        cursor.close();
        
        if (autoClose) {
            database.close();
        }
        
        return hasAny;
    }

    /**
     * Applies a city setting change chosen by sortType: "CHECKED" checks the city, "UNCHECKED"
     * unchecks it and also clears its first flag, and "FIRST_YN" makes it the checked first city;
     * any other value changes nothing.
     */
    public void updateCityChecked(String cityCode, String sortType) {
        database = dbHelper.getWritableDatabase();
        if (sortType.equals("CHECKED")) {
            lastSql = "UPDATE CITY_SETTING SET CITY_CHECKED='Y' WHERE CITY_CODE='" + cityCode + "'";
            database.execSQL(lastSql);
        } else if (sortType.equals("UNCHECKED")) {
            lastSql = "UPDATE CITY_SETTING SET CITY_CHECKED='N',FIRST_YN='N' WHERE CITY_CODE='" + cityCode + "'";
            database.execSQL(lastSql);
        } else if (sortType.equals("FIRST_YN")) {
            // All first flags are cleared before one is set, so after this branch exactly one
            // city, the given one, carries FIRST_YN='Y' if its code exists.
            lastSql = "UPDATE CITY_SETTING SET FIRST_YN='N'";
            database.execSQL("UPDATE CITY_SETTING SET FIRST_YN='N'");
            lastSql = "UPDATE CITY_SETTING SET CITY_CHECKED='Y',FIRST_YN='Y' WHERE CITY_CODE='" + cityCode + "'";
            database.execSQL(lastSql);
        }
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Reports whether any bookmark has this region and route id, in any group.
     */
    public boolean isRouteBookmarked(String regionCode, String routeId) {
        boolean isBookmarked = false;
        database = dbHelper.getReadableDatabase();
        String countSql = "SELECT COUNT(*) CNT FROM BOOKMARK WHERE REGION_CD=? AND ROUTE_ID=?";
        lastSql = countSql;
        cursor = database.rawQuery(countSql, textArgs(regionCode, routeId));
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            if (cursor.getInt(0) > 0) {
                isBookmarked = true;
            }
            cursor.moveToNext();
        }
        
        cursor.close();
        
        if (autoClose) {
            database.close();
        }
        
        return isBookmarked;
    }

    /**
     * Reports whether any bookmark has this region and station id, in any group; insertStationTime
     * uses it to avoid a second station bookmark.
     */
    public boolean isStationBookmarked(String regionCode, String stationId) {
        boolean isBookmarked = false;
        database = dbHelper.getReadableDatabase();
        String countSql = "SELECT COUNT(*) CNT FROM BOOKMARK WHERE REGION_CD=? AND STATION_ID=?";
        lastSql = countSql;
        cursor = database.rawQuery(countSql, textArgs(regionCode, stationId));
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            if (cursor.getInt(0) > 0) {
                isBookmarked = true;
            }
            cursor.moveToNext();
        }
        
        cursor.close();
        
        if (autoClose) {
            database.close();
        }
        
        return isBookmarked;
    }

    /**
     * Counts the route-time rows saved for a station in region "6" only and reports whether there
     * is room for another.
     */
    public boolean isStationTimeUnderLimit(String stationId) {
        database = dbHelper.getReadableDatabase();
        
        String countSql = "SELECT COUNT(*) CNT FROM BOOKMARK_STATION_TIME WHERE REGION_CD='6' AND STATION_ID=?";
        lastSql = countSql;
        cursor = database.rawQuery(countSql, textArgs(stationId));
        cursor.moveToNext();
        
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("CNT"));
        // The limit is five rows: a count of 4 returns true and a count of 5 returns false.
        boolean underLimit = count < 5;
        cursor.close();
        
        if (autoClose) {
            database.close();
        }
        
        return underLimit;
    }

    /**
     * Empties the get-off alarm list; it does not consult autoClose and leaves the handle open.
     */
    public void clearGetOffAlarms() {
        database = dbHelper.getWritableDatabase();
        String deleteQuery = "DELETE FROM ALARM_GETOFF ";
        lastSql = deleteQuery;
        database.execSQL(deleteQuery);
    }

    /**
     * Empties the current-station alarm table that saveAlarmNowStation fills.
     */
    public void clearNowStationAlarm() {
        database = dbHelper.getWritableDatabase();
        String deleteQuery = "DELETE FROM ALARM_NOW_STATION ";
        lastSql = deleteQuery;
        database.execSQL(deleteQuery);
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Deletes every alarm setting whose ALARM_GUBN equals the setting's station name, regardless
     * of region, route or boarding station.
     */
    public void deleteAlarmSettings(AlarmSetting alarmSetting) {
        database = dbHelper.getWritableDatabase();
        String deleteQuery = "DELETE FROM ALARM_SETTING WHERE ALARM_GUBN=?";
        lastSql = deleteQuery;
        database.execSQL(deleteQuery, textArgs(alarmSetting.getStationName()));
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Deletes either every bookmark in a group ("AllInGroup") or the given bookmark ids within it,
     * removing a station's saved route times along with the station, then compacts the group's
     * sort order.
     */
    public void deleteBookmarks(HashSet bookmarkIds, String groupId, String deleteType) {
        database = dbHelper.getWritableDatabase();
        String selectSql;
        
        // In the "AllInGroup" case the id set is not read, which is why deleteGroup can pass an
        // empty set.
        if (deleteType.equals("AllInGroup")) {
            selectSql = "SELECT * FROM BOOKMARK WHERE GROUP_ID=" + groupId;
        } else {
            // Each id is quoted and joined, so ids 4 and 9 give "'4','9'" for the IN list.
            String idsString = (String) bookmarkIds.stream().map((id) -> "'" + id + "'").collect(Collectors.joining(","));
            selectSql = "SELECT * FROM BOOKMARK WHERE GROUP_ID=" + groupId + " AND BOOKMARK_ID IN (" + idsString + ") ";
        }
        
        cursor = database.rawQuery(selectSql, null);
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            String stationRouteGubn = cursor.getString(cursor.getColumnIndexOrThrow("STATION_ROUTE_GUBN"));
            String regionCode = cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD"));
            String routeId = cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_ID"));
            String stationId = cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID"));
            String deleteSql;
            
            // Deletion is by region and route or station id rather than by BOOKMARK_ID, so every
            // bookmark sharing that key is removed, in any group.
            if (stationRouteGubn.equals("ROUTE")) {
                deleteSql = "DELETE FROM BOOKMARK WHERE REGION_CD=? AND ROUTE_ID=?";
                database.execSQL(deleteSql, textArgs(regionCode, routeId));
            } else {
                // The station's rows in BOOKMARK_STATION_TIME go first, so no route time outlives
                // the station bookmark that getBookmarks hangs it under.
                deleteSql = "DELETE FROM BOOKMARK_STATION_TIME WHERE REGION_CD=? AND STATION_ID=?";
                database.execSQL(deleteSql, textArgs(regionCode, stationId));
                deleteSql = "DELETE FROM BOOKMARK WHERE REGION_CD=? AND STATION_ID=?";
                database.execSQL(deleteSql, textArgs(regionCode, stationId));
            }
            
            cursor.moveToNext();
        }
        
        cursor.close();
        
        // Closes the gaps left in the group by rewriting its orders to 1..n.
        renumberBookmarks(groupId);
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Deletes a route bookmark after shifting up the bookmarks that followed it in its group.
     */
    public void deleteRouteBookmark(String regionCode, String routeId) {
        database = dbHelper.getWritableDatabase();
              
        String selectSql = "SELECT GROUP_ID FROM BOOKMARK WHERE REGION_CD=? AND ROUTE_ID=?";
        cursor = database.rawQuery(selectSql, textArgs(regionCode, routeId));
        String groupId = "";
        cursor.moveToFirst();
        
        // The group id comes from the last matching row; with no match it stays an empty string.
        while (!cursor.isAfterLast()) {
            groupId = cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID"));
            cursor.moveToNext();
        }
        
        cursor.close();

        // Called before the DELETE because it must read the row's SORT_ORDER to know which
        // neighbours to shift.
        closeSortOrderGap(regionCode, "", routeId, "ROUTE", groupId);

        String deleteSql = "DELETE FROM BOOKMARK WHERE REGION_CD=? AND ROUTE_ID=?";
        lastSql = deleteSql;
        database.execSQL(deleteSql, textArgs(regionCode, routeId));
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Deletes a station bookmark and its saved route times after shifting up the bookmarks that
     * followed it in its group.
     */
    public void deleteStationBookmark(String regionCode, String stationId) {
        database = dbHelper.getWritableDatabase();
        
        String selectSql = "SELECT GROUP_ID FROM BOOKMARK WHERE REGION_CD=? AND STATION_ID=?";
        cursor = database.rawQuery(selectSql, textArgs(regionCode, stationId));
        String groupId = "";
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            groupId = cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID"));
            cursor.moveToNext();
        }
        
        cursor.close();

        closeSortOrderGap(regionCode, stationId, "", "STATION", groupId);

        String deleteSql = "DELETE FROM BOOKMARK_STATION_TIME WHERE REGION_CD=? AND STATION_ID=?";
        lastSql = deleteSql;
        database.execSQL(deleteSql, textArgs(regionCode, stationId));
        
        deleteSql = "DELETE FROM BOOKMARK WHERE REGION_CD=? AND STATION_ID=?";
        lastSql = deleteSql;
        database.execSQL(deleteSql, textArgs(regionCode, stationId));
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Deletes a single saved route time for a station, identified by region, station, route,
     * direction and sequence, adding the route sub id only when one is set.
     */
    public void deleteStationTime(RouteStationInfo routeStation) {
        database = dbHelper.getWritableDatabase();
        lastSql = "DELETE FROM BOOKMARK_STATION_TIME WHERE REGION_CD=? AND STATION_ID=? ";
        lastSql = lastSql + "AND ROUTE_ID=? AND UPDOWN=? AND SEQ=? ";
        String[] deleteArgs = textArgs(routeStation.getRegionCode(), routeStation.getStationId(), routeStation.getRouteId(), routeStation.getUpDown(), routeStation.getSequence());
        // A null or empty sub id leaves the five-key match; a sub id such as "A" adds a sixth
        // condition and rebuilds the argument array to match.
        if (AppUtils.emptyIfNull(routeStation.getRouteSubId()).length() > 0) {
        	lastSql = lastSql + "AND ROUTE_SUB_ID=? ";
        	deleteArgs = textArgs(routeStation.getRegionCode(), routeStation.getStationId(), routeStation.getRouteId(), routeStation.getUpDown(), routeStation.getSequence(), routeStation.getRouteSubId());
        }
        
        database.execSQL(lastSql, deleteArgs);
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Removes a group and, depending on deleteType, either deletes its bookmarks
     * ("groupAndBookmark") or moves them into group "1". The group row is deleted and group orders
     * compacted before its bookmarks are handled.
     */
    public void deleteGroup(String groupId, String deleteType) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        String deleteSql = "DELETE FROM BOOKMARK_GROUP WHERE GROUP_ID=" + groupId;
        writableDatabase.execSQL(deleteSql);
        
        renumberGroups();
        
        String selectSql;
        HashSet<String> bookmarkIds = new HashSet<>();
        
        if (deleteType.equals("groupAndBookmark")) {
            // The empty set is ignored here because "AllInGroup" selects bookmarks by group id
            // alone.
            deleteBookmarks(bookmarkIds, groupId, "AllInGroup");
        } else {
            // Bookmarks of the removed group move to the default group
            selectSql = "SELECT * FROM BOOKMARK WHERE GROUP_ID=" + groupId;
            Cursor groupCursor = writableDatabase.rawQuery(selectSql, null);
            groupCursor.moveToFirst();
            
            while (!groupCursor.isAfterLast()) {
                bookmarkIds.add(groupCursor.getString(groupCursor.getColumnIndexOrThrow("BOOKMARK_ID")));
                groupCursor.moveToNext();
            }
            
            groupCursor.close();
            
            if (bookmarkIds.size() > 0) {
                // Bookmarks are appended to group "1" and the removed group's id is passed for
                // compacting; nothing moves when the group was empty.
                moveBookmarksToGroup(bookmarkIds, "1", groupId);
            }
        }
        
        if (autoClose) {
            writableDatabase.close();
        }
    }

    /**
     * Removes one route from search history by region and route id.
     */
    public void deleteHistoryRoute(String regionCode, String routeId) {
        database = dbHelper.getWritableDatabase();
        String deleteQuery = "DELETE FROM HISTORY_ROUTE WHERE REGION_CD=? AND ROUTE_ID=?";
        lastSql = deleteQuery;
        database.execSQL(deleteQuery, textArgs(regionCode, routeId));
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Removes one station from search history; only the region and station keyed statement is
     * executed.
     */
    public void deleteHistoryStation(String regionCode, String stationId) {
        database = dbHelper.getWritableDatabase();
        String deleteQuery = "DELETE FROM HISTORY_STATION";
        lastSql = deleteQuery;
        deleteQuery = "DELETE FROM HISTORY_STATION WHERE REGION_CD=? AND STATION_ID=?";
        lastSql = deleteQuery;
        database.execSQL(deleteQuery, textArgs(regionCode, stationId));
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Empties the whole route search history.
     */
    public void clearHistoryRoutes() {
        database = dbHelper.getWritableDatabase();
        String deleteQuery = "DELETE FROM HISTORY_ROUTE ";
        lastSql = deleteQuery;
        database.execSQL(deleteQuery);
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Empties the whole station search history.
     */
    public void clearHistoryStations() {
        database = dbHelper.getWritableDatabase();
        String deleteQuery = "DELETE FROM HISTORY_STATION";
        lastSql = deleteQuery;
        database.execSQL(deleteQuery);
        
        if (autoClose) {
            database.close();
        }
    }

    /**
     * Returns the stored get-off stations for one region and route ordered by SEQ, rebuilding the
     * objects saveAlarmGetOffList wrote.
     */
    public ArrayList getGetOffAlarms(String regionCode, String routeId) {
        ArrayList<StationRouteSearch> getOffAlarms = new ArrayList();
        database = dbHelper.getReadableDatabase();
        
        lastSql = "SELECT * FROM ALARM_GETOFF WHERE REGION_CD=? AND ROUTE_ID=? ORDER BY SEQ ASC";
        cursor = database.rawQuery(lastSql, textArgs(regionCode, routeId));
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            StationRouteSearch route = new StationRouteSearch();
            route.setREGIONCD(cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")));
            route.setROUTEID(cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_ID")));
            route.setSTATIONID(cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID")));
            route.setSTATIONNM(cursor.getString(cursor.getColumnIndexOrThrow("STATION_NM")));
            route.setSEQ(cursor.getString(cursor.getColumnIndexOrThrow("SEQ")));
            route.setGPSX(cursor.getString(cursor.getColumnIndexOrThrow("GPS_X")));
            route.setGPSY(cursor.getString(cursor.getColumnIndexOrThrow("GPS_Y")));
            getOffAlarms.add(route);
            cursor.moveToNext();
        }
        
        cursor.close();
        
        if (autoClose) {
            database.close();
        }
        
        return getOffAlarms;
    }

    /**
     * Looks up an alarm history entry for one boarding point and returns it as an AlarmSetting, or
     * null when no row matches.
     */
    public AlarmSetting getAlarmHistory(String regionCode, String alarmType, String routeId, String stationId, int sequence) {
        AlarmSetting alarmSetting = null;
        database = dbHelper.getReadableDatabase();

        String selectSql = "SELECT * FROM ALARM_HISTORY WHERE REGION_CD=? AND ALARM_GUBN=? AND ROUTE_ID=? AND GETON_STATION_ID=? AND GETON_SEQ=" + sequence;
        lastSql = selectSql;
        cursor = database.rawQuery(selectSql, textArgs(regionCode, alarmType, routeId, stationId));
        cursor.moveToFirst();
        
        // Only the first matching row is read; any further matches are ignored.
        if (!cursor.isAfterLast()) {
            alarmSetting = new AlarmSetting(
                cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")),
                cursor.getString(cursor.getColumnIndexOrThrow("ALARM_GUBN")),
                cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_ID")),
                cursor.getString(cursor.getColumnIndexOrThrow("GETON_STATION_ID")),
                cursor.getInt(cursor.getColumnIndexOrThrow("GETON_SEQ")),
                cursor.getString(cursor.getColumnIndexOrThrow("GETOFF_STATION_ID")),
                cursor.getInt(cursor.getColumnIndexOrThrow("GETOFF_SEQ"))
            );
        }

        cursor.close();

        if (autoClose) {
            database.close();
        }

        return alarmSetting;
    }

    /**
     * Returns the current-station alarm, or a default AlarmSetting when the table does not hold
     * exactly one row.
     */
    public AlarmSetting getNowStationAlarm() {
        AlarmSetting alarmSetting = new AlarmSetting();
        database = dbHelper.getReadableDatabase();

        lastSql = "SELECT * FROM ALARM_NOW_STATION";
        cursor = database.rawQuery(lastSql, null);
        
        // Zero or several rows both leave the default object in place, which keeps
        // saveAlarmNowStation's one-row rule as the only valid state.
        if (cursor.getCount() == 1) {
            // The cursor starts before the first row, so moveToNext reads the single row; the
            // get-off fields are filled with "" and 0 because this table has no such columns.
            while (cursor.moveToNext()) {
                alarmSetting = new AlarmSetting(
                    cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")),
                    cursor.getString(cursor.getColumnIndexOrThrow("ALARM_GUBN")),
                    cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_ID")),
                    cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("SEQ")),
                    "",
                    0
                );
            }
        }

        cursor.close();
        
        if (autoClose) {
            database.close();
        }
        
        return alarmSetting;
    }

    /**
     * Reads an alarm setting into an object that starts blank, so callers always get a non-null
     * result even when nothing matches.
     */
    public AlarmSetting getAlarmSettings(String regionCode, String alarmType, String routeId, String stationId, int sequence) {
        AlarmSetting alarmSetting = new AlarmSetting("", "", "", "", 0, "", 0);

        // Any exception, such as a sequence column that is not a number, ends the read and the
        // object is returned as filled so far.
        try {
            database = dbHelper.getReadableDatabase();
            String selectSql = "";
            String[] selectArgs;
            
            // The region "ALL" selects by alarm kind only, ignoring route, station and sequence.
            if (regionCode.equals("ALL")) {
                selectSql = "SELECT * FROM ALARM_SETTING WHERE ALARM_GUBN=?";
                selectArgs = textArgs(alarmType);
            } else {
                selectSql = "SELECT * FROM ALARM_SETTING WHERE REGION_CD=? AND ALARM_GUBN=? AND ROUTE_ID=? AND GETON_STATION_ID=? AND GETON_SEQ=" + sequence;
                selectArgs = textArgs(regionCode, alarmType, routeId, stationId);
            }
            
            lastSql = selectSql;
            cursor = database.rawQuery(selectSql, selectArgs);
            cursor.moveToFirst();
            
            // Each row overwrites the same object, so with several matches the last row read is
            // returned.
            while (!cursor.isAfterLast()) {
                alarmSetting.setRegionCode(cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")));
                alarmSetting.setStationName(cursor.getString(cursor.getColumnIndexOrThrow("ALARM_GUBN")));
                alarmSetting.setRouteId(cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_ID")));
                alarmSetting.setStationId(cursor.getString(cursor.getColumnIndexOrThrow("GETON_STATION_ID")));
                String indexStr = cursor.getString(cursor.getColumnIndexOrThrow("GETON_SEQ"));
                // Sequences are read as text and parsed, so a NULL or non-numeric value throws and
                // is absorbed by the catch below.
                alarmSetting.setIndex(Integer.parseInt(indexStr));
                alarmSetting.setStationNo(cursor.getString(cursor.getColumnIndexOrThrow("GETOFF_STATION_ID")));
                String seqStr = cursor.getString(cursor.getColumnIndexOrThrow("GETOFF_SEQ"));
                alarmSetting.setSeq(Integer.parseInt(seqStr));
                cursor.moveToNext();
            }
            
            cursor.close();
            
            if (autoClose) {
                database.close();
            }
        } catch (Exception e) {
        }

        return alarmSetting;
    }

    /**
     * Returns groups as BookmarkEntry objects in GROUP_ORDER, either the single group with the
     * given id or all groups when the id is empty. It leaves the handle open whatever autoClose
     * says.
     */
    public ArrayList getBookmarkGroups(String groupId) {
        ArrayList<BookmarkEntry> bookmarkGroups = new ArrayList();
        String selectSql;
        
        if (groupId.length() > 0) {
            selectSql = "SELECT * FROM BOOKMARK_GROUP  WHERE GROUP_ID=\'" + groupId + "\' ";
        } else {
            selectSql = "SELECT * FROM BOOKMARK_GROUP ";
        }
        
        selectSql += " ORDER BY GROUP_ORDER";
        database = dbHelper.getReadableDatabase();
        cursor = database.rawQuery(selectSql, null);
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            BookmarkEntry entry = new BookmarkEntry(
                cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID")),
                cursor.getString(cursor.getColumnIndexOrThrow("GROUP_NAME")),
                cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ORDER")),
                cursor.getString(cursor.getColumnIndexOrThrow("ICON")),
                cursor.getString(cursor.getColumnIndexOrThrow("SHOW_FIRST_TIME")),
                cursor.getString(cursor.getColumnIndexOrThrow("SHOW_LAST_TIME"))
            );
            bookmarkGroups.add(entry);
            cursor.moveToNext();
        }
        cursor.close();
        
        return bookmarkGroups;
    }

    /**
     * Builds the bookmark list for one mode given by where: "LIST" for a group screen ordered by
     * show time, "WIDGET_LIST_1" and "WIDGET_LIST_2" for station-only lists, and any other value
     * for a plain group listing. Station bookmarks in "LIST" and "WIDGET_LIST_1" are followed by
     * one entry per saved route time. It also refills stationList and stationTimeMap, which
     * getStationList and getStationTimeMap return afterward.
     */
    public ArrayList getBookmarks(String groupId, String where, String currentTime) {
        // Both collections are replaced on every call, so the getters always reflect the most
        // recent getBookmarks call.
        stationList = new ArrayList();
        stationList.clear();
        stationTimeMap = new HashMap();
        stationTimeMap.clear();

        ArrayList<Bookmark> bookmarks = new ArrayList();
        String whereClause = "";
        
        // A group filter is added unless the id is empty or "ALL"; the clause ends in AND so each
        // query can append its own condition.
        if ((groupId.length() > 0) && !"ALL".equals(groupId)) {
            whereClause = " GROUP_ID=" + groupId + " AND ";
        }

        String countSql;
        // currentTime must parse as an int here, otherwise Integer.parseInt throws.
        if (where.equals("LIST")) {
            // Bookmarks whose show time covers the current time come first
            int currTime = Integer.parseInt(currentTime);
            // Rows whose window contains the time get TIMEORDER 1; with time 1300, a bookmark
            // shown from 1200 to 1400 is in this set.
            countSql = "SELECT *,1 TIMEORDER FROM BOOKMARK WHERE " + whereClause + " SHOW_FIRST_TIME<=" + currTime + " AND SHOW_LAST_TIME>=" + currTime + " ";
            lastSql = countSql;
            // countSql serves only as a fragment buffer; the full query is assembled in lastSql
            // and that string is what runs.
            countSql = "UNION ";
            lastSql = lastSql + countSql;
            // Everything else gets TIMEORDER 2: bookmarks with both bounds empty, and those whose
            // window misses the time, such as 700 to 900 at 1300.
            countSql = "SELECT *,2 TIMEORDER FROM BOOKMARK WHERE " + whereClause + " ((SHOW_FIRST_TIME='' AND SHOW_LAST_TIME='') OR (SHOW_FIRST_TIME>" + currTime + " OR SHOW_LAST_TIME<" + currTime + ")) ";
            lastSql = lastSql + countSql;
            // Sorting by TIMEORDER first places the in-window bookmarks ahead, each part then in
            // the user's SORT_ORDER.
            countSql = "ORDER BY TIMEORDER,SORT_ORDER ";
            lastSql = lastSql + countSql;
        } else if (where.equals("WIDGET_LIST_1")) {
            // Lists only station bookmarks that have at least one saved route time, joined on
            // region and station and grouped so each station appears once; no group filter
            // applies.
            countSql = "SELECT X.* FROM BOOKMARK X,BOOKMARK_STATION_TIME Y ";
            lastSql = countSql;
            countSql = "WHERE X.REGION_CD=Y.REGION_CD AND X.STATION_ID=Y.STATION_ID AND X.STATION_ROUTE_GUBN='STATION' ";
            lastSql = lastSql + countSql;
            countSql = "GROUP BY X.REGION_CD,X.STATION_ID ORDER BY X.SORT_ORDER";
            lastSql = lastSql + countSql;
        } else if (where.equals("WIDGET_LIST_2")) {
            // Lists every station bookmark once per region and station, with or without saved
            // route times; no group filter applies.
            countSql = "SELECT X.* FROM BOOKMARK X ";
            lastSql = countSql;
            countSql = "WHERE X.STATION_ROUTE_GUBN='STATION' ";
            lastSql = lastSql + countSql;
            countSql = "GROUP BY X.REGION_CD,X.STATION_ID ORDER BY X.SORT_ORDER";
            lastSql = lastSql + countSql;
        } else {
            // The "1=1" lets the optional group clause end in AND while still forming a valid
            // WHERE.
            lastSql = "SELECT * FROM BOOKMARK WHERE " + whereClause + " 1=1 ORDER BY SORT_ORDER";
        }

        database = dbHelper.getReadableDatabase();
        cursor = database.rawQuery(lastSql, null);
        ArrayList stationTimes = null;
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            String bookmarkType;
            // Any type other than "STATION" is treated as "ROUTE" for the bookmarkType field.
            if (cursor.getString(cursor.getColumnIndexOrThrow("STATION_ROUTE_GUBN")).equals("STATION")) {
                bookmarkType = "STATION";
            } else {
                bookmarkType = "ROUTE";
            }
            
            // The six empty strings fill the slots that only route-time entries use (direction,
            // sequence, company, times, route number); a plain bookmark leaves them blank.
            Bookmark bookmark = new Bookmark(
                cursor.getString(cursor.getColumnIndexOrThrow("BOOKMARK_ID")),
                cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")),
                cursor.getString(cursor.getColumnIndexOrThrow("REGION_NAME")),
                cursor.getString(cursor.getColumnIndexOrThrow("OWNER_REGION_CD")),
                cursor.getString(cursor.getColumnIndexOrThrow("STATION_ROUTE_GUBN")),
                cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_ID")),
                cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_NUM")),
                cursor.getString(cursor.getColumnIndexOrThrow("DIRECTION_STR")),
                cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_TYPE")),
                cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_TYPE_NM")),
                cursor.getString(cursor.getColumnIndexOrThrow("REGION_SUB_NAME")),
                cursor.getString(cursor.getColumnIndexOrThrow("S_STATION_NM")),
                cursor.getString(cursor.getColumnIndexOrThrow("E_STATION_NM")),
                cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_SUB_ID")),
                cursor.getString(cursor.getColumnIndexOrThrow("ROTATION_YN")),
                cursor.getString(cursor.getColumnIndexOrThrow("BRT_DIRECTION")),
                cursor.getString(cursor.getColumnIndexOrThrow("BRT_CLASS")),
                cursor.getString(cursor.getColumnIndexOrThrow("TIMETABLE_YN")),
                cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID")),
                cursor.getString(cursor.getColumnIndexOrThrow("STATION_NM")),
                cursor.getString(cursor.getColumnIndexOrThrow("GPSX")),
                cursor.getString(cursor.getColumnIndexOrThrow("GPSY")),
                cursor.getString(cursor.getColumnIndexOrThrow("MOBILE_NO")),
                cursor.getString(cursor.getColumnIndexOrThrow("NEXT_STATION_NM")),
                cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID2")),
                cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID")),
                cursor.getString(cursor.getColumnIndexOrThrow("SORT_ORDER")),
                cursor.getString(cursor.getColumnIndexOrThrow("SHOW_FIRST_TIME")),
                cursor.getString(cursor.getColumnIndexOrThrow("SHOW_LAST_TIME")),
                "",
                "",
                "",
                "",
                "",
                "",
                bookmarkType,
                cursor.getString(cursor.getColumnIndexOrThrow("ICON_INDEX")),
                cursor.getString(cursor.getColumnIndexOrThrow("MEMO"))
            );
            
            bookmarks.add(bookmark);

            // Station bookmarks are followed by the route times saved for that station
            boolean shouldCheckStationTime = (where.equals("LIST") || where.equals("WIDGET_LIST_1")) && bookmarkType.equals("STATION");
            // Route times are added only for station bookmarks in the "LIST" and "WIDGET_LIST_1"
            // modes, looked up by the station's region and id and ordered by numeric then text
            // route number.
            if (shouldCheckStationTime) {
                String stationTimeSql = "SELECT * FROM BOOKMARK_STATION_TIME WHERE REGION_CD=?";
                stationTimeSql += " AND STATION_ID=? ORDER BY ROUTE_NUM_INT ASC,ROUTE_NUM ASC";
                // Reset for every station so one station's keys never carry into the next
                // station's map entry.
                stationTimes = null;
                
                stationTimeCursor = database.rawQuery(stationTimeSql, textArgs(cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")), cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID"))));
                // A StationTimeGroup is recorded only for stations that have route times, so
                // stationList can be shorter than the count of station bookmarks.
                if (stationTimeCursor.getCount() > 0) {
                    StationTimeGroup stationTimeGroup = new StationTimeGroup(
                        cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")),
                        cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID2")),
                        cursor.getString(cursor.getColumnIndexOrThrow("MOBILE_NO"))
                    );
                    stationList.add(stationTimeGroup);
                    
                    // A key list is created only for region "6" stations, matching the region
                    // filter used in the loop below.
                    if (cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")).equals("6")) {
                        stationTimes = new ArrayList();
                    }
                }
                
                stationTimeCursor.moveToFirst();
                
                while (!stationTimeCursor.isAfterLast()) {
                    // Only region "6" rows add a RouteStationInfo key; rows of other regions
                    // become entries without a key.
                    if (stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("REGION_CD")).equals("6")) {
                        RouteStationInfo routeStationInfo = new RouteStationInfo();
                        routeStationInfo.setRegionCode(stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("REGION_CD")));
                        routeStationInfo.setRouteId(stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("ROUTE_ID")));
                        routeStationInfo.setStationId(stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("STATION_ID")));
                        routeStationInfo.setUpDown(stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("UPDOWN")));
                        routeStationInfo.setSequence(stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("SEQ")));
                        stationTimes.add(routeStationInfo);
                    }
                    
                    // Each route time becomes a "STATION_ROUTE" entry placed right after its
                    // station, taking region name, mobile number, group, icon and memo from the
                    // parent station row.
                    Bookmark stationTime = new Bookmark(
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("STATION_TIME_ID")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("REGION_CD")),
                        cursor.getString(cursor.getColumnIndexOrThrow("REGION_NAME")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("OWNER_REGION_CD")),
                        "",
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("ROUTE_ID")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("ROUTE_NUM")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("DIRECTION_STR")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("ROUTE_TYPE")),
                        "",
                        "",
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("S_STATION_NM")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("E_STATION_NM")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("ROUTE_SUB_ID")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("ROTATION_YN")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("BRT_DIRECTION")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("BRT_CLASS")),
                        "",
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("STATION_ID")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("STATION_NM")),
                        "",
                        "",
                        cursor.getString(cursor.getColumnIndexOrThrow("MOBILE_NO")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("NEXT_STATION")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("STATION_ID2")),
                        cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID")),
                        "",
                        "",
                        "",
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("UPDOWN")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("SEQ")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("COMPANY_NM")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("FIRST_TIME")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("LAST_TIME")),
                        stationTimeCursor.getString(stationTimeCursor.getColumnIndexOrThrow("ROUTE_NUM_INT")),
                        "STATION_ROUTE",
                        cursor.getString(cursor.getColumnIndexOrThrow("ICON_INDEX")),
                        cursor.getString(cursor.getColumnIndexOrThrow("MEMO"))
                    );
                    bookmarks.add(stationTime);
                    stationTimeCursor.moveToNext();
                }
                stationTimeCursor.close();
                
                // For a region "6" station the map gets its key list, or null when the station has
                // no saved route times.
                if (cursor.getString(cursor.getColumnIndexOrThrow("REGION_CD")).equals("6")) {
                    stationTimeMap.put(cursor.getString(cursor.getColumnIndexOrThrow("STATION_ID")), stationTimes);
                }
            }
            
            cursor.moveToNext();
        }

        cursor.close();
        
        if (autoClose) {
            database.close();
        }

        return bookmarks;
    }

    /**
     * Returns the StationTimeGroup list from the latest getBookmarks call, or null if it has not
     * run.
     */
    public ArrayList getStationList() {
        return stationList;
    }

    /**
     * Returns the set of saved route times for a station as a map, so a caller can test whether a
     * route and sequence is already stored.
     */
    public HashMap getStationTimeChecks(String regionCode, String stationId) {
        HashMap checkMap = new HashMap();
        database = dbHelper.getReadableDatabase();
        lastSql = "SELECT * FROM BOOKMARK_STATION_TIME WHERE REGION_CD=? AND STATION_ID=? ";
        cursor = database.rawQuery(lastSql, textArgs(regionCode, stationId));
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
            // The key joins route id and sequence with an underscore, so route "100" at sequence
            // "12" gives "100_12"; duplicates collapse into one key.
            String key = cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_ID")) + "_" + cursor.getString(cursor.getColumnIndexOrThrow("SEQ"));
            checkMap.put(key, "Y");
            cursor.moveToNext();
        }
        
        cursor.close();
        
        if (autoClose) {
            database.close();
        }
        
        return checkMap;
    }

    /**
     * Returns the station-to-keys map from the latest getBookmarks call, or null if it has not
     * run.
     */
    public HashMap getStationTimeMap() {
        return stationTimeMap;
    }

    /**
     * Turns each value into its String.valueOf text for binding, so the int 7 binds as "7" and a
     * null value binds as the four-letter text "null" rather than as SQL NULL.
     */
    private static String[] textArgs(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
