/*
 * Activity that reads the course header, the group list and the new groups from the delivery
 * database named by the globals. It fills the header text views and builds one inflated row per
 * new group, each showing where that group is placed in the delivery order. Tapping a row opens
 * GroupListDialog with the loaded groups and the tapped row. The clear button resets every loaded
 * new group's sort key to the not-selected value in one transaction, then reloads. A result for
 * request code 200 also reloads.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.NewGroups;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.ui.dialog.GroupListDialog;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class NewGroupListActivity extends BaseActivity {

	private static final String TAG = NewGroupListActivity.class.getName();

	/**
	 * MessageFormat pattern whose {0} receives the getSeq() of the group a new group follows;
	 * DISP_MESSAGE_TOP is used instead when the sort key is 0.
	 */
	private static final String DISP_MESSAGE = "配達順({0})の次";
	private static final String DISP_MESSAGE_TOP = "先頭に追加";

	private TextView   tvDeliveryDate = null;
	private TextView   tvBlock        = null;
	private TextView   tvPlanNo       = null;
	private TextView   tvCourse       = null;
	private LinearLayout lloRows      = null;
	private Button     btnClear       = null;

	/**
	 * Filled by search and read later by setLayout, clear and onViewClickWrap, so they reflect the
	 * most recent reload.
	 */
	private CourseHeader courseHeader = null;
	private List<Groups> groups = null;
	private List<NewGroups> newGroups = null;

	@Override
	protected int getLayoutId() {
		return R.layout.new_group_list;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.ui_title_new_group_list;
	}

	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {
		tvDeliveryDate = (TextView)findViewById(R.id.tv_delivery_date);
		tvBlock        = (TextView)findViewById(R.id.tv_block);
		tvPlanNo       = (TextView)findViewById(R.id.tv_plan_no);
		tvCourse       = (TextView)findViewById(R.id.tv_course);
		lloRows        = (LinearLayout)findViewById(R.id.llo_rows);
		btnClear       = (Button)findViewById(R.id.btn_clear);

		btnClear.setOnClickListener(this);

		// Loading here lets a database failure leave init as a BaseException.
		search();
	}

	/**
	 * Works in two phases: a database read, where the inner finally closes the database and the
	 * outer one closes the helper, then a UI rebuild that runs after both are closed. In either
	 * phase, exceptions other than BaseException are logged and rethrown as BaseException with
	 * MSG_E_5006 and the delivery file name.
	 */
	private void search() throws BaseException {
		DeliveryDbHelper dbHelper = new DeliveryDbHelper(this, getGlobals().getDelivFileName());
		SQLiteDatabase db = null;
		try {
			try {
				db = dbHelper.getReadableDatabase();

				// コース情報取得
				courseHeader = CourseHeader.search(db);
				// With no course header the four header views keep their previous text.
				if (Utils.isNotNull(courseHeader))  {
					tvBlock.setText(courseHeader.getBlockCd());
					tvCourse.setText(courseHeader.getCourseCd());

					Calendar d = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					// The delivery date is stored as a yyyyMMdd string and shown as yyyy/MM/dd; a
					// ParseException is caught below and wrapped as a database error.
					d.setTimeInMillis(sdf.parse(courseHeader.getDeliveryDate()).getTime());
					sdf = new SimpleDateFormat("yyyy/MM/dd");
					tvDeliveryDate.setText(sdf.format(d.getTime()));
					StringBuffer sb = new StringBuffer();
					// Only the month passes through Utils.getInteger with default 0; year and week
					// are appended as stored.
					sb.append(courseHeader.getPlanWeekY())
					  .append("年 ")
					  .append(Utils.getInteger(courseHeader.getPlanWeekM(), 0))
					  .append("月 ")
					  .append(courseHeader.getPlanWeekW())
					  .append("週");
					tvPlanNo.setText(sb.toString());
				}

				// Used by setLayout to resolve each new group's position label and handed to
				// GroupListDialog.
				groups = Groups.searchOnlyGroup(db);

				newGroups = NewGroups.search(db);

			} catch (BaseException e) {
				// 業務例外はそのまま業務例外へ
				throw e;

			} catch (Exception e) {
				Log.e(TAG, e.getMessage(),e);

				// DBエラー
				throw new BaseException(R.string.title_head_new_group_list_error,
										TAG,
										MessageUtils.getMessage(
												getGlobals(),
												"MSG_E_5006",
												new String[] {
														getGlobals().getDelivFileName()
												}
										));

			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Exception e) {}
				}
			}
		} finally {
			if (dbHelper != null) {
				try {
					dbHelper.close();
				} catch (Exception e) {}
			}
		}

		try {
			// Clearing first keeps a reload from adding a second copy of every row.
			lloRows.removeAllViews();
			// When Utils.isNull reports no new groups, a warning dialog with MSG_W_5014 is shown
			// and the list stays empty.
			if (Utils.isNull(newGroups)) {
				// データなし
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.title_head_new_group_list);
				dialog.setPositiveButton("OK", null);
				dialog.setMessage(
						MessageUtils.getMessage(
								getGlobals(),
								"MSG_W_5014"));
				dialog.show();
			} else {
				LayoutInflater inflater = getLayoutInflater();
				for (int r = 0; r < newGroups.size(); r++) {
					LinearLayout llo = (LinearLayout)inflater.inflate(R.layout.new_group_list_row, null);
					// Every row gets the same id, so onViewClickWrap recognises a click on any row
					// and passes that row view to the dialog.
					llo.setId(R.id.llo_data);
					llo.setOnClickListener(this);
					// Rows 0, 2, 4 and so on get a grey background, striping the list.
					if (r % 2 == 0) {
						llo.setBackgroundColor(Color.parseColor("#cccccc"));
					}
					for (int c = 0; c < llo.getChildCount(); c++) {
						setLayout(llo.getChildAt(c), newGroups.get(r));
					}
					lloRows.addView(llo, lloRows.getChildCount());
				}
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);

			throw new BaseException(R.string.title_head_new_group_list_error,
									TAG,
									MessageUtils.getMessage(
											getGlobals(),
											"MSG_E_5006",
											new String[] {
													getGlobals().getDelivFileName()
											}
									));
		}
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * Walks the row's view tree recursively, descending into nested LinearLayouts and filling each
	 * TextView according to its id; views of other types are skipped, and TextViews with unknown
	 * ids are only logged at debug level.
	 */
	private void setLayout(View v, NewGroups newGroup) {
		if (v instanceof LinearLayout) {
			LinearLayout llo = (LinearLayout)v;
			for (int i = 0; i < llo.getChildCount(); i++) {
				setLayout(llo.getChildAt(i), newGroup);
			}
		} else if (v instanceof TextView) {
			TextView tvSrc = (TextView)v;
			if (tvSrc.getId() == R.id.tv_seq) {
				tvSrc.setText(newGroup.getSeq());
			} else if (tvSrc.getId() == R.id.tv_group_cd) {
				tvSrc.setText(newGroup.getGroupCd());
			} else if (tvSrc.getId() == R.id.tv_group_name) {
				tvSrc.setText(newGroup.getKanaName());
			} else if (tvSrc.getId() == R.id.tv_leader_name) {
				tvSrc.setText(newGroup.getLeaderName());
			} else if (tvSrc.getId() == R.id.tv_new_seq) {
				// A negative sort key means the group is not yet placed, 0 means it goes first,
				// and a positive key is resolved against groups.
				if (newGroup.getSortKey() >= 0) {
					if (newGroup.getSortKey() == 0) {
						tvSrc.setText(DISP_MESSAGE_TOP);
					} else {
						// groups is in ascending sort-key order and holds the new groups too,
						// each keyed one above the group it follows. skip steps past this group
						// and any other placed at the same key. For example, with keys 10, 11 (this
						// group) and 20, skip becomes 2 at index 1, so at index 2 the label names
						// the group at index 0. If no group has a larger key, the text is left
						// unset.
						int skip = 1;
						for (int i = 0; i < groups.size(); i++) {
							if (groups.get(i).getSortKey() == newGroup.getSortKey()) {
								skip++;
							} else if (groups.get(i).getSortKey() > newGroup.getSortKey()) {
								tvSrc.setText(MessageFormat.format(DISP_MESSAGE, groups.get(i - skip).getSeq()));
								break;
							}
						}
					}
				} else {
					tvSrc.setText("未済");
				}
			} else {
				// Reached for layout TextViews not bound to a field, such as static captions.
				Log.d(TAG, String.valueOf(v.getId()));
			}
		}
	}

	@Override
	protected void onViewClickWrap(View v) throws BaseException {
		// Row clicks open the placement dialog; the clear button resets the stored order and
		// reloads so the rows show the reset state.
		if (v.getId() == R.id.llo_data) {
			GroupListDialog dialog
				= new GroupListDialog(this, getGlobals(), groups, v);
			dialog.show();
    	} else if (v.getId() == R.id.btn_clear) {
    		clear();
    		search();
		} else {
			Log.d(TAG, String.valueOf(v.getId()));
		}
	}
	/**
	 * This screen has no dialog button handling of its own.
	 */
	@Override
	protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored.
		switch(requestCode) {
			// Only request 200 triggers a reload. A failure there is logged and shown to the user.
			case 200: {
				try {
					search();
				} catch (BaseException e) {
					Log.e(TAG, e.getMessage(),e);
					// Removing the rows keeps stale data from showing behind the error dialog.
					lloRows.removeAllViews();
					errorDialog(R.string.title_head_new_group_list_error, MessageUtils.getMessage(
							getGlobals(), "MSG_E_5006", new String[] { getGlobals().getDelivFileName() }));
				}

				return;
			}
		}
	}
	/**
	 * Runs all updates in one transaction. setTransactionSuccessful is reached only when newGroups
	 * is not null and every update returned, so a failing update is rolled back by endTransaction
	 * in finally and no group is left half reset. With no new groups, the transaction ends without
	 * that mark and nothing is written.
	 */
	private void clear() throws BaseException {
		DeliveryDbHelper dbHelper = new DeliveryDbHelper(this, getGlobals().getDelivFileName());
		SQLiteDatabase db = null;
		try {

			db = dbHelper.getWritableDatabase();

			db.beginTransaction();

			if (Utils.isNotNull(newGroups)) {
				for (NewGroups s : newGroups) {
					// Uses the newGroups list from the last search, so rows added to the database
					// since then are not reset.
					s.setSortKey(NewGroups.NOT_SELECT_NEW_GROUP_SEQ);
					s.update(db);
				}
				db.setTransactionSuccessful();
			}

		} catch (BaseException e) {
			throw e;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(),e);
			// DBエラー
			throw new BaseException(R.string.title_head_new_group_list_error,
									TAG,
									MessageUtils.getMessage(
											getGlobals(),
											"MSG_E_5006",
											new String[] {
													getGlobals().getDelivFileName()
											}
									));
		} finally {
			if (db != null) {
				// endTransaction commits only if the transaction was marked successful, and it
				// must run before the database is closed.
				db.endTransaction();
				try {
					db.close();
				} catch (Exception e) {}
			}
			if (dbHelper != null) {
				try {
					dbHelper.close();
				} catch (Exception e) {}
			}
		}
	}
}
