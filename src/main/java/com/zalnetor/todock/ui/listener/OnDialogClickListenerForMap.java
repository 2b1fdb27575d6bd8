package com.zalnetor.todock.ui.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the map app, querying either the coordinates or the address depending on the flag given at
 * construction.
 */
public class OnDialogClickListenerForMap implements DialogInterface.OnClickListener{

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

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
     * GEO連携
     */
    private boolean useGeoSearch = false;

    /**
     * コンストラクタ
     * 住所表示の時の地図起動リスナを生成するためのコンストラクタ
     * @param activity　アクティビティ
     * @param address 住所
     * @param latitude 緯度
     * @param longitude 経度
     * @param useGeoSearch GEO検索フラグ
     */
    public OnDialogClickListenerForMap(AppCompatActivity activity, String address, String latitude, String longitude, boolean useGeoSearch) {
        super();

        this.activity = activity;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.useGeoSearch = useGeoSearch;
    }

    /**
     * クリック時の操作
     * Androidマップ (com.google.android.apps.maps) を起動して、地図を表示する
     * @param dialog ダイアログ
     * @param which　押下結果
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            Uri uri = null;

            if(this.useGeoSearch) {
                // The 0,0 centre leaves the location to the query. Example: latitude "35.0" and
                // longitude "135.0" give geo:0,0?q=35.0,135.0?.
                uri = Uri.parse("geo:0,0?q="+ this.latitude + "," + this.longitude + "?");
            } else {
                // The address string is encoded before it is appended to the URI.
                uri = Uri.parse("geo:0,0?q="+ Uri.encode(this.address));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to this package means no other map app is offered. Without it
            // installed, startActivity throws ActivityNotFoundException.
            intent.setPackage("com.google.android.apps.maps");
            this.activity.startActivity(intent);
        }
    }

}
