/*
 * Shows a delivery record and the matching board comments, both parsed with Gson from the JSON
 * string in the `DATA` extra. `setNouhin` builds two fresh pages: detail rows, and board comment
 * rows. It installs them in the `ViewPager`. The two buttons jump to those pages by index. The
 * radio group swaps between the current and past lists by rebuilding both pages. The member name
 * shown at the top comes from the first of four lists that yields one.
 */
package com.zalnetor.todock.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalnetor.todock.R;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.NouhinInfo;
import com.zalnetor.todock.info.TodockBoardInfo;
import com.zalnetor.todock.response.NouhinResponseBean;
import com.zalnetor.todock.ui.adapter.NouhinPageAdapter;
import com.zalnetor.todock.utils.Utils;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class NouhinActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = NouhinActivity.class.getName();

	public static final String DATA = "DATA";

	/**
	 * Used to format amounts with the default locale's grouping, so 1234567 shows as "1,234,567"
	 * where that locale groups with commas.
	 */
	private NumberFormat NF = NumberFormat.getInstance();

	private ViewPager vpSwype = null;
	private Button btNouhinDetail = null;
	private Button btTodockBoard = null;
	private RadioGroup rgTarget = null;

	private TextView tvMemberName = null;

	/**
	 * Kept after `init` so that the radio group can rebuild the pages from the current or past
	 * lists later.
	 */
	private NouhinResponseBean bean = null;

	@Override
	protected int getLayoutId() {
		return R.layout.nouhin;
	}

	@Override
	protected boolean isVersion() {
		return true;
	}

	@Override
	protected void onViewClickWrap(View view) throws BaseException {
		// Page 0 is the detail list and page 1 is the board, matching the order the views are
		// added in `setNouhin`.
		if (view.getId() == R.id.btn_nouhin_detail) {
			// 納品明細
			this.vpSwype.setCurrentItem(0);
		} else if (view.getId() == R.id.btn_todock_board) {
			// トドック黒板
			this.vpSwype.setCurrentItem(1);
		} else if (view.getId() == R.id.btn_close) {
			// Both pages carry a `btn_close`, and `setNouhin` points each one at this activity, so
			// either one closes the screen.
			finish();
		} else {
			Log.d(TAG, String.valueOf(view.getId()));
		}
	}

	@Override
	protected void onDialogClickWrap(DialogInterface dialog, int which)
			throws BaseException {

	}

	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {
		this.vpSwype = (ViewPager) findViewById(R.id.vp_swype);
		this.btNouhinDetail = (Button) findViewById(R.id.btn_nouhin_detail);
		this.btTodockBoard = (Button) findViewById(R.id.btn_todock_board);
		this.btNouhinDetail.setOnClickListener(this);
		this.btTodockBoard.setOnClickListener(this);

		this.rgTarget = (RadioGroup) findViewById(R.id.rg_target);
		this.rgTarget.setOnCheckedChangeListener(this);

		// Intent取得
		final Intent intent = getIntent();
		// 納品実績
		final String data = intent.getStringExtra(DATA);

		final Gson gson = new Gson();

		this.bean = gson.fromJson(data, NouhinResponseBean.class);

		// Any `llo_rows` in the activity layout itself is emptied; the page rows live in
		// separately inflated views.
		final LinearLayout rows = (LinearLayout) findViewById(R.id.llo_rows);
		if (Utils.isNotNull(rows)) {
			rows.removeAllViews();
		}

		// The screen starts on the current lists; the past lists appear only through the radio
		// group.
		setNouhin(this.bean.getNouhinInfos(), this.bean.getTodockBoardInfos());

		this.tvMemberName = (TextView) findViewById(R.id.tv_member_name);
		// Fallback order: current details, current board, past details, past board. The first
		// non-null name stops the search.
		String memberName = getMemberName4nouhin(this.bean.getNouhinInfos());
		if (Utils.isNull(memberName)) {
			memberName = getMemberName4board(this.bean.getTodockBoardInfos());
		}

		if (Utils.isNull(memberName)) {
			memberName = getMemberName4nouhin(this.bean.getPastNouhinInfos());
		}

		if (Utils.isNull(memberName)) {
			memberName = getMemberName4board(this.bean.getPastTodockBoardInfos());
		}

		this.tvMemberName.setText(memberName);
	}

	/**
	 * Inflates new page views on every call, so switching lists replaces the pages rather than
	 * editing them.
	 */
	private void setNouhin(List<NouhinInfo> list,
			List<TodockBoardInfo> todockBoardList) {
		final LayoutInflater inflater = getLayoutInflater();
		final LinearLayout view1 = (LinearLayout) inflater.inflate(
				R.layout.nouhin_list, null);
		final Button btnClose1 = (Button) view1.findViewById(R.id.btn_close);
		btnClose1.setOnClickListener(this);

		if (Utils.isNotNull(list)) {
			final LinearLayout llo = (LinearLayout) view1
					.findViewById(R.id.llo_rows);

			// The row index is passed down as `cnt` so every text view in even rows gets the
			// shaded background.
			for (int i = 0; i < list.size(); i++) {
				final NouhinInfo nouhinInfo = list.get(i);
				final LinearLayout lloRow = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.nouhin_list_row, null);
				for (int j = 0; j < lloRow.getChildCount(); j++) {
					final View v = lloRow.getChildAt(j);
					setLayout(v, nouhinInfo, i);
				}
				llo.addView(lloRow, llo.getChildCount());
			}
		}

		final LinearLayout view2 = (LinearLayout) inflater.inflate(
				R.layout.todock_board_list, null);
		final Button btnClose2 = (Button) view2.findViewById(R.id.btn_close);
		btnClose2.setOnClickListener(this);

		if (Utils.isNotNull(todockBoardList)) {
			final LinearLayout llo = (LinearLayout) view2
					.findViewById(R.id.llo_rows);

			for (int i = 0; i < todockBoardList.size(); i++) {
				final TodockBoardInfo todockBoardinfo = todockBoardList.get(i);
				final LinearLayout lloRow = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.todock_board_list_row, null);
				for (int j = 0; j < lloRow.getChildCount(); j++) {
					final View v = lloRow.getChildAt(j);
					setLayout(v, todockBoardinfo, i);
				}
				llo.addView(lloRow, llo.getChildCount());
			}
		}

		// ページアダプター作成
		final List<View> viewAry = new ArrayList<View>();
		viewAry.add(view1);
		viewAry.add(view2);
		final NouhinPageAdapter pagerAdapter = new NouhinPageAdapter(viewAry);

		// The old pages and adapter are dropped before the new adapter is set, so views from the
		// previous list do not remain in the pager.
		this.vpSwype.removeAllViews();
		this.vpSwype.setAdapter(null);
		this.vpSwype.setAdapter(pagerAdapter);
	}

	/**
	 * Recurses through nested layouts; every `TextView` in an even row is shaded, then filled by
	 * id. A quantity, amount or point of 0 or less leaves its text empty.
	 */
	private void setLayout(View view, NouhinInfo info, int cnt) {
		if (view instanceof LinearLayout) {
			LinearLayout llo = (LinearLayout) view;
			for (int i = 0; i < llo.getChildCount(); i++) {
				setLayout(llo.getChildAt(i), info, cnt);
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;

			if (cnt % 2 == 0) {
				tv.setBackgroundColor(getResources().getColor(
						R.color.button_material_light));
			}

			if (tv.getId() == R.id.tv_class) {
				tv.setText(info.getDetailClass());
			} else if (tv.getId() == R.id.tv_product) {
				tv.setText(info.getProductName());
			} else if (tv.getId() == R.id.tv_quantity) {
				tv.setVisibility(display4quantity(info));
				if (info.getQuantity() > 0) {
					tv.setText(String.valueOf(info.getQuantity()));
				} else {
					tv.setText(null);
				}
			} else if (tv.getId() == R.id.tv_amount) {
				tv.setVisibility(display4amount(info));
				if (info.getAmount() > 0) {
					// The amount is shown through `NF`, for example 1500 as "1,500" under comma
					// grouping.
					tv.setText(NF.format(info.getAmount()));
				} else {
					tv.setText(null);
				}
			} else if (tv.getId() == R.id.tv_commission) {
				// The commission is visible only when it is non-null and not blank after
				// `Utils.rtrim`; otherwise the view is hidden but still given the text.
				if (Utils.isNotNull(info.getCommissionDiv())) {
					if (Utils.rtrim(info.getCommissionDiv()).length() > 0) {
						tv.setVisibility(View.VISIBLE);
					} else {
						tv.setVisibility(View.GONE);
					}
				} else {
					tv.setVisibility(View.GONE);
				}
				tv.setText(info.getCommissionDiv());
			} else if (tv.getId() == R.id.tv_point) {
				// A positive point value shows with a "P" suffix, for example 30 as "30P";
				// otherwise the view is hidden.
				if (info.getAcquisitionPoint() > 0) {
					tv.setText(String.valueOf(info.getAcquisitionPoint()) + "P");
				} else {
					tv.setVisibility(View.GONE);
					tv.setText(null);
				}
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}

	/**
	 * Same walk as the detail version, but only `tv_comment` is filled.
	 */
	private void setLayout(View view, TodockBoardInfo info, int cnt) {
		if (view instanceof LinearLayout) {
			LinearLayout llo = (LinearLayout) view;
			for (int i = 0; i < llo.getChildCount(); i++) {
				setLayout(llo.getChildAt(i), info, cnt);
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;

			if (cnt % 2 == 0) {
				tv.setBackgroundColor(getResources().getColor(
						R.color.button_material_light));
			}

			if (tv.getId() == R.id.tv_comment) {
				tv.setText(info.getComment());
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	public void onCheckedChanged(RadioGroup rg, int checked) {
		// Saved first because setting a new adapter puts the `ViewPager` back on its first page;
		// restoring it keeps the user on the board page when switching lists.
		int page = this.vpSwype.getCurrentItem();
		if (checked == R.id.rd_now) {
			setNouhin(this.bean.getNouhinInfos(),
					this.bean.getTodockBoardInfos());
		} else if (checked == R.id.rd_past) {
			setNouhin(this.bean.getPastNouhinInfos(),
					this.bean.getPastTodockBoardInfos());
		}
		this.vpSwype.setCurrentItem(page);
	}

	/**
	 * The quantity column shows when the quantity is positive. When it is not, the column still
	 * shows as a blank placeholder if there is no commission, no amount and no points. For
	 * example, quantity 0 with amount 500 gives `GONE`, while quantity 0 with nothing else set
	 * gives `VISIBLE`.
	 */
	private int display4quantity(NouhinInfo info) {
		if (Utils.isNotNull(info)) {
			// 数量
			if (info.getQuantity() > 0) {
				return View.VISIBLE;
			}

			// 手数料
			if (!Utils.isNotNull(info.getCommissionDiv())
					|| Utils.rtrim(info.getCommissionDiv()).length() <= 0) {
				int cnt = 0;

				// 金額
				if (info.getAmount() > 0) {
					cnt++;
				}

				// ポイント
				if (info.getAcquisitionPoint() > 0) {
					cnt++;
				}

				// 他に表示する項目がなければ数量欄を表示
				if (cnt == 0) {
					return View.VISIBLE;
				}
			}
		}
		return View.GONE;
	}

	/**
	 * Only a positive amount makes the amount column visible; every other case returns `GONE`.
	 */
	private int display4amount(NouhinInfo info) {
		if (Utils.isNotNull(info)) {
			// 金額
			if (info.getAmount() > 0) {
				return View.VISIBLE;
			}

			// 手数料
			if (!Utils.isNotNull(info.getCommissionDiv())
					|| Utils.rtrim(info.getCommissionDiv()).length() <= 0) {
				info.getQuantity();
				info.getAcquisitionPoint();
			}
		}
		return View.GONE;
	}

	/**
	 * Returns the first member name that passes `Utils.isNotNull`. If none does, it returns the
	 * last item's name, or null for a null list.
	 */
	private String getMemberName4nouhin(List<NouhinInfo> nouhinInfos) {
		String memberName = null;
		if (Utils.isNotNull(nouhinInfos)) {
			for (int i = 0; i < nouhinInfos.size(); i++) {
				memberName = nouhinInfos.get(i).getMemberName();
				if (Utils.isNotNull(memberName)) {
					break;
				}
			}
		}
		return memberName;
	}

	/**
	 * Same search as `getMemberName4nouhin`, over board entries.
	 */
	private String getMemberName4board(List<TodockBoardInfo> todockBoardInfos) {
		String memberName = null;
		if (Utils.isNotNull(todockBoardInfos)) {
			for (int i = 0; i < todockBoardInfos.size(); i++) {
				memberName = todockBoardInfos.get(i).getMemberName();
				if (Utils.isNotNull(memberName)) {
					break;
				}
			}
		}
		return memberName;
	}

}
