package com.zalnetor.todock.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.ClientInfo;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.logic.CoopNetwork;
import com.zalnetor.todock.logic.LogCatUtils;
import com.zalnetor.todock.request.LoginRequestBean;
import com.zalnetor.todock.response.LoginResponseBean;
import com.zalnetor.todock.services.TodockService;
import com.zalnetor.todock.task.LoginRequestTask;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForDataFile;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForSecret;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForUrlArea;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.util.Calendar;

public class LoginActivity extends BaseActivity implements DialogInterface.OnClickListener, View.OnKeyListener {

	/**
	 * Standard MIME type for Android package archives, exposed as a public constant.
	 */
	public final static String APK_MIME_TYPE = "application/vnd.android.package-archive";
	/**
	 * Value that the STAFF_INFO row's fourth column must hold for the next login request to carry
	 * the force-login flag; any other value, including the -1 fallback when parsing fails, leaves
	 * the flag unset.
	 */
	public final static int FORCE_LOGIN_FLG_TRUE = 1;
	
	private final static String TAG = LoginActivity.class.getCanonicalName();
	private EditText etCenterCd = null;
	private EditText etBlockCourse = null;
	private EditText etStaffCd = null;
	private EditText etPassword = null;
	private TextView tvVersion = null;
	
	private EditText etUrlForInner = null;
	private CheckBox chkProtocolForInner = null;
    private EditText etUrlForOuter = null;
    private CheckBox chkProtocolForOuter = null;
	private TextView tvLongClick = null;
	private LinearLayout lloUrl = null;

	private Button btnLogin = null;
	private Button btnClear = null;
	
	/**
	 * Most recently loaded SERVER_INFO and STAFF_INFO rows; init and beforeLogin each search the
	 * database again instead of reusing these.
	 */
	private ClientInfo info = null;
	private ClientInfo staff = null;
	private LoginResponseBean resBean = null;
	private int status = -1;
	
	private int appVersion = 0;
	private String appVersionName = "0.0";
	
	/** secret */
    private TextView hidSecret = null;
    
