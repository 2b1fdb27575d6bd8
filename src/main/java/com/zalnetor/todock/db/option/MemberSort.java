/*
 * Orders members by ascending sort key. Ties are broken by member code, which is compared as the
 * int values returned by Utils.getInteger with 0 as its second argument, not as text. Members
 * equal on both keys return 0.
 */
package com.zalnetor.todock.db.option;

import com.zalnetor.todock.db.Members;
import com.zalnetor.todock.utils.Utils;

import java.util.Comparator;

/**
 * 担当者 並び替えクラス
 * 1. ソートキー順
 * 2. 担当者コード順
 */
public class MemberSort implements Comparator<Members> {

    /**
     * ・ソートキーの昇順
     * ・担当者コードの昇順
     */
	@Override
	public int compare(Members member1, Members member2) {

	    // １．
        if (member1.getSortKey() > member2.getSortKey()) {
            return 1;
        }
        if (member1.getSortKey() < member2.getSortKey()) {
            return -1;
        }

        // ２．
        int val1 = Utils.getInteger(member1.getMemberCd(), 0);
        int val2 = Utils.getInteger(member2.getMemberCd(), 0);
        if (val1 > val2) {
            return 1;
        }
        if (val1 < val2) {
            return -1;
        }
		return 0;
	}

}
