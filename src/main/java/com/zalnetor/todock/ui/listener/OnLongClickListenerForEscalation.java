/*
 * Lets the user mark one escalation row as finished by long-pressing it. onLongClick reads the
 * escalation from the service database and shows a yes/no dialog only when its check status is
 * CHECK_STATUS_CHECK; both buttons call back into onClick on this same object. onClick re-reads
 * the row in its own transaction and sets it to CHECK_STATUS_FINISH; if the update succeeds, it
 * rewrites the row's check label and clears its fix highlight. Both paths share the
 * escalation-in-use flag in Globals: each refuses to start while it is set, sets it for the
 * duration of its database work and clears it in finally.
 */
package com.zalnetor.todock.ui.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class OnLongClickListenerForEscalation implements LinearLayout.OnLongClickListener, DialogInterface.OnClickListener {
    private static final String TAG = OnLongClickListenerForEscalation.class.getCanonicalName();

    private AppCompatActivity activity;
    private Globals global;
    /**
     * Identifies the row both in the database lookup and in the view tags that getTextView and
     * clearFixHighlight match against.
     */
    private String escalationNo;
    /**
     * Container holding the row's views; it is searched recursively for TextViews tagged with
     * escalationNo.
     */
    private LinearLayout layout;

    public OnLongClickListenerForEscalation(AppCompatActivity activity, Globals global, String escalationNo, LinearLayout layout) {
        this.activity = activity;
        this.global = global;
        this.escalationNo = escalationNo;
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
        getTextView(layout, escalationNo);
        ServiceDbHelper helper = new ServiceDbHelper(activity);
        SQLiteDatabase db = null;

        try {
            // A set flag means another escalation operation holds the database; throwing here
            // routes to the error dialog in catch.
            if(global.isEscalationUsing()){
                throw new BaseException(TAG, "MSG_W_5021");
            }

            global.setEscalationUsing(true);

            db = helper.getWritableDatabase();
            // The transaction is never marked successful on this path, so endTransaction in
            // finally rolls it back; this pass only reads.
            db.beginTransaction();

            Escalations escalation = Escalations.search(db, global.getDataId(), escalationNo);
            if (Utils.isNotNull(escalation)) {
                // Only rows still awaiting a check get the dialog; any other status, or a missing
                // row, ends the long press silently.
                if (escalation.getCheckStatus() == Escalations.CHECK_STATUS_CHECK) {
                    // The confirmation text embeds the first value of the code entry that labels
                    // the finished status.
                    CodeInfo checkStatus = CodeInfo.search(global.getCodeInfos(), "LIST_ESCALATION_CHECK_DIV", String.valueOf(Escalations.CHECK_STATUS_FINISH));
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.dialog_escalation_status_update);
                    builder.setMessage(MessageUtils.getMessage(global, "MSG_I_5048", new String[]{checkStatus.getValue1()}));
                    builder.setPositiveButton(R.string.dialog_yes, this);
                    builder.setNegativeButton(R.string.dialog_no, this);
                    // show() does not block, so finally below releases the database and clears the
                    // flag before the user answers; onClick opens its own connection.
                    builder.show();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.service_head_escalation_error);
            builder.setTitle(R.string.service_head_escalation_error);

            // SQLite reports a concurrent writer with the message "database is locked", which gets
            // the same message code as the busy-flag case; every other error gets MSG_E_5015.
            if("database is locked".equals(e.getMessage())){
                builder.setMessage(MessageUtils.getMessage(global, "MSG_W_5021"));
            }else {
                builder.setMessage(MessageUtils.getMessage(global, "MSG_E_5015"));
            }

            builder.setPositiveButton("OK", null);
            builder.show();
        } finally {
            // db stays null when getWritableDatabase was never reached, for example when the
            // busy-flag check threw first.
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    //NOP
                }
            }

            try{
                helper.close();
            }catch (Exception e){
                //nop
            }

            // Reset in finally so that an exception cannot leave the flag set.
            global.setEscalationUsing(false);
        }
        return true;
    }

    /**
     * Depth-first search through nested LinearLayouts for the tv_check TextView whose tag string
     * equals key. It returns the first match, or null if none is found; views that are neither a
     * LinearLayout nor a TextView are not descended into.
     */
    private View getTextView(View view, String key) {
        if (view instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) view;

            for (int i = 0; i < ll.getChildCount(); i++) {
                View viewInner = getTextView(ll.getChildAt(i), key);

                if (Utils.isNotNull(viewInner)) {
                    return viewInner;
                }
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getId() == R.id.tv_check) {
                if (Utils.isNotNull(view.getTag())) {
                    if (key.equals(view.getTag().toString())) {
                        return textView;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the yes button writes; the no button does nothing.
        if (which == AlertDialog.BUTTON_POSITIVE) {

            ServiceDbHelper helper = new ServiceDbHelper(activity);
            SQLiteDatabase db = null;

            try {
                if (global.isEscalationUsing()){
                    throw new BaseException(TAG, "MSG_W_5021");
                }

                global.setEscalationUsing(true);
                db = helper.getWritableDatabase();
                db.beginTransaction();

                Escalations escalation = Escalations.search(db, global.getDataId(), escalationNo);

                // The status is checked again because the row may have changed between the dialog
                // appearing and the user answering.
                if (escalation.getCheckStatus() == Escalations.CHECK_STATUS_CHECK) {

                    escalation.setCheckStatus(Escalations.CHECK_STATUS_FINISH);
                    escalation.setCheckTimeInMillis(Calendar.getInstance().getTimeInMillis());
                    // Completing the check also resets the fix flag, which is why the fix
                    // highlight is cleared below.
                    escalation.setFixFlg(Escalations.FIX_FLG_FALSE);

                    int count = escalation.update(db, global.getDataId());

                    // The commit happens only when the update touched at least one row; otherwise
                    // endTransaction rolls back and the view is left unchanged.
                    if (count > 0) {
                        db.setTransactionSuccessful();
                        TextView textView = (TextView) getTextView(layout, escalationNo);
                        // The label comes from the LIST_ESCALATION_CHECK_DIV code list, looked up
                        // by the new status and taking value column 1.
                        textView.setText(CodeInfo.getValue(global.getCodeInfos(), "LIST_ESCALATION_CHECK_DIV", escalation.getCheckStatus(), 1));
                        clearFixHighlight(layout, escalationNo);
                    }
                }

            } catch (BaseException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.service_head_escalation_error);
                builder.setPositiveButton(R.string.dialog_ok, null);
                builder.setMessage(MessageUtils.getMessage(global, "MSG_E_5014"));
                builder.show();
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.service_head_escalation_error);
                builder.setPositiveButton(R.string.dialog_ok, null);
                builder.setMessage(MessageUtils.getMessage(global, "MSG_E_5014"));
                builder.show();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    try {
                        db.close();
                    } catch (Exception e) {
                        //nop
                    }
                }

                try{
                    helper.close();
                }catch (Exception e){
                    //nop
                }

                global.setEscalationUsing(false);
            }
        }
    }

    /**
     * Same depth-first walk as getTextView, but it looks for the tv_fix TextView tagged with key.
     * It makes that view's background fully transparent and returns true, so the search stops at
     * the first match.
     */
    private boolean clearFixHighlight(View view, String key) {
        if (view instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) view;
            boolean isExist = false;

            for (int i = 0; i < ll.getChildCount(); i++) {
                isExist = clearFixHighlight(ll.getChildAt(i), key);

                if (isExist) {
                    return isExist;
                }
            }
            return isExist;
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getId() == R.id.tv_fix) {
                if (Utils.isNotNull(view.getTag())) {
                    if (key.equals(view.getTag().toString())) {
                        textView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
