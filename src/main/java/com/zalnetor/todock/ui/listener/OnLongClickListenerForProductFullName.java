/*
 * Shows a titled dialog with the full name of either a product or a course summary on long press.
 * Each constructor sets one of the two sources and leaves the other null.
 */
package com.zalnetor.todock.ui.listener;

import android.app.AlertDialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.CourseSummary;
import com.zalnetor.todock.db.Products;

public class OnLongClickListenerForProductFullName implements View.OnLongClickListener {
    private static final String TAG = OnLongClickListenerForProductFullName.class.getCanonicalName();

    private AppCompatActivity activity;
    private Products product = null;
    private CourseSummary courseSummary = null;

    public OnLongClickListenerForProductFullName(AppCompatActivity activity, CourseSummary courseSummary) {
        this.activity = activity;
        this.courseSummary = courseSummary;
    }

    public OnLongClickListenerForProductFullName(AppCompatActivity activity, Products product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder productDetailAlert = new AlertDialog.Builder(activity);
        productDetailAlert.setTitle(R.string.dialog_product_full_name);

        // A product takes precedence; otherwise the course summary's name is used, so the listener
        // must have been built with one of the two non-null.
        if (product != null) {
            productDetailAlert.setMessage(product.getKikakuNameA());
        } else {
            productDetailAlert.setMessage(courseSummary.getNameA());
        }

        // No buttons are set, so the dialog is dismissed by tapping outside it or pressing back.
        productDetailAlert.show();
        return true;
    }
}
