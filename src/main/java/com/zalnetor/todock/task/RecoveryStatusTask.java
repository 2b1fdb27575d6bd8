/*
 * Restores a delivery status from a server recovery response into the local client and delivery
 * databases. The base task parses the JSON into a RecoveryResponseBean, execute picks the outcome,
 * and onPostExecuteWrap acts on it. If any returned status is locked, the restore runs at once;
 * otherwise a confirmation dialog is shown whose buttons call back into onClick. onClick writes
 * the status row, per-group details, member collects, new and edited promises and comment check
 * marks, using one transaction per database, and then posts a RecoveryStatusRunnable on the
 * handler. The recoverBean, isComplete and isNewPromise fields carry state from execute into
 * onClick and onPostExecuteWrap.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.CheckedComments;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.Comments;
import com.zalnetor.todock.db.CrmPromises;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EditPromises;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.Members;
import com.zalnetor.todock.db.NewGroups;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.db.StatusCollects;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.db.Statuses;
import com.zalnetor.todock.db.WeekNoMappings;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.CollectInfo;
import com.zalnetor.todock.info.EditPromiseInfo;
import com.zalnetor.todock.info.NewPromiseInfo;
import com.zalnetor.todock.info.StatusInfo;
import com.zalnetor.todock.response.IResposeBean;
import com.zalnetor.todock.response.RecoveryResponseBean;
import com.zalnetor.todock.task.runnable.RecoveryStatusRunnable;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

/**
 * DB復元タスク
 * 
 */
public class RecoveryStatusTask extends AbstractTask implements android.content.DialogInterface.OnClickListener {
	/**
	 * TAG
	 */
	private static final String TAG = RecoveryStatusTask.class.getName();
	
	/**
	 * 復元リクエスト用の進捗ステータス
	 */
	private static final int STATUS_RECOVERY_STATUS = 10;
	
	/**
	 * 完了リクエスト用の進捗ステータス
	 */
	private static final int STATUS_COMPLETE_STATUS = 16;
	
	/**
	 * 復元レスポンス
	 */
	private RecoveryResponseBean recoverBean = null;
	
	/**
	 * コメントリスト画面の保存ボタン（新規更新があれば表示）
	 */
	private Button btnPromiseSaveList = null;
	
	/**
	 * Handler
	 */
	private Handler handler = null;
	
	/**
	 * 新規更新があるかのFlg
	 */
	private boolean isNewPromise = false;
	
	/**
	 * 完了処理実施するかのFlg
	 */
	private boolean isComplete = false;
	
