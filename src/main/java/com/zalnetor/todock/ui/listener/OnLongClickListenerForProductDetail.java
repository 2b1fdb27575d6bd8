/*
 * Shows a dialog with one product's details on long press. It inflates the product_detail layout,
 * fills its text fields from the Products object by walking the view tree, then styles the
 * dialog's OK button.
 */
package com.zalnetor.todock.ui.listener;

import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.db.Products;
import com.zalnetor.todock.utils.Utils;

public class OnLongClickListenerForProductDetail implements LinearLayout.OnLongClickListener {
    private static final String TAG = OnLongClickListenerForProductDetail.class.getCanonicalName();

    private AppCompatActivity activity;
    private Products product;

    public OnLongClickListenerForProductDetail(AppCompatActivity activity, Products product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public boolean onLongClick(View v) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent because the view is handed to the dialog, which attaches it.
        View view = inflater.inflate(R.layout.product_detail, null);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.llo_product_detail);
        // Without a product, the layout is shown with whatever text it was inflated with.
        if (Utils.isNotNull(product)) {
            for (int i = 0; i < ll.getChildCount(); i++) {
                setLayout(ll.getChildAt(i), product);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setPositiveButton("OK", null);
        AlertDialog productDetailDialog = builder.create();
        // The dialog's buttons exist only after show(), so getButton must come after it.
        productDetailDialog.show();

        Button positiveButton = productDetailDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.WHITE);
        positiveButton.setBackgroundColor(activity.getResources().getColor(R.color.colorCoop));
        // setTextSize with a single argument uses scaled pixels, so 20 means 20sp.
        positiveButton.setTextSize(20);

        return true;
    }

    /**
     * Recurses into nested LinearLayouts and fills each TextView whose id matches one of six
     * product fields. Any other TextView is left alone and its id is logged at debug level; views
     * of other types are ignored.
     */
    private void setLayout(View view, Products product) {
        if (view instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) view;

            for (int i = 0; i < ll.getChildCount(); i++) {
                setLayout(ll.getChildAt(i), product);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getId() == R.id.tv_jan_cd) {
                textView.setText(product.getJanCd());
            } else if (textView.getId() == R.id.tv_temp_div) {
                textView.setText(product.getTempDiv());
            } else if (textView.getId() == R.id.tv_ship_div) {
                textView.setText(product.getShipDiv());
            } else if (textView.getId() == R.id.tv_order_no) {
                // The order number field shows the product's index value.
                textView.setText(product.getIndex());
            } else if (textView.getId() == R.id.tv_product_name_1) {
                textView.setText(product.getKikakuName1());
            } else if (textView.getId() == R.id.tv_product_name_2) {
                textView.setText(product.getKikakuName2());
            } else {
                Log.d(TAG, String.valueOf(view.getId()));
            }
        }
    }
}
