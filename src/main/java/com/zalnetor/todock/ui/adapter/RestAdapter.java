/*
 * Adapts string pairs for a list or spinner and displays each pair's second string. The superclass
 * supplies or recycles the row view from the layout resource, and this class rewrites the row's
 * text. The row layout must be a bare TextView, since both overrides cast to it.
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
 * 曜日のadapter
 *
 */
public class RestAdapter extends ArrayAdapter<Pair<String, String>> {

	/**
	 * Constructor
	 * 
	 * @param con コンテキスト
	 * @param resource layer id
	 * @param objects リスト
	 */
	public RestAdapter(Context con, int resource, List<Pair<String, String>> objects) {
		super(con, resource, objects);
	}

	/*
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass filled the text from the pair's toString; the next line replaces it with
		// the second string.
		TextView view = (TextView)super.getView(position, convertView, parent);
		view.setText(getItem(position).second);
		return view;
	}

	/*
	 * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The drop-down list uses the same label as the collapsed view.
		TextView view = (TextView)super.getDropDownView(position, convertView, parent);
		view.setText(getItem(position).second);
		return view;
	}

}
