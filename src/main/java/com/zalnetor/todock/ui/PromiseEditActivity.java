/*
 * Screen for editing one customer promise. init reads the key from the launching intent, loads the
 * read-only promise from the delivery database and any earlier edit from the client database, then
 * fills the labels, the 11-week spinner, the radio buttons and the text box. The save and delete
 * buttons write the edit row inside a transaction, and task then sends that row to the server with
 * a message key. The fields key and crm are set in init and reused by save and delete, and
 * btnSave's tag blocks a second save.
 */
package com.zalnetor.todock.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CrmPromises;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EditPromises;
import com.zalnetor.todock.db.WeekNoMappings;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.EditPromiseInfo;
import com.zalnetor.todock.request.RegistEditPromiseRequestBean;
import com.zalnetor.todock.task.PromiseEditTask;
import com.zalnetor.todock.ui.adapter.CollectAdapter;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * お約束編集画面のアクティビティです。
 */
public class PromiseEditActivity extends BaseActivity {
    /** タグ */
    private static final String TAG = PromiseEditActivity.class.getName();

    public static final int PROMISE_EDIT_ACTIVITY = 200;

    /**
     * Intent extra name under which the caller passes the promise key that init reads.
     */
    public static final String KEY = "KEY";

    private static final SimpleDateFormat SDF_INPUT = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat SDF_OUTPUT = new SimpleDateFormat("MM/dd");

    /**
     * Tag value put on btnSave when a save starts; while it is present, a save click only shows a
     * notice instead of writing again.
     */
    private static final String SAVE_FLG = "SAVE";

    private TextView tvMemberCd = null;
    private TextView tvMemberName = null;
    private TextView tvCrmFinished = null;
    private TextView tvCrmContents = null;

    private RadioButton radPromiseEdit = null;
    private RadioButton radPromiseCancel = null;

    private Spinner spnPromiseFinished = null;
    private EditText edCrmEditContents = null;

    private LinearLayout lloEdit = null;

    private Button btnSave = null;
    private Button btnDelete = null;
    private Button btnClose = null;

    private CollectAdapter adapter = null;

    private String key = null;
    /**
     * Promise read from the delivery database in init; save and delete take its member and group
     * codes, and save takes its old combined text.
     */
    private CrmPromises crm = null;

