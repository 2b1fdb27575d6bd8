/*
 * Lists the campaigns of one group under a heading per member. init reads the group code from the
 * Intent and loads campaigns, members and new members from the delivery database named by
 * getGlobals. It folds the new members into the member list, and any failure other than
 * BaseException becomes a BaseException with message MSG_E_5006. CampaignInfos.setCampaignInfos
 * turns campaigns and members into entries that each hold a member name and campaigns. Each entry
 * becomes an inflated head layout, filled by two recursive setLayout overloads that set TextViews
 * by id.
 */
package com.zalnetor.todock.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.Campaigns;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.Members;
import com.zalnetor.todock.db.NewMembers;
import com.zalnetor.todock.db.option.CampaignInfos;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * キャンペーンリストクラス。
 *
 */
public class CampaignActivity extends BaseActivity {

	/** logger TAG. */
	private static final String TAG = CampaignActivity.class.getName();

	/** グループ区分. */
	public static final String GROUP_CD = "GROUP_CD";

	/** 表示件数. */
	private TextView tvCount = null;

	/** 表行. */
	private LinearLayout lloRows = null;

	/** 閉じるボタン. */
	private Button btnClose = null;

	/** 数値フォーマット. */
	private static NumberFormat NF = NumberFormat.getNumberInstance();

	/** キャンペーンリスト. */
	private List<Campaigns> campaigns = null;
	/**
	 * Members of the group; init appends one converted entry per NewMembers row, so both kinds
	 * reach CampaignInfos together.
	 */
	private List<Members> members = null;

	/**
	 * コンストラクタ。
	 */
	public CampaignActivity() {

	}

	/**
	 * 起動レイアウトID取得。
	 * 
	 * @return レイアウトID
	 */
	protected int getLayoutId() {

		return R.layout.campaign;

	}

	/**
	 * タイトル取得。
	 */
	@Override
	protected int getActionBarTitle() {

		return R.string.ui_title_campaign_list;

	}

	/**
	 * ダイアログクリック（処理なし）.
	 */
	@Override
	protected void onDialogClickWrap(DialogInterface dialog, int which)
			throws BaseException {

	}

	/**
	 * クリックイベント.
	 * 
	 * @param view View
	 */
	@Override
	protected void onViewClickWrap(View view) throws BaseException {

		// Only the close button acts; any other clicked view id is only logged.
		if (view.getId() == R.id.btn_close) {

			finish();

		} else {

			Log.d(TAG, String.valueOf(view.getId()));

		}

	}

	/**
	 * 画面初期化処理。
	 * 
	 * @param savedInstanceState
	 *            saved
	 */
	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {

		this.tvCount = (TextView) findViewById(R.id.tv_count);
		this.lloRows = (LinearLayout) findViewById(R.id.llo_rows);

		Intent intent = getIntent();
		this.btnClose = (Button) findViewById(R.id.btn_close);

		// 閉じるリスナー
		this.btnClose.setOnClickListener(this);

		// groupCd is passed unchanged to all three searches; a missing extra reaches them as null.
		String groupCd = intent.getStringExtra(GROUP_CD);

		DeliveryDbHelper helper = new DeliveryDbHelper(this, getGlobals().getDelivFileName());
		SQLiteDatabase db = null;

		try {

			// Read-only access; the database and helper are closed in finally whatever the
			// outcome.
			db = helper.getReadableDatabase();

			// キャンペーンリスト抽出
			this.campaigns = Campaigns.search(db, groupCd);

			// キャンペーンメンバー抽出
			this.members = Members.search(db, groupCd);
			List<NewMembers> nLists = NewMembers.search(db, groupCd);

			if (Utils.isNotNull(nLists)) {
				for (NewMembers member : nLists) {

					// The list is created only when there is a new member to add and the member
					// search returned nothing Utils.isNull accepts.
					if (Utils.isNull(this.members)) {
						this.members = new ArrayList<Members>();
					}

					// Only group, member codes, names and arrange number are copied; anything else
					// in m stays as a new Members leaves it.
					Members m = new Members();
					m.setGroupCd(member.getGroupCd());
					m.setMemberCd(member.getMemberCd());
					m.setMemberCdN(member.getMemberCdN());
					m.setMemberName(member.getMemberName());
					m.setMemberName2(member.getMemberName2());
					m.setArrangeNo(member.getArrangeNo());

					this.members.add(m);

				}
			}

		} catch (BaseException be) {
			// BaseException passes through unchanged so its own message is kept; only other
			// exceptions are logged and wrapped, with the file name as message parameter.
			throw be;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_campaign_list_error,
					TAG, MessageUtils.getMessage(getGlobals(),
							"MSG_E_5006",
							new String[] { getGlobals().getDelivFileName() }));
		} finally {
			// db stays null when getReadableDatabase fails, hence the check; close errors are
			// swallowed so they cannot replace an exception already thrown.
			if (db != null)
				try {
					db.close();
				} catch (Exception ignore) {
				}
			try {
				helper.close();
			} catch (Exception ignore) {
			}
		}

