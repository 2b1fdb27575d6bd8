/*
 * Shows a single-choice list of promise operations taken from the code table and acts on the
 * tapped item. The constructor fills the list from code infos under LIST_PROMISE_OPE_DIV in
 * CodeInfoSort order. For the first item onClick opens PromiseDivListDialog; for any other item it
 * writes a new promise row locally, starts a PromiseSaveTask with the same data and reports the
 * outcome in a message dialog. The activity, globals and memberCd fields are set only by the
 * three-argument constructor, and onClick reads all three, so the two shorter constructors leave
 * them null.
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
import com.zalnetor.todock.info.NewPromiseInfo;
import com.zalnetor.todock.request.RegistPromiseRequestBean;
import com.zalnetor.todock.task.PromiseSaveTask;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 約束処理選択ダイアログを表す.
 *
 */
public class PromiseOpeDialog
        extends AlertDialog.Builder
        implements DialogInterface.OnClickListener {

    /** Log Tag . */
    private static final String TAG
            = PromiseOpeDialog.class.getName();

    /** アプリ・アクティビティ. */
    private AppCompatActivity activity = null;
    /** グローバル情報. */
    private Globals globals = null;
    /** 会員コード. */
    private String memberCd = null;

    /**
     * コンストラクタ.
     * @param context AndroidContextオブジェクト
     */
    public PromiseOpeDialog(Context context) {
        // Sets no list, title or fields; only the three-argument constructor prepares the dialog
        // for onClick.
        super(context);
    }

    /**
     * コンストラクタ.
     * @param context AndroidContextオブジェクト
     * @param theme theme
     */
    public PromiseOpeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * コンストラクタ.
     * @param activity アプリ・アクティビティ
     * @param globals Globals
     * @param memberCd 会員コード
     */
    public PromiseOpeDialog(AppCompatActivity activity, Globals globals, String memberCd) {
        super(activity);
        this.activity = activity;
        this.globals = globals;
        this.memberCd = memberCd;

        super.setIcon(android.R.drawable.ic_input_get);
        super.setTitle(R.string.dialog_promise_ope_select);
        // The labels are each matching code info's value1 after sorting, so list position i is the
        // i-th sorted entry; onClick depends on this order when it maps a position back to a code.
        List<CodeInfo> infos = CodeInfo.search(globals.getCodeInfos(), "LIST_PROMISE_OPE_DIV");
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
        // Position 0 opens the promise-division list and saves nothing.
        if (which == 0) {
            PromiseDivListDialog dialog = new PromiseDivListDialog(activity, globals, memberCd);
            dialog.show();
        } else {
            // Maps the tapped position to a code by adding one: position 2 is looked up as code
            // "3". The right entry is found only when the codes run 1, 2, 3 and so on in the
            // sorted order.
            CodeInfo info = CodeInfo.search(globals.getCodeInfos(),
                                             "LIST_PROMISE_OPE_DIV",
                                             String.valueOf(which + 1));

            // 約束情報を生成して保存する.
            NewPromises promise = new NewPromises();
            promise.setDataId(globals.getDataId());
            promise.setMemberCd(memberCd);
            // The division comes from value2 of that code info, read through Utils.getInteger with
            // 99 as its second argument.
            promise.setPromiseDiv(Utils.getInteger(info.getValue2(), 99));
            promise.setPromiseStartDate(0);
            promise.setPromiseEndDiv(0);
            promise.setPromiseContents("");
            promise.setPsciSendFlg(0);
            // The current time in milliseconds becomes the promise number, so each tap makes a new
            // number and the search below normally finds no row and leads to an insert.
            promise.setPromiseNo(Calendar.getInstance().getTimeInMillis());
            promise.setUpdateTimeInMillis(Calendar.getInstance().getTimeInMillis());
            SQLiteDatabase db = null;
            ClientDbHelper helper = new ClientDbHelper(activity);
            try {
                db = helper.getWritableDatabase();
                db.beginTransaction();

                // 約束情報が既に存在するかチェックする.
                NewPromises searchInfo = NewPromises.search(db,
                        promise.getDataId(), promise.getMemberCd(), promise.getPromiseNo());
                if (Utils.isNotNull(searchInfo)) {
                    // 存在している場合は、更新する.
                    promise.update(db);
                } else {
                    // 存在していない場合は、挿入する.
                    promise.insert(db);
                }
                // Once the transaction is marked successful, the insert or update is committed
                // when the finally block ends the transaction. That holds even if building the
                // request or showing the dialog then throws and the error message appears.
                db.setTransactionSuccessful();

                // 新規約束登録リクエストBeanを生成する.
                RegistPromiseRequestBean bean = new RegistPromiseRequestBean();
                NewPromiseInfo promiseInfo = new NewPromiseInfo();
                promiseInfo.setMemberCd(memberCd);
                promiseInfo.setPromiseNo(promise.getPromiseNo());
                promiseInfo.setPromiseDiv(promise.getPromiseDiv());
                promiseInfo.setPromiseStartDate(promise.getPromiseStartDate());
                promiseInfo.setPromiseEndDiv(promise.getPromiseEndDiv());
                promiseInfo.setPromiseContents(promise.getPromiseContents());
                promiseInfo.setPsciSendFlg(promise.getPsciSendFlg());
                promiseInfo.setUpdateTimeInMillis(promise.getUpdateTimeInMillis());
                promiseInfo.setInvalidFlg(promise.getInvalidFlg());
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
                // The delivery date sent is the actual delivery date held in globals.
                bean.setDeliveryDate(globals.getActualDeliveryDate());

                // 新規約束登録処理を実行する.
                PromiseSaveTask promiseSaveTask = new PromiseSaveTask(globals, bean);
                // The task gets the same promise fields that were written locally. The info dialog
                // below does not depend on the task's result and is shown as soon as this call
                // returns.
                promiseSaveTask.execute(new Uri.Builder[0]);

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);
                builder.setTitle(R.string.title_head_promise_save);
                builder.setPositiveButton(R.string.dialog_ok, null);
                builder.setMessage(MessageUtils.getMessage(globals, "MSG_I_5043"));

                builder.show();

            } catch (Exception e) {
                // Any exception from opening the database through showing the success dialog ends
                // up here and shows the MSG_E_5014 message.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);
                builder.setTitle(R.string.title_head_promise_save);
                builder.setPositiveButton(R.string.dialog_ok, null);
                builder.setMessage(MessageUtils.getMessage(globals, "MSG_E_5014"));

                builder.show();
            } finally {
                // db stays null only if getWritableDatabase threw, and then no transaction was
                // begun. Otherwise endTransaction commits if setTransactionSuccessful was reached
                // and rolls back if not.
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
        // Closes the selection dialog on every path, after any follow-up dialog has been opened.
        dialogInterface.dismiss();
    }

}
