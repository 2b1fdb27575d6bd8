/*
 * Reacts to a selection in a spinner whose items are Pair objects holding a label and a
 * WeekNoMappings. It passes the chosen entry's delivery date to the hosting PromiseSaveActivity,
 * which updates the second spinner given to the constructor.
 */
package com.zalnetor.todock.ui.listener;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.db.WeekNoMappings;
import com.zalnetor.todock.ui.PromiseSaveActivity;

public class OnItemSelectedListenerForPromiseStart implements Spinner.OnItemSelectedListener {
    private AppCompatActivity activity;

    private Spinner spinner;

    public OnItemSelectedListenerForPromiseStart(AppCompatActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold Pair items whose second element is a WeekNoMappings.
        Pair<String, WeekNoMappings> selected = (Pair<String, WeekNoMappings>) parent.getItemAtPosition(position);

        // Any failure is swallowed and the target spinner is left unchanged, for example a host
        // that is not a PromiseSaveActivity or a null mapping.
        try{
            ((PromiseSaveActivity) activity).setSpinner(selected.second.getDeliveryDate(), spinner);
        }catch(Exception e){
            //NOP
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //nop
    }
}
