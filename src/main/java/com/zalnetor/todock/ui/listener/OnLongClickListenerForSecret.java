/*
 * On long press in stage mode, fills the password field with "s" followed by the first six
 * characters of the staff code.
 */
package com.zalnetor.todock.ui.listener;

import android.view.View;
import android.widget.EditText;

public class OnLongClickListenerForSecret implements View.OnLongClickListener {

    private EditText etStaffCd;
    private EditText etPassword;
    private boolean stage;

    public OnLongClickListenerForSecret(EditText etStaffCd, EditText etPassword, boolean stage) {
        this.etStaffCd = etStaffCd;
        this.etPassword = etPassword;
        this.stage = stage;
    }

    @Override
    public boolean onLongClick(View v) {
        if (stage) {
            String secret = "s";

            // The staff code needs more than six characters, so a code of exactly six leaves the
            // password untouched.
            if(etStaffCd.getText().toString().length() > 6){
                secret += etStaffCd.getText().toString().substring(0, 6);
                etPassword.setText(secret);
            }
        }
        return true;
    }
}
