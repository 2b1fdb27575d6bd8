/*
 * Displays the groups that hold a product in stock for one order, read from the delivery database
 * named in the app globals, with a status for each read from the client database. init() binds the
 * views and calls search(), which fills courseHeader and groups, then rebuilds the row list. Each
 * row reports its group code on click and opens DeliveryRefActivity for that group. A return with
 * request code 200 runs search() again, replacing the rows.
 */
package com.zalnetor.todock.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.Products;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 在庫対象出勤区リストActivity
 *
 */
public class StockTargetGroupListActivity extends BaseActivity {
	private static final String TAG = StockTargetGroupListActivity.class.getName();

	public static final int STOCK_TARGET_GROUP_LIST_ACTIVITY = 300;

	/**
	 * Intent extra keys read by search(): ORDER_NO selects the products, and the NAME and NOTE
	 * keys filter them only when the order number matches the configured environment value.
	 */
	public static final String ORDER_NO = "ORDER_NO";
	public static final String NAME_1 = "NAME_1";
	public static final String NAME_2 = "NAME_2";
	public static final String NOTE_1 = "NOTE_1";
	public static final String NOTE_2 = "NOTE_2";

	private TextView tvDeliveryDate;
	private TextView tvBlock;
	private TextView tvPlanNo;
	private TextView tvCourse;
	private TextView tvProductName;
	private Button btnClose;
	private LinearLayout lloRows;

	/**
	 * Both fields are filled by search() and replaced on each call; a null groups list means there
	 * is nothing to show.
	 */
	private CourseHeader courseHeader;
	private List<Groups> groups;


    /* (非 Javadoc)
     * @see com.zalnetor.todock.ui.BaseActivity#getLayoutId()
     */
    @Override
    protected int getLayoutId() {
        return R.layout.stock_target_group_list;
    }

    /* (非 Javadoc)
     * @see com.zalnetor.todock.ui.BaseActivity#getActionBarTitle()
     */
    @Override
    protected int getActionBarTitle() {
        return R.string.ui_title_stock_target_group_list;
    }

    /* (非 Javadoc)
     * @see com.zalnetor.todock.ui.BaseActivity#isBack()
     */
    @Override
    protected boolean isBack() {
        return true;
    }

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#onViewClickWrap(android.view.View)
	 */
	@Override
	protected void onViewClickWrap(View view) throws BaseException {
		// Every row inflated in search() gets the same id llo_data, so the group code is read back
		// from the clicked row's tv_group_cd text instead of from a list index.
		if (view.getId() == R.id.llo_data) {
			String groupCd = this.getGroupCd(view);

			Intent intent = new Intent(this, DeliveryRefActivity.class);
			intent.putExtra("GROUP_CD", groupCd);
			startActivity(intent);

		} else if (view.getId() == R.id.btn_close) {
			finish();

        } else {
            Log.d(TAG, String.valueOf(view.getId()));
        }
	}

    /* (非 Javadoc)
     * @see com.zalnetor.todock.ui.BaseActivity#onDialogClickWrap(android.content.DialogInterface, int)
     */
    @Override
    protected void onDialogClickWrap(DialogInterface dialog, int which)
            throws BaseException {
    }

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#init(android.os.Bundle)
	 */
	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {
		// All views must be bound before search() runs, because search() writes into them and into
		// lloRows.
		this.tvDeliveryDate = (TextView) this.findViewById(R.id.tv_delivery_date);
		this.tvBlock = (TextView) this.findViewById(R.id.tv_block);
		this.tvPlanNo = (TextView) this.findViewById(R.id.tv_plan_no);
		this.tvCourse = (TextView) this.findViewById(R.id.tv_course);
		this.tvProductName = (TextView) this.findViewById(R.id.tv_product_name);
		this.btnClose = (Button) this.findViewById(R.id.btn_close);
		this.lloRows = (LinearLayout) this.findViewById(R.id.llo_rows);

		this.btnClose.setOnClickListener(this);
		this.search();
	}

