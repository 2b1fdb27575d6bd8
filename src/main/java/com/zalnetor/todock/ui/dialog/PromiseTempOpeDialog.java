/*
 * Shows the choices available for a promise still being entered and acts on the tapped item. The
 * constructor lists code infos under LIST_PROMISE_TEMP_OPE_DIV in CodeInfoSort order. For the
 * first item onClick opens PromiseDivListDialog for that promise, passing the PromiseSaveActivity
 * marker and the promise number. For any other item it marks the stored row invalid, sends it
 * through PromiseSaveTask and reports the outcome. The promise field supplies only the member code
 * and promise number; the row that is changed and sent is the one re-read from the database. Only
 * the three-argument constructor sets the fields onClick uses.
 */
package com.zalnetor.todock.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.NewPromises;
import com.zalnetor.todock.db.option.CodeInfoSort;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.NewPromiseInfo;
import com.zalnetor.todock.request.RegistPromiseRequestBean;
import com.zalnetor.todock.task.PromiseSaveTask;
import com.zalnetor.todock.ui.PromiseSaveActivity;
import com.zalnetor.todock.ui.listener.OnClickListenerForNewPromiseListRefresh;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 入力中の約束に対する処理選択ダイアログを表す.
 *
 */
public class PromiseTempOpeDialog
        extends AlertDialog.Builder
        implements DialogInterface.OnClickListener {

    /** Log Tag . */
    private static final String TAG
            = PromiseTempOpeDialog.class.getName();

    /** Activity. */
    private AppCompatActivity activity = null;
    /** Globals. */
    private Globals globals = null;
    /** 対象の新規約束. */
    private NewPromises promise = null;

    /**
     * Constructor.
     * @param context the context
     */
    public PromiseTempOpeDialog(Context context) {
        // Sets no list, title or fields; only the three-argument constructor prepares the dialog
        // for onClick.
        super(context);
    }

    /**
     * Constructor.
     * @param context the context
     * @param theme the theme
     */
    public PromiseTempOpeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Constructor.
     * @param activity アクティビティ
     * @param globals Globals
     * @param promise 新規約束
     */
    public PromiseTempOpeDialog(AppCompatActivity activity, Globals globals, NewPromises promise) {
        super(activity);
        this.activity = activity;
        this.globals = globals;
        this.promise = promise;

        super.setIcon(android.R.drawable.ic_input_get);
        super.setTitle(R.string.dialog_promise_ope_select);
        List<CodeInfo> infos = CodeInfo.search(globals.getCodeInfos(), "LIST_PROMISE_TEMP_OPE_DIV");
        Collections.sort(infos, new CodeInfoSort());
        CharSequence[] value1s = new CharSequence[infos.size()];
        for (int i = 0; i < infos.size(); i++) {
            value1s[i] = infos.get(i).getValue1();
        }
        // Item 0 starts checked, and any tap calls onClick at once because the builder sets no
        // buttons.
        super.setSingleChoiceItems(value1s, 0, this);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Position 0 opens the division list for the same member and promise number and changes no
        // data.
        if (which == 0) {
            // 先頭の選択肢である場合は
            // 約束区分一覧ダイアログを表示する.
            PromiseDivListDialog dialog =
                    new PromiseDivListDialog(activity, globals, promise.getMemberCd(),
                                              PromiseSaveActivity.PROMISE_SAVE_ACTIVITY, promise.getPromiseNo());
            dialog.show();
        } else {
            // それ以外の選択肢である場合は
            // 入力中の約束を無効にする.
            SQLiteDatabase db = null;
            ClientDbHelper helper = new ClientDbHelper(activity);
            try {
                // トランザクションを開始する.
                db = helper.getWritableDatabase();
                db.beginTransaction();

                // 新規約束の無効化処理.
                NewPromises promiseDb = NewPromises.search(db,
                        globals.getDataId(), promise.getMemberCd(), promise.getPromiseNo());
                // A missing row and an update that touches zero rows both throw BaseException. The
                // transaction is then never marked successful and is rolled back in the finally
                // block.
                if (Utils.isNotNull(promiseDb)) {
                    // Only the invalid flag and the update time change; the row is kept, not
                    // deleted.
                    promiseDb.setInvalidFlg(NewPromises.TRUE);
                    promiseDb.setUpdateTimeInMillis(Calendar.getInstance().getTimeInMillis());
                    int dbResult = promiseDb.update(db);
                    if (dbResult == 0) {
                        throw new BaseException(TAG, "MSG_E_5014");
                    }
                } else {
                    throw new BaseException(TAG, "MSG_E_5014");
                }

                // Reached only when the update changed at least one row. From here on the change
                // is committed at endTransaction even if a later step throws.
                db.setTransactionSuccessful();

                // 新規約束登録リクエストBeanを生成する.
                RegistPromiseRequestBean bean = new RegistPromiseRequestBean();
                NewPromiseInfo promiseInfo = new NewPromiseInfo();
                // Fields are copied from the re-read row, so the request carries the invalid flag
                // and the timestamp just set, not the values in the promise field.
                promiseInfo.setMemberCd(promiseDb.getMemberCd());
                promiseInfo.setPromiseNo(promiseDb.getPromiseNo());
                promiseInfo.setPromiseDiv(promiseDb.getPromiseDiv());
                promiseInfo.setPromiseStartDate(promiseDb.getPromiseStartDate());
                promiseInfo.setPromiseEndDiv(promiseDb.getPromiseEndDiv());
                promiseInfo.setPromiseContents(promiseDb.getPromiseContents());
                promiseInfo.setPsciSendFlg(promiseDb.getPsciSendFlg());
                promiseInfo.setUpdateTimeInMillis(promiseDb.getUpdateTimeInMillis());
                promiseInfo.setInvalidFlg(promiseDb.getInvalidFlg());
                List<NewPromiseInfo> newPromises = new ArrayList<NewPromiseInfo>();
                newPromises.add(promiseInfo);
                bean.setNewPromises(newPromises);
                bean.setFunctionId("FU0501");
                bean.setAndroidInfo(globals.getAndroidInfo());
                bean.setVersion(globals.getAppVersion());
                bean.setStaffCd(globals.getStaffInfo().getStaffCd());
                bean.setAuthKey(globals.getStaffInfo().getAuthKey());
                bean.setCenterCd(globals.getStaffInfo().getCenterCd());
                bean.setBlockCd(globals.getBlockCd());
                bean.setCourseCd(globals.getCourseCd());
                // The delivery date sent is the one returned by getDeliveryDate in globals.
                bean.setDeliveryDate(globals.getDeliveryDate());

                // 新規約束登録処理を実行する.
                PromiseSaveTask promiseSaveTask = new PromiseSaveTask(globals, bean);
                promiseSaveTask.execute(new Uri.Builder[0]);

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);
                builder.setTitle(R.string.title_head_promise_save);
                // Only the success dialog attaches a listener to its OK button; the error dialogs
                // close without one.
                builder.setPositiveButton(R.string.dialog_ok, new OnClickListenerForNewPromiseListRefresh(activity, globals));
                builder.setMessage(MessageUtils.getMessage(globals, "MSG_I_5041"));

                builder.show();

            } catch (BaseException e) {
                // Both catch blocks show the same MSG_E_5014 message, so a missing or unchanged
                // row looks the same to the user as any other failure.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);
                builder.setTitle(R.string.title_head_promise_save);
                builder.setPositiveButton(R.string.dialog_ok, null);
                builder.setMessage(MessageUtils.getMessage(globals, "MSG_E_5014"));

                builder.show();
            } catch (Exception e) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);
                builder.setTitle(R.string.title_head_promise_save);
                builder.setPositiveButton(R.string.dialog_ok, null);
                builder.setMessage(MessageUtils.getMessage(globals, "MSG_E_5014"));

                builder.show();
            } finally {
                // db is null only if opening the database threw. Otherwise endTransaction commits
                // when setTransactionSuccessful was reached and rolls back when it was not.
                if (db != null) {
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
        // The selection dialog is dismissed on every path once any follow-up dialog has been
        // shown.
        dialogInterface.dismiss();
    }

}