		// Without campaigns, count and rows stay as the layout defines them; the count shown is
		// the total number of campaigns, not of member groups.
		if (Utils.isNotNull(this.campaigns)) {

			// 表示件数
			this.tvCount.setText(NF.format(this.campaigns.size()));

			// 担当者別キャンペーンリスト
			List<CampaignInfos> cPersonals = CampaignInfos
					.setCampaignInfos(this.campaigns, this.members);

			LinearLayout llMember = null;

			// 表インフレーター
			LayoutInflater inflater = getLayoutInflater();

			// Each head is inserted just before the last child of lloRows, keeping that child at
			// the end; on an empty lloRows the index is -1, which ViewGroup treats as append.
			for (int i = 0; i < cPersonals.size(); i++) {

				// 先頭担当者定義を作成
				llMember = (LinearLayout) inflater.inflate(
						R.layout.campaign_list_head, null);

				// 作成したレイアウトに値を設定
				for (int j = 0; j < llMember.getChildCount(); j++) {

					// The head's own llo_campaign_list container is passed down so rows created
					// during the walk end up inside that head.
					setLayout(llMember.getChildAt(j),
							cPersonals.get(i),
							(LinearLayout) llMember
									.findViewById(R.id.llo_campaign_list));

				}

				// 表へ追加
				this.lloRows.addView(llMember,
						this.lloRows.getChildCount() - 1);

			}

		}

		this.btnClose.setOnClickListener(this);

	}

	/**
	 * ログTAG取得.
	 */
	@Override
	protected String getTag() {

		return TAG;

	}

	/**
	 * 担当者別キャンペーンリストで定義を出力。
	 * 
	 * @param view
	 *            レイアウト
	 * @param cPersonals
	 *            担当者別キャンペーンリスト
	 * @param llMember
	 *            担当者別キャンペーンリストレイアウト
	 */
	private void setLayout(View view, CampaignInfos cPersonals,
			LinearLayout llMember) {

		// Recursion reaches nested layouts; Button extends TextView, so buttons in the walked tree
		// also reach the TextView branch.
		if (view instanceof LinearLayout) {
			LinearLayout llo = (LinearLayout) view;

			for (int i = 0; i < llo.getChildCount(); i++) {

				setLayout(llo.getChildAt(i), cPersonals, llMember);

			}

		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;

			// 担当者
			if (tv.getId() == R.id.tv_member_name) {

				// Campaign rows are built only when the walk meets tv_member_name, so a head
				// without that view gets no rows.
				tv.setText(cPersonals.getMemberName());

				// 表インフレーター
				LayoutInflater inflater = getLayoutInflater();
				LinearLayout llo = null;

				for (int i = 0; i < cPersonals.getCampaigns().size(); i++) {

					llo = (LinearLayout) inflater.inflate(
							R.layout.campaign_list_row, null);

					for (int j = 0; j < llo.getChildCount(); j++) {

						setLayout(llo.getChildAt(j), cPersonals.getCampaigns()
								.get(i));

					}

					// Both branches append at the end, so rows follow the order of getCampaigns.
					if (llMember.getChildCount() == 0) {
						llMember.addView(llo, 0);
					} else {
						llMember.addView(llo, llMember.getChildCount());
					}

				}

			} else {

				Log.d(TAG, String.valueOf(view.getId()));

			}

		}

	}

	/**
	 * キャンペーンリストで定義を出力。
	 * 
	 * @param view
	 *            レイアウト
	 * @param campaigns
	 *            キャンペーン
	 */
	private void setLayout(View view, Campaigns campaigns) {

		if (view instanceof LinearLayout) {
			LinearLayout llo = (LinearLayout) view;

			for (int i = 0; i < llo.getChildCount(); i++) {

				setLayout(llo.getChildAt(i), campaigns);

			}

		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;

			// 行事コード
			if (tv.getId() == R.id.tv_plan_week_no) {

				// Shows the five characters at indexes 2 to 6 of the plan week number, e.g.
				// ABCDEFGHI shows CDEFG; a value shorter than 7 characters throws
				// StringIndexOutOfBoundsException.
				tv.setText(campaigns.getPlanWeekNo().substring(2, 7));

				// 商品名
			} else if (tv.getId() == R.id.tv_product_name) {

				tv.setText(campaigns.getProductName());

				// 取扱数
			} else if (tv.getId() == R.id.tv_quantity) {

				// NF is a number format for the default locale, fixed when the class loads, so
				// quantity and price get grouping separators, e.g. 1234 shows as 1,234 where a
				// comma groups.
				tv.setText(NF.format(campaigns.getQuantity()));

				// 単価
			} else if (tv.getId() == R.id.tv_price) {

				tv.setText(NF.format(campaigns.getPrice()));

			} else {

				Log.d(TAG, String.valueOf(view.getId()));

			}

		}

	}

}
