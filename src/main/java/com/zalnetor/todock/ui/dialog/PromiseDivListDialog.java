package com.zalnetor.todock.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.option.CodeInfoSort;
import com.zalnetor.todock.ui.PromiseSaveActivity;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 約束区分ダイアログ.
 *
 */
public class PromiseDivListDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

	private static final String TAG = PromiseDivListDialog.class.getName();

	private AppCompatActivity activity = null;
	private Globals globals = null;
	/** メンバーCD */
	private String memberCd = null;
	/** 登録した時にactivityへ戻るリクエストID */
	private int requestCode;
	/** 約束No */
	private long promiseNo;
	/** 約束区分リスト */
	private List<CodeInfo> dispInfos = null;

	/**
	 * Contructor
	 * 
	 * @param _activity アクティビティ
	 * @param _globals 共通データ保持クラス
	 * @param _memberCd メンバーCD
	 */
	public PromiseDivListDialog(AppCompatActivity _activity, Globals _globals, String _memberCd) {
		// requestCode 0 starts the screen without a result. promiseNo 0 leaves out PROMISE_NO.
		this(_activity, _globals, _memberCd, 0, 0);
	}

	/**
	 * Contructor
	 * 
	 * @param _activity アクティビティ
	 * @param _globals 共通データ保持クラス
	 * @param _memberCd メンバーCD
	 * @param _promiseNo 約束No
	 */
	public PromiseDivListDialog(AppCompatActivity _activity, Globals _globals, String _memberCd, long _promiseNo) {
		this(_activity, _globals, _memberCd, 0, _promiseNo);
	}

	/**
	 * Contructor
	 * 
	 * @param _activity アクティビティ
	 * @param _globals 共通データ保持クラス
	 * @param _memberCd メンバーCD
	 * @param _requestCode 登録した時にactivityへ戻るリクエストID
	 * @param _promiseNo 約束No
	 */
	public PromiseDivListDialog(AppCompatActivity _activity, Globals _globals, String _memberCd, int _requestCode, long _promiseNo) {
		super(_activity);
		this.activity = _activity;
		this.globals = _globals;
		this.memberCd = _memberCd;
		this.requestCode = _requestCode;
		this.promiseNo = _promiseNo;

		super.setIcon(android.R.drawable.ic_input_get);
		super.setTitle(R.string.dialog_promise_div_select);

		// The entries of LIST_PROMISE_DIV are sorted first, so the dialog order follows
		// CodeInfoSort.
		List<CodeInfo> list = CodeInfo.search(_globals.getCodeInfos(), "LIST_PROMISE_DIV");

		Collections.sort(list, new CodeInfoSort());

		// There are two passes: the first counts entries whose value5 is "0" to size the array,
		// and the second fills it. dispInfos is filled in the same order, so a row index is also a
		// dispInfos index. With no matches the array is empty and dispInfos stays null. selected
		// is always 0.
		int ii, cnt, pos, selected = 0;
		for (ii = cnt = 0; ii < list.size(); ii++) {
			// value5が"0"のものだけを表示する
			if ("0".equals(list.get(ii).getValue5())) {
				++cnt;
			}
		}

		CharSequence items[] = new CharSequence[cnt];
		for (ii = pos = 0; ii < list.size(); ii++) {
			// value5が"0"のものだけを表示する
			if ("0".equals(list.get(ii).getValue5())) {
				items[pos++] = list.get(ii).getValue1();

				if (Utils.isNull(dispInfos)) {
					dispInfos = new ArrayList<CodeInfo>();
				}
				dispInfos.add(list.get(ii));
			}
		}

		super.setSingleChoiceItems(items, selected, this);
	}

	/*
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface _dialog, int _which) {
		Intent intent = new Intent(getContext(), PromiseSaveActivity.class);
		intent.putExtra("MEMBER_CD",  this.memberCd);
		// The chosen entry's key id is passed as the promise division.
		intent.putExtra("PROMISE_DIV",  dispInfos.get(_which).getKeyId());

		if (promiseNo > 0) {
			// The promise number is passed as a String, and only when positive.
			intent.putExtra("PROMISE_NO",  String.valueOf(promiseNo));
		}

		// A positive requestCode makes the activity receive a result under that request code.
		if (requestCode > 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}

		_dialog.dismiss();
	}

}
