/*
 * Backs a ViewPager with a list of views that are already built, one page per entry. Each
 * position's view is added to the container when the pager asks for it, and that view doubles as
 * the page key. The key is removed again in destroyItem and is compared by equals in
 * isViewFromObject. The list is held by reference, not copied.
 */
package com.zalnetor.todock.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnetor.todock.utils.Utils;

import java.util.List;

/**
 * 納品メインのNavigation邦苦のadapter
 *
 */
public class NouhinPageAdapter extends PagerAdapter {

	/** 表示する画面リスト */
	private List<View> views;

	/**
	 * Constructor
	 * 
	 * @param views Viewのリスト
	 */
	public NouhinPageAdapter(List<View> views) {
		this.views = views;
	}

	/*
	 * @see androidx.viewpager.widget.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = null;

		// A null list attaches nothing and yields a null key.
		if (Utils.isNotNull(views)) {
			container.addView(views.get(position));
			// Returning the view as its own key is what the equals check in isViewFromObject and
			// the View cast in destroyItem rely on.
			obj = views.get(position);
		}

		return obj;
	}

	/*
	 * @see androidx.viewpager.widget.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/*
	 * @see androidx.viewpager.widget.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// The page count is the list size, so valid positions run from 0 to size minus 1.
		return views.size();
	}

	/*
	 * @see androidx.viewpager.widget.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view.equals(obj);
	}
}
