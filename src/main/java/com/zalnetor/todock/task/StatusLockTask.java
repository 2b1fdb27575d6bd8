/*
 * Before turning the server's status-lock reply into a response bean, parse2Bean uploads any
 * promise records still pending in the local client database for the current data id. New promises
 * go through one save task and edited ones through an edit task, and the method stops with an
 * error if an upload reports a status other than STATUS_OK. Once the reply is parsed, execute sets
 * the lock flag on each local status detail row whose group code the reply lists, all inside one
 * transaction. It returns a result with code 10, the lock title and a message that depends on the
 * outcome.
 */
package com.zalnetor.todock.task;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.EditPromises;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.EditPromiseInfo;
import com.zalnetor.todock.info.NewPromiseInfo;
import com.zalnetor.todock.request.RegistEditPromiseRequestBean;
import com.zalnetor.todock.request.RegistPromiseRequestBean;
import com.zalnetor.todock.response.IResposeBean;
import com.zalnetor.todock.response.StatusLockResponseBean;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * ステータスロックタスク
 * </p>
 *
 */
public class StatusLockTask extends AbstractTask {

	/**
	 * Result code placed in every ResultInfo that execute builds, whichever branch is taken.
	 */
	private static final int STATUS_STATUS_LOCK = 10;

	private static final String TAG = StatusLockTask.class.getName();

