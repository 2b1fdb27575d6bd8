/*
 * Shows the product check list for the loaded delivery file and records that checking is done.
 * init reads the course header and course summaries from the delivery database, fills the header
 * labels and inflates one row per summary. A stored status decides whether the list is already
 * finished; if so, the check button and the checkboxes are hidden. check walks the inflated rows
 * through findCheckBox, and only when every checkbox is ticked does it write status rows in a
 * client-database transaction and start CheckListTask; otherwise it shows a warning.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.CourseSummary;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.db.Statuses;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.task.CheckListTask;
import com.zalnetor.todock.ui.listener.OnClickListenerForCheckBox;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForProductFullName;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 商品チェックリスト画面クラス。
 */

public class CheckListActivity extends BaseActivity {
	private static final String TAG = CheckListActivity.class.getName();

	private TextView tvDeliveryDate = null;
	private TextView tvBlock = null;
	private TextView tvPlanNo = null;
	private TextView tvCourse = null;
	private Button btnCheck = null;
	private LinearLayout lloRows = null;

	private List<CourseSummary> courseSummaries = null;
	private CourseHeader courseHeader = null;

	/**
	 * Set by init when the stored status check flag is FLG_TRUE; while true, every inflated row's
	 * checkbox is made invisible.
	 */
	private boolean isFinish = false;

	public CheckListActivity() {
		this.tvDeliveryDate = null;
		this.tvBlock = null;
		this.tvPlanNo = null;
		this.tvCourse = null;
		this.btnCheck = null;
		this.lloRows = null;

		this.courseSummaries = null;
		this.courseHeader = null;
		this.isFinish = false;
	}

	protected int getLayoutId() {
		return R.layout.check_list;
	}

	protected int getActionBarTitle() {
		return R.string.ui_title_check_list;
	}

