package com.zalnetor.todock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnetor.todock.Flows;
import com.zalnetor.todock.R;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.StandIn;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.common.MenuInfo;
import com.zalnetor.todock.db.StatusDetails;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8-10: confirm the day's promises and comments, deliver, record the result and collection. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobTest {
	private static StandIn stub;

	@BeforeClass
	public static void start() throws Exception {
		stub = new StandIn();
	}

	@AfterClass
	public static void stop() {
		stub.close();
	}

	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, Screens.started(from, screen)).setup().get();
	}

	/** Clicks the view and returns the message of the dialog that follows. */
	private static String refusal(Activity on, int button) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		on.findViewById(button).performClick();
		return String.valueOf(shadowOf(Flows.nextDialog(before)).getMessage());
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Screens.await(() -> true);
	}

	/** The delivery screen on the first group left, its products ticked and its promises confirmed. */
	private static DeliveryTopActivity confirmedGroup(MenuActivity menu) {
		menu.findViewById(R.id.btn_delivery).performClick();
		DeliveryTopActivity top = open(menu, DeliveryTopActivity.class);
		Flows.tickAll(top.findViewById(R.id.llo_product_rows));
		top.findViewById(R.id.btn_check).performClick();
		((CheckBox) top.findViewById(R.id.chk_fix_promise_ok)).setChecked(true);
		((CheckBox) top.findViewById(R.id.chk_today_promise_ok)).setChecked(true);
		top.findViewById(R.id.btn_confirm).performClick();
		return top;
	}

	private static CollectActivity collect(DeliveryTopActivity top) {
		top.findViewById(R.id.btn_collect).performClick();
		return open(top, CollectActivity.class);
	}

	@Test
	public void promisesAndCommentsMustAllBeTickedBeforeDelivery() {
		MenuActivity menu = Flows.loadingCheck(stub);
		assertTrue(refusal(menu, R.id.btn_delivery).contains("未確認のお約束"));
		menu.findViewById(R.id.btn_promise_list).performClick();
		PromiseListActivity list = open(menu, PromiseListActivity.class);
		String shown = Screens.text(list);
		assertTrue(shown, shown.contains("不在時は車庫の箱に入れる") && shown.contains("本日は10時までにお届け"));
		assertTrue(refusal(list, R.id.btn_check).contains("未チェック"));
		Flows.tickAll(list.getWindow().getDecorView());
		list.findViewById(R.id.btn_check).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		menu = open(list, MenuActivity.class);
		menu.findViewById(R.id.btn_delivery).performClick();
		open(menu, DeliveryTopActivity.class);
	}

	@Test
	public void deliveryShowsEachGroupWithItsAddressPastDataAndCampaign() {
		MenuActivity menu = Flows.confirmPromises(stub);
		menu.findViewById(R.id.btn_delivery).performClick();
		DeliveryTopActivity top = open(menu, DeliveryTopActivity.class);
		top.findViewById(R.id.btn_next).performClick();
		assertEquals("1001", ((TextView) top.findViewById(R.id.tv_group_cd)).getText().toString());
		assertTrue(refusal(top, R.id.btn_check).contains("未チェック"));

		top.findViewById(R.id.btn_address).performClick();
		assertEquals("東市青葉町1-1", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_address)).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		Intent map = shadowOf(top).getNextStartedActivity();
		assertEquals("geo", map.getData().getScheme());

		top.findViewById(R.id.tv_product_name_1).performLongClick();
		assertEquals("4900000001011", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_jan_cd)).getText().toString());

		top.findViewById(R.id.tv_group_name).performClick();
		String past = Screens.text(open(top, PastRefActivity.class));
		assertTrue(past, past.contains("手渡し") && past.contains("牛乳"));
		top.findViewById(R.id.tv_campaign_message).performClick();
		String campaign = Screens.text(open(top, CampaignActivity.class));
		assertTrue(campaign, campaign.contains("秋の果物セット"));

		Flows.tickAll(top.findViewById(R.id.llo_product_rows));
		top.findViewById(R.id.btn_check).performClick();
		((CheckBox) top.findViewById(R.id.chk_fix_promise_ok)).setChecked(true);
		((CheckBox) top.findViewById(R.id.chk_today_promise_ok)).setChecked(true);
		top.findViewById(R.id.btn_confirm).performClick();
		assertEquals("確認済みです。", ((TextView) top.findViewById(R.id.tv_comment)).getText().toString());
		assertEquals("1001", collect(top).getIntent().getStringExtra(CollectActivity.GROUP_CD));
	}

	@Test
	public void mutualAndNouhinShowTheStandInsDataForTheMemberTapped() {
		MenuActivity menu = Flows.confirmPromises(stub);
		menu.findViewById(R.id.btn_delivery).performClick();
		DeliveryTopActivity top = open(menu, DeliveryTopActivity.class);
		top.findViewById(R.id.btn_next).performClick();
		top.findViewById(R.id.tv_member_name).performClick();
		String mutual = Screens.text(open(top, MutualActivity.class));
		assertTrue(mutual, mutual.contains("K000102") && mutual.contains("青葉 良子"));
		top.findViewById(R.id.tv_member_no).performClick();
		String nouhin = Screens.text(open(top, NouhinActivity.class));
		assertTrue(nouhin, nouhin.contains("食パン 6枚切") && nouhin.contains("来週は旅行で不在です"));
	}

	@Test
	public void theSavedCollectionReachesTheStandInAndComesBackFromRecovery() {
		CollectActivity collect = collect(confirmedGroup(Flows.confirmPromises(stub)));
		assertTrue(refusal(collect, R.id.btn_save).contains("顧客コール"));
		((RadioButton) collect.findViewById(R.id.rad_status_3)).setChecked(true);
		((RadioButton) collect.findViewById(R.id.rad_collect_2)).setChecked(true);
		((CheckBox) collect.findViewById(R.id.chk_collect_info_1)).setChecked(true);
		((EditText) collect.findViewById(R.id.ed_waste_oil_cnt)).setText("2");
		((Spinner) collect.findViewById(R.id.sp_sipper)).setSelection(3);
		collect.findViewById(R.id.chk_memo).performClick();
		EditText memo = collect.findViewById(R.id.et_memo);
		memo.setText("裏口\uD83D\uDE00");
		assertTrue(refusal(collect, R.id.btn_save).contains("絵文字"));
		memo.setText("裏口");
		assertTrue(refusal(collect, R.id.btn_save).contains("配達結果を送信しました"));

		// a fresh download has no local status: the menu offers what FU0901 returns
		DownloadActivity download = Flows.download(stub);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(download).clickMenuItem(MenuInfo.MENU_MENU.getItemId());
		open(download, MenuActivity.class);
		Flows.nextDialog(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.await(() -> true);
		collect = Robolectric.buildActivity(CollectActivity.class,
				new Intent().putExtra(CollectActivity.GROUP_CD, "1901")).setup().get();
		assertTrue(((RadioButton) collect.findViewById(R.id.rad_status_3)).isChecked());
		assertTrue(((RadioButton) collect.findViewById(R.id.rad_collect_2)).isChecked());
		assertTrue(((CheckBox) collect.findViewById(R.id.chk_collect_info_1)).isChecked());
		assertEquals("2", ((EditText) collect.findViewById(R.id.ed_waste_oil_cnt)).getText().toString());
		assertEquals(3, ((Spinner) collect.findViewById(R.id.sp_sipper)).getSelectedItemPosition());
		assertEquals("裏口", ((EditText) collect.findViewById(R.id.et_memo)).getText().toString());
	}

	@Test
	public void aResultSavedWhileTheStandInIsStoppedGoesWithTheNextSend() throws Exception {
		StandIn own = new StandIn();
		CollectActivity collect = collect(confirmedGroup(Flows.confirmPromises(own)));
		((RadioButton) collect.findViewById(R.id.rad_status_3)).setChecked(true);
		own.close();
		assertTrue(refusal(collect, R.id.btn_save).contains("端末に保存"));
		Globals globals = (Globals) collect.getApplication();
		assertEquals(0, StatusDetails.search(collect, globals.getDataId(), "1901").getUploadFlg());

		// back up on the same address; the session is new, so the staff logs in again
		try (StandIn again = new StandIn("http=" + own.httpPort)) {
			DownloadActivity download = Flows.login(again);
			shadowOf(download).clickMenuItem(MenuInfo.MENU_MENU.getItemId());
			collect = collect(confirmedGroup(open(download, MenuActivity.class)));
			assertEquals("1001", collect.getIntent().getStringExtra(CollectActivity.GROUP_CD));
			((RadioButton) collect.findViewById(R.id.rad_status_3)).setChecked(true);
			assertTrue(refusal(collect, R.id.btn_save).contains("配達結果を送信しました"));
			assertEquals(1, StatusDetails.search(collect, globals.getDataId(), "1901").getUploadFlg());
		}
	}
}
