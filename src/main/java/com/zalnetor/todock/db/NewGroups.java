/*
 * Maps rows of the d_new_groups table to objects and writes a changed sort order back to it. The
 * two lookup methods read either every row or the rows matching one GROUP_CD through a Cursor.
 * Both close the cursor in finally and turn any read failure into a BaseException with MSG_E_5004
 * and the table name. update() stores this object's sortKey for its groupCd. The three-argument
 * search first confirms the group still exists in the table. It then builds a Groups from the
 * passed object and, if asked, attaches that group's members from NewMembers and products from
 * NewProducts.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <pre>
 *  DB テーブルエンティティ クラス
 *      d_new_groups
 * </pre>
 */
public class NewGroups {

    /** テーブル名 */
    private final static String TABLE_NAME = "d_new_groups";

    /** ログ出力用TAG */
    private final static String TAG = NewGroups.class.getName();

    /** 組合せＣＤ */
    private String groupCd = null;

    /** 順番 */
    private String seq = null;

    /** カナ名称 */
    private String kanaName = null;

    /** リーダー名称 */
    private String leaderName = null;

    /** メモ領域１ */
    private String memo1 = null;

    /** メモ領域２ */
    private String memo2 = null;

    /** メモ領域３ */
    private String memo3 = null;

    /** 独居区分 */
    private String singleLivingDiv = null;

    /** ソートキー */
    private int sortKey = NOT_SELECT_NEW_GROUP_SEQ;

    /** 住所 */
    private String address = null;

    /** 緯度 */
    private String latitude = null;

    /** 経度 */
    private String longitude = null;

    /** ＳＥＬＥＣＴ用ＳＱＬ */
    private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME;

    /**
     * Default sortKey for objects made with new, so an object not yet filled from the table holds
     * -1 rather than 0. Rows read by search always overwrite it with the SORT_KEY column.
     */
    public static final int NOT_SELECT_NEW_GROUP_SEQ = -1;

    /**
     * 
     * <p>
     * 設定したソート順を保存するためのSQL
     * </p>
     */
    private static final String UPDATE_SQL = "UPDATE " + TABLE_NAME + " " + "SET SORT_KEY = ? WHERE GROUP_CD = ?";

    /** ＳＥＬＥＣＴ用ＳＱＬ（キー検索） */
    private static final String SELECT_SQL_KEY = SELECT_SQL + " " + "WHERE GROUP_CD = ?";

    /**
     * 組合せＣＤを取得します。
     * 
     * @return 組合せＣＤ
     */
    public String getGroupCd() {
        return groupCd;
    }

    /**
     * 組合せＣＤの値を保持します。
     * 
     * @param groupCd
     *            組合せＣＤの値
     */
    public void setGroupCd(String groupCd) {
        this.groupCd = groupCd;
    }

    /**
     * 順番を取得します。
     * 
     * @return 順番
     */
    public String getSeq() {
        return seq;
    }

    /**
     * 順番の値を保持します。
     * 
     * @param seq
     *            順番の値
     */
    public void setSeq(String seq) {
        this.seq = seq;
    }

    /**
     * カナ名称を取得します。
     * 
     * @return カナ名称
     */
    public String getKanaName() {
        return kanaName;
    }

    /**
     * カナ名称の値を保持します。
     * 
     * @param kanaName
     *            カナ名称の値
     */
    public void setKanaName(String kanaName) {
        this.kanaName = kanaName;
    }

    /**
     * リーダー名称を取得します。
     * 
     * @return リーダー名称
     */
    public String getLeaderName() {
        return leaderName;
    }

    /**
     * リーダー名称の値を保持します。
     * 
     * @param leaderName
     *            リーダー名称の値
     */
    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    /**
     * メモ領域１を取得します。
     * 
     * @return メモ領域１
     */
    public String getMemo1() {
        return memo1;
    }

    /**
     * メモ領域１の値を保持します。
     * 
     * @param memo1
     *            メモ領域１の値
     */
    public void setMemo1(String memo1) {
        this.memo1 = memo1;
    }

