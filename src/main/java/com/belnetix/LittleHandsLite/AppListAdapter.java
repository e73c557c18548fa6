package com.belnetix.LittleHandsLite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each app as its icon above its label (layout app_item).
 */
public class AppListAdapter extends ArrayAdapter<App> {

	private final LayoutInflater mInflater;

	public AppListAdapter(Context context) {
		super(context, R.layout.app_item);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the items with the given apps; null leaves the adapter empty.
	 */
	public void setData(List<App> data) {
		clear();
		if (data != null) {
			for (App app : data) {
				add(app);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : mInflater.inflate(R.layout.app_item, parent, false);
		App app = getItem(position);
		((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
		((TextView) view.findViewById(R.id.app_label)).setText(app.getLabel());
		return view;
	}
}
