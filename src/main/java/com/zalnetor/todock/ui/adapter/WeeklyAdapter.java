/*
 * Lists pairs of an Integer and a WeekNoMappings in a list or spinner, labelling each row with the
 * mapping's note. The Integer is not displayed but stays available through getItem. The superclass
 * inflates or recycles the row, and this class replaces its text. The layout root must be a
 * TextView because both views are cast.
 */
package com.zalnetor.todock.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalnetor.todock.db.WeekNoMappings;

import java.util.List;

/**
 * 回数券一覧のadapter
 *
 */
public class WeeklyAdapter extends ArrayAdapter<Pair<Integer, WeekNoMappings>> {

	/**
	 * Contructor
	 * 
	 * @param con コンテキスト
	 * @param resource レイアウト
	 * @param objects リスト
	 */
	public WeeklyAdapter(Context con, int resource, List<Pair<Integer, WeekNoMappings>> objects) {
		super(con, resource, objects);
	}

	/*
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass wrote the pair's toString here first, and the next line replaces it.
		TextView view = (TextView)super.getView(position, convertView, parent);
		// The label comes from the WeekNoMappings in the pair's second slot, so that value must be
		// non-null.
		view.setText(getItem(position).second.getNote());
		return view;
	}

	/*
	 * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView)super.getDropDownView(position, convertView, parent);
		// The drop-down rows carry the same note text as the closed view.
		view.setText(getItem(position).second.getNote());
		return view;
	}

}
