/*
 * Runs one server request in the background behind a cancellable horizontal progress dialog, then
 * hands the result to subclass hooks. doInBackground fills defaults and stored operation logs into
 * the shared request bean and sends it. It then calls parse2Bean and execute, and on a normal
 * response saves the returned comments and deletes the logs it sent. Every outcome, including
 * caught exceptions, becomes a ResultInfo. onPostExecute shows the dialogs for the status -2 and
 * 999 responses, and otherwise calls onPostExecuteWrap, showing an error dialog when that returns
 * false. The progress dialog exists only after onPreExecute, so the progress, cancel and post
 * hooks all depend on it having run first.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.Comments;
import com.zalnetor.todock.db.OperationLogs;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.logic.HttpRequest;
import com.zalnetor.todock.request.IOperationLogRequestBean;
import com.zalnetor.todock.request.IRequestBean;
import com.zalnetor.todock.request.LogoutRequestBean;
import com.zalnetor.todock.response.IResposeBean;
import com.zalnetor.todock.ui.listener.OnClickListenerForTimeout;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.OperationLogUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;

import java.util.List;

/**
 * 通信用タスククラス
 *
 */
public abstract class AbstractTask extends AsyncTask<Uri.Builder, ProgressInfo, ResultInfo>
		implements DialogInterface.OnCancelListener {

	/**
	 * Success value that subclasses compare against the response status.
	 */
	protected static final int STATUS_OK = 1;

	/** the status is Business Error */
	protected static final int STATUS_BUSINESS_ERROR = -1;

	/**
	 * Status that doInBackground gives to a ResultInfo when it catches any exception, whether
	 * BaseException or other.
	 */
	protected static final int STATUS_ERROR = -9;

	private AppCompatActivity activity;

	/**
	 * Created in onPreExecute and dismissed either in onCancelled or in onPostExecute.
	 */
	private ProgressDialog dialog = null;

	private Globals global;

	/**
	 * Request bean sent to the server. doInBackground writes version, default codes and operation
	 * logs into it in place, so the caller's object is changed.
	 */
	private IBean bean;

	public AbstractTask(AppCompatActivity activity, Globals global, IBean bean) {
		this.activity = activity;
		this.global = global;
		this.bean = bean;
	}

	protected Globals getGlobal() {
		return global;
	}

	protected ProgressDialog getDialog() {
		return dialog;
	}

	protected IBean getBean() {
		return bean;
	}

	protected AppCompatActivity getActivity() {
		return activity;
	}

	protected abstract String getTag();

	protected abstract int getProgressTitleId();

	protected abstract String getProgress1stMsg();

	/**
	 * Passed unchanged to HttpRequest.httpRequest. Subclasses override it to return true.
	 */
	protected boolean isUrlCheck() {
		return false;
	}

	/**
	 * Runs on the background thread with the raw response text. A BaseException thrown here
	 * becomes a STATUS_ERROR result carrying the exception's title and message.
	 */
	protected abstract IResposeBean parse2Bean(AppCompatActivity activity, Globals global, String result)
			throws BaseException;

	/**
	 * Builds the ResultInfo from the parsed response on the background thread. It is skipped for
	 * status -2 or 999, except for a logout request.
	 */
	protected abstract ResultInfo execute(AppCompatActivity activity, Globals global, IResposeBean responseBean)
			throws BaseException;

	/**
	 * Runs on the UI thread. Returning false makes onPostExecute show a generic error dialog from
	 * the info's title and message.
	 */
	protected abstract boolean onPostExecuteWrap(AppCompatActivity activity, Globals global, ResultInfo info)
			throws BaseException;

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(getActivity());
		// A title id of 0 means no title is set.
		if (this.getProgressTitleId() != 0) {
			dialog.setTitle(this.getProgressTitleId());
		}
		dialog.setMessage(getProgress1stMsg());
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A back press cancels the dialog, which triggers onCancel, then cancel(true), then
		// onCancelled, so onPostExecute does not run.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(this);
		// Progress runs from 0 to 100; for example a subclass publishing 60 fills the bar to 60
		// percent.
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.show();
	}

	@Override
	protected void onProgressUpdate(ProgressInfo... infos) {
		// Only the first ProgressInfo of each update is used.
		dialog.setProgress(infos[0].getProgress());
		dialog.setMessage(infos[0].getMessage());
	}

	@Override
	protected void onCancelled() {
		dialog.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.cancel(true);
	}

	@Override
	protected ResultInfo doInBackground(Uri.Builder... builders) {
		ResultInfo info = null;
		IResposeBean responseBean = null;
		try {
			// The version is always overwritten. Block, course and delivery date are taken from
			// global only where the bean's own value is null, so values set by the caller win.
			if (bean instanceof IRequestBean) {
				((IRequestBean) bean).setVersion(global.getAppVersion());
				if (Utils.isNull(((IRequestBean) bean).getBlockCd())) {
					((IRequestBean) bean).setBlockCd(global.getBlockCd());
				}
				if (Utils.isNull(((IRequestBean) bean).getCourseCd())) {
					((IRequestBean) bean).setCourseCd(global.getCourseCd());
				}
				if (Utils.isNull(((IRequestBean) bean).getDeliveryDate())) {
					((IRequestBean) bean).setDeliveryDate(global.getDeliveryDate());
				}
			}

			// Attaches every stored operation log to the request when any exist.
			if (bean instanceof IOperationLogRequestBean) {
				List<OperationLogs> records = OperationLogs.search(this.activity);
				if (Utils.isNotNull(records)) {
					((IOperationLogRequestBean) bean)
							.setOperationLogInfos(OperationLogUtils.getOperationLogInfos(records));
				}
			}

			String result = HttpRequest.httpRequest(global, bean, this.isUrlCheck());

			responseBean = this.parse2Bean(this.activity, global, result);
			// For status -2 or 999, comments are not stored, logs are not deleted and execute is
			// skipped. A bare ResultInfo with the response's status and message is returned
			// instead.
			if (responseBean.getStatus() == -2 || responseBean.getStatus() == 999) {
				// タイムアウト時、ログアウトAPIはタイムアウトとみなさない
				if (bean instanceof LogoutRequestBean) {
					info = this.execute(this.activity, global, responseBean);
				} else {
					info = new ResultInfo(responseBean.getStatus());
					info.setMessage(responseBean.getMessage());
				}
			} else {
				// Comments included in any other response are written to the local store before
				// execute runs.
				if (Utils.isNotNull(responseBean.getComments())) {
					Comments.update(this.activity, global, responseBean.getComments());
				}

				// Sent logs are deleted only here, after a response outside -2/999, so logs from a
				// request that got one of those statuses stay stored for the next send.
				if (bean instanceof IOperationLogRequestBean
						&& (Utils
						.isNotNull(((IOperationLogRequestBean) bean).getOperationLogInfos()))) {
					OperationLogUtils.delete(this.activity,
							((IOperationLogRequestBean) bean).getOperationLogInfos());
				}

				info = this.execute(this.activity, global, responseBean);
			}

		} catch (BaseException e) {
			Log.e(this.getTag(), MessageUtils.getMessage(this.global, e), e);
			info = new ResultInfo(STATUS_ERROR);
			info.setTitle(e.getTitle());
			info.setMessage(MessageUtils.getMessage(this.global, e));
		} catch (Exception e) {
			Log.e(this.getTag(), MessageUtils.getMessage(this.global, "MSG_F_5001"), e);
			info = new ResultInfo(STATUS_ERROR);
			info.setTitle(R.string.title_system_error);
			info.setMessage(MessageUtils.getMessage(this.global, "MSG_F_5001"));
		}

		return info;
	}

	@Override
	protected void onPostExecute(ResultInfo info) {
		// The progress dialog is closed before any result dialog is shown.
		dialog.dismiss();
		try {
			// Status -2 gets an OK button handled by OnClickListenerForTimeout. Status 999 gets a
			// plain OK. Every other status goes through onPostExecuteWrap.
			if (Utils.isNotNull(info) && info.getStatus() == -2) {
				AlertDialog.Builder fatal = new AlertDialog.Builder(this.activity);
				fatal.setMessage(info.getMessage());
				fatal.setPositiveButton("OK", new OnClickListenerForTimeout(this.activity, this.global));
				fatal.show();
			} else if (Utils.isNotNull(info) && info.getStatus() == 999) {
				AlertDialog.Builder fatal = new AlertDialog.Builder(this.activity);
				fatal.setMessage(info.getMessage());
				fatal.setPositiveButton("OK", null);
				fatal.show();
			} else if (!this.onPostExecuteWrap(this.activity, global, info)) {
				AlertDialog.Builder fatal = new AlertDialog.Builder(this.activity);
				// A title of 0 falls back to the system error title.
				if (info.getTitle() != 0) {
					fatal.setTitle(info.getTitle());
				} else {
					fatal.setTitle(R.string.title_system_error);
				}
				fatal.setMessage(info.getMessage());
				fatal.setPositiveButton("OK", null);
				fatal.show();
			}
		} catch (BaseException e) {
			Log.e(this.getTag(), MessageUtils.getMessage(this.global, "MSG_F_5001"), e);
			AlertDialog.Builder fatal = new AlertDialog.Builder(this.activity);
			if (e.getTitle() != 0) {
				fatal.setTitle(e.getTitle());
			} else {
				fatal.setTitle(R.string.title_system_error);
			}
			// A BaseException thrown by onPostExecuteWrap is shown using its message id and
			// replacement words.
			fatal.setMessage(MessageUtils.getMessage(this.global, e.getMessegeId(), e.getReplaceWords()));
			fatal.setPositiveButton("OK", null);
			fatal.show();
		}
	}
}
