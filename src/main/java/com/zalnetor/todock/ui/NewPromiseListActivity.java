/*
 * Shows a read-only list of new and edited promises for every member of each group on the current
 * delivery course, with long-press entry points to edit them. search() first reads the course
 * header and the group list from the delivery database, then opens the client database and adds
 * one row per member with new promises and one row per edited promise. The setLayout overloads
 * walk each inflated row recursively and fill text views and long-click listeners by view id. The
 * running row counter i sets both the shown row number and the alternating shading, and the shared
 * Calendar field is reused as scratch for date formatting. When PromiseSaveActivity or
 * PromiseEditActivity returns RESULT_REFRESH, onActivityResult rebuilds the whole list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.CourseHeader;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EditPromises;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.Members;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.db.StatusDetails;
import com.zalnetor.todock.db.WeekNoMappings;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForEditPromise;
import com.zalnetor.todock.ui.listener.OnLongClickListenerForNewPromise;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 * 新規約束一覧クラス。
 * </pre>
 *
 */
public class NewPromiseListActivity extends BaseActivity {
    /** タグ。 */
    private static final String TAG = NewPromiseListActivity.class.getName();

    /** 日付フォーマット(曜日付き)。 */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("M/d (E)");
    /** 日付フォーマット。 */
    private static final SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");

    /** TextView(配達日)。 */
    private TextView tvDeliveryDate = null;
    /** TextView(ブロック)。 */
    private TextView tvBlock = null;
    /** TextView(計画番号(年/月/週))。 */
    private TextView tvPlanNo = null;
    /** TextView(コース)。 */
    private TextView tvCourse = null;
    /** LinearLayout(行Layout)。 */
    private LinearLayout lloRows = null;

    /** コースヘッダオブジェクト。 */
    private CourseHeader courseHeader = null;
    /** 班リスト。 */
    private List<Groups> groups = null;
    /** カレンダーオブジェクト。 */
    private Calendar cal = Calendar.getInstance();


    /* (非 Javadoc)
     * @see com.zalnetor.todock.ui.BaseActivity#getLayoutId()
     */
    @Override
    protected int getLayoutId() {
        // The layout must contain the views that init looks up by id, including the llo_rows
        // container that search() fills.
        return R.layout.new_promise_list;
    }

    /* (非 Javadoc)
     * @see com.zalnetor.todock.ui.BaseActivity#getActionBarTitle()
     */
    @Override
    protected int getActionBarTitle() {
        // The same title string is used as the title of the dialog shown when no groups are found.
        return R.string.title_head_promise_save_list;
    }

    /* (非 Javadoc)
     * @see com.zalnetor.todock.ui.BaseActivity#init(android.os.Bundle)
     */
    @Override
    protected void init(Bundle savedInstanceState) throws BaseException {
        // The header views are looked up before search() runs, because search() writes the course
        // header values into them directly.
        tvDeliveryDate = super.findViewById(R.id.tv_delivery_date);
        tvBlock = super.findViewById(R.id.tv_block);
        tvPlanNo = super.findViewById(R.id.tv_plan_no);
        tvCourse = super.findViewById(R.id.tv_course);

        // lloRows is the container for all generated rows, and search() clears it before each
        // rebuild.
        lloRows = super.findViewById(R.id.llo_rows);

        // The list is built as soon as the activity is set up, and any BaseException from search()
        // propagates to BaseActivity.
        this.search();
    }

