package com.zalnetor.todock.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.db.services.Accesses;
import com.zalnetor.todock.db.services.Escalations;
import com.zalnetor.todock.db.services.ServiceDbHelper;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.services.TodockService;
import com.zalnetor.todock.task.EscalationtTask;
import com.zalnetor.todock.ui.listener.OnClickListenerForEscalation;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForEscalation;
import com.zalnetor.todock.ui.receive.EscalationReceiver;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * エスカレーション一覧画面.
 *
 */
public class EscalationActivity extends BaseActivity {

	/** ログ用のクラス名 */
	private static final String TAG =
			EscalationActivity.class.getName();

	/** シンプルな日付変換(表示用) */
	private static final SimpleDateFormat SDF_HHMM = new SimpleDateFormat("HH:mm");

	/** 閉じるボタン */
	private Button btnClose = null;
	
	/** 一括処理ボタン */
	private Button btnRapidUpload = null;
	
	/** 再表示ボタン */
	private Button btnRefresh = null;
	/** 前回アクセス日付 */
	private TextView tvLastAccess = null;
	
	/** 行追加先 */
	private LinearLayout lloRows = null;
	
	/** ブロードキャスト解除用のレシーバー */
	private BroadcastReceiver receiver = null;

	/**
	 * コンストラクタ
	 */
	public EscalationActivity() {
		super();
	}
	

	/**
	 * 画面表示用のlayout情報の受渡し
	 * @return int: R.layout.escalation
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.escalation;
	}

    /**
     * メニューの有無を返却
     * @return boolean: false
     */
    @Override
    protected boolean isMenu() {
    	return false;
    }
    
	/**
	 * <pre>
	 * ダイアログボタン押下時の処理.
	 *
	 * [押下ボタン仕様]
	 * Positive：Yes
	 * </pre>
	 * 
	 * @param dialog
	 *            ダイアログ
	 * @param which
	 *            ダイアログボタン
	 * @throws BaseException
	 *             業務例外
	 */
    @Override
    protected void onDialogClickWrap(DialogInterface dialog, int which)
    		throws BaseException {
	   
    	// Yesボタン押下時処理
		if (which == DialogInterface.BUTTON_POSITIVE) {
			//エスカレーションタスクを開始する。
			new EscalationtTask(this, getGlobals()).execute(new Uri.Builder[] {});
		}
	}

