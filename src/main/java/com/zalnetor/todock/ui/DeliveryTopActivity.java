/*
 * Shows a delivery route one group at a time, using data read from the delivery database file in
 * init: groups, promises, member extras and, if readable, campaigns. The shared index idx picks
 * the current group, and setGroups rebuilds the screen for it. Each group gets a ViewPager with a
 * product and member page, plus a promise-confirm page unless in reference mode. Checking products
 * and confirming promises writes both check flags to the client database, and goCollect then opens
 * CollectActivity. onActivityResult uses the returned group index to move through the groups.
 * Callers must call setIdx before setGroups so the rebuild shows the chosen group.
 */
package com.zalnetor.todock.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.Additionals;
import com.zalnetor.todock.db.AppSettings;
import com.zalnetor.todock.db.Campaigns;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.Comments;
import com.zalnetor.todock.db.CrmPromises;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.Members;
import com.zalnetor.todock.db.PastStatuses;
import com.zalnetor.todock.db.Products;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.ui.adapter.DeliveryPageAdapter;
import com.zalnetor.todock.ui.listener.OnClickListenerForAddress;
import com.zalnetor.todock.ui.listener.OnClickListenerForCheckBox;
import com.zalnetor.todock.ui.listener.OnClickListenerForMutual;
import com.zalnetor.todock.ui.listener.OnClickListenerForNouhin;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForProductDetail;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForProductFullName;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForTelNo;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The list screen. It keeps the loaded lists and the current index as state that the button,
 * dialog and result handlers all share, and it redraws the pager whenever that index moves.
 */
