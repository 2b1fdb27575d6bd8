/*
 * Builds the escalation request from the local SQLite escalation rows and stores the escalations
 * in the server response. getBean copies the rows that Escalations.search4nofix returns for the
 * current data id into an EscalationRequestBean, together with session values from Globals.
 * execute parses the response JSON with Gson and runs one transaction. It records an escalation
 * access time, then inserts or refreshes each returned escalation and marks it fixed. It returns a
 * ResultInfo code that depends on the check statuses. Both methods set the shared
 * escalation-in-use flag in Globals while they work with the database and clear it in their
 * finally blocks.
 */
package com.zalnetor.todock.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.services.Accesses;
import com.zalnetor.todock.db.services.Escalations;
import com.zalnetor.todock.db.services.ServiceDbHelper;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.EscalationInfo;
import com.zalnetor.todock.request.EscalationRequestBean;
import com.zalnetor.todock.response.EscalationResponseBean;
import com.zalnetor.todock.response.ResponseBean;
import com.zalnetor.todock.task.EscalationtTask;
import com.zalnetor.todock.value.ResultInfo;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

/**
 * エスカレーション用ユーティリティクラス
 */
public class EscalationUtils {

    /** デバッグ用タグ */
    private static final String TAG = EscalationtTask.class.getCanonicalName();

    /** コンテキスト */
    private Context context;

    /** グローバル変数 */
    private Globals global;

    /** 処理成功を示す通知フラグ */
    public static final int OK_NOTIFICATION = 128;

    /**
     * コンストラクタ
     *
     * @param context
     * @param global
     */
    public EscalationUtils(Context context, Globals global) {
        super();
        // The context is used to open ServiceDbHelper on every call, and global supplies the
        // session values and the escalation-in-use flag.
        this.context = context;
        this.global = global;
    }

