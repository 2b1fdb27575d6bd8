/*
 * After a confirmation dialog, gathers whichever of the app's database files and the logcat file
 * exist on the device and hands them to FileUploadTask. onLongClick only shows the dialog, with
 * this object as the listener for both buttons; onClick does the work when OK is chosen.
 */
package com.zalnetor.todock.ui.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.logic.LogCatUtils;
import com.zalnetor.todock.task.FileUploadTask;
import com.zalnetor.todock.utils.MessageUtils;

import java.io.File;

public class OnLongClickListenerForMaintenance implements View.OnLongClickListener, DialogInterface.OnClickListener {
    private AppCompatActivity activity;
    private Globals global;

    public OnLongClickListenerForMaintenance(AppCompatActivity activity, Globals global) {
        this.activity = activity;
        this.global = global;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_head_maintenance_mode);
        builder.setMessage(MessageUtils.getMessage(global, "MSG_I_5022"));
        builder.setPositiveButton(R.string.dialog_ok, this);
        builder.setNegativeButton(R.string.dialog_ng, this);
        builder.show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            int length = 0;

            if(activity.getDatabasePath("client.db").exists()){
                ++length;
            }
            if(activity.getDatabasePath("todock.db").exists()){
                ++length;
            }

            if(activity.getDatabasePath(global.getDelivFileName()).exists()){
                ++length;
            }

            if(activity.getDatabasePath("service.db").exists()){
                ++length;
            }

            File logFile = LogCatUtils.getLogFile();

            if (logFile.exists()) {
                ++length;
            }

            File[] files = new File[length];

            int i = 0;
            if (activity.getDatabasePath("client.db").exists()) {
                files[i] = activity.getDatabasePath("client.db");
                ++i;
            }

            if(activity.getDatabasePath("todock.db").exists()){
                files[i] = activity.getDatabasePath("todock.db");
                ++i;
            }

            if(activity.getDatabasePath(global.getDelivFileName()).exists()){
                files[i] = activity.getDatabasePath(global.getDelivFileName());
                ++i;
            }

            if(activity.getDatabasePath("service.db").exists()){
                files[i] = activity.getDatabasePath("service.db");
                ++i;
            }

            if (logFile.exists()) {
                // The log is the last possible slot, so no increment follows.
                files[i] = logFile;
            }

            // The task receives an empty Uri.Builder array; the file list travels through its
            // constructor.
            new FileUploadTask(activity, global, files).execute(new Uri.Builder[0]);
        }
    }
}
