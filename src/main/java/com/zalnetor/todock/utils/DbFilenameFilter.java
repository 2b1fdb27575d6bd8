/*
 * Accepts file names ending in ".db" and ignores the directory; the match is case-sensitive, so
 * "a.DB" is rejected.
 */
package com.zalnetor.todock.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 拡張子「.db」のファイルだけを抽出するフィルタ
 */
public class DbFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(".db");
	}
}
