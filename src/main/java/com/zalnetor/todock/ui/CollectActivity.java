/*
 * Builds and saves the collection screen for one group read from the delivery database by the
 * group code passed in the Intent. init must run first: it binds every view field, fills the
 * header, spinners and status radios, and inflates one row per member, each tagged with its member
 * code. The three setLayout overloads walk the inflated view trees to label controls and put code
 * tags on them. regist reads those tags and the current widget states back out by member code,
 * rewrites the client-database status rows in one transaction, and then hands the prior state to
 * CollectTask. Promise buttons open dialogs, and onActivityResult refreshes the edit-button states
 * after a promise edit.
 */
package com.zalnetor.todock.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.Additionals;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.CrmPromises;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EditPromises;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.Members;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.db.StatusCollects;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.task.CollectTask;
import com.zalnetor.todock.ui.adapter.SipperAdapter;
import com.zalnetor.todock.ui.dialog.PromiseDivListDialog;
import com.zalnetor.todock.ui.dialog.PromiseListDialog;
import com.zalnetor.todock.ui.dialog.PromiseOpeDialog;
import com.zalnetor.todock.ui.listener.OnClickListenerForEditPromise;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 集荷情報登録Activity.
 */
public class CollectActivity extends BaseActivity {

	/** Log tag. */
	private static final String TAG = CollectActivity.class.getCanonicalName();

	/** 日付表記用 */
	private static SimpleDateFormat SDF = new SimpleDateFormat("M/d");

	/** 画面遷移用：RequestCode 集荷情報登録画面（前画面へ戻る） */
	public static final int COLLECT_ACTIVITY = 100;

	/** 画面遷移用：パラメータ名 団地CD. */
	public static final String GROUP_CD = "GROUP_CD";

	/** 画面遷移用：パラメータ名 団地IDX. */
	public static final String GROUP_IDX = "GROUP_IDX";

	/** 画面遷移用：パラメータ名 再配信フラグ. */
	public static final String REDELIVERY_FLG = "REDELIVERY_FLG";

	/** 画面遷移用：前の団地を表示 ResultCode. */
	public static final int RESULT_PAGING_PREVIOUS = 2001;

	/** 画面遷移用：次の団地を表示 ResultCode. */
	public static final int RESULT_PAGING_NEXT = 2002;

	/** 画面遷移用：パラメータ名 団地IDX ResultCode. */
	public static final String RES_GROUP_IDX = "RES_GROUP_IDX";

	/** 表示団地情報. */
	private Groups group = null;

	/** 団地IDX. */
	private int groupIdx = 0;

	/** 再配信フラグ. */
	private boolean isRedeliveryFlg = false;

	/** メモ欄編集. */
	private EditText etMemo = null;

	/** メモ. */
	private CheckBox chkMemo = null;

	/** 団地名. */
	private TextView tvGroupName = null;

	/** 関連先名. */
	private TextView tvConsignee = null;

	/** ステータス. */
	private TextView tvStatus = null;

	/** 団地CD. */
	private TextView tvGroupCd = null;

	/** 配達日. */
	private TextView tvDeliveryDate = null;

	/** 配達時間. */
	private TextView tvDeliveryTime = null;

	/** 紙チラシ不要. */
	private TextView tvNoCatalog = null;

	/** 保存 BUTTON. */
	private Button btnSave = null;

	/** 前へ BUTTON. */
	private Button btnPrevious = null;

	/** 次へ BUTTON. */
	private Button btnNext = null;

	/** 閉じる BUTTON. */
	private Button btnClose = null;

	/** ステータス2：顧客コール RADIOBUTTON. */
	private RadioButton radStatus2 = null;

	/** ステータス3：配達開始 RADIOBUTTON. */
	private RadioButton radStatus3 = null;

	/** ステータス4：配達一時中断 RADIOBUTTON. */
	private RadioButton radStatus4 = null;

	/** ステータス5：不達 RADIOBUTTON. */
	private RadioButton radStatus5 = null;

	/** ステータス6：配達中止 RADIOBUTTON. */
	private RadioButton radStatus6 = null;

	/** ステータス7：配達完了 RADIOBUTTON. */
	private RadioButton radStatus7 = null;

	/** ステータス8：持ち戻り RADIOBUTTON. */
	private RadioButton radStatus8 = null;

	/** 呼び鈴 SPINNER. */
	private Spinner spSipper = null;

	/** 片付け SPINNER. */
	private Spinner spBox = null;

