/*
 * Shows a read-only screen with one group's previous delivery: the group's name and code, its past
 * status and finish time, and rows for its past collections and past products. The group code
 * comes from the GROUP_CD intent extra. Four searches run on one readable database opened from the
 * delivery file name held in globals, and that database is closed before any view is filled. Each
 * collection and product gets an inflated row whose view tree is walked by the recursive setLayout
 * overloads, which fill TextViews by id. The close button finishes the activity.
 */
package com.zalnetor.todock.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.PastCollects;
import com.zalnetor.todock.db.PastProducts;
import com.zalnetor.todock.db.PastStatuses;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.MessageUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 過去配達情報参照画面のActivity
 */
public class PastRefActivity extends BaseActivity {

	/** TAG. */
	private static final String TAG = PastRefActivity.class.getName();

	/** グループコード. */
	public static final String GROUP_CD = "GROUP_CD";

	/** グループ. */
	private TextView tvGroupCd = null;

	/** グループ名. */
	private TextView tvGroupName = null;

	/** ステータス. */
	private TextView tvStatus = null;

	/**　配達日. */
	private TextView tvDeliveryDate = null;

	/** 閉じるボタン. */
	private Button btClose = null;

	/** 収集タイトル. */
	private TextView tvPastTitle = null;

	/** 過去の収集."ありません". */
	private TextView tvNoPastCollect = null;