    /** login failure flg */
    private int forceLoginFlg = -1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.login;
	}
	
    @Override
    protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
    	if (which == DialogInterface.BUTTON_POSITIVE) {
    		login();
    	}
    }
	
	@Override
	protected void onViewClickWrap(View v) throws BaseException {
    	if (v.getId() == R.id.btn_login) {
            beforeLogin();
    	} else if (v.getId() == R.id.btn_clear) {
    		clear();
    	} else {
    		Log.d(TAG, String.valueOf(v.getId()));
    	}
	}
	
    @Override
    protected String getTag() {
    	return TAG;
    }
	
	/**
	 * login clear
	 */
	public void clear() {
		this.etBlockCourse.setText(null);
		this.etStaffCd.setText(null);
		this.etPassword.setText(null);
	}
	
    /**
     * login before
     */
    public void beforeLogin() throws BaseException {
    	
    	// The line number is captured only if READ_PHONE_NUMBERS is already granted; otherwise
    	// whatever line number the globals already hold is kept.
    	if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
	    	TelephonyManager manager = (TelephonyManager)LoginActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
	    	String line1Number = manager.getLine1Number();
	    	this.getGlobals().getAndroidInfo().setLineNumber(line1Number);
    	} 

    	ClientDbHelper clientHelper = new ClientDbHelper(this);
    	SQLiteDatabase db = null;
    	
		try {
            db = clientHelper.getWritableDatabase();
            
            // Rows are keyed by fixed strings: SERVER_INFO stores inner HTTPS flag, inner host,
            // outer HTTPS flag, outer host in value01 to value04; STAFF_INFO stores block course,
            // center code, staff code and the force-login marker.
            this.info = ClientInfo.search(db, "SERVER_INFO");
            this.staff = ClientInfo.search(db, "STAFF_INFO");
            
            // Insert-or-update, so each key has one row; checkbox states are stored as the strings
            // "true" or "false".
            if (info != null) {
            	info.setValue01(String.valueOf(chkProtocolForInner.isChecked()));
            	info.setValue02(etUrlForInner.getText().toString());
            	info.setValue03(String.valueOf(chkProtocolForOuter.isChecked()));
            	info.setValue04(etUrlForOuter.getText().toString());
            	info.update(db);
            } else {
            	info = new ClientInfo();
            	info.setKey("SERVER_INFO");
        		info.setValue01(String.valueOf(chkProtocolForInner.isChecked()));
        		info.setValue02(etUrlForInner.getText().toString());
        		info.setValue03(String.valueOf(chkProtocolForOuter.isChecked()));
        		info.setValue04(etUrlForOuter.getText().toString());
        		info.insert(db);
            }
            
            if (Utils.isNotNull(info.getValue02())) {
            	StringBuffer sb = new StringBuffer();
            	if (chkProtocolForInner.isChecked()) {
            		sb.append("https://"); // hard code
            	} else {
            		sb.append("http://"); // hard code
            	}
            	sb.append(info.getValue02());
            	sb.append("/");
            	sb.append(EnvInfo.getValue(this.getGlobals().getEnvInfos(), "ANDROID_ENV", 2));
            	this.getGlobals().setUriForInner(sb.toString());
        	} else {
        		this.getGlobals().setUriForInner(null);
        	}
            
            // Same construction for the outer server, driven by its own checkbox and value04.
            if (Utils.isNotNull(info.getValue04())) {
            	StringBuffer sb = new StringBuffer();
            	if (chkProtocolForOuter.isChecked()) {
            		sb.append("https://"); // hard code
            	} else {
            		sb.append("http://"); // hard code
            	}
            	sb.append(info.getValue04());
            	sb.append("/");
            	sb.append(EnvInfo.getValue(this.getGlobals().getEnvInfos(), "ANDROID_ENV", 2));
            	this.getGlobals().setUriForOuter(sb.toString());
            } else {
            	this.getGlobals().setUriForOuter(null);
            }
            
            if (staff != null) {
            	// The saved marker is read before value04 is blanked, so a stored force-login
            	// request applies to exactly one login attempt.
            	forceLoginFlg = Utils.getInteger(staff.getValue04(), -1);
            	staff.setValue01(Utils.rtrim(etBlockCourse.getText().toString()));
            	staff.setValue02(Utils.rtrim(etCenterCd.getText().toString()));
            	staff.setValue03(Utils.rtrim(etStaffCd.getText().toString()));
            	staff.setValue04(""); // hard code
            	staff.update(db);
            } else {
            	// For a first-time row forceLoginFlg is not read from storage and keeps its
            	// current value.
            	staff = new ClientInfo();
            	staff.setKey("STAFF_INFO");
            	staff.setValue01(Utils.rtrim(etBlockCourse.getText().toString()));
            	staff.setValue02(Utils.rtrim(etCenterCd.getText().toString()));
            	staff.setValue03(Utils.rtrim(etStaffCd.getText().toString()));
            	staff.insert(db);
            }
            
            this.getGlobals().setExistEscalation(false);
            
		} catch (Exception e) {			
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_login_error, TAG, MessageUtils.getMessage(this.getGlobals(), "MSG_E_5005"));
		} finally {
			// Closing errors are ignored so they cannot hide the original exception or abort the
			// login that follows.
			if (db != null) {
				try { db.close(); } catch (Exception e) {
					;
				}
			}
			
            try { clientHelper.close(); } catch (Exception e) {
            	;
            }
		}
		
		this.getGlobals().setWifiOn(CoopNetwork.isWifi(LoginActivity.this));
		
		// Both branches share one listener: the dialog's OK and the direct call pass
		// BUTTON_POSITIVE to the same onClick, so login runs either way unless the user declines.
		if (!CoopNetwork.isWifi(LoginActivity.this)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.title_head_wifi);
			dialog.setMessage(MessageUtils.getMessage(this.getGlobals(), "MSG_I_5001"));
			dialog.setPositiveButton(R.string.dialog_ok, this);
			dialog.setNegativeButton(R.string.dialog_ng, this);
			dialog.show();
		} else {
			this.onClick(null, DialogInterface.BUTTON_POSITIVE);
		}
    }
    
    /**
     * initialize
     */
    @Override
    protected void init(Bundle savedInstanceState) throws BaseException {
    	etCenterCd = (EditText) findViewById(R.id.et_center_cd);
    	etBlockCourse = (EditText) findViewById(R.id.et_block_course);
    	etStaffCd = (EditText) findViewById(R.id.et_staffcd);
    	etPassword = (EditText) findViewById(R.id.et_pasword);
    	
    	// server setting
    	etUrlForInner = (EditText) findViewById(R.id.et_url_inner);
    	chkProtocolForInner = (CheckBox) findViewById(R.id.chk_protocol_inner);
    	etUrlForOuter = (EditText) findViewById(R.id.et_url_outer);
    	chkProtocolForOuter = (CheckBox) findViewById(R.id.chk_protocol_outer);
    	tvVersion = (TextView) findViewById(R.id.tv_version);
    	tvVersion.setOnLongClickListener(new OnLongClickListenerForDataFile(this));
    	tvLongClick = (TextView) findViewById(R.id.tv_long_click);
    	lloUrl = (LinearLayout) findViewById(R.id.la_url);
    	btnLogin = (Button) findViewById(R.id.btn_login);
    	btnClear = (Button) findViewById(R.id.btn_clear);
    	
    	tvLongClick.setOnLongClickListener(new OnLongClickListenerForUrlArea(lloUrl));
    	
    	btnLogin.setOnClickListener(this);
    	btnClear.setOnClickListener(this);
    	
    	// key event
    	etPassword.setOnKeyListener(this);
    	
    	/** Development & Staging */
        if (this.getGlobals().isStage()) {
        	// The hidden long-click target exists only in stage builds; the listener gets the
        	// staff code and password fields.
        	hidSecret = (TextView) findViewById(R.id.hid_secret);
        	hidSecret.setOnLongClickListener(new OnLongClickListenerForSecret(etStaffCd, etPassword, this.getGlobals().isStage()));
        }
    	
    	ClientDbHelper clientHelper = new ClientDbHelper(this);
    	SQLiteDatabase db = null;
    	
		try {
            // Rows are only read here; a missing row leaves the matching fields empty.
            db = clientHelper.getWritableDatabase();
            
            this.info = ClientInfo.search(db, "SERVER_INFO");
            this.staff = ClientInfo.search(db, "STAFF_INFO");
            
        } catch (BaseException e) {
        	throw e;
		} finally {
			if (db != null) {
				try { db.close(); } catch (Exception e) {
					;
				}
			}
			
            try { clientHelper.close(); } catch (Exception e) {
            	;
            }
		}
    	
        if (info != null) {
        	etUrlForInner.setText(Utils.rtrim(info.getValue02()));
        	try {
        		// Boolean.parseBoolean yields true only for "true" ignoring case, so a missing or
        		// malformed value unchecks the box.
        		chkProtocolForInner.setChecked(Boolean.parseBoolean(info.getValue01()));
        	} catch (Exception ex) {
        		chkProtocolForInner.setChecked(false);
        	}
        	etUrlForOuter.setText(Utils.rtrim(info.getValue04()));
        	try {
        		chkProtocolForOuter.setChecked(Boolean.parseBoolean(info.getValue03()));
        	} catch (Exception ex) {
        		chkProtocolForOuter.setChecked(false);
        	}
        }
        
        if (staff != null) {
        	etBlockCourse.setText(Utils.rtrim(staff.getValue01()));
    		etCenterCd.setText(Utils.rtrim(staff.getValue02()));
    		etStaffCd.setText(Utils.rtrim(staff.getValue03()));
        }
        
        try {
        	// If the package lookup fails, appVersion stays 0 and the displayed name stays "0.0",
        	// and the globals keep their previous version.
        	PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_RECEIVERS);
        	appVersion = packageInfo.versionCode;
        	appVersionName = packageInfo.versionName;
        	this.getGlobals().setAppVersion(appVersion);
        } catch (Exception e) {
        	;
        }
        
        // request all permissions once if any of them is not granted yet
        for (int i = 0; i < PERMISSIONS.length; i++) {
        	// At the first permission not yet granted, the whole list is requested in a single
        	// call and the loop stops, so the user sees at most one request per init.
        	if (isPermissionCheck(PERMISSIONS[i], i)) {
        		;
        	} else {
            	ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSION);
            	break;
        	}
        }
        
        // High importance with lights and vibration applies to escalation notifications posted
        // under this channel id.
        NotificationChannel notificationChannel = new NotificationChannel(
        	getString(R.string.channel_id), 
        	getString(R.string.app_name), 
        	NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription(getString(R.string.notification_escalation_description));
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);
        
        // set text
        tvVersion.setText(appVersionName);
    }
    
    /**
     * login execute
     */
    private void login() throws BaseException {
    	// The request uses the raw field text, whereas beforeLogin stores right-trimmed values, so
    	// trailing spaces reach the server but not the database.
    	LoginRequestBean reqBean = new LoginRequestBean();
    	reqBean.setCenterCd(this.etCenterCd.getText().toString());
    	reqBean.setBlockCourseCd(this.etBlockCourse.getText().toString());
    	reqBean.setStaffCd(this.etStaffCd.getText().toString());
    	reqBean.setPassword(this.etPassword.getText().toString());
    	reqBean.setAndroidInfo(this.getGlobals().getAndroidInfo());
    	// Version code read in init; 0 if the package lookup failed there.
    	reqBean.setVersion(appVersion);
    	reqBean.setFunctionId("FU0101"); // hard code
    	/** login failure flg */
    	if (this.forceLoginFlg == FORCE_LOGIN_FLG_TRUE) {
    		reqBean.setForceLoginFlg(true);
    	}
    	
    	try {
        	// Device log output and the local clock in milliseconds travel with the request so the
        	// server can see both.
        	reqBean.setLog(LogCatUtils.getLog());
        	reqBean.setLocalTimeInMillis(Calendar.getInstance().getTimeInMillis());

    		LoginRequestTask task = new LoginRequestTask(this, this.getGlobals(), reqBean);
        	task.execute();
    	} catch (Exception e) {
    		Log.e(TAG, e.getMessage(), e);
			// Failures while building or starting the task are reported with the download-error
			// title, unlike beforeLogin's login-error title.
			throw new BaseException(R.string.title_head_download_error, TAG, MessageUtils.getMessage(this.getGlobals(), "MSG_E_5005"));
    	}
    }
	
	/**
	 * on key event
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		boolean isHandled = false;
		
        // Only the key-down of Enter triggers login, so the matching key-up does not start a
        // second attempt.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
	        try {
	        	beforeLogin();
	        } catch (BaseException ex) {
        		// onKey cannot throw the checked BaseException, so errors are caught and shown as
        		// a dialog here.
        		Log.e(ex.getTag(), MessageUtils.getMessage(this.getGlobals(), ex.getMessegeId(), ex.getReplaceWords()), ex);
        		errorDialog(ex);
	        } catch (Exception ex) {
        		Log.e(this.getTag(), ex.getMessage(), ex);
        		errorDialog(R.string.title_system_error, MessageUtils.getMessage(this.getGlobals(), "MSG_F_5001"));
	        }
	        // Returning true consumes Enter, so the password field does not also handle it.
	        isHandled = true;
        } else {
        	;
        }

		return isHandled;
	}
	
	@Override
	protected boolean isMenu() {
		return false;
	}

	@Override
	protected boolean isRest() {
		return false;
	}
	
    @Override
    protected void onDestroy() {
    	// The service is cancelled and stopped before the superclass teardown runs.
    	TodockService.cancel(this);
    	TodockService.stop(this);
    	super.onDestroy();
    }
	
	/**
	 * permission check
	 */
	private boolean isPermissionCheck(String permission, int requestCode) {
		// True only when the permission is currently granted.
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}
	
	private static final int REQUEST_CODE_PERMISSION = 1000;
	/**
	 * Requested together by init; the result arrives under REQUEST_CODE_PERMISSION.
	 */
	private static final String[] PERMISSIONS = {
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.INTERNET,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_LOGS,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.WAKE_LOCK,
		Manifest.permission.REQUEST_INSTALL_PACKAGES,
		Manifest.permission.READ_PHONE_NUMBERS,
		Manifest.permission.POST_NOTIFICATIONS,
		Manifest.permission.VIBRATE,
		Manifest.permission.FOREGROUND_SERVICE,
		Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC,
		Manifest.permission.KILL_BACKGROUND_PROCESSES,
	};
}
