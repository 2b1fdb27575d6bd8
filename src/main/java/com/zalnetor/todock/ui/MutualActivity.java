/*
 * Shows one member's mutual contracts: init reads a JSON response and a member name from the
 * launching intent, shows the name and the contract count, and inflates one row per contract. The
 * setLayout method walks each row's views recursively and fills text views by id from that
 * contract. The close button finishes the activity, and a positive dialog answer opens
 * MenuActivity in its place.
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
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.MutualInfo;
import com.zalnetor.todock.response.MutualResponseBean;
import com.zalnetor.todock.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

public class MutualActivity extends BaseActivity {

	private final static String TAG = MutualActivity.class.getCanonicalName();
	
	/**
	 * Intent extra keys: DATA carries the JSON of a MutualResponseBean, MEMBER_NAME the name shown
	 * in the header.
	 */
	public final static String DATA = "DATA";
	public final static String MEMBER_NAME = "MEMBER_NAME";
	private TextView tvMemberName = null;
	private TextView tvCount = null;
	private LinearLayout lloRows = null;
	private Button btnClose = null;
	
	@Override
	protected int getActionBarTitle() {
		return R.string.ui_title_mutual;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.mutual;
	}
	
    @Override
    protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
    	// Starting MenuActivity before finish means the user lands on the menu instead of the
    	// previous screen.
    	if (which == DialogInterface.BUTTON_POSITIVE) {
    		Intent intent = new Intent(this, MenuActivity.class);
    		startActivity(intent);
    		finish();
    	}
    }
	
	@Override
	protected void onViewClickWrap(View v) throws BaseException {
    	if (v.getId() == R.id.btn_close) {
            finish();
    	} else {
    		Log.d(TAG, String.valueOf(v.getId()));
    	}
	}
	
    @Override
    protected void init(Bundle savedInstanceState) throws BaseException {
    	this.tvMemberName = (TextView) findViewById(R.id.tv_member_name);
    	this.tvCount = (TextView) findViewById(R.id.tv_count);
    	this.lloRows = (LinearLayout) findViewById(R.id.llo_rows);
    	this.btnClose = (Button) findViewById(R.id.btn_close);
    	
    	String data = this.getIntent().getStringExtra(DATA);
    	MutualResponseBean resBean = new Gson().fromJson(data, MutualResponseBean.class);
    	String memberName = this.getIntent().getStringExtra(MEMBER_NAME);
    	this.tvMemberName.setText(memberName);
    	List<MutualInfo> mutualInfos = resBean.getMutualInfos();
    	// With a null contract list, the count and rows stay as the layout defines them.
    	if (Utils.isNotNull(mutualInfos)) {
	    	this.tvCount.setText(String.valueOf(mutualInfos.size()));
	    	LayoutInflater inflater = this.getLayoutInflater();
	    	for (int i = 0; i < mutualInfos.size(); i++) {
	    		// Rows are inflated without a parent and only attached by addView below.
	    		LinearLayout row = (LinearLayout)inflater.inflate(R.layout.mutual_list_row, null);
	    		for (int j = 0; j < row.getChildCount(); j++) {
	    			this.setLayout(row.getChildAt(j), mutualInfos.get(i));
	    		}
				// insert before the last child of the rows container
				this.lloRows.addView(row, this.lloRows.getChildCount() - 1);
	    	}
    	} else {
    		;
    	}
    	
    	this.btnClose.setOnClickListener(this);
    }
	
    @Override
    protected String getTag() {
    	return TAG;
    }
    
    /**
     * Depth-first over nested LinearLayouts, so TextViews at any depth of the row are found; other
     * view types are skipped.
     */
    private void setLayout(View view, MutualInfo mutualInfo) {
    	
    	if (view instanceof LinearLayout) {
    		LinearLayout la = (LinearLayout)view;
    		for (int i = 0; i < la.getChildCount(); i++) {
    			this.setLayout(la.getChildAt(i), mutualInfo);
    		}
    	} else if (view instanceof TextView) {
    		TextView tv = (TextView)view;
    		if (tv.getId() == R.id.tv_mutual_contract_no) {
    			tv.setText(mutualInfo.getContractNo());
    		} else if (tv.getId() == R.id.tv_mutual_contract_content) {
    			tv.setText(mutualInfo.getCourseName());
    		} else if (tv.getId() == R.id.tv_mutual_contract_name) {
    			tv.setText(mutualInfo.getContractNameKanji());
    		} else if (tv.getId() == R.id.tv_mutual_contract_sexuality) {
    			// Both sexuality fields are wrapped in parentheses, so a value X shows as "(X)".
    			tv.setText("(" +mutualInfo.getContractSexuality() + ")");
    		} else if (tv.getId() == R.id.tv_mutual_name) {
    			tv.setText(mutualInfo.getMutualNameKanji());
    		} else if (tv.getId() == R.id.tv_mutual_sexuality) {
    			tv.setText("(" + mutualInfo.getMutualSexuality() + ")");
    		} else if (tv.getId() == R.id.tv_mutual_birthday) {
    			tv.setText(mutualInfo.getMutualBirthday());
    		} else if (tv.getId() == R.id.tv_mutual_entry_date) {
    			tv.setText(mutualInfo.getEntryDate());
    		} else if (tv.getId() == R.id.tv_mutual_maturity_date) {
    			tv.setText(mutualInfo.getMaturityDate());
    		} else if (tv.getId() == R.id.tv_mutual_premium) {
    			tv.setText(mutualInfo.getPremium());
    		} else {
        		// TextViews with unmatched ids keep their layout text; only the id is logged.
        		Log.d(TAG, String.valueOf(view.getId()));
    		}
    	}
    }
}
