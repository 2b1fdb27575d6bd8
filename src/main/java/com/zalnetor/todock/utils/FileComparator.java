/*
 * Orders files newest first by last-modified time, so sorting with it puts the most recently
 * changed file at index 0.
 */
package com.zalnetor.todock.utils;

import java.io.File;
import java.util.Comparator;

/**
 * ファイルを最終更新日の新しい順に並べる
 */
public class FileComparator implements Comparator<File> {

	@Override
	public int compare(File file1, File file2) {
		if (file1.lastModified() > file2.lastModified()) {
			return -1;
		} else if (file1.lastModified() < file2.lastModified()) {
			return 1;
		} else {
			return 0;
		}
	}

}