	/**
	 * カレンダー
	 */
	private Calendar CAL = Calendar.getInstance();
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity AppCompatActivity
	 * @param globals Globals
	 * @param param IBean
	 * @param btnPromiseSaveList Button
	 * @param handler Handler
	 */
	public RecoveryStatusTask(final AppCompatActivity activity, 
			final Globals globals, final IBean param, final Button btnPromiseSaveList, final Handler handler) {
		super(activity, globals, param);
		
		// Kept so the save button on the comment list screen can be made visible once new or
		// edited promises have been restored.
		this.btnPromiseSaveList = btnPromiseSaveList;
		// The handler receives the RecoveryStatusRunnable after every restore attempt that gets
		// past the nothing-to-restore check.
		this.handler = handler;
	}


	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#getTag()
	 */
	@Override
	protected String getTag() {
		return TAG;
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#getProgressTitleId()
	 */
	@Override
	protected int getProgressTitleId() {
		//ダイアログ使用しないのでガード
		return 0;
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#getProgress1stMsg()
	 */
	@Override
	protected String getProgress1stMsg() {
		// The same message is published again at 60 percent in execute once the server reports
		// success.
		return MessageUtils.getMessage(getGlobal(), "MSG_I_5019");
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#parse2Bean(androidx.appcompat.app.AppCompatActivity, com.zalnetor.todock.common.Globals, java.lang.String)
	 */
	@Override
	protected IResposeBean parse2Bean(AppCompatActivity activity, 
			final Globals globals, final String response) throws BaseException {
		// getProgressTitleId returns 0 here, so the exception for an empty response carries no
		// title resource.
		if (Utils.isNull(response)) {
			//レスポンスなし
			throw new BaseException(getProgressTitleId(), TAG,
					"MSG_E_5002");
		}
		
		//Json→Bean解析
		return new Gson().fromJson(response, RecoveryResponseBean.class);
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#execute(androidx.appcompat.app.AppCompatActivity, com.zalnetor.todock.common.Globals, com.zalnetor.todock.response.IResposeBean)
	 */
	@Override
	protected ResultInfo execute(AppCompatActivity activity, 
			final Globals globals, final IResposeBean response) throws BaseException {
		RecoveryResponseBean recoveryResponse = (RecoveryResponseBean) response;
		ResultInfo result = null;
		
		ProgressInfo progressInfo = null;
		// Only a success code leads to a restore; any other code is passed through as the result
		// status so the error dialog can show the server's message.
		if (recoveryResponse.getStatus() == STATUS_OK) {
			//返却コード正常
			progressInfo = new ProgressInfo(60, MessageUtils.getMessage(getGlobal(), "MSG_I_5019"));
			super.publishProgress(progressInfo);
			if (Utils.isNotNull(recoveryResponse.getStatuses())) {
				//復元状況１件以上の場合
				boolean lockFlg = false;
				// One locked status is enough to take the immediate-restore path; for example,
				// lock flags 0, 1, 0 stop the scan at the second entry with lockFlg true.
				for(StatusInfo info : recoveryResponse.getStatuses()) {
					if(info.getLockFlg() == 1) {
						//1件でも状況完了ＯＫの場合、完了画面へ
						lockFlg = true;
						break;
					}
				}
				// Stored before either branch so that onClick, whether called directly below or
				// later from the dialog, can read the response.
				this.recoverBean = recoveryResponse;
				if(lockFlg) {
					// Set before the direct onClick call so that onClick leaves the save button
					// alone and onPostExecuteWrap shows it instead.
					this.isComplete = true;
					//完了メッセージ画面はスキップし、そのまま復元する
					onClick(null, DialogInterface.BUTTON_POSITIVE);
					// This status tells onPostExecuteWrap to skip the confirmation dialog and only
					// decide whether the save button is shown.
					result = new ResultInfo(STATUS_COMPLETE_STATUS);
				}
				else {
					//ロック状態なしの場合、復元確認ダイアログを表示
					result = new ResultInfo(STATUS_RECOVERY_STATUS);
					result.setTitle(R.string.title_head_check_status);
					result.setMessage(MessageUtils.getMessage(getGlobal(), "MSG_I_5020"));
				}
			}
			else {
				//復元する状況なし
				globals.setRecoveryCancel(true);
			}
			
		}
		else {
			//返却コードエラー
			//（正常以外の場合、復元しない）
			result = new ResultInfo(recoveryResponse.getStatus());
			result.setTitle(R.string.title_head_check_status);
			result.setMessage(recoveryResponse.getMessage());
		}
		// Result stays null when there is nothing to restore, so onPostExecuteWrap shows nothing.
		return result;
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#onPostExecuteWrap(androidx.appcompat.app.AppCompatActivity, com.zalnetor.todock.common.Globals, com.zalnetor.todock.value.ResultInfo)
	 */
	@Override
	protected boolean onPostExecuteWrap(AppCompatActivity activity,
			Globals globals, ResultInfo result) throws BaseException {
		
		// A null result shows no dialog, and the method returns true in every case.
		if (Utils.isNotNull(result)) {
			if (result.getStatus() == STATUS_RECOVERY_STATUS) {
				//復元対象あり＆ロック状態なし
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(result.getTitle());
				builder.setMessage(result.getMessage());
				// Both buttons route back to onClick: positive runs the restore, negative marks
				// recovery as cancelled.
				builder.setPositiveButton(R.string.dialog_update, this);
				builder.setNegativeButton(R.string.dialog_noupdate, this);
				builder.show();
			}
			else if (result.getStatus() == STATUS_COMPLETE_STATUS) {
				//復元対象あり＆ロック状態あり
				if(this.isNewPromise) {
					this.btnPromiseSaveList.setVisibility(View.VISIBLE);
				}
			}
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(result.getTitle());
				builder.setMessage(result.getMessage());
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.show();
			}
		}
		
		return true;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		ClientDbHelper clientHelper = null;
		DeliveryDbHelper deliveryHelper = null;
		SQLiteDatabase clientDb = null, deliveryDb = null;
		
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			//はい
			if(!Utils.isNotNull(this.recoverBean)
					||!Utils.isNotNull(this.recoverBean.getStatuses())) {
				//復元対象なし
				break;
			}
			clientHelper = new ClientDbHelper(getActivity());
			deliveryHelper = new DeliveryDbHelper(getActivity(), getGlobal().getDelivFileName());
			try {
				//DBのオープン
				clientDb = clientHelper.getWritableDatabase();
				//トランザクション開始
				clientDb.beginTransaction();
				// Every Statuses value is taken from the response or from globals, and check flag
				// 1 records that the completion screen has already been confirmed.
				Statuses statuses = new Statuses();
				statuses.setPlanWeekNo(recoverBean.getPlanWeekNo());
				statuses.setCenterCd(recoverBean.getCenterCd());
				statuses.setBlockCd(recoverBean.getBlockCd());
				statuses.setCourseCd(recoverBean.getCourseCd());
				statuses.setPlanWeekNo(recoverBean.getPlanWeekNo());
				statuses.setDataId(getGlobal().getDataId());
				statuses.setFileName(getGlobal().getDelivFileName());
				statuses.setCheckFlg(1);		//一度は完了画面確認
				statuses.insert(clientDb, recoverBean.getUpdateTimestamp());
				// The delivery database is opened after the client transaction begins, so on
				// failure before this point only the client transaction needs ending in the
				// finally block.
				deliveryDb = deliveryHelper.getWritableDatabase();
				//トランザクション開始
				deliveryDb.beginTransaction();
				// Builds one combined list from the existing groups plus each added group resolved
				// through NewGroups, so that added groups also get a status detail row.
				List<Groups> groupsList = Groups.search(deliveryDb); 
				List<NewGroups> newGroupsList = NewGroups.search(deliveryDb);
				if(Utils.isNotNull(newGroupsList)) {
					for(NewGroups newGroups : newGroupsList) {
						//追加された班一覧をグループズに併せ込む
						groupsList.add(NewGroups.search(deliveryDb, newGroups, true));
					}
				}
				boolean isUpdateNewGroups = false;
				StatusDetails statusDetails = null;
				StatusCollects statusCollects = null;
				for(Groups groups : groupsList) {
					statusDetails = new StatusDetails();
					statusDetails.setDataId(getGlobal().getDataId());
					// A group seq that is not set falls back to 0.
					statusDetails.setSeq(Utils.getInteger(groups.getSeq(), 0));		//新規追加された班は自動的に0になる様に
					statusDetails.setGroupCd(groups.getGroupCd());
					statusDetails.setUploadFlg(1);
					statusDetails.setKanaName(groups.getKanaName());
					statusDetails.setLeaderName(groups.getLeaderName());
					statusDetails.setDeliveryTime(groups.getDeliveryTime());
					// Only the first status whose group code matches is applied, because of the
					// break at the end of this loop; a group with no match still gets a detail row
					// carrying only its own fields.
					for(StatusInfo info : recoverBean.getStatuses()) {
						if(!info.getGroupCd().equals(groups.getGroupCd())) {
							continue;
						}
						statusDetails.setStatusCd(info.getStatusCd());
						statusDetails.setMemo(info.getMemo());
						// For example, status code 2 leaves both check flags unset, while code 3
						// or higher marks the product and promise checks as done.
						if(info.getStatusCd() >= 3) {
							//状況コード3以上は製品、明細のチェックを済んでいる扱いにする
							statusDetails.setProductCheckFlg(1);
							statusDetails.setPromiseCheckFlg(1);
						}
						statusDetails.setUpdateTimestamp(info.getUpdateTimestamp());
						statusDetails.setLockFlg(info.getLockFlg());
						statusDetails.setSipperCnt(info.getSipperCnt());
						statusDetails.setBoxCnt(info.getBoxCnt());
						statusDetails.setSortKey(info.getSortKey());
						// When the group is an added group stored in the delivery database, its
						// sort key is written back there, and isUpdateNewGroups records that a
						// delivery-side write took place.
						NewGroups newGroups = NewGroups.search(deliveryDb, groups.getGroupCd());
						if(Utils.isNotNull(newGroups)) {
							if(!isUpdateNewGroups) {
								isUpdateNewGroups = true;
							}
							//該当班がＤＢに存在する場合
							//Sortkeyを復元
							newGroups.setSortKey(info.getSortKey());
							//更新
							newGroups.update(deliveryDb);
							
						}
						// One collect row is built per member, but rows are inserted only when the
						// status has a collects list; the first collect with a matching member
						// code fills the collect fields, and a member with no match is inserted
						// with only the member fields.
						for(Members members : groups.getMembers()) {
								statusCollects = new StatusCollects();
								statusCollects.setDataId(getGlobal().getDataId());
								statusCollects.setGroupCd(statusDetails.getGroupCd());
								statusCollects.setUpdateTimestamp(info.getUpdateTimestamp());
								statusCollects.setMemberCd(members.getMemberCd());
								statusCollects.setMemberName(members.getMemberName());
								statusCollects.setArrangeNo(members.getArrangeNo());
								
								if(Utils.isNotNull(info.getCollects())) {
									for(CollectInfo collect : info.getCollects()) {
										if(!collect.getMemberCd().equals(members.getMemberCd())) {
											continue;
										}
										statusCollects.setCollectCd(collect.getCollectCd());
										statusCollects.setCollectInfo1(collect.getCollectInfo1());
										statusCollects.setCollectInfo2(collect.getCollectInfo2());
										statusCollects.setCollectInfo3(collect.getCollectInfo3());
										statusCollects.setCollectInfo4(collect.getCollectInfo4());
										statusCollects.setCollectInfo5(collect.getCollectInfo5());
										statusCollects.setWasteOilCnt(collect.getWasteOilCnt());
										statusCollects.setSortKey(collect.getSortKey());
										break;
									}
									statusCollects.insert(clientDb);
								}
							}
						break;
					}
					statusDetails.insert(clientDb);
				}
				// Restored new promises and edits both set isNewPromise, which later decides
				// whether the save button is shown.
				if(Utils.isNotNull(recoverBean.getPromises())) {
					NewPromises newPromises = null;
					for(NewPromiseInfo promise : recoverBean.getPromises()) {
						newPromises = new NewPromises();
						newPromises.setDataId(getGlobal().getDataId());
						newPromises.setMemberCd(promise.getMemberCd());
						newPromises.setPromiseNo(promise.getPromiseNo());
						newPromises.setPromiseDiv(promise.getPromiseDiv());
						newPromises.setPromiseStartDate(promise.getPromiseStartDate());
						newPromises.setPromiseEndDiv(promise.getPromiseEndDiv());
						newPromises.setPromiseContents(promise.getPromiseContents());
						newPromises.setPsciSendFlg(promise.getPsciSendFlg());
						newPromises.setInvalidFlg(promise.getInvalidFlg());
						newPromises.setUpdateTimeInMillis(promise.getUpdateTimeInMillis());
						newPromises.insert(clientDb);
					}
					this.isNewPromise = true;
				}
				if(Utils.isNotNull(recoverBean.getEdits())) {
					EditPromises editPromise = null;
					CrmPromises crmPromise = null;
					for(EditPromiseInfo edit : recoverBean.getEdits()) {
						// The stored CRM promise found by these four keys supplies the old
						// combined text, and the new text is built from the edit using the week
						// mapping for its promise week.
						crmPromise = CrmPromises.search(deliveryDb, edit.getUkeNo(), edit.getUkeYmd()
								, edit.getUkeCenterCd(), edit.getPromNo());
						editPromise = new EditPromises();
						editPromise.setDataId(getGlobal().getDataId());
						editPromise.setUkeNo(edit.getUkeNo());
						editPromise.setUkeYmd(edit.getUkeYmd());
						editPromise.setUkeCenterCd(edit.getUkeCenterCd());
						editPromise.setPromNo(edit.getPromNo());
						editPromise.setCancelFlg(edit.getCancelFlg());
						editPromise.setPromNaiyo(edit.getPromNaiyo());
						editPromise.setPromYmd(edit.getPromYmd());
						editPromise.setPromWeek(edit.getPromWeek());
						editPromise.setSendFlg(edit.getSendFlg());
						editPromise.setNote(edit.getNote());
						editPromise.setMemberCd(edit.getMemberCd());
						editPromise.setGroupCd(edit.getGroupCd());
						editPromise.setInvalidFlg(edit.getInvalidFlg());
						editPromise.setUpdateTimeInMillis(edit.getClientUpdateDate());
						editPromise.setOldText(crmPromise.getCombineText(getGlobal().getWeekMappings()
								,getGlobal().getActualDeliveryDate(), true, true));
						editPromise.setNewText(editPromise.getCombineText(
								WeekNoMappings.getWeekNoMapping(getGlobal().getWeekMappings()
										,getGlobal().getActualDeliveryDate(), edit.getPromWeek()), true));
						editPromise.insert(clientDb);
					}
					this.isNewPromise = true;
				}
				// This query runs on the same connection and inside the open transaction, so it
				// sees the detail rows inserted above.
				if(StatusDetails.isDelivStart(clientDb, getGlobal().getDataId())) {
					//配送開始以上の場合、コメント類すべて自動的にチェックする
					//未送信のＣＲＭコメント
					List<CrmPromises> crmPromisesList = CrmPromises.search(deliveryDb);
					CheckedComments checkedComments = null;
					if(Utils.isNotNull(crmPromisesList)) {
						for(CrmPromises crm : crmPromisesList) {
							checkedComments = new CheckedComments();
							checkedComments.setDataId(getGlobal().getDataId());
							checkedComments.setGroupCd(crm.getGroupCd());
							checkedComments.setCheckFlg(1);
							checkedComments.update(clientDb);
						}
					}
					//業務コメント
					List<Comments> commentsList = Comments.search(clientDb, getGlobal().getDataId());
					if(Utils.isNotNull(commentsList)) {
						for(Comments comments : commentsList) {
							checkedComments = new CheckedComments();
							checkedComments.setDataId(getGlobal().getDataId());
							checkedComments.setGroupCd(comments.getGroupCd());
							checkedComments.setCheckFlg(1);
							checkedComments.update(clientDb);
						}
					}
				}
				// Writes to the delivery database here are only the sort-key updates, so its
				// transaction is marked for commit only when at least one was made; otherwise
				// endTransaction rolls it back with nothing lost.
				if(isUpdateNewGroups) {
					//Sortkeyの復元処理が実施されたのみ　トランザクションを「成功」とする
					deliveryDb.setTransactionSuccessful();
				}
				//トランザクション完了を通知
				clientDb.setTransactionSuccessful();
				// In the locked path isComplete is true, so the button is left to
				// onPostExecuteWrap, which runs after execute has finished.
				if(!this.isComplete && this.isNewPromise) {
					this.btnPromiseSaveList.setVisibility(View.VISIBLE);
				}
			}
			catch (Exception e) {
				// Because the exception skips the commit marks, endTransaction in the finally
				// block rolls back the work done so far.
				Log.e(getTag(), MessageUtils.getMessage(getGlobal(), "MSG_F_5001"), e);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.title_system_error);
				builder.setMessage(MessageUtils.getMessage(getGlobal(), "MSG_F_5001"));
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.show();
			}
			finally {
				//正常時、異常時に実行
				if(deliveryDb != null) {
					// endTransaction commits when setTransactionSuccessful was called and rolls
					// back otherwise; it is skipped for a database that was never opened.
					deliveryDb.endTransaction();
				}
				if(clientDb != null) {
					clientDb.endTransaction();
				}
				// Databases and helpers are closed one by one, and close errors are ignored so
				// that a failure in one does not stop the others.
				if(clientDb != null) {
					try {
						clientDb.close();
					}
					catch (Exception ex) {
						
					}
				}
				try {
					clientHelper.close();
				}
				catch (Exception ex) {
					
				}
				if (deliveryDb != null) {
					try {
						deliveryDb.close();
					} catch (Exception ex) {

					}
				}
				try {
					deliveryHelper.close();
				}
				catch (Exception ex) {

				}
			}
			// Posted after both success and failure, and also on the direct call from execute, so
			// the follow-up step runs whatever the outcome of the restore.
			RecoveryStatusRunnable runnable = new RecoveryStatusRunnable(getActivity(), getGlobal(), TAG);
			this.handler.post(runnable);
		break;
		case DialogInterface.BUTTON_NEGATIVE:
			//復元無シ
			//今回は復元しないことにし、復元処理を未実施に
			getGlobal().setRecoveryCancel(true);
		}
	}

}