    /**
     * メモ領域２を取得します。
     * 
     * @return メモ領域２
     */
    public String getMemo2() {
        return memo2;
    }

    /**
     * メモ領域２の値を保持します。
     * 
     * @param memo2
     *            メモ領域２の値
     */
    public void setMemo2(String memo2) {
        this.memo2 = memo2;
    }

    /**
     * メモ領域３を取得します。
     * 
     * @return メモ領域３
     */
    public String getMemo3() {
        return memo3;
    }

    /**
     * メモ領域３の値を保持します。
     * 
     * @param memo3
     *            メモ領域３の値
     */
    public void setMemo3(String memo3) {
        this.memo3 = memo3;
    }

    /**
     * 独居区分を取得します。
     * 
     * @return 独居区分
     */
    public String getSingleLivingDiv() {
        return singleLivingDiv;
    }

    /**
     * 独居区分の値を保持します。
     * 
     * @param singleLivingDiv
     *            独居区分
     */
    public void setSingleLivingDiv(String singleLivingDiv) {
        this.singleLivingDiv = singleLivingDiv;
    }

    /**
     * ソートキーを取得します。
     * 
     * @return ソートキー
     */
    public int getSortKey() {
        return sortKey;
    }

    /**
     * ソートキーの値を保持します。
     * 
     * @param sortKey
     *            ソートキーの値
     */
    public void setSortKey(int sortKey) {
        // Changes only the in-memory value. update(db) must be called afterwards to write it to
        // SORT_KEY for this groupCd.
        this.sortKey = sortKey;
    }

    /**
     * 住所を取得します。
     * 
     * @return 住所
     */
    public String getAddress() {
        return address;
    }

    /**
     * 住所の値を保持します。
     * 
     * @param address
     *            住所
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 緯度を取得します。
     * 
     * @return 緯度
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * 緯度の値を保持します。
     * 
     * @param latitude
     *            緯度
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * 経度を取得します。
     * 
     * @return 経度
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * 経度の値を保持します。
     * 
     * @param longitude
     *            経度
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * <p>
     * <PRE>
     * d_new_groupsテーブルの情報をすべて取得します
     * </PRE>
     * <p>
     * 
     * @param db
     * @throws BaseException
     */
    public static List<NewGroups> search(SQLiteDatabase db) throws BaseException {

        // Stays null until the first row is read, so an empty table gives null rather than an
        // empty list, and callers must check for null.
        List<NewGroups> resultList = null;
        // The query runs outside the try, so a failure here is not wrapped in BaseException, and
        // there is no cursor to close.
        Cursor cursor = db.rawQuery(SELECT_SQL, null);

        // 取得結果を返す。
        try {

            // データがあるかをチェック
            cursor.moveToFirst();

            // 件数分処理
            for (int i = 0; i < cursor.getCount(); i++) {

                // バインド
                if (Utils.isNull(resultList)) {

                    // リストの作成
                    resultList = new ArrayList<NewGroups>();
                }

                // エンティティの作成
                NewGroups newGroups = new NewGroups();

                // バインド
                newGroups.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
                // Every column except SORT_KEY is kept as a String, whatever its stored type.
                newGroups.setSeq(cursor.getString(cursor.getColumnIndex("SEQ")));
                newGroups.setKanaName(cursor.getString(cursor.getColumnIndex("KANA_NAME")));
                newGroups.setLeaderName(cursor.getString(cursor.getColumnIndex("LEADER_NAME")));
                newGroups.setMemo1(cursor.getString(cursor.getColumnIndex("MEMO_1")));
                newGroups.setMemo2(cursor.getString(cursor.getColumnIndex("MEMO_2")));
                newGroups.setMemo3(cursor.getString(cursor.getColumnIndex("MEMO_3")));
                newGroups.setSingleLivingDiv(cursor.getString(cursor.getColumnIndex("SINGLE_LIVING_DIV")));
                // SORT_KEY is the only column read as an int, which matches the int field and the
                // bindLong in update.
                newGroups.setSortKey(cursor.getInt(cursor.getColumnIndex("SORT_KEY")));
                newGroups.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                newGroups.setLatitude(cursor.getString(cursor.getColumnIndex("LATITUDE")));
                newGroups.setLongitude(cursor.getString(cursor.getColumnIndex("LONGITUDE")));

                // データを追加
                resultList.add(newGroups);
                // The loop is bounded by getCount, so after the last row the cursor moves past the
                // end but nothing more is read.
                cursor.moveToNext();
            }
        } catch (Exception e) {

            // Exception発生時は BaseException にラップしてスロー
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
        } finally {

            // カーソルのクローズ
            cursor.close();
        }

        // Holds one object per row in cursor order, or null when the table has no rows.
        return resultList;
    }

