/*
 * Requests emergency-mode status and decides on the UI thread whether to go on to
 * DeliveryTopActivity. The JSON response is parsed with Gson into a ResponseBean and turned into a
 * ResultInfo. onPostExecuteWrap then checks, from the local database, that every CRM promise group
 * and every comment group has a checked comment with a nonzero flag. Only when both checks pass
 * does the activity switch; otherwise a MSG_W_5004 warning is shown. The check runs whatever the
 * response status was.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.CheckedComments;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.Comments;
import com.zalnetor.todock.db.CrmPromises;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.response.IResposeBean;
import com.zalnetor.todock.response.ResponseBean;
import com.zalnetor.todock.ui.DeliveryTopActivity;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

import java.util.List;

/**
 * 災害モード停止取得処理用タスククラス
 */
public class CheckEmergencyTask extends AbstractTask {

	/** ログタグ */
	private static final String TAG = CheckEmergencyTask.class.getName();

	/** レスポンスBean */
	private ResponseBean bean = null;

	/**
	 * コンストラクタ
	 *
	 * @param activity アクティビティ
	 * @param global Globalクラス
	 * @param bean リクエストBeanクラス
	 */
	public CheckEmergencyTask(AppCompatActivity activity, Globals global, IBean bean) {
		super(activity, global, bean);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected int getProgressTitleId() {
		// 0 means the progress dialog has no title. A BaseException from parse2Bean also carries
		// title 0, so the base error title falls back to the system error one.
		return 0;
	}

	@Override
	protected String getProgress1stMsg() {
		return MessageUtils.getMessage(this.getGlobal(), "MSG_I_5019");
	}

	@Override
	protected IResposeBean parse2Bean(AppCompatActivity activity, Globals global, String responseText)
			throws BaseException {

		// A null body becomes BaseException MSG_E_5002, which the base class turns into a
		// STATUS_ERROR result.
		if (Utils.isNull(responseText)) {
			throw new BaseException(this.getProgressTitleId(), TAG,
					"MSG_E_5002");
		}
		Gson gson = new Gson();
		return gson.fromJson(responseText, ResponseBean.class);
	}

	@Override
	protected ResultInfo execute(AppCompatActivity activity, Globals global,
								 IResposeBean responseBean) throws BaseException {
		ResponseBean bean = (ResponseBean) responseBean;
		// Advances the progress bar to 60 with MSG_I_5042, but only for a successful response.
		if (bean.getStatus() == STATUS_OK) {
			this.publishProgress(new ProgressInfo(60, MessageUtils.getMessage(this.getGlobal(),
					"MSG_I_5042")));
		}
		// The status is copied as is. A message is set only for a non-OK status.
		ResultInfo info = new ResultInfo(bean.getStatus());
		if (bean.getStatus() == STATUS_OK) {
			info.setTitle(R.string.title_head_menu);
		} else {
			info.setTitle(R.string.title_head_menu_error);
			info.setMessage(bean.getMessage());
		}
		return info;
	}

	@Override
	protected boolean onPostExecuteWrap(AppCompatActivity activity, Globals global,
										ResultInfo info) throws BaseException {
		// A failure is only logged. The local check below still runs, and since this method
		// returns true the base error dialog is never shown.
		if (info.getStatus() != STATUS_OK) {
			Log.e(TAG, info.getMessage());
		}
		// 確認できなかった場合のみ false にする
		boolean isStateFlg = true;
		// Stays true if there are no comments or the check is skipped.
		boolean isComment = true;
		ClientDbHelper helper = new ClientDbHelper(activity);
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			List<CheckedComments> checkedComments = CheckedComments.search(db, global.getDataId());
			List<Comments> comments = Comments.search(db, global.getDataId());
			List<CrmPromises> crmPromises = CrmPromises.search(activity, global);
			// Each promise group must match, case-insensitively, at least one checked comment, and
			// any match with flag 0 fails. For example, promise "A" with checked list [("a",1)]
			// passes, [("A",0)] fails, and an empty match fails. A null promise list passes
			// outright.
			if (Utils.isNotNull(crmPromises)) {
				isStateFlg = true;
				for (CrmPromises crmPromise : crmPromises) {
					boolean isKeyIn = false;
					String groupCd = crmPromise.getGroupCd();
					if (Utils.isNotNull(checkedComments)) {
						for (CheckedComments checkedComment : checkedComments) {
							String checkGroupCd = checkedComment.getGroupCd();
							// A null checked-comment list leaves isKeyIn false, so the first
							// promise fails the check.
							if (groupCd.equalsIgnoreCase(checkGroupCd)) {
								isKeyIn = true;
								if (checkedComment.getCheckFlg() == 0) {
									isStateFlg = false;
									break;
								}
							}
						}
					}
					if (!isKeyIn) {
						isStateFlg = false;
					}
					if (!isStateFlg) {
						break;
					}
				}
			}
			// The comment check uses the same rule as the promise check and runs only after all
			// promises passed.
			if (isStateFlg) {
				isComment = true;
				if (Utils.isNotNull(comments)) {
					for (Comments comment : comments) {
						boolean isKeyIn = false;
						String groupCd = comment.getGroupCd();
						if (Utils.isNotNull(checkedComments)) {
							for (CheckedComments checkedComment : checkedComments) {
								String checkGroupCd = checkedComment.getGroupCd();
								if (groupCd.equalsIgnoreCase(checkGroupCd)) {
									if (checkedComment.getCheckFlg() == 0) {
										isKeyIn = true;
										isComment = false;
										break;
									} else {
										isKeyIn = true;
									}
								}
							}
						}
						if (!isKeyIn) {
							isComment = false;
						}
						if (!isComment) {
							break;
						}
					}
				}
			}
		} catch (BaseException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.title_head_menu);
			builder.setPositiveButton(R.string.dialog_ok, null);
			builder.setMessage(MessageUtils.getMessage(global, e.getMessegeId(), e.getReplaceWords()));
			builder.show();
			return true;
		} finally {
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

		// Both checks passed: replace this activity with DeliveryTopActivity.
		if (isStateFlg && isComment) {
			Intent intent = new Intent(activity, DeliveryTopActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.title_head_menu);
			builder.setPositiveButton(R.string.dialog_ok, null);
			builder.setMessage(MessageUtils.getMessage(global, "MSG_W_5004"));
			builder.show();
		}
		// Always true, so the base class never adds its own error dialog.
		return true;
	}
}