public class DeliveryTopActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = DeliveryTopActivity.class.getName();

	/**
	 * Tag put on every inflated member row in setGroups, so those rows can be told apart from
	 * other views.
	 */
	private static final String DEL_TAG = "DEL_TAG";
	
	/**
	 * Pager holding the product and member page, and after it the promise-confirm page.
	 */
	private ViewPager vpSwype = null;
	/**
	 * Page position saved before the adapter is replaced in setGroups, so the same page can be
	 * shown again after the rebuild.
	 */
	private int currentPage = 0;
	private TextView tvSeq = null;
	private TextView tvNewSeq = null;
	private TextView tvGroupName = null;
	private TextView tvGroupCd = null;
	private TextView tvGroupLeaderName = null;
	private TextView tvStatus = null;
	private TextView tvConsignee = null;
	private TextView tvDeliveryTime = null;
	private TextView tvReturnTime = null;
	private TextView tvAbsenceTime = null;
	private TextView tvNextGroupName = null;
	private ImageView imInfo = null;
	private TextView tvSingleLiving = null;
	private TextView tvCampaign = null;
	private TextView tvNoCatalog = null;
	private TextView tvResourceCollect = null;

	/**
	 * Groups loaded in init, in file order; idx is a position in this list, and the previous/next
	 * handlers keep it between 0 and size-1.
	 */
	private List<Groups> groups = null;
	/**
	 * Promise rows for every group, filtered by group code each time setGroups runs.
	 */
	private List<CrmPromises> crms = null;
	/**
	 * Extra member data such as monitoring, catalog and point details, looked up by member code
	 * for each member row; the whole list is also passed to Members.sort.
	 */
	private List<Additionals> additionals = null;
	/**
	 * Stays null if the campaign table could not be read; setGroups still passes it to
	 * Campaigns.exist.
	 */
	private List<Campaigns> campaigns = null;
	
	/**
	 * Current position in groups; it changes only through setIdx.
	 */
	private int idx = 0;

	/**
	 * 画面レイアウトIDを取得する。
	 * 
	 * @return 画面レイアウトID
	 */
	@Override
	protected int getLayoutId() {
		// Layout resource that BaseActivity inflates for this screen.
		return R.layout.delivery_top;
	}
	/**
	 * <p>タイトルIDを戻す。</p>
	 * 
	 * @return タイトルID
	 */
	@Override
	protected int getActionBarTitle() {
		// String resource shown as the action bar title.
		return R.string.ui_title_delivery_list;
	}

	@Override
	protected void onViewClickWrap(View view) throws BaseException {
		// Dispatches taps from the views that setGroups and init register with this activity as
		// their listener. The pager pages are rebuilt on every redraw, so their buttons are
		// registered again each time.
		if (view.getId() == R.id.btn_check) {
			//check button
			check();
		} else if (view.getId() == R.id.btn_previous) {
			//previous button
			if (idx - 1 < 0) {
				// Previous was pressed on the first group, so idx stays at 0 and only a message is
				// shown.
				errorDialog(R.string.title_head_deliv_list, MessageUtils.getMessage(getGlobals(), "MSG_I_5008"));
			} else {
				setIdx(idx - 1);
				// Redraws without skipping finished groups and without the already-done notice, so
				// the user lands exactly on the chosen group.
				setGroups(false, false);
			}
		} else if (view.getId() == R.id.btn_next) {
			//next button
			if (idx + 1 >= groups.size()) {
				// Next was pressed on the last group, so idx stays unchanged and a message is
				// shown instead.
				errorDialog(R.string.title_head_deliv_list, MessageUtils.getMessage(getGlobals(), "MSG_I_5009"));
			} else {
				setIdx(idx + 1);
				setGroups(false, false);
			}
		} else if (view.getId() == R.id.btn_collect) {
			//collection button
			goCollect();
		} else if (view.getId() == R.id.btn_confirm) {
			//confirm button
			confirm();
		} else if (view.getId() == R.id.tv_campaign_message) {
			//campaign code description
			goCampaign();
		} else if (view.getId() == R.id.btn_close) {
			//close button
			this.finish();
		} else if (view.getId() == R.id.tv_group_name) {
			//for past ref. activity.
			Intent intent = new Intent(this, PastRefActivity.class);
			// Passes the current group's code so that PastRefActivity can show that group.
			intent.putExtra("GROUP_CD", groups.get(idx).getGroupCd());
			startActivity(intent);
		} else {
			// Any other tapped view is only logged by its id.
			Log.d(TAG, String.valueOf(view.getId()));
		}
	}
	@Override
	protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
	}
	/**
	 * ここでファイル読み込んだ情報を元にUI生成する。
	 */
	@Override
	protected void init(Bundle savedInstanceState) throws BaseException {
		tvSeq = (TextView)findViewById(R.id.tv_seq);
		tvNewSeq = (TextView)findViewById(R.id.tv_new_seq);
		tvGroupName = (TextView)findViewById(R.id.tv_group_name);
		tvGroupCd = (TextView)findViewById(R.id.tv_group_cd);
		tvGroupLeaderName = (TextView)findViewById(R.id.tv_group_leader_name);
		tvStatus = (TextView)findViewById(R.id.tv_status);
		tvConsignee = (TextView)findViewById(R.id.tv_consignee);
		tvDeliveryTime = (TextView)findViewById(R.id.tv_delivery_time);
		tvReturnTime = (TextView)findViewById(R.id.tv_return_time);
		tvAbsenceTime = (TextView)findViewById(R.id.tv_absence_time);
		tvNextGroupName = (TextView)findViewById(R.id.tv_next_group_name);
		imInfo = (ImageView)findViewById(R.id.im_info);
		tvSingleLiving = (TextView)findViewById(R.id.tv_single_living);
		tvCampaign = (TextView)findViewById(R.id.tv_campaign);
		tvNoCatalog = (TextView)findViewById(R.id.tv_no_catalog);
		tvResourceCollect = (TextView)findViewById(R.id.tv_resource_collect);
		vpSwype = (ViewPager)findViewById(R.id.vp_swype);

		//for past ref. activity.
		tvGroupName.setOnClickListener(this);
		
		// Opens the delivery file named in the globals. All four lists are read from it here, and
		// the database is closed before any UI is built.
		final DeliveryDbHelper dbHelper = new DeliveryDbHelper(this, getGlobals().getDelivFileName());
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			groups = Groups.search(db);
			crms = CrmPromises.search(db);
			additionals = Additionals.search(db);
			
			// campaign
			try {
				// A failed campaign read is swallowed on purpose, so campaigns stays null and the
				// screen still loads.
				campaigns = Campaigns.search(db);
			} catch (Exception e) {
				// キャンペーン情報が読めない場合は無視する
			}
		} catch (BaseException be) {
			// Passes on BaseException as it is; any other failure becomes the MSG_E_5006 error
			// naming the delivery file.
			throw(be);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw(new BaseException(R.string.title_head_deliv_list_error, TAG,
				MessageUtils.getMessage(getGlobals(), "MSG_E_5006", new String[]{ getGlobals().getDelivFileName() })));
		} finally {
			if (db != null) {
				try { db.close(); } catch (Exception e) { }
			}
			try { dbHelper.close(); } catch (Exception e) { }
		}

		// Redelivery mode returns here without picking a group or drawing anything.
		if (isRedelivery()) {
			return;
		}

		// Starts from the first group that does not yet count as finished. For example, if groups
		// 0 and 1 are finished and group 2 is not, next is 2.
		int next = nextDeliveryGroupIdx(0);
		// All groups are finished, so next equals the group count; it is clamped to the last group
		// and MSG_I_5027 is shown.
		if (next >= groups.size()) {
			next = groups.size() - 1;
			errorDialog(R.string.title_head_deliv_list, MessageUtils.getMessage(getGlobals(), "MSG_I_5027"));
		}

		setIdx(next);

		// The first draw skips finished groups and may show the already-done notice.
		setGroups(true, true);
	}
	@Override
	protected String getTag() {
		return TAG;
	}
	/**
	 * 商品行のレイアウトを再帰的にセットする。
	 * @param view
	 * @param products
	 * @param check
	 * @param idx
	 * @param setAppli
	 * @param envValue
	 */
	private void setLayout(View view, Products products, CheckBox check, int idx, AppSettings setAppli, String envValue){
		// Walks the row depth-first. Only LinearLayout containers are entered, and each leaf
		// TextView is filled according to its id. The CheckBox passed in belongs to the same row,
		// and idx is the 1-based product number.
		if (view instanceof LinearLayout) {
			LinearLayout llo = (LinearLayout)view;
			for (int i = 0; i < llo.getChildCount(); i++) {
				setLayout(llo.getChildAt(i), products, check, idx, setAppli, envValue);
			}
		} else {
			if (view instanceof TextView) {
				TextView tv = (TextView)view;
				if (tv.getId() == R.id.tv_product_no) {
					// Labels the row with its 1-based number, e.g. the third product shows 商品3.
					tv.setText(String.format("商品%d", idx));
				} else if (tv.getId() == R.id.tv_product_name_1) {
					// A long press opens the full-name view only when the product index equals
					// ANDROID_ENV value 12 and the full name is longer than 20 characters.
					// Products with any other index always open the detail view instead.
					tv.setText(products.getKikakuName1());
					//全角20文字以上の場合、長押しで以フルネーム表示
					if (products.getIndex().equalsIgnoreCase(envValue)) {
						if ((Utils.isNotNull(products.getKikakuNameA())) && (products.getKikakuNameA().length() > 20)) {
							tv.setOnLongClickListener(new OnLongClickListenerForProductFullName(this, products));
						}
					} else {
						tv.setOnLongClickListener(new OnLongClickListenerForProductDetail(this, products));
					}
					// Products marked as rice by the NORINSER_RICE_KEY setting are shown in bold.
					// Their text colour is opaque RGB from setting values 02-04, and any value
					// that cannot be parsed becomes 0.
					if (products.isNorinseRrice(setAppli.getValue01())) {
						tv.setTypeface(Typeface.DEFAULT_BOLD);//文字を太字に

						tv.setTextColor(Color.argb(255,
								Utils.getInteger(setAppli.getValue02(), 0),
								Utils.getInteger(setAppli.getValue03(), 0),
								Utils.getInteger(setAppli.getValue04(), 0)
								));
					}
				} else if (tv.getId() == R.id.tv_product_name_2) {
					tv.setText(products.getKikakuName2());
					//全角20文字以上の場合、長押しで以フルネーム表示
					if (products.getIndex().equalsIgnoreCase(envValue)) {
						if ((Utils.isNotNull(products.getKikakuNameA())) && (products.getKikakuNameA().length() > 20)) {
							tv.setOnLongClickListener(new OnLongClickListenerForProductFullName(this, products));
						}
					} else {
						tv.setOnLongClickListener(new OnLongClickListenerForProductDetail(this, products));
					}
					if (products.isNorinseRrice(setAppli.getValue01())) {
						tv.setTypeface(Typeface.DEFAULT_BOLD);//文字を太字に

						tv.setTextColor(Color.argb(255,
								Utils.getInteger(setAppli.getValue02(), 0),
								Utils.getInteger(setAppli.getValue03(), 0),
								Utils.getInteger(setAppli.getValue04(), 0)
								));
					}
				} else if (tv.getId() == R.id.tv_count) {
					tv.setText(products.getCount());
					String count = products.getCount();
					// Highlights counts above 1 in large red text, e.g. "3". A count containing
					// 'T', such as "2T", is never highlighted, because the indexOf test fails
					// before any parsing happens.
					if ((count.indexOf('T') < 0) && (Utils.getInteger(count, 0) > 1)) {
						tv.setTextColor(Color.RED);
						tv.setTextSize(28);
					}
					// Tapping the count toggles the row's CheckBox through the listener, so the
					// small box need not be hit.
					tv.setOnClickListener(new OnClickListenerForCheckBox(check));
					//misdirected product code
					String key = products.getPlanWeekNo().concat(products.getIndex());
					// The lookup key is the plan week number followed by the product index. A
					// match in LIST_MISDIRECTEDS gives the count a colour from the LIST_COLOR row
					// named by that entry's value6.
					CodeInfo codeInfo = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_MISDIRECTEDS", key);
					if (codeInfo != null) {
						// LIST_COLOR columns 2 to 5 give alpha, red, green and blue, with defaults
						// of 255 for alpha and 0 for the others. Column 6 gives the text colour
						// and defaults to black.
						tv.setBackgroundColor(Color.argb(
								Utils.getInteger(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLOR", codeInfo.getValue6(), 2), 255),
								Utils.getInteger(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLOR", codeInfo.getValue6(), 3), 0),
								Utils.getInteger(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLOR", codeInfo.getValue6(), 4), 0),
								Utils.getInteger(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLOR", codeInfo.getValue6(), 5), 0)
								));
						tv.setTextColor(Utils.getInteger(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_COLOR", codeInfo.getValue6(), 6), Color.BLACK));
					}
				} else if (tv.getId() == R.id.tv_misdirected) {
					String misdirected = null;
					if (Utils.isNotNull(products.getShipDiv())) {
						// Full-width spaces are removed from shipDiv before it is compared with
						// each LIST_SHIP_DIV value1. The first match supplies the label from
						// value2.
						List<CodeInfo> codeInfos = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_SHIP_DIV");
						for (CodeInfo codeInfo : codeInfos) {
							// shipDivの"　"全角ブランクを削除して比較
							if (codeInfo.getValue1().equals(products.getShipDiv().replaceAll("　", ""))) {
								misdirected = codeInfo.getValue2();
								break;
							}
						}
					}
					// The label is shown only when shipment display is on and a match was found;
					// otherwise the text is cleared.
					if (getGlobals().isShipmentDisp()) {
						if (Utils.isNotNull(misdirected)) {
							tv.setText(misdirected);
							tv.setVisibility(View.VISIBLE);
							tv.setTextSize(14);
						} else {
							tv.setText(null);
						}
					} else {
						tv.setText(null);
					}
				} else {
					Log.d(TAG, String.valueOf(view.getId()));
				}
			}
		}
	}
	/**
	 * CheckBoxを検索。
	 * @param view
	 * @return
	 */
	private CheckBox findCheckBox(View view) {
		// Searches depth-first, entering only LinearLayouts, and returns the first CheckBox it
		// finds. Returns null if there is none.
		CheckBox ret = null;
		if (view instanceof LinearLayout) {
			LinearLayout llo = (LinearLayout)view;
			for (int i = 0; i < llo.getChildCount(); i++) {
				ret = findCheckBox(llo.getChildAt(i));
				if (Utils.isNotNull(ret)) {
					break;
				}
			}
		} else if (view instanceof CheckBox) {
			ret = (CheckBox)view;
		}
		return(ret);
	}
	/**
	 * 会員行のレイアウトを再帰的にセットする。
	 * @param view
	 * @param members
	 * @param additionals
	 */
	private void setLayout(View view, Members members, Additionals additionals){
		if (view instanceof LinearLayout) {
			LinearLayout llo = (LinearLayout)view;
			for (int i = 0; i < llo.getChildCount(); i++) {
				setLayout(llo.getChildAt(i), members, additionals);
			}
		} else {
			if (view instanceof TextView) {
				TextView tv = (TextView)view;
				if (tv.getId() == R.id.tv_member_no) {
					tv.setText(members.getMemberCdN());
					// For monitored members the member number is not clickable, the arrange number
					// is blank and the point balance is hidden. This handler and the branches
					// below all follow that rule.
					if (!additionals.isMonitoring()) {
						tv.setOnClickListener(new OnClickListenerForNouhin(this, getGlobals(), members.getMemberCd()));
					}
				} else if (tv.getId() == R.id.tv_member_name) {
					tv.setText(members.getMemberName2());
					tv.setTag(members.getMemberCd());
					// The member code is stored as the view's tag next to the listener. The mutual
					// flag comes from the member's extra data, or false when a default Additionals
					// is used.
					tv.setOnClickListener(
							new OnClickListenerForMutual(this, getGlobals(), tv, additionals.isMutualFlg())
					);
				} else if (tv.getId() == R.id.tv_arrange_no) {
					// The arrange number is shown for non-monitored members, and a long press on
					// it goes to OnLongClickListenerForTelNo.
					if (additionals.isMonitoring()) {
						tv.setText(null);
					} else {
						tv.setText(members.getArrangeNo());
						tv.setOnLongClickListener(new OnLongClickListenerForTelNo(this, members.getArrangeNo()));
					}
				} else if (tv.getId() == R.id.tv_point) {
					if (!additionals.isMonitoring()) {
						tv.setVisibility(View.VISIBLE);
						tv.setText(additionals.getBalancePoint());
					} else {
						tv.setVisibility(View.GONE);
					}
				} else if (tv.getId() == R.id.tv_using_u1) {
					tv.setText(members.getEntry());
				} else if (tv.getId() == R.id.tv_using_u2) {
					tv.setText(members.getMemberDiv());
				} else if (tv.getId() == R.id.tv_using_u3) {
					tv.setText(members.getNouse());
				
					CodeInfo nouseInfo = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_NOUSE_DIV", members.getNouse());
					// The group name's tag holds the highest nouse level drawn so far for this
					// group. setGroups resets it to null before the member rows are built, so here
					// it reads as 0.
					int maxLevel = Utils.isNotNull(tvGroupName.getTag()) ? Utils.getInteger(tvGroupName.getTag().toString(), 0) : 0;
					if (Utils.isNotNull(nouseInfo)) {
						//階層の取得（大きい方が上位とする）
						int level = Utils.getInteger(nouseInfo.getValue7(), 0);
						// Colours come from LIST_NOUSE_DIV: alpha is value2 (default 255), RGB is
						// value3-5 (default 0) and the text colour is value6 (default black). The
						// level is value7, where a higher number means a higher level.
						int draw_back_alpha = Utils.getInteger(nouseInfo.getValue2(), ((1 << 8) - 1));
						int draw_back_red = Utils.getInteger(nouseInfo.getValue3(), 0);
						int draw_back_green = Utils.getInteger(nouseInfo.getValue4(), 0);
						int draw_back_blue = Utils.getInteger(nouseInfo.getValue5(), 0);
						int text_color = Utils.getInteger(nouseInfo.getValue6(), Color.BLACK);
						//設定
						tv.setBackgroundColor(Color.argb(draw_back_alpha, draw_back_red, draw_back_green, draw_back_blue));
						tv.setTextColor(text_color);

						//よりレベルの高い場合は上のグループ名も色をかえる
						if (level > maxLevel) {
							// Colours the group name only when this member's level beats the
							// highest level so far. With levels 2 then 1, the first member sets
							// the tag to "2" and the second leaves it alone.
							tvGroupName.setBackgroundColor(Color.argb(draw_back_alpha, draw_back_red, draw_back_green, draw_back_blue));
							tvGroupName.setTextColor(text_color);
							tvGroupName.setTag(String.valueOf(level));
						}
					}
				} else if (tv.getId() == R.id.tv_using_u4) {
					tv.setText(members.getStage());
				} else if (tv.getId() == R.id.tv_using_u5) {
					// Blank notes become a full-width space, which keeps the cell from being
					// empty.
					tv.setText(Utils.nullif(members.getNote1(), "　"));
				} else if (tv.getId() == R.id.tv_using_d1) {
					tv.setText(members.getSupport());
				} else if (tv.getId() == R.id.tv_using_d2) {
					tv.setText(members.getRepeat());
				} else if (tv.getId() == R.id.tv_using_d3) {
					tv.setText(members.getMutual());
				} else if (tv.getId() == R.id.tv_using_d4) {
					tv.setText(members.getOil());
				} else if (tv.getId() == R.id.tv_using_d5) {
					tv.setText(Utils.nullif(members.getNote2(), "　"));
				} else if (tv.getId() == R.id.tv_no_catalog_mem) {
					//カタログなしの場合
					if (additionals.isNoCatalog()) {
						// The member cell is drawn in white on black, and the group-level
						// no-catalog label is shown too. setGroups hides that label again before
						// the member rows of each group are built.
						tv.setText(getResources().getText(R.string.no_catalog));
						tv.setBackgroundColor(Color.BLACK);
						tv.setTextColor(Color.WHITE);
						tvNoCatalog.setVisibility(View.VISIBLE);
					} else {
						tv.setText(null);
					}
				} else if (tv.getId() == R.id.tv_resource_collect_mem) {
					//資源回収方式採用の場合
					if (additionals.isResourceCollect()) {
						tv.setText(getResources().getText(R.string.resource_collect));
						tv.setBackgroundColor(getResources().getColor(R.color.darkgreen));
						tv.setTextColor(Color.WHITE);
						// Shows the group-level resource-collection label, which is also reset to
						// GONE for each group in setGroups.
						tvResourceCollect.setVisibility(View.VISIBLE);
					} else {
						tv.setText(null);
					}
				} else if (tv.getId() == R.id.tv_monitoring_mem) {
					//見守り対象の場合
					if (additionals.isMonitoring()) {
						tv.setText(getResources().getText(R.string.monitoring));
					} else {
						tv.setText(null);
					}
				} else if (tv.getId() == R.id.tv_age) {
					//年齢
					if (Utils.isNotNull(additionals.getAge())) {
						tv.setText(additionals.getAge());
					}else{
						tv.setText("  ");
					}
				}   else {
					Log.d(TAG, String.valueOf(view.getId()));
				}
			}
		}
	}
	/**
	 * 商品チェック後、次画面へ進む。
	 * @throws BaseException 
	 */
	public void check() throws BaseException {

		// すべてcheckedになったか？
		if (isProductCheck()) {
			//次画面へスワイプ
			if (vpSwype.getCurrentItem() == 0) {
				// Once every product row is checked, the pager moves from the products page to the
				// confirm page. From the confirm page it goes back to the products page, and from
				// any other page it goes to collection.
				vpSwype.setCurrentItem(vpSwype.getCurrentItem() + 1);
			} else if (vpSwype.getCurrentItem() == 1) {
				vpSwype.setCurrentItem(0);
			} else {
				goCollect();
			}
		} else {
			// Some product row is still unchecked, so only a warning is shown.
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_head_deliv_list);
			adb.setNegativeButton("OK", null);
			adb.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5002"));
			adb.show();
		}
	}
	/**
	 * 各グループ毎の表示情報をセット。
	 * @throws BaseException 
	 */
	protected void setGroups(boolean skip, boolean showNotice) throws BaseException {
		//前画面のレイアウトをまず消す。
		LinearLayout lloProducts = (LinearLayout)this.findViewById(R.id.llo_product_rows);
		// Clears the product and member rows of the pager page currently found in the view tree,
		// before any new content is built.
		if (Utils.isNotNull(lloProducts)) {
			lloProducts.removeAllViews();
		}
		LinearLayout lloMembers = (LinearLayout)this.findViewById(R.id.llo_member_rows);
		if (Utils.isNotNull(lloMembers)) {
			lloMembers.removeAllViews();
		}
		// Uses the group at idx, so callers must call setIdx before this method.
		Groups group = groups.get(idx);

		// Reads the stored status of this group from the saved delivery data.
		StatusDetails status = StatusDetails.search(this, getGlobals().getDataId(), group.getGroupCd());

		boolean done = false;
		boolean finish = false;
		if (Utils.isNotNull(status)) {
			CodeInfo codeInfo = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_STATUS", String.valueOf(status.getStatusCd()));
			tvStatus.setText(codeInfo.getValue8());
			// When both the product and the promise flags are 1, the products are finished and the
			// check controls are hidden further down.
			finish = status.getProductCheckFlg() == 1 && status.getPromiseCheckFlg() == 1;
			// A LIST_STATUS value4 of "1" marks the group as done. With showNotice on and skip
			// off, MSG_I_5015 is then shown.
			if (codeInfo.getValue4().equalsIgnoreCase("1")) {
				done = true;
				if (skip == false && showNotice) {
					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle(R.string.title_head_deliv_list);
					adb.setNegativeButton("OK", null);
					adb.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5015"));
					adb.show();
				}
			}
		} else {
			// Groups without a status row show the LIST_STATUS text for code "0".
			tvStatus.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_STATUS", "0", 1));
		}
		// When skipping, a done group that is not the last one is passed over by moving idx
		// forward and recursing. With three groups where groups 0 and 1 are done, the draw ends on
		// group 2 whatever its status, because the last group is never skipped.
		if (skip && done && idx != groups.size() - 1) {
			//slide anywhere!
			setIdx(idx + 1);
			setGroups(skip, showNotice);
		} else {
			tvSeq.setText(group.getSeq());
			// Shows the 1-based position out of the total, e.g. "2/5" for idx 1 of five groups.
			tvNewSeq.setText(String.format("%d/%d", idx + 1, groups.size()));
			tvGroupCd.setText(group.getGroupCd());
			tvGroupName.setText(group.getKanaName());
			// Resets the group name's colours and level tag, which the member rows then recolour
			// through their nouse levels.
			tvGroupName.setBackgroundColor(Color.alpha(0));
			tvGroupName.setTextColor(Color.BLACK);
			tvGroupName.setTag(null);
			tvGroupLeaderName.setText(group.getLeaderName());
			tvConsignee.setText(group.getConsignee());
			StringBuffer buffer = new StringBuffer();
			// Shows the delivery time, or five spaces if it cannot be formatted, followed by the
			// last delivery time in brackets when one exists.
			String s = Utils.string2time(group.getDeliveryTime());
			if (Utils.isNotNull(s)) {
				buffer.append(s);
			} else {
				buffer.append("     ");
			}
			if (Utils.isNotNull(group.getLastDeliveryTime())) {
				buffer.append(" (");
				buffer.append(group.getLastDeliveryTime());
				buffer.append(")");
			}
			tvDeliveryTime.setText(buffer.toString());
			// The single-living label text comes from LIST_SINGLE_LIVING_DIV, but the label is
			// shown, in white on red, only when the division is "1".
			tvSingleLiving.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_SINGLE_LIVING_DIV", group.getSingleLivingDiv(), 1));
			if ("1".equals(group.getSingleLivingDiv())) {
				tvSingleLiving.setTextColor(Color.WHITE);
				tvSingleLiving.setBackgroundColor(Color.parseColor("#ff0000"));
				tvSingleLiving.setVisibility(View.VISIBLE);
			} else {
				tvSingleLiving.setBackgroundColor(Color.TRANSPARENT);
				tvSingleLiving.setVisibility(View.INVISIBLE);
			}
			//for campaign
			if (Campaigns.exist(campaigns, group.getGroupCd())) {
				// Shows the LIST_CAMPAING_DIV code "1" label in white on blue when a campaign
				// exists for this group.
				tvCampaign.setText(CodeInfo.getValue(this.getGlobals().getCodeInfos(), "LIST_CAMPAING_DIV", "1", 1));
				tvCampaign.setTextColor(Color.WHITE);
				tvCampaign.setBackgroundColor(Color.parseColor("#0000ff"));
				tvCampaign.setVisibility(View.VISIBLE);
			} else {
				tvCampaign.setBackgroundColor(Color.TRANSPARENT);
				tvCampaign.setVisibility(View.INVISIBLE);
			}
			// Empties the shared buffer before reuse, since delete clamps the end to the current
			// length. Times are written as "from-to", with either side left out when it is
			// missing.
			buffer.delete(0, 9999);
			if (Utils.isNotNull(group.getReturnTimeFrom())) {
				buffer.append(Utils.string2time(group.getReturnTimeFrom()));
				buffer.append('-');
			}
			if (Utils.isNotNull(group.getReturnTimeTo())) {
				buffer.append(Utils.string2time(group.getReturnTimeTo()));
			}
			tvReturnTime.setText(buffer.toString());
			buffer.delete(0, 9999);
			if (Utils.isNotNull(group.getAnbsenceTimeFrom())) {
				buffer.append(Utils.string2time(group.getAnbsenceTimeFrom()));
				buffer.append('-');
			}
			if (Utils.isNotNull(group.getAnbsenceTimeTo())) {
				buffer.append(Utils.string2time(group.getAnbsenceTimeTo()));
			}
			tvAbsenceTime.setText(buffer.toString());
			
			// The name of the next group in the list, or empty text on the last group.
			if (idx + 1 < groups.size()) {
				tvNextGroupName.setText(groups.get(idx + 1).getKanaName());
			} else {
				tvNextGroupName.setText("");
			}
			// Promise rows for this group feed the today list on the confirm page.
			List<CrmPromises> list = CrmPromises.search(crms, this.groups.get(idx).getGroupCd());
			LayoutInflater inflater = this.getLayoutInflater();
			// Both pages are inflated fresh for every redraw, and every listener and visibility
			// setting below applies to these new views.
			LinearLayout page = (LinearLayout)inflater.inflate(R.layout.delivery_list, null);
			LinearLayout lloProduct = (LinearLayout)page.findViewById(R.id.llo_product_rows);
			LinearLayout lloMember = (LinearLayout)page.findViewById(R.id.llo_member_rows);
			
			// Looked up once per draw and used for the rice highlight in every product row.
			AppSettings appli = AppSettings.search(getGlobals().getAppSettings(), "NORINSER_RICE_KEY");

			if (Utils.isNotNull(groups.get(idx).getProducts())) {
				// ANDROID_ENV value 12 is compared with each product index to pick the long-press
				// handler.
				String envValue = EnvInfo.getValue(getGlobals().getEnvInfos(), "ANDROID_ENV", 12);
				for (int j = 0; j < groups.get(idx).getProducts().size(); j++) {
					Products products = groups.get(idx).getProducts().get(j);
					LinearLayout llo = (LinearLayout)inflater.inflate(R.layout.delivery_list_row, null);
					CheckBox check = findCheckBox(llo);
					// Tags each CheckBox "planWeekNo-index", so every row's box can be identified.
					check.setTag(String.format("%s-%s", products.getPlanWeekNo(), products.getIndex()));
					if (finish) {
						//商品が完了の場合はチェックボックスを非表示にする。
						check.setVisibility(View.INVISIBLE);
					}
					// Even rows, i.e. product 1, 3, 5 and so on, get a light grey background.
					if (j % 2 == 0) {
						llo.setBackgroundColor(Color.parseColor("#cccccc"));//薄いグレー
					}
					for (int i = 0; i < llo.getChildCount(); i++) {
						// Passes j + 1 so that numbering starts at 1.
						setLayout(llo.getChildAt(i), products, check, j + 1, appli, envValue);
					}
					lloProduct.addView(llo, lloProduct.getChildCount());
				}
			}
			if (Utils.isNotNull(groups.get(idx).getMembers())) {
				tvNoCatalog.setVisibility(View.GONE);
				tvResourceCollect.setVisibility(View.GONE);
				
				// Members are ordered by Members.sort using the extra data before the rows are
				// built.
				List<Members> lstMembers = Members.sort(groups.get(idx).getMembers(), additionals);
				for (int j = 0; j < lstMembers.size(); j++) {
					Members members = lstMembers.get(j);
					Additionals additional = null;
					additional = Additionals.search(additionals, members.getMemberCd());
					// Members with no extra data get an empty Additionals, so the row code can
					// still call its flag methods.
					if (Utils.isNull(additional)) {
						additional = new Additionals();
					}
					LinearLayout llo = (LinearLayout)inflater.inflate(R.layout.delivery_member_list_row, null);
					// Marks the row as a member row with DEL_TAG.
					llo.setTag(DEL_TAG);
					for (int i = 0; i < llo.getChildCount(); i++) {
						setLayout(llo.getChildAt(i), members, additional);
					}
					lloMember.addView(llo, lloMember.getChildCount());
				}
			}
			//check button
			Button button= (Button)page.findViewById(R.id.btn_check);
			// Once the products are finished the check button is hidden, so products cannot be
			// checked again.
			button.setOnClickListener(this);
			if (finish) {
				//商品が完了の場合はチェックボタンを非表示。
				button.setVisibility(View.GONE);
			}

			//previous button
			page.findViewById(R.id.btn_previous).setOnClickListener(this);
			//next button
			page.findViewById(R.id.btn_next).setOnClickListener(this);
			//address button
			button = (Button)page.findViewById(R.id.btn_address);
			// The address button is shown and wired only when the group has an address; otherwise
			// it is hidden and its listener cleared.
			if (Utils.isNotNull(groups.get(idx).getAddress())) {
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new OnClickListenerForAddress(this, getGlobals(), groups.get(idx)));
			} else {
				button.setVisibility(View.INVISIBLE);
				button.setOnClickListener(null);
			}
			
			// Redelivery mode hides previous and next, which keeps the user on one group.
			if (isRedelivery()) {
				page.findViewById(R.id.btn_previous).setVisibility(View.GONE);
				page.findViewById(R.id.btn_next).setVisibility(View.GONE);
			}

			// Reference mode is view-only: paging and checking are hidden, a close button is
			// shown, and the confirm page is later left out of the pager.
			if (isRef()) {
				page.findViewById(R.id.btn_previous).setVisibility(View.GONE);
				page.findViewById(R.id.btn_next).setVisibility(View.GONE);
				page.findViewById(R.id.btn_check).setVisibility(View.GONE);
				page.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
				page.findViewById(R.id.btn_close).setOnClickListener(this);
			}
	
			View pageConfirm = inflater.inflate(R.layout.promise_confirm, null);
			// Past counts are read from the delivery file for this group; without a record both
			// are shown as 0.
			PastStatuses past = PastStatuses.search(this, getGlobals().getDelivFileName(), groups.get(idx).getGroupCd());
			TextView tvSipper = (TextView)pageConfirm.findViewById(R.id.tv_sipper);
			TextView tvBox = (TextView)pageConfirm.findViewById(R.id.tv_box);
			if (Utils.isNotNull(past)) {
				tvSipper.setText(String.valueOf(past.getSipperCnt()));
				tvBox.setText(String.valueOf(past.getBoxCnt()));
			} else {
				tvSipper.setText("0");
				tvBox.setText("0");
			}
			LinearLayout lloPromiseToday = (LinearLayout)pageConfirm.findViewById(R.id.llo_promise_today);
			TextView tvPromiseToday = (TextView)pageConfirm.findViewById(R.id.tv_promise_today);
			// Builds one row per promise from a shared Calendar, which each row resets before
			// using it.
			if (Utils.isNotNull(list)) {
				Calendar cal = Calendar.getInstance();
				lloPromiseToday.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					LinearLayout llo = (LinearLayout)inflater.inflate(R.layout.promise_today_row, null);
					// Passes the 0-based position, and the row header adds 1.
					setLayout(llo, list.get(i), i, cal);
					lloPromiseToday.addView(llo, lloPromiseToday.getChildCount());
				}
			} else {
				tvPromiseToday.setText(R.string.lbl_no_promise);
			}
			TextView tvPromiseFix = (TextView)pageConfirm.findViewById(R.id.tv_fix_promise);
			StringBuffer bufPromise = new StringBuffer();
			// The fixed promise is memo1 to memo3, each right-trimmed and then joined; if the
			// result is empty, the no-promise text is shown.
			bufPromise.append(Utils.rtrim(this.groups.get(idx).getMemo1()));
			bufPromise.append(Utils.rtrim(this.groups.get(idx).getMemo2()));
			bufPromise.append(Utils.rtrim(this.groups.get(idx).getMemo3()));
			if (Utils.isNotNull(bufPromise.toString())) {
				tvPromiseFix.setText(bufPromise.toString());
			} else {
				tvPromiseFix.setText(R.string.lbl_no_promise);
			}
			// A non-empty emergency comment shows both the info icon in the header and the
			// emergency block on the confirm page.
			Comments comment = Comments.search(this, getGlobals(), getGlobals().getDataId(), group.getGroupCd());
			LinearLayout lloEmergency = (LinearLayout)pageConfirm.findViewById(R.id.llo_emergency);
			TextView tvEmergency = (TextView)pageConfirm.findViewById(R.id.tv_emergency);
			if (Utils.isNotNull(comment) && Utils.isNotNull(comment.getComment())) {
				imInfo.setVisibility(View.VISIBLE);
				lloEmergency.setVisibility(View.VISIBLE);
				tvEmergency.setText(comment.getComment());
			} else {
				imInfo.setVisibility(View.GONE);
				lloEmergency.setVisibility(View.GONE);
				tvEmergency.setText(null);
			}
			//for campaign
			LinearLayout lloCampaign = (LinearLayout)pageConfirm.findViewById(R.id.llo_campaign);
			// The campaign block is shown and opens the campaign screen when tapped, but only if a
			// campaign exists for this group.
			if (Campaigns.exist(campaigns, group.getGroupCd())) {
				TextView tvCampaignMessage = (TextView)pageConfirm.findViewById(R.id.tv_campaign_message);
				tvCampaignMessage.setText(CodeInfo.getValue(this.getGlobals().getCodeInfos(), "LIST_CAMPAING_DIV", "1", 2));
				lloCampaign.setVisibility(View.VISIBLE);
				tvCampaignMessage.setOnClickListener(this);
			} else {
				lloCampaign.setVisibility(View.GONE);
			}
			
			//comfirm okチェックボックス付きのテキスト
			TextView tvPromiseFix2 = (TextView)pageConfirm.findViewById(R.id.tv_fix_promise_ok);
			TextView tvPromiseToday2 = (TextView)pageConfirm.findViewById(R.id.tv_today_promise_ok);
			CheckBox chkPromiseFix = (CheckBox)pageConfirm.findViewById(R.id.chk_fix_promise_ok);
			CheckBox chkPromiseToday = (CheckBox)pageConfirm.findViewById(R.id.chk_today_promise_ok);
			Button btnConfirm = (Button)pageConfirm.findViewById(R.id.btn_confirm);
			// Tapping either label toggles its CheckBox. confirm() needs both boxes checked before
			// it writes anything.
			tvPromiseFix2.setOnClickListener(new OnClickListenerForCheckBox(chkPromiseFix));
			tvPromiseToday2.setOnClickListener(new OnClickListenerForCheckBox(chkPromiseToday));
			//previous button
			pageConfirm.findViewById(R.id.btn_previous).setOnClickListener(this);
			//next button
			pageConfirm.findViewById(R.id.btn_next).setOnClickListener(this);
			//collect button
			pageConfirm.findViewById(R.id.btn_collect).setOnClickListener(this);
			//confirm button
			btnConfirm.setOnClickListener(this);

			// As on the first page, redelivery mode hides paging on the confirm page.
			if (isRedelivery()) {
				//再配達時は前へ・次へを非表示。
				pageConfirm.findViewById(R.id.btn_previous).setVisibility(View.GONE);
				pageConfirm.findViewById(R.id.btn_next).setVisibility(View.GONE);
			}
			// Once the products are finished, the confirm labels, boxes and button are hidden, so
			// confirm cannot run again from this page.
			if (finish) {
				//商品が完了の場合は確認ボタンを非表示。
				tvPromiseFix2.setVisibility(View.GONE);
				tvPromiseToday2.setVisibility(View.GONE);
				chkPromiseFix.setVisibility(View.GONE);
				chkPromiseToday.setVisibility(View.GONE);
				btnConfirm.setVisibility(View.GONE);
			}

			// The pages handed to the adapter: the product and member page always, and the confirm
			// page only when not in reference mode.
			List<View> viewArray = new ArrayList<View>();
			viewArray.add(page);
			if (!isRef()) {
				viewArray.add(pageConfirm);
			}
			DeliveryPageAdapter adapter = new DeliveryPageAdapter(viewArray);
			// Saves the page shown before the rebuild. The adapter is detached and the new one
			// attached, and that page is then restored, so paging between groups keeps the user on
			// the same kind of page.
			currentPage = vpSwype.getCurrentItem();
			vpSwype.removeAllViews();
			//アダプタを一旦外してから差し替える
			vpSwype.setAdapter(null);
			vpSwype.setAdapter(adapter);
			vpSwype.setCurrentItem(currentPage);
		}
	}
	/**
	 * 約束行のレイアウトを再帰的にセットする。
	 * @param view
	 * @param promises
	 * @param no
	 * @param cal
	 */
	private void setLayout(View view, CrmPromises promises, int no, Calendar cal){
		if (view instanceof LinearLayout) {
			LinearLayout llo = (LinearLayout)view;
			for (int i = 0; i < llo.getChildCount(); i++) {
				setLayout(llo.getChildAt(i), promises, no, cal);
			}
		} else {
			if (view instanceof TextView) {
				TextView tv = (TextView)view;
				if (tv.getId() == R.id.tv_row_head) {
					StringBuffer buf = new StringBuffer();
					// The header is the 1-based number padded to two characters, then the member
					// name and the date range in brackets, e.g. " 1 name[start-end]".
					buf.append(String.format("%2s", no + 1));
					buf.append(' ');
					buf.append(promises.getMemberName());
					buf.append('[');
					// Sets the shared Calendar from the yyyyMMdd promise date, so no earlier row's
					// date carries over.
					cal.setTimeInMillis(Utils.string2timeInMillis(promises.getPromiseDate(), "yyyyMMdd"));
					SimpleDateFormat sdf = new SimpleDateFormat("M/d");
					buf.append(sdf.format(cal.getTime()));
					// For promises longer than one week, the end date is the start plus
					// 7*(weeks-1) days; e.g. 3 weeks adds 14 days. A one-week promise shows only
					// its start date.
					if (promises.getPromiseWeek() > 1) {
						cal.add(Calendar.DATE, 7 * (promises.getPromiseWeek() - 1));
						buf.append('-');
						buf.append(sdf.format(cal.getTime()));
					}
					buf.append(']');
					tv.setText(buf.toString());
				} else if (tv.getId() == R.id.tv_row_detail) {
					tv.setText(promises.getPromiseText());
				} else {
					Log.d(TAG, String.valueOf(view.getId()));
				}
			}
		}
	}
	/**
	 * 約束確認済みとしてステータスを更新する。
	 * @throws BaseException 
	 */
	public void confirm() throws BaseException {
		// Every product row must be checked first; otherwise a warning is shown whose OK button
		// reports to this activity's dialog handler.
		if (isProductCheck() == false) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_head_deliv_list);
			adb.setPositiveButton("OK", this);
			adb.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5002"));
			adb.show();
			return;
		}
		CheckBox chkPromiseFix2 = (CheckBox)findViewById(R.id.chk_fix_promise_ok);
		CheckBox chkPromiseToday2 = (CheckBox)findViewById(R.id.chk_today_promise_ok);
		
		SQLiteDatabase db = null;

		// Both promise checkboxes on the confirm page must be ticked before anything is written.
		if (!(chkPromiseFix2.isChecked() && chkPromiseToday2.isChecked())) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_head_deliv_promise);
			adb.setNegativeButton(R.string.dialog_ok, null);
			adb.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5004"));
			adb.show();
			return;
		}

		final ClientDbHelper clientDbHelper = new ClientDbHelper(this);
		try {
			db = clientDbHelper.getWritableDatabase();
			// Sets both check flags and the update time inside one transaction, so the status row
			// is either fully updated or left as it was.
			db.beginTransaction();
			// The status row must already exist; this method updates it and never creates it.
			final StatusDetails sts = StatusDetails.search(db, getGlobals().getDataId(), groups.get(idx).getGroupCd());
			if (Utils.isNotNull(sts)) {
				sts.setPromiseCheckFlg(1);
				sts.setProductCheckFlg(1);
				sts.setUpdateTimestamp(Calendar.getInstance().getTimeInMillis());
				sts.update(db);
				db.setTransactionSuccessful();
			} else {
				// A missing status row is reported as MSG_F_5001. The catch below wraps it, like
				// every other failure here, into the MSG_E_5006 error.
				throw(new BaseException(TAG, "MSG_F_5001"));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw(new BaseException(R.string.title_head_deliv_list_error, TAG,
				MessageUtils.getMessage(getGlobals(), "MSG_E_5006", new String[]{ getGlobals().getDelivFileName() })));
		} finally {
			if (db != null) {
				// Ending the transaction without marking it successful rolls back any partial
				// update.
				db.endTransaction();
				try { db.close(); } catch (Exception e) { }
			}
			try { clientDbHelper.close(); } catch (Exception e) { }
		}

		// Redraws the group so that finish is now true and the check and confirm controls are
		// hidden.
		setGroups(false, false);

		TextView tvComment = (TextView)findViewById(R.id.tv_comment);
		tvComment.setVisibility(View.VISIBLE);
		// Shows the confirmed message in tv_comment on the newly built page.
		tvComment.setText(MessageUtils.getMessage(getGlobals(), "MSG_I_5010"));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from CollectActivity are handled.
		if (requestCode != CollectActivity.COLLECT_ACTIVITY) {
			return;
		}

		// CollectActivity returns the group index as a string, and anything that cannot be parsed
		// becomes 0.
		if (Utils.isNotNull(data)) {
			// RES_GROUP_IDX.
			this.setIdx(Utils.getInteger(data.getStringExtra("RES_GROUP_IDX"), 0));

			try {
				switch (resultCode) {
				case BaseActivity.RESULT_REFRESH: //cancel
					// Cancelled collection: redraws the same group and shows its products page.
					setGroups(false, false);
					vpSwype.setCurrentItem(0);
					break;
				case BaseActivity.RESULT_OK: //confirm
					// In redelivery mode a finished collection leaves the screen as it is.
					if (isRedelivery()) {
						break;
					}
					setGroups(false, false);
					// Redraws first so the group's new status is on screen. The search then starts
					// from the current index and includes it, so a group that is still open stays
					// selected.
					int oldIdx = idx;
					int next = nextDeliveryGroupIdx(oldIdx);
					if (next >= groups.size()) {
						errorDialog(R.string.title_head_deliv_list, MessageUtils.getMessage(getGlobals(), "MSG_I_5026"));
						// No open group remains, so MSG_I_5026 is shown and idx stays where it
						// was, without a second redraw.
						setIdx(oldIdx);
						break;
					} else {
						setIdx(next);
					}
					setGroups(false, false);
					vpSwype.setCurrentItem(0);
					break;
				case CollectActivity.RESULT_PAGING_PREVIOUS: //previous
					//1つ前のグループの確認画面を表示する。
					if (idx - 1 < 0) {
						// Already at the first group: stays on group 0 and opens its confirm page.
						setIdx(0);
					} else {
						setIdx(idx - 1);
					}
					setGroups(false, false);
					vpSwype.setCurrentItem(1);
					break;
				case CollectActivity.RESULT_PAGING_NEXT: //next
					//1つ後ろのグループの確認画面を表示する。
					if (idx + 1 > groups.size() - 1) {
						// Already at the last group: shows MSG_I_5009 and stays on the last
						// group's confirm page.
						errorDialog(R.string.title_head_deliv_list, MessageUtils.getMessage(getGlobals(), "MSG_I_5009"));
						setIdx(groups.size() - 1);
					} else {
						setIdx(idx + 1);
					}
					setGroups(false, false);
					vpSwype.setCurrentItem(1);
					break;
				default:
					break;
				}
			} catch (BaseException be) {
				// Redraw failures are shown in a dialog, since this callback cannot throw.
				errorDialog(be);
			}
		}
	}
	/**
	 * 商品と約束の確認が済んでいれば集金画面へ進む。
	 * 
	 * @throws BaseException
	 */
	private void goCollect() throws BaseException {
		StatusDetails status = StatusDetails.search(this, getGlobals().getDataId(), groups.get(idx).getGroupCd());
		// CollectActivity is opened only when both the product and the promise flags of the
		// current group's status are 1.
		if ((Utils.isNotNull(status)) && (status.getProductCheckFlg() == 1) && (status.getPromiseCheckFlg() == 1)) {
			Intent intent = new Intent(this, CollectActivity.class);
			intent.putExtra("GROUP_CD", groups.get(idx).getGroupCd());
			// The index and the redelivery flag are passed as strings. onActivityResult reads the
			// index back as RES_GROUP_IDX.
			intent.putExtra("GROUP_IDX", String.valueOf(idx));//group index
			intent.putExtra("REDELIVERY_FLG", String.valueOf(isRedelivery()));//redelivery flg
			startActivityForResult(intent, CollectActivity.COLLECT_ACTIVITY);
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.title_head_deliv_list);
			adb.setNeutralButton("OK", null);
			adb.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5006"));
			adb.show();
		}
	}
	/**
	 * すべての商品によるチェックボックスがチェック済みか否か.
	 * @return すべてチェック済みならtrue
	 */
	private boolean isProductCheck() throws BaseException {
		boolean ret = false;
		LinearLayout lloProducts = (LinearLayout)this.findViewById(R.id.llo_product_rows);
		try {
			// Every product row of the current page is scanned; rows with no CheckBox are ignored,
			// and the first unchecked box returns false. An empty product list returns true.
			for (int i = 0; i < lloProducts.getChildCount(); i++) {
				CheckBox chk =	findCheckBox(lloProducts.getChildAt(i));
				if (Utils.isNotNull(chk)) {
					if (chk.isChecked() == false) {
						return(ret);
					}
				}
			}
			// Reached only when no product CheckBox was unchecked.
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw(new BaseException(R.string.title_head_deliv_list_error, TAG, 
					MessageUtils.getMessage(getGlobals(), "MSG_E_5006", new String[]{ getGlobals().getDelivFileName() })));
		}
		return(ret);
	}
	/**
	 * 次の受領できるグループのindexを返す。
	 * 
	 * @return 次の受領できるグループのindex
	 * @throws BaseException
	 */
	private int nextDeliveryGroupIdx(int pos) throws BaseException {
		// If groups is null, pos is returned unchanged.
		if (Utils.isNotNull(groups)) {
			final ClientDbHelper clientDbHelper = new ClientDbHelper(this);
			SQLiteDatabase db = null;
			try {
				db = clientDbHelper.getReadableDatabase();
				for (; pos < groups.size(); pos++) {
					StatusDetails status = StatusDetails.search(db, getGlobals().getDataId(), groups.get(pos).getGroupCd());
					// Skips groups whose status code maps to a LIST_STATUS value6 of "1" and stops
					// at the first group that does not. When no status row exists the group is not
					// skipped.
					if ((Utils.isNotNull(status)) && (CodeInfo.search(getGlobals().getCodeInfos(), "LIST_STATUS", String.valueOf(status.getStatusCd())).getValue6().equalsIgnoreCase("1"))) {
						continue;
					}
					break;
				}
			} catch (BaseException be) {
				throw(be);
			} finally {
				if (db != null) {
					try { db.close(); } catch (Exception e) { }
				}
				try { clientDbHelper.close(); } catch (Exception e) { }
			}
		}
		// Returns the first non-skipped index at or after pos, or groups.size() when all of them
		// are skipped. Callers check for that value.
		return(pos);
	}
	/**
	 * キャンペーンの詳細を見る。
	 */
	private void goCampaign() throws BaseException {
		// Opens CampaignActivity for the current group's code.
		Intent intent = new Intent(this, CampaignActivity.class);
		intent.putExtra("GROUP_CD", groups.get(idx).getGroupCd());
		this.startActivity(intent);
	}
	@Override
	protected boolean isEscalation() {
		// Returns true for this screen.
		return true;
	}
	/**
	 * 再配達モード判定用。
	 * @return
	 */
	protected boolean isRedelivery() {
		// Always false here; code that overrides this method switches on redelivery behaviour such
		// as hiding paging.
		return(false);
	}
	/**
	 * 参照モード判定用。
	 * @return
	 */
	protected boolean isRef() {
		// Always false here; returning true turns on the view-only layout with a close button and
		// no confirm page.
		return(false);
	}
	public void setIdx(int idx) {
		// Only stores the index without a range check; the screen does not change until setGroups
		// runs.
		this.idx = idx;
	}
	public List<Groups> getGroups() {
		// Returns the list itself, not a copy.
		return groups;
	}
}
