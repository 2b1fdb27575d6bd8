/*
 * Shows a single-choice list for placing one group in the delivery order. Row 0 means put the
 * group first, and every later row means put it after the group listed on that row. The group to
 * move is read from the tv_group_cd TextView inside the layout passed in. On a choice, one
 * database transaction gives that group's NewGroups record a new sort key, the layout's tv_new_seq
 * text shows the new position, and the shared groups list is reordered so the group sits at the
 * chosen index.
 */
package com.zalnetor.todock.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.DeliveryDbHelper;
import com.zalnetor.todock.db.Groups;
import com.zalnetor.todock.db.NewGroups;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 班一覧のダイアログ.
 *
 */
public class GroupListDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    private static final String TAG = GroupListDialog.class.getName();

    /**
     * This is the caller's list, and onClick edits it in place.
     */
    private List<Groups> groups = null;
    private View view = null;
    private Globals globals = null;

    /**
     * {0} is filled with the seq of the group chosen as predecessor.
     */
    private static final String DISP_MESSAGE = "配達順({0})の次";
    private static final String DISP_MESSAGE_TOP = "先頭に追加";

    /**
     * Contructor
     * 
     * @param context アクティビティ
     */
    public GroupListDialog(Context context) {
        super(context);
    }

    /**
     * Contructor
     * 
     * @param context アクティビティ
     * @param themeResId リソースID
     */
    public GroupListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Contructor
     * 
     * @param context アクティビティ
     */
    public GroupListDialog(Context context, Globals _globals,
            List<Groups> _groups, View _view) {
        super(context);
        globals = _globals;
        groups = _groups;
        view = _view;

        super.setIcon(android.R.drawable.ic_dialog_alert);
        super.setTitle(R.string.dialog_group_select);

        // One extra slot holds the leading put-first row, so item i+1 shows groups.get(i).
        CharSequence items[] = new CharSequence[_groups.size() + 1];

        /** 先頭のアイテムは「先頭に追加」 */
        items[0] = DISP_MESSAGE_TOP;
        StringBuilder message = new StringBuilder();

        /** 2番目から「(配達順) 班CD / カナ名」を表示 */
        for (int ii = 0; ii < _groups.size(); ii++) {
            // Clears the reused builder before each row; delete clamps its end to the current
            // length, so any row shorter than 999 characters is fully cleared. A built row looks
            // like "(3) 0012 / ABC".
            message.delete(0, 999);
            message.append('(');
            message.append(_groups.get(ii).getSeq());
            message.append(')');
            message.append(' ');
            message.append(_groups.get(ii).getGroupCd());
            message.append(' ');
            message.append('/');
            message.append(' ');
            message.append(_groups.get(ii).getKanaName());
            items[ii + 1] = message.toString();
        }

        super.setSingleChoiceItems(items, 0, this);
    }

    /*
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface _dialog, int _which) {
        SQLiteDatabase db = null;
        DeliveryDbHelper dbHelper = null;
        LinearLayout layout = (LinearLayout)view;
        NewGroups newGroups;

        // If the layout holds no group code, nothing changes and the dialog just closes.
        String groupCd = getGroupCd(layout);

        if (Utils.isNotNull(groupCd)) {
            dbHelper = new DeliveryDbHelper(getContext(), globals.getDelivFileName());

            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                // When no NewGroups record matches, the transaction still commits, with no changes
                // made.
                newGroups = NewGroups.search(db, groupCd);

                if (Utils.isNotNull(newGroups)) {
                    // Row _which shows groups.get(_which - 1); picking the group's own row changes
                    // nothing.
                    if (_which != 0
                            && groupCd.equalsIgnoreCase(groups.get(_which - 1).getGroupCd())) {
                        // 選んだものと同じ場合は何もしない
                    } else {
                        String seq;

                        // 一旦順序を変更
                        // seqの更新
                        if (_which == 0) {
                            seq = DISP_MESSAGE_TOP;
                        } else {
                            seq = MessageFormat.format(DISP_MESSAGE, groups.get(_which - 1).getSeq());
                        }

                        // The label is written before the list is altered, so it names the
                        // predecessor's seq as the dialog showed it.
                        for (int ii = 0; ii < layout.getChildCount(); ii++) {
                            setLayout(layout.getChildAt(ii), seq);
                        }

                        // Removing the group shifts later entries down by one. If the target row
                        // lies after the removed index, _which is decremented so it still points
                        // just past the predecessor. Example: group at index 1, row 4 chosen
                        // (predecessor at index 3). After removal the predecessor is at index 2,
                        // _which becomes 3, and the group is reinserted at 3, right after it.
                        for (int ii = 0; ii < groups.size(); ii++) {
                            if (groups.get(ii).getGroupCd().equalsIgnoreCase(groupCd)) {
                                groups.remove(ii);

                                if (_which != 0 && _which > ii) {
                                    --_which;
                                }

                                break;
                            }
                        }

                        // DBも更新
                        if (_which == 0) {
                            newGroups.setSortKey(0);
                        } else {
                            newGroups.setSortKey(groups.get(_which - 1).getSortKey() + 1);
                        }
                        newGroups.update(db);

                        // The group is re-read by code from the database so the list entry carries
                        // the updated sort key.
                        groups.add(_which, Groups.search(db, groupCd));
                    }
                }

                // The transaction is marked successful only when nothing above threw; otherwise
                // endTransaction rolls it back.
                db.setTransactionSuccessful();

            } catch (BaseException e) {
                // Failures are only logged, and the dialog still closes below.
                Log.e(TAG, MessageUtils.getMessage(globals, e), e);
            } catch (Exception e) {
                // Any other failure logs the message for the fixed key MSG_F_5001.
                Log.e(TAG, MessageUtils.getMessage(globals, "MSG_F_5001"), e);
            } finally {
                if (Utils.isNotNull(db)) {
                    // endTransaction commits or rolls back, depending on whether
                    // setTransactionSuccessful was reached.
                    db.endTransaction();
                }
                if (Utils.isNotNull(db)) {
                    try {
                        // Close failures are swallowed so the rest of the cleanup still runs.
                        db.close();
                    } catch (Exception e) {
                    }
                }
                try {
                    dbHelper.close();
                } catch (Exception e) {
                }
            }
        }

        // The dialog is dismissed on every path, including a missing group code or a logged error.
        _dialog.dismiss();
    }

    /**
     * 配達順の文字列をレイアウトに引き渡す.
     * レイアウトの中にTextViewにある場合は、その値に上書きする
     * 
     * @param view View
     * @param value 文字列
     */
    private void setLayout(View view, String value) {
        // The search goes depth-first, but only LinearLayouts are descended into; the value goes
        // into every TextView whose id is tv_new_seq.
        if (view instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout)view;
            for (int i = 0; i < ll.getChildCount(); i++) {
                setLayout(ll.getChildAt(i), value);
            }
        } else if (view instanceof TextView) {
            TextView tv = (TextView)view;

            if (tv.getId() == R.id.tv_new_seq) {
                tv.setText(value);
            } else {
                // Other TextViews are left unchanged, and only their ids are logged at debug
                // level.
                Log.d(TAG, String.valueOf(view.getId()));
            }
        }
    }

    /**
     * 選んだ班CDの文字列を取得する.
     * レイアウト内のTextViewに「班CD」というIDがある場合は、その値を使う
     * 
     * @param view View
     * @return 文字列
     */
    private String getGroupCd(View view) {
        String rc = null;
        // Depth-first over nested LinearLayouts, the first tv_group_cd text that Utils.isNotNull
        // accepts ends the search; null is returned when none is found.
        if (view instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout)view;
            for (int ii = 0; ii < ll.getChildCount(); ii++) {
                rc = getGroupCd(ll.getChildAt(ii));
                if (Utils.isNotNull(rc)) {
                    break;
                }
            }
        } else if (view instanceof TextView) {
            TextView tv = (TextView)view;

            if (tv.getId() == R.id.tv_group_cd) {
                rc = tv.getText().toString();
            } else {
                Log.d(TAG, String.valueOf(view.getId()));
            }
        }

        return rc;
    }

}
