/*
 * Shows one member's promise for editing or creating, saves it to the local promise table or marks
 * it deleted, and sends the result to the server. init reads the member code, promise division and
 * promise number from the launching Intent. It then loads any stored promise and the member name,
 * and fills the start date button, week spinners, contents and send view. View tags carry state
 * from init to save: member code, start time in millis, send key, division key and promise number.
 * Save and delete each run in a transaction on the client database, then pass a one-record request
 * to PromiseSaveTask.
 */
package com.zalnetor.todock.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.EnvInfo;
import com.zalnetor.todock.db.Members;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.db.WeekNoMappings;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.NewPromiseInfo;
import com.zalnetor.todock.request.RegistPromiseRequestBean;
import com.zalnetor.todock.task.PromiseSaveTask;
import com.zalnetor.todock.ui.adapter.WeeklyAdapter;
import com.zalnetor.todock.ui.listener.OnClickListenerForClose;
import com.zalnetor.todock.ui.listener.OnItemSelectedListenerForPromiseEnd;
import com.zalnetor.todock.ui.listener.OnItemSelectedListenerForPromiseStart;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 約束テーブル(NEW保存・更新)を行う画面コントロールクラス
 * <dd>【概要】<br>
 *     約束テーブル(NEW保存・更新)を行う<br>
 * </dl>
 */
public class PromiseSaveActivity extends BaseActivity {

    /**
     * Log tag, also passed as the source into BaseException when the delete lookup fails.
     */
    private static final String TAG = PromiseSaveActivity.class.getName();

    /**
     * Text format for the start date button; the button's tag holds the same instant as epoch
     * millis.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Compact format used to compare a stored start date with the delivery dates of the week
     * spinner entries.
     */
    private static final SimpleDateFormat SDF_YMD = new SimpleDateFormat("yyyyMMdd");

    /**
     * Intent extra keys; all three are read as strings, and the division and number are parsed
     * with a fallback of 0.
     */
    public static final String MEMBER_CD = "MEMBER_CD"; // 組合員コード
    public static final String PROMISE_DIV = "PROMISE_DIV"; // 約束区分
    public static final String PROMISE_NO = "PROMISE_NO"; // 約束NO

    public static final int PROMISE_SAVE_ACTIVITY = 100;

    private TextView tvMemberName = null;
    private TextView tvSendName = null;
    private TextView tvPromiseDiv = null;
    private Button btnPromiseStart = null;
    private Button btnSave = null; // 保存ボタン
    private Button btnDelete = null; // 削除ボタン
    private Button btnClose = null; // 閉じるボタン
    private LinearLayout lloPromiseStb = null; // 約束開始日付（自由）
    private LinearLayout lloPromiseSts = null; // 約束開始配達日（週）
    private LinearLayout lloPromiseEnd = null; // 約束終了
    private EditText edContents = null;

    /**
     * Week spinners; each item is a Pair of a period key from LIST_PROMISE_WEEKLY and the matching
     * week mapping.
     */
    private Spinner spnPromiseStart = null;
    private Spinner spnPromiseEnd = null;
    /**
     * Built by setSpinner; init reads it right after setSpinner to find the stored start week, so
     * that call must come first.
     */
    private WeeklyAdapter adapter = null;
    /**
     * Marker put in the save button's tag once a save starts; close and save check it, and it is
     * cleared again if saving throws.
     */
    private static final String SAVE_FLG = "SAVE";

    /**
     * LIST_PROMISE_DIV row for the chosen division: value1 is shown as the division text, value2
     * is the send key, value3 is the end rule ("0" means no end), and value4 is the default
     * contents.
     */
    private CodeInfo divInfo = null;

    /**
     * Key of the promise being edited, taken from the Intent; delete() looks the record up with
     * these values and the data id.
     */
    private String memberCd = null;
    private long promiseNo = 0;

    /**
     * BaseActivity hooks: true for isVersion, false for isMenu, the promise_save layout and TAG as
     * the tag.
     */
    @Override
    protected boolean isVersion() {
        return true;
    }

