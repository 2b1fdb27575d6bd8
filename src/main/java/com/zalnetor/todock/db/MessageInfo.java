package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 *
 * <pre>
 *  M_MESSAGE_INFOテーブルのエンティティ
 * </pre>
 */
public class MessageInfo {


	/** テーブル名 */
	private final static String TABLE_NAME = "M_MESSAGE_INFO";

	/** ＳＥＬＥＣＴ */
	private final static String SELECT_SQL = "SELECT * FROM " + TABLE_NAME;

	/** ログ出力用TAG */
	private final static String TAG = MessageInfo.class.getName();

	/** 単語置換用文字列 */
	private final static String REPLACE_WORD = "##REPLACE_WORD##";

	/** メッセージID */
	private String messageId = null;

	/** メッセージレベル */
	private String messegeLevel = null;

	/** メッセージ */
	private String message = null;

	/** 備考 */
	private String note = null;

	/**
	 *
	 * <p>
	 * M_MESSAGE_INFOテーブルの情報をすべて取得します
	 * </p>
	 *
	 * @throws BaseException
	 */
	public static List<MessageInfo> search(SQLiteDatabase db) throws BaseException {

		// Stays null until the first row is read, so a table with no rows returns null instead of
		// an empty list; callers must check for null.
		List<MessageInfo> resultList = null;
		// The cursor is closed in the finally block on both the normal and the failing path. Any
		// exception while reading is rethrown as BaseException with MSG_E_5004 and the table name.
		Cursor cursor = db.rawQuery(SELECT_SQL, null);

		// 取得結果を返す。
		try {

			// データがあるかをチェック
			cursor.moveToFirst();

			// 件数分処理
			for (int i = 0; i < cursor.getCount(); i++) {

				// バインド
				if (Utils.isNull(resultList)) {

					// リストの作成
					resultList = new ArrayList<MessageInfo>();
				}

				// エンティティの作成
				MessageInfo messageInfo = new MessageInfo();

				// バインド
				messageInfo.setMessageId(cursor.getString(cursor.getColumnIndex("MESSAGE_ID")));
				messageInfo.setMessegeLevel(cursor.getString(cursor.getColumnIndex("MESSAGE_LEVEL")));
				messageInfo.setMessage(cursor.getString(cursor.getColumnIndex("MESSAGE")));
				messageInfo.setNote(cursor.getString(cursor.getColumnIndex("NOTE")));

				// データを追加
				resultList.add(messageInfo);
				// Advancing at the end of each pass keeps the cursor in step with the row counter.
				// The loop is bounded by getCount, so an empty table never reaches the getString
				// calls.
				cursor.moveToNext();
			}
		} catch (Exception e) {

			// Exception発生時は BaseException にラップしてスロー
			throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
		} finally {

			// カーソルのクローズ
			cursor.close();
		}

		return resultList;
	}

	/**
	 * 
	 * <PRE>
	 *     BaseExceptionのメッセージIDと置換単語から表示文言を抽出
	 * </PRE>
	 * 
	 * @param msgList
	 *            M_MESSAGE_INFO
	 * @param e
	 *            BaseException
	 * @return Message
	 */

	public static String getMessage(List<MessageInfo> msgList, BaseException e) {

		// Builds the text from the message ID and replacement words carried by the exception.
		return getMessage(msgList, e.getMessegeId(), e.getReplaceWords());
	}

	/**
	 * <PRE>
	 *     レイアウトで表示するメッセージを抽出
	 * </PRE>
	 * 
	 * @param msgList
	 *            M_MESSAGE_INFO
	 * @param messageId
	 *            メッセージＩＤ
	 * @return MessageInfo
	 */

	public static MessageInfo search(List<MessageInfo> msgList, String messageId) {

		// Returns the first entry whose ID matches, or null when the list is null or nothing
		// matches. A null messageId never matches, because equals is called on each entry's ID.
		MessageInfo resultMsg = null;

		if (Utils.isNotNull(msgList)) {
			for (int i = 0; i < msgList.size(); i++) {

				if (msgList.get(i).getMessageId().equals(messageId)) {
					resultMsg = msgList.get(i);
					break;
				}
			}
		}

		return resultMsg;
	}

