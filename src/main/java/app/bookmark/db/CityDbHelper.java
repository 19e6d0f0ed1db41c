/*
 * Builds and maintains a SQLite schema of city settings, route and station history, bookmarks,
 * bookmark groups and alarm tables, driven by the SQLiteOpenHelper lifecycle. onCreate builds
 * every table and seeds CITY_SETTING with a fixed list of city codes. onUpgrade either does the
 * same build, or reads each city's flags, reseeds the list, writes the flags back and then adds
 * bookmark columns and groups step by step by old version. No method keeps state of its own: each
 * works on the database handle it is given, so the order of calls inside onCreate and onUpgrade is
 * what keeps the tables consistent.
 */
package app.bookmark.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.FourPartLabel;

import java.util.ArrayList;

/**
 * Declares no fields, so any method can be called on any open database handle, but every method
 * except loadCities writes and needs a writable handle.
 */
public class CityDbHelper extends SQLiteOpenHelper{

	/**
	 * Hands every argument to SQLiteOpenHelper unchanged; the framework compares version with the
	 * version stored in the file to choose between onCreate and onUpgrade, which then receives the
	 * stored number as oldVersion.
	 */
	public CityDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Creates the five core tables and then the group table. The CREATE statements have no IF NOT
	 * EXISTS, so each table must not exist yet, or execSQL throws and the remaining statements
	 * never run.
	 */
	public void createTables( SQLiteDatabase db ){
		// CITY_CODE is the TEXT primary key, so '9' and '10' are separate keys compared as
		// strings, and inserting a code that is already present fails with a constraint error.
		db.execSQL("CREATE TABLE CITY_SETTING (" +
				" CITY_CODE TEXT PRIMARY KEY," +
				"CITY_NAME TEXT," +
				"CITY_GROUP TEXT," +
				"CITY_CHECKED TEXT," +
				"FIRST_YN TEXT," +
				"DISP_ORDER INTEGER);" );
		
		// ROTATION_YN, BRT_DIRECTION and BRT_CLASS have no declared type here, so SQLite stores
		// whatever value is bound without converting it, unlike the TEXT columns of the same names
		// in BOOKMARK.
		db.execSQL("CREATE TABLE HISTORY_ROUTE (" +
				" HISTORY_ID INTEGER PRIMARY KEY AUTOINCREMENT,REGION_CD TEXT,OWNER_REGION_CD TEXT,ROUTE_ID TEXT,ROUTE_NUM TEXT,"+
				"DIRECTION_STR TEXT,ROUTE_TYPE TEXT,ROUTE_TYPE_NM TEXT,REGION_NAME TEXT,REGION_SUB_NAME TEXT,"+
				"S_STATION_NM TEXT,E_STATION_NM TEXT,ROUTE_SUB_ID TEXT,ROTATION_YN,BRT_DIRECTION,BRT_CLASS);");
		
		db.execSQL("CREATE TABLE HISTORY_STATION (" +
				" HISTORY_ID INTEGER PRIMARY KEY AUTOINCREMENT,REGION_CD TEXT,OWNER_REGION_CD TEXT,STATION_ID TEXT,STATION_NM TEXT,"+
				"MOBILE_NO TEXT,GPSX TEXT,GPSY TEXT,REGION_NAME TEXT,STATION_ID2 TEXT,NEXT_STATION_NM TEXT);");
		
		// One BOOKMARK row carries both route fields and station fields. ICON_INDEX and MEMO are
		// also added by ALTER TABLE in onUpgrade for databases that lack them, so a new column
		// here needs a matching versioned step there. REGION_CD has INTEGER affinity, so a numeric
		// string such as '1' is stored as the integer 1.
		String query = "CREATE TABLE BOOKMARK ( "+
				"BOOKMARK_ID INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"REGION_CD INTEGER,"+
				"REGION_NAME TEXT,"+
				"OWNER_REGION_CD TEXT,"+
				"STATION_ROUTE_GUBN TEXT,"+
				"ROUTE_ID TEXT,"+
				"ROUTE_NUM TEXT,"+
				"DIRECTION_STR TEXT,"+
				"ROUTE_TYPE TEXT,"+
				"ROUTE_TYPE_NM TEXT,"+
				"REGION_SUB_NAME TEXT,"+
				"S_STATION_NM TEXT,"+
				"E_STATION_NM TEXT,"+
				"ROUTE_SUB_ID TEXT,"+
				"ROTATION_YN TEXT,"+
				"BRT_DIRECTION TEXT,"+
				"BRT_CLASS TEXT,"+
				"TIMETABLE_YN TEXT,"+
				"STATION_ID TEXT,"+
				"STATION_NM TEXT,"+
				"GPSX TEXT,"+
				"GPSY TEXT,"+
				"MOBILE_NO TEXT,"+
				"NEXT_STATION_NM TEXT,"+
				"STATION_ID2 TEXT,"+
				"SORT_ORDER INTEGER," +
				"SHOW_FIRST_TIME INTEGER," +
				"SHOW_LAST_TIME INTEGER," +
				"GROUP_ID INTEGER," +
				"ICON_INDEX TEXT," +
				"MEMO TEXT" +
			");";
		db.execSQL(query);

		// ROUTE_NUM_INT has INTEGER affinity and compares numerically, whereas the TEXT column
		// ROUTE_NUM compares by characters and would sort '10' before '9'.
		db.execSQL("CREATE TABLE BOOKMARK_STATION_TIME ( "+
				"STATION_TIME_ID INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"REGION_CD INTEGER,"+
				"OWNER_REGION_CD TEXT,"+
				"ROUTE_ID TEXT,"+
				"STATION_ID TEXT," +
				"ROUTE_NUM TEXT,"+
				"ROUTE_TYPE TEXT,"+
				"STATION_NM TEXT,"+
				"STATION_ID2 TEXT,"+
				"DIRECTION_STR TEXT,"+
				"UPDOWN TEXT,"+
				"SEQ INTEGER,"+
				"COMPANY_NM TEXT,"+
				"ROUTE_SUB_ID TEXT,"+
				"ROTATION_YN TEXT,"+
				"BRT_DIRECTION TEXT,"+
				"BRT_CLASS TEXT,"+
				"NEXT_STATION TEXT,"+
				"FIRST_TIME TEXT,"+
				"LAST_TIME TEXT,"+
				"S_STATION_NM TEXT,"+
				"E_STATION_NM TEXT,"+
				"ROUTE_NUM_INT INTEGER" +
		");");
		
		//그룹 테이블 생성
		createBookmarkGroup(db);
	}
	/**
	 * Creates the four alarm tables. None has a primary key or unique constraint, so identical
	 * rows can be stored more than once. onCreate and onUpgrade call this separately from
	 * createTables.
	 */
	public void createAlarmTables(SQLiteDatabase db){
		db.execSQL("CREATE TABLE ALARM_SETTING (" +
				" REGION_CD TEXT ,ALARM_GUBN TEXT ,ROUTE_ID TEXT,GETON_STATION_ID TEXT," +
				"GETON_SEQ INTEGER,GETOFF_STATION_ID TEXT,GETOFF_SEQ INTEGER);");

		db.execSQL("CREATE TABLE ALARM_HISTORY (" +
				" REGION_CD TEXT ,ALARM_GUBN TEXT ,ROUTE_ID TEXT ,GETON_STATION_ID TEXT ,GETON_SEQ INTEGER," +
				"GETOFF_STATION_ID TEXT,GETOFF_SEQ INTEGER);");
		
		db.execSQL("CREATE TABLE ALARM_GETOFF ("+
			" REGION_CD TEXT ,ALARM_GUBN TEXT ," +
			"ROUTE_ID TEXT,STATION_ID TEXT,STATION_NM TEXT,SEQ INTEGER,GPS_X TEXT,GPS_Y TEXT);");
		
		db.execSQL("CREATE TABLE ALARM_NOW_STATION ( "+
				"REGION_CD TEXT ,ALARM_GUBN TEXT ,ROUTE_ID TEXT,STATION_ID TEXT,SEQ INTEGER);");
	}

