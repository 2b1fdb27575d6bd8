/*
 * Loads the status detail rows for the data ID in Globals whose status code is among the code
 * entries flagged for this list. The one-argument search takes the LIST_STATUS entries from the
 * code infos held in Globals and passes them on. The second search joins the key IDs of the
 * entries whose value7 is "1" into a comma-separated list and splices it into the IN clause. It
 * then binds the data ID and maps each row, in sort-key order, to a NotFinishes. It returns null
 * when no row is found.
 */
package com.zalnetor.todock.db.option;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 不通未完了情報一覧
 */
public class NotFinishes {
	
	/** ＴＡＧ */
	private static final String TAG = NotFinishes.class.getName();
	
	private String seq = null;                      // シーケンス
	
	private String statusCd = null;                 // ステータスコード
	
	private String groupCd = null;                  // グループコード
	
	/** ステートメント置換文字 */
	private static final String REPLACE_WORDS = "##REPLACE_WORDS##";
	
	/** ＳＥＬＥＣＴ文① */
	private static final String SELECT_SQL =
			"SELECT tsd.SEQ, tsd.STATUS_CD, tsd.GROUP_CD FROM t_status_details AS tsd " +
			"WHERE tsd.STATUS_CD IN (" + REPLACE_WORDS + ") AND tsd.DATA_ID = ? ORDER BY tsd.SORT_KEY";
	
	public NotFinishes() {
		super();
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getStatusCd() {
		return statusCd;
	}

	public void setStatusCd(String statusCd) {
		this.statusCd = statusCd;
	}

	public String getGroupCd() {
		return groupCd;
	}

	public void setGroupCd(String groupCd) {
		this.groupCd = groupCd;
	}
	
	/**
	 * 不通未完了情報を検索します。
	 * 
	 * @param activity
	 * @param globals
	 * @return List<NotFinishes>
	 * @throws BaseException
	 */
	public static List<NotFinishes> search(AppCompatActivity activity, Globals globals) throws BaseException {
		
		return NotFinishes.search(activity, CodeInfo.search(globals.getCodeInfos(), "LIST_STATUS"), globals);
	}
	
	/**
	 * 不通未完了情報を検索します。
	 * 
	 * @param activity
	 * @param ステータスコードリスト
	 * @param globals
	 * @return List<NotFinishes>
	 * @throws BaseException
	 */
	public static List<NotFinishes> search(AppCompatActivity activity, List<CodeInfo> statusCds, Globals globals) throws BaseException {
		
		// A new helper is opened on each call and closed in finally, so nothing is held between
		// searches.
		ClientDbHelper clientDbHelper = new ClientDbHelper(activity);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<NotFinishes> result = null;
		
		try{
			
			db = clientDbHelper.getReadableDatabase();
			
			// パラメータ確定
			StringBuffer sql = new StringBuffer();
			// Puts commas only between items: flagged keys 10 and 20 give "10,20".
			boolean isFirst = true;
			for (CodeInfo codeInfo : statusCds) {
				// フラグ確認
				if ("1".equalsIgnoreCase(codeInfo.getValue7())) {
					if (!isFirst) {
						sql.append(",");
					} else {
						isFirst = false;
					}
					// パラメータ
					sql.append(codeInfo.getKeyId());
				}
			}
			
			// The key IDs go into the SQL text, while the data ID is bound as a parameter. If no
			// entry is flagged, the IN list is left empty.
			cursor = db.rawQuery(
					SELECT_SQL.replaceAll(REPLACE_WORDS, sql.toString()),
					new String[]{String.valueOf(globals.getDataId())});
			cursor.moveToFirst();
			
			// The loop runs getCount times and advances the cursor after each row, so an empty
			// result leaves result null.
			for(int i = 0; i < cursor.getCount(); i++){
				
				// 複数存在するので、動的にインスタンスを作ります
				if (Utils.isNull(result)) {
					result = new ArrayList<NotFinishes>();
				}
				
				// インスタンス
				NotFinishes notFinishes = new NotFinishes();
				
				// 設定
				notFinishes.setSeq(cursor.getString(0));
				notFinishes.setStatusCd(cursor.getString(1));
				notFinishes.setGroupCd(cursor.getString(2));
				
				result.add(notFinishes);
				
				cursor.moveToNext();
			}
		} catch(Exception e) {
			// Logged here because the BaseException built below does not carry the caught
			// exception.
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(
					R.string.title_head_redelivery,
					TAG,
					"MSG_E_5006",
					new String[] { globals.getDelivFileName() });
		} finally {
			// DBクローズ
			if (db != null) {
				// Each close has its own try, so a failure in one close still lets the later ones
				// run.
				try {
					db.close();
				} catch (Exception ignore) {
				}
			}
			try {
				clientDbHelper.close();
			} catch (Exception ignore) {
			}
			// クローズ
			if(Utils.isNotNull(cursor)) {
				try {
					cursor.close();
				} catch (Exception ignore) {
				}
			}
		}
		
		return result;
	}
}
