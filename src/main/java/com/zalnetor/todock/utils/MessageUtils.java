/*
 * Defines string constants for message IDs and static lookups that turn an ID, optionally with
 * replacement words, into message text. Nothing is stored here: every lookup reads the message
 * infos from the given Globals and hands them, with the ID and the words, to MessageInfo. Two
 * families mirror each other: getMessage returns the text, and getMessageIncludeId returns the
 * form built by MessageInfo.getMessageIncludeId. Each family has overloads taking an ID, an ID
 * with words, or a BaseException that carries both. The ID-only overloads forward null as the
 * words, so null handling is left to MessageInfo.
 */
package com.zalnetor.todock.utils;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.MessageInfo;
import com.zalnetor.todock.exception.BaseException;

/**
 * メッセージを取得するユーティリティクラスです。
 */
public class MessageUtils {

	//FATAL
	public static final String MSG_F_5001 = "MSG_F_5001";

	//ERR
	public static final String MSG_E_5001 = "MSG_E_5001";
	/**
	 * Each constant's value equals its own name, so passing the constant or the same literal text
	 * gives the same lookup. The prefixes group the IDs under the headings above, and the numbers
	 * start at 5001 in every group.
	 */
	public static final String MSG_E_5002 = "MSG_E_5002";
	public static final String MSG_E_5003 = "MSG_E_5003";
	public static final String MSG_E_5004 = "MSG_E_5004";
	public static final String MSG_E_5005 = "MSG_E_5005";
	public static final String MSG_E_5006 = "MSG_E_5006";
	public static final String MSG_E_5007 = "MSG_E_5007";
	public static final String MSG_E_5008 = "MSG_E_5008";
	public static final String MSG_E_5009 = "MSG_E_5009";
	public static final String MSG_E_5010 = "MSG_E_5010";
	/**
	 * The error IDs run from 5001 to 5020 without gaps. A new ID added here carries no text of its
	 * own; the text comes only from the message infos held by Globals.
	 */
	public static final String MSG_E_5011 = "MSG_E_5011";
	public static final String MSG_E_5012 = "MSG_E_5012";
	public static final String MSG_E_5013 = "MSG_E_5013";
	public static final String MSG_E_5014 = "MSG_E_5014";
	public static final String MSG_E_5015 = "MSG_E_5015";
	public static final String MSG_E_5016 = "MSG_E_5016";
	public static final String MSG_E_5017 = "MSG_E_5017";
	public static final String MSG_E_5018 = "MSG_E_5018";
	public static final String MSG_E_5019 = "MSG_E_5019";
	public static final String MSG_E_5020 = "MSG_E_5020";

