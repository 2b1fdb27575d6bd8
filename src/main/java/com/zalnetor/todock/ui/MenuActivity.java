/*
 * Runs the main menu screen of the delivery app, and each menu button only moves to its screen
 * after the local data passes that button's checks. init first requires a downloaded ZIP file and
 * an unpacked delivery database, with the database file modified no earlier than the ZIP. It
 * stamps the ZIP's modification time into the globals as the data id, and every client-database
 * query here uses that id. After a delivery-date match it fills the summary counts, may start a
 * status recovery task, and broadcasts an action-bar refresh. onViewClickWrap then dispatches
 * button taps. The private helpers each open and close their own database connection, so no
 * connection is shared between calls.
 */
package com.zalnetor.todock.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EditPromises;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.Members;
import com.zalnetor.todock.db.NewGroups;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.db.PastStatuses;
import com.zalnetor.todock.db.StatusCollects;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.db.Statuses;
import com.zalnetor.todock.db.option.NotFinishes;
import com.zalnetor.todock.db.services.Escalations;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.request.CheckEmergencyRequestBean;
import com.zalnetor.todock.request.RecoveryRequestBean;
import com.zalnetor.todock.task.CheckEmergencyTask;
import com.zalnetor.todock.task.CheckReserveEmergencyTask;
import com.zalnetor.todock.task.RecoveryStatusTask;
import com.zalnetor.todock.ui.listener.OnDialogClickListenerForComplete;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.CompleteCheckInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * メニュー画面
 */
public class MenuActivity extends BaseActivity {
	// 配信日付チェック
	public static final String CHECH_DELIVERY_DATE = "CHECH_DELIVERY_DATE";

	/** ログ用タグ */
	private static final String TAG = MenuActivity.class.getName();

	/** ボタン優先リスト */
	private Button btnCheckList = null;
	/** ボタン新グループ */
	private Button btnNewGroups = null;
	/** ボタン配信準備 */
	private Button btnDelivery = null;
	/** ボタン未了渡し */
	private Button btnRedelivery = null;
	/** ボタン本日リスト */
	private Button btnDeliveryList = null;
	/** ボタン当日約束 */
	private Button btnPromiseList = null;
	/** ボタン業務完了処理 */
	private Button btnComplete = null;
	/** ボタン新規約束保存 */
	private Button btnPromiseSaveList = null;
	/** ボタン在庫リスト */
	private Button btnStockList = null;

	/** レイアウトサッパ */
	private LinearLayout lloSipper = null;
	/** レイアウト回収 */
	private LinearLayout lloCollect = null;
	/** テキストビュー残人数 */
	private TextView tvMemberCount = null;

	/*
	 * (非 Javadoc)
	 * @see
	 * com.zalnetor.todock.ui.BaseActivity#onDialogClickWrap(android.content\
	* .DialogInterface, int)
	 */
	@Override
	protected void onDialogClickWrap(DialogInterface dialog,
					int which) throws BaseException {

		// Only the negative button is acted on. Both init error dialogs (delivery-date mismatch
		// and missing database file) put their button in that slot with this activity as the
		// listener, so dismissing either one returns the user to the download screen.
		switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				// ダウンロード画面へ遷移
				startActivity(new Intent(this, DownloadActivity.class));
				this.finish();
				return;
			default:
				// 処理なし
				break;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * com.zalnetor.todock.ui.BaseActivity#onViewClickWrap(android.view.View)
	 */
	@Override
	protected void onViewClickWrap(View v) throws BaseException {
		// Dispatches on the tapped view's id. Most branches either show a warning dialog and stay
		// on the menu, or start the target activity and finish this one, so each screen is reached
		// from a fresh menu. The delivery and same-day promise buttons hand off to background
		// tasks instead of navigating directly.
		Statuses status = null;
		AlertDialog.Builder builder = null;

		if (v.getId() == R.id.btn_check_list) {
			// 優先リストボタン
			if (!isNewGroupsFix()) {
				// メッセージ表示
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_head_menu);
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.setMessage(MessageUtils.getMessage(getGlobals(),
								"MSG_W_5015"));
				builder.show();
			} else {
				// 優先リストへ遷移
				startActivity(new Intent(this, CheckListActivity.class));
				this.finish();
			}
		} else

		if (v.getId() == R.id.btn_stock_list) {
			// 在庫リストボタン
			// ステータスデータチェック
			status = null;
			// If the lookup throws, errorDialog is shown and status stays null, so the MSG_W_5003
			// warning below is also shown.
			try {
				status = Statuses.searchOnlyStatus(this, getGlobals().getDataId());
			} catch (BaseException e) {
				errorDialog(e);
			}
			// nullまたはチェックフラグが0の場合
			if (Utils.isNull(status) || (Utils.isNotNull(status) && status.getCheckFlg() == Statuses.FLG_FALSE)) {
				// メッセージ表示
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_head_menu);
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.setMessage(MessageUtils.getMessage(getGlobals(),
								"MSG_W_5003"));
				builder.show();
			} else {
				// 在庫リストへ遷移
				startActivity(new Intent(this, StockListActivity.class));
				this.finish();
			}
		} else

