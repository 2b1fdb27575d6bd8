/*
 * Orders NewPromises records by ascending promise number. Records that share a promise number
 * compare as 0, so their relative order depends on the sort that is used.
 */
package com.zalnetor.todock.db.option;

import com.zalnetor.todock.db.NewPromises;

import java.util.Comparator;

/**
 * 新規顧客表示用実績クラス 並び替えクラス
 * ・約束番号順にする
 */
public class NewPromisesSort implements Comparator<NewPromises> {

    /**
     * 約束番号の昇順にする
     */
	@Override
	public int compare(NewPromises newPromises1, NewPromises newPromises2) {

	    if (newPromises1.getPromiseNo() > newPromises2.getPromiseNo()) {
            return 1;
        }
        if (newPromises1.getPromiseNo() < newPromises2.getPromiseNo()) {
            return -1;
        }

		return 0;
	}
}
