/*
 * Lists data files in the app's database directory, one striped row per file. init filters the
 * directory, keeps files whose base name has at least three numeric underscore-separated parts,
 * adds each one's ".zip" companion if present, sorts them with FileComparator and inflates rows.
 * setLayout fills each row's name and size/time labels, reusing one Calendar passed in by init.
 */
package com.zalnetor.todock.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.DbFilenameFilter;
import com.zalnetor.todock.utils.FileComparator;
import com.zalnetor.todock.utils.Utils;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * データファイル一覧画面クラス。
 */

public class DataFileActivity extends BaseActivity {
	private static final String TAG = DataFileActivity.class.getName();

	/**
	 * Shared formatters for the modification time and the locale-grouped byte count.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private static final NumberFormat NF = NumberFormat.getNumberInstance();

	private LinearLayout lloRows = null;
	private Button btnClose = null;

	public DataFileActivity() {
		this.lloRows = null;
		this.btnClose = null;
	}

	protected int getLayoutId() {
		return R.layout.data_file_list;
	}

	protected boolean isVersion() {
		return true;
	}

	protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
	}

	protected void onViewClickWrap(View view) throws BaseException {
		if (view.getId() == R.id.btn_close) {
			finish();
		} else {
			Log.d(TAG, String.valueOf(view.getId()));
		}
	}

	protected void init(Bundle savedInstanceState) throws BaseException {
		lloRows = (LinearLayout) findViewById(R.id.llo_rows);
		btnClose = (Button) findViewById(R.id.btn_close);

		btnClose.setOnClickListener(this);

		List<File> files = null;
		File directory = getDatabasePath("todock.db").getParentFile();
		if (directory.exists() && directory.isDirectory()) {
			File[] array = directory.listFiles(new DbFilenameFilter());
			for (File file : array) {
			    // Only the part before the first dot is split on "_": "12_34_56.db" passes the
			    // check below, "ab_1_2.db" or "12_34.db" do not.
			    String[] filename = file.getName().split("\\.")[0].split("_");
				if (file.isFile() && filename.length >= 3
				        && Utils.isInteger(filename[0])
				        && Utils.isInteger(filename[1])
				        && Utils.isInteger(filename[2])) {
					if (Utils.isNull(files)) {
						files = new ArrayList<File>();
					}
					files.add(file);
					// The companion archive is the full file name plus ".zip"; it is listed right
					// after its file only if it exists as a regular file.
					File zipFile = new File(file.getParent(), file.getName().concat(".zip"));
					if (zipFile.exists() && zipFile.isFile()) {
						files.add(zipFile);
					}
				}
			}
		}

		if (Utils.isNotNull(files) && files.size() > 0) {
			LayoutInflater inflater = this.getLayoutInflater();
			Calendar cal = Calendar.getInstance();

			Collections.sort(files, new FileComparator());
			for (int i = 0; i < files.size(); i++) {
				LinearLayout llo = (LinearLayout) inflater.inflate(R.layout.data_file_list_row, null);

				if (i % 2 == 0) {
					llo.setBackgroundColor(Color.parseColor("#cccccc"));
				}

				for (int j = 0; j < llo.getChildCount(); j++) {
					setLayout(llo.getChildAt(j), files.get(i), cal);
				}

				// Rows are appended, so the on-screen order matches the sorted list.
				lloRows.addView(llo, lloRows.getChildCount());
			}
		}
	}

	protected String getTag() {
		return TAG;
	}

	private void setLayout(View view, File file, Calendar cal) {
		if (view instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) view;
			for (int i = 0; i < layout.getChildCount(); i++) {
				this.setLayout(layout.getChildAt(i), file, cal);
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (tv.getId() == R.id.tv_file_name) {
				// The raw lastModified milliseconds are shown in brackets after the name.
				tv.setText(file.getName().concat("[").concat(String.valueOf(file.lastModified())).concat("]"));
			} else if (tv.getId() == R.id.tv_file_info) {
				cal.setTimeInMillis(file.lastModified());
				// Size and time share one label, e.g. a 1234-byte file shows a grouped number
				// followed by "byte" and the formatted time.
				tv.setText(NF.format(file.length()).concat("byte").concat(" ").concat(SDF.format(cal.getTime())));
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}
}
