/*
 * Shows pairs of an Integer and a String in a list or spinner, displaying only the String. The
 * Integer stays on the item for callers that read it through getItem. The superclass inflates or
 * reuses the row, and both views then have their text replaced. The layout root must be a TextView
 * because of the casts.
 */
package com.zalnetor.todock.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 飲用情報のadapter
 *
 */
public class SipperAdapter extends ArrayAdapter<Pair<Integer, String>> {

	/**
	 * Contructor
	 * 
	 * @param con コンテキスト
	 * @param resource レイアウト
	 * @param objects リスト
	 */
	public SipperAdapter(Context con, int resource, List<Pair<Integer, String>> objects) {
		super(con, resource, objects);
	}

	/*
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass set the text to the pair's toString; this is overwritten next with the
		// label.
		TextView view = (TextView)super.getView(position, convertView, parent);
		view.setText(getItem(position).second);
		return view;
	}

	/*
	 * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows show the same label as the closed view.
		TextView view = (TextView)super.getDropDownView(position, convertView, parent);
		view.setText(getItem(position).second);
		return view;
	}

}
