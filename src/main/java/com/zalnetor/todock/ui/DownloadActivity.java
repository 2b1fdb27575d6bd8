package com.zalnetor.todock.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.AppSettings;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.Notifications;
import com.zalnetor.todock.db.StaffInfo;
import com.zalnetor.todock.db.TodockDbHelper;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.services.TodockService;
import com.zalnetor.todock.task.DelivDownloadTask;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForMaintenance;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForTitle;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * ダウンロード画面
 *
 */
public class DownloadActivity extends BaseActivity {

	/** シンプルな日付変換(表示) */
	private static SimpleDateFormat SDF_OUTPUT = new SimpleDateFormat("yyyy年MM月dd日（E）");
	
	/** シンプルな日付変換(内部) */
	private static SimpleDateFormat SDF_INPUT = new SimpleDateFormat("yyyyMMdd");
	
	/** 配送データのダウンロードANDROID DB最大保持数 7*/
	private static int MAX_DELIVERY_COUNT = 7; 

	/** 当日日付（表示） */
	private TextView tvToday = null;
	
	/** メインメニュー */
	private TextView tvTitle = null;

	/** センター */
	private TextView tvCenter = null;

	/** ブロック */
	private TextView tvBlock = null;

	/** コース */
	private TextView tvCourse = null;

	/** ユーザID */
	private TextView tvUserid = null;

	/** ユーザ氏名 */
	private TextView tvUser = null;

	/** ダウンロード */
	private TextView tvDownload = null;

	/** ダウンロード日時 */
	private TextView tvDownloadDatetime = null;

	/** ダウンロードボタン */
	private Button btnDownload = null;

	/** 日付変更 */
	private Button btnDateChange = null;

	/** ログ用のクラス名 */
	private static final String TAG =
			DownloadActivity.class.getName();

	/**
	 * コンストラクタ
	 */
	public DownloadActivity() {
		super();
	}

	/**
	 * 画面表示用のlayout情報の受渡し
	 * @return int: R.layout.download
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.download;
	}

	/**
	 * アクションバーのタイトルの受渡し
	 * @return int: R.string.ui_title_download
	 */
	@Override
	protected int getActionBarTitle() {
		return R.string.ui_title_download;
	}

	/**
	 * アプリ毎のbackボタンイベントの判定.
	 * <p>
	 * disableの場合はtrueを返す.
	 *
	 * @return boolean false;
	 */
	@Override
	protected boolean isRest() {
		return false;
	}

