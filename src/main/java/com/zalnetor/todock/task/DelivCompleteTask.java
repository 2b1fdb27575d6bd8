/*
 * Reports delivery completion for the current data ID in Globals and then offers to lock the
 * course's statuses. getStatusInfos reads status details not yet uploaded, together with their
 * collect rows, and update sets their upload flag to 1; both override hooks of the base
 * registration task. doInBackground runs the base flow first, and only when that returns status 1
 * does it upload the new promises through PromiseSaveTask. onPostExecute checks completion and
 * promise content size to pick a dialog, and that dialog's Yes button routes to onClick here,
 * which starts StatusLockTask.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.db.StatusCollects;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.CollectInfo;
import com.zalnetor.todock.info.NewPromiseInfo;
import com.zalnetor.todock.info.StatusInfo;
import com.zalnetor.todock.request.RegistPromiseRequestBean;
import com.zalnetor.todock.request.StatusLockRequestBean;
import com.zalnetor.todock.response.RegistStatusResponseBean;
import com.zalnetor.todock.ui.listener.OnClickListenerForTimeout;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 配達完了報告タスク。
 */
public class DelivCompleteTask extends AbstractRegistRequestTask {
	/** クラス名用タグ。 */
	private static final String TAG = DelivCompleteTask.class.getCanonicalName();

	/** 未アップロードのステータス取得SQL。 */
	private static final String SELECT_SQL;

	// ステータス取得SQL作成
	static {
		// Joins each detail to its header on DATA_ID and keeps rows matching two placeholders,
		// bound in order in getStatusInfos: the data ID, then the upload flag value. The string is
		// built once, when the class loads.
		StringBuffer sbSelectSql = new StringBuffer();
		sbSelectSql.append("SELECT");
		sbSelectSql.append(" ts.").append("DATA_ID");
		sbSelectSql.append(", ").append("ts.").append("PLAN_WEEK_NO");
		sbSelectSql.append(", ").append("ts.").append("CENTER_CD");
		sbSelectSql.append(", ").append("ts.").append("BLOCK_CD");
		sbSelectSql.append(", ").append("ts.").append("COURSE_CD");
		sbSelectSql.append(", ").append("tsd.").append("GROUP_CD");
		sbSelectSql.append(", ").append("tsd.").append("SEQ");
		sbSelectSql.append(", ").append("tsd.").append("STATUS_CD");
		sbSelectSql.append(", ").append("tsd.").append("MEMO");
		sbSelectSql.append(", ").append("tsd.").append("UPDATE_TIMESTAMP");
		sbSelectSql.append(" FROM").append(" ").append("t_status_details").append(" AS tsd");
		sbSelectSql.append(" JOIN").append(" ").append("t_statuses").append(" AS ts");
		sbSelectSql.append(" ON");
		sbSelectSql.append(" tsd.").append("DATA_ID");
		sbSelectSql.append(" =");
		sbSelectSql.append(" ts.").append("DATA_ID");
		sbSelectSql.append(" WHERE");
		sbSelectSql.append(" tsd.").append("DATA_ID");
		sbSelectSql.append(" =");
		sbSelectSql.append(" ?");
		sbSelectSql.append(" AND");
		sbSelectSql.append(" tsd.").append("UPLOAD_FLG");
		sbSelectSql.append(" =");
		sbSelectSql.append(" ?");
		SELECT_SQL = sbSelectSql.toString();
	}


	/**
	 * コンストラクタ。
	 *
	 * @param activity 呼出し元アクティビティ
	 * @param globals 配達アプリケーションのグローバルオブジェクト
	 */
	public DelivCompleteTask(AppCompatActivity activity, Globals globals) {
		// The last two superclass arguments are passed as null.
		super(activity, globals, null, null);
	}

	@Override
	protected String getProgress1stMsg() {
		return MessageUtils.getMessage(getGlobal(), "MSG_I_5019");
	}

