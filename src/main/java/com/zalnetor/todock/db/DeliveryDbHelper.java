/*
 * Opens a delivery database file by name at schema version 6 and brings older files up to that
 * version by adding columns. onUpgrade runs one block of ALTER TABLE statements for each version
 * step crossed, each through execAlter, so a failed statement is logged and the rest still run.
 * onCreate creates no tables, so the schema has to be present in the file already. The static
 * helpers build the database file name and the downloaded archive name from their parts.
 */
package com.zalnetor.todock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class DeliveryDbHelper extends SQLiteOpenHelper {
	
	private static final String TAG = DeliveryDbHelper.class.getName();

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on older files, so each new version
	 * needs a matching isUpgrade block there.
	 */
	private static final int DB_VERSION = 6;
	
	private Context context;
	private File path;
	
	public DeliveryDbHelper(Context context, String fileName){
		super(context, fileName , null, DB_VERSION );
		this.context = context;
		path = context.getDatabasePath(fileName);
	}

	/**
	 * ダウンロードファイル名の生成
	 */
	public static String getDownloadZipFileName(String corp_id,
			String create_dt, String create_tm, String zip_seq){
	
		StringBuilder strBuf = new StringBuilder();
	
		// For example parts A, B, C and D give A_B_C_D.db.zip.
		strBuf.append(corp_id).append("_");
		strBuf.append(create_dt).append("_");
		strBuf.append(create_tm).append("_");
		strBuf.append(zip_seq).append(".db.zip");
	
		return strBuf.toString();
	}

	/**
	 * 配送情報ファイルのファイル名の生成
	 */
	public static String getFileName(String corp_id, String user_id, String delivery_dt){
	
		StringBuilder strBuf = new StringBuilder();
	
		// For example corp C, user U and delivery date D give C_U_D.db, the name passed to the
		// constructor.
		strBuf.append(corp_id).append("_");
		strBuf.append(user_id).append("_");
		strBuf.append(delivery_dt).append(".db");
	
		return strBuf.toString();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		context.getResources().getAssets();
		
		try{
			// Blocks run in ascending version order, so a file going from version 1 to 6 receives
			// every column in turn.
			if (isUpgrade(oldVersion, newVersion, 2)){
				StringBuilder sb_note1 = new StringBuilder()
				.append("ALTER TABLE d_products")
				.append(" ADD COLUMN NOTE_1 TEXT");
				execAlter(db, sb_note1.toString());
				
				StringBuilder sb_note2 = new StringBuilder()
				.append("ALTER TABLE d_products")
				.append(" ADD COLUMN NOTE_2 TEXT");
				execAlter(db, sb_note2.toString());
			}
			
			if (isUpgrade(oldVersion, newVersion, 3)){
				StringBuilder sb_weekNo = new StringBuilder()
				.append("ALTER TABLE d_crm_promises")
				.append(" ADD COLUMN PROMISE_WEEK INTEGER");
				execAlter(db, sb_weekNo.toString());
				
				StringBuilder sb_ukeNo = new StringBuilder()
				.append("ALTER TABLE d_crm_promises")
				.append(" ADD COLUMN UKE_NO INTEGER");
				execAlter(db, sb_ukeNo.toString());
				
				StringBuilder sb_ukeYmd = new StringBuilder()
				.append("ALTER TABLE d_crm_promises")
				.append(" ADD COLUMN UKE_YMD TEXT");
				execAlter(db, sb_ukeYmd.toString());
				
				StringBuilder sb_centerCd = new StringBuilder()
				.append("ALTER TABLE d_crm_promises")
				.append(" ADD COLUMN UKE_CENTER_CD TEXT");
				execAlter(db, sb_centerCd.toString());
				
				StringBuilder sb_promNo = new StringBuilder()
				.append("ALTER TABLE d_crm_promises")
				.append(" ADD COLUMN PROM_NO INTEGER");
				execAlter(db, sb_promNo.toString());
			}
			
			if (isUpgrade(oldVersion, newVersion, 4)){
				StringBuilder sb_noCatalogFlg = new StringBuilder()
				.append("ALTER TABLE d_additoinals")
				.append(" ADD COLUMN IS_NOCATALOG TEXT");
				execAlter(db, sb_noCatalogFlg.toString());
				
				StringBuilder sb_resourceCollectFlg = new StringBuilder()
				.append("ALTER TABLE d_additoinals")
				.append(" ADD COLUMN IS_RESOURCE_COLLECT TEXT");
				execAlter(db, sb_resourceCollectFlg.toString());
				
				StringBuilder sb_sipperCnt = new StringBuilder()
				.append("ALTER TABLE d_past_statuses")
				.append(" ADD COLUMN SIPPER_CNT INTEGER DEFAULT 0");
				execAlter(db, sb_sipperCnt.toString());
				
				StringBuilder sb_boxCnt = new StringBuilder()
				.append("ALTER TABLE d_past_statuses")
				.append(" ADD COLUMN BOX_CNT INTEGER DEFAULT 0");
				execAlter(db, sb_boxCnt.toString());
			}
			
			if (isUpgrade(oldVersion, newVersion, 5)){
				StringBuilder sb_janCd = new StringBuilder()
				.append("ALTER TABLE d_products")
				.append(" ADD COLUMN JAN_CD TEXT");
				execAlter(db, sb_janCd.toString());
				
				StringBuilder sb_tempDiv = new StringBuilder()
				.append("ALTER TABLE d_products")
				.append(" ADD COLUMN TEMP_DIV TEXT");
				execAlter(db, sb_tempDiv.toString());
				
				StringBuilder sb_shipDiv = new StringBuilder()
				.append("ALTER TABLE d_products")
				.append(" ADD COLUMN SHIP_DIV INTEGER DEFAULT 0");
				execAlter(db, sb_shipDiv.toString());
			}
			
			if (isUpgrade(oldVersion, newVersion, 6)){
				String[] sqls = {
				"ALTER TABLE d_groups ADD COLUMN ADDRESS TEXT",
				"ALTER TABLE d_groups ADD COLUMN LATITUDE TEXT",
				"ALTER TABLE d_groups ADD COLUMN LONGITUDE TEXT",
				"ALTER TABLE d_additoinals ADD COLUMN AGE TEXT",
				"ALTER TABLE d_new_groups ADD COLUMN ADDRESS TEXT",
				"ALTER TABLE d_new_groups ADD COLUMN LATITUDE TEXT",
				"ALTER TABLE d_new_groups ADD COLUMN LONGITUDE TEXT",
			};
				for(String sql: sqls) {
					execAlter(db, sql);
				}
			}
			
		} catch (Exception e){
			// Each ALTER logs its own failure and the remaining steps still run. Any other
			// failure is only logged, so opening still completes.
			Log.e(TAG, null, e );
		}
	}
	
	/**
	 * True when chkVersion lies in (oldVersion, newVersion]; for old 3 and new 6 the steps 4, 5
	 * and 6 run while step 3 does not, since 3 < 3 is false.
	 */
	private boolean isUpgrade(int oldVersion, int newVersion, int chkVersion){
		return (oldVersion < chkVersion) && (chkVersion <= newVersion);
	}
	
	/**
	 * Catching here means an error such as a column that already exists skips only this statement,
	 * not the remaining ones.
	 */
	private void execAlter(SQLiteDatabase db, String sql){
		try{
			db.execSQL(sql);
		} catch (Exception e){
			Log.e(TAG, null, e );
		}
	}
	
	/**
	 * Returns the constant schema version, not the version stored in an opened file.
	 */
	public int getVersion(){
		return DB_VERSION;
	}
}