    /**
     * <pre>
     * 新規約束登録情報を検索します。
     * </pre>
     * @throws BaseException 画面表示に失敗
     */
    public void search() throws BaseException {
        // The delivery database is opened from the file name held in the globals, so it reads
        // whatever delivery file is currently selected.
        DeliveryDbHelper deliveryDbHelper = new DeliveryDbHelper(this, super.getGlobals().getDelivFileName());
        SQLiteDatabase deliveryDb = null;

        try {
            // The database is needed only to read the course header and groups, and it is closed
            // in the finally block before any rows are built.
            deliveryDb = deliveryDbHelper.getReadableDatabase();
            // コースヘッダ取得
            this.courseHeader = CourseHeader.search(deliveryDb);
            // If no course header is found, the four header text views keep whatever text they
            // already had and the group search still runs.
            if (Utils.isNotNull(this.courseHeader)) {
                // The block and course codes are shown exactly as stored.
                this.tvBlock.setText(this.courseHeader.getBlockCd());
                this.tvCourse.setText(this.courseHeader.getCourseCd());
                // The stored delivery date is parsed as yyyyMMdd and redisplayed as yyyy/MM/dd
                // through the shared cal field, and a ParseException here reaches the generic
                // catch below.
                cal.setTimeInMillis(SDF_YYYYMMDD.parse(this.courseHeader.getDeliveryDate()).getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                this.tvDeliveryDate.setText(sdf.format(cal.getTime()));
                String planY = this.courseHeader.getPlanWeekY();
                // Only the month goes through Utils.getInteger, with 0 as the fallback, so it
                // prints as a plain int, while the year and week strings are concatenated as
                // stored.
                int planM = Utils.getInteger(this.courseHeader.getPlanWeekM(), 0);
                String planW = this.courseHeader.getPlanWeekW();
                this.tvPlanNo.setText(planY + "年 " + planM + "月 " + planW + "週");
            }

            // 班を取得
            this.groups = Groups.search(deliveryDb);

        } catch(BaseException ex) {
            // BaseException is rethrown unchanged so that its own title and message reach the
            // caller, and it is never rewrapped by the generic catch below.
            throw ex;
        } catch(Exception ex) {
            // Any other failure is logged with its stack trace and replaced by a BaseException
            // that carries the list-error title and message MSG_F_5001.
            Log.e(TAG, ex.getMessage(), ex);
            throw new BaseException(R.string.title_head_promise_list_error,
                    TAG,
                    MessageUtils.getMessage(super.getGlobals(), "MSG_F_5001"));
        } finally {
            // The database and then its helper are each closed in their own try, so a failure
            // while closing can neither hide the original exception nor skip the second close.
            if (deliveryDb != null) {
                try {
                    deliveryDb.close();
                } catch(Exception ex) {
                    // NOP
                }
            }
            try {
                deliveryDbHelper.close();
            } catch(Exception ex) {
                // NOP
            }
        }

        try {
            // Existing rows are cleared first, so a refresh from onActivityResult replaces the
            // list instead of appending a second copy.
            lloRows.removeAllViews();

            // When Utils.isNull reports no groups, a warning dialog with a single OK button is
            // shown and the method returns, leaving the row container empty.
            if (Utils.isNull(this.groups)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_head_promise_save_list);
                builder.setPositiveButton("OK", null);
                builder.setMessage(MessageUtils.getMessage(super.getGlobals(), "MSG_W_5020"));
                builder.show();
                return;
            }

            // One inflater serves every row of both kinds.
            LayoutInflater inflater = this.getLayoutInflater();

            // Promises and the lock status come from the client database, not the delivery file,
            // and this database stays open for the whole row-building loop.
            ClientDbHelper clientDbHelper = new ClientDbHelper(this);
            SQLiteDatabase db = null;
            try {
                db = clientDbHelper.getReadableDatabase();

                // ロック状態を取得する
                boolean lock = StatusDetails.isLock(db, super.getGlobals().getDataId());

                // One counter runs across all groups and both row kinds. For example, a member
                // with new promises and two edited promises takes i values 0, 1 and 2, so the rows
                // are numbered 1 to 3 and the first and third are shaded.
                int i = 0;
                // Groups are visited in list order, and within each group every member is treated
                // as a leader row source.
                for ( int gi = 0; gi < this.groups.size(); gi++ ) {
                    Groups group = this.groups.get(gi);

                    // For each member, the single new-promise row is added before that member's
                    // edited-promise rows, which keeps each member's rows together.
                    for (Members leader : group.getMembers()) {
                        // Promises are looked up by the current data id and the member code, and
                        // only a non-null result produces a row.
                        List<NewPromises> promiseList = NewPromises.searchNotInvalid(db, super.getGlobals().getDataId(), leader.getMemberCd());
                        if (Utils.isNotNull(promiseList)) {
                            // テーブルのレイアウト設定
                            LinearLayout llo = (LinearLayout)inflater.inflate(R.layout.new_promise_list_row, null);
                            // 偶数の場合は背景色を設定
                            if (i % 2 == 0) {
                                // Even counter values get a grey background, which means odd
                                // displayed numbers (1, 3, 5, and so on) are the shaded ones.
                                llo.setBackgroundColor(Color.parseColor("#cccccc"));
                            }

                            for ( int j = 0; j < llo.getChildCount(); j++ ) {
                                // The counter advances once per row. Every direct child of the
                                // inflated row gets the same value, so the shown number and the
                                // shading parity follow the row order.
                                setLayout(llo.getChildAt(j), i, group, leader, promiseList, lock);
                            }
                            // The counter advances only after every child has been filled, so all
                            // views in the row share the same number.
                            i++;

                            // Adding at index getChildCount() appends the row at the end, which
                            // keeps the display order equal to the loop order.
                            this.lloRows.addView(llo, this.lloRows.getChildCount());
                        }

                        // Edited promises are fetched for every member, whether or not that member
                        // had any new promises.
                        List<EditPromises> editList = EditPromises.search4member(db, super.getGlobals().getDataId(), leader.getMemberCd());
                        if (Utils.isNotNull(editList)) {
                            // Each edited promise becomes its own row, unlike new promises, where
                            // up to two share one row.
                            for (EditPromises ep : editList) {
                                // テーブルのレイアウト設定
                                LinearLayout llo = (LinearLayout)inflater.inflate(R.layout.edit_promise_list_row, null);
                                // 偶数の場合は背景色を設定
                                if (i % 2 == 0) {
                                    // This uses the same parity rule as the new-promise rows, so
                                    // shading alternates across both row kinds.
                                    llo.setBackgroundColor(Color.parseColor("#cccccc"));
                                }

                                // The EditPromises overload of setLayout is chosen here because ep
                                // has that type.
                                for ( int j = 0; j < llo.getChildCount(); j++ ) {
                                    setLayout(llo.getChildAt(j), i, group, leader, ep, lock);
                                }
                                // This is the shared counter, so a new-promise row that follows
                                // these rows continues the numbering.
                                i++;

                                // The row is appended after any rows already added for earlier
                                // members.
                                this.lloRows.addView(llo, this.lloRows.getChildCount());
                            }
                        }
                    }
                }
            } catch(BaseException ex) {
                // A BaseException raised while building rows is rethrown with the save-list error
                // title, and then it reaches the outer catch below.
                throw ex;
            } catch(Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
                // Unexpected failures during row building are logged and wrapped with the
                // save-list error title and message MSG_F_5001.
                throw new BaseException(R.string.title_head_promise_save_list_error,
                        TAG,
                        MessageUtils.getMessage(super.getGlobals(), "MSG_F_5001"));
            } finally {
                // The client database and its helper are closed in separate try blocks, whether or
                // not row building succeeded.
                if (db != null) {
                    try {
                        db.close();
                    } catch(Exception ex) {
                        // NOP
                    }
                }
                // The helper is closed even when getReadableDatabase failed and db is still null.
                try {
                    clientDbHelper.close();
                } catch(Exception ex) {
                    // NOP
                }
            }

        } catch(Exception ex) {
            // Every exception from the row-building phase ends here, including the BaseExceptions
            // thrown above, and it is rethrown as a new BaseException with the list-error title
            // and MSG_F_5001.
            Log.e(TAG, ex.getMessage(), ex);
            throw new BaseException(R.string.title_head_promise_list_error,
                    TAG,
                    MessageUtils.getMessage(super.getGlobals(), "MSG_F_5001"));
        }
    }