	/** 過去の商品数量."ありません". */
	private TextView tvNoPastProduct = null;

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.past_ref;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected int getActionBarTitle() {
		return R.string.ui_title_past_ref;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void init(final Bundle savedInstanceState) throws BaseException {
		this.tvGroupName = (TextView) this.findViewById(R.id.tv_group_name);
		this.tvGroupCd = (TextView) this.findViewById(R.id.tv_group_cd);
		this.tvStatus = (TextView) this.findViewById(R.id.tv_status);
		this.tvDeliveryDate = (TextView) this.findViewById(R.id.tv_delivery_date);
		this.btClose = (Button) this.findViewById(R.id.btn_close);
		this.tvPastTitle = (TextView) this.findViewById(R.id.tv_past_title);
		this.tvNoPastCollect = (TextView) this.findViewById(R.id.tv_no_past_collect);
		// Both "none" messages start hidden and are shown only when their search returns null.
		this.tvNoPastCollect.setVisibility(View.GONE);
		this.tvNoPastProduct = (TextView) this.findViewById(R.id.tv_no_past_product);
		this.tvNoPastProduct.setVisibility(View.GONE);
		this.btClose.setOnClickListener(this);
		// インテントからグループコードを取得する。
		String groupCd = this.getIntent().getStringExtra(PastRefActivity.GROUP_CD);
		// グループ、過去状態、過去収集、過去商品を取得する。
		Groups group = null;
		PastStatuses pastStatus = null;
		List<PastCollects> pastCollects = null;
		List<PastProducts> pastProducts = null;
		DeliveryDbHelper helper = new DeliveryDbHelper(this, this.getGlobals().getDelivFileName());
		SQLiteDatabase db = null;
		try {
			// All four searches share this one connection, which the finally block closes whether
			// or not they succeed.
			db = helper.getReadableDatabase();
			group = Groups.search(db, groupCd);
			pastStatus = PastStatuses.search(db, groupCd);
			pastCollects = PastCollects.search(db, groupCd);
			pastProducts = PastProducts.search(db, groupCd);
		} catch (BaseException e) {
			// A BaseException is rethrown unchanged so its own title and message survive, while
			// any other exception is logged and wrapped with MSG_E_5006 naming the delivery file.
			throw e;
		} catch (Exception e) {
			Log.e(PastRefActivity.TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_past_ref_error,
					PastRefActivity.TAG,
					MessageUtils.getMessage(
							this.getGlobals(),
							"MSG_E_5006",
							new String[] {this.getGlobals().getDelivFileName()}));
		} finally {
			// Each close has its own try so a failure closing the database still lets the helper
			// close, and neither close can replace an exception thrown from the try block.
			try { if (db != null) { db.close(); } } catch (Exception e) {}
			try { if (helper != null) { helper.close(); } } catch (Exception e) {}
		}
		// 取得したデータを画面に設定する。
		// グループ
		if (group != null) {
			this.tvGroupName.setText(group.getKanaName());
			this.tvGroupCd.setText(group.getGroupCd());
		}
		// 過去状態
		if (pastStatus != null) {
			// The stored status code is turned into display text through the LIST_STATUS code
			// table.
			this.tvStatus.setText(CodeInfo.getValue(this.getGlobals().getCodeInfos(),
					"LIST_STATUS", pastStatus.getStatus(), 1));
			// The finish date is read as epoch milliseconds, and a value of zero or below means no
			// finish time and shows the placeholder instead.
			if (pastStatus.getDeliveryFinishDate() > 0) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(pastStatus.getDeliveryFinishDate());
				// The pattern uses the device's default time zone and locale, giving
				// year/month/day followed by 24-hour hour:minute.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				this.tvDeliveryDate.setText(sdf.format(cal.getTime()));
			} else {
				// 配達日時（完了）がない場合、"----/--/-- 00:00"
				this.tvDeliveryDate.setText("----/--/-- 00:00");
			}
		} else {
			// 該当データがなかった場合、"----/--/-- 00:00"
			this.tvStatus.setText(CodeInfo.getValue(this.getGlobals().getCodeInfos(),
					"LIST_STATUS", 1, 1));
			this.tvDeliveryDate.setText("----/--/-- 00:00");
		}
		// 収集
		if (pastCollects != null) {
			LayoutInflater inflater = this.getLayoutInflater();
			LinearLayout llRows = (LinearLayout) this.findViewById(R.id.llo_collect_rows);
			for (int rowI = 0; rowI < pastCollects.size(); rowI++) {
				PastCollects pastCollect = pastCollects.get(rowI);
				// 行制御
				LinearLayout llRow = (LinearLayout) inflater.inflate(R.layout.past_ref_collect_row, null);
				for (int viewI = 0; viewI < llRow.getChildCount(); viewI++) {
					this.setLayout(llRow.getChildAt(viewI), pastCollect);
				}
				// Appending at the current child count keeps rows in list order.
				llRows.addView(llRow, llRows.getChildCount());
			}
		} else {
			// ありませんメッセージ
			this.tvPastTitle.setVisibility(View.GONE);
			this.tvNoPastCollect.setVisibility(View.VISIBLE);
			this.tvNoPastCollect.setText(MessageUtils.getMessage(this.getGlobals(), "MSG_I_5051"));
		}
		// 商品
		if (pastProducts != null) {
			LayoutInflater inflater = this.getLayoutInflater();
			LinearLayout llRows = (LinearLayout) this.findViewById(R.id.llo_product_rows);
			for (int rowI = 0; rowI < pastProducts.size(); rowI++) {
				PastProducts pastProduct = pastProducts.get(rowI);
				// 行制御
				LinearLayout llRow = (LinearLayout) inflater.inflate(R.layout.delivery_list_row, null);
				// Even indices are shaded, so displayed products 1, 3, 5 get the grey background
				// and 2, 4 keep the default.
				if (rowI % 2 == 0) {
					llRow.setBackgroundColor(Color.parseColor("#cccccc"));
				}
				for (int viewI = 0; viewI < llRow.getChildCount(); viewI++) {
					// The product number passed down is one-based, so rowI 0 is shown as product
					// 1.
					this.setLayout(llRow.getChildAt(viewI), pastProduct, rowI + 1);
				}
				llRows.addView(llRow, llRows.getChildCount());
			}
		} else {
			// ありませんメッセージ
			this.tvNoPastProduct.setVisibility(View.VISIBLE);
			this.tvNoPastProduct.setText(MessageUtils.getMessage(this.getGlobals(), "MSG_I_5052"));
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void onViewClickWrap(final View v) throws BaseException {
		if (v.getId() == R.id.btn_close) {
			this.finish();
		} else {
			// Clicks on any other view are only logged.
			Log.d(PastRefActivity.TAG, String.valueOf(v.getId()));
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void onDialogClickWrap(final DialogInterface dialog, final int which)
			throws BaseException {
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected String getTag() {
		return PastRefActivity.TAG;
	}

	/**
	 * 過去収集を画面にセットする。
	 * @param view viewオブジェクト
	 * @param pastCollect 過去収集
	 */
	private void setLayout(final View view, final PastCollects pastCollect) {
		// Only nested LinearLayouts are descended into, so TextViews inside any other container
		// type are never filled.
		if (view instanceof LinearLayout) {
			LinearLayout ll = (LinearLayout) view;
			for (int i = 0; i < ll.getChildCount(); i++) {
				this.setLayout(ll.getChildAt(i), pastCollect);
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (tv.getId() == R.id.tv_member_name) {
				tv.setText(pastCollect.getMemberName());
			} else if (tv.getId() == R.id.tv_collect) {
				tv.setText(CodeInfo.getValue(this.getGlobals().getCodeInfos(), "LIST_COLLECT",
						pastCollect.getCollect(), 1));
			} else {
				// A TextView with an unrecognised id is logged and left with its layout text.
				Log.d(PastRefActivity.TAG, String.valueOf(view.getId()));
			}
		}
	}

	/**
	 * 過去商品を画面にセットする。
	 * @param view viewオブジェクト。
	 * @param pastProduct 過去商品。
	 * @param no 商品番号。
	 */
	private void setLayout(final View view, final PastProducts pastProduct, final int no) {
		// Walks the delivery list row layout, reused here for past products, filling only the ids
		// it recognises.
		if (view instanceof LinearLayout) {
			LinearLayout ll = (LinearLayout) view;
			for (int i = 0; i < ll.getChildCount(); i++) {
				this.setLayout(ll.getChildAt(i), pastProduct, no);
			}
		} else if (view instanceof CheckBox) {
			// This branch must come before the TextView one because CheckBox is a TextView
			// subclass, and the checkboxes are hidden on this read-only screen.
			view.setVisibility(View.GONE);
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (tv.getId() == R.id.tv_product_no) {
				// For example, no 3 gives the label "商品3".
				tv.setText(String.format("商品%d", no));
			} else if (tv.getId() == R.id.tv_product_name_1) {
				tv.setText(pastProduct.getKikakuName1());
			} else if (tv.getId() == R.id.tv_product_name_2) {
				tv.setText(pastProduct.getKikakuName2());
			} else if (tv.getId() == R.id.tv_count) {
				tv.setText(pastProduct.getCount());
			} else if (tv.getId() == R.id.tv_misdirected) {
				// 過去配達情報参照時には、取り間違いのメッセージは使用しない。
				tv.setText(null);
				// The misdirection text is cleared but the view itself stays visible.
				tv.setVisibility(View.VISIBLE);
			} else {
				Log.d(PastRefActivity.TAG, String.valueOf(view.getId()));
			}
		}
	}
}