	/**
	 * Removes every CITY_SETTING row. Because CITY_CODE is the primary key, this has to run before
	 * insertCities on a table that already has rows. Any flags the user changed are lost unless
	 * they were read first, which is what onUpgrade does through loadCities.
	 */
	public void clearCitySettings(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("DELETE FROM CITY_SETTING");
	}

	/**
	 * Inserts 106 fixed rows under five CITY_GROUP values, '0' to '4'. Every CITY_CODE is
	 * distinct, so the inserts succeed on an empty table. Only the first three rows of group '0'
	 * start with CITY_CHECKED 'Y', and only code '1' has FIRST_YN 'Y'. DISP_ORDER starts again at
	 * 1 in each group.
	 */
	public void insertCities(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('1','서울특별시','0','Y','Y',1)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('2','경기도','0','Y','N',2)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('3','인천광역시','0','Y','N',3)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('4','부산광역시','0','N','N',4)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('5','대전광역시','0','N','N',5)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('6','대구광역시','0','N','N',6)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('7','광주광역시','0','N','N',7)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('8','울산광역시','0','N','N',8)");
		// DISP_ORDER follows row position, not the code: code '10' gets 9 and code '9' gets 10.
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('10','세종특별자치시','0','N','N',9)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('9','제주특별자치도','0','N','N',10)");
		

		// Group '1' has 15 rows, and DISP_ORDER skips 3, 8 and 17, so its highest value is 18;
		// ordering by DISP_ORDER within the group still comes out the same because only relative
		// order matters.
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('14','강릉시','1','N','N',1)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('63','고성군(강원)','1','N','N',2)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('55','삼척시','1','N','N',4)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('54','속초시','1','N','N',5)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('61','양구군','1','N','N',6)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('64','양양군','1','N','N',7)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('56','영월군','1','N','N',9)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('11','원주시','1','N','N',10)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('62','인제군','1','N','N',11)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('58','정선군','1','N','N',12)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('59','철원군','1','N','N',13)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('12','춘천시','1','N','N',14)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('53','태백시','1','N','N',15)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('57','평창군','1','N','N',16)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('13','홍천군','1','N','N',18)");		
		
		// Group '2' has 17 rows numbered 1 to 17 without gaps.
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('51','공주시','2','N','N',1)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('113','괴산군','2','N','N',2)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('66','논산시','2','N','N',3)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('80','단양군','2','N','N',4)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('81','당진시','2','N','N',5)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('115','보은군','2','N','N',6)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('67','부여군','2','N','N',7)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('65','서산시','2','N','N',8)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('17','아산시','2','N','N',9)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('78','영동군(충청)','2','N','N',10)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('114','옥천군','2','N','N',11)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('112','음성군','2','N','N',12)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('18','제천시','2','N','N',13)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('79','진천군','2','N','N',14)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('19','천안시','2','N','N',15)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('16','청주시','2','N','N',16)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('20','충주시','2','N','N',17)");		

		// Group '3' has 37 rows numbered 1 to 37.
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('22','거제시','3','N','N',1)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('90','거창군','3','N','N',2)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('100','고령군','3','N','N',3)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('117','고성군(경상)','3','N','N',4)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('35','김천시','3','N','N',5)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('36','경주시','3','N','N',6)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('23','경산시','3','N','N',7)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('24','구미시','3','N','N',8)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('25','김해시','3','N','N',9)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('94','남해군','3','N','N',10)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('106','문경시','3','N','N',11)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('26','밀양시','3','N','N',12)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('99','봉화군','3','N','N',13)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('92','산청군','3','N','N',14)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('83','상주시','3','N','N',15)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('27','사천시','3','N','N',16)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('116','안동시','3','N','N',17)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('28','양산시','3','N','N',18)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('102','영덕군','3','N','N',19)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('77','영주시','3','N','N',20)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('87','영천시','3','N','N',21)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('97','울릉군','3','N','N',22)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('98','울진군','3','N','N',23)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('96','의령군','3','N','N',24)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('104','의성군','3','N','N',25)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('30','진주시','3','N','N',26)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('95','창녕군','3','N','N',27)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('31','창원시','3','N','N',28)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('101','청도군','3','N','N',29)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('103','청송군','3','N','N',30)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('32','칠곡군','3','N','N',31)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('93','하동군','3','N','N',32)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('88','함안군','3','N','N',33)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('91','함양군','3','N','N',34)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('89','합천군','3','N','N',35)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('33','포항시','3','N','N',36)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('34','통영시','3','N','N',37)");
		
		// Group '4' has 27 rows numbered 1 to 28, skipping 17.
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('37','광양시','4','N','N',1)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('86','고창군','4','N','N',2)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('85','고흥군','4','N','N',3)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('109','구례군','4','N','N',4)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('38','군산시','4','N','N',5)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('110','김제시','4','N','N',6)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('39','나주시','4','N','N',7)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('111','남원시','4','N','N',8)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('44','목포시','4','N','N',9)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('45','무안군','4','N','N',10)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('71','무주군','4','N','N',11)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('84','부안군','4','N','N',12)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('48','순천시','4','N','N',13)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('74','순창군','4','N','N',14)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('46','신안군','4','N','N',15)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('49','여수시','4','N','N',16)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('47','영암군','4','N','N',18)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('68','익산시','4','N','N',19)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('73','임실군','4','N','N',20)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('72','장수군','4','N','N',21)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('50','전주시','4','N','N',22)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('69','정읍시','4','N','N',23)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('107','진도군','4','N','N',24)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('70','진안군','4','N','N',25)");		
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('42','함평군','4','N','N',26)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('108','해남군','4','N','N',27)");
		sqLiteDatabase.execSQL("INSERT INTO CITY_SETTING(CITY_CODE,CITY_NAME,CITY_GROUP,CITY_CHECKED,FIRST_YN,DISP_ORDER) VALUES('43','화순군','4','N','N',28)");
		
	}

