/*
 * Builds its view in code: a FrameLayout holding a large centred progress spinner and an auto-fit
 * GridView, and only one of them is visible at a time. The adapter is kept in mAdapter, which
 * outlives the views, so setGridAdapter may be called before or after onCreateView. Item taps are
 * passed to onGridItemClick for subclasses to override. mGridShown records which view is visible,
 * and setGridShown swaps them, fading unless told not to.
 */
package com.belnetix.LittleHandsLite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

/**
 * A fragment showing a GridView (id android.R.id.list), built in code like the support
 * ListFragment: a progress spinner stands in for the grid until setGridShown(true).
 */
public class GridFragment extends Fragment {

	ListAdapter mAdapter;
	GridView mGrid;
	View mProgress;
	boolean mGridShown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());

		mProgress = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
		root.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mGrid = new GridView(getActivity());
		mGrid.setId(android.R.id.list);
		mGrid.setNumColumns(GridView.AUTO_FIT);
		// Converts 90 dp to pixels: at density 2.0 the columns are 180 px wide, and AUTO_FIT fits
		// as many as the width holds.
		mGrid.setColumnWidth((int) (90 * getResources().getDisplayMetrics().density));
		mGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGrid.setGravity(Gravity.CENTER);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onGridItemClick((GridView) parent, v, position, id);
			}
		});
		root.addView(mGrid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// A retained adapter is shown at once; otherwise the spinner shows until data comes.
		mGridShown = true;
		// Both views start visible, and mGridShown was just set true, so setGridShown(false,
		// false) passes its early return and really hides the grid.
		if (mAdapter != null) {
			mGrid.setAdapter(mAdapter);
		} else {
			setGridShown(false, false);
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		// Only the views are dropped; mAdapter is kept so that a new view gets it back in
		// onCreateView.
		mGrid = null;
		mProgress = null;
		mGridShown = false;
		super.onDestroyView();
	}

	/**
	 * Called when an item of the grid is tapped. Subclasses override it.
	 */
	public void onGridItemClick(GridView parent, View view, int position, long id) {
	}

	public void setGridAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// Before the view exists, the adapter is only stored, and onCreateView applies it.
		if (mGrid != null) {
			mGrid.setAdapter(adapter);
		}
	}

	public ListAdapter getGridAdapter() {
		return mAdapter;
	}

	public GridView getGridView() {
		return mGrid;
	}

	public void setGridShown(boolean shown) {
		setGridShown(shown, true);
	}

	public void setGridShownNoAnimation(boolean shown) {
		setGridShown(shown, false);
	}

	private void setGridShown(boolean shown, boolean animate) {
		// When nothing changes, no animation or visibility work is done.
		if (mGridShown == shown) {
			return;
		}
		mGridShown = shown;
		View in = shown ? mGrid : mProgress;
		View out = shown ? mProgress : mGrid;
		if (animate) {
			out.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			in.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
		} else {
			// Clearing stops a fade that is still running, so the swap shows at once.
			out.clearAnimation();
			in.clearAnimation();
		}
		out.setVisibility(View.GONE);
		in.setVisibility(View.VISIBLE);
	}
}
