/*
 * Marks one escalation as checked when its on-screen cell is tapped. It finds the check cell under
 * the given layout by escalation number and updates the matching Escalations record inside a
 * SQLite transaction. On success it repaints the check cell and clears the highlight on the
 * matching fix cell. A busy flag in the global data rejects overlapping clicks, and the finally
 * block resets that flag. Cells are found by recursing through nested LinearLayouts and matching a
 * TextView's id and tag.
 */
package com.zalnetor.todock.ui.listener;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.CodeInfo;
import com.zalnetor.todock.db.services.Escalations;
import com.zalnetor.todock.db.services.ServiceDbHelper;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.util.Calendar;

public class OnClickListenerForEscalation implements View.OnClickListener {

    /**
     * ログ出力用TAG
     */
    private static final String TAG = OnClickListenerForEscalation.class.getCanonicalName();

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

    /**
     * グローバルデータ
     */
    private Globals global = null;

    /**
     * エスカレーションNO
     */
    private String escalationNo = null;

    /**
     * レイアウト
     */
    private LinearLayout layout = null;

    /**
     * コンストラクタ
     *
     * @param　activity　アクティビティ
     * @param　global　グローバルデータ
     * @param escalationNo　エスカレーションNO
     * @param layout　レイアウト
     */
    public OnClickListenerForEscalation(AppCompatActivity activity, Globals global, String escalationNo, LinearLayout layout) {
        super();

        this.activity = activity;
        this.global = global;
        this.escalationNo = escalationNo;
        this.layout = layout;
    }