	//INF
	public static final String MSG_I_5001 = "MSG_I_5001";
	/**
	 * Informational IDs run from 5001 to 5060 with no gaps. When adding one, keep the value
	 * identical to the name, because lookups receive the string value and not the field name.
	 */
	public static final String MSG_I_5002 = "MSG_I_5002";
	public static final String MSG_I_5003 = "MSG_I_5003";
	public static final String MSG_I_5004 = "MSG_I_5004";
	public static final String MSG_I_5005 = "MSG_I_5005";
	public static final String MSG_I_5006 = "MSG_I_5006";
	public static final String MSG_I_5007 = "MSG_I_5007";
	public static final String MSG_I_5008 = "MSG_I_5008";
	public static final String MSG_I_5009 = "MSG_I_5009";
	public static final String MSG_I_5010 = "MSG_I_5010";
	public static final String MSG_I_5011 = "MSG_I_5011";
	public static final String MSG_I_5012 = "MSG_I_5012";
	public static final String MSG_I_5013 = "MSG_I_5013";
	public static final String MSG_I_5014 = "MSG_I_5014";
	public static final String MSG_I_5015 = "MSG_I_5015";
	public static final String MSG_I_5016 = "MSG_I_5016";
	public static final String MSG_I_5017 = "MSG_I_5017";
	public static final String MSG_I_5018 = "MSG_I_5018";
	public static final String MSG_I_5019 = "MSG_I_5019";
	public static final String MSG_I_5020 = "MSG_I_5020";
	public static final String MSG_I_5021 = "MSG_I_5021";
	public static final String MSG_I_5022 = "MSG_I_5022";
	public static final String MSG_I_5023 = "MSG_I_5023";
	public static final String MSG_I_5024 = "MSG_I_5024";
	public static final String MSG_I_5025 = "MSG_I_5025";
	public static final String MSG_I_5026 = "MSG_I_5026";
	public static final String MSG_I_5027 = "MSG_I_5027";
	public static final String MSG_I_5028 = "MSG_I_5028";
	public static final String MSG_I_5029 = "MSG_I_5029";
	public static final String MSG_I_5030 = "MSG_I_5030";
	public static final String MSG_I_5031 = "MSG_I_5031";
	public static final String MSG_I_5032 = "MSG_I_5032";
	public static final String MSG_I_5033 = "MSG_I_5033";
	public static final String MSG_I_5034 = "MSG_I_5034";
	public static final String MSG_I_5035 = "MSG_I_5035";
	public static final String MSG_I_5036 = "MSG_I_5036";
	public static final String MSG_I_5037 = "MSG_I_5037";
	public static final String MSG_I_5038 = "MSG_I_5038";
	public static final String MSG_I_5039 = "MSG_I_5039";
	public static final String MSG_I_5040 = "MSG_I_5040";
	public static final String MSG_I_5041 = "MSG_I_5041";
	public static final String MSG_I_5042 = "MSG_I_5042";
	public static final String MSG_I_5043 = "MSG_I_5043";
	public static final String MSG_I_5044 = "MSG_I_5044";
	public static final String MSG_I_5045 = "MSG_I_5045";
	public static final String MSG_I_5046 = "MSG_I_5046";
	public static final String MSG_I_5047 = "MSG_I_5047";
	public static final String MSG_I_5048 = "MSG_I_5048";
	public static final String MSG_I_5049 = "MSG_I_5049";
	public static final String MSG_I_5050 = "MSG_I_5050";
	public static final String MSG_I_5051 = "MSG_I_5051";
	public static final String MSG_I_5052 = "MSG_I_5052";
	public static final String MSG_I_5053 = "MSG_I_5053";
	public static final String MSG_I_5054 = "MSG_I_5054";
	public static final String MSG_I_5055 = "MSG_I_5055";
	public static final String MSG_I_5056 = "MSG_I_5056";
	public static final String MSG_I_5057 = "MSG_I_5057";
	public static final String MSG_I_5058 = "MSG_I_5058";
	public static final String MSG_I_5059 = "MSG_I_5059";
	public static final String MSG_I_5060 = "MSG_I_5060";

	//WRN
	public static final String MSG_W_5001 = "MSG_W_5001";
	/**
	 * Warning IDs run from 5001 to 5026. Like the others, they are plain strings and nothing here
	 * checks them against the message infos.
	 */
	public static final String MSG_W_5002 = "MSG_W_5002";
	public static final String MSG_W_5003 = "MSG_W_5003";
	public static final String MSG_W_5004 = "MSG_W_5004";
	public static final String MSG_W_5005 = "MSG_W_5005";
	public static final String MSG_W_5006 = "MSG_W_5006";
	public static final String MSG_W_5007 = "MSG_W_5007";
	public static final String MSG_W_5008 = "MSG_W_5008";
	public static final String MSG_W_5009 = "MSG_W_5009";
	public static final String MSG_W_5010 = "MSG_W_5010";
	public static final String MSG_W_5011 = "MSG_W_5011";
	public static final String MSG_W_5012 = "MSG_W_5012";
	public static final String MSG_W_5013 = "MSG_W_5013";
	public static final String MSG_W_5014 = "MSG_W_5014";
	public static final String MSG_W_5015 = "MSG_W_5015";
	public static final String MSG_W_5016 = "MSG_W_5016";
	public static final String MSG_W_5017 = "MSG_W_5017";
	public static final String MSG_W_5018 = "MSG_W_5018";
	public static final String MSG_W_5019 = "MSG_W_5019";
	public static final String MSG_W_5020 = "MSG_W_5020";
	public static final String MSG_W_5021 = "MSG_W_5021";
	public static final String MSG_W_5022 = "MSG_W_5022";
	public static final String MSG_W_5023 = "MSG_W_5023";
	public static final String MSG_W_5024 = "MSG_W_5024";
	public static final String MSG_W_5025 = "MSG_W_5025";
	public static final String MSG_W_5026 = "MSG_W_5026";