		if (v.getId() == R.id.btn_delivery) {
			// 配信準備ボタン
			// ステータスデータチェック
			status = null;
			try {
				status = Statuses.searchOnlyStatus(this, getGlobals().getDataId());
			} catch (BaseException e) {
				errorDialog(e);
			}
			// nullまたはチェックフラグが0の場合
			if (Utils.isNull(status) || (Utils.isNotNull(status) && status.getCheckFlg() == Statuses.FLG_FALSE)) {
				// メッセージ表示
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_head_menu);
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.setMessage(MessageUtils.getMessage(getGlobals(),
								"MSG_W_5003"));
				builder.show();
				return;
			}

			// 緊急情報チェックへ遷移
			CheckEmergencyRequestBean requestBean = new CheckEmergencyRequestBean();
			requestBean.setBlockCd(getGlobals().getBlockCd());
			requestBean.setCourseCd(getGlobals().getCourseCd());
			requestBean.setDeliveryDate(getGlobals().getDeliveryDate());
			requestBean.setAuthKey(getGlobals().getAuthKey());
			requestBean.setAndroidInfo(getGlobals().getAndroidInfo());
			requestBean.setFunctionId("FU0401");
			requestBean.setVersion(getGlobals().getAppVersion());
			// 緊急情報チェックタスク
			CheckEmergencyTask task = new CheckEmergencyTask(this, getGlobals(),
							requestBean);
			// From here CheckEmergencyTask decides what happens next; this method does not
			// navigate on this path.
			task.execute();
		} else

		if (v.getId() == R.id.btn_redelivery) {
			// 未了渡しボタン
			// 未了渡しデータチェック
			if (Utils.isNull(NotFinishes.search(this, getGlobals()))) {
				// メッセージ表示
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_head_menu);
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.setMessage(MessageUtils.getMessage(getGlobals(),
								"MSG_W_5009"));
				builder.show();
			} else {
				// 未了渡しリスト画面に遷移
				startActivity(new Intent(this, NotFinishListActivity.class));
				this.finish();
			}
		} else

		if (v.getId() == R.id.btn_delivery_list) {
			// 本日リストボタン
			// ステータスデータチェック
			status = null;
			try {
				status = Statuses.searchOnlyStatus(this, getGlobals().getDataId());
			} catch (BaseException e) {
				errorDialog(e);
			}
			// nullまたはチェックフラグが0の場合
			if (Utils.isNull(status) || (Utils.isNotNull(status) && status.getCheckFlg() == Statuses.FLG_FALSE)) {
				// メッセージ表示
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_head_menu);
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.setMessage(MessageUtils.getMessage(getGlobals(),
								"MSG_W_5003"));
				builder.show();
				return;
			}

			// 本日リストへ遷移
			try {
				startActivity(new Intent(this, TargetDeliveryListActivity.class));
				this.finish();
			} catch (Exception e) {
				Log.e(TAG, null, e);
			}
		} else

		if (v.getId() == R.id.btn_promise_list) {
			// 当日約束ボタン
			// 緊急情報チェックへ遷移
			CheckEmergencyRequestBean requestBean = new CheckEmergencyRequestBean();
			requestBean.setBlockCd(getGlobals().getBlockCd());
			requestBean.setCourseCd(getGlobals().getCourseCd());
			requestBean.setDeliveryDate(getGlobals().getDeliveryDate());
			requestBean.setAuthKey(getGlobals().getAuthKey());
			requestBean.setAndroidInfo(getGlobals().getAndroidInfo());
			requestBean.setFunctionId("FU0402");
			requestBean.setVersion(getGlobals().getAppVersion());
			// Unlike the delivery button, this path skips the status check-flag test and goes
			// straight to the emergency check, with its own function id and task class.
			CheckReserveEmergencyTask task = new CheckReserveEmergencyTask(this,
							getGlobals(), requestBean);
			task.execute();
		} else

		if (v.getId() == R.id.btn_complete) {
			// 業務完了処理ボタン
			// ステータス詳細データのロック状況チェック
			if (StatusDetails.isLock(this, getGlobals().getDataId())) {
				// ロック中の場合
				// メッセージ表示
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_head_menu);
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.setMessage(MessageUtils.getMessage(getGlobals(),
								"MSG_I_5054"));
				builder.show();
				return;
			}

			// ステータスデータチェック
			status = null;
			// The status check runs only after the lock check, so a locked status detail shows
			// MSG_I_5054 even when the status check would also fail.
			try {
				status = Statuses.searchOnlyStatus(this, getGlobals().getDataId());
			} catch (BaseException e) {
				errorDialog(e);
			}
			// nullまたはチェックフラグが0の場合
			if (Utils.isNull(status) || (Utils.isNotNull(status) && status.getCheckFlg() == Statuses.FLG_FALSE)) {
				// メッセージ表示
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_head_menu);
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.setMessage(MessageUtils.getMessage(getGlobals(),
								"MSG_W_5003"));
				builder.show();
				return;
			}

			// ステータス詳細データを取得
			List<StatusDetails> statusList = StatusDetails.search(this,
							getGlobals().getDataId());
			// Completion is refused with MSG_W_5017 only when every detail row has status code 6.
			// A single row with any other code lets the completion check continue.
			if (Utils.isNotNull(statusList)) {
				// ステータス詳細データが全て未取扱かを判定
				boolean allNotHandled = true;
				for (StatusDetails statusDetail : statusList) {
					// A break on the first row that is not 6 keeps allNotHandled false, for
					// example codes [6, 2, 6] stop at the second row.
					if (statusDetail.getStatusCd() != 6) {
						allNotHandled = false;
						break;
					}
				}
				if (allNotHandled) {
					// メッセージ表示
					builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.title_head_menu);
					builder.setPositiveButton(R.string.dialog_ok, null);
					builder.setMessage(MessageUtils.getMessage(getGlobals(),
									"MSG_W_5017"));
					builder.show();
					return;
				}
			}

			// 業務完了処理
			CompleteCheckInfo completeInfo = isComplete();
			// Picks the message from the isComplete result. If completion is possible and both
			// promise checks pass, it uses MSG_I_5029. If completion is possible but a promise
			// check fails, it uses MSG_I_5044 with the byte limit. If completion is not possible,
			// it uses MSG_I_5030.
			String msg = "";
			if (completeInfo.isComplete()) {
				// This is the same EnvInfo lookup that isComplete uses for its byte-length check,
				// so the limit shown in MSG_I_5044 matches the limit that was applied.
				int strLen = EnvInfo.getInt(getGlobals().getEnvInfos(), "ANDROID_2_ENV", 3, 200);

				if (completeInfo.isNewPromise() && completeInfo.isEdit()) {
					// メッセージ
					msg = MessageUtils.getMessage(getGlobals(),
									"MSG_I_5029");

				} else {
					// メッセージ
					msg = MessageUtils.getMessage(getGlobals(),
									"MSG_I_5044", new String[] { String.valueOf(strLen) });

				}
			} else {
				// メッセージ
				msg = MessageUtils.getMessage(getGlobals(),
								"MSG_I_5030");

			}

			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_head_menu);
			builder.setMessage(msg);
			// Only when isOk is true does the dialog offer Yes, which runs the completion
			// listener. Otherwise a single OK button closes it without doing anything.
			if (completeInfo.isOk()) {
				// はい・いいえボタン
				builder.setPositiveButton(R.string.dialog_yes,
								new OnDialogClickListenerForComplete(this, getGlobals()));
				builder.setNegativeButton(R.string.dialog_no, null);
			} else {
				// OKのみボタン
				builder.setNegativeButton(R.string.dialog_ok, null);
			}
			builder.show();
		} else

		if (v.getId() == R.id.btn_new_groups) {
			// 新グループボタン

			// ステータスデータチェック
			status = null;
			// This check is the reverse of the other buttons: new groups may be edited only while
			// the check flag is not yet set to true. A null status, including one left null by a
			// failed lookup, lets the user through.
			try {
				status = Statuses.searchOnlyStatus(this, getGlobals().getDataId());
			} catch (BaseException e) {
				errorDialog(e);
			}
			// チェックフラグが1の場合
			if (Utils.isNotNull(status) && status.getCheckFlg() == Statuses.FLG_TRUE) {
				// メッセージ表示
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_head_menu);
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.setMessage(MessageUtils.getMessage(getGlobals(),
								"MSG_W_5016"));
				builder.show();
				return;
			}

			// 新グループリスト画面へ遷移
			startActivity(new Intent(this, NewGroupListActivity.class));
			this.finish();
		} else

		if (v.getId() == R.id.btn_promise_save_list) {
			// 新規約束保存ボタン
			// 新規約束保存画面へ遷移
			startActivity(new Intent(this, NewPromiseListActivity.class));
			this.finish();
		} else {
			// 処理なし
			Log.d(TAG, String.valueOf(v.getId()));
		}
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * com.zalnetor.todock.ui.BaseActivity#init(android.os.Bundle)
	 */
	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {

		// リソースを取得
		this.btnCheckList = (Button) findViewById(R.id.btn_check_list);
		this.btnNewGroups = (Button) findViewById(R.id.btn_new_groups);
		this.btnDelivery = (Button) findViewById(R.id.btn_delivery);
		this.btnRedelivery = (Button) findViewById(R.id.btn_redelivery);
		this.btnDeliveryList = (Button) findViewById(R.id.btn_delivery_list);
		this.btnPromiseList = (Button) findViewById(R.id.btn_promise_list);
		this.btnComplete = (Button) findViewById(R.id.btn_complete);
		this.btnStockList = (Button) findViewById(R.id.btn_stock_list);
		this.btnPromiseSaveList = (Button) findViewById(R.id.btn_promise_save_list);

		// 件数表示の初期化
		this.lloSipper = (LinearLayout) findViewById(R.id.llo_sipper);
		// Both summary panels start hidden. setSipperSummary and setCollectSummary only switch
		// them to visible, and setCollectSummary reads that visibility to decide whether to count
		// members.
		this.lloSipper.setVisibility(View.GONE);
		this.lloCollect = (LinearLayout) findViewById(R.id.llo_collect);
		this.lloCollect.setVisibility(View.GONE);
		this.tvMemberCount = (TextView) findViewById(R.id.tv_remaining);
		// Placeholder shown until setCollectSummary writes the remaining/total member count.
		this.tvMemberCount.setText("0/0");

		// リスナーを設定
		this.btnCheckList.setOnClickListener(this);
		// All buttons route to this activity, whose click handling ends in onViewClickWrap.
		this.btnNewGroups.setOnClickListener(this);
		this.btnDelivery.setOnClickListener(this);
		this.btnRedelivery.setOnClickListener(this);
		this.btnDeliveryList.setOnClickListener(this);
		this.btnPromiseList.setOnClickListener(this);
		this.btnComplete.setOnClickListener(this);
		this.btnStockList.setOnClickListener(this);
		this.btnPromiseSaveList.setOnClickListener(this);

		// ダウンロード解凍チェック(※必須)
		File zipFile = getDatabasePath(getGlobals().getDelivZipFileName());
		// Both names come from the globals and resolve to files under the app's database
		// directory.
		File delivFile = getDatabasePath(getGlobals().getDelivFileName());
		// 両ファイルが存在し、配信ファイルが圧縮ファイル以降に更新されている場合
		if (zipFile.exists() && zipFile.length() > 0L && delivFile.exists()
						&& delivFile.length() > 0L && delivFile.lastModified() >= zipFile.lastModified()) {
			// The ZIP's modification time becomes the data id, so data saved under an earlier
			// download's timestamp no longer matches after a new download.
			getGlobals().setDataId(zipFile.lastModified());
			// 配信日付チェック
			if (isDeliveryDateCheck()) {
				// 配信日付一致

				ClientDbHelper dbHelper = new ClientDbHelper(this);
				Statuses status = null;
				List<String[]> collectsList = null;
				SQLiteDatabase database = null;

				// If the read fails, status and collectsList stay null. A null status then
				// triggers the recovery request below, and the collect panel stays hidden.
				try {
					database = dbHelper.getReadableDatabase();
					// ステータスの取得
					status = Statuses.search(database, getGlobals().getDataId());
					// 回収を取得
					collectsList = StatusCollects.summary(database, getGlobals().getDataId());
				} catch (BaseException e) {
					errorDialog(e);
				} finally {
					if (database != null) {
						try {
							database.close();
						} catch (Exception e) {
							// 処理なし
						}
					}
					try {
						dbHelper.close();
					} catch (Exception e) {
						// 処理なし
					}
				}

				// 新規約束ボタンの表示
				if (isNewPromise()) {
					// 新規約束あり
					this.btnPromiseSaveList.setVisibility(View.VISIBLE);
				} else {
					// 新規約束なし
					this.btnPromiseSaveList.setVisibility(View.GONE);
				}

				// 復元チェック
				if (Utils.isNull(status) && !getGlobals().isRecoveryCancel()) {
					// Recovery is requested only when no status row exists for this data id and
					// the user has not cancelled recovery before.
					RecoveryRequestBean requestBean = new RecoveryRequestBean();
					requestBean.setBlockCd(getGlobals().getBlockCd());
					requestBean.setCourseCd(getGlobals().getCourseCd());
					// A changed delivery date takes precedence over the original one.
					// isDeliveryDateCheck uses the same rule.
					if (getGlobals().getChangeDeliveryDate() != null) {
						requestBean.setDeliveryDate(getGlobals().getChangeDeliveryDate());
					} else {
						requestBean.setDeliveryDate(getGlobals().getDeliveryDate());
					}
					requestBean.setAuthKey(getGlobals().getAuthKey());
					requestBean.setAndroidInfo(getGlobals().getAndroidInfo());
					requestBean.setFunctionId("FU0901");
					requestBean.setVersion(getGlobals().getAppVersion());
					// The task receives the new-promise button and a Handler, so it can update
					// that button after the request has run.
					RecoveryStatusTask task = new RecoveryStatusTask(this, getGlobals(),
									requestBean, this.btnPromiseSaveList, new Handler());
					task.execute();
				}

				// 新グループの表示
				if (isNewGroups()) {
					// 新グループあり
					this.btnNewGroups.setVisibility(View.VISIBLE);
				}

				// Past statuses come from the downloaded delivery database, not from the client
				// database that holds the current status.
				List<PastStatuses> pastList = null;

				DeliveryDbHelper deliveryDbHelper = new DeliveryDbHelper(this,
								getGlobals().getDelivFileName());
				database = null;
				try {
					database = deliveryDbHelper.getReadableDatabase();
					// サッパ過去ステータスを取得
					pastList = PastStatuses.search(database);
				} catch (BaseException e) {
					errorDialog(e);
				} finally {
					if (database != null) {
						try {
							database.close();
						} catch (Exception e) {
							// 処理なし
						}
					}
					try {
						deliveryDbHelper.close();
					} catch (Exception e) {
						// 処理なし
					}
				}

				// 件数表示の処理
				this.lloSipper.setVisibility(View.GONE);

				// サッパ情報サマリーを設定
				setSipperSummary(status, pastList);

				// 回収情報サマリーを設定
				this.lloCollect.setVisibility(View.GONE);
				// When collectsList is null the panel stays hidden. setCollectSummary then skips
				// the member count, and the text keeps its "0/0" placeholder.
				setCollectSummary(collectsList);

				// エスカレーション実績の確認
				try {
					// Any exception is swallowed, so a failed lookup leaves the escalation flag
					// unchanged.
					if (!Escalations.isFinished(this, getGlobals().getDataId())) {
						// エスカレーション実績が存在しない場合
						getGlobals().setExistEscalation(true);
					}
				} catch (Exception e) {
					// 処理なし
				}

				// 配信日の取得
				if (Utils.isNull(getGlobals().getActualDeliveryDate())) {
					// The actual delivery date is loaded only once per globals instance. It
					// prefers the course header's date and falls back to the global delivery date
					// when the header is missing.
					DeliveryDbHelper dbHelper2 = new DeliveryDbHelper(
									this, getGlobals().getDelivFileName());
					database = null;
					try {
						database = dbHelper2.getReadableDatabase();
						CourseHeader courseHeader = CourseHeader.search(database);
						if (courseHeader != null) {
							// コースヘッダの配信日を取得
							getGlobals().setActualDeliveryDate(
											courseHeader.getDeliveryDate());
						} else {
							getGlobals().setActualDeliveryDate(
											getGlobals().getDeliveryDate());
						}
					} catch (BaseException e) {
						errorDialog(e);
					} finally {
						if (database != null) {
							try {
								database.close();
							} catch (Exception e) {
								// 処理なし
							}
						}
						try {
							dbHelper2.close();
						} catch (Exception e) {
							// 処理なし
						}
					}
				}

				// アクションバーに反映
				Intent intent = new Intent();
				// Signals the action bar to refresh after the globals above have been updated.
				intent.setAction("com.zalnetor.todock.ACTIONBAR");
				sendBroadcast(intent);
			} else {
				// 配信日付不一致
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Not cancellable, so the only way out of the mismatch dialog is the return
				// button, which opens the download screen.
				builder.setCancelable(false);
				builder.setTitle(R.string.dialog_warning);
				builder.setNegativeButton(R.string.dialog_return, this);
				builder.setMessage(MessageUtils.getMessage(getGlobals(),
								"MSG_E_5018"));
				builder.show();
			}
		} else {
			// データーベースファイルが存在しない場合
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_head_menu);
			// The OK button uses the negative slot so that onDialogClickWrap sends the user to the
			// download screen.
			builder.setNegativeButton(R.string.dialog_ok, this);
			builder.setMessage(MessageUtils.getMessage(getGlobals(),
							"MSG_E_5008"));
			builder.show();
		}
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * com.zalnetor.todock.ui.BaseActivity#isMenu()
	 */
	@Override
	protected boolean isMenu() {
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * com.zalnetor.todock.ui.BaseActivity#isEscalation()
	 */
	@Override
	protected boolean isEscalation() {
		return true;
	}

	/*
	 * (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#isInstall()
	 */
	@Override
	protected boolean isInstall() {
		return true;
	}

	/*
	 * (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.menu;
	}

	/*
	 * (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#getTag()
	 */
	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * 新グループの有無を取得します。
	 *
	 * @return new_groupsが存在しているかの真偽値
	 */
	private boolean isNewGroups() {

		/** 真偽値 */
		boolean isTrue = false;

		// Returns true when NewGroups.search yields a non-null result as judged by
		// Utils.isNotNull. A read error shows MSG_E_5013 and returns false, so the new-group
		// button is not shown.
		DeliveryDbHelper deliveryDbHelper = null;
		SQLiteDatabase database = null;
		AlertDialog.Builder builder = null;

		deliveryDbHelper = new DeliveryDbHelper(MenuActivity.this, getGlobals()
						.getDelivFileName());
		try {
			database = deliveryDbHelper.getReadableDatabase();
			List<NewGroups> newGroups = NewGroups.search(database);
			if (Utils.isNotNull(newGroups)) {
				isTrue = true;
			}
		} catch (Exception e) {

			// メッセージ表示
			builder = new AlertDialog.Builder(MenuActivity.this);
			builder.setTitle(R.string.title_head_menu);
			builder.setPositiveButton(R.string.dialog_ok, null);
			builder.setMessage(MessageUtils.getMessage(getGlobals(),
							"MSG_E_5013"));
			builder.show();
		} finally {
			if (database != null) {
				try {
					database.close();
				} catch (Exception ignore) {
				}
			}
			if (deliveryDbHelper != null) {
				try {
					deliveryDbHelper.close();
				} catch (Exception ignore) {
				}
			}
		}
		return isTrue;
	}

	/**
	 * 新グループの有効性を取得します。<br>
	 *
	 * @return 全ての新グループのソートキーが有効かの真偽値
	 */
	private boolean isNewGroupsFix() {
	
		/** DB */
		DeliveryDbHelper deliveryDbHelper = null;
		// Returns false if any new group has a negative sort key, for example sort keys [3, -1]
		// give false. It also returns false on a read error, after showing MSG_E_5013. With no
		// groups it returns true, so the check-list button is then allowed.
		SQLiteDatabase database = null;
		AlertDialog.Builder builder = null;

		/** 結果 */
		boolean result = true;

		// ソートキー無効データがあれば無効化の処理
		deliveryDbHelper = new DeliveryDbHelper(MenuActivity.this, getGlobals()
						.getDelivFileName());
		try {
			database = deliveryDbHelper.getReadableDatabase();
			List<NewGroups> newGroups = NewGroups.search(database);
			if (Utils.isNotNull(newGroups)) {
				for (NewGroups newGroup : newGroups) {
					if (newGroup.getSortKey() < 0) {
						result = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			result = false;
			// メッセージ表示
			builder = new AlertDialog.Builder(MenuActivity.this);
			builder.setTitle(R.string.title_head_menu);
			builder.setPositiveButton(R.string.dialog_ok, null);
			builder.setMessage(MessageUtils.getMessage(getGlobals(),
							"MSG_E_5013"));
			builder.show();
		} finally {
			if (database != null) {
				try {
					database.close();
				} catch (Exception ignore) {
				}
			}
			if (deliveryDbHelper != null) {
				try {
					deliveryDbHelper.close();
				} catch (Exception ignore) {
				}
			}
		}
		return result;
	}

	/**
	 * 約束の有無を取得します。
	 *
	 * @return promisesが存在しているかの真偽値
	 */
	private boolean isNewPromise() {

		/** 真偽値 */
		boolean isTrue = false;

		// Returns true if either the new-promise table or the edit-promise table has a row for
		// this data id that is not marked invalid. A read error shows MSG_E_5014 and returns
		// false.
		ClientDbHelper clientDbHelper = null;
		SQLiteDatabase database = null;
		AlertDialog.Builder builder = null;

		clientDbHelper = new ClientDbHelper(MenuActivity.this);
		try {
			database = clientDbHelper.getReadableDatabase();
			boolean existNewPromise = NewPromises.isExistNotInvalid(database, getGlobals().getDataId());
			boolean existEditPromise = EditPromises.isExistNotInvalid(database, getGlobals().getDataId());
			if (existNewPromise || existEditPromise) {
				isTrue = true;
			}
		} catch (Exception e) {

			// メッセージ表示
			builder = new AlertDialog.Builder(MenuActivity.this);
			builder.setTitle(R.string.title_head_menu);
			builder.setPositiveButton(R.string.dialog_ok, null);
			builder.setMessage(MessageUtils.getMessage(getGlobals(),
							"MSG_E_5014"));
			builder.show();
		} finally {
			if (database != null) {
				try {
					database.close();
				} catch (Exception ignore) {
				}
			}
			if (clientDbHelper != null) {
				try {
					clientDbHelper.close();
				} catch (Exception ignore) {
				}
			}
		}
		return isTrue;
	}

	/**
	 * サッパ情報サマリーを設定します。
	 *
	 * @param status 設定対象のステータス
	 * @param pastList 設定対象の過去ステータス
	 * @throws BaseException
	 *             取得エラー発生時
	 */
	public void setSipperSummary(Statuses status, List<PastStatuses> pastList)
					throws BaseException {

		/** ステータス詳細 */
		List<StatusDetails> details = null;
		/** ステータス詳細の個々 */
		StatusDetails detail = null;

		/** サッパ本体 */
		int sipper = 0;
		/** 伝票枚数 */
		int box = 0;

		// Sums the counts over all status details, for example sipper counts 2 and 3 with box
		// counts 1 and 4 show 5 and 5. The panel becomes visible only here, and the current and
		// past text views are written even when it stays hidden.
		if (status != null && Utils.isNotNull(details = status.getStatusDetails())) {
			for (Iterator<StatusDetails> iterator = details.iterator(); iterator
							.hasNext();) {
				detail = iterator.next();
				sipper += detail.getSipperCnt();
				box += detail.getBoxCnt();
			}
			// 表示設定
			this.lloSipper.setVisibility(View.VISIBLE);
		}

		// サッパー情報の設定
		((TextView) findViewById(R.id.tv_now_sipper)).setText(String
						.valueOf(sipper));
		((TextView) findViewById(R.id.tv_now_box)).setText(String
						.valueOf(box));

		/** 過去サッパ */
		PastStatuses pastStatus = null;
		/** 過去サッパ本体 */
		int pastSipper = 0;
		/** 過去伝票枚数 */
		int pastBox = 0;
		// Past totals are summed the same way. When pastList is null, as after a read error in
		// init, both values show 0.
		if (Utils.isNotNull(pastList)) {
			for (Iterator<PastStatuses> iterator = pastList.iterator(); iterator
							.hasNext();) {
				pastStatus = iterator.next();
				pastSipper += pastStatus.getSipperCnt();
				pastBox += pastStatus.getBoxCnt();
			}
		}

		// 過去サッパー情報の設定
		((TextView) findViewById(R.id.tv_past_sipper)).setText(String
						.valueOf(pastSipper));
		((TextView) findViewById(R.id.tv_past_box)).setText(String
						.valueOf(pastBox));
	}

	/**
	 * 回収種情報サマリーを設定します。
	 *
	 * @param collectionList 設定対象の回収種別ごとの回収数
	 * @throws BaseException
	 *             取得エラー発生時
	 */
	public void setCollectSummary(List<String[]> collectionList) throws BaseException {

		/** 回収種一覧コード */
		List<CodeInfo> codeInfos = null;
		/** 回収種一覧コードの個々 */
		CodeInfo codeInfo = null;

		// 回収数の設定
		/** 回収数個数 */
		int collectCount = 0;
		// Only code entries with value4 "1" get a text view and add to collectCount, so collected
		// types that are not listed never lower the remaining-member figure.
		if (collectionList != null) {
			// コードから回収種一覧を取得し、一覧表示になっているもののみ取得する
			codeInfos = CodeInfo.search(getGlobals().getCodeInfos(),
							"LIST_COLLECT");
			// データがある場合(LinearLayoutを表示)
			this.lloCollect.setVisibility(View.VISIBLE);
			for (int i = 0; i < codeInfos.size(); i++) {
				codeInfo = codeInfos.get(i);
				if (codeInfo.getValue4().equalsIgnoreCase("1")) {
					// 一覧表示の場合
					boolean result = false;
					// The text view id is resolved by name at runtime, so the layout needs a view
					// named tv_collect_ plus each listed key id.
					TextView tvCollect = (TextView) findViewById(getResources()
									.getIdentifier(
													"tv_collect_" + codeInfo.getKeyId(),
													"id", getPackageName()));
					// Uses the first collection row whose type matches the key id, ignoring case,
					// and stops at it. A listed type with no matching row shows "0".
					for (int j = 0; j < collectionList.size(); j++) {
						// 表示対象のコードと回収データの種別が一致する場合
						if (codeInfo.getKeyId().equalsIgnoreCase(
										collectionList.get(j)[0])) {
							// 回収数
							collectCount += Utils.getInteger(collectionList.get(j)[1], 0);

							// 回収データより回収量を設定
							tvCollect.setText(collectionList.get(j)[1]);
							// Counts from all matching listed types are added into collectCount,
							// which init then subtracts from the member total.
							result = true;
							break;
						}
					}
					if (!result) {
						// 0を設定
						tvCollect.setText("0");
					}
				}
			}
		}

		// 表示状態を確認
		if (this.lloCollect.getVisibility() == View.VISIBLE) {
			/** 配信ファイルデータベースヘルパー */
			DeliveryDbHelper deliveryDbHelper = null;
			/** データベース */
			SQLiteDatabase database = null;

			/** 件数 */
			int count = 0;
			// The member count is read only when the panel was made visible above. The text shows
			// remaining over total, for example 50 members and 12 collected give "38/50".
			deliveryDbHelper = new DeliveryDbHelper(this, getGlobals()
							.getDelivFileName());
			try {
				database = deliveryDbHelper.getReadableDatabase();

				// 会員数を取得
				count = Members.count(database);
			} catch (BaseException e) {
				// A BaseException is passed on unchanged. Any other exception is logged and
				// wrapped with MSG_E_5006 naming the delivery file, so init receives a
				// BaseException either way.
				throw e;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				throw new BaseException(R.string.title_head_deliv_list_error,
								TAG, MessageUtils.getMessage(getGlobals(),
												"MSG_E_5006", new String[] { getGlobals()
														.getDelivFileName() }));
			} finally {
				if (database != null) {
					try {
						database.close();
					} catch (Exception e) {
						// 処理なし
					}
				}
				if (deliveryDbHelper != null) {
					try {
						deliveryDbHelper.close();
					} catch (Exception e) {
						// 処理なし
					}
				}
			}

			// 残り人数表示
			this.tvMemberCount.setText((count - collectCount) + "/" + count);
		}
	}

	/**
	 * 業務完了が可能か否かを判断します。
	 *
	 * @return 業務完了チェック情報
	 */
	private CompleteCheckInfo isComplete() throws BaseException {

		/** 業務完了チェック情報 */
		CompleteCheckInfo completeInfo = new CompleteCheckInfo();
		// 値を設定
		completeInfo.setComplete(true);
		// All three flags start true. If completion turns out to be impossible, the two promise
		// flags are never rechecked and stay true.
		completeInfo.setNewPromise(true);
		completeInfo.setEdit(true);

		/** クライアントデータベースヘルパー */
		ClientDbHelper clientDbHelper = null;
		/** データベース */
		SQLiteDatabase database = null;

		// 業務完了判定
		clientDbHelper = new ClientDbHelper(this);
		try {
			database = clientDbHelper.getReadableDatabase();
			List<StatusDetails> statusDetailList = StatusDetails.search(
							database, getGlobals().getDataId());
			boolean result = false;
			// A null status-detail list makes completion impossible, the same as a list that still
			// holds a row with code 1, 2 or 5.
			if (!Utils.isNull(statusDetailList)) {
				result = true;
				for (StatusDetails statusDetail : statusDetailList) {
					if (statusDetail.getStatusCd() == 1 || statusDetail.getStatusCd() == 2 || statusDetail.getStatusCd() == 5) {
						// ステータスコード1,2,5が残っている場合は完了不可
						result = false;
						break;
					}
				}
			}
			completeInfo.setComplete(result);

			if (completeInfo.isComplete()) {
				// 文字数
				int strLen = EnvInfo.getInt(getGlobals().getEnvInfos(), "ANDROID_2_ENV", 3, 200);

				// 業務完了可能の場合
				// 新規約束に一時保存データが存在するかの真偽値
				boolean isTempPromise = false;
				// 新規約束の内容チェック
				result = false;
				// 新規約束取得
				List<NewPromises> promiseList = NewPromises.search(database,
								getGlobals().getDataId());
				// A new promise is valid when it is not marked invalid, is not a temporary save,
				// and has contents that fit the byte limit. The loop stops at the first row that
				// fails.
				if (Utils.isNotNull(promiseList)) {
					result = true;
					for (Iterator<NewPromises> iterator = promiseList.iterator(); iterator
									.hasNext();) {
						NewPromises newPromise = iterator.next();
						// Invalid rows are skipped before the temporary-save test, so only a valid
						// row's temporary save blocks completion. If every row is invalid, result
						// stays true.
						if (newPromise.getInvalidFlg() != NewPromises.FALSE) {
							// 無効データ
							continue;
						} else if (newPromise.isTemporarySave(CodeInfo.search(
										getGlobals().getCodeInfos(), "LIST_PROMISE_OPE_DIV"))) {
							// 一時保存データが存在する
							isTempPromise = true;
							break;
						}
						// Missing contents count as a failure here. isCheckContents on its own
						// would treat null contents as passing.
						if (Utils.isNull(newPromise.getPromiseContents())) {
							// 内容未入力
							result = false;
						} else {
							result = isCheckContents(newPromise.getPromiseContents(), strLen);
						}
						if (result) {
							continue;
						} else {
							break;
						}
					}
				} else {
					// 新規約束データが存在しない場合
					result = true;
				}
				// 一時保存データが存在する場合は完了不可
				if (isTempPromise) {
					// A temporary save overrides everything else, so both completion and the
					// new-promise flag become false.
					completeInfo.setComplete(false);
					result = false;
				}
				completeInfo.setNewPromise(result);

				// 既存約束の内容チェック
				result = true;
				// 既存約束取得
				List<EditPromises> editPromiseList = EditPromises.search(
								database, getGlobals().getDataId());
				// Edit promises are checked only for byte length, and the first row that is too
				// long sets the edit flag to false.
				if (Utils.isNotNull(editPromiseList)) {
					for (Iterator<EditPromises> iterator = editPromiseList
									.iterator(); iterator.hasNext();) {
						EditPromises editPromise = iterator.next();
						result = isCheckContents(editPromise.getPromNaiyo(), strLen);
						if (result) {
							continue;
						} else {
							break;
						}
					}
				}
				completeInfo.setEdit(result);
			}
		} catch (BaseException e) {
			// On a read failure, the error is logged and all three flags are set to false.
			Log.e(TAG, e.getMessage(), e);
			completeInfo.setComplete(false);
			completeInfo.setNewPromise(false);
			completeInfo.setEdit(false);
		} finally {
			if (database != null) {
				try {
					database.close();
				} catch (Exception e) {
					// 処理なし
				}
			}
			if (clientDbHelper != null) {
				try {
					clientDbHelper.close();
				} catch (Exception e) {
					// 処理なし
				}
			}
		}

		// 値を返す
		return completeInfo;
	}

	/**
	 * 渡された内容のチェックを行います。
	 *
	 * @param contents チェック対象のデータ
	 * @param strLen 文字数
	 *            チェックをする文字数（バイト）
	 * @return 内容が指定バイト数以内かの真偽値
	 */
	private boolean isCheckContents(String contents, int strLen) {

		/** 判定結果 */
		boolean isTrue = true;

		// チェック
		if (Utils.isNotNull(contents)) {

			// 内容をバイト単位へ変換
			/** 内容バイト */
			byte[] b;

			// Length is measured in Shift-JIS bytes, where a full-width character takes two bytes.
			// With a limit of 200, 100 full-width characters (200 bytes) pass and 101 (202 bytes)
			// fail.
			try {

				// バイト型に変換
				b = contents.getBytes("Shift-JIS");
				if (b.length > strLen) {
					// 文字数超過
					isTrue = false;
				}
			} catch (Exception ex) {
				// An encoding failure is only logged, so the contents are treated as within the
				// limit.
				Log.e(TAG, MessageUtils.getMessage(getGlobals(),
								"MSG_F_5001"), ex);

			}
		}
		return isTrue;
	}

	/**
	 * 配信日付の一致をチェックします。
	 * 
	 * @return 配信日付の一致/不一致の真偽値
	 */
	private boolean isDeliveryDateCheck() {

		/** DBヘルパー */
		DeliveryDbHelper deliveryDbHelper = null;
		/** データベース */
		SQLiteDatabase database = null;
		/** ダイアログビルダー */
		AlertDialog.Builder builder = null;

		/** 判定 */
		boolean checkResult = true;

		// Defaults to a match. Both a missing course header and a read error (after showing
		// MSG_E_5013) return true, so only a header whose date differs causes a mismatch.
		deliveryDbHelper = new DeliveryDbHelper(this, getGlobals().getDelivFileName());
		try {
			// コースヘッダを取得
			database = deliveryDbHelper.getReadableDatabase();
			CourseHeader courseHeader = CourseHeader.search(database);
			if (Utils.isNotNull(courseHeader)) {
				String headerDeliveryDate = courseHeader.getDeliveryDate();
				// Uses the changed delivery date when one is set and the original date otherwise,
				// then compares it with the header date ignoring case.
				String deliveryDate = Utils.isNull(getGlobals().getChangeDeliveryDate()) ?
								getGlobals().getDeliveryDate() :
							getGlobals().getChangeDeliveryDate();
				// コースヘッダの配信日とブロックコースの配信日を比較
				if (!headerDeliveryDate.equalsIgnoreCase(deliveryDate)) {
					checkResult = false;
				}
			}
		} catch (Exception e) {
			// メッセージ表示
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_head_menu);
			builder.setPositiveButton(R.string.dialog_ok, null);
			builder.setMessage(MessageUtils.getMessage(getGlobals(),
							"MSG_E_5013"));
			builder.show();
		} finally {

			// リソースの解放
			if(database != null) {
				try{
					database.close();
				} catch (Exception e) {
					// 処理なし
				}
			}
			if(deliveryDbHelper != null) {
				try{
					deliveryDbHelper.close();
				} catch (Exception e) {
					// 処理なし
				}
			}
		}

		return checkResult;
	}
}