    /* (非 Javadoc)
     * @see com.zalnetor.todock.ui.BaseActivity#getTag()
     */
    @Override
    protected String getTag() {
        // BaseActivity gets this class's name, which is the same value used as the log tag and as
        // the tag in every BaseException thrown here.
        return TAG;
    }

    /* (非 Javadoc)
     * @see com.zalnetor.todock.ui.BaseActivity#onViewClickWrap(android.view.View)
     */
    @Override
    protected void onViewClickWrap(View v) throws BaseException {
    }

    /* (非 Javadoc)
     * @see com.zalnetor.todock.ui.BaseActivity#onDialogClickWrap(android.content.DialogInterface, int)
     */
    @Override
    protected void onDialogClickWrap(DialogInterface dialog, int btn)
            throws BaseException {
    }

    /**
     * <pre>
     * 行のレイアウトに情報を設定します。
     * </pre>
     * @param v Viewオブジェクト(行レイアウト)
     * @param i Viewオブジェクトのカウント
     * @param group 行に表示する班情報
     * @param leader 行に表示する班長情報
     * @param promiseList 行に表示する新規約束情報
     * @param lock ロック状態
     */
    private void setLayout(View v, int i, Groups group, Members leader, List<NewPromises> promiseList, boolean lock) {
        // ViewGroupの場合はLayout
        if (v instanceof LinearLayout) {
            // A LinearLayout can itself be a target, such as a promise block that takes a
            // long-click, and its children are always walked afterwards.
            LinearLayout llo = (LinearLayout)v;
            // The first promise block opens the first promise on a long-press, but only when the
            // data is not locked. A caller must pass a list with at least one element, because
            // get(0) is read here.
            if (llo.getId() == R.id.llo_new_promise_1) {
                if (!lock) {
                    llo.setOnLongClickListener(new OnLongClickListenerForNewPromise(this, super.getGlobals(), promiseList.get(0)));
                }
            } else if (llo.getId() == R.id.llo_new_promise_2) {
                // The second block appears only when a second promise exists, and otherwise it is
                // set to GONE, so its unfilled text views are never seen.
                if (promiseList.size() >= 2) {
                    if (!lock) {
                        llo.setOnLongClickListener(new OnLongClickListenerForNewPromise(this, super.getGlobals(), promiseList.get(1)));
                    }
                    llo.setVisibility(View.VISIBLE);
                } else {
                    llo.setVisibility(View.GONE);
                }
            } else {
                // 以外の場合はログに出力
                Log.d(TAG, String.valueOf(v.getId()));
            }

            // The recursion descends into every nested layout, so a text view is found no matter
            // how deeply the row layout nests it.
            for (int j = 0; j < llo.getChildCount(); j++) {
                setLayout(llo.getChildAt(j), i, group, leader, promiseList, lock);
            }

        } else if (v instanceof TextView){
            TextView tv = (TextView)v;
            if (tv.getId() == R.id.tv_no) {
                // The row number is the zero-based counter plus one.
                tv.setText(String.valueOf(i + 1));
            } else if (tv.getId() == R.id.tv_seq) {
                tv.setText(group.getSeq());
            } else if (tv.getId() == R.id.tv_group_cd) {
                tv.setText(group.getGroupCd());
            } else if (tv.getId() == R.id.tv_group_name) {
                // The group name cell shows the group's kana name.
                tv.setText(group.getKanaName());
            } else if (tv.getId() == R.id.tv_leader_name) {
                tv.setText(leader.getMemberName());
            } else if (tv.getId() == R.id.tv_new_promise_1_div) {
                // 約束区分から名称を取得する
                CodeInfo codeInfo = CodeInfo.search(super.getGlobals().getCodeInfos(),
                        "LIST_PROMISE_DIV",
                        String.valueOf(promiseList.get(0).getPromiseDiv()));
                // If the promise division has no entry under LIST_PROMISE_DIV, the cell shows the
                // fixed placeholder text instead of a name.
                if (Utils.isNotNull(codeInfo)) {
                    tv.setText(codeInfo.getValue1());
                } else {
                    // The same placeholder is also used by the period and contents cells, so an
                    // unknown division marks the whole promise consistently.
                    tv.setText("未登録");
                }
            } else if (tv.getId() == R.id.tv_new_promise_1_period) {
                // 約束区分から名称を取得する
                CodeInfo codeInfo = CodeInfo.search(super.getGlobals().getCodeInfos(),
                        "LIST_PROMISE_DIV",
                        String.valueOf(promiseList.get(0).getPromiseDiv()));
                if (Utils.isNotNull(codeInfo)) {
                    StringBuilder buf = new StringBuilder();
                    WeekNoMappings startWnm = null;
                    WeekNoMappings endWnm = null;
                    // The shared cal field is overwritten with the promise start time, which is
                    // safe because the delivery date has already been formatted into its view.
                    cal.setTimeInMillis(promiseList.get(0).getPromiseStartDate());
                    // 日単位の場合
                    if ("1".equalsIgnoreCase(codeInfo.getValue6())) {
                        // 開始日を設定
                        buf.append(SDF.format(cal.getTime()));
                    } else {
                        // 週番号検索の開始インデックス
                        int startCodeNo = 0;
                        // 該当の日付から週番号を取得
                        startWnm = WeekNoMappings.getWeekNoMapping(super.getGlobals().getWeekMappings(),
                                SDF_YYYYMMDD.format(cal.getTime()),
                                startCodeNo);
                        // In weekly mode, the week mapping found from the start date in yyyyMMdd
                        // form, with search index 0, is shown as its Japanese week label followed
                        // by that week's start date in M/d format, inside brackets ending in a
                        // tilde.
                        buf.append(startWnm.getWeekNoJpn())
                                .append('[')
                                .append(startWnm.getWeekStartDate("M/d"))
                                .append("～]");
                    }
                    // 約束終了区分を表示する場合
                    if (CodeInfo.getValue(super.getGlobals().getCodeInfos(),
                            "LIST_PROMISE_DIV",
                            String.valueOf(promiseList.get(0).getPromiseDiv()), 3).equalsIgnoreCase("1")) {
                        // When field 3 of the division's code entry is "1", an end week is
                        // appended on a new line, and it is found from the LIST_PROMISE_WEEKLY
                        // entry that matches the promise end division.
                        CodeInfo endCodeInfo = CodeInfo.search(super.getGlobals().getCodeInfos(),
                                "LIST_PROMISE_WEEKLY",
                                String.valueOf(promiseList.get(0).getPromiseEndDiv()));
                        if (Utils.isNotNull(endCodeInfo)) {
                            // The end part starts on a new line with a leading tilde, so the cell
                            // shows the start on one line and the end on the next.
                            buf.append("\n～");
                            // 開始週から終了週を取得
                            endWnm = WeekNoMappings.getWeekNoMapping4weekNo(super.getGlobals().getWeekMappings(),
                                    startWnm.getWeekNo(),
                                    Utils.getInteger(endCodeInfo.getKeyId(), 0) - 1);
                            // The end mapping is looked up from the start week number with the end
                            // code's key id minus one. For example, key id "4" passes 3, and a key
                            // that does not parse passes -1 because of the 0 fallback.
                            buf.append(endWnm.getWeekNoJpn())
                                    .append('[')
                                    .append(endWnm.getWeekStartDate("M/d"))
                                    .append("～]");
                        }
                    }
                    // The period cell gets the start part plus any end part built above.
                    tv.setText(buf.toString());
                } else {
                    tv.setText("未登録");
                }
            } else if (tv.getId() == R.id.tv_new_promise_1_contents) {
                // 約束区分から名称を取得する
                CodeInfo codeInfo = CodeInfo.search(super.getGlobals().getCodeInfos(),
                        "LIST_PROMISE_DIV",
                        String.valueOf(promiseList.get(0).getPromiseDiv()));
                if (Utils.isNotNull(codeInfo)) {
                    // The contents cell shows the stored promise text only when the division is
                    // known.
                    tv.setText(promiseList.get(0).getPromiseContents());
                } else {
                    tv.setText("未登録");
                }
            } else if (tv.getId() == R.id.tv_new_promise_2_div) {
                // The second-promise cells are filled only when a second promise exists, and
                // otherwise they are left as inflated because their block is hidden.
                if (promiseList.size() > 1) {
                    // 約束区分から名称を取得する
                    CodeInfo codeInfo = CodeInfo.search(super.getGlobals().getCodeInfos(),
                            "LIST_PROMISE_DIV",
                            String.valueOf(promiseList.get(1).getPromiseDiv()));
                    if (Utils.isNotNull(codeInfo)) {
                        tv.setText(codeInfo.getValue1());
                    } else {
                        tv.setText("未登録");
                    }
                }
            } else if (tv.getId() == R.id.tv_new_promise_2_period) {
                if (promiseList.size() > 1) {
                    // 約束区分から名称を取得する
                    CodeInfo codeInfo = CodeInfo.search(super.getGlobals().getCodeInfos(),
                            "LIST_PROMISE_DIV",
                            String.valueOf(promiseList.get(1).getPromiseDiv()));
                    if (Utils.isNotNull(codeInfo)) {
                        StringBuilder buf = new StringBuilder();
                        WeekNoMappings startWnm = null;
                        WeekNoMappings endWnm = null;
                        // This repeats the period logic of the first promise, using element 1 of
                        // the list.
                        cal.setTimeInMillis(promiseList.get(1).getPromiseStartDate());
                        // 日単位の場合
                        if ("1".equalsIgnoreCase(codeInfo.getValue6())) {
                            // 開始日を設定
                            buf.append(SDF.format(cal.getTime()));
                        } else {
                            // 週番号検索の開始インデックス
                            int startCodeNo = 0;
                            // 該当の日付から週番号を取得
                            startWnm = WeekNoMappings.getWeekNoMapping(super.getGlobals().getWeekMappings(),
                                    SDF_YYYYMMDD.format(cal.getTime()),
                                    startCodeNo);
                            // The week label, bracketed start date and tilde follow the same
                            // format as the first promise's period.
                            buf.append(startWnm.getWeekNoJpn())
                                    .append('[')
                                    .append(startWnm.getWeekStartDate("M/d"))
                                    .append("～]");
                        }
                        // 約束終了区分を表示する場合
                        if (CodeInfo.getValue(super.getGlobals().getCodeInfos(),
                                "LIST_PROMISE_DIV",
                                String.valueOf(promiseList.get(1).getPromiseDiv()), 3).equalsIgnoreCase("1")) {
                            // The end week is looked up through LIST_PROMISE_WEEKLY with the
                            // second promise's end division.
                            CodeInfo endCodeInfo = CodeInfo.search(super.getGlobals().getCodeInfos(),
                                    "LIST_PROMISE_WEEKLY",
                                    String.valueOf(promiseList.get(1).getPromiseEndDiv()));
                            if (Utils.isNotNull(endCodeInfo)) {
                                buf.append("\n～");
                                // 開始週から終了週を取得
                                endWnm = WeekNoMappings.getWeekNoMapping4weekNo(super.getGlobals().getWeekMappings(),
                                        startWnm.getWeekNo(),
                                        Utils.getInteger(endCodeInfo.getKeyId(), 0) - 1);
                                // The end week is rendered in the same label and bracket format as
                                // the start.
                                buf.append(endWnm.getWeekNoJpn())
                                        .append('[')
                                        .append(endWnm.getWeekStartDate("M/d"))
                                        .append("～]");
                            }
                        }

                        // The text is written only when the division code exists, and otherwise
                        // the placeholder is used.
                        tv.setText(buf.toString());
                    } else {
                        tv.setText("未登録");
                    }
                }
            } else if (tv.getId() == R.id.tv_new_promise_2_contents) {
                if (promiseList.size() > 1) {
                    // 約束区分から名称を取得する
                    CodeInfo codeInfo = CodeInfo.search(super.getGlobals().getCodeInfos(),
                            "LIST_PROMISE_DIV",
                            String.valueOf(promiseList.get(1).getPromiseDiv()));
                    if (Utils.isNotNull(codeInfo)) {
                        // The contents of the second promise are shown under the same
                        // known-division rule.
                        tv.setText(promiseList.get(1).getPromiseContents());
                    } else {
                        tv.setText("未登録");
                    }
                }
            } else {
                // 以外の場合はログに出力
                Log.d(TAG, String.valueOf(v.getId()));
            }
        }
    }