    /**
     * エスカレーション用のリクエストBeanを作成する
     *
     * @return エスカレーション用のリクエストBean
     * @throws BaseException
     */
    public EscalationRequestBean getBean() throws BaseException {

        // The bean is returned even when no rows are found; in that case escalationInfos stays
        // null.
        EscalationRequestBean bean = new EscalationRequestBean();

        ServiceDbHelper helper = null;
        SQLiteDatabase db = null;
        Escalations escalations = null;
        EscalationInfo[] escalationInfos = null;

        try {

            // Refuses to build a request while the escalation-in-use flag is set, for example
            // while execute is writing, and fails with MSG_W_5021.
            if (global.isEscalationUsing()) {
                throw new BaseException(TAG, "MSG_W_5021");
            } else {
                global.setEscalationUsing(true);
            }

            helper = new ServiceDbHelper(context);
            // Read-only access is enough because getBean only queries.
            db = helper.getReadableDatabase();
            List<Escalations> list = Escalations.search4nofix(db,
                    global.getDataId());
            // When Utils.isNotNull rejects the list, escalationInfos stays null and
            // setEscalationInfos receives null rather than an empty array.
            if (Utils.isNotNull(list)) {
                // The array has the list's size, and slot i holds row i, so three rows fill
                // infos[0] to infos[2] in the query's order. Only the escalation number, the check
                // status and the four check times are copied; member, comment and course fields
                // are not sent.
                escalationInfos = new EscalationInfo[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    escalations = list.get(i);
                    escalationInfos[i] = new EscalationInfo();
                    escalationInfos[i].setEscalationNo(escalations
                            .getEscalationNo());
                    escalationInfos[i].setCheckStatus(escalations
                            .getCheckStatus());
                    escalationInfos[i].setCheckTimeInMillis1(escalations
                            .getCheckTimeInMillis1());
                    escalationInfos[i].setCheckTimeInMillis2(escalations
                            .getCheckTimeInMillis2());
                    escalationInfos[i].setCheckTimeInMillis3(escalations
                            .getCheckTimeInMillis3());
                    escalationInfos[i].setCheckTimeInMillis4(escalations
                            .getCheckTimeInMillis4());
                }
            }
            // Session values are read from global at call time, and global.getStaffInfo() must be
            // set because its staff code is read directly.
            bean.setBlockCd(global.getBlockCd());
            bean.setCourseCd(global.getCourseCd());
            bean.setDeliveryDate(global.getDeliveryDate());
            bean.setAuthKey(global.getAuthKey());
            bean.setStaffCd(global.getStaffInfo().getStaffCd());
            bean.setAndroidInfo(global.getAndroidInfo());
            bean.setEscalationInfos(escalationInfos);
            // Every request built here carries the fixed function id "FU0601".
            bean.setFunctionId("FU0601");
        } finally {
            // Close errors are swallowed so they cannot replace an exception thrown from the try
            // block.
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception e) {
                }
            }
            // Clears the flag on every exit path so the next getBean or execute can proceed.
            global.setEscalationUsing(false);
        }

        return bean;
    }

    /**
     * エスカレーション情報を登録します。
     *
     * @param json レスポンスのJSON
     * @return 処理結果
     * @throws BaseException
     */
    public ResultInfo execute(String json) throws BaseException {

        ResultInfo resultInfo = null;

        // json must be non-empty, because Gson returns null for null or empty input and bean is
        // used right away. Malformed JSON makes fromJson throw, and that exception leaves execute
        // before any database work.
        Gson gson = new Gson();
        EscalationResponseBean bean = gson.fromJson(json,
                EscalationResponseBean.class);

        // Only a response with status ResponseBean.OK touches the database; any other status goes
        // to the else branch.
        if (bean.getStatus() == ResponseBean.OK) {
            ServiceDbHelper helper = null;
            SQLiteDatabase db = null;
            Accesses accesses = null;
            Escalations update = null;

            try {
                // The flag is set without checking it, so a getBean call made during these writes
                // fails with MSG_W_5021.
                global.setEscalationUsing(true);

                helper = new ServiceDbHelper(context);
                db = helper.getWritableDatabase();
                // The access row and all escalation writes commit together. If anything throws,
                // setTransactionSuccessful is skipped and endTransaction in finally rolls
                // everything back.
                db.beginTransaction();

                // Becomes true once any processed row ends in CHECK_STATUS_NO_CHECK, and it
                // decides between code 128 and code 1.
                boolean escalationFix = false;

                // エスカレーションのアクセス履歴の検索
                accesses = Accesses.search(db, global.getDataId(), Accesses.ACCESS_DIV_ESCALATION);
                // The access row for this data id and the escalation access division gets the
                // current time; it is updated when found and inserted otherwise.
                if (Utils.isNotNull(accesses)) {
                    accesses.setAccessTimeInMillis(Calendar.getInstance()
                            .getTimeInMillis());
                    accesses.update(db);
                } else {
                    accesses = new Accesses();
                    accesses.setDataId(global.getDataId());
                    accesses.setAccessDiv(Accesses.ACCESS_DIV_ESCALATION);
                    accesses.setAccessTimeInMillis(Calendar.getInstance()
                            .getTimeInMillis());
                    accesses.insert(db);
                }

                List<EscalationInfo> ei = bean.getEscalationInfos();
                if (Utils.isNotNull(ei)) {
                    // One timestamp is taken before the loop, so every row inserted or updated
                    // from this response gets the same fix time.
                    long fixtimeInMillis = Calendar.getInstance()
                            .getTimeInMillis();
                    EscalationInfo info = null;
                    for (int i = 0; i < ei.size(); i++) {
                        info = ei.get(i);
                        // Looks up the local row by data id plus escalation number.
                        update = Escalations.search(db, global.getDataId(),
                                info.getEscalationNo());
                        // An unknown escalation is inserted with every field taken from the server
                        // and is marked fixed.
                        if (Utils.isNull(update)) {
                            update = new Escalations();
                            update.setDataId(global.getDataId());
                            update.setEscalationNo(info.getEscalationNo());
                            update.setCourseSeq(info.getCourseSeq());
                            update.setGroupCd(info.getGroupCd());
                            update.setMemberCd(info.getMemberCd());
                            update.setMemberName(info.getMemberName());
                            update.setComment(info.getComment());
                            update.setEntryTimeInMillis(info
                                    .getEntryTimeInMillis());
                            update.setCheckStatus(info.getCheckStatus());
                            update.setCheckTimeInMillis1(info
                                    .getCheckTimeInMillis1());
                            update.setCheckTimeInMillis2(info
                                    .getCheckTimeInMillis2());
                            update.setCheckTimeInMillis3(info
                                    .getCheckTimeInMillis3());
                            update.setCheckTimeInMillis4(info
                                    .getCheckTimeInMillis4());
                            update.setFixFlg(Escalations.FIX_FLG_TRUE);
                            update.insert(db, fixtimeInMillis);
                        } else if (isCheckFixSame(update, info) == false
                                || update.getFixFlg() != Escalations.FIX_FLG_TRUE) {
                            // An existing row is rewritten only when its check status or any of
                            // its four check times differs from the server, or when it is not yet
                            // fixed. A fixed row with identical status and times is left untouched
                            // and keeps its old fix time.
                            update.setFixFlg(Escalations.FIX_FLG_TRUE);
                            update.setCourseSeq(info.getCourseSeq());
                            update.setGroupCd(info.getGroupCd());
                            update.setMemberCd(info.getMemberCd());
                            update.setMemberName(info.getMemberName());
                            update.setComment(info.getComment());
                            update.setEntryTimeInMillis(info
                                    .getEntryTimeInMillis());
                            update.setCheckStatus(info.getCheckStatus());
                            update.setCheckTimeInMillis1(info
                                    .getCheckTimeInMillis1());
                            update.setCheckTimeInMillis2(info
                                    .getCheckTimeInMillis2());
                            update.setCheckTimeInMillis3(info
                                    .getCheckTimeInMillis3());
                            update.setCheckTimeInMillis4(info
                                    .getCheckTimeInMillis4());
                            update.update(db, fixtimeInMillis);
                        }

                        // After either branch, update's status equals the server's. For example,
                        // statuses [CHECK, NO_CHECK] set escalationFix, and the result becomes
                        // 128.
                        if (update.getCheckStatus() == Escalations.CHECK_STATUS_NO_CHECK) {
                            escalationFix = true;// 対象が1件でも状態1であれば通知する
                        }

                        if (update.getCheckStatus() == Escalations.CHECK_STATUS_NO_CHECK
                                || update.getCheckStatus() == Escalations.CHECK_STATUS_CHECK) {
                            // This class only ever sets the flag to true here and never resets it.
                            global.setExistEscalation(true);// 状態1または2のエスカレーションが存在する
                        }
                    }
                }
                // Reached only when every write above completed without throwing.
                db.setTransactionSuccessful();

                if (escalationFix) {
                    resultInfo = new ResultInfo(OK_NOTIFICATION);
                } else {
                    // Code 1 is returned when the writes succeed but no row is in the no-check
                    // status.
                    resultInfo = new ResultInfo(1);
                }
            } catch (BaseException e) {
                // A BaseException becomes code -1 with its resolved message, and any other
                // exception becomes -99 with MSG_F_5001. In both cases the transaction rolls back
                // in finally.
                Log.e(TAG, MessageUtils.getMessage(global, e), e);
                resultInfo = new ResultInfo(-1);
                resultInfo.setMessage(MessageUtils.getMessage(global, e));
            } catch (Exception e) {
                Log.e(TAG, MessageUtils.getMessage(global, "MSG_F_5001"), e);
                resultInfo = new ResultInfo(-99);
                resultInfo.setMessage(MessageUtils.getMessage(global,
                        "MSG_F_5001"));
            } finally {
                if (db != null) {
                    try {
                        // Must run before close. Without setTransactionSuccessful it discards the
                        // writes.
                        db.endTransaction();
                    } catch (Exception e) {
                    }
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
                if (helper != null) {
                    try {
                        helper.close();
                    } catch (Exception e) {
                    }
                }
                // Cleared on success and on failure, so the flag never stays set after execute.
                global.setEscalationUsing(false);
            }
        } else {
            // A non-OK status and the server's message are passed through unchanged, with no
            // database access and no change to the flag.
            resultInfo = new ResultInfo(bean.getStatus());
            resultInfo.setMessage(bean.getMessage());
        }
        return resultInfo;
    }

    /**
     * 確認情報が同期しているかをチェックします。
     *
     * @param info1 端末側のエスカレーション
     * @param info2 サーバー側のエスカレーション情報
     * @return 同期している True
     */
    private boolean isCheckFixSame(Escalations info1, EscalationInfo info2) {

        // True only when all four check times and the status match. Other fields such as comment
        // or member name are not compared, so a change in those alone does not rewrite an already
        // fixed row.
        return info1.getCheckTimeInMillis1() == info2.getCheckTimeInMillis1()
                && info1.getCheckTimeInMillis2() == info2
                .getCheckTimeInMillis2()
                && info1.getCheckTimeInMillis3() == info2
                .getCheckTimeInMillis3()
                && info1.getCheckTimeInMillis4() == info2
                .getCheckTimeInMillis4()
                && info1.getCheckStatus() == info2.getCheckStatus();
    }

}
