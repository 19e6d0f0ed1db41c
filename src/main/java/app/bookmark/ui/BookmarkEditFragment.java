/*
 * Hosts the bookmark editing screen: a themed layout with a toolbar and a toggle group, and below
 * them one child fragment at a time in the content container. On a fresh start it shows the
 * bookmark list and checks the matching button; after that, each newly checked button replaces the
 * child with either the list or the group editor. onCreate caches the activity, which onCreateView
 * needs for status bar styling and onViewCreated needs to install the toolbar as the action bar.
 */
package app.bookmark.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.alarm.NavigationFragment;
import app.jallalin.StatusBarStyler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import kr.co.zalvizo.seoul_bus.R;
import androidx.appcompat.view.ContextThemeWrapper;

public class BookmarkEditFragment extends NavigationFragment {
	public MaterialButtonToggleGroup toggleGroup;

	/**
	 * Uses replace rather than add, so the container only ever holds the latest page; commit()
	 * runs the transaction asynchronously.
	 */
	public final void showFragment(NavigationFragment fragment, String tag) {
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.bookmark_content_container, fragment,
						tag).commit();
	}

	public AppCompatActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here and read in onCreateView and onViewCreated, which both need it non-null.
		this.activity = ((AppCompatActivity) requireActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater
				.cloneInContext(
						new ContextThemeWrapper(requireActivity(), R.style.AppThemeStation))
				.inflate(R.layout.fragment_book_mark_edit, container, false);

		StatusBarStyler.applyStatusBarColor(activity.getWindow(),
				R.color.primary_dark_bookmark, activity, rootView);

		this.toggleGroup = ((MaterialButtonToggleGroup) rootView.findViewById(R.id.toggleButton));

		// Enter후 첫화면
		if (savedInstanceState == null) {
			showFragment(new BookmarkListFragment(), "bookmark_list");
			// The listener is only added below, so this initial check does not fire a second
			// replace.
			this.toggleGroup.check(R.id.bookmark_edit_button);
		}

		this.toggleGroup.addOnButtonCheckedListener(
				(group, checkedId, isChecked) -> {
					// Events for a button being unchecked are ignored, so only the newly checked
					// button chooses the page.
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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Toolbar toolbar = view.findViewById(R.id.toolbar_bookmark_edit);
		// Once the toolbar is the support action bar, getSupportActionBar below returns it for the
		// title and up-button settings.
		this.activity.setSupportActionBar(toolbar);

		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.bookmark_edit_title);
	}

}
