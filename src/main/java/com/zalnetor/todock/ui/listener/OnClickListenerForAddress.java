/*
 * Shows a dialog with a delivery group's address and a positive map button that opens a map
 * through OnDialogClickListenerForMap. The constructor copies the address, latitude and longitude
 * out of the group once, so later changes to the group object do not reach the dialog. The geo-use
 * flag is read from the global data at each click instead.
 */
package com.zalnetor.todock.ui.listener;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.db.Groups;

public class OnClickListenerForAddress implements View.OnClickListener{

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

    /**
     * グローバルデータ
     */
    private Globals global = null;

    /**
     * 住所
     */
    private String address = null;

    /**
     * 緯度
     */
    private String latitude = null;

    /**
     * 経度
     */
    private String longitude = null;

    /**
     * コンストラクタ
     * クリックされた時の動作を行うリスナを生成するためのコンストラクタ
     * @param　activity　アクティビティ
     * @param global　グローバルデータ
     * @param group　配送グループ
     */
    public OnClickListenerForAddress(AppCompatActivity activity, Globals global, Groups group) {
        super();

        this.activity = activity;
        this.global = global;
        this.address = group.getAddress();
        this.latitude = group.getLatitude();
        this.longitude = group.getLongitude();
    }

    /**
     * クリック時の操作
     * 住所ダイアログを表示し、地図ボタンでAndroidマップを起動できるようにする
     * @param　view　ビュー
     */
    @Override
    public void onClick(View view) {
        // The layout is inflated with no parent; it is attached to the dialog only through setView
        // below.
        View dialogAddress = this.activity.getLayoutInflater().inflate(R.layout.address, null);
        TextView addressText = dialogAddress.findViewById(R.id.tv_address);
        addressText.setText(address);

        AlertDialog.Builder bld = new AlertDialog.Builder(this.activity);
        bld.setView(dialogAddress);
        // The map listener gets both the address text and the coordinates, and the global geo-use
        // flag decides which of them it uses.
        bld.setPositiveButton(
            this.activity.getString(R.string.dialog_map)
          , new OnDialogClickListenerForMap(this.activity, this.address, this.latitude, this.longitude, this.global.isGeoUse())
        );
        // The positive button is styled only after show(), because before the dialog is created
        // and shown getButton can return null. The padding is in raw pixels and the text size is
        // in scaled pixels.
        AlertDialog alertDialog = bld.create();
        alertDialog.show();
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(this.activity.getResources().getColor(R.color.colorCoop));
        button.setPadding(10,10,10,10);
        button.setTextSize(14);
    }

}
