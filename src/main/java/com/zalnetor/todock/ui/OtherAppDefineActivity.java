/*
 * Lists other applications available for download, taken from the JSON string in the `DATA` extra
 * and parsed with Gson. Each `OtherAppDefineInfo` gets an inflated row with its name, an icon
 * decoded from bytes, and a download button with its own listener carrying that app's URL and
 * basic-auth user and password. The close button finishes the activity.
 */
package com.zalnetor.todock.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.OtherAppDefineInfo;
import com.zalnetor.todock.response.OtherAppDefineResponseBean;
import com.zalnetor.todock.ui.listener.OnClickListenerForDownload;
import com.zalnetor.todock.utils.Utils;
import com.google.gson.Gson;

public class OtherAppDefineActivity extends BaseActivity {

	private static final String TAG = OtherAppDefineActivity.class.getName();

	public static final String DATA = "DATA";

	private Button btnClose = null;
	private LinearLayout lloRows = null;

	@Override
	protected int getLayoutId() {
		return R.layout.app_download;
	}

	@Override
	protected void onViewClickWrap(View view) throws BaseException {
		if (view.getId() == R.id.btn_close) {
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
		// リソースとの紐づけ
		this.btnClose = (Button) findViewById(R.id.btn_close);
		// The container here has the id `llo_row`, unlike the `llo_rows` id used by the other list
		// screens.
		this.lloRows = (LinearLayout) findViewById(R.id.llo_row);

		this.btnClose.setOnClickListener(this);

		// Intent取得
		final Intent intent = getIntent();
		// 他アプリ情報
		final String data = intent.getStringExtra(DATA);

		final Gson gson = new Gson();

		final OtherAppDefineResponseBean bean = gson.fromJson(data,
				OtherAppDefineResponseBean.class);

		this.lloRows.removeAllViews();

		final LayoutInflater inflater = getLayoutInflater();

		// With no info list, the screen stays empty apart from the close button.
		if (Utils.isNotNull(bean.getOtherAppDefineInfos())) {
			// Rows are appended in the order the response lists them.
			for (final OtherAppDefineInfo info : bean.getOtherAppDefineInfos()) {
				final LinearLayout row = (LinearLayout) inflater.inflate(
						R.layout.app_download_row, null);
				for (int j = 0; j < row.getChildCount(); j++) {
					final View v = row.getChildAt(j);
					setLayout(v, info);
				}
				this.lloRows.addView(row, this.lloRows.getChildCount());
			}
		}

	}

	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * The type checks must stay in this order. `Button` extends `TextView`, so testing `TextView`
	 * first would send download buttons to the name branch and leave them without a listener.
	 */
	private void setLayout(View view, OtherAppDefineInfo info) {
		if (view instanceof LinearLayout) {
			LinearLayout llo = (LinearLayout) view;
			for (int i = 0; i < llo.getChildCount(); i++) {
				setLayout(llo.getChildAt(i), info);
			}
		} else if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			if (iv.getId() == R.id.ivIcon) {
				// The icon is hidden when the byte array is null or empty, and shown only after
				// decoding a non-empty array.
				if (Utils.isNotNull(info.getAppIcon())) {
					if (info.getAppIcon().length > 0) {
						final Bitmap bmp = BitmapFactory.decodeByteArray(info.getAppIcon(), 0, info.getAppIcon().length);
						iv.setImageBitmap(bmp);
						iv.setVisibility(View.VISIBLE);
					} else {
						iv.setVisibility(View.GONE);
					}
				} else {
					iv.setVisibility(View.GONE);
				}
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		} else if (view instanceof Button) {
			Button btn = (Button) view;
			if (btn.getId() == R.id.bt_download) {
				// The app name is stored as the button's tag alongside the listener.
				btn.setTag(info.getAppName());
				// Each row gets its own listener instance, bound to that row's URL and
				// credentials.
				btn.setOnClickListener(new OnClickListenerForDownload(this,
						getGlobals(), info.getAppUrl(), info.getBasicUserId(),
						info.getBasicPassword()));
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (tv.getId() == R.id.tv_app_name) {
				tv.setText(info.getAppName());
			} else {
				Log.d(TAG, String.valueOf(view.getId()));
			}
		}
	}
}