    /**
     * クリック時の操作
     * エスカレーションのチェック状態を更新し、表示を切り替える
     * @param view ビュー
     */
    @Override
    public void onClick(View view) {
        // The cell is looked up before any database work, so the same view reference is repainted
        // after the commit.
        View textview = this.getTextView(this.layout, this.escalationNo);

        ServiceDbHelper helper = new ServiceDbHelper(this.activity);
        SQLiteDatabase db = null;

        try {

            // A click that arrives while the flag is set throws BaseException, which skips all
            // database work and ends in the catch block's error dialog.
            if(this.global.isEscalationUsing()) {
                throw new BaseException(TAG, "MSG_W_5021");
            } else {
                this.global.setEscalationUsing(true);
            }

            db = helper.getWritableDatabase();

            // The update is committed only if setTransactionSuccessful is reached; otherwise
            // endTransaction in the finally block rolls it back.
            db.beginTransaction();

            // The record is looked up by the current data id and the escalation number. A missing
            // record, or one that is already checked, skips every change, so a repeated tap leaves
            // the row as it is.
            Escalations escalations = Escalations.search(db, this.global.getDataId(), this.escalationNo);

            if(Utils.isNotNull(escalations) && escalations.getCheckStatus() == Escalations.CHECK_STATUS_NO_CHECK) {

                // Checking also stamps the current time in milliseconds and resets the fix flag to
                // false.
                escalations.setCheckStatus(Escalations.CHECK_STATUS_CHECK);
                escalations.setCheckTimeInMillis(Calendar.getInstance().getTimeInMillis());
                escalations.setFixFlg(Escalations.FIX_FLG_FALSE);

                // A row count of zero or less means nothing was written. The transaction is then
                // left uncommitted and an error dialog replaces the repaint.
                if (escalations.update(db, this.global.getDataId()) <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setTitle(R.string.service_head_escalation_error);
                    builder.setMessage(MessageUtils.getMessage(this.global, "MSG_E_5015"));
                    builder.setPositiveButton("OK", null);
                    builder.show();
                } else {
                    // The transaction is marked successful before the view updates, so a failure
                    // while repainting still leaves the update committed when finally runs.
                    db.setTransactionSuccessful();
                    // The cell text comes from the LIST_ESCALATION_CHECK_DIV code table, keyed by
                    // the new check status. The cell then turns escalationOn colour with black
                    // text.
                    Resources resources = this.activity.getResources();
                    ((TextView)textview).setText(CodeInfo.getValue(this.global.getCodeInfos(), "LIST_ESCALATION_CHECK_DIV", escalations.getCheckStatus(), 1));
                    textview.setBackgroundColor(resources.getColor(R.color.escalationOn));
                    ((TextView)textview).setTextColor(Color.rgb(0, 0, 0));
                    // Checking cleared the fix flag in the record, so the fix cell with the same
                    // tag loses its highlight to match.
                    this.clearFixHighlight(this.layout, this.escalationNo);
                }
            }


        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.service_head_escalation_error);
            // A SQLite lock error is recognised only by its exact message text and gets warning
            // MSG_W_5021; every other failure gets MSG_E_5015.
            if("database is locked".equals(e.getMessage())) {
                builder.setMessage(MessageUtils.getMessage(this.global, "MSG_W_5021"));
            } else {
                builder.setMessage(MessageUtils.getMessage(this.global, "MSG_E_5015"));
            }
            builder.setPositiveButton("OK", null);
            builder.show();
        } finally {
            // Each cleanup step has its own try, so a failure while closing the database still
            // lets the helper close and the busy flag reset.
            try {
                if(db != null) {
                    db.endTransaction();
                    db.close();
                }
            } catch (Exception e) {
            }

            try {
                helper.close();
            } catch (Exception e) {
            }

            // The flag is reset last, after the database is closed, so the next click can proceed.
            this.global.setEscalationUsing(false);

        }
    }

    /**
     * レイアウト配下から、指定のエスカレーションNOをタグに持つチェック欄を探す
     * @param view 検索対象のビュー
     * @param escalationNo エスカレーションNO
     * @return 見つかったテキストビュー（無い場合はnull）
     */
    private View getTextView(View view, String escalationNo) {
        View result = null;

        // The search is depth-first: the children of a LinearLayout are searched in order and the
        // first match stops the loop. Other ViewGroup types are not descended into.
        if (view instanceof LinearLayout) {
            LinearLayout lineLayout = (LinearLayout)view;

            for(int i = 0; i < lineLayout.getChildCount(); i++) {
                result = this.getTextView(lineLayout.getChildAt(i), escalationNo);
                if(Utils.isNotNull(result)) {
                    break;
                }
            }

        } else if(view instanceof TextView) {
            TextView textview = (TextView)view;
            // A match needs id tv_check and a tag whose string equals the escalation number. For
            // example, an Integer tag 3 matches escalationNo "3", because the tag is compared
            // through toString.
            if(textview.getId() == R.id.tv_check){
                if(Utils.isNotNull(view.getTag())) {
                    if(escalationNo.equals(view.getTag().toString())){
                        result = textview;
                    }
                }
            }
        }

        return result;
    }

    /**
     * レイアウト配下から、指定のエスカレーションNOをタグに持つ確定欄の背景色をクリアする
     * @param view 検索対象のビュー
     * @param escalationNo エスカレーションNO
     * @return クリアした場合true
     */
    private boolean clearFixHighlight(View view, String escalationNo) {
        boolean result = false;

        // This uses the same traversal as getTextView, but the boolean result stops the search
        // once the first matching tv_fix cell is cleared.
        if(view instanceof LinearLayout) {
            LinearLayout lineLayout = (LinearLayout)view;

            for(int i = 0; i < lineLayout.getChildCount(); i++) {
                result = this.clearFixHighlight(lineLayout.getChildAt(i), escalationNo);
                if(result) {
                    break;
                }
            }
        } else if(view instanceof TextView) {
            TextView textview = (TextView)view;
            if(textview.getId() == R.id.tv_fix){
                if(Utils.isNotNull(view.getTag())) {
                    if(escalationNo.equals(view.getTag().toString())) {
                        // An alpha of 0 makes the background fully transparent, which removes any
                        // highlight.
                        textview.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        result = true;
                    }
                }
            }
        }

        return result;
    }

}
