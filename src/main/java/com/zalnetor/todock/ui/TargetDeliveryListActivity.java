/*
 * Shows the delivery groups read from the delivery database as a filterable list of rows, with
 * each group's collect summary and status. init fills the header and groups, then loads status
 * details and collect records from the client database. setCollectSummary writes each group's
 * collect key ids into memo1 and a readable summary into note; search4main filters on memo1, so
 * init must run before any redraw. Both search overloads pick the filter keys and call
 * search4main. Tapping a row starts RedeliveryTopActivity with the group code read back from the
 * row's views, and returning from it redraws the list.
 */
package com.zalnetor.todock.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.Comments;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.StatusCollects;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.ui.adapter.CollectAdapter;
import com.zalnetor.todock.ui.listener.OnItemSelectedListenerForCollect;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 配達未完了リスト画面のActivity実装クラス です
 * 
 * 
 */
public class TargetDeliveryListActivity extends BaseActivity {

	private static final String TAG = TargetDeliveryListActivity.class.getName();
	public static final int DELIVERY_LIST_ACTIVITY = 300;

	// [定義]画面項目
	private TextView tvDeliveryDate = null;
	private TextView tvBlock = null;
	private TextView tvPlanNo = null;
	private TextView tvCourse = null;
	private Spinner spCollect = null;
	private CollectAdapter adapter = null;
	
	/** 配達未完リスト表示領域のViewGroup */
	private LinearLayout lloRows = null;

	/**
	 * Loaded in init; only its fields are used, to fill the header text views.
	 */
	private CourseHeader courseHeader = null;
	