	@Override
	protected int getProgressTitleId() {
		return R.string.title_head_menu;
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * 更新対象情報を生成し返す。
	 *
	 * @param db 読取り用データベース
	 * @return 処理対象情報リスト（存在しない場合はnull）
	 * @throws BaseException データ取得に失敗した場合
	 * @see com.zalnetor.todock.task.AbstractRegistRequestTask#getStatusInfos(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	protected List<StatusInfo> getStatusInfos(SQLiteDatabase db) throws BaseException {
		Cursor cur = null;
		List<StatusInfo> listStatusInfo = null;

		try {
			// Binding "0" for UPLOAD_FLG selects only rows that update has not yet set to 1, so
			// rows already reported are not sent again.
			cur = db.rawQuery(SELECT_SQL, new String[] {
				String.valueOf(getGlobal().getDataId()),
				String.valueOf(0)
			});
			// The cursor is advanced once per row by moveToNext at the end of the body. The list
			// is created only when the first row is read, so an empty result returns null, as the
			// Javadoc states.
			cur.moveToFirst();

			for (int i = 0; i < cur.getCount(); i++) {
				if (Utils.isNull(listStatusInfo)) {
					listStatusInfo = new ArrayList<StatusInfo>();
				}

				StatusInfo info = new StatusInfo();
				info.setDataId(cur.getLong(cur.getColumnIndex("DATA_ID")));
				info.setPlanWeekNo(cur.getString(cur.getColumnIndex("PLAN_WEEK_NO")));
				info.setCenterCd(cur.getString(cur.getColumnIndex("CENTER_CD")));
				info.setBlockCd(cur.getString(cur.getColumnIndex("BLOCK_CD")));
				info.setCourseCd(cur.getString(cur.getColumnIndex("COURSE_CD")));

				info.setGroupCd(cur.getString(cur.getColumnIndex("GROUP_CD")));
				info.setCourseSeq(cur.getInt(cur.getColumnIndex("SEQ")));
				info.setStatusCd(cur.getInt(cur.getColumnIndex("STATUS_CD")));
				info.setMemo(cur.getString(cur.getColumnIndex("MEMO")));
				info.setUpdateTimestamp(
						cur.getLong(cur.getColumnIndex("UPDATE_TIMESTAMP")));

				// 同時徴収
				List<StatusCollects> listStatusCollects =
						StatusCollects.search(db, info.getDataId(), info.getGroupCd());
				// Collects are looked up per detail by data ID and group code. When that search
				// yields null, the info carries a null collect list rather than an empty one.
				List<CollectInfo> listCollectInfo = null;
				if (Utils.isNotNull(listStatusCollects)) {
					listCollectInfo = new ArrayList<CollectInfo>();
					for (StatusCollects collects : listStatusCollects) {
						CollectInfo collectInfo = new CollectInfo();
						collectInfo.setMemberCd(collects.getMemberCd());
						collectInfo.setMemberName(collects.getMemberName());
						collectInfo.setArrangeNo(collects.getArrangeNo());
						collectInfo.setCollectCd(collects.getCollectCd());
						collectInfo.setCollectInfo1(collects.getCollectInfo1());
						collectInfo.setCollectInfo2(collects.getCollectInfo2());
						collectInfo.setCollectInfo3(collects.getCollectInfo3());
						collectInfo.setCollectInfo3(collects.getCollectInfo3());
						listCollectInfo.add(collectInfo);
					}
				}
				info.setCollects(listCollectInfo);

				listStatusInfo.add(info);
				// This must stay the last step of the body, or the first row would be skipped.
				cur.moveToNext();

			}
		} finally {
			// Closing in finally releases the cursor even when a column lookup or
			// StatusCollects.search throws partway through.
			if (Utils.isNotNull(cur)) {
				cur.close();
			}
		}

		return listStatusInfo;

	}

	@Override
	protected void update(SQLiteDatabase db, List<StatusInfo> listStatusInfo,
			RegistStatusResponseBean response)
			throws BaseException {

		// The list is iterated without a null check, so callers must pass a non-null list. Each
		// detail is re-read by data ID and group code, and a detail that no longer exists is
		// skipped silently.
		for (StatusInfo info : listStatusInfo) {

			StatusDetails statusDetails = StatusDetails.search(db, info.getDataId(), info.getGroupCd());

			// アップロード済みフラグを「1」に設定
			if (Utils.isNotNull(statusDetails)) {
				statusDetails.setUploadFlg(1);
				// Writing flag 1 keeps this row out of later SELECT_SQL results, whose bound flag
				// value is 0.
				statusDetails.update(db);
			}

		}

	}

	@Override
	protected String getDialogMessage() {
		return MessageUtils.getMessage(getGlobal(), "MSG_I_5029");
	}