    /**
     * <pre>
     *  d_new_groupsテーブルの情報を組合せＣＤで取得します
     *  SQLをDBに対して発行し、次の情報を取得しています。
     *          ・取得したカーソルからそのデータを取得
     * </pre>
     * 
     * @param db
     * @param groupCd
     *            組合せＣＤ
     * @throws BaseException
     */
    public static NewGroups search(SQLiteDatabase db, String groupCd) throws BaseException {

        // groupCd is bound as a parameter rather than joined into the SQL text.
        Cursor cursor = db.rawQuery(SELECT_SQL_KEY, new String[] { groupCd });
        // Remains null when no row matches, which the three-argument search uses as its "group not
        // found" signal.
        NewGroups result = null;

        // 取得結果を返す。
        try {

            // データがあるかをチェック
            cursor.moveToFirst();

            // 件数分処理
            for (int i = 0; i < cursor.getCount(); i++) {

                // エンティティの作成
                result = new NewGroups();

                // バインド
                result.setGroupCd(cursor.getString(cursor.getColumnIndex("GROUP_CD")));
                // A new object is built on each pass, so if several rows share a GROUP_CD, the one
                // read last is returned.
                result.setSeq(cursor.getString(cursor.getColumnIndex("SEQ")));
                result.setKanaName(cursor.getString(cursor.getColumnIndex("KANA_NAME")));
                result.setLeaderName(cursor.getString(cursor.getColumnIndex("LEADER_NAME")));
                result.setMemo1(cursor.getString(cursor.getColumnIndex("MEMO_1")));
                result.setMemo2(cursor.getString(cursor.getColumnIndex("MEMO_2")));
                result.setMemo3(cursor.getString(cursor.getColumnIndex("MEMO_3")));
                result.setSingleLivingDiv(cursor.getString(cursor.getColumnIndex("SINGLE_LIVING_DIV")));
                result.setSortKey(cursor.getInt(cursor.getColumnIndex("SORT_KEY")));
                result.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                result.setLatitude(cursor.getString(cursor.getColumnIndex("LATITUDE")));
                result.setLongitude(cursor.getString(cursor.getColumnIndex("LONGITUDE")));

                // Advancing is still needed here, so that with duplicate keys each pass reads the
                // next row and not the first one again.
                cursor.moveToNext();
            }

        } catch (Exception e) {

            // Exception発生時は BaseException にラップしてスロー
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);
        } finally {

            // カーソルのクローズ
            cursor.close();
        }
        // Null when groupCd matched nothing.
        return result;
    }

    /**
     * 
     * <PRE>
     *     更新SQLを発行
     * </PRE>
     * 
     * @param db
     * @throws BaseException
     */

    public void update(SQLiteDatabase db) throws BaseException {

        // Starts as null so that finally can tell whether compileStatement succeeded before trying
        // to close.
        SQLiteStatement stmt = null;

        // Parameter 1 is SORT_KEY and parameter 2 is GROUP_CD, in the order of the placeholders in
        // UPDATE_SQL. Changing the SQL means changing these indexes too.
        try {

            // 更新ＳＱＬ発行
            stmt = db.compileStatement(UPDATE_SQL);

            // ソートキー
            stmt.bindLong(1, this.sortKey);
            // 組合せＣＤ
            stmt.bindString(2, this.groupCd);

            // 更新
            stmt.executeInsert();

        } catch (Exception e) {

            // Exception発生時は BaseException にラップしてスロー
            throw new BaseException(TAG, "MSG_E_5004", new String[] { TABLE_NAME }, e);

        } finally {

            // Errors from close are swallowed, so they cannot replace the BaseException already
            // being thrown or turn a successful update into a failure.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    // NOP
                }
            }
        }
    }

    /**
     * <PRE>
     *     組織情報をもとに、
     *     組織メンバーを取得（独自クラス）
     * </PRE>
     * 
     * @param db
     * @param newGroups
     * @param isSearchMemberProduct
     *            メンバー・商品も取得するか
     * @return Groups
     */

    public static Groups search(SQLiteDatabase db, NewGroups newGroups, boolean isSearchMemberProduct)
            throws BaseException {

        // 組織情報が取得できた場合に戻り値を生成
        NewGroups orgGroups = NewGroups.search(db, newGroups.getGroupCd());
        // Null is returned when the group is no longer in d_new_groups, whatever the flag says.
        Groups groups = null;

        // The row read back is used only to check that the group exists. The values copied below
        // come from the newGroups argument, so unsaved changes such as a new sortKey carry over
        // into the Groups.
        if (Utils.isNotNull(orgGroups)) {

            groups = new Groups();

            // Every field of the argument is copied one by one. A field added to both classes must
            // also be added to this list, or it will silently stay unset.
            groups.setSeq(newGroups.getSeq());
            groups.setGroupCd(newGroups.getGroupCd());
            groups.setKanaName(newGroups.getKanaName());
            groups.setLeaderName(newGroups.getLeaderName());
            groups.setMemo1(newGroups.getMemo1());
            groups.setMemo2(newGroups.getMemo2());
            groups.setMemo3(newGroups.getMemo3());
            groups.setSingleLivingDiv(newGroups.getSingleLivingDiv());
            // The in-memory sortKey is copied, which can be NOT_SELECT_NEW_GROUP_SEQ (-1) if the
            // argument was never filled from the table.
            groups.setSortKey(newGroups.getSortKey());

            groups.setAddress(newGroups.getAddress());
            groups.setLatitude(newGroups.getLatitude());
            groups.setLongitude(newGroups.getLongitude());

            // When the flag is false, members and products are never set on the Groups, which
            // saves the two extra queries.
            if (isSearchMemberProduct) {

                // メンバー取得
                List<NewMembers> orgMembers = NewMembers.search(db, newGroups.getGroupCd());
                // Built lazily, so a group with no member rows gets null rather than an empty
                // list.
                ArrayList<Members> members = null;

                if (Utils.isNotNull(orgMembers)) {
                    for (NewMembers orgMember : orgMembers) {

                        if (Utils.isNull(members)) {
                            members = new ArrayList<Members>();
                        }

                        Members member = new Members();

                        // The group code comes from the argument, not the member row. Both hold
                        // the same value because NewMembers.search filters on this code.
                        member.setGroupCd(newGroups.getGroupCd());
                        member.setMemberCd(orgMember.getMemberCd());
                        member.setMemberCdN(orgMember.getMemberCdN());
                        member.setMemberName(orgMember.getMemberName());
                        member.setMemberName2(orgMember.getMemberName2());
                        // Only these six fields are copied from each member row into Members.
                        member.setArrangeNo(orgMember.getArrangeNo());

                        members.add(member);
                    }
                }

                // Can be null, as described above.
                groups.setMembers(members);
                // Products for the same group, in ROW_ID order. This is null when the group has
                // none.
                groups.setProducts(NewProducts.search(db, newGroups.getGroupCd()));

            }
        }

        // Null if the group was not found. Otherwise the Groups has members and products only when
        // the flag was true.
        return groups;
    }

}
