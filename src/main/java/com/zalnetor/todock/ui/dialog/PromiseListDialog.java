package com.zalnetor.todock.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.db.option.NewPromisesSort;
import com.zalnetor.todock.ui.PromiseSaveActivity;
import com.zalnetor.todock.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * 約束一覧ダイアログ.
 *
 */
public class PromiseListDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

	private static final String TAG = PromiseListDialog.class.getName();
	private static final int MAX_PROMISE_COUNT = 2;

	private AppCompatActivity activity = null;
	private Globals globals = null;
	/** メンバーCD */
	private String memberCd = null;
	/** 約束リスト */
	private List<NewPromises> promises = null;
	/** 新規登録行の有無 */
	private boolean isNewLine = false;

	/**
	 * Contructor
	 * 
	 * @param context コンテキスト
	 */
	public PromiseListDialog(Context context) {
		super(context);
	}

	/**
	 * Contructor
	 * 
	 * @param context コンテキスト
	 * @param themeResId リソースID
	 */
	public PromiseListDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Contructor
	 * 
	 * @param _activity アクティビティ
	 * @param _globals 共通データ保持クラス
	 * @param _memberCd メンバーCD
	 * @param _promises 約束リスト
	 */
	public PromiseListDialog(AppCompatActivity _activity, Globals _globals,
			String _memberCd, List<NewPromises> _promises) {
		super(_activity);
		this.activity = _activity;
		this.globals = _globals;
		this.memberCd = _memberCd;
		this.promises = _promises;

		super.setIcon(android.R.drawable.ic_input_get);
		super.setTitle(R.string.dialog_promise_div_select);

		// This has exactly as many rows as entries. With fewer than two promises, row 0 is the new-entry row,
		// labelled from LIST_PROMISE_OPE_DIV with "新規登録" as the alternative. One row per promise
		// follows.
		CharSequence items[] = new CharSequence[_promises.size() + (_promises.size() < MAX_PROMISE_COUNT ? 1 : 0)];
		int ii, pos = 0;

		if (_promises.size() < MAX_PROMISE_COUNT) {
			items[pos++] = Utils.nullif(CodeInfo.getValue(_globals.getCodeInfos(),
					"LIST_PROMISE_OPE_DIV", 1, 1), "新規登録");
			isNewLine = true;
		}

		// Sorting comes before the labels are built, so row order matches list order, which
		// onClick relies on.
		Collections.sort(_promises, new NewPromisesSort());

		for (ii = 0; ii < _promises.size(); ii++) {
			items[pos++] = CodeInfo.getValue(_globals.getCodeInfos(),
					"LIST_PROMISE_DIV", String.valueOf(_promises.get(ii).getPromiseDiv()), 1);
		}

		super.setSingleChoiceItems(items, 0, this);
	}

	/*
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface _dialog, int _which) {
		int idx = _which;

		// The new-entry row shifts every promise row down by one.
		if (isNewLine) {
			idx = _which - 1;
		}

		if (isNewLine && _which == 0) {
			// 新規登録
			new PromiseDivListDialog(activity, globals, this.memberCd).show();
		} else {
			Intent intent = new Intent(getContext(), PromiseSaveActivity.class);
			intent.putExtra("MEMBER_CD", this.memberCd);
			// For an existing promise only its number is passed. PROMISE_DIV is not set here.
			intent.putExtra("PROMISE_NO", String.valueOf(promises.get(idx).getPromiseNo()));

			activity.startActivity(intent);
		}

		_dialog.dismiss();
	}

}
