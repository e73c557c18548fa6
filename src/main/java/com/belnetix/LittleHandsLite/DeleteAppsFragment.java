/*
 * Lets the parent remove apps from the white list using the grid it inherits from
 * AppsGridFragment. A plain tap toggles an item's check. In multiple-modal choice mode, checking
 * the first item opens a contextual action bar whose title counts the checked items. Pressing
 * delete removes each checked app's package from AppLab and saves the remaining list once. It then
 * starts the home grid activity and finishes this one.
 */
package com.belnetix.LittleHandsLite;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Grid of the white-listed apps (loaded by AppsGridFragment) where the parent checks apps and
 * removes them from the white list.
 */
public class DeleteAppsFragment extends AppsGridFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, parent, savedInstanceState);

		getActivity().getActionBar().setTitle(R.string.delete);

		GridView gridView = (GridView) v.findViewById(android.R.id.list);
		gridView.setBackgroundColor(getResources().getColor(android.R.color.background_dark));

		// Use the Contextual Action Bar
		gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				updateTitle(mode);
				mode.getMenuInflater().inflate(R.menu.delete_app_fragment_context, menu);
				// Returning true lets the action mode start; false would cancel it.
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				SoundManager.play(R.raw.bottonclick);
				// Any other menu item is reported as not handled.
				if (item.getItemId() != R.id.menu_item_delete_app) {
					return false;
				}
				AppLab appLab = AppLab.get(getActivity());
				// Remove every checked app from the white list, then save the list once.
				for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
					if (getGridView().isItemChecked(i)) {
						appLab.deleteApp(mAdapter.getItem(i).getApplicationPackageName());
					}
				}
				// Writes AppLab's list as it stands after all deletions, so one save covers every
				// removed app.
				appLab.saveApps(appLab.getPackageNames());
				returnHome();
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the menu needs no update.
				return false;
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				SoundManager.play(R.raw.bottonclick);
				updateTitle(mode);
			}
		});

		return v;
	}

	private void updateTitle(ActionMode mode) {
		// With three apps checked, the title is "3 " followed by the items_selected string.
		mode.setTitle(String.valueOf(getSelected()) + " " + getString(R.string.items_selected));
	}

	@Override
	public void onGridItemClick(GridView gridView, View v, int position, long id) {
		// A plain tap checks the app, which opens the delete action mode.
		getGridView().setItemChecked(position, !getGridView().isItemChecked(position));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_apps_grid_for_adding, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SoundManager.play(R.raw.bottonclick);
		// Only the return-home item is handled, but the click sound plays for any item.
		if (item.getItemId() == R.id.menu_item_return_home) {
			returnHome();
			return true;
		}
		return false;
	}

	private void returnHome() {
		// The grid is started before this activity finishes, so the user lands back on it.
		startActivity(new Intent(getActivity(), AppsGridFragmentActivity.class));
		getActivity().finish();
	}
}
