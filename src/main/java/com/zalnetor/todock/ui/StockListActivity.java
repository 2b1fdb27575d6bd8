/*
 * Builds a list of course summary rows for the current delivery and shows header details above
 * them. `init` first reads status details from the client database and collects the group codes
 * whose LIST_STATUS code has value4 "1". It then opens the delivery database named in the globals
 * and fills the block, course, date and plan views from the course header. It drops summaries
 * whose index is in the omit list, subtracts matching product counts from the rest, and inflates
 * one clickable row per remaining summary. Tapping a row reads the row's own text views back out
 * and opens the target group list for a result.
 */
package com.zalnetor.todock.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.CourseSummary;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.Products;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StockListActivity extends BaseActivity {
	
	private static final String TAG = StockListActivity.class.getName();
	
	private TextView tvDeliveryDate = null;
	private TextView tvBlock = null;
	private TextView tvPlanNo = null;
	private TextView tvCourse = null;
	private LinearLayout lloRows = null;
	private LinearLayout lloRow = null;
	
	/**
	 * Loaded in `init`; when the search returns nothing, the header views keep their layout text
	 * and no rows are added.
	 */
	private CourseHeader courseHeader = null;
	
	private boolean isFinish = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.stock_list;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.ui_title_stock_list;
	}

	@Override
	protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
		// Only the positive button acts: it opens the menu and closes this screen. Any other
		// button just dismisses the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onViewClickWrap(View view) throws BaseException {
		// Rows get this id in `init`, so every row tap lands here. The extras are the texts
		// `setLayout` wrote, and ORDER_NO carries the summary index held in the hidden view.
		if (view.getId() == R.id.llo_data) {
			String orderNo = this.getValue(view, R.id.tv_hidden);
			String name1 = this.getValue(view, R.id.tv_product_name_1);
			String name2 = this.getValue(view, R.id.tv_product_name_2);
			String note1 = this.getValue(view, R.id.tv_note_1);
			String note2 = this.getValue(view, R.id.tv_note_2);
			Intent intent = new Intent(this, StockTargetGroupListActivity.class);
			intent.putExtra("ORDER_NO", orderNo);
			intent.putExtra("NAME_1", name1);
			intent.putExtra("NAME_2", name2);
			intent.putExtra("NOTE_1", note1);
			intent.putExtra("NOTE_2", note2);
			startActivityForResult(intent, StockTargetGroupListActivity.STOCK_TARGET_GROUP_LIST_ACTIVITY);
		} else {
			Log.d(TAG, String.valueOf(view.getId()));
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {
		this.tvDeliveryDate = (TextView) this.findViewById(R.id.tv_delivery_date);
		this.tvBlock = (TextView) this.findViewById(R.id.tv_block);
		this.tvPlanNo = (TextView) this.findViewById(R.id.tv_plan_no);
		this.tvCourse = (TextView) this.findViewById(R.id.tv_course);
		this.lloRows = (LinearLayout) this.findViewById(R.id.llo_rows);
		{
			// Stays null when no status qualifies, and a null here later skips the product search
			// entirely.
			List<String> groupCds = null;
			ClientDbHelper clientDbHelper = new ClientDbHelper(this);
			SQLiteDatabase clientDb = null;
			try {
				clientDb = clientDbHelper.getReadableDatabase();
				List<StatusDetails> statusDetails = StatusDetails.search(clientDb, this.getGlobals().getDataId());
				if (Utils.isNotNull(statusDetails)) {
					for (StatusDetails statusDetail : statusDetails) {
						CodeInfo codeInfo = CodeInfo.search(this.getGlobals().getCodeInfos(), "LIST_STATUS", String.valueOf(statusDetail.getStatusCd()));
						// A group code is added once per qualifying detail, so several details
						// with the same group add duplicates.
						if (Utils.isNotNull(codeInfo) && "1".equals(codeInfo.getValue4())) {
							if (Utils.isNull(groupCds)) groupCds = new ArrayList<String>();
							groupCds.add(statusDetail.getGroupCd());
						}
					}
				}
			} catch (BaseException ex) {
				// A BaseException passes through unchanged; any other failure is logged and
				// replaced by an error naming the delivery file.
				throw ex;
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage(), ex);
				throw new BaseException(R.string.title_head_stock_list_error, TAG, MessageUtils.getMessage(this.getGlobals(), "MSG_E_5006", new String[] {this.getGlobals().getDelivFileName()}));
			} finally {
				// Close failures are swallowed so they cannot replace an exception already thrown
				// from the try block.
				if (clientDb != null) {try {clientDb.close();} catch (Exception ex) {}}
				try {clientDbHelper.close();} catch (Exception ex) {}
			}
			DeliveryDbHelper deliveryDbHelper = new DeliveryDbHelper(this, this.getGlobals().getDelivFileName());
			// Products whose index equals this environment value need extra note and name matching
			// before their count is subtracted.
			String withSign = EnvInfo.getValue(this.getGlobals().getEnvInfos(), "ANDROID_ENV", 12);
			SQLiteDatabase deliveryDb = null;
			List<CourseSummary> courseSummaries = null;
			try {
				deliveryDb = deliveryDbHelper.getReadableDatabase();
				this.courseHeader = CourseHeader.search(deliveryDb);
				if (Utils.isNotNull(this.courseHeader)) {
					this.tvBlock.setText(this.courseHeader.getBlockCd());
					this.tvCourse.setText(this.courseHeader.getCourseCd());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					Calendar calendar = Calendar.getInstance();
					// The stored date is eight digits as year, month, day and is redisplayed with
					// slashes. A parse failure falls into the generic catch below.
					calendar.setTimeInMillis(sdf.parse(this.courseHeader.getDeliveryDate()).getTime());
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
					this.tvDeliveryDate.setText(sdf2.format(calendar.getTime()));
					StringBuffer text = new StringBuffer();
					// The month passes through `Utils.getInteger`, so the plan label shows its
					// integer form rather than the raw stored text.
					text.append(this.courseHeader.getPlanWeekY())
					    .append("年 ")
					    .append(Utils.getInteger(this.courseHeader.getPlanWeekM(), 0))
					    .append("月 ")
					    .append(courseHeader.getPlanWeekW())
					    .append("週");
					this.tvPlanNo.setText(text.toString());
					courseSummaries = CourseSummary.search(deliveryDb);
					// A comma-separated list of indexes to hide. When the setting is absent, the
					// single entry "000000" is used instead. The same array filters the summaries
					// and is passed to the product search.
					String strOmit = EnvInfo.getValue(this.getGlobals().getEnvInfos(), "ANDROID_ENV", 10);
					String[] omits = null;
					if (Utils.isNotNull(strOmit)) {
						omits = strOmit.split(",");
					}
					if (Utils.isNull(omits)) omits = new String[] {"000000"};
					List<Products> products = null;
					// Without qualifying group codes there are no products, and every kept summary
					// keeps its original count.
					if (Utils.isNotNull(groupCds)) {
						products = Products.search(deliveryDb, groupCds, omits);
					}
					List<CourseSummary> newCourseSummaries = null;
					for (CourseSummary courseSummary : courseSummaries) {
						boolean isHit = false;
						for (int i = 0; i < omits.length; i++) {
							// The index must equal an omit entry exactly as a string; one hit is
							// enough to drop the summary.
							if (omits[i].equals(courseSummary.getIndex())) {
								isHit = true;
								break;
							}
						}
						if (!isHit) {
							if (Utils.isNull(newCourseSummaries)) {
								newCourseSummaries = new ArrayList<CourseSummary>();
							}
							// The summary is added before its count is adjusted. Because it is the
							// same object, the subtraction below still shows in the new list.
							newCourseSummaries.add(courseSummary);
							if (Utils.isNotNull(products)) {
								// Subtract the count of every matching product from the summary count
								for (Products product : products) {
									// A product applies when plan week and index both match. For
									// the special index, both notes must also match, and then
									// either note2 is "1" or the names must match. Each matching
									// product subtracts again: for example, a count of 10 minus
									// products of 3 and 2 ends as 5, right-aligned in three
									// characters.
									if (courseSummary.getPlanWeekNo().equals(product.getPlanWeekNo())
										&& courseSummary.getIndex().equals(product.getIndex())) {
										if (product.getIndex().equals(withSign)) {
											if (courseSummary.getNote1().equals(product.getNote1()) 
												&& courseSummary.getNote2().equals(product.getNote2())) {
												if (product.getNote2().equalsIgnoreCase("1")) {
													courseSummary.setCount(String.format("%3s", new BigDecimal(courseSummary.getCount().trim()).subtract(new BigDecimal(product.getCount().trim())).intValue()));
												} else if (courseSummary.getNameA().equals(product.getKikakuNameA())) {
													courseSummary.setCount(String.format("%3s", new BigDecimal(courseSummary.getCount().trim()).subtract(new BigDecimal(product.getCount().trim())).intValue()));
												}
											}
										} else {
											courseSummary.setCount(String.format("%3s", new BigDecimal(courseSummary.getCount().trim()).subtract(new BigDecimal(product.getCount().trim())).intValue()));
										}
									}
								}
							}
						}
					}
					// If every summary was omitted this becomes null, and no rows are drawn.
					courseSummaries = newCourseSummaries;
				}
			} catch (BaseException ex) {
				throw ex;
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage(), ex);
				throw new BaseException(R.string.title_head_stock_list_error, TAG, MessageUtils.getMessage(this.getGlobals(), "MSG_E_5006", new String[] {this.getGlobals().getDelivFileName()}));
			} finally {
				if (deliveryDb != null) {try {deliveryDb.close();} catch (Exception ex) {}}
				try {deliveryDbHelper.close();} catch (Exception ex) {}
			}
			LayoutInflater inflater = getLayoutInflater();
			if (Utils.isNotNull(courseSummaries)) {
				for (int i = 0; i < courseSummaries.size(); i++) {
					CourseSummary courseSummary = courseSummaries.get(i);
					// The row is inflated without a parent; it is attached below with `addView`.
					LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.stock_list_row, null);
					layout.setId(R.id.llo_data);
					layout.setOnClickListener(this);
					CheckBox checkBox = this.findCheckBox(layout);
					// Rows here are read-only, so the first checkbox found in the row is hidden.
					checkBox.setVisibility(View.GONE);
					// Rows 0, 2, 4 and so on get a grey background, striping the list.
					if (i % 2 == 0) {
						layout.setBackgroundColor(Color.parseColor("#cccccc"));
					}
					for (int j = 0; j < layout.getChildCount(); j++) {
						this.setLayout(layout.getChildAt(j), courseSummary);
					}
					// Each row is inserted just before the last existing child, so that child
					// stays at the bottom after all the rows.
					this.lloRows.addView(layout, this.lloRows.getChildCount() - 1);
				}
			}
		}
	}

	@Override
	protected String getTag() {
		return StockListActivity.TAG;
	}
	
	/**
	 * Walks nested LinearLayouts depth first and fills each TextView whose id is one of the known
	 * row fields. Other views are only logged.
	 */
	private void setLayout(View view, CourseSummary data) {
		if (view instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) view;
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				this.setLayout(linearLayout.getChildAt(i), data);
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			if (textView.getId() == R.id.tv_product_name_1) {
				textView.setText(data.getName1());
			} else if (textView.getId() == R.id.tv_product_name_2) {
				textView.setText(data.getName2());
			} else if (textView.getId() == R.id.tv_count) {
				textView.setText(data.getCount());
				// A count containing 'T' is never highlighted. Otherwise a value greater than 1
				// turns the text red and enlarges it, while 1 or less keeps the default style.
				if (data.getCount().indexOf('T') < 0 && Utils.getInteger(data.getCount(), 0) > 1) {
					textView.setTextColor(Color.RED);
					textView.setTextSize(32);
				}
			} else if (textView.getId() == R.id.tv_hidden) {
				textView.setText(data.getIndex());
			} else if (textView.getId() == R.id.tv_note_1) {
				textView.setText(data.getNote1());
			} else if (textView.getId() == R.id.tv_note_2) {
				textView.setText(data.getNote2());
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}
	/**
	 * Searches depth first and stops at the first TextView with the given id. It returns that
	 * view's text, or null when no such view exists.
	 */
	private String getValue(View view, int resId) {
		String result = null;
		if (view instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) view;
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				result = this.getValue(linearLayout.getChildAt(i), resId);
				if (Utils.isNotNull(result)) break;
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			if (textView.getId() == resId) {
				result = textView.getText().toString();
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
		return result;
	}
	/**
	 * Returns the first CheckBox found depth first through nested LinearLayouts, or null if there
	 * is none.
	 */
	private CheckBox findCheckBox(View view) {
		CheckBox result = null;
		if (view instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) view;
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				result = this.findCheckBox(linearLayout.getChildAt(i));
				if (Utils.isNotNull(result)) break;
			}
		} else if (view instanceof CheckBox) {
			result = (CheckBox) view;
		}
		return result;
	}
}
