/*
 * Records one break: opening the screen stamps the start time, starts a one-second RestTimerTask
 * and inserts a new rest row with the next sequence number. Pressing the rest button writes the
 * finish time into the latest row. After each database write the full list of rests for the
 * current data id is sent to the server through RestTask. The timer lives from init until
 * onDestroy.
 */
package com.zalnetor.todock.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.ClientDbHelper;
import com.zalnetor.todock.db.Rests;
import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.info.RestInfo;
import com.zalnetor.todock.request.RegistRestRequestBean;
import com.zalnetor.todock.task.RestTask;
import com.zalnetor.todock.task.RestTimerTask;
import com.zalnetor.todock.ui.adapter.RestAdapter;
import com.zalnetor.todock.utils.MessageUtils;
import com.zalnetor.todock.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * 休憩画面
 * 
 */
public class RestActivity extends BaseActivity {

    /**
     * Intent extra key; the value arrives as a string and is parsed to an int, with 0 when missing
     * or unreadable.
     */
    public static final String REST_PLAN_TIME_DIV = "REST_PLAN_TIME_DIV";

    private static final String TAG = RestActivity.class.getName();

    private Button btnRest = null;
    private TextView tvRestStart = null;

    private Timer timer = null;
    private RestAdapter adapter = null;

    private int restPlanTimeDiv = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.rest;
    }

    @Override
    protected boolean isVersion() {
        return true;
    }

    @Override
    protected void onDialogClickWrap(DialogInterface di, int id) throws BaseException {
    }

    @Override
    protected void onViewClickWrap(View view) throws BaseException {
        if (view.getId() == R.id.btn_rest) {
            regist(false);
        } else {
            Log.d(TAG, String.valueOf(view.getId()));
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) throws BaseException {

        this.btnRest = (Button) findViewById(R.id.btn_rest);
        this.tvRestStart = (TextView) findViewById(R.id.tv_rest_start);
        this.btnRest.setOnClickListener(this);
        // Stored in each newly inserted rest row.
        this.restPlanTimeDiv = Utils.getInteger(
                this.getIntent().getStringExtra(REST_PLAN_TIME_DIV), 0);

        // The visible text shows only HH:mm, while the tag keeps the exact milliseconds that
        // regist stores as the start time.
        SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH:mm");
        Calendar cld = Calendar.getInstance();
        this.tvRestStart.setText(sdfHHmm.format(cld.getTime()));
        this.tvRestStart.setTag(String.valueOf(cld.getTimeInMillis()));

        // Cancels any earlier timer so that at most one timer task runs for this screen.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        // タイマーセット
        this.timer = new Timer();
        RestTimerTask timerTask = new RestTimerTask(this);
        // First run immediately, then once every 1000 ms.
        this.timer.schedule(timerTask, 0, 1000);
        // Inserts the new break row and uploads the list; a failure propagates out of init as a
        // BaseException.
        this.regist(true);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        // Stops the timer task so it does not keep running for a destroyed screen.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        super.onDestroy();
    }

    /**
     * With start true, opens a new break one sequence number above the last stored one. With start
     * false, closes the break at the last number by setting its finish time. Both paths then
     * upload all rests.
     */
    private void regist(boolean start) throws BaseException {

        ClientDbHelper clientHelper = new ClientDbHelper(this);
        SQLiteDatabase clientDb = null;
        List<Rests> rests = null;
        try {
            clientDb = clientHelper.getWritableDatabase();
            clientDb.beginTransaction();
            long dataId = this.getGlobals().getDataId();
            String blockCd = this.getGlobals().getBlockCd();
            String courseCd = this.getGlobals().getCourseCd();
            String deliveryDate = this.getGlobals().getDeliveryDate();
            String staffCd = this.getGlobals().getStaffInfo().getStaffCd();
            rests = Rests.search(clientDb, dataId);
            // Ends as the sequence of the last row the search returns, or 0 when there are none.
            // For example, rows 1 and 2 give 3 when starting, and 2 when finishing.
            int restSeq = 0;
            if (rests != null) {
                for (int idx = 0; idx < rests.size(); idx++) {
                    restSeq = rests.get(idx).getRestSeq();
                }
            }
            if (start) {
                restSeq++;
            }
            Rests rest = Rests.search(clientDb, dataId, restSeq);
            // A missing row is inserted even when finishing, in which case it gets the start time
            // from this screen and no finish time.
            if (Utils.isNull(rest)) {
                Rests restInsert = new Rests();
                restInsert.setDataId(this.getGlobals().getDataId());
                restInsert.setBlockCd(blockCd);
                restInsert.setCourseCd(courseCd);
                restInsert.setDeliveryDate(deliveryDate);
                restInsert.setStaffCd(staffCd);
                restInsert.setRestSeq(restSeq);
                restInsert.setRestPlanTimeDiv(this.restPlanTimeDiv);
                restInsert.setRestStartTime(Utils.string2long(this.tvRestStart.getTag().toString(),
                        0L));
                // A finish time of 0 marks the break as still open.
                restInsert.setRestFinishTime(0L);
                restInsert.insert(clientDb);
            } else {
                // Uses the current time; pressing again overwrites an earlier finish time on the
                // same row.
                Calendar cld = Calendar.getInstance();
                rest.setRestFinishTime(cld.getTimeInMillis());
                rest.update(clientDb);
            }
            clientDb.setTransactionSuccessful();
            // Re-read inside the transaction so the upload includes the row just written.
            rests = Rests.search(clientDb, dataId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new BaseException(R.string.title_head_rest_error, TAG,//
                    MessageUtils.getMessage(this.getGlobals(), "MSG_E_5006",
                            new String[]{this.getGlobals().getDelivFileName()}));
        } finally {
            if (clientDb != null) {
                clientDb.endTransaction();
                try {
                    clientDb.close();
                } catch (Exception e2) {
                }
            }
            try {
                clientHelper.close();
            } catch (Exception e) {
            }
        }

        // Built after the database is closed; the request carries every stored rest for this data
        // id, not only the one just changed.
        RegistRestRequestBean registRestRequestBean = new RegistRestRequestBean();
        registRestRequestBean.setBlockCd(this.getGlobals().getBlockCd());
        registRestRequestBean.setCourseCd(this.getGlobals().getCourseCd());
        registRestRequestBean.setDeliveryDate(this.getGlobals().getDeliveryDate());
        registRestRequestBean.setStaffCd(this.getGlobals().getStaffInfo().getStaffCd());
        registRestRequestBean.setAuthKey(this.getGlobals().getAuthKey());
        if (rests != null) {
            List<RestInfo> restInfos = new ArrayList<RestInfo>();
            for (Rests rest : rests) {
                RestInfo restInfo = new RestInfo();
                restInfo.setBlockCd(rest.getBlockCd());
                restInfo.setCourseCd(rest.getCourseCd());
                restInfo.setDeliveryDate(rest.getDeliveryDate());
                restInfo.setStaffCd(rest.getStaffCd());
                restInfo.setRestSeq(rest.getRestSeq());
                restInfo.setRestPlanTimeDiv(rest.getRestPlanTimeDiv());
                restInfo.setRestStartTime(rest.getRestStartTime());
                restInfo.setRestFinishTime(rest.getRestFinishTime());
                restInfos.add(restInfo);
            }
            registRestRequestBean.setRests(restInfos);
        }
        registRestRequestBean.setFunctionId("FU0701");
        try {
            // The last argument is false for the start call from init and true for a button press.
            RestTask task = new RestTask(this, this.getGlobals(), registRestRequestBean, !start);
            task.execute(new Uri.Builder[0]);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new BaseException(R.string.title_head_download_error, TAG,//
                    MessageUtils.getMessage(getGlobals(), "MSG_E_5005"));
        }
    }
}