	/**
	 * Returns one FourPartLabel per CITY_SETTING row, built as (code, name, checked flag, first
	 * flag). That is the layout updateCityStates reads back through getFirst, getThird and
	 * getFourth. CITY_GROUP and DISP_ORDER are not read. With no ORDER BY, the list comes in
	 * whatever order SQLite returns the rows.
	 */
	public ArrayList loadCities(SQLiteDatabase sqLiteDatabase) {
		ArrayList result = new ArrayList();

		Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM CITY_SETTING",null);
		// On an empty table moveToFirst returns false and isAfterLast reports true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// getColumnIndexOrThrow throws IllegalArgumentException if the table lacks any of
			// these four columns, so CITY_SETTING must already have the shape createTables gives
			// it.
			result.add(new FourPartLabel(
					cursor.getString(cursor.getColumnIndexOrThrow("CITY_CODE")),
					cursor.getString(cursor.getColumnIndexOrThrow("CITY_NAME")),
					cursor.getString(cursor.getColumnIndexOrThrow("CITY_CHECKED")),
					cursor.getString(cursor.getColumnIndexOrThrow("FIRST_YN"))));
			// Moving past the last row makes isAfterLast true, which ends the loop after exactly
			// one pass per row.
			cursor.moveToNext();
		}
		// The cursor is closed only after every row has been copied into plain objects, so the
		// returned list does not depend on the cursor.
		cursor.close();

