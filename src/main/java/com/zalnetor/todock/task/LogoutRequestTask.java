/*
 * Sends the logout request and then returns the app to the login screen. The reply is parsed with
 * the same LoginResponseBean as login, but execute ignores its contents and always reports
 * STATUS_OK, so onPostExecuteWrap's logout steps follow any non-empty parsed reply.
 */
package com.zalnetor.todock.task;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.response.IResposeBean;
import com.zalnetor.todock.response.LoginResponseBean;
import com.zalnetor.todock.ui.LoginActivity;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

public class LogoutRequestTask extends AbstractTask {

	private static final String TAG = LogoutRequestTask.class
			.getName();

	private Context context = null;

	/**
	 * コンストラクタ
	 * @param pActivity
	 * @param pGlobal
	 * @param pBean
	 */
	public LogoutRequestTask(AppCompatActivity pActivity,
			Globals pGlobal, IBean pBean) {
		super(pActivity, pGlobal, pBean);
	}

	/**
	 * @param pContext the context to set
	 */
	public void setContext(Context pContext) {
		this.context = pContext;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.zalnetor.todock.task.AbstractTask#getProgressTitleId()
	 */
	@Override
	protected int getProgressTitleId() {
		return R.string.title_head_logout;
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
				getGlobal(), "MSG_I_5016");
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
        // An empty reply is reported as MSG_E_5002 and so never reaches execute.
        if (Utils.isNull(pResult)) {
            throw new BaseException(
                    getProgressTitleId(),
                    TAG,
                    "MSG_E_5002");
        }

        Gson gson = new Gson();
        return gson.fromJson(pResult, LoginResponseBean.class);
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
		// The server's status and message are not examined; any parsed reply counts as a
		// successful logout.
		return new ResultInfo(STATUS_OK);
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

		// Status 999 is accepted along with OK, although execute in this class only produces OK.
		// The LOGOUT broadcast is sent first to any registered receivers, then the activity's task
		// is moved to the back and LoginActivity is started.
		if ((pResultInfo.getStatus() == STATUS_OK)
				|| (pResultInfo.getStatus() == 999)) {
			//ログアウトを通知するブロードキャスト
			Intent intent = new Intent();
			intent.setAction("com.zalnetor.todock.LOGOUT");
			this.getActivity().sendBroadcast(intent);

			//現在のActivityを裏に回す
			this.getActivity().moveTaskToBack(true);
			//ログインActivityの起動
			Intent loginIntent = new Intent(this.getActivity(), LoginActivity.class);
			this.getActivity().startActivity(loginIntent);

			result = true;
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