    /**
     * <pre>
     * 行のレイアウトに情報を設定します。
     * </pre>
     * @param v Viewオブジェクト(行レイアウト)
     * @param i Viewオブジェクトのカウント
     * @param group 行に表示する班情報
     * @param leader 行に表示する班長情報
     * @param ep 行に表示する約束編集情報
     * @param lock ロック状態
     */
    private void setLayout(View v, int i, Groups group, Members leader, EditPromises ep, boolean lock) {
        // ViewGroupの場合はLayout
        if (v instanceof LinearLayout) {
            // In edited-promise rows, the layouts are matched by id against the two promise
            // blocks.
            LinearLayout llo = (LinearLayout)v;
            // Both the current-text block and the edited-text block open the same EditPromises
            // record on a long-press, and no listener is attached while the data is locked.
            if ((llo.getId() == R.id.llo_crm_promise)
                    || (llo.getId() == R.id.llo_edit_promise)) {
                if (!lock) {
                    llo.setOnLongClickListener(new OnLongClickListenerForEditPromise(this, super.getGlobals(), ep));
                }
            } else {
                // 以外の場合はログに出力
                Log.d(TAG, String.valueOf(v.getId()));
            }

            // Children are always visited, so the text views inside the promise blocks are
            // reached.
            for (int j = 0; j < llo.getChildCount(); j++) {
                setLayout(llo.getChildAt(j), i, group, leader, ep, lock);
            }

        } else if (v instanceof TextView){
            TextView tv = (TextView)v;
            if (tv.getId() == R.id.tv_no) {
                // The number comes from the same shared counter as the new-promise rows, so the
                // numbering runs continuously through the whole list.
                tv.setText(String.valueOf(i + 1));
            } else if (tv.getId() == R.id.tv_seq) {
                tv.setText(group.getSeq());
            } else if (tv.getId() == R.id.tv_group_cd) {
                tv.setText(group.getGroupCd());
            } else if (tv.getId() == R.id.tv_group_name) {
                tv.setText(group.getKanaName());
            } else if (tv.getId() == R.id.tv_leader_name) {
                tv.setText(leader.getMemberName());
            } else if (tv.getId() == R.id.tv_crm_promise) {
                // The previous text and the new text of the edit are shown in separate cells.
                tv.setText(ep.getOldText());
            } else if (tv.getId() == R.id.tv_edit_promise) {
                tv.setText(ep.getNewText());
            } else {
                // 以外の場合はログに出力
                Log.d(TAG, String.valueOf(v.getId()));
            }
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refresh happens only when the save screen or the edit screen reports RESULT_REFRESH,
        // and any other result leaves the list unchanged.
        if ((requestCode == PromiseSaveActivity.PROMISE_SAVE_ACTIVITY)
                && (resultCode == BaseActivity.RESULT_REFRESH)) {
            // 結果が返った場合は再表示
            try {
                // A failed rebuild is only logged here, because onActivityResult cannot throw
                // BaseException.
                this.search();
            } catch(BaseException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        } else if ((requestCode == PromiseEditActivity.PROMISE_EDIT_ACTIVITY)
                && (resultCode == BaseActivity.RESULT_REFRESH)) {
            // 結果が返った場合は再表示
            try {
                // Returning from the edit screen triggers the same full rebuild, which also picks
                // up a changed lock state.
                this.search();
            } catch(BaseException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }
}