	/**
	 * <PRE>
	 *     エラーメッセージの表示文言を抽出
	 * </PRE>
	 * 
	 * @param msgList
	 *            M_MESSAGE_INFO全取得リスト
	 * @param messageId
	 *            メッセージＩＤ
	 * @return Message
	 */

	public static String getMessage(List<MessageInfo> msgList, String messageId) {

		return getMessage(msgList, messageId, null);
	}

	/**
	 * <PRE>
	 *     エラーメッセージの表示文言を抽出
	 * </PRE>
	 * 
	 * @param msgList
	 *            M_MESSAGE_INFO全取得リスト
	 * @param messageId
	 *            エラー文字列
	 * @param replaceWords
	 *            置換単語の配列
	 * @return Message
	 */
	public static String getMessage(List<MessageInfo> msgList, String messageId, String[] replaceWords) {

		MessageInfo getMsg = search(msgList, messageId);
		String resultMsg = null;

		// メッセージ一覧より、エラー文字が取得
		if (Utils.isNotNull(getMsg)) {

			if (Utils.isNotNull(replaceWords)) {
				resultMsg = getMsg.getMessage();
				for (String replaceWord : replaceWords) {
					// Placeholders are filled left to right, one word each. For example,
					// "##REPLACE_WORD## of ##REPLACE_WORD##" with {"A", "B"} gives "A of B". Extra
					// words are ignored, and unused placeholders stay in the text. Each word is
					// quoted, so a "$" or "\" inside it is inserted literally.
					resultMsg = resultMsg.replaceFirst(REPLACE_WORD, Matcher.quoteReplacement(replaceWord));
				}
			} else {
				// With no words the stored text is returned as is. A null stored text comes out as
				// "null".
				resultMsg = String.format("%s", getMsg.getMessage());
			}
		} else {
			// An unknown ID still yields a displayable string that carries the ID.
			resultMsg = String.format("メッセージが取得できません[%s]", messageId);
		}

		return resultMsg;
	}

	/**
	 * <PRE>
	 *     エラーメッセージの表示文言を抽出
	 * </PRE>
	 * 
	 * @param msgList
	 *            M_MESSAGE_INFO全取得リスト
	 * @param messageId
	 *            エラー文字列
	 * @param replaceWords
	 *            置換単語の配列
	 * @return Message
	 */
	public static String getMessageIncludeId(List<MessageInfo> msgList, String messageId, String[] replaceWords) {

		MessageInfo getMsg = search(msgList, messageId);
		String resultMsg = null;

		// メッセージ一覧より、エラー文字が取得
		if (Utils.isNotNull(getMsg)) {

			resultMsg = getMsg.getMessage();
			if (Utils.isNotNull(replaceWords)) {
				for (String replaceWord : replaceWords) {
					resultMsg = resultMsg.replaceFirst(REPLACE_WORD, Matcher.quoteReplacement(replaceWord));
				}
			}
			// With or without words the ID is prefixed, giving for example "[MSG_E_5004] text".
			resultMsg = String.format("[%s] %s", messageId, resultMsg);
		} else {
			resultMsg = String.format("メッセージが取得できません[%s]", messageId);
		}

		return resultMsg;
	}

	/**
	 * <code>messageId</code> を取得します。
	 * 
	 * @return the messageId
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * <code>messageId</code> に値を設定します。。
	 * 
	 * @param messageId
	 *            the messageId to set
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * <code>messegeLevel</code> を取得します。
	 * 
	 * @return the messegeLevel
	 */
	public String getMessegeLevel() {
		return messegeLevel;
	}

	/**
	 * <code>messegeLevel</code> に値を設定します。。
	 * 
	 * @param messegeLevel
	 *            the messegeLevel to set
	 */
	public void setMessegeLevel(String messegeLevel) {
		this.messegeLevel = messegeLevel;
	}

	/**
	 * <code>message</code> を取得します。
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * <code>message</code> に値を設定します。。
	 * 
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * <code>note</code> を取得します。
	 * 
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * <code>note</code> に値を設定します。。
	 * 
	 * @param note
	 *            the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

}
