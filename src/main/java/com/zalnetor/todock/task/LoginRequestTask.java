/*
 * Runs the login request: the server's JSON reply is parsed into a LoginResponseBean, execute
 * turns it into a ResultInfo status, and onPostExecuteWrap acts on that status. A business error
 * becomes either a forced-login or an error result, and maintenance and version-up are reported
 * back. A normal login downloads and unzips the master database, loads its master tables into
 * Globals, and then removes the downloaded apk and old delivery database files. Apart from
 * Globals, the two phases share only the ResultInfo: its status, and for a version-up the apk path
 * carried in its additional text.
 */
package com.zalnetor.todock.task;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.AppSettings;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.ClientInfo;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.MessageInfo;
import com.zalnetor.todock.db.StaffInfo;
import com.zalnetor.todock.db.TodockDbHelper;
import com.zalnetor.todock.db.WeekNoMappings;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.logic.ApkDownload;
import com.zalnetor.todock.logic.FileDownload;
import com.zalnetor.todock.response.IResposeBean;
import com.zalnetor.todock.response.LoginResponseBean;
import com.zalnetor.todock.ui.DownloadActivity;
import com.zalnetor.todock.utils.DataMaintenance;
import com.zalnetor.todock.utils.DbFilenameFilter;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.StringZip;
import com.zalnetor.todock.utils.Utils;
import com.zalnetor.todock.utils.Zip;
import com.zalnetor.todock.value.ProgressInfo;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoginRequestTask extends AbstractTask {

	private static final String TAG = LoginRequestTask.class
			.getName();

	// ステータスコード
	private static final int STATUS_VERSIONUP = 2; // ステータスコード(apkファイルバージョンアップ)
	private static final int STATUS_MAINTENANCE = 4; // ステータスコード(メンテナンス)
	private static final int STATUS_FORCELOGIN = 8; // ステータスコード(強制ログイン)

	private Context context = null;

	/**
	 * コンストラクタ
	 * @param pActivity
	 * @param pGlobal
	 * @param pBean
	 */
	public LoginRequestTask(AppCompatActivity pActivity,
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
		return R.string.title_head_login;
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
				getGlobal(),
				"MSG_I_5002");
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
        // Gson returns null for an empty string, so a missing body is reported as MSG_E_5002 here
        // instead of reaching execute as a null bean.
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
		ResultInfo resultInfo = null;
		LoginResponseBean loginBean = (LoginResponseBean) pBean;

        // The forced-login flag is only read when the server reports a business error; it turns
        // that error into status 8, which onPostExecuteWrap handles by updating the stored app
        // mode.
        if (loginBean.getStatus() == STATUS_BUSINESS_ERROR) {
			if (loginBean.isForceLoginFlg()) {
				resultInfo = new ResultInfo(
						LoginRequestTask.STATUS_FORCELOGIN);
				resultInfo.setTitle(
						R.string.title_head_login);
			} else {
				resultInfo = new ResultInfo(STATUS_BUSINESS_ERROR);
				resultInfo
						.setTitle(R.string.title_head_login_error);
			}
			resultInfo.setMessage(loginBean.getMessage());

		} else if (loginBean.getStatus() == STATUS_OK) { // 処理が実施された場合

			// Maintenance wins over a version-up when both flags are set, and neither of those
			// paths touches the local database.
			if (loginBean.isMaintenance()) {
				// データメンテナンスの場合
				resultInfo = new ResultInfo(
						   LoginRequestTask.STATUS_MAINTENANCE);
				resultInfo.setMessage(loginBean.getMessage());
				resultInfo.setTitle(R.string.title_head_maintenance);
			} else if (loginBean.isVersionUp()) {
				// ＜apkファイルのバージョンアップの場合＞
				ProgressInfo progressInfo = new ProgressInfo(50,
						MessageUtils
								.getMessage(getGlobal(),
										"MSG_I_5060"));
				this.publishProgress(progressInfo);

				// apkファイルのダウンロード
				File apkFile = this.getApkFilePath(pActivity);
				ApkDownload apkDownload = new ApkDownload(
						pActivity, pGlobal);
				apkDownload.download(apkFile.getName(), apkFile);

				resultInfo = new ResultInfo(
						LoginRequestTask.STATUS_VERSIONUP);
				resultInfo.setAdditional(apkFile.getAbsolutePath());

			} else {
				// 通常ログインの場合、マスタファイルを取得する
				ProgressInfo progressInfo = new ProgressInfo(30,
						MessageUtils
								.getMessage(getGlobal(),
										"MSG_I_5003"));
				this.publishProgress(progressInfo);

				getGlobal().setAuthKey(loginBean.getAuthKey());

				File dbFile = this.getActivity()
						.getDatabasePath("todock.db");

				// マスタファイル名がDBディレクトリ内を指していることを確認
				File masterFile = new File(dbFile.getParent(),
						loginBean.getMasterFileName());
				File masterZipFile = new File(dbFile.getParent(),
						loginBean.getMasterFileName() + ".zip");
				// Both names are built from the server's master file name, so a name such as ../x
				// would resolve outside the databases directory; failing either check aborts with
				// MSG_E_5003 before any file is moved.
				if (!isInsideDir(dbFile.getParentFile(), masterFile)
						|| !isInsideDir(dbFile.getParentFile(), masterZipFile)) {
					throw new BaseException(
							getProgressTitleId(),
							TAG,
							"MSG_E_5003");
				}

				File bakFile = new File(dbFile.getParent(), dbFile
						.getName() + ".1");
				if (dbFile.exists()) {
					dbFile.renameTo(bakFile);
				}

				FileDownload fileDownload = new FileDownload(
						this.getActivity(),
						this.getGlobal(), true);
				// This is the same path as masterZipFile, which was checked above.
				File zipFile = new File(dbFile.getParent(),
						loginBean.getMasterFileName() + ".zip");
				fileDownload.download(zipFile.getName(), zipFile);

				// The new percentage is only stored here; it is shown together with the MSG_I_5006
				// message published below.
				progressInfo.setProgress(60);

				// ZIPファイルの解凍
				Zip.uncompress(zipFile, zipFile.getParent());
				// 解凍したファイルをDBファイル名にリネーム
					new File(
						dbFile.getParent(),
						loginBean.getMasterFileName())
							.renameTo(dbFile);
					// 解凍後、zipファイルは消去
					zipFile.delete();

				progressInfo.setMessage(MessageUtils
						.getMessage(getGlobal(),
								"MSG_I_5006"));
				this.publishProgress(progressInfo);

				// 解凍後のファイルチェック
				if (!dbFile.exists()
						|| dbFile.length() <= 0) {
					throw new BaseException(
							getProgressTitleId(),
							TAG,
							"MSG_E_5003");
				}

				// The result is created before the master tables are loaded. A BaseException
				// during loading is logged and rethrown, so the task does not return 1.
				resultInfo = new ResultInfo(STATUS_OK);
				progressInfo.setProgress(100);
				progressInfo.setMessage(MessageUtils
								.getMessage(getGlobal(),
										"MSG_I_5004"));
				this.publishProgress(progressInfo);

				TodockDbHelper dbHelper = new TodockDbHelper(
						pActivity);

				// db stays null if opening fails, and both db and the helper are closed in the
				// finally block whatever happens in between.
				SQLiteDatabase db = null;
				try {
					db = dbHelper
							.getReadableDatabase();
					// スタッフ情報の取得
					pGlobal.setStaffInfo(StaffInfo
							.search(db));
					// 環境情報の取得
					pGlobal.setEnvInfos(EnvInfo
							.search(db));
					// アプリ設定情報の取得
					pGlobal.setAppSettings(AppSettings
							.search(db));
					// コードマスタ情報の取得
					pGlobal.setCodeInfos(CodeInfo
							.search(db));
					// メッセージマスタ情報の取得
					pGlobal.setMessageInfos(MessageInfo
							.search(db));

                    // The relation code is derived from the staff's center code: it is compressed,
                    // Base64-encoded with the DEFAULT flag, which inserts line breaks, and then
                    // URL-encoded. Any failure, including a null staff record, is wrapped as a
                    // BaseException and therefore logged and rethrown by the outer catch.
                    String centerCd = null;
                    // ＜1. Zip圧縮＞
                    try {
                        centerCd = pGlobal.getStaffInfo().getCenterCd();
                        byte[] bytes = StringZip.compress(centerCd);
						// ＜2. Base64変換＞
                        String base64 = new String(Base64.encode(bytes, Base64.DEFAULT), "utf-8");
						// ＜3. URLEncode＞
						pGlobal.setRelationCd(URLEncoder.encode(base64, "utf-8"));
                    } catch (Exception ex) {
                        throw new BaseException(TAG, ex.getMessage(), ex);
                    }

					// 現在の週の取得
					String courseCd = pGlobal.getCourseCd();
					// The third character of the course code is read as the week, e.g. a code
					// whose third character is 3 gives week 3, and a non-numeric character gives
					// 0.
					int currentWeek = Utils.getInteger(courseCd.substring(2, 3), 0);
					pGlobal.setWeekMappings(WeekNoMappings.search(db, currentWeek));

					// 出荷状態表示のフラグを保持
					if (Utils.isNotNull(pGlobal.getAppSettings())) {
						AppSettings setting = AppSettings.search(pGlobal.getAppSettings(), "SYSTEM_KEY");
						if (Utils.isNotNull(setting)) {
							if ("1".equalsIgnoreCase(setting.getValue05())) {
								pGlobal.setShipmentDisp(true);
							} else {
								pGlobal.setShipmentDisp(false);
							}
						}
					}

				} catch (BaseException ex) {
					// Only BaseException is logged here; it is rethrown so the failure still
					// reaches the caller after the finally block has closed the database.
					Log.e(ex.getTag(),
							MessageUtils.getMessage(
									pGlobal, ex.getMessegeId(), ex.getReplaceWords()), ex);
					throw ex;
				} finally {
					// Close errors are swallowed so they cannot replace an exception already
					// propagating from the try block.
					try {
						if (db != null) {
							db.close();
						}
					} catch (Exception e) {
					}
					try {
						if (dbHelper != null) {
							dbHelper.close();
						}
					} catch (Exception e) {
					}
				}

				/*
				 ＜事前処理＞
				 ・apkファイルの削除
				 ・DBディレクトリ内の、消去対象日以前の納品日を持つDB処理ファイル（zipファイル含む）の削除
				 */
				File apkFile = this.getApkFilePath(pActivity);
				// Cleanup runs only after the master tables loaded: the apk left by an earlier
				// version-up is removed, then delivery database files in the databases directory
				// are pruned by their delivery date.
				File masterDbFile = pActivity
						.getDatabasePath("todock.db");

				//ＤＢ処理ファイル削除（apkファイル）
				if ((apkFile != null)
						&& (apkFile.exists())
						&& (apkFile.isFile())) {
					apkFile.delete();
				}

				//DB処理ファイル削除
				if ((masterDbFile != null)
						&& (masterDbFile.getParentFile().exists())
						&& (masterDbFile.getParentFile()
								.isDirectory())) {
					File wkDir = masterDbFile.getParentFile();

					Calendar clsCalendar = Calendar
							.getInstance();
					// The base date is value01 of the SYSTEM_KEY setting in yyyyMMdd form, or
					// today when that value is missing.
					String strMarume = "";
					//基準日の取得（未設定の場合は当日）
					AppSettings appSettings = AppSettings.search(pGlobal.getAppSettings(),
							"SYSTEM_KEY");
					if (Utils.isNotNull(appSettings)
							&& Utils.isNotNull(appSettings
							.getValue01())) {
						strMarume = appSettings.getValue01();
					} else {
						strMarume = new
								SimpleDateFormat("yyyyMMdd")
						.format(clsCalendar.getTime());
					}
					clsCalendar.setTime(Utils.string2date(strMarume, "yyyyMMdd"));
					EnvInfo clsEnvInfo = EnvInfo.search(
							pGlobal.getEnvInfos(),
							"ANDROID_ENV");
					// Retention is 7 days when no ANDROID_ENV entry exists; otherwise it is that
					// entry's value11, falling back to 4 if the value is not a number, and a
					// negative value is made positive.
					int retentionDays = 7;
					if (Utils.isNotNull(clsEnvInfo)) {
						retentionDays = Utils.getInteger(clsEnvInfo
								.getValue11(), 4);
						if (retentionDays < 0) {
							retentionDays = 0 - retentionDays;
						}
					}
					// The cutoff is the last millisecond of the day retentionDays before the base
					// date: with 7 days the calendar moves back 6 days, is set to midnight and
					// then 1 ms earlier, landing at 23:59:59.999 seven days before the base date.
					// A retention of 0 gives -1 here, which makes the cutoff the end of the base
					// date itself.
					retentionDays--;
					// 消去対象日の日付
					clsCalendar.add(Calendar.DATE, 0 - retentionDays);
					clsCalendar.set(Calendar.HOUR_OF_DAY, 0);
					clsCalendar.set(Calendar.MINUTE, 0);
					clsCalendar.set(Calendar.SECOND, 0);
					clsCalendar.set(Calendar.MILLISECOND, 0);
					clsCalendar.add(Calendar.MILLISECOND, -1);

					// 消去対象日(yyyyMMdd)
					int cutoffDate = (clsCalendar.get(Calendar.YEAR) * 10000)
							+ ((clsCalendar.get(Calendar.MONTH) + 1) * 100) + clsCalendar.get(Calendar.DATE);

					File[] wkFiles = wkDir
							.listFiles(new DbFilenameFilter());

					File wkFileTmp = null, oldZipFile = null;
					String wkString = null;
					for (int iCnt = 0; iCnt < wkFiles.length; iCnt++) {
						wkFileTmp = wkFiles[iCnt];

						// A file is only considered when it was last modified before the cutoff
						// instant and its name before the first dot splits on underscores into at
						// least three integer parts, e.g. 12_34_5.db; directories, other names and
						// files whose delivery date cannot be read are kept.
						if (wkFileTmp.lastModified() < clsCalendar.getTimeInMillis()) {
							wkString = wkFileTmp.getName().split("\\.")[0];
							String[] arrWkString = wkString.split("_");

							if (! wkFileTmp.isFile()
									|| arrWkString.length < 3
									|| !Utils.isInteger(arrWkString[0])
									|| !Utils.isInteger(arrWkString[1])
									|| !Utils.isInteger(arrWkString[2])
									) {
								continue;
							}

							try {
								wkString = CourseHeader.getDeliveryDate(pActivity, wkFileTmp.getName());
							} catch (BaseException e) {
								Log.i(getTag(), wkFileTmp.getName());
								Log.e(getTag(), MessageUtils.getMessage(getGlobal(), e),e);
								continue;
							}
							// A delivery date that is not a number becomes 99991231 and never
							// falls on or before the cutoff, so such files are kept. When the date
							// qualifies, the matching .zip is first passed to DataMaintenance and
							// removed, and then the database file itself is removed through
							// deleteDatabase.
							if (Utils.isNotNull(wkString) && Utils.getInteger(wkString, 99991231) <= cutoffDate) {
								oldZipFile = new File(wkFileTmp
										.getParent(), wkFileTmp
										.getName()
										+ ".zip");
								// zipファイル消去
								if ((oldZipFile.exists())
										&& (oldZipFile
												.isFile())) {

									// メンテナンス
									DataMaintenance.maintenance(pActivity, pGlobal, oldZipFile);
									pActivity.deleteDatabase(oldZipFile.getName());
								}

								pActivity
								   .deleteDatabase(wkFileTmp.getName());
							}

						}

					}
				}

			}

		} else {
			// Any status other than OK or business error is reported as -9 with the server's
			// message.
			resultInfo = new ResultInfo(-9);
			resultInfo.setMessage(loginBean.getMessage());
			resultInfo.setTitle(R.string.title_head_login_error);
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

		// Only the OK and version-up cases can return true. Business error, forced login,
		// maintenance, -9 and a version-up without a usable apk all return false.
		switch (pResultInfo.getStatus()) {
		//エラーの場合
		case STATUS_BUSINESS_ERROR:
			break;
		//強制ログインの場合
		case STATUS_FORCELOGIN:
			// Forced login stores "1" in value04 of the STAFF_INFO client record inside a
			// transaction; endTransaction rolls the change back unless setTransactionSuccessful
			// was reached.
			ClientDbHelper clientDbHelper = new ClientDbHelper(
					this.getActivity());
			SQLiteDatabase db = null;

			try {
				db = clientDbHelper
						.getWritableDatabase();
				db.beginTransaction();

				// アプリ動作モード更新
				ClientInfo staffInfo = ClientInfo
						.search(db, "STAFF_INFO");
				staffInfo.setValue04(String.valueOf(1));
				staffInfo.update(db);

				db.setTransactionSuccessful();
			} catch (BaseException ex) {
				throw ex;
			} finally {
				if (db != null) {
					db.endTransaction();
				}

				try {
					if (db != null){
						db.close();
					}
				} catch (Exception ex) {
				}
				try {
					if (clientDbHelper != null) {
					    clientDbHelper.close();
					}
				} catch (Exception ex) {
				}
			}

			break;
		//成功の場合
		case STATUS_OK:
			// DownloadActivity is started, and then the app settings in Globals are replaced by a
			// fresh AppSettings.search through the activity, in place of the list loaded during
			// execute.
			Intent intent = new Intent(this.getActivity(),DownloadActivity.class);
			this.getActivity().startActivity(intent);
			//アプリ設定のリフレッシュ
			java.util.List<AppSettings> appSettings = AppSettings.search(this.getActivity());
			this.getGlobal().setAppSettings(appSettings);

			result = true;
			break;
		case STATUS_VERSIONUP:
			//バージョンアップの場合
			File file = new File(pResultInfo
					.getAdditional());
			// A missing or empty apk only puts MSG_E_5003 on the result and returns false; the
			// installer is not started.
			if ((file == null) || (!file.exists())
					|| (file.length() <= 0)) {
				pResultInfo.setMessage(MessageUtils
						.getMessage(pGlobal,
								"MSG_E_5003"));
				break;
			}

			// The apk is exposed through the package's .fileprovider authority, and the read grant
			// lets the installer open that content URI. setFlags puts NEW_TASK in place before
			// addFlags adds the grant, so the grant is not overwritten.
			Uri data = FileProvider.getUriForFile(this.getActivity(),
					this.getActivity().getPackageName()+".fileprovider",file);

			Intent actionIntent = new Intent(
					Intent.ACTION_VIEW);
			actionIntent.setDataAndType(data,
					"application/vnd.android.package-archive");
			actionIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			actionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			pActivity.startActivity(actionIntent);

			result = true;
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

	/**
	 * apkファイル名を取得する
	 * @param pActivity
	 * @return
	 */
	private File getApkFilePath(AppCompatActivity pActivity) {
		// The apk sits in the parent of the databases directory and is named after the package,
		// e.g. package p gives p.apk there.
		String apkFileName = pActivity.getPackageName()
						+ ".apk";
		String packagePath = pActivity.getDatabasePath(
				"todock.db")
				.getParentFile().getParent();
		return new File(packagePath, apkFileName);
	}

	/**
	 * ファイルが指定ディレクトリ直下または配下にあるかを判定する
	 * @param pDir
	 * @param pFile
	 * @return
	 */
	private static boolean isInsideDir(File pDir, File pFile) {
		try {
			// The trailing separator makes the check a true directory prefix, so a sibling such as
			// databases2/a does not pass for databases. Canonical paths resolve .. and symbolic
			// links, so databases/../a lands outside and returns false; an IOException also counts
			// as outside.
			String base = pDir.getCanonicalPath() + File.separator;
			return pFile.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected boolean isUrlCheck() {
		return true;
	}

}