	@Override
	protected void onPostExecute(ResultInfo result) {
		// The progress dialog is closed before any result dialog is built.
		getDialog().dismiss();

		// hasNewPromise first holds the completion check and is then narrowed by the content-size
		// check. It ends true only when every detail is finished, no promise is temporarily saved,
		// and every promise's contents fit the limit.
		boolean hasNewPromise = isComplete();
		String message = null;
		if (hasNewPromise) {
			// The result is the byte cap passed to isNewPromisesContents and also inserted into
			// MSG_I_5044. For example, with 200, contents that encode to 201 bytes select
			// MSG_I_5044 with argument "200".
			int limitNewPromiseDigit = EnvInfo.getInt(getGlobal().getEnvInfos(), "ANDROID_2_ENV", 3, 200);
			hasNewPromise = isNewPromisesContents(limitNewPromiseDigit);
			if (hasNewPromise) {
				message = MessageUtils.getMessage(getGlobal(), "MSG_I_5029");
			} else {
				message = MessageUtils.getMessage(getGlobal(), "MSG_I_5044", new String[]{String.valueOf(limitNewPromiseDigit)});
			}
		} else {
			// Unfinished deliveries or temporarily saved promises select MSG_I_5030, and no Yes
			// button is added later.
			message = MessageUtils.getMessage(getGlobal(), "MSG_I_5030");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// -2 is tested before the generic negative branch so it gets the relogin button rather
		// than the system-error dialog. 999 is tested before the final else so it shows a close
		// button only.
		if (result.getStatus() == -2) {
			// リトライの場合（認証タイムアウトを想定）
			builder.setTitle(result.getTitle());
			builder.setMessage(result.getMessage());
			builder.setPositiveButton(R.string.dialog_relogin,
					new OnClickListenerForTimeout(getActivity(), getGlobal()));
		} else if (result.getStatus() == 999) {
			builder.setTitle(result.getTitle());
			builder.setMessage(result.getMessage());
			builder.setNegativeButton(R.string.dialog_close, null);
		} else if (result.getStatus() == NO_DATA) {
			builder.setTitle(result.getTitle());
			if (hasNewPromise) {
				builder.setMessage(message);
				// Passing this as the listener routes the Yes press to onClick below. This NO_DATA
				// branch is the only dialog in this class that offers it.
				builder.setPositiveButton(R.string.dialog_yes, this);
				builder.setNegativeButton(R.string.dialog_no, null);
			} else {
				builder.setMessage(message);
				builder.setNegativeButton(R.string.dialog_ok, null);
			}
		} else if (result.getStatus() < 0) {
			// エラーの場合
			builder.setTitle(R.string.title_system_error);
			builder.setMessage(result.getMessage());
			builder.setNegativeButton(R.string.dialog_close, null);
		} else {
			// 正常終了の場合
			builder.setTitle(result.getTitle());
			if (hasNewPromise) {
				builder.setMessage(message);
			} else {
				builder.setMessage(message);
			}
			// A normal result shows only a close button, so no lock request starts from it.
			builder.setNegativeButton(R.string.dialog_close, null);
		}
		builder.show();

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Only the positive button is handled. The Yes dialog's No button is given a null
		// listener, so it never reaches here.
		switch (which) {
		// はいボタン
		case DialogInterface.BUTTON_POSITIVE:

			// 対象のグループコードを取得する
			List<String> groupCds = StatusDetails.search4groupCds(getActivity(), getGlobal());
			// Group codes come from StatusDetails.search4groupCds. A null result skips the lock
			// request entirely.
			if (Utils.isNotNull(groupCds)) {
				StatusLockRequestBean reqBean = new StatusLockRequestBean();

				reqBean.setBlockCd(getGlobal().getBlockCd());
				reqBean.setCourseCd(getGlobal().getCourseCd());
				String deliveryDate = getHeaderDeliveryDate();
				// Prefers the delivery date in the course header of the delivery database. The
				// date in Globals is used only when getHeaderDeliveryDate returns null, which also
				// happens when that lookup fails.
				reqBean.setDeliveryDate((Utils.isNull(deliveryDate)) ? getGlobal().getDeliveryDate() : deliveryDate);
				reqBean.setAuthKey(getGlobal().getAuthKey());
				reqBean.setAndroidInfo(getGlobal().getAndroidInfo());
				reqBean.setFunctionId("FU0902");
				reqBean.setVersion(getGlobal().getAppVersion());

				reqBean.setGroupCds(groupCds);

				// ステータスロックタスク呼出し
				StatusLockTask task = new StatusLockTask(getActivity(), getGlobal(), reqBean);
				// execute starts the lock task asynchronously, so this handler returns before the
				// lock completes.
				task.execute();
			} else {
				// Without group codes, a system-error dialog with no message is shown instead.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.title_system_error);
				builder.setMessage(null);
				builder.setNegativeButton(R.string.dialog_close, null);
				builder.show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 処理を行うプログレスダイアログ起動後に呼出し処理
	 * @see com.zalnetor.todock.task.AbstractRegistRequestTask#doInBackground(android.net.Uri.Builder[])
	 */
	@Override
	protected ResultInfo doInBackground(Uri.Builder... params) {
		// The base flow runs with no arguments, so params are ignored. Its result is returned
		// unchanged unless it has status 1.
		ResultInfo ret = super.doInBackground();
		// 正常終了の場合
		if (ret.getStatus() == 1) {

			/* 新規約の登録 */
			SQLiteDatabase db = null;
			ClientDbHelper clientDbHelper = new ClientDbHelper(getActivity());
			try {
				db = clientDbHelper.getReadableDatabase();
				new ProgressInfo(15).setMessage(getProgress1stMsg());

				// 新規約の取得
				List<NewPromises> listNewPromises = NewPromises.search(db, getGlobal().getDataId());
				// When there are no new promises, the status-upload result stands as the final
				// result.
				if (Utils.isNull(listNewPromises)) {
					return ret;
				}

				// リクエストBean生成
				RegistPromiseRequestBean requestBean = new RegistPromiseRequestBean();
				List<NewPromiseInfo> listPromiseInfo = new ArrayList<NewPromiseInfo>();
				// Each stored promise is copied field by field into the request form, including
				// invalid ones. NewPromises.search is used here, not searchNotInvalid.
				for (NewPromises newPromises : listNewPromises) {
					NewPromiseInfo promiseInfo = new NewPromiseInfo();

					promiseInfo.setMemberCd(newPromises.getMemberCd());
					promiseInfo.setPromiseNo(newPromises.getPromiseNo());
					promiseInfo.setPromiseDiv(newPromises.getPromiseDiv());
					promiseInfo.setPromiseStartDate(newPromises.getPromiseStartDate());
					promiseInfo.setPromiseEndDiv(newPromises.getPromiseEndDiv());
					promiseInfo.setPromiseContents(newPromises.getPromiseContents());
					promiseInfo.setPsciSendFlg(newPromises.getPsciSendFlg());
					promiseInfo.setUpdateTimeInMillis(newPromises.getUpdateTimeInMillis());
					promiseInfo.setInvalidFlg(newPromises.getInvalidFlg());

					listPromiseInfo.add(promiseInfo);
				}

				// リクエストヘッダ
				requestBean.setNewPromises(listPromiseInfo);
				// The header mixes staff data (staff, auth key, center) with the block, course and
				// delivery date held in Globals.
				requestBean.setFunctionId("FU0501");
				requestBean.setAndroidInfo(getGlobal().getAndroidInfo());
				requestBean.setVersion(getGlobal().getAppVersion());
				requestBean.setStaffCd(getGlobal().getStaffInfo().getStaffCd());
				requestBean.setAuthKey(getGlobal().getStaffInfo().getAuthKey());
				requestBean.setCenterCd(getGlobal().getStaffInfo().getCenterCd());
				requestBean.setBlockCd(getGlobal().getBlockCd());
				requestBean.setCourseCd(getGlobal().getCourseCd());
				requestBean.setDeliveryDate(getGlobal().getDeliveryDate());

				// データアップロード実行
				PromiseSaveTask task = new PromiseSaveTask(getGlobal(), requestBean);
				// The promise upload runs synchronously on this background thread and replaces
				// ret. onPostExecute then sees the promise result, not the status result. A
				// BaseException thrown before this line leaves the status result in place.
				ret = task.doInBackground();

			} catch (BaseException e) {
				Log.e(TAG, e.getMessage(), e);
			} finally {
				// The database is closed before its helper, and close failures are swallowed so
				// they cannot replace ret.
				if (db != null) {
					try {
						db.close();
					} catch (Exception e) {}
				}
				try {
					clientDbHelper.close();
				} catch (Exception e) {}
			}

		}

		return ret;
	}

	/**
	 * 配達完了状態か確認する。
	 *
	 * @return true:配達完了状態、false:配達未完了状態
	 */
	private boolean isComplete() {
		// Starts as true, so a null detail list counts as complete.
		boolean ret = true;

		ClientDbHelper clientDbHelper = new ClientDbHelper(getActivity());
		SQLiteDatabase db = null;
		try {
			db = clientDbHelper.getReadableDatabase();

			List<StatusDetails> listStatusDetails =
					StatusDetails.search(db, getGlobal().getDataId());
			if (!Utils.isNull(listStatusDetails)) {
				for (StatusDetails statusDetails : listStatusDetails) {

					// Any detail with status 1, 2 or 5 marks the delivery unfinished and stops the
					// scan.
					if (statusDetails.getStatusCd() == 1
							|| statusDetails.getStatusCd() == 2
							|| statusDetails.getStatusCd() == 5) {
						ret = false;
						break;
					}
				}
			}

			// The promise check runs only while still complete. A BaseException from either lookup
			// is logged, and ret keeps whatever value it held at that point.
			if (ret) {
				// 新規約が暫定保存状態の場合は処理続行不可
				ret = isNewPromises(db);
			}

		} catch (BaseException e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {}
			}
			try {
				clientDbHelper.close();
			} catch (Exception e) {}
		}

		return ret;
	}

	/**
	 * 新規約が暫定保存であるか確認する。
	 *
	 * @return true:暫定保存の新規約がない場合、false:暫定保存の場合
	 */
	private boolean isNewPromises(SQLiteDatabase db) {
		// Only promises returned by searchNotInvalid are checked. The first one reported as
		// temporarily saved, judged against the "LIST_PROMISE_OPE_DIV" code list, makes the result
		// false.
		boolean ret = true;

		try {
			List<NewPromises> listNewPromises =
					NewPromises.searchNotInvalid(db, getGlobal().getDataId());

			if (Utils.isNotNull(listNewPromises)) {
				for (NewPromises newPromises : listNewPromises) {
					if (newPromises.isTemporarySave(
							CodeInfo.search(getGlobal().getCodeInfos(), "LIST_PROMISE_OPE_DIV"))) {
						ret = false;
						break;
					}
				}
			}

		} catch (BaseException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return ret;
	}

	/**
	 * 登録する新規約の内容が制限バイト数内か確認する。
	 *
	 * @param limitSize 制限バイト数
	 *
	 * @return true:処理可能、false:処理不可能
	 */
	private boolean isNewPromisesContents(int limitSize) {
		// Returns false on the first promise whose contents are null or longer than limitSize
		// bytes in Shift-JIS. For example, with limit 200, 100 full-width characters encode to 200
		// bytes and pass, while 101 characters encode to 202 bytes and fail.
		boolean ret = true;

		ClientDbHelper clientDbHelper = new ClientDbHelper(getActivity());
		SQLiteDatabase db = null;
		try {
			db = clientDbHelper.getReadableDatabase();

			List<NewPromises> listNewPromises = NewPromises.searchNotInvalid(db, getGlobal().getDataId());
			if (Utils.isNotNull(listNewPromises)) {
				for (NewPromises newPromises : listNewPromises) {
					if (Utils.isNull(newPromises.getPromiseContents())) {
						ret = false;
						break;
					} else {
						try {
							if (newPromises.getPromiseContents().getBytes("Shift-JIS").length > limitSize) {
								ret = false;
								break;
							}
						} catch (Exception e) {
							Log.e(TAG, MessageUtils.getMessage(getGlobal(), "MSG_F_5001"), e);
						}
					}
				}
			}

		} catch (BaseException e) {
			// A lookup failure is logged and leaves ret true, so the Yes prompt can still appear.
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {}
			}
			try {
				clientDbHelper.close();
			} catch (Exception e) {}
		}

		return ret;
	}

	/**
	 * コースヘッダから配達日を取得する。
	 *
	 * @return 配達日（取得できない場合はnull）
	 */
	private String getHeaderDeliveryDate() {
		// Opens the delivery database named by Globals, not the client database. Returns null when
		// there is no course header or when any exception is caught.
		String ret = null;

		DeliveryDbHelper deliveryDbHelper =
				new DeliveryDbHelper(getActivity(), getGlobal().getDelivFileName());
		SQLiteDatabase db = null;

		try {
			db = deliveryDbHelper.getReadableDatabase();
			CourseHeader courseHeader = CourseHeader.search(db);
			if (Utils.isNotNull(courseHeader)) {
				ret = courseHeader.getDeliveryDate();
			}
		} catch (BaseException e) {
			Log.e(TAG, MessageUtils.getMessage(getGlobal(), e), e);
		} catch (Exception e) {
			Log.e(TAG, MessageUtils.getMessage(getGlobal(), "MSG_F_5001"), e);
		} finally {
			if (Utils.isNotNull(db)) {
				try {
					db.close();
				} catch (Exception e) {}
			}
			try {
				deliveryDbHelper.close();
			} catch (Exception e) {}
		}

		return ret;
	}

}