    @Override
    protected boolean isMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.promise_save;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Runs setup in a fixed order: bind views and listeners, read the Intent, read the stored
     * promise, resolve divInfo, read the member, then fill date, contents, send view and spinners.
     * Every step after divInfo reads it.
     */
    @Override
    protected void init(Bundle savedInstanceState)
            throws BaseException {

        tvMemberName = (TextView)findViewById(R.id.tv_member_name);
        tvSendName = (TextView) findViewById(R.id.tv_send);

        tvPromiseDiv = (TextView)findViewById(R.id.tv_promise_div);

        // 約束開始ボタン
        btnPromiseStart = (Button)findViewById(R.id.btn_promise_start);

        spnPromiseStart = (Spinner) findViewById(R.id.spn_promise_start);
        spnPromiseEnd = (Spinner) findViewById(R.id.spn_promise_end);

        lloPromiseStb = (LinearLayout) findViewById(R.id.llo_promise_stb);
        lloPromiseSts = (LinearLayout) findViewById(R.id.llo_promise_sts);
        lloPromiseEnd = (LinearLayout) findViewById(R.id.llo_promise_end);

        // 保存ボタン
        btnSave = (Button)findViewById(R.id.btn_regist);
        // 削除ボタン
        btnDelete = (Button)findViewById(R.id.btn_delete);
        // 閉じるボタン
        btnClose = (Button) findViewById(R.id.btn_close);

        // お約束テーブル
        edContents = (EditText) findViewById(R.id.ed_contents);

        // 各View側にOnClickListenerを設定
        btnPromiseStart.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // The start listener is given the end spinner, so a change of start week can act on it.
        spnPromiseStart.setOnItemSelectedListener(new OnItemSelectedListenerForPromiseStart(this, spnPromiseEnd));
        spnPromiseEnd.setOnItemSelectedListener(new OnItemSelectedListenerForPromiseEnd(this));

        // インテントからデータ取得
        this.memberCd = getIntent().getStringExtra(MEMBER_CD);
        // Missing or unparsable extras fall back to 0; promise number 0 means no stored promise is
        // expected.
        int promiseDiv = Utils.getInteger(getIntent().getStringExtra(PROMISE_DIV), 0); // 約束区分
        this.promiseNo = Utils.string2long(getIntent().getStringExtra(PROMISE_NO), 0); // 約束NO

        // DB処理
        ClientDbHelper helper = new ClientDbHelper(this);
        SQLiteDatabase db = null;

        // True when the stored promise's division is one of the LIST_PROMISE_OPE_DIV codes; the
        // screen then ignores the stored values and fills the defaults used for a new promise.
        boolean sendFlag = false;

        NewPromises promiseInfo = null;
        try {
            // If the read fails, the error dialog is shown and promiseInfo is set to null, so the
            // screen carries on as if creating a new promise.
            db = helper.getReadableDatabase();
            // 自分が作成した約束一覧テーブルより、既存の新規約束があるかチェック
            promiseInfo = NewPromises.search(db, getGlobals().getDataId(), memberCd, promiseNo);

        } catch (Exception e) {
            // 読込失敗時のメッセージ表示
            AlertDialog.Builder builder = new AlertDialog.Builder(PromiseSaveActivity.this);
            builder.setTitle(R.string.title_head_promise_save);
            builder.setPositiveButton(R.string.dialog_ok, null);
            builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_E_5014"));
            builder.show();

            promiseInfo = null;

        } finally {
            // Close errors are swallowed so they cannot hide the read result.
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
            try {
                helper.close();
            } catch (Exception e) {
            }

        }

        // 新規約束があるかチェック
        if (Utils.isNotNull(promiseInfo)) {
            List<CodeInfo> filters = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_PROMISE_OPE_DIV"); // 対象コードマスタ
            for (CodeInfo filter: filters) {
                // Each code's value2 is parsed with -1 as the fallback before the compare.
                if (promiseInfo.getPromiseDiv() == Utils.getInteger(filter.getValue2(),-1)) {
                    // 対象コードマスタの区分に該当する場合はフラグを立てる
                    sendFlag = true;
                    break;
                }
            }
            // For example, the Intent gives division 3 and the stored row has division 5, which no
            // code lists; promiseDiv becomes 5 and divInfo is looked up with "5".
            if (!sendFlag) {
                promiseDiv = promiseInfo.getPromiseDiv();
            }
        }

        // 約束区分
        divInfo = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_PROMISE_DIV", String.valueOf(promiseDiv));

        // DB処理
        DeliveryDbHelper deliveryHelper = new DeliveryDbHelper(this, getGlobals().getDelivFileName());
        db = null;
        try {
            // The member name comes from the delivery database file named in globals, not the
            // client database.
            db = deliveryHelper.getReadableDatabase();

            // 組合員
            Members member = Members.searchMember(db, memberCd);
            if (Utils.isNotNull(member)) {
                tvMemberName.setText(member.getMemberName());
                // The member code kept here is what save() writes as the record's member.
                tvMemberName.setTag(this.memberCd);
            }
        } catch (Exception e) {
            // 読込失敗時のメッセージ表示
            AlertDialog.Builder builder = new AlertDialog.Builder(PromiseSaveActivity.this);
            builder.setTitle(R.string.title_head_promise_save);
            builder.setPositiveButton(R.string.dialog_ok, null);
            builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_E_5014"));
            builder.show();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e3) {
                }
            }
            try {
                deliveryHelper.close();
            } catch (Exception e4) {
            }

        }

        Calendar cal = null;
        // 既存約束の開始配達日(yyyyMMdd)
        String startDate = null;

        // 約束開始
        cal = Utils.getCalendarNotTime();
        // Existing promise: show its stored start and keep its yyyyMMdd form in startDate for the
        // week search further down.
        if (Utils.isNotNull(promiseInfo) && !sendFlag) {
            cal.setTimeInMillis(promiseInfo.getPromiseStartDate());
            btnPromiseStart.setText(SDF.format(cal.getTime()));
            btnPromiseStart.setTag(String.valueOf(cal.getTimeInMillis()));
            startDate = SDF_YMD.format(cal.getTime());
        } else {
            // New or reset promise: the default start is the actual delivery date plus 7 days, the
            // same weekday one week later.
            cal.setTimeInMillis(Utils.string2timeInMillis(getGlobals().getActualDeliveryDate(), "yyyyMMdd"));
            cal.add(Calendar.DATE, 7);
            btnPromiseStart.setText(SDF.format(cal.getTime()));
            btnPromiseStart.setTag(String.valueOf(cal.getTimeInMillis()));
        }


        // お約束テーブル
        if (Utils.isNotNull(promiseInfo) && !sendFlag) {
            // The stored text is restored; otherwise value4 of the division code is the starting
            // text.
            edContents.setText(promiseInfo.getPromiseContents());
        } else {
            edContents.setText(divInfo.getValue4());
        }
        // Puts the cursor after the last character.
        edContents.setSelection(edContents.getText().length());
        // save() reads this tag: a value above 0 keeps that promise number, and 0 makes it create
        // a new one.
        edContents.setTag(String.valueOf(promiseNo));

        // 回覧櫃
        tvSendName.setText(CodeInfo.getValue(getGlobals().getCodeInfos(), "LIST_WITH_DIV", divInfo.getValue2(),1));
        this.tvSendName.setTag(divInfo.getValue2());

        /** 日付指定 */
        // 対象週(デフォルトで翌週)
        WeekNoMappings weekNoMapping = WeekNoMappings.getWeekNoMapping(getGlobals().getWeekMappings(), getGlobals().getActualDeliveryDate(), 1);

        // スピナーの内容設定
        setSpinner(weekNoMapping.getDeliveryDate(), spnPromiseStart);

        // 約束区分マスタ の終了区分
        if (divInfo.getValue3().equalsIgnoreCase("0")) {
            // 終了なし
            lloPromiseEnd.setVisibility(View.GONE);
            lloPromiseStb.setVisibility(View.VISIBLE);
            lloPromiseSts.setVisibility(View.GONE);

        } else {
            // 自由・配達日指定
            lloPromiseStb.setVisibility(View.GONE);

        }

        if (Utils.isNotNull(promiseInfo) && !sendFlag) {
            // 約束情報(約束区分２，約束開始日取得)
            if (Utils.isNotNull(startDate)) {
                // Selects the first week whose delivery date equals the stored start; with no
                // match the spinner keeps its default position.
                for (int i = 0; i < adapter.getCount(); i++) {
                    Pair<Integer, WeekNoMappings> wnm = adapter.getItem(i);
                    if (wnm.second.getDeliveryDate().equalsIgnoreCase(startDate)) {
                        spnPromiseStart.setSelection(i);
                        break;
                    }
                }
            }

            // For a promise with an end, the end spinner moves one position at a time and stores
            // each index in its tag. It stops when the period key of the adapter item at that
            // position equals the stored end division; with no match it stays on the last
            // position.
            if (promiseInfo.getPromiseEndDiv() > 0) {
                // スピナーの内容設定
                List<CodeInfo> promiseWeekMProcList = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_PROMISE_WEEKLY");
                for (int i = 0; i < promiseWeekMProcList.size(); i++) {
                    spnPromiseEnd.setSelection(i);
                    spnPromiseEnd.setTag(i);
                    Pair<Integer, WeekNoMappings> wnm = adapter.getItem(spnPromiseEnd.getSelectedItemPosition());
                    if (promiseInfo.getPromiseEndDiv() == wnm.first) {
                        break;
                    }
                }

            }
        } else {
            // A new or reset promise has nothing stored to delete, so the button is hidden but
            // keeps its space.
            this.btnDelete.setVisibility(View.INVISIBLE);
        }

        // 約束区分
        tvPromiseDiv.setText(divInfo.getValue1());
        // Division key kept in the tag next to the text.
        tvPromiseDiv.setTag(divInfo.getKeyId());

        // ソフトキーボード非表示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 各種ViewのOnClickListenerの具象onClick.
     * <dd>【概要】<br>
     *     本Activityで各種ViewのonClickListenerが発動された場合に実行する。<br>
     *     <br>
     *     「閉じる」ボタン押下時<br>
     *     「約束開始」ボタン押下時<br>
     *     「保存」ボタン押下時<br>
     *     「削除」ボタン押下時
     * </dl>
     * 
     * @param view {@link android.view.View} イベントが発動された{@link android.view.View}
     * @throws BaseException Exception共通エラーメッセージ用
     */
    @Override
    protected void onViewClickWrap(View view)
            throws  BaseException {

        // Dispatches by view id. Close and save first check the SAVE_FLG tag: once a save has
        // started, close finishes at once and save only shows an information message. Confirmation
        // dialogs send their buttons to onDialogClickWrap through this.
        AlertDialog.Builder builder = null;

        if (view.getId() == R.id.btn_close) {

                // Not saved yet: ask before closing. Yes goes to OnClickListenerForClose; no goes
                // to onDialogClickWrap, where the negative button does nothing.
                if (!Utils.isNotNull(btnSave.getTag()) || !btnSave.getTag().toString().equals(SAVE_FLG)) {
                    // 閉じる：保存
                    builder = new AlertDialog.Builder(PromiseSaveActivity.this);
                    builder.setTitle(R.string.title_head_promise_save);
                    builder.setPositiveButton(R.string.dialog_yes, new OnClickListenerForClose(PromiseSaveActivity.this));
                    builder.setNegativeButton(R.string.dialog_no, this);
                    builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5038"));
                    builder.show();
                } else {
                    finish();
                }

        } else if (view.getId() == R.id.btn_promise_start) {
            // 約束開始ボタン
            Intent intent = new Intent(PromiseSaveActivity.this, CalendarActivity.class);
            // Passes the current start in millis so the calendar can open on it; the answer comes
            // back to onActivityResult under CALENDAR_ACTIVITY_START.
            intent.putExtra("TIME_IN_MILLS", btnPromiseStart.getTag().toString());
            startActivityForResult(intent, CalendarActivity.CALENDAR_ACTIVITY_START);

        } else if (view.getId() == R.id.btn_regist) {
            // 保存ボタン
            if (Utils.isNotNull(btnSave.getTag()) && btnSave.getTag().toString().equals(SAVE_FLG)) {
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_head_promise_save);
                builder.setPositiveButton(R.string.dialog_yes, null);
                builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5055"));
                builder.show();

            } else if (Utils.isNotNull(edContents.getText()) && edContents.getText().toString().length() > 0) {
                // 保存：「できました」
                if (check()) {
                    // Contents present and accepted by check(): only the yes button of this
                    // dialog, through BUTTON_POSITIVE, leads to save().
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.title_head_promise_save);
                    builder.setPositiveButton(R.string.dialog_yes, this);
                    builder.setNegativeButton(R.string.dialog_no, this);
                    builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5036"));
                    builder.show();

                } else {
                    // check() refused the text: a warning only, nothing is saved.
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.title_head_promise_save);
                    builder.setPositiveButton(R.string.dialog_yes, null);
                    builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5018"));
                    builder.show();
                }

            } else {
                // 約束内容エラー
                builder = new AlertDialog.Builder(this);
                // Empty contents: a warning only, nothing is saved.
                builder.setTitle(R.string.title_head_promise_save);
                builder.setPositiveButton(R.string.dialog_yes, null);
                builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_W_5022"));
                builder.show();
            }

        } else if (view.getId() == R.id.btn_delete) {
            // 削除ボタン
            builder = new AlertDialog.Builder(PromiseSaveActivity.this);
            builder.setTitle(R.string.title_head_promise_save);
            // Yes is the neutral button here so onDialogClickWrap can tell delete from save.
            builder.setNeutralButton(R.string.dialog_yes, this);
            builder.setNegativeButton(R.string.dialog_no, this);
            builder.setMessage(MessageUtils.getMessage(getGlobals(), "MSG_I_5037"));
            builder.show();

        } else {
            // Any other id is only logged.
            Log.d(TAG, String.valueOf(view.getId()));

        }
    }

    /**
     * 各種AlertダイアログのOnClickListenerの具象onClickメソッドを実装する。<br>
     * <br>
     * 状態詳細は下記の通り。<br>
     * 保存：「はい」 <br>
     * 削除：「削除」 <br>
     * <br>
     * {@inheritDoc}
     * 
     * @param dialog {@link DialogInterface} the dialog that received the click
     * @param which  {@link DialogInterface} The button that was clicked (e.g. {@link DialogInterface#BUTTON1})<br>or the position<br>
     *               of the item clicked
     * @throws BaseException Exception共通エラーメッセージ用
     */
    @Override
    protected void onDialogClickWrap(DialogInterface dialog, int which)
                    throws BaseException {

        // RESULT_REFRESH is set only after save() or delete() returns, so a thrown BaseException
        // skips it.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // 保存：「できました」
                save(); // 保存
                setResult(BaseActivity.RESULT_REFRESH); // 前画面のfinish
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // 削除
                delete(); // 削除
                setResult(BaseActivity.RESULT_REFRESH); // 前画面のfinish
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // 取消
                break;
        }
    }

    /**
     * 各種ViewのOnClickしたときのActivity復帰時のメソッド。<br>
     * <br>
     * カレンダー画面で選択された日付を約束開始ボタンに設定する。<br>
     * <br>
     * {@inheritDoc}
     * 
     * @param requestCode {@link int} リクエストコード
     * @param resultCode  {@link int} 結果コード
     * @param data        {@link android.content.Intent} intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // カレンダーの場合
        if (requestCode == CalendarActivity.CALENDAR_ACTIVITY_START) {
            // With null data the button keeps its current date.
            if (Utils.isNotNull(data)) {
                String millsStr = data.getStringExtra("RES_SELECT_DATE");
                // The extra holds epoch millis as a decimal string; the same value goes back into
                // the tag, and the formatted date into the text.
                long millis = Long.parseLong(millsStr);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(millis);

                btnPromiseStart.setText(SDF.format(cal.getTime()));
                btnPromiseStart.setTag(String.valueOf(cal.getTimeInMillis()));
            }

        } else if (requestCode == CalendarActivity.CALENDAR_ACTIVITY_END) {
            if (Utils.isNotNull(data)) {
                String millsStr = data.getStringExtra("RES_SELECT_DATE");
                long millis = Long.parseLong(millsStr);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(millis);

            }

        }
    }

    /**
     * 約束内容テキストボックスの入力チェック。<br>
     * <br>
     * 配信からのチェックがONになっていた場合、サロゲートペアでない事をチェック<br>
     * 状態詳細は下記の通り。<br>
     * 保存 ＞ 約束内容の入力チェックＮＧの場合<br>
     */
    private boolean check() {

        // The surrogate check runs only when entry 13 of ANDROID_ENV parses as true; otherwise any
        // text passes. A character outside the Basic Multilingual Plane, such as most emoji, is
        // held as two surrogate chars, so one such character makes the result false.
        if (Utils.string2boolean(EnvInfo.getValue(getGlobals().getEnvInfos(), "ANDROID_ENV", 13), false)) {

            if (Utils.isNotNull(edContents.getText().toString())) {
                // サロゲートペア判定
                char[] chars = edContents.getText().toString().toCharArray();
                for (char c : chars) {
                    if (Character.isSurrogate(c)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * スピナーの内容設定。<br>
     * <br>
     * スピナーのプロパティセット、値セット。<br>
     * 状態詳細は下記の通り。<br>
     * 本クラス＞init<br>
     *
     * @param  deliveryDate    {@link String} 配達日
     * @param  spinner         {@link Spinner} 設定するスピナーView
     */
    public void setSpinner(String deliveryDate, Spinner spinner) {
        // Builds one entry per LIST_PROMISE_WEEKLY code. Entry i is the week mapping i weeks after
        // deliveryDate, paired with code i's key parsed as an integer (fallback 0). The adapter
        // field is replaced on each call.
        List<CodeInfo> promiseWeekProcList = CodeInfo.search(getGlobals().getCodeInfos(), "LIST_PROMISE_WEEKLY");
        List<Pair<Integer, WeekNoMappings>> periodList = new ArrayList<>();
        for (int i = 0; i < promiseWeekProcList.size(); i++) {
            WeekNoMappings weekNoMapping = WeekNoMappings.getWeekNoMapping(getGlobals().getWeekMappings(), deliveryDate, i);
            // The label comes from the week number string: characters 5–6 are the month and
            // character 7 the week. For example "05" and "3" give 5月3週, then the week start in
            // M/d; the integer parse drops the leading zero.
            weekNoMapping.setNote(String.format("%s月%s週(%s～)", Utils.getInteger(weekNoMapping.getWeekNo().substring(4, 6), 0),
                    weekNoMapping.getWeekNo().substring(6, 7),
                    weekNoMapping.getWeekStartDate("M/d")));

            periodList.add(new Pair<>(Integer.valueOf(Utils.getInteger(promiseWeekProcList.get(i).getKeyId(), 0)), weekNoMapping));
        }

        // List を使用する場合
        adapter = new WeeklyAdapter(this, R.layout.spinner_item, periodList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // A number stored in the spinner's tag is restored as its selection.
        if (Utils.isNotNull(spinner.getTag())) {
            spinner.setSelection(Utils.getInteger(spinner.getTag().toString(), 0));
        }
    }

    /**
     * 保存処理<br>
     * <br>
     * 保存ボタン押下時処理<br>
     *
     * @throws BaseException 共通エラーメッセージ
     */
    private void save() throws BaseException {


        // Builds the record from view tags and divInfo, marks the save button with SAVE_FLG, then
        // inserts or updates in one transaction and starts the send task. The flag is set before
        // the database work so a second tap is refused, and set to null on any exception so the
        // user can retry.
        NewPromises promises = new NewPromises();

        // 仕分け装置
        promises.setDataId(getGlobals().getDataId());
        // 組合員
        promises.setMemberCd(tvMemberName.getTag().toString());
        // 約束区分ID
        promises.setPromiseDiv(Utils.getInteger(divInfo.getKeyId(), 0));

        // The start date source depends on which start row init left visible. The free-date row
        // uses the button's millis tag; the weekly row uses the selected week's delivery date. If
        // neither row is visible, no start date is set here.
        if (this.lloPromiseStb.getVisibility() == View.VISIBLE) {
            // 開始日時
            promises.setPromiseStartDate(Utils.string2long(btnPromiseStart.getTag().toString(), 0)); // タグに日付数値
        }

        if (this.lloPromiseSts.getVisibility() == View.VISIBLE) {
            Pair<Integer, WeekNoMappings> weekNoMapping = (Pair<Integer, WeekNoMappings>)spnPromiseStart.getSelectedItem();
            // 開始日時
            promises.setPromiseStartDate(Utils.string2timeInMillis(weekNoMapping.second.getDeliveryDate(), "yyyyMMdd"));
        }

        // 約束終了
        if (divInfo.getValue3().equalsIgnoreCase("0")) {
            // End division is 0 when divInfo gives no end; otherwise it is the period key of the
            // end spinner's selected Pair.
            promises.setPromiseEndDiv(0);
        } else {
            Pair<Integer, WeekNoMappings> weekNoMapping = (Pair<Integer, WeekNoMappings>)spnPromiseEnd.getSelectedItem();
            // 期間IDを設定
            promises.setPromiseEndDiv(weekNoMapping.first);
        }

        // お約束内容
        promises.setPromiseContents(edContents.getText().toString());
        // 配信
        promises.setPsciSendFlg(Utils.getInteger(tvSendName.getTag().toString(),0));

        // For example, editing promise 12 keeps 12, while a new promise with tag 0 takes the
        // current time in millis as its number.
        long promiseNo = Utils.string2long(edContents.getTag().toString(),0);
        if (promiseNo > 0) {
            // 約束NO
            promises.setPromiseNo(promiseNo); // タグに約束NO
        } else {
            // 約束NO
            promises.setPromiseNo(Calendar.getInstance().getTimeInMillis());
        }

        // 更新日時
        promises.setUpdateTimeInMillis(Calendar.getInstance().getTimeInMillis());

        ClientDbHelper helper = new ClientDbHelper(this);
        SQLiteDatabase db = null;
        // お約束テーブル
        btnSave.setTag(SAVE_FLG);

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // 既存かどうか判定
            NewPromises temp = NewPromises.search(db,
                                    promises.getDataId(), promises.getMemberCd(), promises.getPromiseNo());
            // The search for the same key inside the transaction decides between insert and
            // update.
            if (Utils.isNotNull(temp)) {
                // 既存の場合はアップデート
                promises.update(db);

            } else {
                // 新規の場合はインサート
                promises.insert(db);
            }

            // The transaction is marked successful before task() runs, and endTransaction in the
            // finally block then commits it. So if task() throws, the record is still committed
            // while the save flag is cleared.
            db.setTransactionSuccessful();

            task(promises, "MSG_I_5040");
        } catch (BaseException e) {
            // BaseException passes through as is; any other error becomes the MSG_E_5004 message
            // for the promise table.
            btnSave.setTag(null);
            throw e;

        } catch (Exception e) {
            btnSave.setTag(null);
            // テーブルの保存に失敗しました。
            throw new BaseException(R.string.title_head_promise_save_error, TAG,
                    MessageUtils.getMessage(getGlobals(), "MSG_E_5004", new String[]{"お約束テーブル"}));

        } finally {
            if (db != null) {
                // endTransaction commits only when setTransactionSuccessful ran before it;
                // otherwise it rolls back.
                db.endTransaction();
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
            try {
                helper.close();
            } catch (Exception e) {
            }

        }

    }

    /**
     * 削除処理<br>
     * 状態詳細は下記の通り。<br>
     * 本クラス＞onDialogClickWrap<br>
     *
     * @throws BaseException  共通エラーメッセージ
     */
    private void delete() throws BaseException {

        // Logical delete: reloads the stored record by data id, member code and promise number,
        // sets its invalid flag and update time, and writes it back, so the row stays in the
        // table. Only a nonzero update count marks the transaction successful and starts the send
        // task with the flagged record.
        ClientDbHelper helper = new ClientDbHelper(this);
        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // 既存かどうか判定
            NewPromises promises = NewPromises.search(db,
                    this.getGlobals().getDataId(),
                    this.memberCd,
                    this.promiseNo);
            if (Utils.isNotNull(promises)) {
                // 既存の場合はアップデート
                promises.setInvalidFlg(NewPromises.TRUE);
                promises.setUpdateTimeInMillis(Calendar.getInstance().getTimeInMillis());
                if (promises.update(db) != 0) {
                    db.setTransactionSuccessful();

                    task(promises, "MSG_I_5041");
                    return;
                }
            }

            // 対象の約束が見つからない、または更新できなかった場合
            throw new BaseException(TAG, "MSG_E_5014");

        } catch (BaseException e) {
            // The not-found error thrown above passes through unchanged, and the finally block
            // then rolls back; other failures become MSG_E_5004.
            throw e;

        } catch (Exception e) {
            // テーブルの保存に失敗しました。
            throw new BaseException(R.string.title_head_promise_save_error, TAG,
                    MessageUtils.getMessage(getGlobals(), "MSG_E_5004", new String[]{"お約束テーブル"}));

        } finally {
            if (db != null) {
                // Commits only after a successful update; every other path rolls back here.
                db.endTransaction();
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
            try {
                helper.close();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Packs one promise into an FU0501 request. Session fields come from globals: device info,
     * version, staff code, auth key, center, block, course and delivery date. A single
     * NewPromiseInfo is copied field by field, then PromiseSaveTask runs with finishMessageCode,
     * MSG_I_5040 after save and MSG_I_5041 after delete.
     */
    private void task(NewPromises promises, String finishMessageCode) throws BaseException {

        RegistPromiseRequestBean bean = new RegistPromiseRequestBean();

        bean.setFunctionId("FU0501");
        bean.setAndroidInfo(getGlobals().getAndroidInfo());
        bean.setVersion(getGlobals().getAppVersion());
        bean.setStaffCd(getGlobals().getStaffInfo().getStaffCd());
        bean.setAuthKey(getGlobals().getStaffInfo().getAuthKey());
        bean.setCenterCd(getGlobals().getStaffInfo().getCenterCd());
        bean.setBlockCd(getGlobals().getBlockCd());
        bean.setCourseCd(getGlobals().getCourseCd());
        bean.setDeliveryDate(getGlobals().getActualDeliveryDate());

        List<NewPromiseInfo> infos = new ArrayList<>();
        NewPromiseInfo info = new NewPromiseInfo();

        info.setMemberCd(promises.getMemberCd());
        info.setPromiseNo(promises.getPromiseNo());
        info.setPromiseDiv(promises.getPromiseDiv());
        info.setPromiseStartDate(promises.getPromiseStartDate());
        info.setPromiseEndDiv(promises.getPromiseEndDiv());
        info.setPromiseContents(promises.getPromiseContents());
        info.setPsciSendFlg(promises.getPsciSendFlg());
        info.setUpdateTimeInMillis(promises.getUpdateTimeInMillis());
        // The invalid flag is copied as well, which is how the same request carries a deletion.
        info.setInvalidFlg(promises.getInvalidFlg());

        infos.add(info);

        bean.setNewPromises(infos);

        new PromiseSaveTask(getGlobals(), this, bean, finishMessageCode).execute(new Uri.Builder[0]);
    }

}
