/*
 * Shows the whitelisted apps as a grid and launches the one a child taps, keeping the window full
 * screen. onActivityCreated builds the adapter, hides the grid, copies AppLab's package names into
 * the static packageNames and starts loader 0. onCreateLoader hands those names to
 * WhiteListedAppsLoader, and onLoadFinished adds the flag-game entry and reveals the grid. A tap
 * opens either the flag game's start page or the chosen package's launch intent, first turning
 * Wi-Fi off when the "internetOff" preference is set.
 */
package com.belnetix.LittleHandsLite;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.belnetix.LittleHandsLite.FunWithFlags.startPage;

import java.util.ArrayList;

public class AppsGridFragment extends GridFragment implements LoaderManager.LoaderCallbacks<ArrayList<App>> {
	
	/**
	 * Created in onActivityCreated and fed only by the loader callbacks, so no load result can be
	 * shown before onActivityCreated has run.
	 */
	AppListAdapter mAdapter;
	
	/**
	 * Static so that onCreateLoader sees the list read in onActivityCreated; it must be filled
	 * before initLoader, which may call onCreateLoader at once.
	 */
	static ArrayList<String> packageNames;
	static boolean popUpNeeded = false;
	TimerPopup timerPopup = new TimerPopup();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		// When set, the timer dialog is shown with setCancelable(false), so Back and outside taps
		// cannot dismiss it.
		popUpNeeded = getActivity().getSharedPreferences("LittleHandsPrefs", Activity.MODE_PRIVATE).getBoolean("popUpNeeded", false);	
		if (popUpNeeded) {
			FragmentManager fm = getActivity().getFragmentManager() ;
			timerPopup.setCancelable(false);
			timerPopup.show(fm, "");

		}

		// Below Lollipop the window stays awake, shows over the lock screen and dismisses the
		// keyguard.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
     
         // Installs the listener that hides the status bar again whenever system UI visibility
         // changes.
         setFullScreenMode();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mAdapter = new AppListAdapter(getActivity());
		setGridAdapter(mAdapter);
	
		// The grid stays hidden until onLoadFinished reveals it.
		setGridShown(false);
		// The loader gets AppLab's package names.
		packageNames = AppLab.get(getActivity()).getPackageNames();

		// If loader 0 already exists, initLoader reuses it and delivers its last result again
		// instead of creating a new one.
		getLoaderManager().initLoader(0, null, this);
		setRetainInstance(true);
		
	}
	
	@Override
	public Loader<ArrayList<App>> onCreateLoader(int id, Bundle args) {
		return new WhiteListedAppsLoader(getActivity(), packageNames);	
	
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<App>> loader,
			ArrayList<App> data) {
		// The flag game is put at index 0 of a copy of the loaded list, since the loader hands the
		// same list again after a rotation. Clicks recognise it by its label, not by its position.
		App guessTheFlag = new App(getActivity(), getResources().getDrawable(R.drawable.globe), getString(R.string.guess_the_flag));
		data = new ArrayList<App>(data);
		// Only an instance of exactly this class gets the entry; a subclass receives the loaded
		// list unchanged.
		if (getClass() == AppsGridFragment.class) data.add(0, guessTheFlag);
		mAdapter.setData(data);
		// Animates the reveal only when the fragment is resumed; otherwise it shows the grid at
		// once.
		if (isResumed()) {
			setGridShown(true);
		} else {
			setGridShownNoAnimation(true);
		}
		
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<App>> loader) {
		// Drops the adapter's data so it holds nothing the loader is releasing.
		mAdapter.setData(null);
		
	}
	
	@Override
	public void onGridItemClick(GridView parent, View view, int position, long id) {
		App app = (App) getGridAdapter().getItem(position);

		if (app != null) {
			
			// Matching is by the localized label, so any app whose label equals this string would
			// also open the flag game.
			if (app.getLabel().equals(getResources().getString(R.string.guess_the_flag))) {
				Intent intent = new Intent(getActivity(), startPage.class);
				startActivity(intent);
				// The process ends right after the start request, so nothing after this line in
				// the current process runs.
				android.os.Process.killProcess(android.os.Process.myPid());

			} else {
			
				// Null for a package with no launcher activity or one that is no longer installed,
				// in which case the tap does nothing.
				Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(app.getApplicationPackageName());
				
				if (intent != null) {
					
					WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
					boolean internetOff = getActivity().getSharedPreferences("LittleHandsPrefs", getActivity().MODE_PRIVATE).getBoolean("internetOff", false);
					// Wi-Fi is only switched off here, never back on.
					if (internetOff && wm.isWifiEnabled()) {
						wm.setWifiEnabled(false);
					}
					startActivity(intent);
				}
			}
		}
	}
		
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_apps_grid, menu);
	}


	int getSelected() {
		AppListAdapter adapter = (AppListAdapter) getGridAdapter();
		int numSelected = 0;
		// Scans every position from last to first; an empty adapter or no checked items gives 0.
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			if (getGridView().isItemChecked(i)) {
				numSelected++;
			}
		}
		return numSelected;
	}
	
	public void setFullScreenMode() {
		View decorView = getActivity().getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener
		(new View.OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Below Jelly Bean full screen is set as a window flag; from Jelly Bean on it is
				// set as a system UI flag on the decor view.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

				} else {
					View decorView = getActivity().getWindow().getDecorView();
					int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
					decorView.setSystemUiVisibility(uiOptions);
					}
				
				}
			});
	}
	



}