	/**
	 * Only the positive button does anything: it opens the menu and closes this screen. The
	 * warning in check puts this listener on its negative button, so that dialog just closes.
	 */
	protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
		if (which == AlertDialog.BUTTON_POSITIVE) {
			startActivity(new Intent(this, MenuActivity.class));
			this.finish();
		}
	}

	protected void onViewClickWrap(View view) throws BaseException {
		if (view.getId() == R.id.btn_check) {
			this.check();
		} else {
			Log.d(TAG, String.valueOf(view.getId()));
		}
	}

	/**
	 * Order matters: the database is read and closed before the finish check, and isFinish must be
	 * known before rows are inflated because it controls checkbox visibility.
	 */
	protected void init(Bundle savedInstanceState) throws BaseException {
		this.tvDeliveryDate = (TextView) this.findViewById(R.id.tv_delivery_date);
		this.tvBlock = (TextView) this.findViewById(R.id.tv_block);
		this.tvPlanNo = (TextView) this.findViewById(R.id.tv_plan_no);
		this.tvCourse = (TextView) this.findViewById(R.id.tv_course);
		this.btnCheck = (Button) this.findViewById(R.id.btn_check);
		this.lloRows = (LinearLayout) this.findViewById(R.id.llo_rows);

		this.btnCheck.setOnClickListener(this);

		// The delivery database file is the one named in the shared globals; it is closed in
		// finally, and errors while closing are ignored.
		DeliveryDbHelper deliOpenHelper =
				new DeliveryDbHelper(this, this.getGlobals().getDelivFileName());
		SQLiteDatabase db = null;
		try {
			db = deliOpenHelper.getReadableDatabase();
			this.courseHeader = CourseHeader.search(db);
			// With no header, the labels stay empty and courseSummaries stays null, so no rows are
			// built.
			if (Utils.isNotNull(this.courseHeader)) {
				this.tvBlock.setText(this.courseHeader.getBlockCd());
				this.tvCourse.setText(this.courseHeader.getCourseCd());

				// The stored date is parsed with the compact yyyyMMdd pattern and shown with
				// slashes; an unparsable value raises ParseException, which the generic catch
				// turns into the MSG_E_5006 error.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(sdf.parse(this.courseHeader.getDeliveryDate()).getTime());
				sdf = new SimpleDateFormat("yyyy/MM/dd");
				this.tvDeliveryDate.setText(sdf.format(cal.getTime()));
				this.tvPlanNo.setText(new StringBuffer().append(this.courseHeader.getPlanWeekY()).append("年 ").append(
						Utils.getInteger(this.courseHeader.getPlanWeekM(), 0)).append("月 ").append(
						this.courseHeader.getPlanWeekW()).append("週").toString());

				this.courseSummaries = CourseSummary.search(db);
			}
		} catch (BaseException ex) {
			throw ex;
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			throw new BaseException(R.string.title_head_check_list_error, TAG, MessageUtils.getMessage(this.getGlobals(),
					"MSG_E_5006", new String[] {this.getGlobals().getDelivFileName()}));
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception ex2) {
				}
			}
			try {
				deliOpenHelper.close();
			} catch (Exception ex2) {
			}
		}
		this.isFinish = false;

		// A check flag of 1 means the check list has already been completed
		Statuses statuses = Statuses.searchOnlyStatus(this, this.getGlobals().getDataId());
		if (Utils.isNotNull(statuses) && statuses.getCheckFlg() == Statuses.FLG_TRUE) {
			this.isFinish = true;

			// The check button is looked up inside lloRows and removed from the layout; the info
			// dialog's OK has no listener and only closes it.
			this.lloRows.findViewById(R.id.btn_check).setVisibility(View.GONE);

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.title_head_check_list);
			dialogBuilder.setPositiveButton("OK", null);
			dialogBuilder.setMessage(MessageUtils.getMessage(this.getGlobals(), "MSG_I_5014"));
			dialogBuilder.show();
		}

		LayoutInflater inflater = this.getLayoutInflater();
		// Rows whose index equals this environment value, ignoring case, get a long-click listener
		// for long names and are never auto-ticked in setLayout.
		String keyIndex = EnvInfo.getValue(this.getGlobals().getEnvInfos(), "ANDROID_ENV", 12);
		if (Utils.isNotNull(this.courseSummaries)) {
			for (int i = 0; i < this.courseSummaries.size(); i++) {
				CourseSummary courseSummary = this.courseSummaries.get(i);
				LinearLayout llo = (LinearLayout) inflater.inflate(R.layout.check_list_row, null);
				// The row's checkbox is found once and passed to setLayout so the count label can
				// toggle it.
				CheckBox checkBox = this.findCheckBox(llo);
				if (this.isFinish) {
					checkBox.setVisibility(View.INVISIBLE);
				}
				// Even positions (0, 2, 4…) get a grey background, giving alternating stripes.
				if (i % 2 == 0) {
					llo.setBackgroundColor(Color.parseColor("#cccccc"));
				}

				for (int j = 0; j < llo.getChildCount(); j++) {
					setLayout(llo.getChildAt(j), courseSummary, checkBox, keyIndex);
				}

				// Inserting at childCount - 1 keeps the last existing child at the bottom: with
				// one such child, rows land at indexes 0, 1, 2 in order, each ahead of it.
				this.lloRows.addView(llo, this.lloRows.getChildCount() - 1);
			}
		}
	}

	protected String getTag() {
		return TAG;
	}

	/**
	 * Depth-first walk over one row: nested LinearLayouts recurse, TextViews are matched by id,
	 * other views are ignored.
	 */
	private void setLayout(View view, CourseSummary courseSummary, CheckBox checkBox, String keyIndex) {
		if (view instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) view;
			for (int i = 0; i < layout.getChildCount(); i++) {
				this.setLayout(layout.getChildAt(i), courseSummary, checkBox, keyIndex);
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (tv.getId() == R.id.tv_product_name_1) {
				// The listener is attached only for key-index rows whose nameA is longer than 20
				// characters; a null name or one of 20 characters or fewer gets none.
				if (courseSummary.getIndex().equalsIgnoreCase(keyIndex)
						&& Utils.isNotNull(courseSummary.getNameA()) && courseSummary.getNameA().length() > 20) {
					tv.setOnLongClickListener(new OnLongClickListenerForProductFullName(this, courseSummary));
				}
				tv.setText(courseSummary.getName1());
			} else if (tv.getId() == R.id.tv_product_name_2) {
				if (courseSummary.getIndex().equalsIgnoreCase(keyIndex)
						&& Utils.isNotNull(courseSummary.getNameA()) && courseSummary.getNameA().length() > 20) {
					tv.setOnLongClickListener(new OnLongClickListenerForProductFullName(this, courseSummary));
				}
				tv.setText(courseSummary.getName2());
			} else if (tv.getId() == R.id.tv_count) {
				tv.setText(courseSummary.getCount());
				String count = courseSummary.getCount();
				// A count containing "T" is never highlighted; otherwise a value above 1 turns red
				// at size 32, so "3" is highlighted and "1" is not.
				if (count.indexOf("T") < 0) {
					if (Utils.getInteger(count, 0) > 1) {
						tv.setTextColor(Color.RED);
						tv.setTextSize(32f);
					}
				}

				// A row whose index is neither an integer nor the key index is hidden and
				// pre-ticked, so check does not count it as unticked.
				if (!Utils.isInteger(courseSummary.getIndex()) && !courseSummary.getIndex().equalsIgnoreCase(keyIndex)) {
					checkBox.setVisibility(View.INVISIBLE);
					checkBox.setChecked(true);
				}

				// This runs after the hide step above, so only a still-visible checkbox can be
				// toggled by tapping the count.
				if (checkBox.getVisibility() == View.VISIBLE) {
					tv.setOnClickListener(new OnClickListenerForCheckBox(checkBox));
				}
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}

	/**
	 * Returns the first CheckBox found depth-first, or null; check relies on the null to skip
	 * lloRows children that are not rows.
	 */
	private CheckBox findCheckBox(View view) {
		CheckBox checkBox = null;
		if (view instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) view;
			for (int i = 0; i < layout.getChildCount(); i++) {
				View childView = layout.getChildAt(i);
				checkBox = this.findCheckBox(childView);
				if (Utils.isNotNull(checkBox)) {
					break;
				}
			}
		} else if (view instanceof CheckBox) {
			checkBox = (CheckBox) view;
		}
		return checkBox;
	}

	/**
	 * The delivery database supplies only the group list; whether rows are ticked comes from the
	 * inflated views.
	 */
	public void check() throws BaseException {
		DeliveryDbHelper deliOpenHelper =
				new DeliveryDbHelper(this, this.getGlobals().getDelivFileName());
		SQLiteDatabase db = null;

		boolean isCheck = true;
		List<Groups> groupsList = null;
		try {
			db = deliOpenHelper.getReadableDatabase();
			groupsList = Groups.searchOnlyGroup(db);
			// Stops at the first unticked checkbox; pre-ticked hidden ones never block.
			for (int i = 0; i < this.lloRows.getChildCount(); i++) {
				CheckBox checkBox = this.findCheckBox(this.lloRows.getChildAt(i));
				if (Utils.isNotNull(checkBox) && !checkBox.isChecked()) {
					isCheck = false;
					break;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			throw new BaseException(R.string.title_head_check_list_error, TAG, MessageUtils.getMessage(this.getGlobals(),
					"MSG_E_5006", new String[] {this.getGlobals().getDelivFileName()}));
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception ex2) {
				}
			}
			try {
				deliOpenHelper.close();
			} catch (Exception ex2) {
			}
		}

		// The client writes run in one transaction: endTransaction in finally commits only if
		// setTransactionSuccessful was reached, so a failed insert rolls back the status and all
		// details.
		if (isCheck) {
			ClientDbHelper clientOpenHelper = new ClientDbHelper(this);
			db = null;

			try {
				db = clientOpenHelper.getWritableDatabase();
				db.beginTransaction();

				Statuses statuses = Statuses.searchOnlyStatus(db, this.getGlobals().getDataId());
				// Without a status row for this data id, one Statuses row and one StatusDetails
				// per group (status code 2, seq defaulting to 0) are inserted; three groups mean
				// four inserts.
				if (Utils.isNull(statuses)) {
					statuses = new Statuses();

					statuses.setDataId(this.getGlobals().getDataId());
					statuses.setFileName(this.getGlobals().getDelivFileName());
					statuses.setPlanWeekNo(this.courseHeader.getPlanWeekNo());
					statuses.setCenterCd(this.courseHeader.getCenterCd());
					statuses.setBlockCd(this.courseHeader.getBlockCd());
					statuses.setCourseCd(this.courseHeader.getCourseCd());
					statuses.setCheckFlg(Statuses.FLG_FALSE);

					statuses.insert(db);

					for (Groups groups : groupsList) {
						StatusDetails statusDetails = new StatusDetails();

						statusDetails.setDataId(this.getGlobals().getDataId());
						statusDetails.setGroupCd(groups.getGroupCd());
						statusDetails.setSeq(Utils.getInteger(groups.getSeq(), 0));
						statusDetails.setStatusCd(2);
						statusDetails.setKanaName(groups.getKanaName());
						statusDetails.setLeaderName(groups.getLeaderName());
						statusDetails.setDeliveryTime(groups.getDeliveryTime());
						statusDetails.setSortKey(groups.getSortKey());
						statusDetails.insert(db);
					}
				} else {
					statuses.setCheckFlg(Statuses.FLG_FALSE);

					statuses.update(db);
				}

				db.setTransactionSuccessful();
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage(), ex);
				throw new BaseException(R.string.title_head_check_list_error, TAG, MessageUtils.getMessage(this.getGlobals(),
						"MSG_E_5006", new String[] {this.getGlobals().getDelivFileName()}));
			} finally {
				if (db != null) {
					db.endTransaction();
					try {
						db.close();
					} catch (Exception ex2) {
					}
				}
				try {
					clientOpenHelper.close();
				} catch (Exception ex2) {
				}
			}

			// The task starts only after the client database is closed, with the header and groups
			// loaded above.
			new CheckListTask(this, this.getGlobals(), this.courseHeader, groupsList).execute();
		} else {
			// Any unticked row shows warning MSG_W_5002 and nothing is written.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.title_head_check_list);
			dialogBuilder.setNegativeButton(R.string.dialog_ok, this);
			dialogBuilder.setMessage(MessageUtils.getMessage(this.getGlobals(), "MSG_W_5002"));
			dialogBuilder.show();
		}
	}
}
