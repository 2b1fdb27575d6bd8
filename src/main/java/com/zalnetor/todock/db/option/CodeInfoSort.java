/*
 * Compares CodeInfo entries through the key ID's own compareTo, so lists sort by ascending key ID.
 */
package com.zalnetor.todock.db.option;

import com.zalnetor.todock.db.CodeInfo;

import java.util.Comparator;

/**
 * コード情報 並び替えクラス
 * ・KEY_ID
 */
public class CodeInfoSort implements Comparator<CodeInfo> {

	/**
	 * KEY_IDで並び替え
	 */
	@Override
	public int compare(CodeInfo codeInfo1, CodeInfo codeInfo2) {
		return codeInfo1.getKeyId().compareTo(codeInfo2.getKeyId());
	}

}