	/**
	 * Viewクリックイベント.
	 * 
	 * @param v
	 *            View
	 * @throws BaseException
	 *             業務例外
	 */
    @Override
	protected void onViewClickWrap(final View v)
			throws BaseException {

		if (v.getId() == R.id.btn_rapid_upload) {
			// Only Yes is wired to this activity, so onDialogClickWrap receives BUTTON_POSITIVE
			// from here and starts EscalationtTask; No has a null listener and only dismisses the
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.title_head_escalation_list);
			builder.setPositiveButton(R.string.dialog_yes, this);
			builder.setNegativeButton(R.string.dialog_no, null);
			builder.setMessage(MessageUtils.getMessage(this.getGlobals(), "MSG_I_5049"));

			builder.show();
		} else if (v.getId() == R.id.btn_close) {
			//エスカレーションの処理が完了していることを確認する。
			if(Escalations.isFinished(this, this.getGlobals().getDataId())) {
				// When Escalations.isFinished reports the data id as done, the escalation flag in
				// the globals is cleared and an ACTIONBAR broadcast is sent before closing;
				// otherwise the screen closes without either step.
				this.getGlobals().setExistEscalation(false);
				Intent intent = new Intent();
				intent.setAction("com.zalnetor.todock.ACTIONBAR");
				this.sendBroadcast(intent);
    		}
			// finish runs whether or not the escalations are finished.
			finish();
		} else if (v.getId() == R.id.btn_refresh) {
			// Refresh clears the rows and rebuilds the list from the database.
			display();
		} else {
			Log.d(TAG, String.valueOf(v.getId()));
		}
	}

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		//エスカレーションレシーバーを登録する。
		receiver = new EscalationReceiver(this);

		// The filter covers only the ESCALATION action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalnetor.todock.ESCALATION");

		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
		// other apps do not reach it; older versions use the overload without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {

		// This pairs with the registration in onCreate; without it the receiver would stay
		// registered after the activity is gone.
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	/**
	 * 画面初期表示.
	 * 
	 * @param bundle
	 *            Bundle
	 * @throws BaseException
	 *             業務例外
	 */
    @Override
	protected void init(Bundle bundle) throws BaseException {

	    //閉じるボタンの設定
		btnClose = (Button) this.findViewById(R.id.btn_close);

	    //一括処理ボタンの設定
	    btnRapidUpload = (Button) this.findViewById(R.id.btn_rapid_upload);

		//再表示ボタン
	    btnRefresh = (Button) this.findViewById(R.id.btn_refresh);

	    //前回アクセス日付の設定
	    tvLastAccess = (TextView) this.findViewById(R.id.tv_last_access);
	    
	    //行追加先の設定
	    lloRows = (LinearLayout) this.findViewById(R.id.llo_rows);

		//閉じるボタン
		this.btnClose.setOnClickListener(this);

		//一括処理ボタン
		btnRapidUpload.setOnClickListener(this);
		
		//再表示ボタン
		btnRefresh.setOnClickListener(this);
		
		// The list is shown before the background service is cancelled, so a display failure
		// throws and the cancel is skipped.
		display();
		
		//BackGroundのサービスをキャンセルする。
		TodockService.cancel(this);	
	}
    
	/**
	 * 表示処理.
	 * 
	 * @throws BaseException
	 *             業務例外
	 */
	private void display() throws BaseException {

		//一覧データ取得処理
		ServiceDbHelper dbHelper = new ServiceDbHelper(this);
		// db stays null until it is opened, so finally closes it only if it was opened; the helper
		// is closed in every case.
		SQLiteDatabase db = null;

		List<Escalations> escalations = null;
		Accesses accesses = null;
		
		try {
			db = dbHelper.getReadableDatabase();
			escalations = Escalations.search(db, getGlobals().getDataId());
			
			//前回アクセス日時
			accesses = Accesses.search(db, getGlobals().getDataId(), Accesses.ACCESS_DIV_ESCALATION);
			
		} catch (BaseException be) {
			// A BaseException from the searches passes through unchanged; any other exception is
			// logged and becomes a list-error BaseException with message MSG_F_5001.
			throw be;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_escalation_list_error, TAG,
					MessageUtils.getMessage(getGlobals(), "MSG_F_5001"));
		} finally {
			if (db != null) try {db.close();} catch ( Exception e) {}
			try {dbHelper.close();} catch ( Exception e) {}
		}

		// The last access time is shown only when an access record exists; otherwise the label
		// keeps its previous text.
		if (Utils.isNotNull(accesses)) {
			SimpleDateFormat sdf = 
					new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(accesses.getAccessTimeInMillis());
			
			tvLastAccess.setText(sdf.format(cal.getTime()));
		}
			
		try {
			//まず、一覧のレイアウトをクリアする。
			lloRows.removeAllViews();
			
			// When Utils.isNull accepts the list, the cleared list stays empty and a warning
			// dialog shows MSG_W_5019.
			if(Utils.isNull(escalations)) {
				//データを取得できない場合、ダイアログを表示しエラーメッセージを表示する。
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

			    builder.setTitle(R.string.title_head_escalation_list);
				builder.setPositiveButton("OK", null);
				builder.setMessage(MessageUtils.getMessage(this.getGlobals(), "MSG_W_5019"));
			
				builder.show();
				
			} else {
				// The rows container is looked up again by the same id, so new rows go into the
				// view that was just cleared.
				LinearLayout landScapeLayout = 
						(LinearLayout) this.findViewById(R.id.llo_rows);

				//こちらはfindViewByIdの値より取得する。
				int cntRow = 0;
				LayoutInflater inflater = this.getLayoutInflater();
				// One Calendar is shared by all rows, and setLayout resets it to each escalation's
				// entry time before formatting.
				Calendar cal = Calendar.getInstance();
				for(int index = 0; index < escalations.size(); index++) {
					// Both row listeners receive the escalation number and the row view, which
					// ties each row to its record.
					LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.escalation_list_row, null);
					
					//行クリックの設定
					layout.setOnClickListener(
						new OnClickListenerForEscalation(this, this.getGlobals(), 
								escalations.get(index).getEscalationNo(), 
								layout));
					
					//リスト長押しの設定
					layout.setOnLongClickListener(
						new OnLongClickListenerForEscalation(this, this.getGlobals(), 
								escalations.get(index).getEscalationNo(), layout));
					
					//色付きの行とそうでない行を作成する。
					if ((cntRow % 2) == 0) {
						// cntRow is tested before it is incremented, so rows with cntRow 0, 2 and
						// 4 (the first, third and fifth) turn grey and the others keep the
						// layout's background.
						layout.setBackgroundColor(Color.parseColor("#cccccc"));  
					}

					cntRow++;
					
					//ステータスの表示 
					StatusDetails details = 
							StatusDetails.search(this, 
									this.getGlobals().getDataId(),
									escalations.get(index).getGroupCd());
					
					for (int cntDetail = 0; cntDetail < layout.getChildCount(); cntDetail++) {
						setLayout(layout.getChildAt(cntDetail), 
								escalations.get(index),
								details, 
								cal);
					}
				    
					// Appending at the current child count keeps the rows in list order.
					landScapeLayout.addView(layout, landScapeLayout.getChildCount());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_escalation_list_error, TAG,
					MessageUtils.getMessage(getGlobals(), "MSG_F_5001"));
		}
	}
	
	/**
	 * 一覧定数値を設定する.
	 * 
	 * @param view
	 *            View
	 * @param escalations
	 *            エスカレーションデータ情報
	 * @param details
	 *            ステータス詳細
	 * @param cal
	 *            日時指定インスタンス
	 */
	private void setLayout(View view, Escalations escalations, 
			StatusDetails details, Calendar cal) {
		
		// Nested LinearLayouts are walked recursively so text views at any depth are reached; each
		// known id gets its field, and other ids are only logged.
		if (view instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) view;
			
			for (int cntDetail = 0; cntDetail < linearLayout.getChildCount(); cntDetail++) {
				setLayout(linearLayout.getChildAt(cntDetail), escalations, details, cal);
			}
			
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;

			if (textView.getId() == R.id.tv_fix) {
				// A fixed escalation turns tv_fix blue; both tv_fix and tv_check store the
				// escalation number as their tag.
				if (escalations.getFixFlg() == Escalations.FIX_FLG_TRUE) {
					textView.setBackgroundColor(Color.BLUE);
				}
				
				textView.setTag(escalations.getEscalationNo());
				
			} else if (textView.getId() == R.id.tv_course_seq) {
				textView.setText(escalations.getCourseSeq());
		
			} else if (textView.getId() == R.id.tv_group_cd) {
				textView.setText(escalations.getGroupCd());
		
			} else if (textView.getId() == R.id.tv_member_name) {
				textView.setText(escalations.getMemberName());
				
			} else if (textView.getId() == R.id.tv_status) {
				//「(HH:mm) ステータス名」の形式で表示する。ステータス詳細が無い場合はステータスコード1とする。
				StringBuilder status = new StringBuilder("(");
				
				// The HH:mm part comes from the escalation's entry time, so an entry at 14:05
				// gives "(14:05) " followed by the status name.
				cal.setTimeInMillis(escalations.getEntryTimeInMillis());
				
				status.append(SDF_HHMM.format(cal.getTime()));
				status.append(") ");
				
				if(Utils.isNull(details)) {
					status.append(
							CodeInfo.getValue(getGlobals().getCodeInfos(),
									"LIST_STATUS",
									"1",
									1));
				} else {
					// The details' status code is converted with String.valueOf because the
					// LIST_STATUS lookup is keyed by string.
					status.append(
							CodeInfo.getValue(getGlobals().getCodeInfos(),
									"LIST_STATUS",
									String.valueOf(details.getStatusCd()),
									1));					
				}
				
				textView.setText(status.toString());
		
			} else if (textView.getId() == R.id.tv_comment) {
				textView.setText(escalations.getComment());
			
			} else if (textView.getId() == R.id.tv_check) {

				Resources resources = getResources();
				int color = 0;
				
				// An unchecked row uses the escalationOff colour and keeps its text colour; any
				// other check status uses escalationOn with black text.
				if (escalations.getCheckStatus() == Escalations.CHECK_STATUS_NO_CHECK) {
					color = resources.getColor(R.color.escalationOff);
					textView.setBackgroundColor(color);

				} else {
					color = resources.getColor(R.color.escalationOn);
					textView.setBackgroundColor(color);
					textView.setTextColor(Color.rgb(0, 0, 0));
				}
				
				textView.setTag(escalations.getEscalationNo());
				
				// The check label comes from the LIST_ESCALATION_CHECK_DIV code list, keyed by the
				// raw check status.
				textView.setText(CodeInfo.getValue(this.getGlobals().getCodeInfos(), 
						"LIST_ESCALATION_CHECK_DIV", 
						escalations.getCheckStatus(),
						1));		
			
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
			
		}
	}
	
	/**
	 * ログタグの受渡し
	 * @return String: TAG
	 */
    @Override
    protected String getTag() {
    	return TAG;
    }
}
