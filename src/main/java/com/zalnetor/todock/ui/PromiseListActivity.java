/*
 * Shows, for each group, its fixed memos, today's promise texts and emergency comment, and lets
 * the user confirm them all before delivery starts. init binds the views and calls search, which
 * reads the course header, every promise and the groups from the delivery file. It then builds one
 * inflated row per group that has an emergency comment or a promise for today, and fills each row
 * with the recursive setLayout. The check button appears only when rows exist and delivery has not
 * started. check requires every row's checkbox to be ticked, then stores a checked flag per group
 * in the client database within one transaction. The OK button of the completion dialogs returns
 * to the menu through onDialogClickWrap.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.CheckedComments;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.Comments;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.CrmPromises;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 約束一覧画面
 */
public class PromiseListActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the source name passed to BaseException.
     */
    private static final String TAG = PromiseListActivity.class.getName();

    /**
     * Shows the header's yyyyMMdd delivery date re-rendered as yyyy/MM/dd.
     */
    private TextView tvDeliveryDate = null;
    // 地区コード
    private TextView tvBlock = null;
    // 計画No.
    private TextView tvPlanNo = null;
    // コースコード
    private TextView tvCourse = null;
    // 行
    private LinearLayout lloRows = null;

    // ヘッダー情報
    private CourseHeader courseHeader = null;
    // 班
    private List<Groups> groups = null;
    // 約束情報
    private List<CrmPromises> crms = null;

    /**
     * Hidden in init; search makes it visible only when at least one row was added and delivery
     * has not started.
     */
    private Button btnCheck = null;

    @Override
    protected int getLayoutId() {
        return R.layout.promise_list;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.ui_title_promise_list;
    }

    /**
     * Only dialogs built with this activity as listener reach here. Those are the "no rows" and
     * "check saved" dialogs, and their OK opens the menu and finishes this screen.
     */
    @Override
    protected void onDialogClickWrap(DialogInterface di, int id) throws BaseException {

        switch (id) {
            case DialogInterface.BUTTON_POSITIVE :
                Intent menuIntent = new Intent(this, MenuActivity.class);
                startActivity(menuIntent);
                finish();
                break;
            default :
                break;
        }
    }

    @Override
    protected void onViewClickWrap(View view) throws BaseException {
        // Other clicks are only logged, including clicks on the row layouts that also register
        // this listener.
        if (view.getId() == R.id.btn_check) {
            check();
        } else {
            Log.d(TAG, String.valueOf(view.getId()));
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) throws BaseException {

        this.tvDeliveryDate = (TextView) findViewById(R.id.tv_delivery_date);
        this.tvBlock = (TextView) findViewById(R.id.tv_block);
        this.tvPlanNo = (TextView) findViewById(R.id.tv_plan_no);
        this.tvCourse = (TextView) findViewById(R.id.tv_course);
        this.btnCheck = (Button) findViewById(R.id.btn_check);
        this.lloRows = (LinearLayout) findViewById(R.id.llo_rows);

        // Starts hidden so it cannot be pressed before search has decided whether confirmation is
        // possible.
        this.btnCheck.setOnClickListener(this);
        this.btnCheck.setVisibility(View.GONE);

        // Must run after the views above are bound, because search writes into them.
        search();
    }

    /**
     * Reads everything it needs in one pass over the delivery database and closes it before
     * building any views. Only the client-side comment and check lookups happen per group
     * afterwards.
     */
    private void search() throws BaseException {

        DeliveryDbHelper deliveryHelper = new DeliveryDbHelper(this, this.getGlobals()
                .getDelivFileName());
        // Stays null if opening fails, so the finally block closes only a database that was
        // actually opened.
        SQLiteDatabase deliveryDb = null;
        try {
            deliveryDb = deliveryHelper.getReadableDatabase();
            // ヘッダー情報取得
            this.courseHeader = CourseHeader.search(deliveryDb);
            // Loaded once for all groups; the loop below filters this list per group code instead
            // of querying again.
            this.crms = CrmPromises.search(deliveryDb);
            if (Utils.isNotNull(this.courseHeader)) {
                this.tvBlock.setText(this.courseHeader.getBlockCd());
                this.tvCourse.setText(this.courseHeader.getCourseCd());
                SimpleDateFormat sdfyyyyMMdd = new SimpleDateFormat("yyyyMMdd");
                Calendar cld = Calendar.getInstance();
                // A stored value that is not valid yyyyMMdd throws from parse and ends in the
                // generic catch as MSG_F_5001.
                cld.setTimeInMillis(sdfyyyyMMdd.parse(this.courseHeader.getDeliveryDate())
                        .getTime());
                sdfyyyyMMdd = new SimpleDateFormat("yyyy/MM/dd");
                this.tvDeliveryDate.setText(sdfyyyyMMdd.format(cld.getTime()));
                StringBuffer planWeek = new StringBuffer();
                // Builds "<year>年 <month>月 <week>週". Only the month goes through Utils.getInteger
                // with default 0; year and week are appended as stored.
                planWeek.append(this.courseHeader.getPlanWeekY()).append("年 ").//
                        append(Utils.getInteger(this.courseHeader.getPlanWeekM(), 0)).//
                        append("月 ").//
                        append(this.courseHeader.getPlanWeekW()).//
                        append("週");
                this.tvPlanNo.setText(planWeek.toString());
            }
            // 班
            this.groups = Groups.searchOnlyGroup(deliveryDb);
        } catch (BaseException be) {
            // Rethrown as is, so errors already carrying their own message are not replaced by the
            // generic one below.
            throw be;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new BaseException(R.string.title_head_promise_list_error, TAG,
                    MessageUtils.getMessage(getGlobals(), "MSG_F_5001"));
        } finally {
            // Close failures are swallowed so they cannot hide the result or the exception from
            // the try block.
            if (deliveryDb != null) {
                try {
                    deliveryDb.close();
                } catch (Exception e) {
                }
            }
            try {
                deliveryHelper.close();
            } catch (Exception e) {
            }
        }

        try {
            // Clears earlier rows so that running search again does not add duplicates.
            this.lloRows.removeAllViews();
            // With no groups a warning is shown whose OK has no listener, so the screen stays open
            // and the check button stays hidden.
            if (Utils.isNull(this.groups)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_head_promise_list);
                builder.setPositiveButton("OK", null);
                builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5006"));
                builder.show();
                return;
            }
            LayoutInflater factory = this.getLayoutInflater();
            // Decided once for all rows; it hides every checkbox and keeps the check button
            // hidden.
            boolean delivStart = StatusDetails.isDelivStart(this, this.getGlobals().getDataId());
            // Counts rows actually added, while idx counts all groups including skipped ones. It
            // drives both the shading and the empty-list dialog.
            int cnt = 0;
            for (int idx = 0; idx < this.groups.size(); idx++) {
                // コメント
                Comments comments = Comments.search(this, this.getGlobals(), this.getGlobals()
                        .getDataId(), this.groups.get(idx).getGroupCd());
                // きょうの約束コメント
                List<CrmPromises> crmFilter = CrmPromises.search(this.crms, this.groups.get(idx)
                        .getGroupCd());
                // 確認チェック
                CheckedComments cc = CheckedComments.search(this, this.getGlobals(), this
                        .getGlobals().getDataId(), this.groups.get(idx).getGroupCd());
                // A group is skipped only when it has neither an emergency comment nor any promise
                // for today; fixed memos alone never create a row.
                if ((!Utils.isNotNull(comments) || !Utils.isNotNull(comments.getComment()))//
                        && Utils.isNull(crmFilter)) {
                    continue;
                }
                LinearLayout llo = (LinearLayout) factory
                        .inflate(R.layout.promise_list_row, null);
                // Every row gets the same id, so clicks cannot tell rows apart by id.
                llo.setId(R.id.llo_data);
                llo.setOnClickListener(this);
                // Post-increment shades the 1st, 3rd, 5th… added row: cnt 0 and 2 give remainder 0
                // and get the grey background.
                if (cnt++ % 2 == 0) {
                    llo.setBackgroundColor(Color.parseColor("#cccccc"));
                }
                // The row root itself is not passed to setLayout, only each of its direct
                // children, which setLayout then walks recursively.
                for (int idc = 0; idc < llo.getChildCount(); idc++) {
                    setLayout(llo.getChildAt(idc), idx, this.groups.get(idx), crmFilter, comments,
                            cc, delivStart);
                }
                this.lloRows.addView(llo, this.lloRows.getChildCount());
            }
            // Every group was skipped; this OK goes through onDialogClickWrap and returns to the
            // menu.
            if (cnt == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_head_promise_list);
                builder.setPositiveButton(R.string.dialog_ok, this);
                builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5046"));
                builder.show();
                return;
            }
            // Skipped both when delivery has already started and on the early returns above, so
            // the button stays hidden in those cases.
            if (!delivStart) {
                this.btnCheck.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any failure while building rows is reported with the same message as a read failure.
            Log.e(TAG, e.getMessage(), e);
            throw new BaseException(R.string.title_head_promise_list_error, TAG,
                    MessageUtils.getMessage(getGlobals(), "MSG_F_5001"));
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Walks one row's view tree depth-first, hiding sections without content and filling
     * checkboxes and text views by id. Containers are recursed into even when just hidden, so
     * their texts are still set.
     */
    private void setLayout(View view, int idx, Groups group, List<CrmPromises> crmFilter,
            Comments comments, CheckedComments cc, boolean delivStart) {
        if (view instanceof LinearLayout) {
            LinearLayout llo = (LinearLayout) view;
            // The fixed-promise section is always hidden, although tv_fix_promise below is still
            // filled.
            if (llo.getId() == R.id.llo_fix_promise) {
                llo.setVisibility(View.GONE);
            } else if (llo.getId() == R.id.llo_promise_today) {
                // Hidden when the group has no promise for today.
                if (Utils.isNull(crmFilter)) {
                    llo.setVisibility(View.GONE);
                }
            } else if (llo.getId() == R.id.llo_emergency) {
                // Hidden when there is no comment object or its text is empty.
                if (!Utils.isNotNull(comments) || !Utils.isNotNull(comments.getComment())) {
                    llo.setVisibility(View.GONE);
                }
            } else {
                Log.d(TAG, String.valueOf(view.getId()));
            }
            for (int idx2 = 0; idx2 < llo.getChildCount(); idx2++) {
                setLayout(llo.getChildAt(idx2), idx, group, crmFilter, comments, cc, delivStart);
            }
        } else if (view instanceof CheckBox) {
            CheckBox chk = (CheckBox) view;
            // The group code stored in the tag is what check later reads to know which group to
            // save.
            chk.setTag(group.getGroupCd());
            // The box is only ever set to checked here, never cleared, so an unchecked state comes
            // from the layout.
            if (Utils.isNotNull(cc) && cc.getCheckFlg() == CheckedComments.CHECK_FLG_TRUE) {
                chk.setChecked(true);
            }
            // After delivery starts the confirmation can no longer be changed, so the box is
            // removed from view.
            if (delivStart) {
                ((CheckBox) view).setVisibility(View.GONE);
            }
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getId() == R.id.tv_no) {
                // The number is the group's position in the full list, not the row count, so it
                // can skip. For example, if only groups 0 and 2 have content, the rows show 1 and
                // 3.
                tv.setText(String.valueOf(idx + 1));
            } else if (tv.getId() == R.id.tv_seq) {
                tv.setText(group.getSeq());
            } else if (tv.getId() == R.id.tv_group_cd) {
                tv.setText(group.getGroupCd());
            } else if (tv.getId() == R.id.tv_group_name) {
                tv.setText(group.getKanaName());
            } else if (tv.getId() == R.id.tv_leader_name) {
                tv.setText(group.getLeaderName());
            } else if (tv.getId() == R.id.tv_fix_promise) {
                // 固定約束コメント
                StringBuffer sb = new StringBuffer();
                // The three memos are right-trimmed and joined with no separator; the text is set
                // only when the result is not empty.
                sb.append(Utils.rtrim(group.getMemo1()));
                sb.append(Utils.rtrim(group.getMemo2()));
                sb.append(Utils.rtrim(group.getMemo3()));
                if (Utils.isNotNull(sb.toString())) {
                    tv.setText(sb.toString());
                }
            } else if (tv.getId() == R.id.tv_promise_today) {
                // きょうの約束コメント
                if (Utils.isNotNull(crmFilter)) {
                    // Each promise becomes "＊name＊ " on one line and the promise text on the next,
                    // with a newline between promises.
                    StringBuilder promiseToday = new StringBuilder();
                    for (int idx2 = 0; idx2 < crmFilter.size(); idx2++) {
                        if (idx2 != 0) {
                            promiseToday.append("\n");
                        }
                        promiseToday.append("＊");
                        promiseToday.append(Utils.rtrim(crmFilter.get(idx2).getMemberName()));
                        promiseToday.append("＊ \n");
                        promiseToday.append(crmFilter.get(idx2).getPromiseText());
                    }
                    tv.setText(promiseToday.toString());
                }
            } else if (tv.getId() == R.id.tv_emergency) {
                // 緊急コメント
                if (Utils.isNotNull(comments) && Utils.isNotNull(comments.getComment())) {
                    tv.setText(comments.getComment());
                }
            } else {
                Log.d(TAG, String.valueOf(view.getId()));
            }
        }
    }

    /**
     * Runs in two passes over the displayed rows. The first pass rejects the save if any box is
     * unticked, and the second upserts a checked flag per group code.
     */
    private void check() throws BaseException {

        ClientDbHelper clientHelper = new ClientDbHelper(this);
        SQLiteDatabase clientDb = null;
        try {
            clientDb = clientHelper.getWritableDatabase();
            // The transaction opens before validation, so an early return ends it in finally
            // without any write being made.
            clientDb.beginTransaction();
            for (int idx = 0; idx < this.lloRows.getChildCount(); idx++) {
                CheckBox chk = this.findCheckBox(this.lloRows.getChildAt(idx));
                // Rows without a checkbox are ignored in this validation pass.
                if (Utils.isNotNull(chk) && !chk.isChecked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.title_head_promise_list);
                    builder.setNegativeButton(R.string.dialog_ok, null);
                    builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5002"));
                    builder.show();
                    return;
                }
            }
            // Updates the existing flag row for this data id and group, or inserts a new one when
            // none exists.
            for (int idx = 0; idx < this.lloRows.getChildCount(); idx++) {
                CheckBox chk = this.findCheckBox(this.lloRows.getChildAt(idx));
                CheckedComments cc = CheckedComments.search(clientDb, this.getGlobals().getDataId(),
                        chk.getTag().toString());
                if (Utils.isNotNull(cc)) {
                    cc.setCheckFlg(CheckedComments.CHECK_FLG_TRUE);
                    cc.update(clientDb);
                } else {
                    cc = new CheckedComments();
                    cc.setCheckFlg(CheckedComments.CHECK_FLG_TRUE);
                    cc.setDataId(this.getGlobals().getDataId());
                    cc.setGroupCd(chk.getTag().toString());
                    cc.insert(clientDb);
                }
            }
            // Marked successful before the dialog; the commit itself happens in endTransaction in
            // finally.
            clientDb.setTransactionSuccessful();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_head_promise_list);
            // OK returns to the menu through onDialogClickWrap.
            builder.setPositiveButton(R.string.dialog_ok, this);
            builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5047"));
            builder.show();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new BaseException(R.string.title_head_promise_list_error, TAG,
                    MessageUtils.getMessage(getGlobals(), "MSG_E_5006",
                            new String[]{this.getGlobals().getDelivFileName()}));
        } finally {
            if (clientDb != null) {
                // Commits if setTransactionSuccessful was reached; otherwise, after a validation
                // return or an exception, everything is rolled back.
                clientDb.endTransaction();
                try {
                    clientDb.close();
                } catch (Exception e) {
                }
            }
            try {
                clientHelper.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Depth-first search that returns the first CheckBox found under the view, or null when there
     * is none.
     */
    private CheckBox findCheckBox(View view) {
        CheckBox chk = null;
        if (view instanceof LinearLayout) {
            LinearLayout llo = (LinearLayout) view;
            for (int idx2 = 0; idx2 < llo.getChildCount(); idx2++) {
                chk = findCheckBox(llo.getChildAt(idx2));
                if (Utils.isNotNull(chk)) {
                    return chk;
                }
            }
        } else if (view instanceof CheckBox) {
            chk = (CheckBox) view;
        }
        return chk;
    }
}