	/**
	 * <pre>
	 * ダイアログボタン押下時の処理.
	 *
	 * [押下ボタン仕様]
	 * Positive：Yes
	 * Negative：No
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
			// The title view's tag carries a per-action value: init stores Integer 0, the date
			// change button stores Integer 3, and a confirmed download stores Boolean.FALSE.
			tvTitle.setTag(Boolean.FALSE);

			//配信データの取込を開始する。
			download();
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

		if (v.getId() == R.id.btn_download) {
			// This activity is passed as the listener for both buttons, but onDialogClickWrap acts
			// only on BUTTON_POSITIVE, so No just dismisses the dialog.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(R.string.title_head_deliv_download);
			alertDialog.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5005"));
			alertDialog.setPositiveButton(R.string.dialog_yes, this);
			alertDialog.setNegativeButton(R.string.dialog_no, this);
			alertDialog.show(); 
		} else if (v.getId() == R.id.btn_date_change) {
			// The date change button builds a fresh title listener and calls onLongClick directly
			// with the tag preset to 3, so it follows the same path as a long press on the title
			// with that tag.
			OnLongClickListenerForTitle listener = new OnLongClickListenerForTitle(this, getGlobals());
			tvTitle.setTag(Integer.valueOf(3));
			listener.onLongClick(tvTitle);
		} else {
			// Clicks from any other view id are only logged.
			Log.d(TAG, String.valueOf(v.getId()));
		}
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

	    //参照系の作成
		setTodockData();

		//当日日付（表示）を設定。
    	tvToday = (TextView) this.findViewById(R.id.tv_today);

    	//メインメニューを設定。
    	tvTitle = (TextView) this.findViewById(R.id.tv_title);

	    //センターを設定。
    	tvCenter = (TextView) this.findViewById(R.id.tv_center);

	    //ブロックを設定。
    	tvBlock = (TextView) this.findViewById(R.id.tv_block);

	    //コースを設定。
    	tvCourse = (TextView) this.findViewById(R.id.tv_course);

	    //ユーザIDを設定。
    	tvUserid = (TextView) this.findViewById(R.id.tv_userid);

	    //ユーザ氏名を設定。
    	tvUser = (TextView) this.findViewById(R.id.tv_user);

	    //ダウンロードを設定。
    	tvDownload = (TextView) this.findViewById(R.id.tv_download_ceter_block_course);

	    //ダウンロード日時を設定。
    	tvDownloadDatetime = (TextView) this.findViewById(R.id.tv_download_datetime);

	    //ダウンロードボタンを設定。
    	btnDownload = (Button) this.findViewById(R.id.btn_download);

	    //日付変更ボタンを設定。
    	btnDateChange = (Button) this.findViewById(R.id.btn_date_change);

		// ダウンロードボタン
	    btnDownload.setOnClickListener(this);

		//メインメニューの設定
	    this.tvTitle.setOnLongClickListener(new OnLongClickListenerForTitle(this, getGlobals()));
	    // The tag starts at 0 and is changed later by the date change button and by a confirmed
	    // download.
	    tvTitle.setTag(Integer.valueOf(0));

		//メンテナンスメニューの設定
	    this.tvToday.setOnLongClickListener(new OnLongClickListenerForMaintenance(this, getGlobals()));

		// 日付変更ボタン
		btnDateChange.setOnClickListener(this);

		// sysDate holds the business date as a yyyyMMdd string and is later built into the
		// download zip file name.
		String sysDate = null;

		try {
			//システム日付テーブルから日付を取得する
			AppSettings system = AppSettings.search(getGlobals().getAppSettings(), "SYSTEM_KEY");
			// A SYSTEM_KEY setting with a non-null value01 takes precedence over the device clock;
			// value01 is used as-is for sysDate and parsed with SDF_INPUT only for display, and an
			// unparseable value throws into the outer catch.
			if (Utils.isNotNull(system) && Utils.isNotNull(system.getValue01())) {
				sysDate = system.getValue01();
				tvToday.setText(SDF_OUTPUT.format(SDF_INPUT.parseObject(system.getValue01())));
			} else {
				// Without a stored system date, the current device date supplies both sysDate and
				// the displayed date.
				Date date = Calendar.getInstance().getTime();
				sysDate = SDF_INPUT.format(date);
				tvToday.setText(SDF_OUTPUT.format(date));
			}

			TodockDbHelper dbHelper = null;
			SQLiteDatabase db = null;
			StaffInfo staffInfo = null;
			//ローカルDBからスタッフ情報を取得
			try {
				// The helper and database are opened only to read the staff row into the globals;
				// finally closes each one separately and swallows its close exception, so a
				// failure on one does not skip the other.
				dbHelper = new TodockDbHelper(this);
				db = dbHelper.getReadableDatabase();
				staffInfo = StaffInfo.search(db);
				getGlobals().setStaffInfo(staffInfo);
			} catch (BaseException be) {
				// A read failure is logged and reported in a system error dialog; the exception is
				// not rethrown.
				Log.e(be.getTag(), MessageUtils.getMessage(getGlobals(), be.getMessegeId(), be.getReplaceWords()), be);
				this.errorDialog(R.string.title_system_error, MessageUtils.getMessage(getGlobals(), "MSG_E_5007"));
			} finally {
				if (db != null) try {db.close();} catch ( Exception e) {}
				if (dbHelper != null) try {dbHelper.close();} catch ( Exception e) {}
			}

			// Both delivery date overrides in the globals are cleared every time this screen
			// initialises.
			getGlobals().setChangeDeliveryDate(null);
			getGlobals().setActualDeliveryDate(null);

			tvCenter.setText(String.format("%s / %s", staffInfo.getCenterCd(), staffInfo.getCenterName()));
			tvBlock.setText(staffInfo.getBlockCd());
			tvCourse.setText(staffInfo.getCourseCd());
			tvUserid.setText(staffInfo.getStaffCd());
			tvUser.setText(staffInfo.getStaffName());
			// The download zip name combines the center, block and course codes with sysDate. The
			// local delivery file name uses only the three codes, and the local zip is that name
			// plus .zip, looked up under the app's database directory.
			getGlobals().setDownloadZipFileName(DeliveryDbHelper.getDownloadZipFileName(staffInfo.getCenterCd(), staffInfo.getBlockCd(), staffInfo.getCourseCd(), sysDate));
			getGlobals().setDelivFileName(DeliveryDbHelper.getFileName(staffInfo.getCenterCd(), staffInfo.getBlockCd(), staffInfo.getCourseCd()));
			getGlobals().setDelivZipFileName(getGlobals().getDelivFileName() + ".zip");
			File localFile = getDatabasePath(getGlobals().getDelivZipFileName());
			// The size and timestamp fields are filled only for an existing regular file;
			// otherwise both are cleared.
			if ((localFile.exists()) && (localFile.isFile())) {
				long length = localFile.length();
				StringBuffer sb = new StringBuffer();
				// The size is divided as a double so Math.round rounds to the nearest KB; 2047 bytes shows as 2 KB.
				sb.append(Math.round(length / 1024.0));
				sb.append(" KB");
				tvDownload.setText(sb.toString());

				// The timestamp is the file's last-modified time in local time, formatted to the
				// minute.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(localFile.lastModified());
				tvDownloadDatetime.setText(sdf.format(cal.getTime()));
			} else {
				tvDownload.setText(null);
				tvDownloadDatetime.setText(null);
			}

			// お知らせ情報の取得
			List<Notifications> notificationDatas = Notifications.search(this);

			// The dialog is built only when Utils.isNotNull accepts the list. Each row is inflated
			// from notification_row, numbered from 1, filled by setLayout and appended to
			// llo_rows.
			if (Utils.isNotNull(notificationDatas)) {

				LayoutInflater inflater = getLayoutInflater();
				View notificationView = inflater.inflate(R.layout.notification, null);
				LinearLayout insertArea = (LinearLayout)notificationView.findViewById(R.id.llo_rows);

				int cntRow = 0;

				for (Notifications data : notificationDatas) {
					LinearLayout row = (LinearLayout) inflater.inflate(R.layout.notification_row, null);
					cntRow++;
					setLayout(row, data, cntRow);

					insertArea.addView(row);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(notificationView);
				builder.setPositiveButton("OK", null);
				AlertDialog alert = builder.create();

				// The positive button exists only after show(), since AlertDialog.getButton gives
				// null before that, so the button is restyled afterwards.
				alert.show();

				Button btnOk = alert.getButton(DialogInterface.BUTTON_POSITIVE);
				btnOk.setTextColor(Color.WHITE);
				btnOk.setBackgroundColor(getResources().getColor(R.color.colorCoop));
				btnOk.setTextSize(20);
			}
        } catch(Exception e) {
        	// Any exception from the whole setup, including the date parse, is replaced by a
        	// system-error BaseException that carries only the title and tag; the original
        	// exception is not attached.
        	throw new BaseException(R.string.title_system_error, TAG);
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

    /**
     * サービスの定期呼び出しを設定する.
     */
    @Override
    protected void menuOption() {
    	// ANDROID_2_ENVを参照
		EnvInfo escalationInfo = EnvInfo.search(getGlobals().getEnvInfos(), "ANDROID_2_ENV");
		// value01 of ANDROID_2_ENV is the on/off switch and defaults to false. value02 is the
		// period in seconds and defaults to 300, giving 300000 ms between runs.
		boolean status = Utils.string2boolean(escalationInfo.getValue01(), false);
		int sec = Utils.getInteger(escalationInfo.getValue02(), 300);	//デフォルトは300秒
		int milliSec = sec * 1000;
      
        if (status) {
  
  		    //フラグをリセットする。
	        getGlobals().setEscalationUsing(false);
	        
    		Context context = this.getBaseContext();
  
            int nRequestCode = TodockService.REQUEST_CODE;
  
            //サービスの呼び出し設定
    		final Intent intent = new Intent(context, TodockService.class);

    		PendingIntent pend = PendingIntent.getService(context, nRequestCode, intent, PendingIntent.FLAG_MUTABLE);
    		
    		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    		long baseTime = System.currentTimeMillis();
    		// The first run is due immediately. setInexactRepeating lets the system shift and
    		// batch later runs, so the period is approximate.
    		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, baseTime, milliSec, pend);
        }
    }
   
	/**
	 * 配送データのダウンロード.
	 *
	 * @throws BaseException
	 *             業務例外
	 */
	private void download() throws BaseException {

		// The task is started with an empty Uri.Builder array as its parameters.
		Uri.Builder[] uri = {};

		try {
			new DelivDownloadTask(this, getGlobals()).execute(uri);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			// If the task cannot be started, the failure is logged and rethrown as a
			// download-error BaseException with message MSG_E_5003.
			throw new BaseException(R.string.title_head_download_error, TAG,
					MessageUtils.getMessage(getGlobals(), "MSG_E_5003"));
		}
	}
	
	/**
	 * お知らせを表示
	 * 
	 * @param view View
	 * @param data Notifications
	 * @param index int
	 */
	private void setLayout(View view, Notifications data, int index) {
		// setLayout walks the row recursively. Every LinearLayout, nested ones included, gets the
		// stripe colour for the row number (row 1 white, row 2 grey, row 3 white), and the
		// tv_notification text view gets the notification text parsed as HTML.
		if (view instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) view;
			
			// 偶数と奇数の行で背景色を変える
			if (index % 2 == 0) {
				layout.setBackgroundColor(Color.parseColor("#cccccc"));  
			} else {
				layout.setBackgroundColor(Color.WHITE);
			}
			
			for (int i = 0; i < layout.getChildCount(); i++) {
				setLayout(layout.getChildAt(i), data, index);
			}
			
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			
			if (tv.getId() == R.id.tv_notification) {				
				tv.setText(Html.fromHtml(data.getNotificationText()));
			} else {
				// Text views other than tv_notification are left unchanged and only logged.
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}
}
