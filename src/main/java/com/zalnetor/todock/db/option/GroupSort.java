/*
 * Orders groups by ascending sort key. It compares with < and > rather than by subtraction, so
 * large key values cannot overflow the result, and equal keys give 0.
 */
package com.zalnetor.todock.db.option;

import com.zalnetor.todock.db.Groups;

import java.util.Comparator;

/**
 * グループ 並び替えクラス
 * 1. ソートキー順
 */
public class GroupSort implements Comparator<Groups> {

    /**
     * ・ソートキーの昇順
     */
	@Override
	public int compare(Groups group1, Groups group2) {

	    // １．
        if (group1.getSortKey() > group2.getSortKey()) {
            return 1;
        }
        if (group1.getSortKey() < group2.getSortKey()) {
            return -1;
        }
		return 0;
	}

}