    private Calendar CAL = Calendar.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.crm_edit;
    }

    /**
     * タグを返します。
     *
     * @return {@link #TAG}
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * メニューを表示するか否かを返します。
     *
     * @return false(表示しない)
     */
    @Override
    protected boolean isMenu() {
        return false;
    }

    /**
     * バージョン情報を表示するか否かを返します。
     *
     * @return true(表示する)
     */
    @Override
    protected boolean isVersion() {
        return true;
    }

    /**
     * Only the delete confirmation dialog registers this activity as its listener, so a positive
     * answer here means the user confirmed deletion. The save notices pass a null listener and
     * never arrive here.
     */
    @Override
    protected void onDialogClickWrap(DialogInterface dialog, int which) throws BaseException {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            delete();

            setResult(BaseActivity.RESULT_REFRESH);
        }
    }

    /**
     * 画面のイベント処理をします。
     *
     * @param v 画面のView
     * @throws BaseException アプリ例外
     */
    @Override
    protected void onViewClickWrap(View v) throws BaseException {
        // The edit radio shows the week and contents area, and the cancel radio hides it, because
        // a cancelled promise keeps neither week nor text.
        if (v.getId() == R.id.rad_promise_edit) {
            lloEdit.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.rad_promise_cancel) {
            lloEdit.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_save) {
            // 保存
            if (radPromiseCancel.isChecked() || (Utils.isNotNull(edCrmEditContents.getText()) && edCrmEditContents.getText().toString().length() > 0)) {
                // The tag is cleared only when save throws, so after one successful save every
                // later click shows MSG_I_5055 until the screen is reopened.
                if (btnSave.getTag() != null && btnSave.getTag().toString().equals(SAVE_FLG)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.title_head_promise_save);
                    builder.setPositiveButton(R.string.dialog_yes, null);
                    builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5055"));
                    builder.show();
                } else {
                    save();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_head_promise_save);
                builder.setPositiveButton(R.string.dialog_yes, null);
                builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5022"));
                builder.show();
            }
        } else if (v.getId() == R.id.btn_delete) {
            // Asks for confirmation before deleting; delete runs only from onDialogClickWrap after
            // the positive button.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_head_promise_save);
            builder.setPositiveButton(R.string.dialog_yes, this);
            builder.setNegativeButton(R.string.dialog_no, this);
            builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5037"));
            builder.show();
        } else if (v.getId() == R.id.btn_close) {
            // 戻る
            setResult(BaseActivity.RESULT_REFRESH);
            finish();
        } else {
            Log.d(TAG, String.valueOf(v.getId()));
        }
    }

    /**
     * 画面内の項目を初期化します。
     *
     * @param savedInstanceState Bundle
     * @throws BaseException アプリ例外
     */
    @Override
    protected void init(Bundle savedInstanceState) throws BaseException {
        tvMemberCd = this.findViewById(R.id.tv_member_cd);
        tvMemberName = this.findViewById(R.id.tv_member_name);
        tvCrmFinished = this.findViewById(R.id.tv_crm_finished);
        tvCrmContents = this.findViewById(R.id.tv_crm_contents);

        radPromiseEdit = this.findViewById(R.id.rad_promise_edit);
        radPromiseCancel = this.findViewById(R.id.rad_promise_cancel);

        spnPromiseFinished = this.findViewById(R.id.spn_promise_finished);
        edCrmEditContents = this.findViewById(R.id.ed_crm_edit_contents);

        lloEdit = this.findViewById(R.id.llo_edit);

        btnSave = this.findViewById(R.id.btn_save);
        btnDelete = this.findViewById(R.id.btn_delete);
        btnClose = this.findViewById(R.id.btn_close);

        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // Key of the promise to edit. It is used both to find the delivery record and to find or
        // create the edit row.
        key = getIntent().getStringExtra(KEY);

        DeliveryDbHelper delivDbHelper =  new DeliveryDbHelper(this, getGlobals().getDelivFileName());
        SQLiteDatabase delivDb = null;
        {
            // The delivery database is only read here. BaseException is rethrown as is, and any
            // other error becomes MSG_E_5006 naming the delivery file.
            try {
                delivDb = delivDbHelper.getReadableDatabase();

                crm = CrmPromises.search(delivDb, key);
            } catch(BaseException e1) {
                throw e1;
            } catch(Exception e) {
                Log.e(TAG, e.getMessage(), e);
                throw new BaseException(R.string.title_head_prolise_edit_error, TAG, MessageUtils.getMessage(getGlobals(), "MSG_E_5006", new String[]{getGlobals().getDelivFileName()}));
            } finally {
                // Close failures are ignored, including the case where the database is still null
                // because opening failed, so they cannot replace the exception already being
                // thrown.
                try { delivDb.close(); } catch(Exception e) { }
                try { delivDbHelper.close(); } catch(Exception e) { }
            }
        }

        ClientDbHelper dbHelper = new ClientDbHelper(this);
        SQLiteDatabase db = null;
        EditPromises promise = null;
        {
            try {
                db = dbHelper.getReadableDatabase();

                promise = EditPromises.search(db, getGlobals().getDataId(), key);
                // Delete is offered only when an edit row exists and is not already marked
                // invalid; delete itself marks the row invalid rather than removing it.
                if (Utils.isNotNull(promise) && promise.getInvalidFlg() == EditPromises.FALSE) {
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    btnDelete.setVisibility(View.GONE);
                }
            } catch(BaseException e1) {
                throw e1;
            } catch(Exception e) {
                Log.e(TAG, e.getMessage(), e);
                throw new BaseException(R.string.title_head_prolise_edit_error, TAG, MessageUtils.getMessage(getGlobals(), "MSG_E_5004", new String[]{"お約束更新テーブル"}));
            } finally {
                try { db.close(); } catch(Exception e) { }
                try { dbHelper.close(); } catch(Exception e) { }
            }
        }

        List<Pair<String, String>> dataList = new ArrayList<Pair<String,String>>();
        StringBuilder sb = new StringBuilder();
        // Builds spinner entries for weeks 1 to 11. Each pair holds the week number as a string,
        // which save reads back, and a label made of the Japanese week name, the week start date
        // and the week number.
        for (int i = 1; i <= 11; i++) {
            WeekNoMappings temp = WeekNoMappings.getWeekNoMapping(getGlobals().getWeekMappings(), getGlobals().getActualDeliveryDate(), i);
            // Removes the previous entry's text; StringBuilder.delete clamps the end index to the
            // current length.
            sb.delete(0, 99);
            sb.append(temp.getWeekNoJpn());
            sb.append(' ');
            sb.append(temp.getWeekStartDate("MM/dd"));
            sb.append("～ [");
            sb.append(i);
            sb.append("週");
            sb.append("]");

            dataList.add(new Pair<String, String>(String.valueOf(i), sb.toString()));
        }

        adapter = new CollectAdapter(this, R.layout.spinner_collect_item, dataList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        tvMemberCd.setText(crm.getMemberCd());
        tvMemberName.setText(crm.getMemberName());
        String finished = "";
        try {
            // For a promise more than one week out, the combined text from CrmPromises is shown.
            // Otherwise the label is the week-0 mapping's name and delivery date. Any failure
            // leaves the label blank.
            if (crm.getPromiseWeek() > 1) {
                finished = crm.getCombineText(getGlobals().getWeekMappings(), getGlobals().getActualDeliveryDate(), false, false);
            } else {
                WeekNoMappings temp = WeekNoMappings.getWeekNoMapping(getGlobals().getWeekMappings(), getGlobals().getActualDeliveryDate(), 0);
                finished = new StringBuilder().append(temp.getWeekNoJpn()).append(' ').append(temp.getDeliveryDate("MM/dd")).toString();
            }
        } catch(Exception e) {
            // 失敗時は空欄のまま表示する
        }
        tvCrmFinished.setText(finished);
        tvCrmContents.setText(crm.getPromiseText());

        spnPromiseFinished.setAdapter(adapter);
        // Spinner position is week minus 1, so a stored edit for week 3 selects position 2, the
        // entry labelled "[3週]".
        if (Utils.isNotNull(promise) && promise.getPromWeek() > 0) {
            spnPromiseFinished.setSelection(promise.getPromWeek()-1);
        } else if (Utils.isNotNull(crm)){
            // Without an edit, the original week is shifted back one more step: promise week 3
            // gives i = 2 and position 1, the entry for week 2. Promise week 1 gives i = 0 and
            // position 0.
            int i = crm.getPromiseWeek() - 1;
            if (i > 0) {
                spnPromiseFinished.setSelection(i - 1);
            } else {
                spnPromiseFinished.setSelection(i);
            }
        }

        radPromiseEdit.setOnClickListener(this);

        // With no stored edit, neither radio is checked here, and the edit area keeps the
        // visibility the layout gives it.
        if (Utils.isNotNull(promise) && promise.getCancelFlg() == EditPromises.FALSE) {
            radPromiseEdit.setChecked(true);
        }

        radPromiseCancel.setOnClickListener(this);

        if (Utils.isNotNull(promise) && promise.getCancelFlg() == EditPromises.TRUE) {
            radPromiseCancel.setChecked(true);
            lloEdit.setVisibility(View.GONE);
        }

        // An invalidated edit counts as absent, so the box falls back to the original promise
        // text.
        if (Utils.isNotNull(promise) && promise.getInvalidFlg() == EditPromises.FALSE) {
            edCrmEditContents.setText(promise.getPromNaiyo());
        } else {
            edCrmEditContents.setText(crm.getPromiseText());
        }
    }

    /**
     * 画面入力内容を保存(登録)します.
     *
     * @throws BaseException アプリ例外
     */
    private void save() throws BaseException {
        // One timestamp taken at the start is stored on the row and is later sent as the client
        // update date.
        long updateTimeInMillis = Calendar.getInstance().getTimeInMillis();
        CAL.setTimeInMillis(Utils.string2timeInMillis(getGlobals().getActualDeliveryDate(), "yyyyMMdd"));

        ClientDbHelper dbHelper = new ClientDbHelper(this);
        SQLiteDatabase db = null;
        {
            try {
                // 二重登録防止のため保存実行中はタグを設定する
                btnSave.setTag(SAVE_FLG);

                db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                StringBuilder sb = new StringBuilder();

                // Week number taken from the selected pair's first value, with 1 as the fallback
                // when it cannot be read as an integer.
                int promiseWeek = Utils.getInteger((String) ((Pair<?, ?>) spnPromiseFinished.getSelectedItem()).first, 1);
                WeekNoMappings nextWeekMapping = WeekNoMappings.getWeekNoMapping(getGlobals().getWeekMappings(), getGlobals().getActualDeliveryDate(), 1);
                WeekNoMappings newPromiseDelivDate = null;
                if (promiseWeek > 0) {
                    // The new delivery date counts from next week's mapping. Choosing week 3 looks
                    // up offset 2 from next week's delivery date, and week 1 uses next week
                    // itself. The result is only used for the new combined text.
                    newPromiseDelivDate = WeekNoMappings.getWeekNoMapping(getGlobals().getWeekMappings(), nextWeekMapping.getDeliveryDate(), promiseWeek - 1);
                }
                String editedContents = this.edCrmEditContents.getText().toString();

                boolean isCancel = false;
                // Cancel is chosen only when the cancel radio is checked and the edit radio is
                // not.
                if (!radPromiseEdit.isChecked() && radPromiseCancel.isChecked()) {
                    isCancel = true;
                }

                boolean isInsert = false;
                // If no edit row exists for this data ID and key, a new one is built from the key
                // and later inserted; otherwise the found row is updated.
                EditPromises promises = EditPromises.search4key(db, getGlobals().getDataId(), key);
                if (Utils.isNull(promises)) {
                    // 未登録はinsert
                    isInsert = true;
                    promises = EditPromises.setKey(key);
                }

                // 変更内容設定
                if (isCancel) {
                    // A cancellation clears the contents, date, week and note, so the server
                    // receives only the cancel flag and the row's identifying fields.
                    promises.setCancelFlg(EditPromises.TRUE);
                    promises.setPromNaiyo("");
                    promises.setPromYmd("");
                    promises.setPromWeek(0);
                    promises.setSendFlg(EditPromises.FALSE);
                    promises.setNote("");
                } else {
                    promises.setCancelFlg(EditPromises.FALSE);
                    promises.setPromNaiyo(editedContents);
                    // The stored promise date is next week's delivery date, while the chosen week
                    // goes into a separate field.
                    promises.setPromYmd(nextWeekMapping.getDeliveryDate());
                    promises.setPromWeek(promiseWeek);
                    promises.setNote("");

                    sb.delete(0, 99);
                }
                promises.setDataId(getGlobals().getDataId());
                // Every save resets the send flag and clears the invalid flag, so a row that
                // delete had invalidated becomes active again.
                promises.setSendFlg(EditPromises.FALSE);
                promises.setInvalidFlg(EditPromises.FALSE);
                promises.setMemberCd(crm.getMemberCd());
                promises.setGroupCd(crm.getGroupCd());
                promises.setUpdateTimeInMillis(updateTimeInMillis);

                // Old and new texts are stored as a before/after pair: the old text comes from the
                // original delivery record, and the new text is built from the edited row and the
                // date worked out above.
                String oldCombineText = crm.getCombineText(getGlobals().getWeekMappings(), getGlobals().getActualDeliveryDate(), true, true);
                promises.setOldText(oldCombineText);

                String newCombineText = promises.getCombineText(newPromiseDelivDate, true);
                promises.setNewText(newCombineText);

                if (isInsert) {
                    promises.insert(db);
                } else {
                    promises.update(db);
                }

                // The transaction is marked successful before the server task starts, so the local
                // write is committed by endTransaction in finally even if building the request
                // throws.
                db.setTransactionSuccessful();

                task(promises, "MSG_I_5040");
            } catch(BaseException e1) {
                btnSave.setTag(null);

                throw e1;
            } catch(Exception e) {
                btnSave.setTag(null);

                Log.e(TAG, e.getMessage(), e);
                throw new BaseException(R.string.title_head_prolise_edit_error, TAG, MessageUtils.getMessage(getGlobals(), "MSG_E_5004", new String[]{"お約束更新テーブル"}));
            } finally {
                // endTransaction commits the work when it was marked successful and rolls it back
                // otherwise; the null check skips this when opening the database failed.
                if (db != null) {
                    db.endTransaction();
                }
                try { db.close(); } catch(Exception e) { }
                try { dbHelper.close(); } catch(Exception e) { }
            }
        }
    }

    /**
     * 画面入力内容を削除します.
     *
     * @throws BaseException アプリ例外
     */
    private void delete() throws BaseException {
        long updateTimeInMillis = Calendar.getInstance().getTimeInMillis();
        CAL.setTimeInMillis(Utils.string2timeInMillis(getGlobals().getActualDeliveryDate(), "yyyyMMdd"));

        ClientDbHelper dbHelper = new ClientDbHelper(this);
        SQLiteDatabase db = null;
        {
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                // No null check is done here, so this relies on an edit row existing for the key,
                // which is the only case in which init shows the delete button.
                EditPromises promises = EditPromises.search4key(db, getGlobals().getDataId(), key);
                promises.setDataId(getGlobals().getDataId());
                promises.setCancelFlg(EditPromises.FALSE);
                promises.setPromNaiyo("");
                promises.setPromYmd("");
                promises.setPromWeek(0);
                promises.setSendFlg(EditPromises.FALSE);
                promises.setNote("");
                promises.setMemberCd(crm.getMemberCd());
                promises.setGroupCd(crm.getGroupCd());
                // Deleting keeps the row but marks it invalid and clears its contents and texts,
                // so the server is told about the removal through the same request used for saves.
                promises.setInvalidFlg(EditPromises.TRUE);
                promises.setUpdateTimeInMillis(updateTimeInMillis);
                promises.setOldText("");
                promises.setNewText("");
                promises.update(db);

                db.setTransactionSuccessful();

                // The message key MSG_I_5041 tells the task which completion message to use, where
                // a save passes MSG_I_5040.
                task(promises, "MSG_I_5041");
            } catch(BaseException e1) {
                throw e1;
            } catch(Exception e) {
                Log.e(TAG, e.getMessage(), e);
                throw new BaseException(R.string.title_head_prolise_edit_error, TAG, MessageUtils.getMessage(getGlobals(), "MSG_E_5004", new String[]{"お約束更新テーブル"}));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                try { db.close(); } catch(Exception e) { }
                try { dbHelper.close(); } catch(Exception e) { }
            }
        }
    }

    /**
     * お約束更新リクエストを作成しタスクを実行します。
     *
     * @param promises DB登録済みお約束データ
     * @param message タスクに渡すメッセージキー
     * @throws BaseException アプリ例外
     */
    private void task(EditPromises promises, String message) throws BaseException {
        RegistEditPromiseRequestBean requestBean = new RegistEditPromiseRequestBean();

        // The request carries the function ID, device and app version, login details from the
        // staff record, and the block, course and actual delivery date from the globals.
        requestBean.setFunctionId("FU0503");
        requestBean.setAndroidInfo(getGlobals().getAndroidInfo());
        requestBean.setVersion(getGlobals().getAppVersion());

        // ログイン情報の設定
        requestBean.setStaffCd(getGlobals().getStaffInfo().getStaffCd());
        requestBean.setAuthKey(getGlobals().getStaffInfo().getAuthKey());
        requestBean.setCenterCd(getGlobals().getStaffInfo().getCenterCd());

        requestBean.setBlockCd(getGlobals().getBlockCd());
        requestBean.setCourseCd(getGlobals().getCourseCd());
        requestBean.setDeliveryDate(getGlobals().getActualDeliveryDate());

        List<EditPromiseInfo> promisesList = new ArrayList<EditPromiseInfo>();
        // The request list always holds exactly one item, copied field by field from the row just
        // written; the staff code is sent as the updating user ID.
        EditPromiseInfo promiseInfo = new EditPromiseInfo();
        {
            promiseInfo.setUkeNo(promises.getUkeNo());
            promiseInfo.setUkeYmd(promises.getUkeYmd());
            promiseInfo.setUkeCenterCd(promises.getUkeCenterCd());
            promiseInfo.setPromNo(promises.getPromNo());
            promiseInfo.setCancelFlg(promises.getCancelFlg());
            promiseInfo.setPromNaiyo(promises.getPromNaiyo());
            promiseInfo.setPromYmd(promises.getPromYmd());
            promiseInfo.setPromWeek(promises.getPromWeek());
            promiseInfo.setSendFlg(promises.getSendFlg());
            promiseInfo.setNote(promises.getNote());
            promiseInfo.setClientUpdateDate(promises.getUpdateTimeInMillis());
            promiseInfo.setClientUpdateUserId(getGlobals().getStaffInfo().getStaffCd());
            promiseInfo.setMemberCd(promises.getMemberCd());
            promiseInfo.setInvalidFlg(promises.getInvalidFlg());
            promiseInfo.setGroupCd(promises.getGroupCd());
        }
        promisesList.add(promiseInfo);
        requestBean.setPromises(promisesList);

        // The task receives the globals, this activity, the request and the message key, and is
        // started at once.
        PromiseEditTask task = new PromiseEditTask(getGlobals(), this, requestBean, message);
        task.execute();
    }
}