	/**
	 * Each group's memo1 and note are overwritten in init with collect data: memo1 holds
	 * comma-joined collect key ids used for filtering, and note is appended to the leader name.
	 */
	private List<Groups> groups = null;
	/**
	 * Status rows for the current data id; the first entry whose group code matches a group
	 * decides that group's status label.
	 */
	private List<StatusDetails> details = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.not_finish_list;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.ui_title_target_delivery_list;
	}

	@Override
	protected void onViewClickWrap(View view) throws BaseException {
		// Every list row gets this id in search4main, so any row tap lands here; the group code is
		// taken from the row's tv_group_cd text.
		if (view.getId() == R.id.llo_data) {
			//classを指定してインテントを作る
			Intent intent = new Intent(this, RedeliveryTopActivity.class);
			intent.putExtra("GROUP_CD", getGroupCd(view));
			startActivityForResult(intent, RedeliveryTopActivity.REDELIVERY_ACTIVITY);
		}else {
			Log.d(TAG, String.valueOf(view.getId()));
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {
		SQLiteDatabase deliveryDb = null;
		DeliveryDbHelper deliveryDbHelper = null;
		SQLiteDatabase clientDb = null;
		ClientDbHelper clientDbHelper = null;
		
		List<CodeInfo> infos = null;
		List<CodeInfo> collectCodes = null;
		List<StatusCollects> collects = null;

		// ************ [初期化] ************
		//Viewとリソースの結合
		tvDeliveryDate = (TextView) findViewById(R.id.tv_delivery_date);
		tvBlock = (TextView) findViewById(R.id.tv_block);
		tvPlanNo = (TextView) findViewById(R.id.tv_plan_no);
		tvCourse = (TextView) findViewById(R.id.tv_course);

		spCollect = (Spinner) findViewById(R.id.sp_collect);
		spCollect.setOnItemSelectedListener(new OnItemSelectedListenerForCollect(this));
		spCollect.setVisibility(View.VISIBLE);
		
		// Spinner entries pair each code's key id with its label value1; the key (pair.first) is
		// later used by search(Pair) to look up value2.
		collectCodes = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_COLLECT_SPINNER");
		List<Pair<String, String>> list = new ArrayList<>();
		for (int i = 0; i < collectCodes.size(); i++) {
			list.add(new Pair<>(collectCodes.get(i).getKeyId(), collectCodes.get(i).getValue1()));
		}
		adapter = new CollectAdapter(this, R.layout.spinner_collect_item, list);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spCollect.setAdapter(adapter);
		
		lloRows = (LinearLayout) findViewById(R.id.llo_rows);

		// ************ [データ取得] ************
		//配達DBへの接続
		deliveryDbHelper = new DeliveryDbHelper(this, getGlobals().getDelivFileName());
		try {
			deliveryDb = deliveryDbHelper.getReadableDatabase();
			// コース表のデータを取得
			courseHeader = CourseHeader.search(deliveryDb);
			//データがnullでないなら
			if (Utils.isNotNull(courseHeader)) {
				tvBlock.setText(courseHeader.getBlockCd());
				tvCourse.setText(courseHeader.getCourseCd());

				// Converts the stored yyyyMMdd text into yyyy/MM/dd for display, parsing through a
				// Calendar.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(simpleDateFormat.parse(courseHeader.getDeliveryDate()).getTime());
				simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
				tvDeliveryDate.setText(simpleDateFormat.format(calendar.getTime()));

				StringBuffer sbPlanNo = new StringBuffer();
				sbPlanNo.append(courseHeader.getPlanWeekY()).append("年 ");
				// Only the month goes through Utils.getInteger with default 0; year and week are
				// appended as returned.
				sbPlanNo.append(Utils.getInteger(courseHeader.getPlanWeekM(), 0)).append("月 ");
				sbPlanNo.append(courseHeader.getPlanWeekW()).append("週");
				tvPlanNo.setText(sbPlanNo.toString());
			}
			this.groups = Groups.searchOnlyGroup(deliveryDb);
		} catch (BaseException e) {
			// BaseException passes through unchanged; any other failure, including a date that
			// does not parse, is logged and wrapped with message MSG_E_5006 naming the delivery
			// file.
			throw e;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_target_delivery_list_error, TAG,
					MessageUtils.getMessage(getGlobals(), "MSG_E_5006", new String[]{getGlobals().getDelivFileName()}));
		} finally {
			// Database and helper are closed in separate try blocks, so a failure closing one
			// neither skips the other nor replaces the exception already in flight.
			if (deliveryDb != null) try { deliveryDb.close(); } catch (Exception ignored) {}
			if (deliveryDbHelper != null) try { deliveryDbHelper.close(); } catch (Exception ignored) {}
		}

		//クライアントDBへの接続
		clientDbHelper = new ClientDbHelper(this);
		try {
			clientDb = clientDbHelper.getReadableDatabase();
			// Both lookups are limited to the data id from globals; only BaseException is caught
			// here, so other exceptions propagate as they are.
			this.details = StatusDetails.search(clientDb, getGlobals().getDataId());
			collects = StatusCollects.search(clientDb, getGlobals().getDataId());
		} catch (BaseException e) {
			throw e;
		} finally {
			if (clientDb != null) try { clientDb.close(); } catch (Exception ignored) {}
			if (clientDbHelper != null) try { clientDbHelper.close(); } catch (Exception ignored) {}
		}

		// ************ [画面初期値設定] ************
		//集金区分のコード情報を取得
		infos = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_COLLECT");
		// memo1 and note are reset first because setCollectSummary appends to memo1 when it is
		// non-null; groups left with null memo1 are hidden whenever a filter is applied.
		for (Groups group : this.groups) {
			group.setMemo1(null);
			group.setNote(null);
			if (collects != null) {
				setCollectSummary(collects, infos, group);
			}
		}
		
	}

	/**
	 * Takes value2 of the spinner code keyed by pair.first and splits it on commas, e.g. "1,3"
	 * gives filter keys 1 and 3; a null value2 means no filter and every group is shown.
	 */
	public void search(Pair<String, String> pair) throws BaseException {
		String value2 = CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLLECT_SPINNER", pair.first, 2);
		if (value2 != null) {
			String[] collectArr = value2.split(",");
			search4main(collectArr);
		}
		else {
			search4main(null);
		}
	}
	
	/**
	 * Redraws using the default spinner entry, the first one whose value3 is "1"; if no entry has
	 * it, nothing is redrawn. Here an empty or null value2 also means no filter.
	 */
	private void search() throws BaseException {
		List<CodeInfo> infos = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_COLLECT_SPINNER");
		boolean exists = false;
		String[] collectArr = null;
		for (CodeInfo info : infos) {
			if (info.getValue3().equalsIgnoreCase("1")) {
				exists = true;
				break;
			}
		}
		if (exists) {
			collectArr = null;
			for (CodeInfo info : infos) {
				if (info.getValue3().equalsIgnoreCase("1")) {
					if (info.getValue2() != null && info.getValue2().length() > 0) {
						 collectArr = info.getValue2().split(",");
					}
					else {
						collectArr = null;
					}
					break;
				}
			}
			search4main(collectArr);
		}
	}
	
	/**
	 * メインの表示処理
	 * 
	 * @throws BaseException
	 * @param selectedCollect 抽出条件
	 */
	private void search4main(String[] selectedCollect) throws BaseException {
		// Status labels come from column 8 of the LIST_STATUS codes.
		List<CodeInfo> infos = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_STATUS");
		
		try {
			// Previous rows are cleared so each call rebuilds the list from scratch.
			lloRows.removeAllViews();
			if (Utils.isNull(groups)) {
				// この画面に情報が何もない場合。
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(R.string.title_head_target_delivery_list);
				ad.setPositiveButton("OK", null);
				ad.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5006"));
				ad.show();
			} else {
				LayoutInflater inflater = this.getLayoutInflater();
				LinearLayout row = null;
				int count = 0;
				for (int j = 0; j < groups.size(); j++) {
					// A group is kept if any selected key matches any key in its memo1, ignoring
					// case; e.g. selected 1,3 with memo1 "2,3" is shown, while memo1 "2" is
					// skipped.
					if (selectedCollect != null) {
						//選択された集金区分を含むグループのみ表示する
						if (groups.get(j).getMemo1() == null) {
							continue;
						}
						String[] strCollect = groups.get(j).getMemo1().split(",");
						boolean exists = false;
						for (int i = 0; i < selectedCollect.length; i++) {
							for (int k = 0; k < strCollect.length; k++) {
								if (selectedCollect[i].equalsIgnoreCase(strCollect[k])) {
									exists = true;
									break;
								}
							}
							if (exists) {
								break;
							}
						}
						if (!exists) {
							continue;
						}
					}
					row = (LinearLayout) inflater.inflate(R.layout.not_finish_list_row, null);
					// All rows share this id and this activity as click listener, which is how
					// onViewClickWrap recognises them.
					row.setId(R.id.llo_data);
					row.setOnClickListener(this);
					// count only advances for displayed rows, so shading alternates among visible
					// rows starting with the first.
					if (count % 2 == 0) {
						// ２行おきに色を変える
						row.setBackgroundColor(Color.parseColor("#cccccc"));
					}
					count++;

					String status = null;
					// The status and comment lookups repeat for each direct child of the row, but
					// depend only on the group, so every child gets the same values.
					for (int i = 0; i < row.getChildCount(); i++) {
						status = null;
						boolean isComment = false;
						if (Utils.isNotNull(details)) {
							for (int k = 0; k < details.size(); k++) {
								if (groups.get(j).getGroupCd()
										.equals(details.get(k).getGroupCd())) {
									status = CodeInfo.getValue(infos, "LIST_STATUS",
											String.valueOf(details.get(k).getStatusCd()), 8);
									break;
								}
							}
						}
						// With no matching detail, or no label for its status, the label for
						// status key "2" is used.
						if (Utils.isNull(status)) {
							status = CodeInfo.getValue(infos, "LIST_STATUS",
									"2", 8);
						}
						//コメント取得
						Comments comment = Comments.search(this, this.getGlobals(), getGlobals().getDataId(),
										groups.get(j).getGroupCd());
						if (Utils.isNotNull(comment) && Utils.isNotNull(comment.getComment())) {
							isComment = true;
						}
						setLayout(row.getChildAt(i), groups.get(j), status, isComment);
					}
					lloRows.addView(row, lloRows.getChildCount());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new BaseException(R.string.title_head_redelivery, TAG,
					MessageUtils.getMessage(getGlobals(), "MSG_E_5006", new String[]{getGlobals().getDelivFileName()}));
		}
	}
	
	@Override
	protected String getTag() {
		return TAG;
	}
	
	@Override
	protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
	}
	
	// 行内の各Viewへグループ情報を再帰的に設定する
	private void setLayout(View view, Groups group, String status, boolean isComment) {
		if (view instanceof LinearLayout) {
			LinearLayout row = (LinearLayout) view;
			for (int i = 0; i < row.getChildCount(); i++) {
				setLayout(row.getChildAt(i), group, status, isComment);
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			if (textView.getId() == R.id.tv_seq) {
				//画面や追加する項目の詳細を入れ込む
				textView.setText(group.getSeq());
			} else if (textView.getId() == R.id.tv_group_cd) {
				textView.setText(group.getGroupCd());
			} else if (textView.getId() == R.id.tv_group_name) {
				textView.setText(group.getKanaName());
			} else if (textView.getId() == R.id.tv_leader_name) {
				StringBuilder sb = new StringBuilder();
				sb.append(group.getLeaderName());
				if (group.getNote() != null) {
					sb.append(group.getNote());
				}
				textView.setText(sb.toString());
			} else if (textView.getId() == R.id.tv_status) {
				textView.setText(status);
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		} else if (view instanceof ImageView) {
			if (isComment) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Depth-first search for a tv_group_cd TextView; the first non-null text found wins, and null
	 * is returned if the row has none.
	 */
	private String getGroupCd(View view) {
		String ret = null;
		if (view instanceof LinearLayout) {
			LinearLayout row = (LinearLayout) view;
			for (int i = 0; i < row.getChildCount(); i++) {
				ret = getGroupCd(row.getChildAt(i));
				if (Utils.isNotNull(ret)) {
					break;
				}
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			if (textView.getId() == R.id.tv_group_cd) {
				ret = textView.getText().toString();
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
		return ret;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from RedeliveryTopActivity redraws the list regardless of resultCode, from
		// the groups and details already in memory; the databases are not reread, and failures are
		// only logged.
		switch (requestCode) {
		case RedeliveryTopActivity.REDELIVERY_ACTIVITY:
			try {
				search();
			} catch (BaseException e) {
				Log.e(TAG, e.getMessage(), e);
			}
			break;
		default:
			break;
		}
	}	
	
	/**
	 * Counts this group's collect records per LIST_COLLECT code, matching the code's key id parsed
	 * as an integer against collectCd; records with no matching code are ignored. Example: keys
	 * 1,2,3 labelled A,B,C and records with codes 1,1,3 give counts 2,0,1, note "(A:2 / C:1)" and
	 * memo1 "1,3". With no match, note and memo1 stay as init left them.
	 */
	private void setCollectSummary(List<StatusCollects> collects, List<CodeInfo> infos, Groups group) {
		int[] summary = new int[infos.size()];
		boolean exists = false;
		for(int i = 0; i < summary.length; i++) {
			summary[i] = 0;
		}
		if (collects != null) {
			for (StatusCollects collect : collects) {
				// Group codes are compared ignoring case.
				if (collect.getGroupCd().equalsIgnoreCase(group.getGroupCd())) {
					for(int i = 0; i < infos.size(); i++) {
						if (Utils.getInteger(infos.get(i).getKeyId(), 0) == collect.getCollectCd()) {
							summary[i]++;
							exists = true;
							break;
						}
					}
				}
			}
			if(exists) {
				StringBuilder work = new StringBuilder();
				work.append('(');
				for(int i = 0; i < infos.size(); i++) {
					if (summary[i] > 0) {
						// The builder already holds "(", so the separator is added only before the
						// second and later entries.
						if (work.length() > 1) {
							work.append(" / ");
						}
						work.append(infos.get(i).getValue1());
						work.append(':').append(summary[i]);
						
						if(group.getMemo1() == null) {
							group.setMemo1(infos.get(i).getKeyId());
						}
						else {
							group.setMemo1(group.getMemo1().concat(",").concat(infos.get(i).getKeyId()));
						}
					}
				}
				work.append(')');
				group.setNote(work.toString());
			}
		}
	}

}
