/*
 * Stand-in for Google Play services analytics' Tracker: it keeps the hits it is sent and sends
 * nothing.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void send(Map<String, String> hit) {
		hits.add(hit);
	}
}
