/*
 * Runs the loading check through Flows and checks both the status it saves and the restore of that
 * status. The restore test deletes the client database after the check. It then expects the menu
 * to bring back the check flag, six status details and the new group's placement.
 */
package com.zalnetor.todock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.zalnetor.todock.Flows;
import com.zalnetor.todock.R;
import com.zalnetor.todock.Screens;
import com.zalnetor.todock.WithFreshStandIn;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.db.Statuses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading check and the restore of its statuses: each test has a stand-in of its own, as both save statuses there. */
@RunWith(RobolectricTestRunner.class)
public class LoadingCheckJobTest extends WithFreshStandIn {
	@Test
	public void loadingCheckSetsTheCheckFlagAndOpensTheDeliveryButtons() throws Exception {
		MenuActivity menu = Flows.loadingCheck(stub);
		// A check flag of 1 on the status row for the session's data id shows that the loading
		// check was recorded.
		assertEquals(1, Statuses.searchOnlyStatus(menu, ((Globals) menu.getApplication()).getDataId()).getCheckFlg());
		menu.findViewById(R.id.btn_stock_list).performClick();
		// Screens.started is given the stock list class that the click is expected to have opened.
		Screens.started(menu, StockListActivity.class);
	}

	@Test
	public void statusesOfTheLoadingCheckAreRestoredAfterClientDbIsCleared() throws Exception {
		Flows.loadingCheck(stub).deleteDatabase(ClientDbHelper.DB_NAME);
		MenuActivity menu = Flows.menu(stub);
		// The dialog the menu opens is accepted with its positive button, and the test waits until
		// llo_sipper is shown before reading the database.
		Flows.nextDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.await(() -> menu.findViewById(R.id.llo_sipper).isShown());
		long dataId = ((Globals) menu.getApplication()).getDataId();
		assertEquals(1, Statuses.searchOnlyStatus(menu, dataId).getCheckFlg());
		// Six detail rows are expected back under the same data id.
		assertEquals(6, StatusDetails.search(menu, dataId).size());
		// the new group's place (first) comes back into the fresh delivery data too
		NewGroupListActivity groups = Robolectric.buildActivity(NewGroupListActivity.class).setup().get();
		String shown = Screens.text(groups);
		assertTrue(shown, shown.contains("先頭に追加"));
	}
}
