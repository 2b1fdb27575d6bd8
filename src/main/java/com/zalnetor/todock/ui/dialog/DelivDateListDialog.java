/*
 * Builds a single-choice dialog of delivery dates, which arrive as yyyyMMdd strings and are shown
 * in a long Japanese format with the weekday. The entry equal to the current delivery date is
 * preselected. Choosing a date writes it, reformatted, into the activity's tv_today label. It also
 * stores the date in the shared Globals as the changed delivery date, together with the download
 * zip, delivery file and delivery zip names built from the staff's center, block and course codes.
 */
package com.zalnetor.todock.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.StaffInfo;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 配達日リストダイアログ.
 *
 */
public class DelivDateListDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

	private static final String TAG = DelivDateListDialog.class.getName();

	/** 日付字表示フォーマット */
	private final static SimpleDateFormat SDF = new SimpleDateFormat("yyyy年MM月dd日（E）");
	private final static SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyy年MM月dd日（E）");

	private AppCompatActivity activity = null;
	private Globals globals;
	/** 現在の配達日 */
	private String deliveryDate = null;
	private String deliveryDates[] = null;

	/**
	 * Contructor
	 * 
	 * @param _activity アクティビティ
	 * @param _globals 共有データ保持クラス
	 * @param _deliveryDate 配達日
	 * @param _deliveryDates 配達日のリスト
	 */
	public DelivDateListDialog(AppCompatActivity _activity, Globals _globals,
			String _deliveryDate, String _deliveryDates[]) {
		super(_activity);
		this.activity = _activity;
		this.globals = _globals;
		this.deliveryDate = _deliveryDate;
		this.deliveryDates = _deliveryDates;

		super.setIcon(android.R.drawable.ic_input_get);
		super.setTitle(R.string.dialog_delivery_date_select);

		// selected stays 0 when no entry matches the current date, so the first date is
		// preselected. If several entries match, the last one wins.
		int i, selected = 0;
		CharSequence items[] = new CharSequence[_deliveryDates.length];
		Calendar cal = Calendar.getInstance();

		for (i = 0; i < _deliveryDates.length; ++i) {
			// Each entry must parse as yyyyMMdd; the Calendar only carries the parsed date to the
			// formatter.
			cal.setTime(Utils.string2date(_deliveryDates[i], "yyyyMMdd"));
			items[i] = SDF.format(cal.getTime());

			if (_deliveryDate.equalsIgnoreCase(_deliveryDates[i])) {
				selected = i;
			}
		}

		// The dialog is its own click listener, so onClick receives the tapped row index.
		super.setSingleChoiceItems(items, selected, this);
	}

	/*
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface _dialog, int _which) {
		TextView view = (TextView)activity.findViewById(R.id.tv_today);
		// Rows were built one per array entry in the same order, so _which indexes deliveryDates
		// directly.
		String deliveryDate =  deliveryDates[_which];
		Calendar cal = Calendar.getInstance();

		cal.setTime(Utils.string2date(deliveryDate, "yyyyMMdd"));
		view.setText(SDF.format(cal.getTime()));

		globals.setChangeDeliveryDate(deliveryDate);

		StaffInfo staffInfo = globals.getStaffInfo();
		// Only the download zip name depends on the chosen date; the delivery file name uses just
		// the staff codes.
		globals.setDownloadZipFileName(DeliveryDbHelper.getDownloadZipFileName(
				staffInfo.getCenterCd(), staffInfo.getBlockCd(), staffInfo.getCourseCd(), deliveryDate));
		globals.setDelivFileName(DeliveryDbHelper.getFileName(
				staffInfo.getCenterCd(), staffInfo.getBlockCd(), staffInfo.getCourseCd()));
		// The zip name is derived from the file name stored just above, so that setter must run
		// first.
		globals.setDelivZipFileName(globals.getDelivFileName() + ".zip");

		_dialog.dismiss();
	}

}
