/*
 * Sends a rest request to the server and, on success, optionally closes the calling screen. The
 * base task parses the JSON reply into a ResponseBean; execute copies the server status into a
 * ResultInfo and publishes a progress message on success. onPostExecuteWrap then either finishes
 * the activity or shows an alert with the server message. The raw reply is also kept in a field.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.response.IResposeBean;
import com.zalnetor.todock.response.ResponseBean;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

/**
 * 休憩要求タスク
 * 
 */
public class RestTask extends AbstractTask {
	/**
	 * TAG
	 */
	private static final String TAG = RestTask.class.getName();
	
	/**
	 * Overwritten by the constructor; when true, a successful reply finishes the activity in
	 * onPostExecuteWrap.
	 */
	private boolean isCloseActivity = true;
	
	/**
	 * 受信したJSONデータ
	 */
	private String json = null;
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity AppCompatActivity
	 * @param globals Globals
	 * @param param IBean
	 * @param isCloseActivity 送信成功時に画面を閉じるか
	 */
	public RestTask(AppCompatActivity activity, Globals globals, IBean param, boolean isCloseActivity) {
		super(activity, globals, param);
		
		this.isCloseActivity = isCloseActivity;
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
		return R.string.title_head_rest;
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#getProgress1stMsg()
	 */
	@Override
	protected String getProgress1stMsg() {
		return MessageUtils.getMessage(getGlobal(), "MSG_I_5053");
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#parse2Bean(androidx.appcompat.app.AppCompatActivity, com.zalnetor.todock.common.Globals, java.lang.String)
	 */
	@Override
	protected IResposeBean parse2Bean(AppCompatActivity activity, 
			final Globals globals, final String response) throws BaseException {
		// An empty reply raises a BaseException titled with the rest-request title, so no parsing
		// is attempted.
		if (Utils.isNull(response)) {
			//レスポンスなし
			throw new BaseException(getProgressTitleId(), TAG,
					"MSG_E_5002");
		}
		
		//レスポンスデータを保持
		this.json = response;
		
		//Json→Bean解析
		return new Gson().fromJson(response, ResponseBean.class);
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#execute(androidx.appcompat.app.AppCompatActivity, com.zalnetor.todock.common.Globals, com.zalnetor.todock.response.IResposeBean)
	 */
	@Override
	protected ResultInfo execute(AppCompatActivity activity,
			Globals globals, IResposeBean response) throws BaseException {
		ResponseBean resp = (ResponseBean) response;
		// The result always carries the server status, so onPostExecuteWrap can branch on it
		// directly.
		ResultInfo result = new ResultInfo(resp.getStatus());
		ProgressInfo progressInfo = null;
		//返却コード判定 1:正常
		if (resp.getStatus() == STATUS_OK) {
			// At 60 percent, progress switches to the rest-requesting message; no title or message
			// is set because the success branch shows no dialog.
			progressInfo = new ProgressInfo(60, MessageUtils.getMessage(getGlobal(), "MSG_I_5028"));
			//休憩要求中を表示
			super.publishProgress(progressInfo);
		}
		else {
			// The server message is shown in the alert that onPostExecuteWrap builds for any
			// non-success status.
			result.setTitle(R.string.title_head_rest);
			result.setMessage(resp.getMessage());
		}
		return result;
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#onPostExecuteWrap(androidx.appcompat.app.AppCompatActivity, com.zalnetor.todock.common.Globals, com.zalnetor.todock.value.ResultInfo)
	 */
	@Override
	protected boolean onPostExecuteWrap(AppCompatActivity activity,
			Globals globals, ResultInfo result) throws BaseException {
		
		if (Utils.isNotNull(result)) {
			AlertDialog.Builder builder = null;
			// The business-error case and the default case build the same alert, and a title of 0
			// falls back to the system-error title.
			switch (result.getStatus()) {
			case STATUS_BUSINESS_ERROR:
				//エラーアラート表示
				builder = new AlertDialog.Builder(activity);
				if (result.getTitle() != 0) {
					builder.setTitle(result.getTitle());
				}
				else {
					builder.setTitle(R.string.title_system_error);
				}
				builder.setMessage(result.getMessage());
				builder.setPositiveButton("OK", null);
				builder.show();
				break;
			case STATUS_OK:
				//送信に成功した場合
				if(this.isCloseActivity) {
					// When isCloseActivity is false, success leaves the screen open and shows
					// nothing.
					activity.finish();
				}
				break;
			default :
				//返却状況コードエラー
				builder = new AlertDialog.Builder(activity);
				if (result.getTitle() != 0) {
					builder.setTitle(result.getTitle());
				}
				else {
					builder.setTitle(R.string.title_system_error);
				}
				builder.setMessage(result.getMessage());
				builder.setPositiveButton("OK", null);
				builder.show();
			}
			return true;
		}
		else {
			// A null result shows nothing and returns false to the base task.
			return false;
		}
	}

}
