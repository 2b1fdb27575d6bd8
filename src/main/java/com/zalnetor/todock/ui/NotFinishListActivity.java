/*
 * Lists the groups whose delivery is not finished and lets the user open redelivery for one of
 * them. `search` reads the course header and the group list from the SQLite file named by
 * `getGlobals().getDelivFileName()`, fills the header fields, then builds one clickable row per
 * `NotFinishes` entry. Each row's text views are filled by the recursive `setLayout`. A tap reads
 * the group code back out of the row through `getGroupCd` and starts `RedeliveryTopActivity` for a
 * result. When that screen returns, `search` runs again so the list is rebuilt from current data.
 */
package com.zalnetor.todock.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.option.NotFinishes;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class NotFinishListActivity extends BaseActivity {

	private static final String TAG = NotFinishListActivity.class.getName();

	private TextView tvDeliveryDate = null;
	private TextView tvBlock = null;
	private TextView tvPlanNo = null;
	private TextView tvCourse = null;

	/**
	 * Row container; it is emptied and refilled on every `search`, so reloads do not stack rows.
	 */
	private LinearLayout lloRows = null;

	/**
	 * The header and group list are read while the database is open and kept, so that rows can be
	 * filled after it is closed.
	 */
	private CourseHeader courseHeader = null;
	private List<Groups> groups = null;

	@Override
	protected int getLayoutId() {
		return R.layout.not_finish_list;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.ui_title_redelivery;
	}

	@Override
	protected void onViewClickWrap(View view) throws BaseException {
		// Every row is given the id `llo_data` in `search`, so this branch fires for any row, and
		// the clicked view itself tells which row it was.
		if (view.getId() == R.id.llo_data) {
			// The group code is not stored on the row; it is read back from the row's
			// `tv_group_cd` text.
			final String groupCd = getGroupCd(view);
			final Intent intent = new Intent(NotFinishListActivity.this,
					RedeliveryTopActivity.class);
			intent.putExtra("GROUP_CD", groupCd);
			// The result code is ignored; `onActivityResult` only checks the request code before
			// reloading.
			startActivityForResult(intent, RedeliveryTopActivity.REDELIVERY_ACTIVITY);
		} else {
			Log.d(TAG, String.valueOf(view.getId()));
		}
	}

	@Override
	protected void onDialogClickWrap(DialogInterface dialog, int which)
			throws BaseException {

	}

	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {
		this.tvDeliveryDate = (TextView) findViewById(R.id.tv_delivery_date);
		this.tvBlock = (TextView) findViewById(R.id.tv_block);
		this.tvPlanNo = (TextView) findViewById(R.id.tv_plan_no);
		this.tvCourse = (TextView) findViewById(R.id.tv_course);

		this.lloRows = (LinearLayout) findViewById(R.id.llo_rows);

		// Runs last because `search` writes into the views looked up just above.
		search();
	}

	/**
	 * Works in two phases: a database read that fills the header fields and caches `groups`, then
	 * a list build from `NotFinishes`. If no header is found, the header views keep whatever text
	 * they already had.
	 */
	private void search() throws BaseException {

		DeliveryDbHelper helper = new DeliveryDbHelper(this, getGlobals()
				.getDelivFileName());

		// 參照用データベース
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();

			this.courseHeader = CourseHeader.search(db);
			if (Utils.isNotNull(courseHeader)) {
				this.tvBlock.setText(this.courseHeader.getBlockCd());
				this.tvCourse.setText(this.courseHeader.getCourseCd());

				// The stored delivery date is parsed as yyyyMMdd and shown as yyyy/MM/dd. A value
				// that does not parse throws here and ends up as the `MSG_E_5006` error from the
				// generic catch.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(format.parse(
						this.courseHeader.getDeliveryDate()).getTime());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				this.tvDeliveryDate.setText(sdf.format(calendar.getTime()));

				// Builds the plan label from year, month and week, each followed by its own label
				// text. Only the month goes through `Utils.getInteger`, with 0 as the fallback.
				StringBuffer sb = new StringBuffer();
				sb.append(this.courseHeader.getPlanWeekY()).append("\u5e74 ");
				sb.append(Utils
						.getInteger(this.courseHeader.getPlanWeekM(), 0))
						.append("\u6708 ");
				sb.append(this.courseHeader.getPlanWeekW()).append("\u9031");
				this.tvPlanNo.setText(sb.toString());
			}

			// Loaded before the `finally` block closes the database, because row filling later
			// looks groups up in this cached list.
			this.groups = Groups.searchOnlyGroup(db);

		} catch (BaseException be) {
			// Rethrown unchanged so that the generic catch below does not wrap it a second time.
			throw be;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_redelivery,
					TAG, MessageUtils.getMessage(getGlobals(), "MSG_E_5006",
							new String[] { getGlobals().getDelivFileName() }));
		} finally {
			// DB処理終了
			if (db != null) {
				// Close failures are swallowed so they cannot replace the result or the exception
				// already in flight.
				try {
					db.close();
				} catch (Exception e) {
				}
			}
			try {
				helper.close();
			} catch (Exception e) {
			}
		}

		// The `LIST_STATUS` codes are used twice: as input to `NotFinishes.search` and to turn
		// each row's status code into display text.
		final List<CodeInfo> codeInfos = CodeInfo.search(getGlobals()
				.getCodeInfos(), "LIST_STATUS");

		try {
			final List<NotFinishes> notFinishes = NotFinishes.search(this,
					codeInfos, getGlobals());

			// Cleared before the empty check, so a reload that finds nothing leaves an empty list
			// behind the dialog.
			this.lloRows.removeAllViews();
			if (Utils.isNull(notFinishes)) {
				// 未登録
				final AlertDialog.Builder dialog = new AlertDialog.Builder(
						NotFinishListActivity.this);
				dialog.setTitle(R.string.title_head_redelivery);
				dialog.setPositiveButton("OK", null);
				dialog.setMessage(MessageUtils.getMessage(getGlobals(),
						"MSG_W_5009"));
				dialog.show();
			} else {
				final LayoutInflater inflater = getLayoutInflater();
				for (int i = 0; i < notFinishes.size(); i++) {
					final LinearLayout llo = (LinearLayout) inflater.inflate(
							R.layout.not_finish_list_row, null);
					// The shared id routes row clicks to the row branch of `onViewClickWrap`.
					llo.setId(R.id.llo_data);
					llo.setOnClickListener(this);
					// 列色
					if (i % 2 == 0) {
						llo.setBackgroundColor(Color.parseColor("#cccccc"));
					}

					// For each direct child of the row, the group and status text are looked up
					// and `setLayout` descends into that child to fill the matching text views.
					for (int j = 0; j < llo.getChildCount(); j++) {
						final String groupCd = notFinishes.get(i)
								.getGroupCd();
						final String status = CodeInfo.getValue(
								codeInfos, "LIST_STATUS", notFinishes.get(i)
										.getStatusCd(), 8);
						final Groups group = Groups.search(this.groups,
								groupCd);
						setLayout(llo.getChildAt(j), group, status);
					}
					// Appending at the current child count keeps the rows in the order
					// `NotFinishes.search` returned them.
					this.lloRows.addView(llo, this.lloRows.getChildCount());
				}
			}
		} catch (Exception e) {
			// Any failure while building rows, including a `BaseException`, is reported as the
			// same `MSG_E_5006` error naming the delivery file.
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_redelivery,
					TAG, MessageUtils.getMessage(getGlobals(), "MSG_E_5006",
							new String[] { getGlobals().getDelivFileName() }));
		}
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * Walks nested `LinearLayout`s depth first and fills each `TextView` whose id matches a group
	 * field or the status. Views of other types are skipped.
	 */
	private void setLayout(View view, final Groups groups,
			final String statusName) {
		if (view instanceof LinearLayout) {
			final LinearLayout llo = (LinearLayout) view;
			for (int i = 0; i < llo.getChildCount(); i++) {
				setLayout(llo.getChildAt(i), groups, statusName);
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (tv.getId() == R.id.tv_seq) {
				tv.setText(groups.getSeq());
			} else if (tv.getId() == R.id.tv_group_cd) {
				tv.setText(groups.getGroupCd());
			} else if (tv.getId() == R.id.tv_group_name) {
				tv.setText(groups.getKanaName());
			} else if (tv.getId() == R.id.tv_leader_name) {
				tv.setText(groups.getLeaderName());
			} else if (tv.getId() == R.id.tv_status) {
				tv.setText(statusName);
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}

	/**
	 * Depth-first search that returns the text of the first `tv_group_cd` found. It stops at the
	 * first child whose result passes `Utils.isNotNull`, and returns null if no such view is
	 * found.
	 */
	private String getGroupCd(View view) {
		String groupCd = null;
		if (view instanceof LinearLayout) {
			final LinearLayout llo = (LinearLayout) view;
			for (int i = 0; i < llo.getChildCount(); i++) {
				groupCd = getGroupCd(llo.getChildAt(i));
				if (Utils.isNotNull(groupCd)) {
					break;
				}
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (tv.getId() == R.id.tv_group_cd) {
				groupCd = tv.getText().toString();
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
		return groupCd;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A failed reload is logged and reported in a dialog. The screen keeps whatever state the
		// failed search left behind.
		if (requestCode == RedeliveryTopActivity.REDELIVERY_ACTIVITY) {
			// 再配達
			try {
				// Reloads after any return from the redelivery screen, whatever the result code
				// was.
				search();
			} catch (BaseException be) {
				Log.e(TAG, be.getMessage(), be);
				errorDialog(R.string.title_head_redelivery, MessageUtils.getMessage(getGlobals(),
						"MSG_E_5006", new String[] { getGlobals().getDelivFileName() }));
			}
		}
	}
}
