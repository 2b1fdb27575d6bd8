/*
 * Defines the fixed set of toolbar menu entries, each with an item id, a display order and a
 * title. Every entry reports Menu.NONE as its group, and in each entry shown the item id and the
 * order share the same value, 1 through 7.
 */
package com.zalnetor.todock.common;

import android.view.Menu;

/**
 * <pre>
 *  ツールバーのメニュー項目（グループID・項目ID・表示順・タイトル）
 *  項目IDは R.id.toolbar_rest（0x7f......）と重ならない小さな値とする。
 * </pre>
 */
public enum MenuInfo {

	/** 戻る */
	MENU_BACK(1, 1, "戻る"),
	/** エスカレーション */
	MENU_ESCALATION(2, 2, "エスカレーション"),
	/** TODOCKメニュー */
	MENU_MENU(3, 3, "TODOCK menu"),
	/** バージョン */
	MENU_VERSION(4, 4, "バージョン"),
	/** 終了 */
	MENU_STOP(5, 5, "終了"),
	/** インストール */
	MENU_INSTALL(6, 6, "インストール"),
	/** 通知 */
	MENU_NOTIFY(7, 7, "通知");

	/** 項目ID */
	private final int itemId;

	/** 表示順 */
	private final int order;

	/** タイトル */
	private final String title;

	/**
	 * Called only for the constants above; the item id and the order are two separate arguments,
	 * so an entry could show in a different position than its id suggests.
	 */
	MenuInfo(int itemId, int order, String title) {
		this.itemId = itemId;
		this.order = order;
		this.title = title;
	}

	public int getGroupId() {
		return Menu.NONE;
	}

	public int getItemId() {
		return itemId;
	}

	public int getOrder() {
		return order;
	}

	public String getTitle() {
		return title;
	}
}