	private void search() throws BaseException {
		// search() works in three steps: read course and products from the delivery database and
		// close it, add statuses from the client database and close it, then rebuild the rows.
		DeliveryDbHelper deliveryDbHelper = new DeliveryDbHelper(this, this.getGlobals().getDelivFileName());
		SQLiteDatabase deliveryDb = null;
		try {
			deliveryDb = deliveryDbHelper.getReadableDatabase();

			this.courseHeader = CourseHeader.search(deliveryDb);
			if (Utils.isNotNull(this.courseHeader)) {
				this.tvBlock.setText(this.courseHeader.getBlockCd());
				this.tvCourse.setText(this.courseHeader.getCourseCd());
				// The stored delivery date is parsed as yyyyMMdd and shown as yyyy/MM/dd; a parse
				// failure falls to the generic catch and becomes the MSG_E_5006 error.
				SimpleDateFormat dateFormatIn = new SimpleDateFormat("yyyyMMdd");
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(dateFormatIn.parse(this.courseHeader.getDeliveryDate()).getTime());
				SimpleDateFormat dateFormatOut = new SimpleDateFormat("yyyy/MM/dd");
				this.tvDeliveryDate.setText(dateFormatOut.format(calendar.getTime()));
				// The plan number is built as "<Y>年 <M>月 <W>週", with the month passed through
				// Utils.getInteger using a fallback of 0.
				StringBuffer planNo = new StringBuffer();
				planNo.append(this.courseHeader.getPlanWeekY()).append("年 ");
				planNo.append(Utils.getInteger(this.courseHeader.getPlanWeekM(), 0)).append("月 ");
				planNo.append(this.courseHeader.getPlanWeekW()).append("週");
				this.tvPlanNo.setText(planNo.toString());
			}

			String orderNo = this.getIntent().getStringExtra(ORDER_NO);
			List<Products> products = null;
			if (Utils.isNull(this.courseHeader)) {
				// No course header row: products stays null and the no-data dialog is shown.
			} else if (EnvInfo.getValue(this.getGlobals().getEnvInfos(), "ANDROID_ENV", 12).equalsIgnoreCase(orderNo)) {
				String kikakuName1 = this.getIntent().getStringExtra(NAME_1);
				String kikakuName2 = this.getIntent().getStringExtra(NAME_2);
				String note1 = this.getIntent().getStringExtra(NOTE_1);
				String note2 = this.getIntent().getStringExtra(NOTE_2);
				List<Products> workProducts = Products.search(deliveryDb, this.courseHeader.getPlanWeekNo(), orderNo);
				if (Utils.isNotNull(workProducts)) {
					for (Products product : workProducts) {
						if (this.equals(product.getKikakuName1(), kikakuName1)
								&& this.equals(product.getKikakuName2(), kikakuName2)
								&& this.equals(product.getNote1(), note1)
								&& this.equals(product.getNote2(), note2)) {
							if (Utils.isNull(products)) {
								products = new ArrayList<Products>();
							}
							products.add(product);
						}
					}
				}
			} else {
				// Otherwise every product for the plan week and order number is used unfiltered.
				products = Products.search(deliveryDb, this.courseHeader.getPlanWeekNo(), orderNo);
			}

			// Reset so that a repeated search never keeps rows from the previous result.
			this.groups = null;
			if (Utils.isNotNull(products)) {
				for (int i = 0; i < products.size(); i++) {
					if (Utils.isNull(this.groups)) {
						this.groups = new ArrayList<Groups>();
					}
					// One group lookup per product, so two products with the same group code give
					// two rows; memo1 carries the product's count for the tv_count column.
					Groups group = Groups.search(deliveryDb, products.get(i).getGroupCd());
					group.setMemo1(products.get(i).getCount());
					this.groups.add(group);
					// The product name header comes from the first product only, as kikakuName1
					// followed directly by kikakuName2.
					if (i == 0) {
						this.tvProductName.setText(products.get(i).getKikakuName1().concat(products.get(i).getKikakuName2()));
					}
				}
			}
		} catch (BaseException e) {
			throw e;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(
					R.string.title_stock_target_group_list_error
					, TAG
					, MessageUtils.getMessage(
							this.getGlobals()
							, "MSG_E_5006"
							, new String[] {this.getGlobals().getDelivFileName() }
						)
			);
		} finally {
			// Database and helper are closed in this order, and close errors are swallowed so they
			// cannot replace an exception already in flight.
			if (deliveryDb != null) {
				try {
					deliveryDb.close();
				} catch (Exception e) {
				}
			}
			try {
				deliveryDbHelper.close();
			} catch (Exception e) {
			}
		}

		ClientDbHelper clientDbHelper = new ClientDbHelper(this);
		SQLiteDatabase clientDb = null;
		try {
			clientDb = clientDbHelper.getReadableDatabase();

			// For each group, the status row keyed by data id and group code is looked up; its
			// status code is turned into display text through the LIST_STATUS code table and
			// stored as the note. Groups without a status row keep the note returned by the
			// lookup.
			if (Utils.isNotNull(this.groups)) {
				for (Groups group : this.groups) {
					StatusDetails statusDetails = StatusDetails.search(clientDb, this.getGlobals().getDataId(), group.getGroupCd());
					if (Utils.isNotNull(statusDetails)) {
						group.setNote(
							CodeInfo.getValue(
								this.getGlobals().getCodeInfos()
								, "LIST_STATUS"
								, String.valueOf(statusDetails.getStatusCd())
								, 8
							)
						);
					}
				}
			}
		} catch (BaseException e) {
			throw e;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(
					R.string.title_stock_target_group_list_error
					, TAG
					, MessageUtils.getMessage(
							this.getGlobals()
							, "MSG_E_5006"
							, new String[] {this.getGlobals().getDelivFileName() }
						)
			);
		} finally {
			if (clientDb != null) {
				try {
					clientDb.close();
				} catch (Exception e) {
				}
			}
			try {
				clientDbHelper.close();
			} catch (Exception e) {
			}
		}

		try {
			// Old rows are removed first so that a second search replaces the list rather than
			// appending to it.
			this.lloRows.removeAllViews();
			// No groups at all shows a warning dialog with MSG_W_5009 instead of rows.
			if (Utils.isNull(this.groups)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_head_redelivery);
				builder.setPositiveButton("OK", null);
				builder.setMessage(MessageUtils.getMessage(this.getGlobals(), "MSG_W_5009"));
				builder.show();

			} else {
				LayoutInflater inflater = this.getLayoutInflater();
				for (int i = 0; i < this.groups.size(); i++) {
					LinearLayout llo = (LinearLayout) inflater.inflate(R.layout.stock_target_group_list_row, null);
					llo.setId(R.id.llo_data);
					llo.setOnClickListener(this);
					// Alternate shading: rows 0, 2, 4 and so on get the gray background, odd rows
					// keep the layout default.
					if (i % 2 == 0) {
						llo.setBackgroundColor(Color.parseColor("#cccccc"));
					}
					for(int j = 0; j < llo.getChildCount(); j++) {
						this.setLayout(llo.getChildAt(j), this.groups.get(i));
					}

					// Adding at the current child count keeps the rows in the same order as
					// groups.
					this.lloRows.addView(llo, this.lloRows.getChildCount());
				}
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(
					R.string.title_stock_target_group_list_error
					, TAG
					, MessageUtils.getMessage(
							this.getGlobals()
							, "MSG_E_5006"
							, new String[] {this.getGlobals().getDelivFileName() }
						)
			);
		}
	}