	/** 番号表示用 アダプタ. */
	private SipperAdapter adapter = null;

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.collect;
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#getActionBarTitle()
	 */
	@Override
	protected int getActionBarTitle() {
		return R.string.ui_title_collect;
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#onDialogClickWrap(android.content.DialogInterface, int)
	 */
	@Override
	protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
		// Only the neutral and positive buttons are handled; any other value falls through and
		// does nothing.
		switch (which) {

		// 一覧へ戻る押下
		case DialogInterface.BUTTON_NEUTRAL:

			Intent intent = new Intent();
			// The index goes back as a String, the same form init reads GROUP_IDX in through
			// Utils.getInteger, so the caller gets back the value it sent.
			intent.putExtra(RES_GROUP_IDX, String.valueOf(groupIdx));
			setResult(BaseActivity.RESULT_OK, intent);
			finish();
			break;

		// 保存
		case DialogInterface.BUTTON_POSITIVE:

			// This path calls regist directly, so neither the status-2 warning nor the emoji check
			// of the save button runs here.
			regist();
			break;
		}
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#onViewClickWrap(android.view.View)
	 */
	@Override
	protected void onViewClickWrap(View v) throws BaseException {

		// メモ 入力ボックス 表示・非表示
		if (v.getId() == R.id.chk_memo) {

			// メモ欄表示
			if (chkMemo.isChecked()) {
				etMemo.setVisibility(View.VISIBLE);
			} else {

				// メモ欄非表示
				etMemo.setVisibility(View.GONE);

				// Hiding the memo field does not close the soft keyboard, so it is dismissed
				// explicitly with the memo field's window token.
				InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(etMemo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// 保存 BUTTON 押下
		else if (v.getId() == R.id.btn_save) {

			// With status 2 selected, saving is refused: a warning is shown and regist is never
			// reached.
			if (radStatus2.isChecked()) {

				// 顧客コール選択時
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_head_collect_list);
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5005"));
				builder.show();

			} else {

				// 絵文字入力のチェック
				boolean useEmoji = Utils.string2boolean(EnvInfo.getValue(getGlobals().getEnvInfos(), "ANDROID_ENV", 13), false);
				// The scan runs only when the env flag (ANDROID_ENV, item 13, false if it cannot
				// be read) is on, the memo box is checked and the memo text is not empty.
				if (chkMemo.isChecked() && useEmoji && Utils.isNotNull(etMemo.getText().toString())) {

					// Keyboard入力時は絵文字はサロゲートペアの型になるため
					// 1字ごとにサロゲートペアが含まれていないか判断する
					char[] memoChr = etMemo.getText().toString().toCharArray();
					// Characters outside the Basic Multilingual Plane, such as most emoji, are
					// stored in Java strings as a high/low surrogate pair, so the first surrogate
					// char found is enough to reject the memo.
					for (char chr : memoChr) {
						if (Character.isSurrogate(chr)) {

							// 絵文字処理未対応メッセージ
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(R.string.title_head_collect_list);
							builder.setPositiveButton(R.string.dialog_ok, null);
							builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5011"));
							builder.show();

							// Returning here skips regist, so nothing is written while such text
							// remains in the memo.
							return;
						}
					}
				}

				// 登録
				regist();
			}
		}
		// 前へ BUTTON 押下
		else if (v.getId() == R.id.btn_previous) {

			// The paging result codes 2001 and 2002 carry the current index, so the caller
			// receives which group to step from.
			Intent intent = new Intent();
			intent.putExtra(RES_GROUP_IDX, String.valueOf(groupIdx));
			setResult(RESULT_PAGING_PREVIOUS, intent);
			finish();
		}
		// 次へ BUTTON 押下
		else if (v.getId() == R.id.btn_next) {

			Intent intent = new Intent();
			intent.putExtra(RES_GROUP_IDX, String.valueOf(groupIdx));
			setResult(RESULT_PAGING_NEXT, intent);
			finish();
		}
		// 閉じる BUTTON 押下
		else if (v.getId() == R.id.btn_close) {

			// 再配信からの遷移の場合
			if (isRedeliveryFlg) {
				// Without the redelivery flag no result is set, and the caller gets the Activity
				// default of RESULT_CANCELED.
				setResult(BaseActivity.RESULT_REFRESH);
			}

			finish();
		}
		// 約束情報 BUTTON 押下
		else if (v.getId() == R.id.btn_promise) {

			// 約束情報の登録
			List<NewPromises> list = searchPromises(v.getTag().toString());

			// The promise button's tag holds the member code that setLayout set for the row. When
			// the search returns null, including after its error dialog, the else branch opens a
			// fresh PromiseOpeDialog.
			if (Utils.isNotNull(list)) {

				// The LIST_PROMISE_OPE_DIV codes are passed to isTemporarySave to tell whether
				// each promise is a temporarily saved one.
				List<CodeInfo> codeInfos = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_PROMISE_OPE_DIV");

				// Zero means no temporarily saved promise was found. The loop keeps the first
				// match in list order and then stops.
				long promiseNo = 0;
				for (NewPromises newPromises : list) {
					if (newPromises.isTemporarySave(codeInfos)) {
						promiseNo = newPromises.getPromiseNo();
						break;
					}
				}

				if (promiseNo > 0) {
					// 一時保存のデータが存在する場合は一時保存データで作業
					new PromiseDivListDialog(this, getGlobals(), v.getTag().toString(), promiseNo).show();

				} else {
					// 一時保存のデータが存在しない場合は新規で作業
					new PromiseListDialog(this, getGlobals(), v.getTag().toString(), list).show();
				}

			} else {

				// 新規登録画面へ
				new PromiseOpeDialog(this, getGlobals(), v.getTag().toString()).show();
			}
		}
		// 詳細開閉 TextVeiw 押下
		else if (v.getId() == R.id.tv_open) {

			// tv_open is tagged with the member code in setLayout, and the matching promise
			// container got the same tag when it was filled.
			TextView view = (TextView) v;
			String memberCd = view.getTag().toString();

			LinearLayout layout = (LinearLayout)findViewById(R.id.llo_collect_rows);

			for (int i = 0; i < layout.getChildCount(); i++) {
				View childView = layout.getChildAt(i);

				// 該当世帯のレイアウトを取得
				LinearLayout childLayout = getLinearLayout(childView, memberCd, R.id.llo_promise_rows);
				// The three-argument lookup needs both the member-code tag and the
				// llo_promise_rows id. The row itself has the same tag but a different id, so only
				// the inner container is toggled, and the arrow text changes to match.
				if (Utils.isNotNull(childLayout)) {
					// 表示・非表示
					if (childLayout.getVisibility() == View.VISIBLE) {
						childLayout.setVisibility(View.GONE);
						view.setText(R.string.arrow_down);
					} else {
						childLayout.setVisibility(View.VISIBLE);
						view.setText(R.string.arrow_up);
					}
					break;
				}
			}
		}
		else {
			// Clicks on any other view are only logged.
			Log.d(TAG, String.valueOf(v.getId()));
		}
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#getTag()
	 */
	@Override
	protected String getTag() {
		return TAG;
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#init(android.os.Bundle)
	 */
	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {

		// Every field bound here is used later by the click handlers and regist, so those paths
		// depend on init having finished.
		etMemo = (EditText)findViewById(R.id.et_memo);

		chkMemo = (CheckBox)findViewById(R.id.chk_memo);

		tvGroupName = (TextView)findViewById(R.id.tv_group_name);

		tvConsignee = (TextView)findViewById(R.id.tv_consignee);

		tvStatus = (TextView)findViewById(R.id.tv_status);

		tvGroupCd = (TextView)findViewById(R.id.tv_group_cd);

		tvDeliveryDate = (TextView)findViewById(R.id.tv_delivery_date);

		tvDeliveryTime = (TextView)findViewById(R.id.tv_delivery_time);

		tvNoCatalog = (TextView)findViewById(R.id.tv_no_catatog);

		btnSave = (Button)findViewById(R.id.btn_save);

		btnPrevious = (Button)findViewById(R.id.btn_previous);

		btnNext = (Button)findViewById(R.id.btn_next);

		btnClose = (Button)findViewById(R.id.btn_close);

		// 呼び鈴SPINNER表示
		spSipper = (Spinner)findViewById(R.id.sp_sipper);

		// 片付け SPINNER表示
		spBox = (Spinner)findViewById(R.id.sp_box);

		radStatus2 = (RadioButton)findViewById(R.id.rad_status_2);
		radStatus3 = (RadioButton)findViewById(R.id.rad_status_3);
		radStatus4 = (RadioButton)findViewById(R.id.rad_status_4);
		radStatus5 = (RadioButton)findViewById(R.id.rad_status_5);
		radStatus6 = (RadioButton)findViewById(R.id.rad_status_6);
		radStatus7 = (RadioButton)findViewById(R.id.rad_status_7);
		radStatus8 = (RadioButton)findViewById(R.id.rad_status_8);

		// チェックボックス 表示・非表示操作
		chkMemo.setOnClickListener(this);

		// 登録
		btnSave.setOnClickListener(this);

		// 前へ
		btnPrevious.setOnClickListener(this);

		// 次へ
		btnNext.setOnClickListener(this);

		// 閉じる
		btnClose.setOnClickListener(this);

		// メモを非表示
		etMemo.setVisibility(View.GONE);

		// 前画面から引継ぎ項目
		String groupCd = getIntent().getStringExtra(CollectActivity.GROUP_CD);
		// GROUP_IDX arrives as a string and becomes 0 if it is missing or not numeric.
		groupIdx = Utils.getInteger(getIntent().getStringExtra(CollectActivity.GROUP_IDX), 0);
		try {
			// parseBoolean gives true only for "true" in any case; a missing extra (null) or other
			// text gives false.
			isRedeliveryFlg = Boolean.parseBoolean(getIntent().getStringExtra(CollectActivity.REDELIVERY_FLG));
		} catch (Exception e) {
			isRedeliveryFlg = false;
		}

		// This one Calendar is reused for every promise row; setLayout resets its time for each
		// row before adding weeks.
		Calendar cal = Calendar.getInstance();

		// All delivery-database reads happen in one read-only session, and the finally block
		// closes the database and then the helper.
		DeliveryDbHelper helper = new DeliveryDbHelper(this, getGlobals().getDelivFileName());
		SQLiteDatabase db = null;
		CourseHeader header = null;
		List<CrmPromises> promises = null;
		List<Additionals> additionals = null;
		try {
			db = helper.getReadableDatabase();

			// 団地
			group = Groups.search(db, groupCd);

			// ヘッダを検索
			header = CourseHeader.search(db);

			// 約束情報
			promises = CrmPromises.search4group(db, groupCd);

			// 追加情報
			additionals = Additionals.search(db, groupCd);

		} catch (BaseException e) {
			// A BaseException from the searches goes up as it is; any other error is logged and
			// wrapped with message MSG_E_5006 naming the delivery file.
			throw e;

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_collect_list_error, TAG, MessageUtils.getMessage(getGlobals(), "MSG_E_5006", new String[] { getGlobals().getDelivFileName() }));

		} finally {
			// Errors while closing are swallowed so they cannot hide the exception already being
			// thrown.
			if (db != null) {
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

		// From here on, group and header are used without null checks, so both searches are
		// expected to have found a record.
		tvGroupName.setText(group.getKanaName());

		tvConsignee.setText(group.getConsignee());

		tvGroupCd.setText(group.getGroupCd());

		// The header's delivery date string is reformatted to month/day, for example 3/7.
		tvDeliveryDate.setText(Utils.string2dateformat(header.getDeliveryDate(), "M/d"));

		tvDeliveryTime.setText(Utils.string2time(group.getDeliveryTime()));

		// 呼び鈴の最大数の取得
		int number = EnvInfo.getInt(getGlobals().getEnvInfos(), "ANDROID_2_ENV", 4, 20);

		// 呼び鈴のデータを作成
		List<Pair<Integer, String>> pairs = new ArrayList<Pair<Integer, String>>();
		// The loop adds number+1 pairs whose value equals their position, e.g. number 20 gives 21
		// entries 0..20. That is why setSelection(count) and getSelectedItemPosition() can stand
		// for the counts directly.
		for (int i = 0; i <= number; i++) {
			pairs.add(new Pair<Integer, String>(i, String.valueOf(i)));
		}

		// アダプタにセット
		adapter = new SipperAdapter(this, R.layout.spinner_sipper_item, pairs);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spSipper.setAdapter(adapter);
		// Both spinners share one adapter, so they offer the same 0..number range.
		spBox.setAdapter(adapter);

		// ステータス情報を検索
		StatusDetails details = StatusDetails.search(this, getGlobals().getDataId(), group.getGroupCd());

		// 再配達情報を元にロック状態を判断
		boolean isLock = StatusDetails.isLock(CollectActivity.this, getGlobals().getDataId());

		// With saved details, the status label comes from LIST_STATUS for the stored code; without
		// them, code "0" is looked up instead.
		if (Utils.isNotNull(details)) {
			tvStatus.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_STATUS", String.valueOf(details.getStatusCd()), 8));

			// 集荷情報登録中はすべて非活性に
			if (details.getLockFlg() == StatusDetails.TRUE) {
				// INVISIBLE hides the save button but keeps its space in the layout; the other
				// buttons stay active.
				btnSave.setVisibility(View.INVISIBLE);
			}

			// This relies on the stored count being within the adapter range; the position equals
			// the count.
			spSipper.setSelection(details.getSipperCnt());
			spBox.setSelection(details.getBoxCnt());

		} else {
			tvStatus.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_STATUS", "0", 8));
		}

		// The label starts hidden and is shown as soon as any one additional record reports
		// isNoCatalog.
		tvNoCatalog.setVisibility(View.GONE);
		if (Utils.isNotNull(additionals)) {
			for (Additionals add : additionals) {
				if (add.isNoCatalog()) {
					tvNoCatalog.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		// The client database supplies the saved per-member states for this group and all edited
		// promises for the data id. Any failure here is wrapped with a different title than the
		// delivery read uses.
		ClientDbHelper clientHelper = new ClientDbHelper(this);
		SQLiteDatabase clientDb = null;
		List<StatusCollects> statusCollects = null;
		List<EditPromises> editPromises = null;
		try {
			clientDb = clientHelper.getReadableDatabase();

			// 状態情報を検索
			// 団地内全世帯の状態を検索
			statusCollects = StatusCollects.search(clientDb, getGlobals().getDataId(), group.getGroupCd());

			// 修正された約束
			editPromises = EditPromises.search(clientDb, getGlobals().getDataId());

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_deliv_list_error, TAG, MessageUtils.getMessage(getGlobals(), "MSG_E_5006", new String[] { getGlobals().getDelivFileName() }));

		} finally {
			if (clientDb != null) {
				try {
					clientDb.close();
				} catch (Exception e) {
				}
			}

			try {
				clientHelper.close();
			} catch (Exception e) {
			}
		}

		LayoutInflater inflater = getLayoutInflater();

		// These holders are reused across members and reset inside the loop, so one member's data
		// cannot carry over to the next.
		StatusCollects status = null;
		EditPromises edit = null;
		List<EditPromises> editPromiseList = null;

		// 世帯をすべて表示
		LinearLayout membersLayout = (LinearLayout) findViewById(R.id.llo_collect_rows);
		if (Utils.isNotNull(group) && Utils.isNotNull(group.getMembers())) {
			// 必要であればここで世帯のソートを行う
			List<Members> sortedList = Members.sort(group.getMembers(), additionals);
			for (int i = 0; i < sortedList.size(); i++) {
				Members member = sortedList.get(i);

				// 配達状況のチェック
				boolean isMonitored = false;
				// A member counts as monitored only if an additional record exists for its code
				// and isMonitoring returns true.
				if (Utils.isNotNull(additionals)) {
					Additionals add = Additionals.search(additionals, member.getMemberCd());
					if (Utils.isNotNull(add)) {
						isMonitored = add.isMonitoring();
					}
				}

				status = null;
				if (Utils.isNotNull(statusCollects)) {
					for (int j = 0; j < statusCollects.size(); j++) {
						// Member codes match case-insensitively, and the first saved state found
						// wins.
						if (statusCollects.get(j).getMemberCd().equalsIgnoreCase(member.getMemberCd())) {
							status = statusCollects.get(j);
							break;
						}
					}
				}

				LinearLayout infoRow = (LinearLayout) inflater.inflate(R.layout.collect_row, null);
				// This tag lets regist and the tv_open toggle find the row by member code.
				infoRow.setTag(member.getMemberCd());

				// 世帯Rowを設定
				for (int j = 0; j < infoRow.getChildCount(); j++) {
					setLayout(infoRow.getChildAt(j), member, isLock, isMonitored);
				}

				// 配達状態のセット
				if (Utils.isNotNull(status)) {
					// Codes 1 to 4 check the radio of the same number; any other code leaves every
					// radio unchecked, and regist then saves 0.
					switch (status.getCollectCd()) {
					case 1:
						((RadioButton) infoRow.findViewById(R.id.rad_collect_1)).setChecked(true);
						break;

					case 2:
						((RadioButton) infoRow.findViewById(R.id.rad_collect_2)).setChecked(true);
						break;

					case 3:
						((RadioButton) infoRow.findViewById(R.id.rad_collect_3)).setChecked(true);
						break;

					case 4:
						((RadioButton) infoRow.findViewById(R.id.rad_collect_4)).setChecked(true);
						break;

					default:
						break;
					}

					// Each info flag is stored as 1 for checked; any other value leaves the box
					// unchecked.
					if (status.getCollectInfo1() == 1) {
						((CheckBox) infoRow.findViewById(R.id.chk_collect_info_1)).setChecked(true);
					}

					if (status.getCollectInfo2() == 1) {
						((CheckBox) infoRow.findViewById(R.id.chk_collect_info_2)).setChecked(true);
					}

					if (status.getCollectInfo3() == 1) {
						((CheckBox) infoRow.findViewById(R.id.chk_collect_info_3)).setChecked(true);
					}

					if (status.getCollectInfo4() == 1) {
						((CheckBox) infoRow.findViewById(R.id.chk_collect_info_4)).setChecked(true);
					}

					if (status.getCollectInfo5() == 1) {
						((CheckBox) infoRow.findViewById(R.id.chk_collect_info_5)).setChecked(true);
					}

					// A count of 0 leaves the field blank; regist turns blank or non-numeric text
					// back into 0.
					if (status.getWasteOilCnt() > 0) {
						((EditText) infoRow.findViewById(R.id.ed_waste_oil_cnt)).setText(String.valueOf(status.getWasteOilCnt()));
					}

				} else {

					// 集荷状態：集荷あり
					((RadioButton) infoRow.findViewById(R.id.rad_collect_1)).setChecked(true);

				}

				editPromiseList = null;
				if (Utils.isNotNull(promises) && promises.size() > 0) {
					for (CrmPromises promise : promises) {

						// Promises with no member code are skipped, since they cannot be matched
						// to a row.
						if (Utils.isNull(promise.getMemberCd())) {
							continue;
						}

						// 該当世帯の約束を編集情報のリストにセットする
						if (promise.getMemberCd().equalsIgnoreCase(member.getMemberCd())) {
							// The list is created lazily, so it stays null for members without
							// promises and the display block below is skipped.
							if (Utils.isNull(editPromiseList)) {
								editPromiseList = new ArrayList<EditPromises>();
							}

							// 一覧表示用の情報をセット
							edit = new EditPromises();
							edit.setDataId(getGlobals().getDataId());
							edit.setUkeNo(promise.getUkeNo());
							edit.setUkeYmd(promise.getUkeYmd());
							edit.setUkeCenterCd(promise.getUkeCenterCd());
							edit.setPromNo(promise.getPromNo());
							edit.setPromNaiyo(promise.getPromiseText());
							edit.setPromYmd(promise.getPromiseDate());
							edit.setPromWeek(promise.getPromiseWeek());
							edit.setMemberCd(promise.getMemberCd());
							edit.setGroupCd(promise.getGroupCd());
							edit.exists(editPromises);
							editPromiseList.add(edit);
						}
					}
				}

				// 約束の表示
				if (Utils.isNotNull(editPromiseList) && !isMonitored) {
					Resources res = getResources();
					TextView openView = (TextView) infoRow.findViewById(R.id.tv_open);
					openView.setVisibility(View.VISIBLE);
					int cnt = 0;
					LinearLayout promiseLayout = (LinearLayout)infoRow.findViewById(R.id.llo_promise_rows);
					promiseLayout.setTag(member.getMemberCd());
					for (EditPromises data : editPromiseList) {
						LinearLayout promiseRow = (LinearLayout) inflater.inflate(R.layout.collect_edit_row, null);
						// cnt is incremented before the test, so rows are numbered from 1: row 1
						// (odd) gets promise2, row 2 gets promise1, and the colors alternate.
						if (++cnt % 2 == 0) {
							promiseRow.setBackgroundColor(res.getColor(R.color.promise1));
						} else {
							promiseRow.setBackgroundColor(res.getColor(R.color.promise2));
						}

						// 約束Rowを設定
						for (int j = 0; j < promiseRow.getChildCount(); j++) {
							// cnt is also the number shown on the row's edit buttons.
							setLayout(promiseRow.getChildAt(j), data, cal, cnt, isLock);
						}

						// Setting GONE on every pass keeps the container collapsed no matter how
						// many rows are added.
						promiseLayout.setVisibility(View.GONE);

						promiseLayout.addView(promiseRow, promiseLayout.getChildCount());
					}
				}

				// Rows are appended at the end, so the screen follows the sorted order.
				membersLayout.addView(infoRow, membersLayout.getChildCount());
			}
		}

		// This labels status radios 2..8 and tags them "2".."8"; regist parses those tags, so it
		// must run before any save.
		LinearLayout statusLayout = (LinearLayout)findViewById(R.id.llo_status_list);
		for (int i = 0; i < statusLayout.getChildCount(); i++) {
			setLayout(statusLayout.getChildAt(i));
		}

		// デフォルトの顧客都合（状態入力済み以外）
		if (Utils.isNotNull(details)) {

			// Stored codes 2 to 8 preselect the matching radio; any other code, such as 0, leaves
			// all of them unchecked.
			switch (details.getStatusCd()) {

			case 2:
				radStatus2.setChecked(true);
				break;

			case 3:
				radStatus3.setChecked(true);
				break;

			case 4:
				radStatus4.setChecked(true);
				break;

			case 5:
				radStatus5.setChecked(true);
				break;

			case 6:
				radStatus6.setChecked(true);
				break;

			case 7:
				radStatus7.setChecked(true);
				break;

			case 8:
				radStatus8.setChecked(true);
				break;
			}
		}

		// メモを表示
		if (Utils.isNotNull(details) && Utils.isNotNull(details.getMemo())) {
			chkMemo.setChecked(true);
			etMemo.setVisibility(View.VISIBLE);
			etMemo.setText(details.getMemo());
		}

		// 再配達から遷移してきた場合は前へ・次へを非表示
		if (isRedeliveryFlg) {
			// INVISIBLE keeps the layout spacing while preventing paging out of a redelivery view.
			btnPrevious.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 集荷Rowの設定を行う.
	 *
	 * @param v
	 * @param members
	 * @param isLock
	 */
	private void setLayout(View v, Members members, boolean isLock, boolean isMonitored) {
		// The order of instanceof tests matters: RadioButton and CheckBox extend Button, which
		// extends TextView, so the most specific types are tested first. Reordering would send
		// radios into the Button or TextView branch.
		if (v instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) v;
			for (int i = 0; i < layout.getChildCount(); i++) {
				setLayout(layout.getChildAt(i), members, isLock, isMonitored);
			}
		} else if (v instanceof RadioButton) {
			RadioButton radioButton = (RadioButton) v;
			// The member-code tag is overwritten with "1".."4" for the four collect radios, and
			// regist parses those tags as the collect code. Any other radio keeps the member code.
			radioButton.setTag(members.getMemberCd());

			if (radioButton.getId() == R.id.rad_collect_1) {
				// Radio labels come from the LIST_COLLECT codes, so the text shown and the code
				// saved share the same key.
				radioButton.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLLECT", "1", 1));
				radioButton.setTag("1");
			} else if (radioButton.getId() == R.id.rad_collect_2) {
				radioButton.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLLECT", "2", 1));
				radioButton.setTag("2");
			} else if (radioButton.getId() == R.id.rad_collect_3) {
				radioButton.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLLECT", "3", 1));
				radioButton.setTag("3");
			} else if (radioButton.getId() == R.id.rad_collect_4) {
				radioButton.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLLECT", "4", 1));
				radioButton.setTag("4");
			} else {
				Log.d(TAG, String.valueOf(v.getId()));
			}
		} else if (v instanceof CheckBox) {
			CheckBox checkBox = (CheckBox) v;

			if (checkBox.getId() == R.id.chk_collect_info_1) {
				// The checkboxes get labels but no tags; regist reads them by id instead.
				checkBox.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLLECT_INFO", "1", 1));
			} else if (checkBox.getId() == R.id.chk_collect_info_2) {
				checkBox.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLLECT_INFO", "2", 1));
			} else if (checkBox.getId() == R.id.chk_collect_info_3) {
				checkBox.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLLECT_INFO", "3", 1));
			} else if (checkBox.getId() == R.id.chk_collect_info_4) {
				checkBox.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLLECT_INFO", "4", 1));
			} else if (checkBox.getId() == R.id.chk_collect_info_5) {
				checkBox.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLLECT_INFO", "5", 1));
			} else {
				Log.d(TAG, String.valueOf(v.getId()));
			}
		}
		// ＮＲの世帯に対しては約束情報登録は不可とする
		else if (v instanceof Button) {
			Button btn = (Button)v;
			if (btn.getId() == R.id.btn_promise) {
				// 再配達かつロック状態
				if (isLock) {
					btn.setVisibility(View.INVISIBLE);
				} else if (isMonitored) {
					// 配達状況が「ＮＲ」 のため、非表示
					btn.setVisibility(View.INVISIBLE);
				} else {
					btn.setOnClickListener(this);
					btn.setTag(members.getMemberCd());
				}
			} else {
				Log.d(TAG, String.valueOf(v.getId()));
			}
		} else if (v instanceof TextView) {
			TextView view = (TextView) v;
			// Every plain TextView in the row gets the member code as its tag. tv_open needs it
			// for the toggle; the name view just shows the member name.
			view.setTag(members.getMemberCd());

			if (view.getId() == R.id.tv_member_name) {
				view.setText(members.getMemberName());
			} else if (view.getId() == R.id.tv_open) {
				view.setOnClickListener(this);
				view.setTag(members.getMemberCd());
			} else {
				Log.d(TAG, String.valueOf(v.getId()));
			}
		}
	}

	/**
	 * ステータスの内容を設定します。<br/>
	 * @param v
	 */
	private void setLayout(View v) {
		// There is no Button branch here, so RadioButtons fall into the TextView branch, and only
		// ids rad_status_2..8 are labeled and tagged.
		if (v instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) v;
			for (int i = 0; i < layout.getChildCount(); i++) {
				setLayout(layout.getChildAt(i));
			}
		} else if (v instanceof TextView) {
			TextView view = (TextView) v;
			String strLabel = null;

			// Tags "2".."8" give each radio the numeric status code that regist saves for it.
			if (view.getId() == R.id.rad_status_2) {
				strLabel = getStatusStr("2");
				view.setText(strLabel);
				view.setTag("2");
			} else if (view.getId() == R.id.rad_status_3) {
				strLabel = getStatusStr("3");
				view.setText(strLabel);
				view.setTag("3");
			} else if (view.getId() == R.id.rad_status_4) {
				strLabel = getStatusStr("4");
				view.setText(strLabel);
				view.setTag("4");
			} else if (view.getId() == R.id.rad_status_5) {
				strLabel = getStatusStr("5");
				view.setText(strLabel);
				view.setTag("5");
			} else if (view.getId() == R.id.rad_status_6) {
				strLabel = getStatusStr("6");
				view.setText(strLabel);
				view.setTag("6");
			} else if (view.getId() == R.id.rad_status_7) {
				strLabel = getStatusStr("7");
				view.setText(strLabel);
				view.setTag("7");
			} else if (view.getId() == R.id.rad_status_8) {
				strLabel = getStatusStr("8");
				view.setText(strLabel);
				view.setTag("8");
			} else {
				Log.d(TAG, String.valueOf(v.getId()));
			}
		}
	}

	/**
	 * 編集情報を設定します。
	 *
	 * @param v
	 * @param data
	 * @param isLock
	 */
	private void setLayout(View v, EditPromises data, Calendar cal, int cnt, boolean isLock) {
		// btn_edit_off and btn_edit_on are set as opposites based on isUpdateFlg, so exactly one
		// of them is visible. Both carry the promise key as their tag, which setButton and reset
		// match later.
		if (v instanceof LinearLayout) {

			LinearLayout layout = (LinearLayout) v;
			for (int i = 0; i < layout.getChildCount(); i++) {
				setLayout(layout.getChildAt(i), data, cal, cnt, isLock);
			}

		} else if (v instanceof Button) {

			Button btnNum = (Button) v;

			if (btnNum.getId() == R.id.btn_edit_off) {
				// 再配達時、すでに修正が加えられている状態
				if (data.isUpdateFlg()) {
					btnNum.setVisibility(View.GONE);
				} else {
					btnNum.setVisibility(View.VISIBLE);
				}
				btnNum.setTag(data.getKey());
				btnNum.setText(String.valueOf(cnt));
				// Both buttons get their own listener bound to the same EditPromises object.
				btnNum.setOnClickListener(new OnClickListenerForEditPromise(this, getGlobals(), data));

				// 更新状態であれば非活性
				if (isLock) {
					// A lock only disables the buttons; they stay visible.
					btnNum.setEnabled(false);
				}

			} else if (btnNum.getId() == R.id.btn_edit_on) {

				// 再配達時、すでに修正が加えられている状態
				if (data.isUpdateFlg()) {
					btnNum.setVisibility(View.VISIBLE);
				} else {
					btnNum.setVisibility(View.GONE);
				}
				btnNum.setTag(data.getKey());
				btnNum.setText(String.valueOf(cnt));
				btnNum.setOnClickListener(new OnClickListenerForEditPromise(this, getGlobals(), data));

				// 更新状態であれば非活性
				if (isLock) {
					btnNum.setEnabled(false);
				}

			} else {
				Log.d(TAG, String.valueOf(v.getId()));
			}
		} else if (v instanceof TextView) {

			TextView editBtn = (TextView) v;

			if (editBtn.getId() == R.id.tv_edit) {

				StringBuilder sb = new StringBuilder();
				// Newlines become spaces and the text is cut to 6 chars plus "...", e.g. "Pick up
				// boxes" becomes "Pick u...".
				String naiyo = data.getPromNaiyo().trim().replaceAll("\n", " ");

				if (naiyo.length() > 6) {
					sb.append(naiyo.substring(0, 6));
					sb.append("...");
				} else {
					sb.append(naiyo);
				}

				// 次回表示用
				cal.setTimeInMillis(Utils.string2timeInMillis(data.getPromYmd(), "yyyyMMdd"));
				if (data.getPromWeek() > 0) {
					cal.add(Calendar.DATE, ((data.getPromWeek()-1) * 7));
				}
				sb.append(" [\uff5e").append(SDF.format(cal.getTime())).append("]");

				editBtn.setText(sb.toString());
				editBtn.setTag(data.getKey());

				// cnt comes from init starting at 1, so every row gets the 10px top padding.
				if(cnt != 0){
					editBtn.setPadding(0, 10, 0, 0);
				}

			} else {
				Log.d(TAG, String.valueOf(v.getId()));
			}
		}
	}

	/**
	 * ステータス名称の取得.
	 * @param key
	 * @return
	 */
	private String getStatusStr(String key) {

		String value = null;
		try {
			// The label takes the form key:name, e.g. "5:" followed by the LIST_STATUS name for 5.
			// value stays null only if the lookup throws, and then the fallback string is used.
			value = String.format("%s:%s", key, CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_STATUS", key, 1));
		} catch (Exception e) {
			Log.w(TAG, null, e);
		}

		if (Utils.isNull(value)) {
			value = getString(R.string.no_status_string);
		}

		return value;
	}

	/**
	 * 登録処理.
	 *
	 * @throws BaseException
	 */
	private void regist() throws BaseException {

		// Status details are searched through the Activity context, not through this db handle, so
		// those reads are not part of the transaction begun below.
		ClientDbHelper helper = new ClientDbHelper(this);
		SQLiteDatabase db = null;
		StatusDetails sendStatus = null;
		List<StatusCollects> preList = null;
		try {
			db = helper.getWritableDatabase();

			Calendar cal = Calendar.getInstance();

			StatusDetails statusDetails = StatusDetails.search(CollectActivity.this, getGlobals().getDataId(), group.getGroupCd());

			// A second search is made before any field is changed here; that result goes unchanged
			// to CollectTask, while statusDetails is modified and saved.
			sendStatus = StatusDetails.search(CollectActivity.this, getGlobals().getDataId(), group.getGroupCd());

			// Everything from the detail update to the last insert shares this transaction, so an
			// exception undoes the delete and any inserts.
			db.beginTransaction();

			int cd = 0;

			// Only radios 3 to 8 are read; if none is checked, including when radio 2 is, cd stays
			// 0.
			if (radStatus3.isChecked()) {
				cd = Utils.getInteger(radStatus3.getTag().toString(), 0);
			} else if (radStatus4.isChecked()) {
				cd = Utils.getInteger(radStatus4.getTag().toString(), 0);
			} else if (radStatus5.isChecked()) {
				cd = Utils.getInteger(radStatus5.getTag().toString(), 0);
			} else if (radStatus6.isChecked()) {
				cd = Utils.getInteger(radStatus6.getTag().toString(), 0);
			} else if (radStatus7.isChecked()) {
				cd = Utils.getInteger(radStatus7.getTag().toString(), 0);
			} else if (radStatus8.isChecked()) {
				cd = Utils.getInteger(radStatus8.getTag().toString(), 0);
			}

			// 配達状態の選択を更新
			statusDetails.setStatusCd(cd);
			// Each save resets the upload flag to 0 and stamps the current time on the details and
			// on every inserted row.
			statusDetails.setUploadFlg(0);
			statusDetails.setUpdateTimestamp(cal.getTimeInMillis());
			// メモ欄のセット
			if (chkMemo.isChecked()) {
				// An unchecked memo box clears the memo even if text is still in the hidden field.
				statusDetails.setMemo(etMemo.getText().toString());
			} else {
				statusDetails.setMemo(null);
			}
			// Positions equal counts because of how init built the adapter.
			statusDetails.setSipperCnt(spSipper.getSelectedItemPosition());
			statusDetails.setBoxCnt(spBox.getSelectedItemPosition());
			statusDetails.update(db);

			// The previous rows are read before the delete so CollectTask can receive the state
			// that existed before this save.
			preList = StatusCollects.search(db, getGlobals().getDataId(), group.getGroupCd());

			// 集荷状況をクリアし再登録
			StatusCollects.delete(db, getGlobals().getDataId(), group.getGroupCd());

			// 世帯の集荷状態を取り出して更新を行う
			LinearLayout layout = (LinearLayout) findViewById(R.id.llo_collect_rows);

			// Members are walked in their original order and each one's row is found by tag. A
			// member with no row gets no new record after the delete.
			for (int i = 0; i < group.getMembers().size(); i++) {

				Members members = group.getMembers().get(i);

				LinearLayout infoLayout = getLinearLayout(layout, members.getMemberCd());

				if (Utils.isNotNull(infoLayout)) {
					StatusCollects insertCollect = new StatusCollects();

					insertCollect.setDataId(statusDetails.getDataId());
					insertCollect.setGroupCd(statusDetails.getGroupCd());
					insertCollect.setUpdateTimestamp(cal.getTimeInMillis());
					insertCollect.setMemberCd(members.getMemberCd());
					insertCollect.setMemberName(members.getMemberName());
					insertCollect.setArrangeNo(members.getArrangeNo());

					RadioButton rad1 = (RadioButton) infoLayout.findViewById(R.id.rad_collect_1);
					RadioButton rad2 = (RadioButton) infoLayout.findViewById(R.id.rad_collect_2);
					RadioButton rad3 = (RadioButton) infoLayout.findViewById(R.id.rad_collect_3);
					RadioButton rad4 = (RadioButton) infoLayout.findViewById(R.id.rad_collect_4);

					// The collect code is parsed from the tag setLayout gave the radio ("1".."4");
					// with none checked it is 0.
					if (rad1.isChecked()) {
						insertCollect.setCollectCd(Utils.getInteger(rad1.getTag().toString(), 0));
					} else if (rad2.isChecked()) {
						insertCollect.setCollectCd(Utils.getInteger(rad2.getTag().toString(), 0));
					} else if (rad3.isChecked()) {
						insertCollect.setCollectCd(Utils.getInteger(rad3.getTag().toString(), 0));
					} else if (rad4.isChecked()) {
						insertCollect.setCollectCd(Utils.getInteger(rad4.getTag().toString(), 0));
					} else {
						insertCollect.setCollectCd(0);
					}

					CheckBox chk1 = (CheckBox) infoLayout.findViewById(R.id.chk_collect_info_1);
					if (chk1.isChecked()) {
						insertCollect.setCollectInfo1(1);
					} else {
						insertCollect.setCollectInfo1(0);
					}

					CheckBox chk2 = (CheckBox) infoLayout.findViewById(R.id.chk_collect_info_2);
					if (chk2.isChecked()) {
						insertCollect.setCollectInfo2(1);
					} else {
						insertCollect.setCollectInfo2(0);
					}

					CheckBox chk3 = (CheckBox) infoLayout.findViewById(R.id.chk_collect_info_3);
					if (chk3.isChecked()) {
						insertCollect.setCollectInfo3(1);
					} else {
						insertCollect.setCollectInfo3(0);
					}

					CheckBox chk4 = (CheckBox) infoLayout.findViewById(R.id.chk_collect_info_4);
					if (chk4.isChecked()) {
						insertCollect.setCollectInfo4(1);
					} else {
						insertCollect.setCollectInfo4(0);
					}

					CheckBox chk5 = (CheckBox) infoLayout.findViewById(R.id.chk_collect_info_5);
					if (chk5.isChecked()) {
						insertCollect.setCollectInfo5(1);
					} else {
						insertCollect.setCollectInfo5(0);
					}

					EditText wasteOilCnt = (EditText) infoLayout.findViewById(R.id.ed_waste_oil_cnt);

					// Blank or non-numeric text saves 0 instead of failing the transaction.
					if(Utils.isInteger(wasteOilCnt.getText().toString())){
						insertCollect.setWasteOilCnt(Utils.getInteger(wasteOilCnt.getText().toString(), 0));
					} else {
						insertCollect.setWasteOilCnt(0);
					}

					insertCollect.setSortKey(members.getSortKey());

					insertCollect.insert(db);
				}
			}

			// Marking success last means endTransaction commits only when every step above
			// completed.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_collect_list_error, TAG, MessageUtils.getMessage(getGlobals(), "MSG_E_5006", new String[] { getGlobals().getDelivFileName() }));

		} finally {
			// endTransaction runs before close so the transaction is committed or rolled back
			// first.
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			if (db != null) {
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

		// 送信状況登録処理
		CollectTask task = new CollectTask(this, getGlobals(), group, sendStatus, preList);
		task.setIdx(groupIdx);
		task.setRedeliveryFlg(isRedeliveryFlg);
		task.execute();
	}

	/**
	 * メイン画面で表示された世帯Rowの中から対象のRowを検索し取得します。
	 *
	 * @param v
	 * @param memberCd
	 * @return
	 */
	private LinearLayout getLinearLayout(View v, String memberCd) {

		// This is a depth-first search that returns the first LinearLayout whose tag equals
		// memberCd, or null for non-layouts or no match. Each node is tested before its children,
		// so a member row is returned before its nested promise container with the same tag. The
		// match is case-sensitive.
		LinearLayout childLayout = null;

		if (v instanceof LinearLayout) {

			LinearLayout layout = (LinearLayout) v;

			if (Utils.isNotNull(layout.getTag()) && layout.getTag().equals(memberCd)) {
				childLayout = layout;
			} else {
				for (int j = 0; j < layout.getChildCount(); j++) {
					childLayout = getLinearLayout(layout.getChildAt(j), memberCd);

					if (Utils.isNotNull(childLayout)) {
						break;
					}
				}
			}
		}

		return childLayout;
	}

	/**
	 * Like the two-argument search, but the view id must match as well, so a row and its inner
	 * promise container can share a tag and still be told apart.
	 */
	private LinearLayout getLinearLayout(View childView, String memberCd, int id) {
		LinearLayout childLayout = null;

		if (childView instanceof LinearLayout) {

			LinearLayout layout = (LinearLayout) childView;

			if (Utils.isNotNull(layout.getTag()) && layout.getTag().equals(memberCd) && childView.getId() == id) {
				childLayout = layout;
			} else {
				for (int j = 0; j < layout.getChildCount(); j++) {
					childLayout = getLinearLayout(layout.getChildAt(j), memberCd, id);

					if (Utils.isNotNull(childLayout)) {
						break;
					}
				}
			}
		}

		return childLayout;
	}

	/**
	 * Returns null after showing the MSG_E_5014 dialog if the query fails; callers treat that the
	 * same as no result.
	 */
	private List<NewPromises> searchPromises(String memberCd) {

		SQLiteDatabase db = null;
		ClientDbHelper helper = null;
		List<NewPromises> list = null;
		try {

			helper = new ClientDbHelper(CollectActivity.this);
			db = helper.getReadableDatabase();

			list = NewPromises.searchNotInvalid(db, getGlobals().getDataId(), memberCd);

		} catch (Exception e) {

			AlertDialog.Builder builder = new AlertDialog.Builder(CollectActivity.this);
			builder.setTitle(R.string.title_head_promise_save);
			builder.setPositiveButton(R.string.dialog_ok, null);
			builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_E_5014"));
			builder.show();

		} finally {

			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}

			if (helper != null) {
				try {
					helper.close();
				} catch (Exception e) {
				}
			}
		}

		return list;
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 約束情報更新
		if (requestCode == PromiseEditActivity.PROMISE_EDIT_ACTIVITY && resultCode == BaseActivity.RESULT_REFRESH) {


			SQLiteDatabase db = null;
			ClientDbHelper helper = null;
			try {

				helper = new ClientDbHelper(CollectActivity.this);
				db = helper.getReadableDatabase();

				// All edited promises for the data id are reloaded, because the edit screen may
				// have added or removed edits.
				List<EditPromises> list = EditPromises.search(db, getGlobals().getDataId());

				LinearLayout layout = (LinearLayout)findViewById(R.id.llo_collect_rows);

				for (int i = 0; i < layout.getChildCount(); i++) {
					View child = layout.getChildAt(i);
					// Every edit button is reset to the unedited state first, so a promise whose
					// edit was removed goes back to btn_edit_off.
					reset(child);
				}

				if (Utils.isNotNull(list)) {
					for (EditPromises e : list) {
						for (int i = 0; i < layout.getChildCount(); i++) {
							View child = layout.getChildAt(i);
							// Each edited key is then applied across all rows, flipping only the
							// buttons tagged with that key.
							setButton(child, e.getKey());
						}
					}
				}

			} catch (Exception e) {

				AlertDialog.Builder builder = new AlertDialog.Builder(CollectActivity.this);
				builder.setTitle(R.string.title_head_promise_save);
				builder.setPositiveButton(R.string.dialog_ok, null);
				builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_E_5014"));
				builder.show();

			} finally {

				if (db != null) {
					try {
						db.close();
					} catch (Exception e) {
					}
				}

				if (helper != null) {
					try {
						helper.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Recursively restores the default state: btn_edit_off visible and btn_edit_on gone, whatever
	 * their tags.
	 */
	private void reset(View view) {
		if (view instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) view;
			for (int i = 0; i < layout.getChildCount(); i++) {
				reset(layout.getChildAt(i));
			}
		} else if (view instanceof Button) {
			Button btn = (Button) view;

			if (btn.getId() == R.id.btn_edit_off) {
				btn.setVisibility(View.VISIBLE);
			} else if (btn.getId() == R.id.btn_edit_on) {
				btn.setVisibility(View.GONE);
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}

	private void setButton(View view, String key) {
		if (view instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) view;
			for (int i = 0; i < layout.getChildCount(); i++) {
				setButton(layout.getChildAt(i), key);
			}
		} else if (view instanceof Button) {
			if (view.getId() == R.id.btn_edit_off) {
				// Tags are compared case-insensitively against the promise key, and untagged
				// buttons are skipped.
				if (Utils.isNotNull(view.getTag()) && key.equalsIgnoreCase(view.getTag().toString())) {
					view.setVisibility(View.GONE);
				}
			} else if (view.getId() == R.id.btn_edit_on) {
				if (Utils.isNotNull(view.getTag()) && key.equalsIgnoreCase(view.getTag().toString())) {
					view.setVisibility(View.VISIBLE);
				}
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}
}