		return result;
	}
	
	/**
	 * Drops the group table before creating it, so this works whether or not the table exists, but
	 * any groups already stored are discarded. BOOKMARK must already exist, because the last
	 * statement updates it.
	 */
	public void createBookmarkGroup(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS BOOKMARK_GROUP;");
		db.execSQL("CREATE TABLE BOOKMARK_GROUP ( " +
				"GROUP_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
				"GROUP_NAME TEXT," +
				"SHOW_FIRST_TIME INTEGER," +
				"SHOW_LAST_TIME INTEGER," +
				"GROUP_ORDER INTEGER," +
				"ICON TEXT);");
		
		// The default group is inserted with an explicit GROUP_ID of 1 so that the UPDATE below
		// points every bookmark at a row that exists. SHOW_FIRST_TIME, SHOW_LAST_TIME and ICON
		// stay NULL for it.
		db.execSQL("INSERT INTO BOOKMARK_GROUP(GROUP_ID,GROUP_NAME,GROUP_ORDER) VALUES(1,'기본그룹',1);");
		// Sets GROUP_ID to 1 on every bookmark, whatever value it had before. In createTables this
		// runs on a BOOKMARK table just created, so it changes zero rows. On an upgrade from below
		// 32 it moves every existing bookmark into the default group.
		db.execSQL("UPDATE BOOKMARK SET GROUP_ID=1");
	}
	
	/**
	 * Runs only when the database file has no stored version. CITY_SETTING has to be created
	 * before insertCities fills it, and BOOKMARK before createBookmarkGroup updates it, which
	 * createTables already orders.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		createTables(sqLiteDatabase);
		insertCities(sqLiteDatabase);
		
		createAlarmTables(sqLiteDatabase);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Version 4 is the cut-over. Below it the whole schema is built and seeded from scratch,
		// with no city state carried over. From 4 up the existing rows are kept and only the newer
		// pieces are added.
		if(oldVersion < 4){
			createTables(sqLiteDatabase);
			insertCities(sqLiteDatabase);
		}else{
			// The flags are read before the table is cleared; clearing first would leave nothing
			// to restore and reset every user choice to the seed defaults.
			ArrayList checkedCities = loadCities(sqLiteDatabase);
			// Clearing before reseeding avoids primary-key conflicts, because insertCities always
			// adds all 106 codes.
			clearCitySettings(sqLiteDatabase);
			insertCities(sqLiteDatabase);
			// Example: a user who had code '4' checked gets 'N' from the reseed at that point, and
			// this call sets it back to 'Y'. Codes the user never changed keep the seed values.
			updateCityStates(sqLiteDatabase, checkedCities);
			
			// ALTER TABLE ADD fails if the column already exists, so each column is added only for
			// versions that predate it. Example: oldVersion 30 skips ICON_INDEX, adds MEMO because
			// 30 < 31, and rebuilds the groups because 30 < 32.
			if(oldVersion < 7){
				sqLiteDatabase.execSQL("ALTER TABLE BOOKMARK ADD ICON_INDEX TEXT;");
			}
			if(oldVersion < 31){
				sqLiteDatabase.execSQL("ALTER TABLE BOOKMARK ADD MEMO TEXT;");	
			}
			// From version 32 up, BOOKMARK_GROUP is left as it is, so user-made groups and
			// bookmark assignments survive the upgrade.
			if(oldVersion < 32){
				createBookmarkGroup(sqLiteDatabase);
			}
		}
		
		// This check sits outside the version-4 branch, so it runs for both paths. Example:
		// oldVersion 3 gets createTables, then insertCities, then the alarm tables; oldVersion 24
		// or above skips it.
		if(oldVersion < 24){
			//알람테이블이 없을 수 있다. 만들어준다.
			createAlarmTables(sqLiteDatabase);
		}
		
	}
	
	/**
	 * Writes each saved label's checked and first flags onto the row with the same CITY_CODE. A
	 * saved code missing from the new seed list matches no row and is dropped without error, and
	 * an empty list changes nothing.
	 */
	public void updateCityStates(SQLiteDatabase sqLiteDatabase, ArrayList checkedCities) {
		for(int i = 0 ; i < checkedCities.size() ; i++){
			// The values are passed as bind arguments, so codes and flags are bound as parameters
			// rather than spliced into the SQL text.
			sqLiteDatabase.execSQL("UPDATE CITY_SETTING SET CITY_CHECKED=?,FIRST_YN=? WHERE CITY_CODE=?",
					new Object[]{ ((FourPartLabel) checkedCities.get(i)).getThird(), ((FourPartLabel) checkedCities.get(i)).getFourth(),
							((FourPartLabel) checkedCities.get(i)).getFirst() });
		}
	}


}
