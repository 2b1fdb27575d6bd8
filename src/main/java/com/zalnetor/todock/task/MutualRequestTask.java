/*
 * Requests the mutual data for one member and opens MutualActivity with it. parse2Bean keeps the
 * raw reply in the json field and parses it into a MutualResponseBean. execute checks the status
 * and that the mutual list is not empty. onPostExecuteWrap then either starts MutualActivity with
 * the raw reply and the member name or shows the error in a dialog, so json is only set once
 * parse2Bean has run on this instance.
 */
package com.zalnetor.todock.task;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.response.IResposeBean;
import com.zalnetor.todock.response.MutualResponseBean;
import com.zalnetor.todock.ui.MutualActivity;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

public class MutualRequestTask extends AbstractTask {

	private static final String TAG = MutualRequestTask.class
			.getName();

	//引数
	private String memberName;
	//MutualActivityに渡すデータ
	private String json = null;

	/**
	 * コンストラクタ
	 * @param pActivity
	 * @param pGlobal
	 * @param pBean
	 */
	public MutualRequestTask(AppCompatActivity pActivity,
			Globals pGlobal, IBean pBean, String memberName) {
		super(pActivity, pGlobal, pBean);
		// The name is only passed on to MutualActivity as the MEMBER_NAME extra.
		this.memberName = memberName;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.zalnetor.todock.task.AbstractTask#getProgressTitleId()
	 */
	@Override
	protected int getProgressTitleId() {
		return R.string.title_head_mutual;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.zalnetor.todock.task.AbstractTask#getProgress1stMsg()
	 */
	@Override
	protected String getProgress1stMsg() {
		return MessageUtils.getMessage(
				getGlobal(), "MSG_I_5028");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.zalnetor.todock.task.AbstractTask#parse2Bean
	 */
	@Override
	protected IResposeBean parse2Bean(
			AppCompatActivity pActivity,
			Globals pGlobal, String pResult) throws BaseException {
		if (Utils.isNull(pResult)) {
			throw new BaseException(
					getProgressTitleId(),
					TAG,
					"MSG_E_5002");
		}

		//MutualActivityに渡すためにデータを保持
		json = pResult;

		Gson gson = new Gson();
		return gson.fromJson(pResult,
				MutualResponseBean.class);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.zalnetor.todock.task.AbstractTask#execute
	 */
	@Override
	protected ResultInfo execute(AppCompatActivity pActivity,
			Globals pGlobal, IResposeBean pBean)
			throws BaseException {

		MutualResponseBean mutualResponseBean = null;

		mutualResponseBean = (MutualResponseBean) pBean;

		// The result starts with the server's status; a non-OK status returns at once with the
		// server's message under the mutual error title.
		ResultInfo resultInfo = new ResultInfo(
				mutualResponseBean.getStatus());

		if (mutualResponseBean.getStatus() != STATUS_OK) {
			resultInfo
					.setTitle(R.string.title_head_mutual_error);
			resultInfo.setMessage(mutualResponseBean
					.getMessage());
			return resultInfo;
		}

		ProgressInfo progressInfo = null;
		// ProgressInfoを生成する
		progressInfo = new ProgressInfo(60,
				MessageUtils.getMessage(getGlobal(),
						"MSG_I_5028"));
		this.publishProgress(progressInfo);

		if ((mutualResponseBean.getStatus() == STATUS_OK)
				&& (!Utils
				.isNull(mutualResponseBean
						.getMutualInfos()))
						&& (mutualResponseBean.getMutualInfos()
								.size() != 0)) {

		} else {
			// A reply that is OK but has a null or empty mutual list is downgraded to a business
			// error carrying the MSG_W_5010 warning, so MutualActivity is not opened for it.
			resultInfo.setStatus(STATUS_BUSINESS_ERROR);
			resultInfo.setTitle(R.string.title_head_mutual);
			resultInfo.setMessage(MessageUtils.getMessage(
					getGlobal(), "MSG_W_5010"));
		}

		return resultInfo;
	}

	/*
	 * (非 Javadoc)
	 * 後続処理実装
	 *
	 * @see
	 * com.zalnetor.todock.task.AbstractTask#onPostExecuteWrap
	 */
	@Override
	protected boolean onPostExecuteWrap(
			AppCompatActivity pActivity,
			Globals pGlobal, ResultInfo pResultInfo)
			throws BaseException {
		boolean result = false;
		AlertDialog.Builder builder = null;
		Intent intent;

		// A null result returns false without showing anything.
		if (!Utils.isNotNull(pResultInfo)) {
			return result;
		}

		switch (pResultInfo.getStatus()) {
		// Every status other than OK, including the business error set above and any status the
		// server returned, shows a dialog. A title id of 0 falls back to the system error title.
		case STATUS_BUSINESS_ERROR:
		default:
			result = true;
			builder = new AlertDialog.Builder(pActivity);
			if (pResultInfo.getTitle() != 0) {
				builder.setTitle(pResultInfo.getTitle());
			} else {
				builder.setTitle(R.string.title_system_error);
			}
			builder.setMessage(
					pResultInfo.getMessage()).setPositiveButton(
					"OK", null);
			builder.show();
			break;
		case STATUS_OK:
			result = true;
			intent = new Intent(pActivity,
					MutualActivity.class);
			// DATA carries the raw JSON reply rather than the parsed bean, and MEMBER_NAME carries
			// the name given to the constructor.
			intent.putExtra("DATA", json);
			intent.putExtra("MEMBER_NAME", memberName);
			pActivity.startActivity(intent);

			break;
		}
		return result;
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.task.AbstractTask#getTag()
	 */
	@Override
	protected String getTag() {
		return TAG;
	}

}
