/*
 * Loads the staff and connection settings record kept in m_staff_info into a StaffInfo bean.
 * search maps only the first row the query returns and yields null when the table is empty; the
 * other members are plain accessors. Failures in the query or in row mapping are rethrown as
 * BaseException with key MSG_E_5004.
 */
package com.zalnetor.todock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

public class StaffInfo {
    private static final String TABLE_NAME = "m_staff_info";

    private static final String TAG = StaffInfo.class.getName();

    /**
     * With no WHERE or ORDER BY, if the table held several rows, the one mapped would be whichever
     * SQLite returns first.
     */
    private static final String SELECT_SQL = "SELECT * FROM m_staff_info";

    /**
     * Each field is filled from the column of the matching name in search; IPADDRESS maps to
     * ipAddress.
     */
    private String centerCd = null;
    private String centerName = null;
    private String blockCd = null;
    private String courseCd = null;
    private String staffCd = null;
    private String staffName = null;
    private String ipAddress = null;
    private String ftpUser = null;
    private String ftpPassword = null;
    private String ftpRecvDir = null;
    private String authKey = null;

    /**
     * The query runs inside the try so that its exceptions are converted too; the cursor therefore
     * starts null, and the finally checks it before closing.
     */
    public static StaffInfo search(SQLiteDatabase db) throws BaseException {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(SELECT_SQL, null);
            StaffInfo staffInfo = null;

            cursor.moveToFirst();
            if(cursor.getCount() > 0) {
                staffInfo = new StaffInfo();
                // Columns are read by name, so their order in the table does not matter.
                staffInfo.setStaffCd(cursor.getString(
                    cursor.getColumnIndex("STAFF_CD")));
                staffInfo.setStaffName(cursor.getString(
                    cursor.getColumnIndex("STAFF_NAME")));
                staffInfo.setCenterCd(cursor.getString(
                    cursor.getColumnIndex("CENTER_CD")));
                staffInfo.setCenterName(cursor.getString(
                    cursor.getColumnIndex("CENTER_NAME")));
                staffInfo.setBlockCd(cursor.getString(
                    cursor.getColumnIndex("BLOCK_CD")));
                staffInfo.setCourseCd(cursor.getString(
                    cursor.getColumnIndex("COURSE_CD")));
                staffInfo.setIpAddress(cursor.getString(
                    cursor.getColumnIndex("IPADDRESS")));
                staffInfo.setFtpUser(cursor.getString(
                    cursor.getColumnIndex("FTP_USER")));
                staffInfo.setFtpPassword(cursor.getString(
                    cursor.getColumnIndex("FTP_PASSWORD")));
                staffInfo.setFtpRecvDir(cursor.getString(
                    cursor.getColumnIndex("FTP_RECV_DIR")));
                staffInfo.setAuthKey(cursor.getString(
                    cursor.getColumnIndex("AUTH_KEY")));
            }
            // Returned from inside the try; the finally still closes the cursor before the caller
            // gets the bean.
            return staffInfo;
        }
        catch(Exception e) {
            throw new BaseException(TAG,
                "MSG_E_5004",
                new String[] { TABLE_NAME }, e);
        }
        finally {
            if(Utils.isNotNull(cursor)) {
                cursor.close();
            }
        }
    }

    public String getCenterCd() {
        return centerCd;
    }


    public void setCenterCd(String centerCd) {
        this.centerCd = centerCd;
    }


    public String getCenterName() {
        return centerName;
    }


    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }


    public String getBlockCd() {
        return blockCd;
    }


    public void setBlockCd(String blockCd) {
        this.blockCd = blockCd;
    }


    public String getCourseCd() {
        return courseCd;
    }


    public void setCourseCd(String courseCd) {
        this.courseCd = courseCd;
    }


    public String getStaffName() {
        return staffName;
    }


    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }


    public String getStaffCd() {
        return staffCd;
    }


    public void setStaffCd(String staffCd) {
        this.staffCd = staffCd;
    }


    public String getFtpRecvDir() {
        return ftpRecvDir;
    }


    public void setFtpRecvDir(String ftpRecvDir) {
        this.ftpRecvDir = ftpRecvDir;
    }


    public String getIpAddress() {
        return ipAddress;
    }


    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }


    public String getFtpUser() {
        return ftpUser;
    }


    public void setFtpUser(String ftpUser) {
        this.ftpUser = ftpUser;
    }


    public String getFtpPassword() {
        return ftpPassword;
    }


    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }


    public String getAuthKey() {
        return authKey;
    }


    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }
}