	/**
	 * コンストラクタ
	 *
	 * @param activity
	 * @param global
	 * @param bean
	 */
	public StatusLockTask(final AppCompatActivity activity, final Globals global,
	                      final IBean bean) {
		super(activity, global, bean);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getProgressTitleId() {
		// Zero is also passed as the title id of the BaseException thrown when the reply is empty.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getProgress1stMsg() {
		return MessageUtils.getMessage(getGlobal(), "MSG_I_5032");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IResposeBean parse2Bean(final AppCompatActivity activity,
	                                  final Globals global, final String param) throws BaseException {
		// 送信してデータが無い場合は異常
		if (Utils.isNull(param)) {
			// An absent reply body fails before any database access or upload is attempted.
			throw new BaseException(getProgressTitleId(), TAG, "MSG_E_5002");
		}

		// 未送信データがあれば送信。
		try {
			final ClientDbHelper dbHelper = new ClientDbHelper(getActivity());
			SQLiteDatabase db = null;
			ResultInfo result = null;
			try {
				// A readable handle is enough because this method only queries the pending tables
				// itself.
				db = dbHelper.getReadableDatabase();
				// 未送信データチェック
				List<NewPromises> newPromisesList = NewPromises.search(db, this.getGlobal().getDataId());
				List<EditPromises> editPromisesList = EditPromises.search(db, this.getGlobal().getDataId());

				// Uploading happens when either pending list passes isNotNull; otherwise parsing
				// follows directly.
				if (Utils.isNotNull(newPromisesList) || Utils.isNotNull(editPromisesList)) {

					if (Utils.isNotNull(newPromisesList)) {
						//送信リクエスト生成
						RegistPromiseRequestBean bean = new RegistPromiseRequestBean();
						List<NewPromiseInfo> infos = new ArrayList<>();
						// Each pending row is copied field by field into a NewPromiseInfo, keeping
						// the list order.
						for (NewPromises beforeInfo : newPromisesList) {
							NewPromiseInfo info = new NewPromiseInfo();
							info.setMemberCd(beforeInfo.getMemberCd());
							info.setPromiseNo(beforeInfo.getPromiseNo());
							info.setPromiseDiv(beforeInfo.getPromiseDiv());
							info.setPromiseStartDate(beforeInfo.getPromiseStartDate());
							info.setPromiseEndDiv(beforeInfo.getPromiseEndDiv());
							info.setPromiseContents(beforeInfo.getPromiseContents());
							info.setPsciSendFlg(beforeInfo.getPsciSendFlg());
							info.setUpdateTimeInMillis(beforeInfo.getUpdateTimeInMillis());
							info.setInvalidFlg(beforeInfo.getInvalidFlg());
							infos.add(info);
						}
						bean.setNewPromises(infos);

						// プロトコル
						bean.setFunctionId("FU0501");
						bean.setAndroidInfo(this.getGlobal().getAndroidInfo());
						bean.setVersion(this.getGlobal().getAppVersion());
						bean.setStaffCd(this.getGlobal().getStaffInfo().getStaffCd());
						bean.setAuthKey(this.getGlobal().getStaffInfo()
							.getAuthKey());
						bean.setCenterCd(this.getGlobal().getStaffInfo()
							.getCenterCd());
						bean.setBlockCd(this.getGlobal().getBlockCd());
						bean.setCourseCd(this.getGlobal().getCourseCd());
						bean.setDeliveryDate(this.getGlobal()
							.getActualDeliveryDate());

						// 送信タスク生成・実行
						PromiseSaveTask task = new PromiseSaveTask(this.getGlobal(), bean);
						// The upload runs synchronously in this call, so parsing waits for it, and
						// a non-OK status aborts before the edited promises are sent.
						result = task.doInBackground();
						//送信成功
						if (result.getStatus() != STATUS_OK)
						{
							throw new BaseException(TAG, "MSG_E_5017");
						}
					}

					// Runs even after a successful new-promise upload, so both kinds are sent in
					// one pass when both exist.
					if (Utils.isNotNull(editPromisesList)) {
						//送信リクエスト生成
						RegistEditPromiseRequestBean bean = new RegistEditPromiseRequestBean();
						List<EditPromiseInfo> infos = new ArrayList<>();
						for (EditPromises beforeInfo : editPromisesList) {
							EditPromiseInfo info = new EditPromiseInfo();
							info.setUkeNo(beforeInfo.getUkeNo());
							info.setUkeYmd(beforeInfo.getUkeYmd());
							info.setUkeCenterCd(beforeInfo.getUkeCenterCd());
							info.setPromNo(beforeInfo.getPromNo());
							info.setCancelFlg(beforeInfo.getCancelFlg());
							info.setPromNaiyo(beforeInfo.getPromNaiyo());
							info.setPromYmd(beforeInfo.getPromYmd());
							info.setPromWeek(beforeInfo.getPromWeek());
							info.setSendFlg(beforeInfo.getSendFlg());
							info.setNote(beforeInfo.getNote());
							info.setClientUpdateDate(beforeInfo.getUpdateTimeInMillis());
							// The updating user id is taken from the current staff, not from the
							// stored row.
							info.setClientUpdateUserId(this.getGlobal().getStaffInfo().getStaffCd());

							info.setMemberCd(beforeInfo.getMemberCd());
							info.setInvalidFlg(beforeInfo.getInvalidFlg());
							info.setGroupCd(beforeInfo.getGroupCd());
							infos.add(info);
						}
						bean.setPromises(infos);

						// プロトコル
						bean.setFunctionId("FU0503");
						bean.setAndroidInfo(this.getGlobal().getAndroidInfo());
						bean.setVersion(this.getGlobal().getAppVersion());
						bean.setStaffCd(this.getGlobal().getStaffInfo().getStaffCd());
						bean.setAuthKey(this.getGlobal().getStaffInfo()
							.getAuthKey());
						bean.setCenterCd(this.getGlobal().getStaffInfo()
							.getCenterCd());
						bean.setBlockCd(this.getGlobal().getBlockCd());
						bean.setCourseCd(this.getGlobal().getCourseCd());
						bean.setDeliveryDate(this.getGlobal()
							.getActualDeliveryDate());

						// 送信タスク生成・実行
						PromiseEditTask task = new PromiseEditTask(this.getGlobal(), bean);
						// This result overwrites the one from the save task, and its status is
						// checked only by the test below.
						result = task.doInBackground();
					}
					//送信成功
					if (result.getStatus() != STATUS_OK)
					{
						throw new BaseException(TAG, "MSG_E_5017");
					}
				}
			} catch (final BaseException be) {
				Log.e(TAG, be.getMessage(), be);
				// Rethrown after logging so the caller sees the original message key, and the
				// finally block still closes the database and helper.
				throw be;
			} finally {
				// Close failures are swallowed so they cannot hide the outcome of the upload.
				try {
					if (db != null) {
						db.close();
					}
				} catch (Exception e) {
					// 無視
				}

				try {
					dbHelper.close();
				} catch (Exception e) {
					// 無視
				}
			}
		} catch (final BaseException be) {
			Log.e(TAG, be.getMessage(), be);
			throw be;
		}

		// JSONデータをBeanに変換
		return new Gson().fromJson(param, StatusLockResponseBean.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ResultInfo execute(final AppCompatActivity activity, final Globals global,
	                             final IResposeBean resp) throws BaseException {
		// レスポンスはBeanに変換済み
		StatusLockResponseBean bean = (StatusLockResponseBean)resp;
		ResultInfo result = null;

		if (bean.getStatus() == STATUS_OK) {
			// 正常データの場合
			this.publishProgress(new ProgressInfo(60, MessageUtils.getMessage(
				this.getGlobal(), "MSG_I_5032")));

			// With no group codes nothing is locked, and the result carries MSG_I_5034 instead of
			// MSG_I_5033.
			if (Utils.isNotNull(bean.getGroupCds())) {
				// ロック処理を実行
				// 内部DB接続
				final ClientDbHelper dbHelper = new ClientDbHelper(getActivity());
				SQLiteDatabase db = null;
				try {
					db = dbHelper.getWritableDatabase();
					// All lock updates share one transaction, so a failure on any group leaves
					// none of them applied.
					db.beginTransaction();

					// Example: with group codes A and B where only A has a local row, one update
					// is made and B is skipped without error.
					for(String groupCd : bean.getGroupCds()){
						StatusDetails details = StatusDetails.search(db,
							getGlobal().getDataId(), groupCd);
						// ロック処理に必要なのでDBを検索
						if (Utils.isNotNull(details)) {
							// 対象データが見つかった場合のみロック処理
							details.setLockFlg(1);
							details.update4lock(db);
						}
					}

					// Marked only after every update succeeded; endTransaction in the finally
					// block then commits, and it rolls back if an exception skipped this line.
					db.setTransactionSuccessful();
				} catch (final Exception e) {
					throw e;
				} finally {
					if (db != null) {
						// endTransaction must run before close, and only when a database was
						// opened.
						db.endTransaction();
					}
					try {
						if (db != null) {
							db.close();
						}
					} catch (Exception e) {
						// 無視
					}

					try {
						dbHelper.close();
					} catch (Exception e) {
						// 無視
					}
				}

				// The same code and message are returned whether or not any listed group was found
				// locally.
				result = new ResultInfo(STATUS_STATUS_LOCK);
				result.setTitle(R.string.title_head_lock);
				result.setMessage(MessageUtils.getMessage(getGlobal(), "MSG_I_5033"));
			} else {
				// 対象データ0件
				result = new ResultInfo(STATUS_STATUS_LOCK);
				result.setTitle(R.string.title_head_lock);
				result.setMessage(MessageUtils.getMessage(getGlobal(), "MSG_I_5034"));
			}

		} else {
			// エラーデータの場合
			result = new ResultInfo(STATUS_STATUS_LOCK);
			result.setTitle(R.string.title_head_lock);
			// For an error reply the server's own message is shown unchanged.
			result.setMessage(bean.getMessage());
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean onPostExecuteWrap(AppCompatActivity activity, Globals global, ResultInfo resp) throws BaseException {
		// 特殊な処理なし
		return false;
	}
}