	/**
	 * メッセージIDを指定して、メッセージを取得します。
	 * 
	 * @param globals グローバル情報
	 * @param messegeId メッセージID
	 * @return メッセージ
	 */
	public static String getMessage(Globals globals, String messegeId) {

		// Delegates with a null replacement array. MessageInfo receives it unchanged.
		return getMessage(globals, messegeId, null);
	}

	/**
	 * メッセージIDと置換文字列を指定して、メッセージを取得します。
	 * 
	 * @param globals グローバル情報
	 * @param messegeId メッセージID
	 * @param replaceWords 置換文字列
	 * @return メッセージ
	 */
	public static String getMessage(Globals globals, String messegeId, String[] replaceWords) {

		// The message infos are read from globals on each call, and no copy is kept in this class.
		// A null globals fails with a NullPointerException before MessageInfo is reached.
		return MessageInfo.getMessage(globals.getMessageInfos(), messegeId, replaceWords);
	}

	/**
	 * メッセージIDと置換文字列を指定して、メッセージを取得します。
	 * 
	 * @param globals グローバル情報
	 * @param e 置換文字列を設定した例外
	 * @return メッセージ
	 */
	public static String getMessage(Globals globals, BaseException e) {

		// Uses the ID and replacement words carried by the exception, so the result matches
		// calling the three-argument overload with e.getMessegeId() and e.getReplaceWords(). e
		// must not be null.
		return MessageInfo.getMessage(globals.getMessageInfos(), e.getMessegeId(), e.getReplaceWords());
	}


	/**
	 * メッセージIDを指定して、メッセージ（ID＋メッセージ）を取得します。
	 * 
	 * @param globals グローバル情報
	 * @param messegeId メッセージID
	 * @return メッセージ
	 */
	public static String getMessageIncludeId(Globals globals, String messegeId) {

		// Same null-words delegation as the ID-only getMessage overload, but it goes through the
		// ID-including family.
		return getMessageIncludeId(globals, messegeId, null);
	}

	/**
	 * メッセージIDと置換文字列を指定して、メッセージ（ID＋メッセージ）を取得します。
	 * 
	 * @param globals グローバル情報
	 * @param messegeId メッセージID
	 * @param replaceWords 置換文字列
	 * @return メッセージ
	 */
	public static String getMessageIncludeId(Globals globals, String messegeId, String[] replaceWords) {

		// Only the MessageInfo method differs from the three-argument getMessage; how the ID and
		// the text are combined is decided there.
		return MessageInfo.getMessageIncludeId(globals.getMessageInfos(), messegeId, replaceWords);
	}

	/**
	 * メッセージIDと置換文字列を指定して、メッセージ（ID＋メッセージ）を取得します。
	 * 
	 * @param globals グローバル情報
	 * @param e 置換文字列を設定した例外
	 * @return メッセージ
	 */
	public static String getMessageIncludeId(Globals globals, BaseException e) {

		// Mirrors the BaseException overload of getMessage and switches only to the ID-including
		// lookup. A null e or a null globals throws a NullPointerException.
		return MessageInfo.getMessageIncludeId(globals.getMessageInfos(), e.getMessegeId(), e.getReplaceWords());
	}

}
