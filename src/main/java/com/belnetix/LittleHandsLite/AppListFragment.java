/*
 * Lists apps from NotWhiteListedAppsLoader, given the stored package list from AppLab. A click
 * adds that app's package to the list, saves it and opens the apps grid screen. The list stays
 * hidden until the loader delivers results.
 */
package com.belnetix.LittleHandsLite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class AppListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ArrayList<App>> {

	AppListAdapter mAdapter;
	ArrayList<String> l;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Empty text means an empty result shows nothing instead of a message.
		setEmptyText("");


		mAdapter = new AppListAdapter(getActivity());
		setListAdapter(mAdapter);

	
		setListShown(false);

		// This is AppLab's own list, so the additions in onListItemClick also change AppLab's
		// in-memory state.
		l = AppLab.get(getActivity()).getPackageNames();
		System.out.println("HERE");
		getLoaderManager().initLoader(0,null,this);
	}
	@Override
	public Loader<ArrayList<App>> onCreateLoader(int id, Bundle args) {

		return new NotWhiteListedAppsLoader(getActivity(), l);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<App>> loader, ArrayList<App> apps) {
		//when loader is finished set apps to the adapter
		mAdapter.setData(apps);

		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<App>> loader) {

		// Clears the adapter's data when the loader's results are reset.
		mAdapter.setData(null);
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		App app =  (App) getListAdapter().getItem(position);
		if (app != null){
			this.l.add(app.getApplicationPackageName());
		}
		AppLab.get(getActivity()).saveApps(this.l);
		Intent i = new Intent(getActivity(), AppsGridFragmentActivity.class);            
		startActivity(i);
	}
}
