/*
 * Base fragment whose helpers open the app's other screens. Each helper builds a Bundle of string
 * and Serializable arguments under fixed keys and hands it to showFragment. showFragment creates
 * the target class by reflection, attaches the bundle, and commits a transaction into R.id.content
 * through the host activity's support fragment manager. The mode string decides whether the
 * current screen is replaced or kept underneath, and whether Back can return to it.
 * BookmarkFragment extends this class and calls these helpers from its click handler.
 */
package app.alarm;

import android.os.Bundle;

import app.bookmark.ui.BookmarkEditFragment;
import app.bus.station.RouteStationInfo;
import app.bus.station.SearchTargetStationFragment;
import app.bus.station.StationFragment;
import app.busroute.RouteFragment;
import app.busroute.RouteGridFragment;
import app.busroute.RouteInfoFragment;
import app.busroute.TimetableWebFragment;
import app.region.LocationPolicyFragment;
import app.region.NoticeFragment;
import app.region.PersonalPrivacyFragment;
import app.region.WebViewFragment;
import app.subway.StationInfo;

import java.util.ArrayList;

import kr.co.zalvizo.seoul_bus.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import route.RouteSearch;

import weather.search.WeatherAreaSearchFragment;

public class NavigationFragment extends Fragment {

	/**
	 * Opens PersonalPrivacyFragment with empty arguments.
	 */
	public void openPersonalPrivacy() {
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  PersonalPrivacyFragment.class,
				new Bundle(),
                0,
				"Y");
	}

	/**
	 * Same empty-argument pattern as openPersonalPrivacy, with the back stack, for NoticeFragment.
	 */
	public void openNotices() {
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  NoticeFragment.class,
				new Bundle(),
                0,
				"Y");
	}

	/**
	 * Same pattern again, for LocationPolicyFragment.
	 */
	public void openLocationPolicy() {
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  LocationPolicyFragment.class,
				new Bundle(),
                0,
				"Y");
	}

	/**
	 * Passes vo whole as a Serializable under "ROUTESEARCH", and the target screen reads it back
	 * from that key.
	 */
	public void openRouteInfo(RouteSearch vo) {
		Bundle args = new Bundle();
		args.putSerializable("ROUTESEARCH", vo);
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  RouteInfoFragment.class,
				args,
                0,
				"Y");
	}

	/**
	 * FROM tells the map screen which screen opened it. A raw ArrayList is Serializable, but its
	 * elements must be serializable too for the bundle to be saved.
	 */
	public void openRouteMap(RouteSearch vo, ArrayList list, String from) {
		Bundle args = new Bundle();
		args.putString("FROM", from);
		args.putSerializable("ROUTESEARCH", vo);
		args.putSerializable("StationRouteSearch", list);
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  RouteMapFragment.class,
				args,
                0,
				"Y");
	}

	/**
	 * Copies all eight strings under fixed keys without checks. putString accepts null, so a null
	 * argument is stored as null.
	 */
	public void openTargetSearch(String regionCd, String stationId, String sId, String MOBILE_NO, String routeId, String seq, String from, String stationNm) {
		Bundle args = new Bundle();
		args.putString("STATION_ID", stationId);
		args.putString("STATION_ID2", sId);
		args.putString("REGION_CD", regionCd);
		args.putString("MOBILE_NO", MOBILE_NO);
		args.putString("ROUTE_ID", routeId);
		args.putString("SEQ", seq);
		args.putString("FROM", from);
		args.putString("STATION_NM", stationNm);

		showFragment(
					requireActivity().getSupportFragmentManager(),
					  SearchTargetStationFragment.class,
					args,
	                0,
					"Y");
	}

	/**
	 * SEARCH_TEXT carries the query. openBusSearch(String) uses the same key for the bus search
	 * screen.
	 */
	public void openStationSearch(String searchText) {
		Bundle args = new Bundle();
		args.putString("SEARCH_TEXT", searchText);

		showFragment(
					requireActivity().getSupportFragmentManager(),
					  StationSearchFragment.class,
					args,
	                0,
					"Y");
	}

	/**
	 * The station object goes under "STATIONSEARCH", next to the FROM marker.
	 */
	public void openStationMap(StationInfo searchObject, String from) {
		Bundle args = new Bundle();
		args.putString("FROM", from);

		args.putSerializable("STATIONSEARCH", searchObject);
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  StationMapFragment.class,
				args,
                0,
				"Y");
	}

	/**
	 * Replaces the current screen with mode "Y". openStationOnTop builds the identical bundle but
	 * adds the screen instead.
	 */
	public void openStation(String regionCd, String stationId, String sId, String MOBILE_NO, String routeId, String seq, String targetStationId, String targetStationName, String SUB_MENU_FLAG) {
		Bundle args = new Bundle();
		args.putString("STATION_ID", stationId);
		args.putString("STATION_ID2", sId);
		args.putString("REGION_CD", regionCd);
		args.putString("MOBILE_NO", MOBILE_NO);
		args.putString("ROUTE_ID", routeId);
		args.putString("SEQ", seq);
		args.putString("TARGET_STATION_ID", targetStationId);
		args.putString("TARGET_STATION_NAME", targetStationName);
		args.putString("SUB_MENU_FLAG", SUB_MENU_FLAG);
		showFragment(
					requireActivity().getSupportFragmentManager(),
					  StationFragment.class,
					args,
	                0,
					"Y");
	}

	/**
	 * Takes the same arguments and builds the same bundle as openStation. Only the
	 * "ADD" mode differs, so the previous screen is kept underneath.
	 */
	public void openStationOnTop(String regionCd, String stationId, String sId, String MOBILE_NO, String routeId, String seq, String targetStationId, String targetStationName, String SUB_MENU_FLAG) {
		Bundle args = new Bundle();
		args.putString("STATION_ID", stationId);
		args.putString("STATION_ID2", sId);
		args.putString("REGION_CD", regionCd);
		args.putString("MOBILE_NO", MOBILE_NO);
		args.putString("ROUTE_ID", routeId);
		args.putString("SEQ", seq);
		args.putString("TARGET_STATION_ID", targetStationId);
		args.putString("TARGET_STATION_NAME", targetStationName);
		args.putString("SUB_MENU_FLAG", SUB_MENU_FLAG);
		showFragment(
					requireActivity().getSupportFragmentManager(),
					  StationFragment.class,
					args,
	                0,
					"ADD");
	}

	/**
	 * Puts the same "ROUTESEARCH" key as openRouteInfo but opens TimetableWebFragment instead.
	 */
	public void openTimetableWeb(RouteSearch vo) {
		Bundle args = new Bundle();
		args.putSerializable("ROUTESEARCH", vo);
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  TimetableWebFragment.class,
				args,
                0,
				"Y");
	}

	/**
	 * Opens the weather area search with an empty bundle, replacing the current screen.
	 */
	public void openWeather() {
		Bundle args = new Bundle();

		showFragment(
				requireActivity().getSupportFragmentManager(),
				  WeatherAreaSearchFragment.class,
				args,
                0,
				"Y");
	}

	/**
	 * VIEW_TITLE and VIEW_FILE are passed to WebViewFragment as given.
	 */
	public void openWebView(String title, String file) {
		Bundle args = new Bundle();
		args.putString("VIEW_TITLE", title);
		args.putString("VIEW_FILE", file);
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  WebViewFragment.class,
				args,
                0,
				"Y");
	}

	// "Y": replace and add to back stack, "ADD": add on top and add to back stack, otherwise replace only
	public void showFragment(FragmentManager manager, Class fragmentClass, Bundle bundle, int animation,
			String gubun) {

		Fragment fragment = null;

		try {
			// newInstance needs a public no-argument constructor. Because of the cast, the class
			// must extend NavigationFragment, and a ClassCastException is not one of the two
			// caught exceptions, so it reaches the caller.
			fragment = (NavigationFragment)fragmentClass.newInstance();
			fragment.setArguments(bundle);
		}
		catch( java.lang.InstantiationException ex ) {
			ex.printStackTrace();
		}
		catch( IllegalAccessException ex ) {
			ex.printStackTrace();
		}

		// Reached when either caught exception left fragment null. The stack trace is already
		// printed, and the thrown message names the class.
		if( null == fragment ) {
			throw new IllegalStateException( "cannot start fragment. " + fragmentClass.getName() );
		}

		// commit() runs the transaction later, on the main thread. Committing after the activity
		// has saved its state throws IllegalStateException.
		FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

		// gubun must not be null. Only "Y" and "ADD" call addToBackStack(null). Any other value takes the last
		// branch, which skips that call.
		if( gubun.equals("Y") ) {
			// replace removes whatever is in R.id.content, and the back-stack entry lets Back
			// restore it.
			transaction.replace( R.id.content, fragment )
					.addToBackStack( null )
					.commit();
		}
		else if( gubun.equals("ADD") ) {
			// add leaves the previous fragment in the container beneath the new one, so Back only
			// removes the new one and the old screen is not recreated.
			transaction.add(R.id.content, fragment)
			.addToBackStack(null)
			.commit();
		}
		else {
			// Without addToBackStack, Back does not return to the replaced screen.
			transaction.replace( R.id.content, fragment )
						.commit();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * vo goes under "RouteStationSearch" and the mobile number under "MOBILE_NO".
	 */
	public void openAlarm(RouteStationInfo vo, String MOBILE_NO) {
		Bundle args = new Bundle();
		args.putSerializable("RouteStationSearch", vo);
		args.putString("MOBILE_NO", MOBILE_NO);
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  AlarmFragment.class,
				args,
                0,
				"Y");
	}

	/**
	 * Opened from BookmarkFragment's area-choice click, with no arguments.
	 */
	public void openRegionSetting() {
		Bundle args = new Bundle();
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  RegionSettingFragment.class,
				args,
                0,
				"Y");
	}

	/**
	 * BookmarkFragment calls this from its config click only after finding at least one bookmark.
	 */
	public void openBookmarkEdit() {
		Bundle args = new Bundle();
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  BookmarkEditFragment.class,
				args,
                0,
				"Y");
	}

	/**
	 * Opens BusSearchFragment without a "SEARCH_TEXT" key. openBusSearch(String) opens the same
	 * screen with one.
	 */
	public void openBusSearch() {
		Bundle args = new Bundle();
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  BusSearchFragment.class,
				args,
                0,
				"Y");
	}

	/**
	 * Opens the same screen as openBusSearch(), with the query under SEARCH_TEXT.
	 */
	public void openBusSearch(String searchText) {
		Bundle args = new Bundle();
		args.putString("SEARCH_TEXT", searchText);
		showFragment(
				requireActivity().getSupportFragmentManager(),
				  BusSearchFragment.class,
				args,
                0,
				"Y");
	}

	/**
	 * Of all the keys in the route bundle, only OWNER_REGION_CD depends on another argument.
	 */
	public void openRoute(String regionCd, String ownerRegionCd, String ROUTE_NUM, String routeId, String ROUTE_SUB_ID, String STATION_ID, String STATION_ID2,
								String SEQ, String BRT_TYPE, String BRT_DIRECTION, String BRT_CLASS) {
		Bundle b = new Bundle();
		b.putString("ROUTE_ID", routeId);
		b.putString("ROUTE_NUM", ROUTE_NUM);
		b.putString("REGION_CD", regionCd);

		// regionCd must not be null. Codes "1", "2" and "3" keep the given ownerRegionCd, and any
		// other code is its own owner. For example, regionCd "5" stores OWNER_REGION_CD "5" and
		// ownerRegionCd is not used.
		if( regionCd.equals("1") || regionCd.equals("2") || regionCd.equals("3") ) {
			b.putString("OWNER_REGION_CD", ownerRegionCd);
		}
		else {
			b.putString("OWNER_REGION_CD", regionCd );
		}

		b.putString("ROUTE_SUB_ID", ROUTE_SUB_ID);
		b.putString("STATION_ID", STATION_ID);
		b.putString("STATION_ID2", STATION_ID2);
		b.putString("SEQ", SEQ);
		b.putString("BRT_TYPE", BRT_TYPE);
		b.putString("BRT_CLASS", BRT_CLASS);
		b.putString("BRT_DIRECTION", BRT_DIRECTION);

		showFragment(
				requireActivity().getSupportFragmentManager(),
				  RouteFragment.class,
				b,
                0,
				"Y");
	}

	/**
	 * Uses the same string keys as openRoute, plus the station list and route object for the grid
	 * screen.
	 */
	public void openRouteGrid(String regionCd, String ownerRegionCd, String ROUTE_NUM, String routeId, String ROUTE_SUB_ID, String STATION_ID, String STATION_ID2,
								    String SEQ, String BRT_TYPE, String BRT_DIRECTION, String BRT_CLASS, ArrayList list, RouteSearch vo) {
		Bundle b = new Bundle();
		b.putString("ROUTE_ID", routeId);
		b.putString("ROUTE_NUM", ROUTE_NUM);
		b.putString("REGION_CD", regionCd);

		// Same owner-region rule as openRoute. For example, regionCd "3" keeps ownerRegionCd,
		// and anything else copies regionCd.
		if( regionCd.equals("1") || regionCd.equals("2") || regionCd.equals("3") ) {
			b.putString("OWNER_REGION_CD", ownerRegionCd);
		}
		else {
			b.putString("OWNER_REGION_CD", regionCd );
		}

		b.putString("ROUTE_SUB_ID", ROUTE_SUB_ID);
		b.putString("STATION_ID", STATION_ID);
		b.putString("STATION_ID2", STATION_ID2);
		b.putString("SEQ", SEQ);
		b.putString("BRT_TYPE", BRT_TYPE);
		b.putString("BRT_CLASS", BRT_CLASS);
		b.putString("BRT_DIRECTION", BRT_DIRECTION);

		// Both extras are Serializable, so every list element must be serializable when the bundle
		// is saved.
		b.putSerializable("STATIONROUTE_SEARCH", list);
		b.putSerializable("ROUTESEARCH", vo);

		showFragment(
				requireActivity().getSupportFragmentManager(),
				RouteGridFragment.class,
				b,
				0,
				"Y");
	}

	/**
	 * from is stored under FROM. BookmarkFragment passes "Station".
	 */
	public void openNearStations(String from) {
		Bundle args = new Bundle();
		args.putString("FROM", from);
		showFragment(
				requireActivity().getSupportFragmentManager(),
				NearStationFragment.class,
				args,
				0,
				"Y");
	}

}
