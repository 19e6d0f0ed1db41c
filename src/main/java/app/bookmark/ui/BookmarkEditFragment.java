package app.bookmark.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.alarm.NavigationFragment;
import app.jallalin.StatusBarStyler;
import i.a_2;
import i.b_2;
import kr.co.zalvizo.seoul_bus.R;
import m.d_2;

public class BookmarkEditFragment extends NavigationFragment {
	public MaterialButtonToggleGroup toggleGroup;

	/**
	 * Every caller passes a fresh fragment, so switching sections rebuilds it instead of keeping
	 * its earlier state.
	 */
	public final void showFragment(NavigationFragment auditfragment, String stringTag) {
		W()
				.m()
				.q(R.id.bookmark_content_container, auditfragment,
						stringTag).h();
	}

	public b_2 activity;

	@Override
	public void T0(Bundle savedInstanceState) {
		super.T0(savedInstanceState);
		// Set here and read in X0 and s1, which both need it non-null.
		this.activity = ((b_2) R());
	}

	@Override
	public View X0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater
				.cloneInContext(
						new d_2(R(), R.style.AppThemeStation))
				.inflate(R.layout.fragment_book_mark_edit, container, false);

		StatusBarStyler.applyStatusBarColor(activity.getWindow(),
				R.color.primary_dark_bookmark, activity, rootView);

		this.toggleGroup = ((MaterialButtonToggleGroup) rootView.findViewById(R.id.toggleButton));

		// Enter후 첫화면
		if (savedInstanceState == null) {
			// Runs before the listener below is registered, so the list is shown directly rather
			// than through that listener.
			showFragment(new BookmarkListFragment(), "bookmark_list");
			this.toggleGroup.r(R.id.bookmark_edit_button);
		}

		this.toggleGroup.q(
				(group, checkedId, isChecked) -> {
					// Unchecked events, such as a button losing its selection, are ignored. Ids
					// other than the two buttons do nothing.
					if( isChecked ) {
						if(checkedId == R.id.bookmark_edit_button ) {
							showFragment(new BookmarkListFragment(), "bookmark_list");

						} else if(checkedId == R.id.group_edit_button ) {
							showFragment(new BookmarkGroupFragment(), "bookmark_group");
						}
					}
				}
		);

		return rootView;
	}

	@Override
	public void Y0() {
		super.Y0();
	}

	@Override
	public void a1() {
		super.a1();
	}

	@Override
	public void j1() {
		super.j1();
	}

	@Override
	public void o1() {
		super.o1();
	}

	@Override
	public void q1() {
		super.q1();
	}

	@Override
	public void s1(View view, Bundle savedInstanceState) {
		super.s1(view, savedInstanceState);

		Toolbar toolbar = view.findViewById(R.id.toolbar_bookmark_edit);
		this.activity.C0(toolbar);

		a_2 actionBar = activity.t0();
		actionBar.s(true);
		actionBar.t(true);
		actionBar.r(true);
		actionBar.v(R.string.bookmark_edit_title);
	}

}