	/* (非 Javadoc)
	 * @see com.zalnetor.todock.ui.BaseActivity#getTag()
	 */
	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * Walks the row recursively and fills each TextView by id from the group; nested LinearLayouts
	 * are descended, and views of any other type are ignored. TextView subclasses such as Button
	 * also reach the id checks and are logged when no id matches.
	 */
	private void setLayout(View view, Groups group) {
		if(view instanceof LinearLayout){
			LinearLayout llo = (LinearLayout)view;
			for(int i = 0; i < llo.getChildCount(); i++){
				this.setLayout(llo.getChildAt(i), group);
			}

		} else if(view instanceof TextView){
			TextView iView = (TextView)view;
			if (iView.getId() == R.id.tv_seq) {
				iView.setText(group.getSeq());
			} else if (iView.getId() == R.id.tv_group_cd) {
				iView.setText(group.getGroupCd());
			} else if (iView.getId() == R.id.tv_group_name) {
				iView.setText(group.getKanaName());
			} else if (iView.getId() == R.id.tv_leader_name) {
				iView.setText(group.getLeaderName());
			} else if (iView.getId() == R.id.tv_status) {
				iView.setText(group.getNote());
			} else if (iView.getId() == R.id.tv_count) {
				iView.setText(group.getMemo1());
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}

	/**
	 * Depth-first search for the first tv_group_cd text under the view; returns null if none is
	 * found.
	 */
	private String getGroupCd(View view) {
		String value = null;
		if(view instanceof LinearLayout){
			LinearLayout llo = (LinearLayout)view;
			for(int i = 0; i < llo.getChildCount(); i++){
				value = this.getGroupCd(llo.getChildAt(i));
				if (Utils.isNotNull(value)) {
					break;
				}
			}

		} else if(view instanceof TextView){
			TextView iView = (TextView)view;
			if (iView.getId() == R.id.tv_group_cd) {
				value = iView.getText().toString();
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
		return value;
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 200 reruns search() to refresh the rows; a BaseException is only logged
		// because this override cannot throw it. Other request codes are ignored.
		switch (requestCode) {
		case 200:
			try {
				this.search();
			} catch (BaseException e) {
				Log.e(TAG, e.getMessage(), e);
			}
			break;
		}
	}

	/**
	 * Null-aware string equality: two nulls are equal, a null and a non-null are not, and two
	 * non-nulls compare with String.equals, so ("a", null) gives false and (null, null) gives
	 * true.
	 */
	private boolean equals(String value1, String value2) {
		return ((Utils.isNull(value1) && Utils.isNull(value2))
				|| (Utils.isNotNull(value1) && value1.equals(value2))
				|| (Utils.isNotNull(value2) && value2.equals(value1))
				);
	}
}
