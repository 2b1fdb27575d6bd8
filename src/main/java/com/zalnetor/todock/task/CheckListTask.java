/*
 * Uploads inspection results for the current data id and then marks them as sent. getStatusInfos
 * joins each unsent status detail row with its status header, ordered by update timestamp, into
 * StatusInfo objects. update sets the header's check flag and each sent detail's upload flag to 1,
 * so those rows drop out of the next query. The result is shown in this class's own dialog. Only
 * its positive button, used for a titled result whose status is not 999, goes to MenuActivity.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.db.Statuses;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.StatusInfo;
import com.zalnetor.todock.response.RegistStatusResponseBean;
import com.zalnetor.todock.ui.MenuActivity;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 点検結果アップロード処理タスククラス
 */
public class CheckListTask extends AbstractRegistRequestTask {

	/** ログタグ */
	private static final String TAG = CheckListTask.class.getName();

	/** 取得SQL */
	private static final String SELECT_SQL = "SELECT ts.DATA_ID"
			+ ", ts.PLAN_WEEK_NO"
			+ ", ts.CENTER_CD"
			+ ", ts.BLOCK_CD"
			+ ", ts.COURSE_CD"
			+ ", tsd.GROUP_CD"
			+ ", tsd.SEQ"
			+ ", tsd.STATUS_CD"
			+ ", tsd.MEMO"
			+ ", ts.CHECK_TIMESTAMP"
			+ ", tsd.KANA_NAME"
			+ ", tsd.LEADER_NAME"
			+ ", tsd.DELIVERY_TIME"
			+ ", tsd.SORT_KEY"
			+ " FROM t_status_details AS tsd"
			+ " JOIN t_statuses AS ts ON tsd.DATA_ID = ts.DATA_ID"
			+ " WHERE tsd.UPLOAD_FLG = 0 AND tsd.DATA_ID = ?"
			+ " ORDER BY tsd.UPDATE_TIMESTAMP";

	/**
	 * コンストラクタ
	 *
	 * @param activity アクティビティ
	 * @param global Globalクラス
	 * @param header コースヘッダー
	 * @param groups グループリスト
	 */
	public CheckListTask(AppCompatActivity activity, Globals global, CourseHeader header,
                         List<Groups> groups) {
		super(activity, global, header, groups);
	}

	@Override
	protected int getProgressTitleId() {
		return R.string.title_head_check_list;
	}

	@Override
	protected String getProgress1stMsg() {
		return MessageUtils.getMessage(this.getGlobal(), "MSG_I_5017");
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected List<StatusInfo> getStatusInfos(SQLiteDatabase db) throws BaseException {
		// The only bind parameter is the global data id as a string.
		Cursor cursor = db.rawQuery(SELECT_SQL,
				new String[]{String.valueOf(this.getGlobal().getDataId())});
		// Stays null when the query returns no rows, rather than becoming an empty list.
		List<StatusInfo> result = null;
		try {
			cursor.moveToFirst();
			// Iterates exactly getCount rows, advancing the cursor at the end of each pass.
			for (int i = 0; i < cursor.getCount(); i++) {
				if (Utils.isNull(result)) {
					result = new ArrayList<StatusInfo>();
				}
				StatusInfo info = new StatusInfo();
				info.setDataId(cursor.getLong(cursor.getColumnIndex("DATA_ID")));
				info.setPlanWeekNo(cursor.getString(cursor.getColumnIndex("PLAN_WEEK_NO")));
				info.setCenterCd(cursor.getString(cursor.getColumnIndex("CENTER_CD")));
				info.setBlockCd(cursor.getString(cursor.getColumnIndex("BLOCK_CD")));
				info.setCourseCd(cursor.getString(cursor.getColumnIndex("COURSE_CD")));
				info.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
				info.setCourseSeq(cursor.getInt(cursor.getColumnIndex("SEQ")));
				info.setStatusCd(cursor.getInt(cursor.getColumnIndex("STATUS_CD")));
				info.setMemo(cursor.getString(cursor.getColumnIndex("MEMO")));
				// The header's CHECK_TIMESTAMP, not a detail column, becomes the update timestamp
				// of every row.
				info.setUpdateTimestamp(cursor.getLong(cursor.getColumnIndex("CHECK_TIMESTAMP")));
				info.setKanaName(cursor.getString(cursor.getColumnIndex("KANA_NAME")));
				info.setLeaderName(cursor.getString(cursor.getColumnIndex("LEADER_NAME")));
				info.setDeliveryTime(cursor.getString(cursor.getColumnIndex("DELIVERY_TIME")));

				// The delivery date comes from the course header, not the query.
				info.setDeliveryDate(this.getHeader().getDeliveryDate());
				info.setSortKey(cursor.getInt(cursor.getColumnIndex("SORT_KEY")));

				result.add(info);
				cursor.moveToNext();
			}
		} finally {
			// The cursor is closed even if reading a column throws.
			cursor.close();
		}
		return result;
	}

	@Override
	protected void update(SQLiteDatabase db, List<StatusInfo> infos,
						  RegistStatusResponseBean responseBean) throws BaseException {
		// The header row gets check flag 1 only if it exists.
		Statuses record = Statuses.searchOnlyStatus(db, this.getGlobal().getDataId());
		if (Utils.isNotNull(record)) {
			record.setCheckFlg(1);
			record.update(db);
		}
		// Each uploaded detail is looked up by data id and group code. A row that is no longer
		// found is skipped.
		for (StatusInfo info : infos) {
			StatusDetails detail = StatusDetails.search(db, info.getDataId(),
					info.getGroupCd());
			if (Utils.isNotNull(detail)) {
				detail.setUploadFlg(1);
				detail.update(db);
			}
		}
	}

	@Override
	protected void onPostExecute(ResultInfo info) {
		// Replaces the parent's result handling without calling super. It only dismisses the
		// progress dialog and shows a result dialog.
		this.getDialog().dismiss();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());
		if (info.getTitle() != 0) {
			dialog.setTitle(info.getTitle());

			// Status 999 uses the negative button, so pressing OK stays on this screen.
			if (info.getStatus() == 999) {
				dialog.setNegativeButton(R.string.dialog_ok, this);
			} else {
				dialog.setPositiveButton(R.string.dialog_ok, this);
			}
		} else {
			// A result without a title is treated as a system error and also uses the negative
			// button.
			dialog.setTitle(R.string.title_system_error);
			dialog.setNegativeButton(R.string.dialog_ok, this);
		}
		dialog.setMessage(info.getMessage());
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button, shown for a titled non-999 result, opens MenuActivity and
		// finishes this activity.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(this.getActivity(), MenuActivity.class);
			this.getActivity().startActivity(intent);
			this.getActivity().finish();
		}
	}

	@Override
	protected boolean isFirstUpload() {
		// Always reports the upload as a first upload.
		return true;
	}
}
