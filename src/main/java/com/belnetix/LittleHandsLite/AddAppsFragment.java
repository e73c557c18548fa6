/*
 * Shows the apps not yet on the stored package list in a dark grid and lets the user add them by
 * long press: a context menu below API 11, a multi-select action bar otherwise. Chosen package
 * names go into the inherited packageNames list, which AppLab writes to the apps file; the apps
 * grid screen is then started and this one finished. In the free build, selecting more than the
 * remaining allowance opens an upgrade dialog. Static fields hold the selection count, the version
 * flag and whether the host activity is visible, which the host sets in its onResume and onPause.
 */
package com.belnetix.LittleHandsLite;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class AddAppsFragment extends AppsGridFragment{

	/**
	 * Read in onCreateView from the host intent's numberOfAppsAdded extra, defaulting to 0; the
	 * free allowance left is 2 minus this value.
	 */
	static int numberOfAppsAdded;
	static boolean freeVersion;
	static boolean checkboxInternet;
	static boolean dataInternetOff;
	static boolean photoGo;
	static boolean powerDisabled;
	/**
	 * Set by activityResumed and activityPaused from the host activity; when false, the upgrade
	 * paths end the process.
	 */
	private static boolean activityVisible;
	/**
	 * Per-instance guard so the upgrade dialog triggered by selection changes appears at most once
	 * for this fragment.
	 */
	boolean checkCounter = true;
	/**
	 * Number of checked grid items, kept across recreation under the countSelected key.
	 */
	public static int count;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		//Check which version limits adding apps to the white list
		if (getString(R.string.free_version).equals("false")){
			//This is the pro version
			freeVersion = false;			
		}
		else{	
			//This is the free version
			freeVersion = true;			
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, parent, savedInstanceState);
		
		//Get the number of apps added so far
		numberOfAppsAdded = getActivity().getIntent().getIntExtra("numberOfAppsAdded", 0);

		// Build.VERSION.SDK is a string and is parsed here; the action bar exists only from API
		// 11.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 11)
		{
			ActionBar ab = getActivity().getActionBar();
			ab.setTitle(R.string.new_app);
			ab.setSubtitle(R.string.long_press_to_add);
		}

		GridView gridView = (GridView) v.findViewById(android.R.id.list);
		gridView.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
	
		if( Build.VERSION.SDK_INT < 11 )
			registerForContextMenu(gridView);

		else{
			// Use the Contextual Action Bar
			gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);

			gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener(){
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {

					MenuInflater inflater = mode.getMenuInflater();

					// When the view was recreated from saved state, the title starts from the
					// saved count.
					if(savedInstanceState != null){
						count = savedInstanceState.getInt("countSelected");
					}

					mode.setTitle(String.valueOf(count) + " "+ getString(R.string.items_selected)); 		

					inflater.inflate(R.menu.app_add_fragment_context, menu);
					return true;

				}
				@Override
				public void onDestroyActionMode(ActionMode mode) {

				}
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					boolean handled;
					playSounds();
					switch (item.getItemId()) {

					case R.id.menu_item_add_app:

						// Example: with numberOfAppsAdded 1 the limit is 2 - 1 = 1, so a count of
						// 2 is refused; with 3 already added the limit is -1, so any count is
						// refused.
						if (freeVersion && count > 2 - numberOfAppsAdded ){

							//Display popup to notify users this feature is locked
							UpgradeAppPopup upgradeAppPopup = new UpgradeAppPopup();
							Bundle args = new Bundle();
							args.putBoolean("internetOff", checkboxInternet);
							args.putBoolean("dataDisabled", dataInternetOff);
							args.putBoolean("photoChecked", photoGo);
							args.putInt("popupText", R.string.upgrade_popup);
							upgradeAppPopup.setArguments(args);										
							FragmentManager fm = getActivity().getFragmentManager();
							upgradeAppPopup.show(fm, "");
		
							if (!activityVisible){
								//Kill the process when the screen is not visible
								android.os.Process.killProcess(android.os.Process.myPid());
							}

						}
						else{

							AppListAdapter adapter = (AppListAdapter) getGridAdapter();
							// Iterate over the items and save the ones that are checked
							for (int i = adapter.getCount()-1; i >= 0; i--)   
							{   
								if (getGridView().isItemChecked(i))
								{ 
									App app =  (App) getGridAdapter().getItem(i);      
									if (app != null){
										packageNames.add(app.getApplicationPackageName());
									}
									AppLab.get(getActivity()).saveApps(packageNames);	
								}
							}

							adapter.notifyDataSetChanged();
							Intent i = new Intent(getActivity(), AppsGridFragmentActivity.class);            
							startActivity(i);
							getActivity().finish();
						}
						handled = true;
						break;

					default:
						handled = false;
					}
					return handled;

				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					// Returning false tells the framework the menu was not changed.
					return false;

				}
				@Override
				public void onItemCheckedStateChanged(ActionMode mode,
						int position, long id, boolean checked) {
					playSounds();	
					// The title is rebuilt from the current selection count on every check change.
					count = getSelected();
		
					mode.setTitle(String.valueOf(count) + " "+ getString(R.string.items_selected));
					// checkCounter keeps this dialog from reappearing on later selection changes;
					// the add action has no such guard.
					if (freeVersion && count > 2 - numberOfAppsAdded && checkCounter ){
						//Display alert to notify users this feature is locked
						UpgradeAppPopup upgradeAppPopup = new UpgradeAppPopup();	
						Bundle args = new Bundle();
						args.putBoolean("internetOff", checkboxInternet);
						args.putBoolean("dataDisabled", dataInternetOff);
						args.putBoolean("photoChecked", photoGo);
						args.putInt("popupText", R.string.upgrade_popup);
						upgradeAppPopup.setArguments(args);									
						FragmentManager fm = getActivity().getFragmentManager();
						upgradeAppPopup.show(fm, "");									
						checkCounter = false;

						if (!activityVisible){
							//Kill the process when the screen is not visible
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}

				}				


			});
		}

		return v;
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Uses the same menu as the action mode, so the one item id menu_item_add_app serves both
		// paths.
		getActivity().getMenuInflater().inflate(R.menu.app_add_fragment_context, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The menu info gives the long-pressed grid position, so the app is fetched directly
		// instead of by scanning checked items.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		App app =  (App) getGridAdapter().getItem(position);

		boolean handled;
		switch (item.getItemId()) {

		case R.id.menu_item_add_app:
			playSounds();
			if (app != null)
				packageNames.add(app.getApplicationPackageName());

			AppLab.get(getActivity()).saveApps(packageNames);			
			Intent i = new Intent(getActivity(), AppsGridFragmentActivity.class);            
			startActivity(i);
			getActivity().finish();		
			handled = true;
			break;			

		default:
			// Items other than add go to the superclass handler.
			handled = super.onContextItemSelected(item);
		}
		return handled;



	}
	@Override
	public void onGridItemClick(GridView gridView, View v, int position, long  id) {
		// A tap opens the same context menu as a long press on that item.
		gridView.showContextMenuForChild(v);
	}

	@Override
	public Loader<ArrayList<App>> onCreateLoader(int id, Bundle args) {

		// Builds the grid from NotWhiteListedAppsLoader, given the current packageNames list.
		return new NotWhiteListedAppsLoader(getActivity(), packageNames);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.fragment_apps_grid_for_adding, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		playSounds();	
		System.out.println("THIS IS THE PLAY SOUND ON APPSGRIDFRAGMET");
		boolean handled;
		switch (item.getItemId()) {

		case R.id.menu_item_return_home:

			Intent i = new Intent(getActivity(), AppsGridFragmentActivity.class);            
			startActivity(i);
			getActivity().finish();
			handled = true;
			break;


		default:
			handled = false;
		}
		return handled;


	}

	@Override
	public void onSaveInstanceState(Bundle state){
		super.onSaveInstanceState(state);
		// Saves the selection count so onCreateActionMode can restore the title after recreation.
		state.putInt("countSelected",count );

	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}
	
	public void playSounds(){
	    SoundManager.play(R.raw.bottonclick); 				    
	}		

}
